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
  int getStart() {
    return getInt(getColumnIndexOrThrow("start"));
  }

  /** End of the period (stop) as hhmm. */
  int getStop() {
    return getInt(getColumnIndexOrThrow("stop"));
  }

  /** Same as {@link #getStart}. */
  int getStartTime() {
    return getStart();
  }

  /** Same as {@link #getStart}. */
  int getBeginTime() {
    return getStart();
  }

  /** Same as {@link #getStart}. */
  int getBegin() {
    return getStart();
  }

  /** Same as {@link #getStop}. */
  int getEndTime() {
    return getStop();
  }

  /** Same as {@link #getStop}. */
  int getEnd() {
    return getStop();
  }
}
