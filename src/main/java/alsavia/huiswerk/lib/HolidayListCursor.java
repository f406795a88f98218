package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over all holidays (datumbegin as _id, datumeinde, naam) that
 * {@link HuiswerkDatabase#getVakantieList} returns, made by {@link HolidayListCursorFactory}.
 */
final class HolidayListCursor extends SQLiteCursor {
  HolidayListCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** First date of the holiday (datumbegin, given as _id). */
  int getBegin() {
    return getInt(getColumnIndexOrThrow("_id"));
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
