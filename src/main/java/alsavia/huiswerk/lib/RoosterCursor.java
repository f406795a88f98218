package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over roosternaam (_id, naam, roosterbegin, roostereinde, type, volgorde, negeervakantie,
 * dagenroterend, active) that {@link HuiswerkDatabase#getRoosternamen} and
 * {@link HuiswerkDatabase#getRoosternaam} return, made by {@link RoosterCursorFactory}. Dates are
 * year * 10000 + zero-based month * 100 + day.
 */
final class RoosterCursor extends SQLiteCursor {
  RoosterCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Timetable id (_id). */
  int getId() {
    return getInt(getColumnIndexOrThrow("_id"));
  }

  /** Timetable name (naam). */
  String getName() {
    return getString(getColumnIndexOrThrow("naam"));
  }

  /** First date (roosterbegin). */
  int getStartDate() {
    return getInt(getColumnIndexOrThrow("roosterbegin"));
  }

  /** Last date (roostereinde). */
  int getEndDate() {
    return getInt(getColumnIndexOrThrow("roostereinde"));
  }

  /** Timetable type (type): 0 weekly, 1, 3, 4 and 5 rotating by week, 2 a cycle of days. */
  int getTimetableType() {
    return getInt(getColumnIndexOrThrow("type"));
  }

  /** Order of the plan rows (volgorde), one digit per week. */
  String getOrderText() {
    return getString(getColumnIndexOrThrow("volgorde"));
  }

  /** Ignore-holidays flag (negeervakantie), 1 or 0. */
  int getIgnoreHolidays() {
    return getInt(getColumnIndexOrThrow("negeervakantie"));
  }

  /** Number of days in the cycle (dagenroterend). */
  int getRotationDays() {
    return getInt(getColumnIndexOrThrow("dagenroterend"));
  }

  /** Active flag (active), 1 for the active timetable. */
  int getActive() {
    return getInt(getColumnIndexOrThrow("active"));
  }
}
