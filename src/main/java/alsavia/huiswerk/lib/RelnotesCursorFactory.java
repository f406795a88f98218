/*
 * Hands SQLiteDatabase a RelnotesCursor for every query run with this factory, so the caller can
 * cast the returned Cursor and read the recorded relcode by column name.
 */
package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

final class RelnotesCursorFactory implements SQLiteDatabase.CursorFactory {
  private RelnotesCursorFactory() {
  }

  /**
   * The marker argument is not kept.
   */
  RelnotesCursorFactory(byte marker) {
    this();
  }

  @Override
  public final Cursor newCursor(SQLiteDatabase db,
      SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
    return new RelnotesCursor(db, masterQuery, editTable, query);
  }
}
