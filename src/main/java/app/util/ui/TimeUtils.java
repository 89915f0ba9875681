/*
 * Formats elapsed milliseconds as a clock string and picks a start or end date for the current
 * year.
 */
package app.util.ui;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String formatDuration(long durationMs) {
        long hours = durationMs / 3600000;
        long minutes = (durationMs / 60000) % 60;
        long seconds = (durationMs / 1000) % 60;

        StringBuilder sb = new StringBuilder();

        // The hours field appears only when it is at least one, and 100 or more hours print in
        // full. For example, 3,725,000 ms gives "01:02:05", while 65,000 ms gives "01:05".
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }

            sb.append(hours);
            sb.append(':');
        }

        if (minutes < 10) {
            sb.append('0');
        }

        sb.append(minutes);
        sb.append(':');

        if (seconds < 10) {
            sb.append('0');
        }

        sb.append(seconds);

        return sb.toString();
    }

    public static Date getBoundaryDate(boolean end, Date defaultDate) {
        Calendar now = Calendar.getInstance();

        // defaultDate is kept only if it lies on the right side of now: in the future for an end
        // date, in the past for a start date. Otherwise the year boundary is used.
        if (defaultDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(defaultDate);

            if (end && c.compareTo(now) > 0) {
                return c.getTime();
            }

            if (!end && c.compareTo(now) < 0) {
                return c.getTime();
            }
        }

        // The new calendar keeps the current time of day. The result is therefore Jan 1 or Dec 31
        // of this year at the current clock time.
        Calendar c = Calendar.getInstance();

        if (end) {
            c.set(Calendar.MONTH, Calendar.DECEMBER);
            c.set(Calendar.DATE, 31);
        } else {
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DATE, 1);
        }

        return c.getTime();
    }
}
