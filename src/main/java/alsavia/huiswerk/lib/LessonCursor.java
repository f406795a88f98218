package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the lesson queries of {@link HuiswerkDatabase} run with {@link DetailCursorFactory}
 * (roosterles joined with vakken: _id, roosterid, dag, uur, datum, begin, einde, vak_id, naam,
 * kort, lokaal, datum, leraar, email, phone).
 */
final class LessonCursor extends SQLiteCursor {
  LessonCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    super(db, masterQuery, editTable, query);
  }

  /** Lesson row id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Schedule day (dag); -99 in a dated row marks a cancelled lesson. */
  int getDayOfWeek() {
    return getInt(getColumnIndexOrThrow("dag"));
  }

  /** Period number (uur). */
  int getPeriod() {
    return getInt(getColumnIndexOrThrow("uur"));
  }

  /** Date (datum) of a one-off change, 0 for a regular weekly lesson. */
  int getDate() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  /** Start time (begin) as hhmm. */
  int getStartTime() {
    return getInt(getColumnIndexOrThrow("begin"));
  }

  /** End time (einde) as hhmm. */
  int getEndTime() {
    return getInt(getColumnIndexOrThrow("einde"));
  }

  long getSubjectId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Subject name (naam). */
  String getSubjectName() {
    return getString(getColumnIndexOrThrow("naam"));
  }

  /** Room (lokaal). */
  String getRoom() {
    return getString(getColumnIndexOrThrow("lokaal"));
  }

  /** Teacher (leraar). */
  String getTeacher() {
    return getString(getColumnIndexOrThrow("leraar"));
  }

  String getEmail() {
    return getString(getColumnIndexOrThrow("email"));
  }

  String getPhone() {
    return getString(getColumnIndexOrThrow("phone"));
  }
}
