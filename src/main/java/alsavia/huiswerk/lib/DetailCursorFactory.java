/*
 * SQLite cursor factory whose newCursor always wraps the query it is given in a LessonCursor.
 */
package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

final class DetailCursorFactory implements SQLiteDatabase.CursorFactory {
  private DetailCursorFactory() {
  }

  /**
   * The byte argument is not read; it only delegates to the private constructor.
   */
  DetailCursorFactory(byte marker) {
    this();
  }

  @Override
  public final Cursor newCursor(SQLiteDatabase db,
      SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
    return new LessonCursor(db, masterQuery, editTable, query);
  }
}
