package alsavia.huiswerk.lib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Marks holiday (vacation) days. The periods of the vakantie table are read once into static
 * lists shared by the whole process, and read again after a change through load. Dates are
 * year * 10000 + zero-based month * 100 + day, as stored in the table, and a period includes both
 * its first and its last day.
 */
final class HolidayChecker {
  private static final List<int[]> periods = new ArrayList<>();
  private static final List<String> names = new ArrayList<>();
  private static boolean loaded = false;

  private HolidayChecker() {
  }

  /**
   * Replaces the periods held with those of the vakantie table.
   */
  static void load(final HuiswerkDatabase database) {
    periods.clear();
    names.clear();
    final HolidayListCursor cursor = database.getVakantieList();
    while (!cursor.isAfterLast()) {
      periods.add(new int[] {cursor.getBegin(), cursor.getEnd()});
      names.add(cursor.getName());
      cursor.moveToNext();
    }
    cursor.close();
    loaded = true;
  }

  static boolean isLoaded() {
    return loaded;
  }

  private static int toDate(final Calendar calendar) {
    return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
        + calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Returns the index of the first period holding the date, or -1 when none does.
   */
  private static int findPeriod(final Calendar calendar) {
    final int date = toDate(calendar);
    for (int i = 0; i < periods.size(); i++) {
      if (periods.get(i)[0] <= date && date <= periods.get(i)[1]) {
        return i;
      }
    }
    return -1;
  }

  /**
   * False for every date until the periods have been loaded.
   */
  static boolean isHoliday(final Calendar calendar) {
    return findPeriod(calendar) != -1;
  }

  /**
   * The name of the holiday holding the date, or an empty string when the date is no holiday.
   */
  static String getHolidayName(final Calendar calendar) {
    final int index = findPeriod(calendar);
    return index == -1 ? "" : names.get(index);
  }

  private static Calendar fromDate(final int date) {
    final Calendar calendar = Calendar.getInstance();
    calendar.set(date / 10000, (date % 10000) / 100, date % 100);
    return calendar;
  }

  /**
   * Counts the holiday weeks from the week holding firstDate up to, not including, the week
   * holding currentDate. Weeks start on firstDayOfWeek (Calendar.DAY_OF_WEEK numbering), and a
   * week is a holiday week when all of its first numDays days are holidays.
   */
  static int countHolidayWeeks(final Calendar currentDate, final int firstDate,
      final int firstDayOfWeek, final int numDays) {
    final Calendar week = fromDate(firstDate);
    while (week.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
      week.add(Calendar.DATE, -1);
    }
    final Calendar currentWeek = (Calendar) currentDate.clone();
    while (currentWeek.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
      currentWeek.add(Calendar.DATE, -1);
    }
    final int end = toDate(currentWeek);

    int count = 0;
    while (toDate(week) < end) {
      final Calendar day = (Calendar) week.clone();
      boolean allHoliday = true;
      for (int i = 0; i < numDays && allHoliday; i++) {
        allHoliday = isHoliday(day);
        day.add(Calendar.DATE, 1);
      }
      if (allHoliday) {
        count++;
      }
      week.add(Calendar.DATE, 7);
    }
    return count;
  }

  /**
   * Counts the holiday days from firstDate through currentDate that fall on Monday to Friday, the
   * days that make up a school week.
   */
  static int countHolidayDays(final Calendar currentDate, final int firstDate) {
    final Calendar day = fromDate(firstDate);
    final int end = toDate(currentDate);
    int count = 0;
    while (toDate(day) <= end) {
      final int weekday = day.get(Calendar.DAY_OF_WEEK);
      if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && isHoliday(day)) {
        count++;
      }
      day.add(Calendar.DATE, 1);
    }
    return count;
  }
}
