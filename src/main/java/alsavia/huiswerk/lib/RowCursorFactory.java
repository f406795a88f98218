/*
 * SQLite cursor factory whose newCursor always wraps the query it is given in a RoosterCursor2.
 */
package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

final class RowCursorFactory implements SQLiteDatabase.CursorFactory {
  private RowCursorFactory() {
  }

  /**
   * The byte argument is not read; it only delegates to the private constructor.
   */
  RowCursorFactory(byte marker) {
    this();
  }

  @Override
  public final Cursor newCursor(SQLiteDatabase db,
      SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
    return new RoosterCursor2(db, masterQuery, editTable, query);
  }
}
