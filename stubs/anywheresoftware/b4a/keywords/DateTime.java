// Stand-in for the B4J runtime's DateTime keyword object.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
	public static final long TicksPerSecond = 1000;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static long getNow() { return System.currentTimeMillis(); }
	public static void setDateFormat(String pattern) { dateFormat = new SimpleDateFormat(pattern); }
	public static String Date(long ticks) { return dateFormat.format(new Date(ticks)); }
	public static String Time(long ticks) { return timeFormat.format(new Date(ticks)); }
	public static int GetYear(long ticks) { return field(ticks, Calendar.YEAR); }
	public static int GetMonth(long ticks) { return field(ticks, Calendar.MONTH) + 1; }
	public static int GetDayOfMonth(long ticks) { return field(ticks, Calendar.DAY_OF_MONTH); }
	public static int GetHour(long ticks) { return field(ticks, Calendar.HOUR_OF_DAY); }
	public static int GetMinute(long ticks) { return field(ticks, Calendar.MINUTE); }

	private static int field(long ticks, int f) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c.get(f);
	}
}
