package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the period that {@link HuiswerkDatabase#getLesuur} returns (uur, start and stop
 * from lesuren, both times as hhmm).
 */
final class CustomCursor extends SQLiteCursor {
  CustomCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    super(db, masterQuery, editTable, query);
  }

  /** Start of the period (start) as hhmm. */
  int getStartTime() {
    return getInt(getColumnIndexOrThrow("start"));
  }

  /** End of the period (stop) as hhmm. */
  int getEndTime() {
    return getInt(getColumnIndexOrThrow("stop"));
  }
}
