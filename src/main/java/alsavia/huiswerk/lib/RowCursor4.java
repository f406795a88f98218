package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over vakinfonew (_id, kleur, leraar, phone, email) that
 * {@link HuiswerkDatabase#upgradeIfNeeded} walks to reset the contact fields, made by
 * {@link RowCursor4Factory}.
 */
final class RowCursor4 extends SQLiteCursor {
  RowCursor4(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Subject colour (kleur). */
  Integer getKleur() {
    return getInt(getColumnIndexOrThrow("kleur"));
  }
}
