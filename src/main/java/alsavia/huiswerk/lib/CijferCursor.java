package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the grades of one subject that {@link HuiswerkDatabase#getCijfersForVak} returns
 * (_id, vak_id, description, datum, cijfer, factor from cijfers).
 */
final class CijferCursor extends SQLiteCursor {
  CijferCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Grade id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** The grade (cijfer) as a whole number. */
  int getGrade() {
    return getInt(getColumnIndexOrThrow("cijfer"));
  }

  /** Weight of the grade (factor). */
  int getFactor() {
    return getInt(getColumnIndexOrThrow("factor"));
  }

  /** Date (datum) as year * 10000 + month * 100 + day. */
  int getDate() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  String getDescription() {
    return getString(getColumnIndexOrThrow("description"));
  }
}
