package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Dates of the 2015 texts: day 0 is the year text, day 1 is 2015-01-01. */
public final class DateUtils {
	private static final int YEAR = 2015;

	// today, formatted
	public static String currentDate(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	// "yyyy-MM-dd" to its day of 2015
	public static int dayInYearOf(String date) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	// a day of the year, formatted (day 0 as January 1st)
	public static String formatDayOfYear(int dayInYear, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(YEAR, Calendar.JANUARY, 1);
		calendar.set(Calendar.DAY_OF_YEAR, Math.max(dayInYear, 1));
		return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
	}

	// a field of a day of the year, as int
	public static int getField(int dayInYear, String format) {
		return Integer.parseInt(formatDayOfYear(dayInYear, format));
	}

	public static boolean isBetween(String date, String start, String end) {
		return date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
	}

	// month index (0 = January) and day of the month to the day of the year
	public static int dayInYear(int monthIndex, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(YEAR, monthIndex, day);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	// every date from start to end ({year, month, day}), both included
	public static String[] range(int[] start, int[] end) {
		List<String> dates = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(start[0], start[1] - 1, start[2]);
		Calendar last = Calendar.getInstance();
		last.clear();
		last.set(end[0], end[1] - 1, end[2]);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		while (!calendar.after(last)) {
			dates.add(format.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates.toArray(new String[dates.size()]);
	}
}
