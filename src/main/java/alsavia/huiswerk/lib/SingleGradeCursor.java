package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over one grade row (_id, vak_id, description, datum, cijfer, factor from cijfers) that
 * {@link HuiswerkDatabase#getCijfer} returns, made by {@link SingleGradeCursorFactory}.
 */
final class SingleGradeCursor extends SQLiteCursor {
  SingleGradeCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject id (vak_id). */
  long getVakId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Date (datum) as year * 10000 + zero-based month * 100 + day. */
  int getDate() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  String getDescription() {
    return getString(getColumnIndexOrThrow("description"));
  }

  /** Grade (cijfer) in hundredths. */
  int getGrade() {
    return getInt(getColumnIndexOrThrow("cijfer"));
  }

  /** Weight (factor) in hundredths. */
  int getFactor() {
    return getInt(getColumnIndexOrThrow("factor"));
  }
}
