package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the subject info row (_id, kleur, leraar, phone, email) of vakinfonew that
 * {@link HuiswerkDatabase#getVakinfo} returns, made by {@link SubjectCursor2Factory}.
 */
final class SubjectCursor2 extends SQLiteCursor {
  SubjectCursor2(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject colour (kleur). */
  Integer getColor() {
    return getInt(getColumnIndexOrThrow("kleur"));
  }

  /** Teacher (leraar). */
  String getTeacher() {
    return getString(getColumnIndexOrThrow("leraar"));
  }

  String getPhone() {
    return getString(getColumnIndexOrThrow("phone"));
  }

  String getEmail() {
    return getString(getColumnIndexOrThrow("email"));
  }
}
