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

  long getVakId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Subject name (naam). */
  String getVak() {
    return getString(getColumnIndexOrThrow("naam"));
  }

  String getHoofdstuk() {
    return getString(getColumnIndexOrThrow("hoofdstuk"));
  }

  String getPagina() {
    return getString(getColumnIndexOrThrow("pagina"));
  }

  String getOmschrijving() {
    return getString(getColumnIndexOrThrow("omschrijving"));
  }

  /** Done flag (klaar). */
  int getKlaar() {
    return getInt(getColumnIndexOrThrow("klaar"));
  }

  /** Test flag (toets). */
  int getToets() {
    return getInt(getColumnIndexOrThrow("toets"));
  }

  /** Due date (datum) as year * 10000 + month * 100 + day. */
  int getDatum() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  /** Id of the linked calendar event (eventid). */
  long getEventId() {
    return getLong(getColumnIndexOrThrow("eventid"));
  }

  /** Same as {@link #getId}. */
  long getHomeworkId() {
    return getId();
  }

  /** Same as {@link #getVakId}. */
  long getSubjectId() {
    return getVakId();
  }

  /** Same as {@link #getVak}. */
  String getSubject() {
    return getVak();
  }

  /** Same as {@link #getVak}. */
  String getSubjectName() {
    return getVak();
  }

  /** Same as {@link #getHoofdstuk}. */
  String getChapter() {
    return getHoofdstuk();
  }

  /** Same as {@link #getPagina}. */
  String getPage() {
    return getPagina();
  }

  /** Same as {@link #getOmschrijving}. */
  String getDescription() {
    return getOmschrijving();
  }

  /** Same as {@link #getOmschrijving}. */
  String getRemarks() {
    return getOmschrijving();
  }

  /** Same as {@link #getKlaar}. */
  int getDone() {
    return getKlaar();
  }

  /** Same as {@link #getToets}. */
  int getTest() {
    return getToets();
  }

  /** Same as {@link #getToets}. */
  int getTestFlag() {
    return getToets();
  }

  /** Same as {@link #getToets}. */
  int getTestId() {
    return getToets();
  }

  /** Same as {@link #getDatum}. */
  int getDate() {
    return getDatum();
  }
}
