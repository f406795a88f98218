package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor factory creating {@link SingleGradeCursor} instances
 *
 */
final class SingleGradeCursorFactory implements SQLiteDatabase.CursorFactory {
  /**
   * Private no-argument constructor; instances are only made through the package-private
   * constructor below.
   */
  private SingleGradeCursorFactory() {
  }

  SingleGradeCursorFactory(byte marker) {
    this();
  }

  @Override
  public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    // SQLiteDatabase calls this for each query run with this factory, so results come back as
    // SingleGradeCursor.
    return new SingleGradeCursor(db, masterQuery, editTable, query, (byte) 0);
  }
}
