package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the photo row of one homework (_id, foto) that
 * {@link HuiswerkDatabase#getHomeworkPhoto} returns, made by {@link PhotoCursorFactory}.
 */
final class PhotoCursor extends SQLiteCursor {
  PhotoCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query);
  }

  /** Path of the photo file (foto). */
  String getPhotoPath() {
    return getString(getColumnIndexOrThrow("foto"));
  }
}
