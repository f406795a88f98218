package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the old rooster table (_id, dag, uur, vak_id, lokaal, datum) that
 * {@link HuiswerkDatabase#upgradeIfNeeded} copies into roosterles, made by
 * {@link RowCursorFactory}.
 */
final class RoosterCursor2 extends SQLiteCursor {
  RoosterCursor2(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    super(db, masterQuery, editTable, query);
  }

  /** Schedule day (dag). */
  int getDag() {
    return getInt(getColumnIndexOrThrow("dag"));
  }

  /** Period number (uur). */
  int getUur() {
    return getInt(getColumnIndexOrThrow("uur"));
  }

  /** Subject id (vak_id). */
  long getVakId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Room (lokaal). */
  String getLokaal() {
    return getString(getColumnIndexOrThrow("lokaal"));
  }

  /** Date (datum) of a one-off change, 0 for a regular weekly lesson. */
  int getDatum() {
    return getInt(getColumnIndexOrThrow("datum"));
  }
}
