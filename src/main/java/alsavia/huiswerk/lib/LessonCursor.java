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

  /** Subject short name (kort). */
  String getDescription() {
    return getString(getColumnIndexOrThrow("kort"));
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

  /** Same as {@link #getId}. */
  long getRowId() {
    return getId();
  }

  /** Same as {@link #getId}. */
  long getLessonId() {
    return getId();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getStatus() {
    return getDayOfWeek();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getFlag() {
    return getDayOfWeek();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getRowType() {
    return getDayOfWeek();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getChangeType() {
    return getDayOfWeek();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getType() {
    return getDayOfWeek();
  }

  /** Same as {@link #getDayOfWeek}. */
  int getDeleted() {
    return getDayOfWeek();
  }

  /** Same as {@link #getPeriod}. */
  int getLessonNumber() {
    return getPeriod();
  }

  /** Same as {@link #getPeriod}. */
  int getPeriodId() {
    return getPeriod();
  }

  /** Same as {@link #getPeriod}. */
  int getHour() {
    return getPeriod();
  }

  /** Same as {@link #getPeriod}. */
  int getLessonHour() {
    return getPeriod();
  }

  /** Same as {@link #getPeriod}. */
  int getTimeSlot() {
    return getPeriod();
  }

  /** Same as {@link #getDate}. */
  int getDatum() {
    return getDate();
  }

  /** Same as {@link #getDate}. */
  int getChangeDate() {
    return getDate();
  }

  /** Same as {@link #getStartTime}. */
  int getBeginTime() {
    return getStartTime();
  }

  /** Same as {@link #getStartTime}. */
  int getBegin() {
    return getStartTime();
  }

  /** Same as {@link #getStartTime}. */
  int getLessonTime() {
    return getStartTime();
  }

  /** Same as {@link #getStartTime}. */
  int getTime() {
    return getStartTime();
  }

  /** Same as {@link #getEndTime}. */
  int getEinde() {
    return getEndTime();
  }

  /** Same as {@link #getSubjectId}. */
  long getVakId() {
    return getSubjectId();
  }

  /** Same as {@link #getSubjectName}. */
  String getSubject() {
    return getSubjectName();
  }

  /** Same as {@link #getRoom}. */
  String getLocation() {
    return getRoom();
  }

  /** Same as {@link #getTeacher}. */
  String getSubjectCode() {
    return getTeacher();
  }

  /** Same as {@link #getEmail}. */
  String getTitle() {
    return getEmail();
  }

  /** Same as {@link #getEmail}. */
  String getGroup() {
    return getEmail();
  }

  /** Same as {@link #getPhone}. */
  String getGroupCode() {
    return getPhone();
  }

  /** Same as {@link #getPhone}. */
  String getNote() {
    return getPhone();
  }
}
