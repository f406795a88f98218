package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the grades that {@link HuiswerkDatabase#getCijfersForSubjectDateDescription} finds
 * for a subject, date and description (_id, vak_id, description, datum, cijfer, factor from
 * cijfers).
 */
final class GradeCursor extends SQLiteCursor {
  GradeCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Grade id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }
}
