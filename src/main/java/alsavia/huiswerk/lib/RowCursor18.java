package alsavia.huiswerk.lib;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor over the tests of one date that {@link HuiswerkDatabase#getTestsForDate} returns
 * (huiswerk joined with vakken: _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar,
 * toets, datum), made by {@link RowCursor18Factory}.
 */
final class RowCursor18 extends ChildCursor {
  RowCursor18(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
      SQLiteQuery query, byte marker) {
    super(db, masterQuery, editTable, query, marker);
  }
}
