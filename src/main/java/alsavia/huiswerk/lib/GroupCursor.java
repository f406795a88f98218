package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the dates that {@link HuiswerkDatabase#getTestDates} returns, one row per date
 * (_id, datum, toets).
 */
final class GroupCursor extends SQLiteCursor {
  GroupCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** The group's date (datum) as year * 10000 + month * 100 + day. */
  int getDate() {
    return getInt(getColumnIndexOrThrow("datum"));
  }
}
