package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over all homework that {@link HuiswerkDatabase#getHomework} returns (huiswerk joined
 * with vakken: _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar, toets, datum,
 * eventid).
 */
final class HomeworkCursor extends SQLiteCursor {
  HomeworkCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Homework id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  long getSubjectId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Subject name (naam). */
  String getSubjectName() {
    return getString(getColumnIndexOrThrow("naam"));
  }

  String getChapter() {
    return getString(getColumnIndexOrThrow("hoofdstuk"));
  }

  String getPage() {
    return getString(getColumnIndexOrThrow("pagina"));
  }

  String getDescription() {
    return getString(getColumnIndexOrThrow("omschrijving"));
  }

  /** Done flag (klaar). */
  int getDone() {
    return getInt(getColumnIndexOrThrow("klaar"));
  }

  /** Test flag (toets). */
  int getTest() {
    return getInt(getColumnIndexOrThrow("toets"));
  }

  /** Due date (datum) as year * 10000 + month * 100 + day. */
  int getDate() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  /** Id of the linked calendar event (eventid). */
  long getEventId() {
    return getLong(getColumnIndexOrThrow("eventid"));
  }
}
