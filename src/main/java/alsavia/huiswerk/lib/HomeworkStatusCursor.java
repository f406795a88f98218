package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the homework rows that {@link HuiswerkDatabase#getHomeworkStatus} returns
 * (_id, vak_id, klaar from huiswerk).
 */
final class HomeworkStatusCursor extends SQLiteCursor {
  HomeworkStatusCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Homework id (_id). */
  long getHomeworkId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  long getSubjectId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }
}
