package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over all subjects (_id, naam, kort) that {@link HuiswerkDatabase#getSubjects} returns,
 * made by {@link SubjectCursor3Factory}.
 */
final class SubjectCursor3 extends SQLiteCursor {
  SubjectCursor3(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Subject name (naam). */
  String getName() {
    return getString(getColumnIndexOrThrow("naam"));
  }
}
