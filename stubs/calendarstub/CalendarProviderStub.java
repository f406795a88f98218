// Stand-in for the device's calendar provider (content://com.android.calendar), a host app that
// Robolectric lacks. It keeps the calendars, events and reminders paths in its own SQLite tables,
// with only the columns HuiswerkDatabase reads and writes. Tests and StartApp register it with
// Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar").
package calendarstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class CalendarProviderStub extends ContentProvider {
  private static final List<String> TABLES = Arrays.asList("calendars", "events", "reminders");

  private SQLiteOpenHelper helper;

  /** The tables, with the columns HuiswerkDatabase uses. */
  private static final class Tables extends SQLiteOpenHelper {
    Tables(final Context context) {
      super(context, "calendarstub.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
      db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "calendar_displayName TEXT, account_name TEXT, account_type TEXT, ownerAccount TEXT)");
      db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, "
          + "eventTimezone TEXT, allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, "
          + "hasAttendeeData INTEGER DEFAULT 0, eventColor INTEGER)");
      db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "event_id INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
  }

  @Override
  public boolean onCreate() {
    helper = new Tables(getContext());
    return true;
  }

  /** The table named by the first path segment; any other path is refused. */
  private static String table(final Uri uri) {
    final List<String> segments = uri.getPathSegments();
    if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return segments.get(0);
  }

  /** A URI ending in an id (.../events/42) narrows the selection to that row. */
  private static String selection(final Uri uri, final String selection) {
    if (uri.getPathSegments().size() < 2) {
      return selection;
    }
    return DatabaseUtils.concatenateWhere(selection, "_id = ?");
  }

  private static String[] selectionArgs(final Uri uri, final String[] selectionArgs) {
    if (uri.getPathSegments().size() < 2) {
      return selectionArgs;
    }
    return DatabaseUtils.appendSelectionArgs(selectionArgs,
        new String[] {String.valueOf(ContentUris.parseId(uri))});
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection,
      final String[] selectionArgs, final String sortOrder) {
    return helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection),
        selectionArgs(uri, selectionArgs), null, null, sortOrder);
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    // Nothing is checked before the write: an event without dtstart or eventTimezone is stored
    // here, while the device's calendar provider refuses it. A value for a column these tables
    // lack, such as a reminder's minutes, makes SQLiteDatabase.insert give -1 and so this method
    // returns null.
    final long id = helper.getWritableDatabase().insert(table(uri), null, values);
    return id == -1 ? null : ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection,
      final String[] selectionArgs) {
    return helper.getWritableDatabase().update(table(uri), values, selection(uri, selection),
        selectionArgs(uri, selectionArgs));
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return helper.getWritableDatabase().delete(table(uri), selection(uri, selection),
        selectionArgs(uri, selectionArgs));
  }

  @Override
  public String getType(final Uri uri) {
    return null;
  }
}
