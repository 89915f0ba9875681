/*
 * Stores a Date as epoch milliseconds, writing null as 0, and rebuilds a Date from milliseconds.
 */
package app.widget.converter;

import java.util.Date;

public class DateConverter {
    public long toMillis(Date value) {
        return value == null ? 0L : value.getTime();
    }

    public Date fromMillis(long millis) {
        try {
            return new Date(millis);
        } catch (Exception x) {
        }
        return null;
    }
}
