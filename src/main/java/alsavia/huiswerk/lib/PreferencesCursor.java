package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the preferences table (_id, key, strvalue, ivalue) that
 * {@link HuiswerkDatabase#restorePreferencesFromDb} reads, made by
 * {@link PreferencesCursorFactory}.
 */
final class PreferencesCursor extends SQLiteCursor {
  PreferencesCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query) {
    super(db, masterQuery, editTable, query);
  }

  /** Preference key (key). */
  String getKey() {
    return getString(getColumnIndexOrThrow("key"));
  }

  /** String value (strvalue). */
  String getStrValue() {
    return getString(getColumnIndexOrThrow("strvalue"));
  }

  /** Integer value (ivalue). */
  long getIntValue() {
    return getLong(getColumnIndexOrThrow("ivalue"));
  }
}
