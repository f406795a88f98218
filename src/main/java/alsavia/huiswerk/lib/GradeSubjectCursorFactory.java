package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor factory creating {@link GradeSubjectCursor} instances
 *
 */
final class GradeSubjectCursorFactory implements SQLiteDatabase.CursorFactory {
  /**
   * Private no-argument constructor; instances are only made through the package-private
   * constructor below.
   */
  private GradeSubjectCursorFactory() {
  }

  GradeSubjectCursorFactory(byte marker) {
    this();
  }

  @Override
  public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    // SQLiteDatabase calls this for each query run with this factory, so results come back as
    // GradeSubjectCursor.
    return new GradeSubjectCursor(db, masterQuery, editTable, query, (byte) 0);
  }
}
