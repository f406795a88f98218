package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the reminder of one homework that {@link HuiswerkDatabase#getHomeworkNotify}
 * returns (_id, datumtijd, gedaan from huiswerknotify).
 */
final class NotificationCursor extends SQLiteCursor {
  NotificationCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Reminder moment (datumtijd) as yyyymmddhhmm digits, the month 0-based. */
  long getDateTime() {
    return getLong(getColumnIndexOrThrow("datumtijd"));
  }
}
