package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the old vakinfo table (_id, kleur) that {@link HuiswerkDatabase#upgradeIfNeeded}
 * copies into vakinfonew, made by {@link OldSubjectInfoCursorFactory}.
 */
final class OldSubjectInfoCursor extends SQLiteCursor {
  OldSubjectInfoCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Subject id (_id). */
  long getId() {
    return getLong(getColumnIndexOrThrow("_id"));
  }

  /** Subject colour (kleur). */
  Integer getKleur() {
    return getInt(getColumnIndexOrThrow("kleur"));
  }
}
