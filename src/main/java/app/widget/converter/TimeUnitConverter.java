/*
 * Stores a TimeUnit by ordinal. Null is written as DAYS, and an ordinal outside the declared
 * constants reads back as DAYS.
 */
package app.widget.converter;

import java.util.concurrent.TimeUnit;

public class TimeUnitConverter {
    public TimeUnit toTimeUnit(int ordinal) {
        try {
            return TimeUnit.values()[ordinal];
        } catch (Exception x) {
        }
        return TimeUnit.DAYS;
    }

    public int toOrdinal(TimeUnit value) {
        if (value == null) {
            value = TimeUnit.DAYS;
        }
        return value.ordinal();
    }
}
