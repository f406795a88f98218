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
  int getCijfer() {
    return getInt(getColumnIndexOrThrow("cijfer"));
  }

  /** Weight of the grade (factor). */
  int getWeging() {
    return getInt(getColumnIndexOrThrow("factor"));
  }

  /** Date (datum) as year * 10000 + month * 100 + day. */
  int getDatum() {
    return getInt(getColumnIndexOrThrow("datum"));
  }

  String getOmschrijving() {
    return getString(getColumnIndexOrThrow("description"));
  }

  /** Same as {@link #getCijfer}. */
  int getGrade() {
    return getCijfer();
  }

  /** Same as {@link #getWeging}. */
  int getFactor() {
    return getWeging();
  }

  /** Same as {@link #getDatum}. */
  int getDate() {
    return getDatum();
  }

  /** Same as {@link #getOmschrijving}. */
  String getDescription() {
    return getOmschrijving();
  }
}
