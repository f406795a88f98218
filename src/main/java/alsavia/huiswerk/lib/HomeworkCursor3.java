package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the reminders that {@link HuiswerkDatabase#getHomeworkNotifications} returns
 * (_id, datumtijd, gedaan from huiswerknotify).
 */
final class HomeworkCursor3 extends SQLiteCursor {
  HomeworkCursor3(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** The homework id, which is also the reminder's _id. */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Reminder moment (datumtijd) as yyyymmddhhmm digits, the month 0-based. */
  long getNotifyDate() {
    return getLong(getColumnIndexOrThrow("datumtijd"));
  }
}
