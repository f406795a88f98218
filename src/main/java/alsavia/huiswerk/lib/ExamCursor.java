package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the homework and tests of one subject on one date that
 * {@link HuiswerkDatabase#getHomeworkForDateAndSubject} returns (huiswerk joined with vakken:
 * _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar, toets, datum).
 */
final class ExamCursor extends SQLiteCursor {
  ExamCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Homework id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Chapter (hoofdstuk). */
  String getChapter() {
    return getString(getColumnIndexOrThrow("hoofdstuk"));
  }

  /** Page (pagina). */
  String getPage() {
    return getString(getColumnIndexOrThrow("pagina"));
  }

  /** Description (omschrijving). */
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
}
