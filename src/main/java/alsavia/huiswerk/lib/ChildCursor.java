package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the homework rows of one date that {@link HuiswerkDatabase#getOpenHomeworkForDate}
 * returns (huiswerk joined with vakken). {@link RowCursor18} and {@link HomeworkCursor2} read
 * the same columns of other queries, so they extend it.
 */
class ChildCursor extends SQLiteCursor {
  ChildCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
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
}
