/*
 * Counts whole days elapsed between a "yyyy-MM-dd" date and now.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The date parses to local midnight and integer division truncates: 1.5 days later gives 1,
     * and a future date gives 0 or less. Malformed text throws ParseException.
     */
    public static int daysSince(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date oldDate = dateFormat.parse(date);
        Date currentDate = Calendar.getInstance().getTime();
        return (int) ((currentDate.getTime() - oldDate.getTime()) / android.text.format.DateUtils.DAY_IN_MILLIS);
    }
}
