package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over vakken (_id, naam, kort) for the one subject that {@link HuiswerkDatabase#getSubject}
 * returns, made by {@link SubjectCursorFactory}.
 */
final class SubjectCursor extends SQLiteCursor {
  SubjectCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject name (naam). */
  String getName() {
    return getString(getColumnIndexOrThrow("naam"));
  }

  /** Short name (kort). */
  String getShortName() {
    return getString(getColumnIndexOrThrow("kort"));
  }
}
