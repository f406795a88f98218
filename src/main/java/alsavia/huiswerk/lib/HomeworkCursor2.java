package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the one homework row that {@link HuiswerkDatabase#getHomeworkById} returns
 * (huiswerk joined with vakken: _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar,
 * toets, datum, eventid).
 */
final class HomeworkCursor2 extends ChildCursor {
  HomeworkCursor2(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query, marker);
  }

  /** Id of the linked calendar event (eventid). */
  long getEventId() {
    return getLong(getColumnIndexOrThrow("eventid"));
  }
}
