package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the subjects that have grades that {@link HuiswerkDatabase#getSubjectsWithGrades}
 * returns, one row per subject (_id of one of its grades, vak_id, naam).
 */
final class GradeSubjectCursor extends SQLiteCursor {
  GradeSubjectCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  long getVakId() {
    return getLong(getColumnIndexOrThrow("vak_id"));
  }

  /** Subject name (naam). */
  String getNaam() {
    return getString(getColumnIndexOrThrow("naam"));
  }
}
