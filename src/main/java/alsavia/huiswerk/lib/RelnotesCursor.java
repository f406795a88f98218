package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the relnotes table (_id, relcode), which holds the app version last recorded, made
 * by {@link RelnotesCursorFactory}.
 */
final class RelnotesCursor extends SQLiteCursor {
  RelnotesCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    super(db, masterQuery, editTable, query);
  }

  /** Recorded app versionCode (relcode). */
  int getRelcode() {
    return getInt(getColumnIndexOrThrow("relcode"));
  }
}
