package alsavia.huiswerk.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

//  Q U E R Y   C U R S O R   F A C T O R Y  *****************************
final class QueryCursorFactory implements SQLiteDatabase.CursorFactory
{
	/**
	 * Private no-argument constructor; instances are only made through the package-private
	 * constructor below.
	 */
	private QueryCursorFactory()
	{
	}

	QueryCursorFactory(byte marker)
	{
		this();
	}

	/**
	 * SQLite calls this for every query run through this factory, so each result comes back as a
	 * CustomCursor.
	 */
	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) 
	{
	    return new CustomCursor(db, masterQuery, editTable, query);
	}
}
