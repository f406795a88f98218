package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the holiday (datumbegin, datumeinde, naam) that starts on one date, which
 * {@link HuiswerkDatabase#getVakantie} returns, made by {@link HolidayCursorFactory}.
 */
final class HolidayCursor extends SQLiteCursor {
  HolidayCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Last date of the holiday (datumeinde). */
  int getEnd() {
    return getInt(getColumnIndexOrThrow("datumeinde"));
  }

  /** Holiday name (naam). */
  String getName() {
    return getString(getColumnIndexOrThrow("naam"));
  }
}
