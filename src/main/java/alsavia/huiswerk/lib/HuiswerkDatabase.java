/*
 * Stores and reads the app's homework, tests, subjects, grades, timetables, lessons, lesson
 * periods, holidays, photos and notification state in SQLite, and mirrors homework and tests into
 * the device calendar through the calendar content provider. Writes build SQL text with
 * String.format, quote strings with DatabaseUtils.sqlEscapeString, and log an SQLException instead
 * of throwing it; reads return typed cursors already moved to the first row, which the caller must
 * close. Dates are integers year*10000 + zero-based month*100 + day, and lesson times are hhmm
 * integers. Calendar settings live in static fields shared by every instance and are resolved
 * lazily on first calendar use.
 */
package alsavia.huiswerk.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Opens the database file named huiswerk at schema version 7; SQLiteOpenHelper runs onCreate or
 * onUpgrade the first time getReadableDatabase or getWritableDatabase is called, not in the
 * constructor. checkVersionUpgrade is a second, separate migration path keyed on the app version
 * code stored in the relnotes table. Every instance holds its own Context but shares the static
 * calendar cache and first-day-of-week value below.
 */
public final class HuiswerkDatabase extends SQLiteOpenHelper {

    /**
     * Calendar.DAY_OF_WEEK value that starts a week for the rotation count (Calendar.SUNDAY is 1,
     * Calendar.MONDAY is 2). It is static, so loadFirstDayOfWeek and getRotationIndex overwrite it
     * for all instances, and both turn a stored 0 into 2 before using it.
     */
    private static int firstDayOfWeek = 1;
    /**
     * Context used for string resources, default SharedPreferences, the ContentResolver and the
     * account service; every calendar and preference method below depends on it.
     */
    private final Context context;
    /**
     * Process-wide flag so the first-day-of-week preference is loaded once, by the first normal
     * constructor or by initCalendarIfNeeded; the constructor that takes a byte does not set or
     * read it.
     */
    private static boolean initDone = false;

    private static String calendarUriBase = "";
    /**
     * Cached id of the calendar that receives events. -1 means unresolved, so getCalendarId
     * repeats the lookup on its next call; loadCalendarPreferences can also set it directly from
     * preferences.
     */
    private static int calendarId = -1;
    /**
     * Text appended in square brackets to the subject name in event titles; saveCalendarEvent
     * skips it when it is empty.
     */
    private static String calendarSuffix = "";
    /**
     * Account name written into event rows only when the provider uses the _sync_account columns
     * (see saveCalendarEvent).
     */
    private static String accountName = "";
    /**
     * Display name of the preferred calendar, filled as a side effect of getPreferredCalendarId
     * and read by getCalendarDisplayName.
     */
    private static String calendarDisplayName = "";
    /**
     * Account type used both in the calendar query of getPreferredCalendarId and in the
     * _sync_account_type column of event rows on older providers.
     */
    private static String accountType = "com.google";
    /**
     * Column names default to the newer provider schema; initCalendarColumns2 swaps all four to
     * the older names when the calendars table has a _sync_account_type column.
     */
    private static String accountNameColumn = "account_name";
    private static String accountTypeColumn = "account_type";
    private static String displayNameColumn = "calendar_displayName";
    /**
     * An empty value here means the provider has no event colour column, so saveCalendarEvent
     * leaves the colour out of the event.
     */
    private static String eventColorColumn = "eventColor";

    /**
     * Creating the helper does not touch the file yet; only the first instance in the process also
     * loads the first-day-of-week preference, guarded by initDone.
     */
    public HuiswerkDatabase(final Context context) {
        super(context, "huiswerk", null, 7);
        this.context = context;
        if (!initDone) {
            HuiswerkDatabase.loadFirstDayOfWeek(context);
            initDone = true;
        }
    }

    /**
     * Creates the helper without the one-time first-day-of-week initialisation.
     */
    public HuiswerkDatabase(final Context context, final byte noInit) {
        // The byte argument is never read; it only selects this overload, which skips the
        // first-day-of-week load and leaves initDone as it is.
        super(context, "huiswerk", null, 7);
        this.context = context;
    }

    /**
     * Runs each statement in order on the given database; callers wrap the call in a transaction,
     * so an SQLException thrown by any statement propagates to them and the whole batch is rolled
     * back.
     */
    private static void runStatements(final SQLiteDatabase database, final String[] statements) {
        for (final String element : statements) {
            // Splitting a resource string on newlines yields empty strings for blank lines;
            // executing an empty or whitespace-only statement would fail, so those entries are
            // skipped.
            if (element.trim().length() > 0) {
                database.execSQL(element);
            }
        }
    }

    /**
     * Removes one event from the calendar provider by id; it does nothing when no calendar is
     * resolved (getCalendarId returns -1) or the id is -1, which is the homework table's value for
     * no linked event.
     */
    private void deleteCalendarEvent(final long eventId){
        if (getCalendarId()!=-1){
            if (eventId!=-1) {
                final Uri uri1 = ContentUris.withAppendedId(
                        Uri.parse(getCalendarUriBase() + "/events"),
                        eventId);

                // Provider errors are logged and swallowed, so the homework delete or update that
                // called this continues even if the event could not be removed.
                try {
                    context.getContentResolver().delete(uri1, null, null);
                }
                catch(Exception e)
                {
                    Log.e("alsavia.huiswerk Calendar delete Exception", e.toString());
                }
            }
        }
    }

    /**
     * Writes one homework or test item to the selected calendar and returns its event id. It
     * returns -1 when no calendar is selected or the insert failed. linkedEventId is an existing event id
     * to update, or -1 to create a new event.
     */
    private long saveCalendarEvent (final long linkedEventId, final long vakId, final String hoofdStuk, final String pagina, final String omschrijving,
                                    final long toetsFlag, final long calenderDate) {

        // Stays -1 unless a calendar is selected and an insert or update succeeds; callers store
        // this value in huiswerk.eventid.
        long eventId = -1;

        if (getCalendarId()!=-1){

            String vaknaam = "";
            // The subject name starts the event title; when the subject row is missing (count not
            // 1) the title carries an empty name.
            final SubjectCursor vakCursor = getSubject(vakId);
            if (1 == vakCursor.getCount()) {
                vaknaam = vakCursor.getName();
            }
            vakCursor.close();

            int startTime = 0;
            int stopTime = 0;
            // The homework date uses the app's integer encoding; a value ending in 0214 means
            // zero-based month index 2 and day 14, and the year is the value divided by 10000.
            final int dateToUse = (int) calenderDate;
            final LessonCursor lessonCursor = getLessonsForDateAndSubject(dateToUse, vakId);
            // A lesson stored for exactly this date (roosterles.datum equal to it) wins, and
            // because that query orders by uur the earliest period supplies the times.
            if (lessonCursor.getCount() > 0) {
                // a lesson on this date gives the start and end time
                startTime = lessonCursor.getStartTime();
                stopTime = lessonCursor.getEndTime();
            } else {
                // Only reached when no dated lesson exists; the date is split back into year,
                // month index and day so getScheduleDay can map it to a schedule day.
                final Integer cyear = dateToUse / 10000;
                final Integer cmonth = (dateToUse % 10000) / 100;
                final Integer cday = dateToUse % 100;
                final Calendar cCal = Calendar.getInstance();
                cCal.set(Calendar.YEAR, cyear);
                // The stored month is already zero-based, matching Calendar.MONTH, so it is set
                // without subtracting 1.
                cCal.set(Calendar.MONTH, cmonth);
                cCal.set(Calendar.DAY_OF_MONTH, cday);

                // Without a dated lesson, the regular lesson is looked up by the schedule day
                // index that getScheduleDay gives for the date. That index is the value stored
                // in roosterles.dag.
                final long lesdag = getScheduleDay(context, cCal);
                // Looks for a regular lesson (datum = 0) of this subject on that schedule day in
                // the active timetable, earliest begin first; when none is found both times stay 0
                // and the event becomes all-day.
                final LessonCursor regularLesson = getLessonsForWeekdaySubject(lesdag, vakId);
                if (regularLesson.getCount() > 0) {
                    startTime=regularLesson.getStartTime();
                    stopTime=regularLesson.getEndTime();
                }
                regularLesson.close();
            }
            lessonCursor.close();

            // getInstance starts from the current moment; year, month, day, hour and minute are
            // overwritten below, and seconds are cleared so start and end land on whole minutes.
            final Calendar cal = Calendar.getInstance();
            final int year = (dateToUse/10000);
            final int month = ((dateToUse%10000)/100);
            final int day = (dateToUse%100);
            // Times are hhmm integers, so 1030 splits into hour 10 and minute 30, and 830 into
            // hour 8 and minute 30.
            final int stHour = (startTime/100);
            final int stMin = (startTime%100);

            // With no lesson time the event is all-day; the calendar is switched to UTC before
            // setting the fields so dtstart is midnight UTC, as all-day events are stored in the
            // calendar provider.
            if ((startTime==0) && (stopTime==0)){
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            cal.set(year,month,day,stHour,stMin);
            cal.set(Calendar.SECOND,0);
            final long dtstart = cal.getTimeInMillis();

            // An end before the start would make a negative-length event, so the end is pulled up
            // to the start; for all-day events both are 0 and dtend equals dtstart.
            if (stopTime<startTime){
                stopTime=startTime;
            }
            final int enHour = (stopTime/100);
            final int enMin = (stopTime%100);
            // Same date as the start, only hour and minute change; for a lesson 1030 to 1120 the
            // event runs from 10:30 to 11:20 local time.
            cal.set(Calendar.HOUR_OF_DAY,enHour);
            cal.set(Calendar.MINUTE,enMin);
            final long dtend = cal.getTimeInMillis();

            // The content values use the provider's column names as literal strings so they work
            // with either URI base found by getCalendarUriBase.
            final ContentResolver cr = context.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put("calendar_id", getCalendarId());
            values.put("hasAlarm", 0);
            values.put("hasAttendeeData", 1);
            values.put("dtstart", dtstart);
            values.put("dtend", dtend);

            // Both times 0 is the all-day case set up above; timed events take the device's
            // current time zone instead.
            if ((startTime==0) && (stopTime==0)){
                values.put("eventTimezone", "UTC");
                values.put("allDay", 1);
            }
            else{
                values.put("eventTimezone", Time.getCurrentTimezone());
            }

            // Example: subject name Math with suffix work gives Math [work] in the title.
            if (calendarSuffix.length()>0){
                vaknaam += " [" + calendarSuffix + "]";
            }

            String inhoud = "";
            // The title prefix comes from string resources: the test label when toetsFlag is
            // nonzero, otherwise the homework label, followed by two spaces and the subject name.
            if (toetsFlag != 0)
            {
                inhoud = context.getString(R.string.toets) + ":  " + vaknaam;
            }
            else
            {
                inhoud = context.getString(R.string.rooster_menu_huiswerk) + ":  " + vaknaam;
            }

            // The title is stored before the chapter, page and description lines are appended, so
            // those extra lines appear only in the event description.
            values.put("title", inhoud);

            // Each non-empty field adds a new line; with chapter 3, page 12 and no description the
            // description becomes the title plus two lines, one per header.
            if (hoofdStuk.length()>0){
                inhoud += "\n" + TimeUtils.getChapterHeader(context) + " " + hoofdStuk;
            }
            if (pagina.length()>0){
                inhoud += "\n" + TimeUtils.getPageHeader(context) + " " + pagina;
            }
            if (omschrijving.length()>0){
                inhoud += "\n" + omschrijving;
            }

            // Subject colour comes from vakinfonew; -1 is replaced by black, and nothing is
            // written when the subject has no info row or the provider has no colour column.
            final SubjectCursor2 infoCursor = getVakinfo(vakId);
            if (0 < infoCursor.getCount()) {
                int eventColor = infoCursor.getColor();

                if (eventColor == -1) {
                    eventColor = Color.BLACK;
                }
                if(eventColorColumn.length() > 0){
                    values.put(eventColorColumn, eventColor);
                }
            }
            infoCursor.close();

            values.put("description", inhoud);

            // Only the older provider schema needs the owning account written into each event row;
            // the newer schema gets no account fields here.
            if (accountNameColumn.compareToIgnoreCase("_sync_account") == 0){
                values.put(accountNameColumn, accountName);
                values.put(accountTypeColumn, accountType);
            }

            // linkedEventId -1 means the homework has no linked event yet.
            if (linkedEventId == -1){
                // insert calendar event
                final Uri uri = Uri.parse(getCalendarUriBase() + "/events");
                try
                {
                    // The provider returns the new event's URI, whose last path segment is its
                    // numeric id; if the insert throws or returns null the exception is caught and
                    // the id stays -1.
                    final Uri calUri = cr.insert(uri, values);
                    final String eventIdText = calUri.getLastPathSegment();

                    eventId = Long.parseLong(eventIdText);
                }
                catch(Exception e)
                {
                    Log.e("alsavia.huiswerk Calendar insert Exception", e.toString());
                }
            }
            else
            {
                // The linked id is kept as the result unless the update matches no row and the
                // re-insert below succeeds.
                eventId = linkedEventId;
                final Uri uri = ContentUris.withAppendedId(
                        Uri.parse(getCalendarUriBase() + "/events"),
                        linkedEventId);
                int updated = 0;
                try
                {
                    // update returns the number of rows changed; 0 means no event with the linked
                    // id exists any more.
                    updated = cr.update(uri, values, null, null);
                }
                catch(Exception e)
                {
                    Log.e("alsavia.huiswerk Calendar update Exception", e.toString());
                }
                // If this insert fails too, the method still returns the old linked id, so the
                // homework row keeps pointing at it.
                if (updated == 0)
                {
                    // nothing updated: insert it as a new event
                    final Uri uri2 = Uri.parse(getCalendarUriBase() + "/events");
                    try
                    {
                        final Uri calUri = cr.insert(uri2, values);
                        final String eventIdText = calUri.getLastPathSegment();
                        eventId = Long.parseLong(eventIdText);
                    }
                    catch(Exception e)
                    {
                        Log.e("alsavia.huiswerk Calendar insert Exception", e.toString());
                    }
                }

            }

            // Removes every reminder row attached to the event, so the event stays without alarms,
            // matching hasAlarm 0 set above; failures are only logged.
            if (eventId != -1){

                final Uri uri = Uri.parse(getCalendarUriBase() + "/reminders");
                // Locale.US keeps the format independent of the device language; the result is
                // event_id=? with the id passed as a selection argument.
                final String where = String.format(Locale.US,"%s=?","event_id");
                try
                {
                    cr.delete(uri, where, new String[]{String.valueOf(eventId)});
                }
                catch(Exception e)
                {
                    Log.e("alsavia.huiswerk Calendar delete Exception", e.toString());
                }

            }

        }

        return eventId;

    }

    /**
     * Returns the id that saveCalendarEvent produced, or -1 when no calendar is resolved; an
     * existing link is passed through so the event is updated, and -1 requests a new event.
     */
    private long syncCalendarEvent(final long linkedEventId, final long vakId, final String hoofdStuk, final String pagina, final String omschrijving,
                                    final long doneFlag, final long toetsFlag, final long calenderDate) {

        long eventId = -1;

        if (getCalendarId()!=-1){
            if (linkedEventId != -1){
                eventId = saveCalendarEvent(linkedEventId,vakId,hoofdStuk,pagina,omschrijving,toetsFlag,calenderDate);
            }
            else{
                eventId = saveCalendarEvent(-1,vakId,hoofdStuk,pagina,omschrijving,toetsFlag,calenderDate);
            }
        }

        return eventId;

    }

    /**
     * Always creates a new event, never updates, and returns -1 when no calendar is selected or
     * the insert fails; used by insertHomework, whose rows have no event yet.
     */
    private long insertCalendarEvent(final long vakId, final String hoofdStuk, final String pagina, final String omschrijving,
                                     final long doneFlag, final long toetsFlag, final long calenderDate) {

        long eventId = -1;

        if (getCalendarId()!=-1){
            eventId = saveCalendarEvent(-1,vakId,hoofdStuk,pagina,omschrijving,toetsFlag,calenderDate);
        }

        return eventId;

    }

    /**
     * Adds one row to the preferences table; the key and string value are quoted by
     * sqlEscapeString and the integer is formatted in with %d. Existing rows with the same key are
     * not replaced, which is why backupPreferences empties the table first.
     */
    private void insertPreference(final String key, final String strvalue, final long ivalue) {
        final String createpreference = String
                .format(Locale.US, "INSERT INTO preferences "
                                + "(key, strvalue, ivalue) "
                                + "VALUES ( %s, %s, %d)", DatabaseUtils.sqlEscapeString(key),
                        DatabaseUtils.sqlEscapeString(strvalue), ivalue);

        try {
            getWritableDatabase().execSQL(createpreference);
        } catch (final SQLException e) {
            Log.e("Error writing new preference", e.toString());
        }

    }

    /**
     * Reads HW_PREF_FSDOW (default 2, Calendar.MONDAY) into the shared static field and returns
     * it; a stored 0 is treated as 2.
     */
    public static int loadFirstDayOfWeek(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        firstDayOfWeek = prefs.getInt("HW_PREF_FSDOW", 2);
        if (firstDayOfWeek==0){
            firstDayOfWeek = 2;
        }
        return firstDayOfWeek;
    }

    /**
     * Writes the app version code into the single relnotes row with _id 1; if that row is missing
     * the update changes nothing, which is why getRelnotesVersion inserts it first.
     */
    private void updateRelnotesVersion(final int newversion) {
        final String updateRelnotes = String
                .format(Locale.US, "UPDATE relnotes "
                        + "SET relcode = '%d' "
                        + "WHERE _id = 1 ", newversion);
        try {
            getWritableDatabase().execSQL(updateRelnotes);
        } catch (final SQLException e) {
            Log.e("Error updating relnotes", e.toString());
        }

    }

    /**
     * Returns the name of the first account whose type is com.google, compared without case, or an
     * empty string when the device has none.
     */
    public String getPreferredAccountName(){
        String curAccount = "";
        final AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account[] accounts = accountManager.getAccounts();

        for (final Account account1 : accounts) {
            if (account1.type.equalsIgnoreCase("com.google")) {
                curAccount = account1.name;
                break;
            }
        }

        return curAccount;
    }

    /**
     * Unlinks a homework row from the calendar by storing -1 in its eventid, the value
     * updateHomework, saveCalendarEvent and removeAllCalendarEvents treat as no linked event;
     * callers run it after deleteCalendarEvent.
     */
    private void clearHomeworkEventId(final long rowId, final long eventId){
        // write event id -1 to huiswerk
        final String updatehw = String.format(Locale.US,
                "UPDATE huiswerk SET eventid = %d WHERE _id = %d ",-1L,rowId);

        try {
            getWritableDatabase().execSQL(updatehw);
        } catch (final SQLException e) {
            Log.e("alsavia.huiswerk Error writing new eventid to huiswerk", e.toString());
        }
    }

    /**
     * Creates the subject info table that getVakinfo, insertVakinfo and updateVakinfo use; if the
     * table already exists the SQLException is logged and the transaction is rolled back without
     * harm.
     */
    private void createVakinfoNewTable() {
        final SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE vakinfonew " + "( _id INTEGER PRIMARY KEY, "
                    + "kleur INTEGER, " + "leraar TEXT, " + "email TEXT, "
                    + "phone TEXT" + ");");

            database.setTransactionSuccessful();
        } catch (final SQLException e) {
            Log.e("Error creating table vakinfonew", e.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Creates the period table and fills 20 default periods in one transaction, returning true
     * only when all statements ran; when the table already exists CREATE fails first, so no rows
     * are inserted and false is returned.
     */
    private Boolean createLesurenTable() {
        final SQLiteDatabase database = getWritableDatabase();
        boolean created = false;
        database.beginTransaction();
        try {
            // uur is the primary key, so each period number has one row; updateLesuren changes
            // start and stop by that key.
            database.execSQL("CREATE TABLE lesuren " + "(uur INTEGER PRIMARY KEY , "
                    + "start INTEGER, " + "stop INTEGER" + ");");

            // Start and stop are hhmm integers; period 1 here runs from 8:30 (830) to 9:20 (920).
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (1, 830, 920 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (2, 920, 1010 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (3, 1030, 1120 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (4, 1120, 1210 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (5, 1240, 1330 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (6, 1330, 1420 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (7, 1430, 1520 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (8, 1520, 1610 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (9, 1610, 1700 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (10, 1700, 1750 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (11, 1750, 1800 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (12, 1800, 1810 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (13, 1810, 1820 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (14, 1820, 1830 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (15, 1830, 1840 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (16, 1840, 1850 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (17, 1850, 1900 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (18, 1900, 1910 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (19, 1910, 1920 );");
            database.execSQL("INSERT INTO lesuren (uur, start, stop) VALUES (20, 1920, 1930 );");

            database.setTransactionSuccessful();
            created = true;

        } catch (final SQLException e) {
            Log.e("Lesuren table already exists, no problem", e.toString());
        }
        // Ends the transaction outside a finally block; it still runs after a caught SQLException,
        // rolling back because setTransactionSuccessful was not reached.
        database.endTransaction();

        return created;
    }

    /**
     * datumbegin is the primary key, so only one holiday can start on a given date; getVakantie,
     * updateVakantie and deleteVakantie all select by it.
     */
    private void createVakantieTable() {
        final SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE vakantie " + "(datumbegin INTEGER PRIMARY KEY , "
                    + "datumeinde INTEGER, " + "naam TEXT" + ");");

            database.setTransactionSuccessful();
        } catch (final SQLException e) {
            Log.e("Error creating table vakantie", e.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * _id here is the homework row id, not an autoincrement value; deleteHomework removes the
     * matching notification row by passing its own id.
     */
    private void createHuiswerkNotifyTable() {
        final SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE huiswerknotify "
                    + "( _id INTEGER PRIMARY KEY, " + "datumtijd INTEGER, "
                    + "gedaan INTEGER" + ");");

            database.setTransactionSuccessful();
        } catch (final SQLException e) {
            Log.e("Error creating table huiswerknotify", e.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * dag is the schedule day index from getScheduleDay, uur the period, begin and einde hhmm
     * times, and datum is 0 for a regular weekly lesson or a date for a one-off lesson; queries
     * below split the two kinds on datum = 0.
     */
    private void createRoosterlesTable() {
        final SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE roosterles "
                    + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "dag INTEGER, " + "uur INTEGER, " + "begin INTEGER, "
                    + "einde INTEGER, " + "vak_id INTEGER, " + "lokaal TEXT, "
                    + "datum INTEGER" + ");");

            database.setTransactionSuccessful();
        } catch (final SQLException e) {
            Log.e("Error creating table roosterles", e.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Queries the calendars table once to detect which provider schema is present; if any column
     * is named _sync_account_type, all four column-name fields switch to the older names and event
     * colour is disabled.
     */
    private void initCalendarColumns2(){

        final ContentResolver cr = context.getContentResolver();
        final Uri uri = Uri.parse(getCalendarUriBase() + "/calendars");

        Cursor mCursor = null;
        try {
            mCursor = cr.query(uri, null, null, null, null);
        }
        catch(Exception e)
        {
            Log.e("alsavia.flexr Calendar initCalendarColumns() query Exception", e.toString());
        }
        // A null cursor or zero rows leaves the column names unchanged, so the newer schema is
        // assumed.
        if (mCursor!=null){
            if (mCursor.getCount() > 0) {
                // Only the cursor's column names are read; the row data is not used.
                mCursor.moveToFirst();

                // older calendar providers use the _sync_account columns
                for (int i = 0; i < mCursor.getColumnCount(); ++i) {
                    if (mCursor.getColumnName(i).compareToIgnoreCase("_sync_account_type") == 0) {
                        accountNameColumn = "_sync_account";
                        accountTypeColumn = "_sync_account_type";
                        displayNameColumn = "displayName";
                        eventColorColumn = "";
                        break;
                    }
                }
                mCursor.close();
            }
            else
            {
                Log.e("----------------> HuisWerk CALENDAR = ", "NO Calendar found on device");
                mCursor.close();
            }
        }
        else
        {
            Log.e("----------------> HuisWerk CALENDAR = ", "NO Calendar found on device");
        }

        Log.e("----------------> HuisWerk CALENDAR Calendar account_name column = ", " " + accountNameColumn);
        Log.e("----------------> HuisWerk CALENDAR Calendar account_type column = ", " " + accountTypeColumn);
        Log.e("----------------> HuisWerk CALENDAR Calendar displayName column = ", " " + displayNameColumn);

    }

    /**
     * Returns the cached calendar id, or resolves it: it first detects provider columns, then
     * either finds the preferred Google calendar or takes the id, account and suffix stored in
     * preferences. The result is cached in the static field; a -1 result is looked up again on the
     * next call.
     */
    private int getCalendarId() {
        int id = -1;

        if (HuiswerkDatabase.calendarId != -1){
            id = HuiswerkDatabase.calendarId ;
        }
        else{
            initCalendarColumns2();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final String calendarid = prefs.
                    getString("HW_PREF_CALENDARSELECT", "xxxx");  // xxxx = use the preferred google calendar
            final String storedaccount = prefs.
                    getString("HW_PREF_CALENDARACCOUNT", "");
            final String storedsuffix = prefs.getString("HW_PREF_CALENDAR_SUFFIX", "");

            // The default xxxx, when no calendar has been chosen, selects the first Google
            // account's own calendar and derives the suffix from that account.
            if (calendarid.compareTo("xxxx") == 0){
                HuiswerkDatabase.calendarId  = getPreferredCalendarId();
                accountName = getPreferredAccountName();
                // An account name containing an at sign keeps the part before it as the title
                // suffix, so user@host gives user; names without one are used whole.
                if (accountName.indexOf("@")!=-1){
                    calendarSuffix = accountName.substring(0, accountName.indexOf("@"));
                }
                else
                {
                    calendarSuffix = accountName;
                }
            }
            else{
                // A chosen calendar uses the id, account name and suffix saved with that choice.
                HuiswerkDatabase.calendarId = Integer.parseInt(calendarid);
                accountName = storedaccount;
                calendarSuffix = storedsuffix;
            }
            Log.e("----------------> HuisWerk CALENDAR Google Used account name = ", " " + accountName);
            Log.e("----------------> HuisWerk CALENDAR Google Used calendar id = ", String.format(Locale.US, " %d", HuiswerkDatabase.calendarId));
            id = HuiswerkDatabase.calendarId;
        }

        return id;
    }

    private String getCalendarUriBase() {
        String calendarUriBase = null;

        if (HuiswerkDatabase.calendarUriBase.length()>0){
            calendarUriBase = HuiswerkDatabase.calendarUriBase;
        }
        else{
            Uri calendars = Uri.parse("content://calendar/calendars");
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                final Cursor managedCursor = contentResolver.query(calendars, null, null, null, null);
                if (managedCursor != null) {
                    managedCursor.close();
                    calendarUriBase = "content://calendar";
                    HuiswerkDatabase.calendarUriBase = calendarUriBase;
                }
                else
                {
                    calendars = Uri.parse("content://com.android.calendar/calendars");
                    final Cursor managedCursor2 = contentResolver.query(calendars, null, null, null, null);
                    if (managedCursor2 != null) {
                        managedCursor2.close();
                        calendarUriBase = "content://com.android.calendar";
                        HuiswerkDatabase.calendarUriBase = calendarUriBase;
                    }
                }
            } catch (Exception e) {
                // no calendar provider available
            }
        }

        return calendarUriBase ;
    }

    /**
     * Deletes all grades of one subject; the subject id is formatted as a quoted integer, which
     * SQLite compares as a number against the integer vak_id column.
     */
    public void deleteVakinfoCijfers(final long vakId) {
        final String deleteCijfers = String.format(Locale.US,
                "DELETE FROM cijfers WHERE vak_id = '%d' ", vakId);

        try {
            getWritableDatabase().execSQL(deleteCijfers);
        } catch (final SQLException e) {
            Log.e("Error deleting cijfers for a vak", e.toString());
        }
    }

    /**
     * Deletes a single grade row by id; no other table references it.
     */
    public void deleteCijfer(final long rowId) {
        final String deleteCijfer = String.format(Locale.US, "DELETE FROM cijfers "
                + "WHERE _id = '%d' ", rowId);

        try {
            getWritableDatabase().execSQL(deleteCijfer);
        } catch (final SQLException e) {
            Log.e("Error deleteing cijfer", e.toString());
        }
    }

    /**
     * Counts homework (toets = 0) that is not done (klaar = 0) on one encoded date; returns 0 when
     * the cursor has no row.
     */
    public int countUndoneHomeworkForDate(final int datum) {
        int returnValue = 0;

        final String countquery = String.format(Locale.US,
                "SELECT count(*) FROM huiswerk WHERE klaar = 0 "
                        + "AND toets = 0 AND datum = %d", datum);
        final Cursor countcursor = getReadableDatabase().rawQuery(countquery, null);
        if (countcursor.getCount() > 0) {
            countcursor.moveToFirst();
            returnValue = countcursor.getInt(0);
        }
        // deactivate releases the cursor's data before close; both are called so nothing stays
        // open after the count is read.
        countcursor.deactivate();
        countcursor.close();
        return returnValue;
    }

    /**
     * Returns the zero-based plan row of a rotating timetable for the given date, or -1 when there
     * is none. The active timetable must have type 1, 3, 4 or 5, a non-empty order text, and a
     * date range containing the day; the number of weeks since the start date, minus holiday weeks
     * unless holidays are ignored, picks a character of the order text.
     */
    public int getRotationIndex(final Context context, final Calendar currentDate) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int numDays = prefs.getInt("HW_PREF_NUMDAYS", 5);
        // Refreshes the shared first-day-of-week from preferences on every call, so a changed
        // setting takes effect without restarting.
        firstDayOfWeek = prefs.getInt("HW_PREF_FSDOW", 2);

        int firstDate = 0;
        int lastDate = 0;
        String volgorde = null;
        int timetableType = 0;
        boolean ignoreHolidays = false;

        // When the active timetable row does not exist the defaults stay in place: type 0 returns
        // -1 just below.
        final RoosterCursor roosterCursor = getRoosternaam(TimeUtils.getTimetableId(context));
        if (roosterCursor.getCount() > 0) {
            firstDate = roosterCursor.getStartDate();
            lastDate = roosterCursor.getEndDate();
            volgorde = roosterCursor.getOrderText();
            timetableType = roosterCursor.getTimetableType();
            ignoreHolidays = roosterCursor.getIgnoreHolidays() > 0;
        }
        roosterCursor.close();

        if ((timetableType != 1) && (timetableType != 3) && (timetableType != 4)
                && (timetableType != 5))
        {
            return -1;
        }

        if (volgorde.length() == 0) {
            return -1;
        }

        // Encodes today the same way as stored dates: zero-based month index 2 and day 14 add 214
        // to year*10000, so the range checks below are plain integer comparisons.
        final int cday = currentDate.get(Calendar.DAY_OF_MONTH);
        final int cmonth = currentDate.get(Calendar.MONTH);
        final int cyear = currentDate.get(Calendar.YEAR) * 10000;
        final int cdate = cyear + cmonth * 100 + cday;

        // geen rooster als het voor de started datum is
        if (cdate < firstDate) {
            return -1;
        }

        // geen rooster als het na de eind datum is
        if (cdate > lastDate) {
            return -1;
        }

        // Works on a copy so the caller's Calendar is not moved; steps back one day at a time
        // until the configured first weekday, so the week number below is that of the week's first
        // day.
        final Calendar calcalendar3 = (Calendar) (currentDate.clone());
        if (firstDayOfWeek == 0) {
            firstDayOfWeek = 2;
        }
        while (true) {
            final long weekdag = calcalendar3.get(Calendar.DAY_OF_WEEK);
            if (weekdag == firstDayOfWeek) {
                break;
            }
            calcalendar3.add(Calendar.DATE, -1);
        }

        // If the first day was Monday and the date is a Thursday, the loop stepped back three days
        // and this is the week number of that Monday.
        final int currentweek = calcalendar3.get(Calendar.WEEK_OF_YEAR);

        int beginweek = 0;
        int cmonth2 = 0;

        // Converts the timetable's first date back to a Calendar; with a first date of 0 it stays
        // at the current time.
        final Calendar calcalendar2 = Calendar.getInstance();
        if (firstDate > 0) {
            final int cyear2 = firstDate / 10000;
            cmonth2 = (firstDate % 10000) / 100;
            final int cday2 = firstDate % 100;
            calcalendar2.set(Calendar.YEAR, cyear2);
            calcalendar2.set(Calendar.MONTH, cmonth2);
            calcalendar2.set(Calendar.DAY_OF_MONTH, cday2);
        }

        beginweek = calcalendar2.get(Calendar.WEEK_OF_YEAR);
        cmonth2 = calcalendar2.get(Calendar.MONTH);
        // A January date can report week 52 when it belongs to the last week of the previous year;
        // that week is counted as 0 so the same-year subtraction below starts at zero.
        if ((beginweek == 52) && (cmonth2 == 0)) {
            beginweek = 0;
        }

        final int result;
        // Across years the count is the weeks left in the start year, plus every full year
        // between, plus the current week number; a date in an earlier year than the start returns
        // -1.
        if (currentDate.get(Calendar.YEAR) != (firstDate / 10000)) {
            if (currentDate.get(Calendar.YEAR) <= (firstDate / 10000)) {
                return -1;
            }
            final Calendar calcalendar4 = Calendar.getInstance();
            calcalendar4.set(Calendar.YEAR, (firstDate / 10000));
            // getActualMaximum gives the number of weeks in that year, 52 or 53, so week counts
            // stay correct across years with 53 weeks.
            final int aantal = calcalendar4.getActualMaximum(Calendar.WEEK_OF_YEAR);
            int aantal2 = aantal - beginweek;

            for (int i = (firstDate / 10000) + 1; i < currentDate.get(Calendar.YEAR); ++i) {
                calcalendar4.set(Calendar.YEAR, i);
                aantal2 += calcalendar4.getActualMaximum(Calendar.WEEK_OF_YEAR);
            }

            aantal2 += currentweek;

            result = aantal2;
        } else {
            // Same year: with the first date in week 36 and today in week 38 the result is 2.
            result = currentweek - beginweek;
        }

        int holidayWeeks = 0;

        // Holiday weeks are subtracted so the rotation pauses during holidays; the timetable's
        // ignore-holidays flag skips this and lets the rotation continue through them.
        if (!ignoreHolidays) {
            holidayWeeks = HolidayChecker.countHolidayWeeks(currentDate, firstDate, firstDayOfWeek,
                    numDays);
        }

        // The week count wraps around the order text; with order 121212 and 9 weeks minus 2
        // holiday weeks, 7 % 6 = 1 selects the character 2. A negative difference gives a negative
        // remainder, which falls to the -1 branch.
        final int vlgorderidx = (result - holidayWeeks) % volgorde.length();
        if (vlgorderidx >= 0 && vlgorderidx < volgorde.length()) {
            // Digit characters become zero-based rows: the character 2 gives row 1, and the
            // character 0 gives -1 here, which is mapped to row 9.
            int planRow = volgorde.charAt(vlgorderidx) - '0' - 1;
            if (planRow == -1) {
                planRow = 9; // '0' selects the tenth row
            }
            return planRow;
        } else {
            return -1;
        }
    }

    /**
     * Holiday cursor for the one holiday starting on the given encoded date; empty when none
     * starts then.
     */
    public HolidayCursor getVakantie(final long datumBegin) {

        final String query = "SELECT datumbegin, datumeinde, naam FROM vakantie WHERE datumbegin = "
                + datumBegin;

        final HolidayCursor result = (HolidayCursor) getReadableDatabase()
                .rawQueryWithFactory(new HolidayCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Lists all subjects with the ORDER BY column taken from the enum's toString, so the sort key
     * is limited to that enum's values.
     */
    public SubjectCursor3 getSubjects(final SubjectColumns sortBy) {

        final String query = "SELECT _id, naam, kort FROM vakken ORDER BY " + sortBy.toString();

        final SubjectCursor3 result = (SubjectCursor3) getReadableDatabase()
                .rawQueryWithFactory(new SubjectCursor3Factory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Inner join with vakken: homework whose vak_id has no subject row is left out of the result.
     */
    public HomeworkCursor getHomework(final HomeworkColumns sortBy) {

        final String query = "SELECT huiswerk._id as _id, vak_id, naam, kort, "
                + "hoofdstuk, pagina, omschrijving, klaar, toets, datum, eventid "
                + "FROM huiswerk, vakken "
                + "WHERE vak_id = vakken._id ORDER BY "
                + sortBy.toString();

        final HomeworkCursor result = (HomeworkCursor) getReadableDatabase()
                .rawQueryWithFactory(new HomeworkCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Reads only id, subject and done flag from huiswerk without the subject join, ordered by the
     * given enum value.
     */
    public HomeworkStatusCursor getHomeworkStatus(HomeworkStatusOrder order) {
        final String query = "SELECT huiswerk._id as _id, vak_id, klaar FROM huiswerk ORDER BY "
                + order.toString();

        final HomeworkStatusCursor result = (HomeworkStatusCursor) getReadableDatabase()
                .rawQueryWithFactory(new HomeworkStatusCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * All notification rows ordered by their stored time, earliest first.
     */
    public HomeworkCursor3 getHomeworkNotifications() {
        final String query = "SELECT _id, datumtijd, gedaan FROM huiswerknotify ORDER BY datumtijd";
        final HomeworkCursor3 result = (HomeworkCursor3) getReadableDatabase()
                .rawQueryWithFactory(new HomeworkCursor3Factory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Tests (toets = 1) on one date joined with their subject names; passing done false also drops
     * tests already marked done.
     */
    public RowCursor18 getTestsForDate(long datum, final boolean done) {
        String query = "SELECT huiswerk._id as _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar, toets, datum"
                + " FROM huiswerk, vakken WHERE vak_id = vakken._id AND toets = 1 AND datum = " + datum;

        if (done == false) {
            query += " AND klaar = 0";
        }

        RowCursor18 result = (RowCursor18)getReadableDatabase().
                rawQueryWithFactory(new RowCursor18Factory((byte) 0), query, null, null);
        result.moveToFirst();
        return(result);
    }

    /**
     * Both homework and tests for one subject on one date, with no filter on the done flag.
     */
    public ExamCursor getHomeworkForDateAndSubject(final long date, final long vakid) {

        final String query = String
                .format(Locale.US,
                        "SELECT huiswerk._id as _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving,"
                                + " klaar, toets, datum FROM huiswerk, vakken WHERE"
                                + " vak_id = vakken._id AND datum = %d AND vak_id = %d ",
                        date, vakid);
        final ExamCursor result = (ExamCursor) getReadableDatabase()
                .rawQueryWithFactory(new ExamCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Sets the active flag of one timetable row; it does not clear other rows, so callers that
     * want a single active timetable must reset the others.
     */
    public void setRoosternaamActive(final long rowId, final int active) {
        final String activate = String.format(Locale.US,
                "UPDATE roosternaam SET active = '%d' WHERE _id = '%d' ", active, rowId);
        try {
            getWritableDatabase().execSQL(activate);
        } catch (final SQLException e) {
            Log.e("Error activating roosternaam", e.toString());
        }
    }

    /**
     * Inserts a notification row with an explicit id; a second insert for the same id fails on the
     * primary key and is only logged, so callers use updateHomeworkNotify for existing rows.
     */
    public void insertHomeworkNotify(final long rowId, final long datumTijd, final long gedaan) {
        final String insertNotify = String.format(Locale.US,
                "INSERT INTO huiswerknotify (_id, datumtijd, gedaan) VALUES ( %d, %d, %d)",
                rowId, datumTijd, gedaan);
        try {
            getWritableDatabase().execSQL(insertNotify);
        } catch (final SQLException e) {
            Log.e("Error writing new huiswerknotify", e.toString());
        }
    }

    /**
     * The id is NULL so SQLite assigns the next id; a datum of 0 stores a regular weekly lesson
     * and any other value a lesson for that one date.
     */
    public void insertRoosterles(final long roosterid, final long dag, final long uur, final long begin,
                                 final long einde, final long vakId, final String lokaal, final long datum,
                                 final String leraar, final String email, final String tel) {
        final String insertRoosterles = String
                .format(Locale.US,
                        "INSERT INTO roosterles (_id, roosterid, dag, uur, begin,"
                                + " einde, vak_id, lokaal, datum, leraar, email, phone) VALUES ("
                                + "             NULL, '%d','%d','%d','%d','%d','%d', %s, '%d', %s, %s, %s)",
                        roosterid, dag, uur, begin, einde, vakId,
                        DatabaseUtils.sqlEscapeString(lokaal), datum,
                        DatabaseUtils.sqlEscapeString(leraar),
                        DatabaseUtils.sqlEscapeString(email),
                        DatabaseUtils.sqlEscapeString(tel));

        try {
            getWritableDatabase().execSQL(insertRoosterles);
        } catch (final SQLException e) {
            Log.e("Error writing new rooster", e.toString());
        }
    }

    /**
     * Adds a holiday; a second holiday with the same start date fails on the primary key and is
     * only logged.
     */
    public void insertVakantie(final long datumbegin, final long datumeinde,
                               final String naam) {
        final String vakantie = String.format(Locale.US, "INSERT INTO vakantie "
                        + "(datumbegin, datumeinde, naam) " + "VALUES ( %d, %d, %s)",
                datumbegin, datumeinde, DatabaseUtils.sqlEscapeString(naam));
        try {
            getWritableDatabase().execSQL(vakantie);
        } catch (final SQLException e) {
            Log.e("Error writing new vakantie", e.toString());
        }

    }

    /**
     * Rewrites all fields of one grade by id; grade and factor are integers here, so any scaling
     * of decimal grades is up to the caller.
     */
    public void updateCijfer(final long rowId, final long vakId, final String description, final long datum,
                             final long cijfer, final long factor) {
        final String updateCijfer = String.format(Locale.US,
                "UPDATE cijfers SET vak_id = '%d',  description = %s,  datum = '%d',  cijfer = '%d',  factor = '%d' WHERE _id = '%d' ",
                vakId, DatabaseUtils.sqlEscapeString(description), datum, cijfer, factor, rowId);
        try {
            getWritableDatabase().execSQL(updateCijfer);
        } catch (final SQLException e) {
            Log.e("Error updating cijfer", e.toString());
        }
    }

    /**
     * Creates the info row for a subject, keyed by the subject id; a duplicate id fails on the
     * primary key and is only logged.
     */
    public void insertVakinfo(final long rowId, final long kleur, final String leraar, final String tel,
                              final String email) {
        final String insertVakinfo = String.format(Locale.US,
                "INSERT INTO vakinfonew (_id, kleur, leraar, phone, email) VALUES ( '%d',  '%d',  %s,  %s,  %s)",
                rowId, kleur, DatabaseUtils.sqlEscapeString(leraar), DatabaseUtils.sqlEscapeString(tel),
                DatabaseUtils.sqlEscapeString(email));
        try {
            getWritableDatabase().execSQL(insertVakinfo);
        } catch (final SQLException e) {
            Log.e("Error writing new vakinfo", e.toString());
        }
    }

    /**
     * Updates a homework row and keeps its calendar event in step with the sync settings: when
     * sync is on for this kind (test or homework) the event is saved or updated, and when it is
     * off any linked event is deleted and the link cleared. The done flag is not changed here;
     * updateHomeworkDone does that.
     */
    public void updateHomework(final long rowId, final long vakId, final String hoofdStuk, final String pagina,
                               final String omschrijving, final long doneFlag, final long toetsFlag,
                               final long datum) {
        long eventId = -1;
        // The current event id is read first so an existing event is updated instead of
        // duplicated; a missing row or subject (count not 1) means -1, which creates a new event.
        final HomeworkCursor2 mCursor = getHomeworkById(rowId);
        if (mCursor.getCount() == 1) {
            eventId = mCursor.getEventId();
        }
        mCursor.close();

        // With calendar sync switched off entirely, the stored event id is left as it is and
        // written back unchanged below.
        if (TimeUtils.isGoogleSyncEnabled(context)) {
            if (toetsFlag != 0L) {
                if (TimeUtils.isExamSyncEnabled(context)) {
                    eventId = syncCalendarEvent(eventId, vakId, hoofdStuk, pagina, omschrijving, doneFlag,
                            toetsFlag, datum);
                } else if (eventId != -1) {
                    deleteCalendarEvent(eventId);
                    clearHomeworkEventId(rowId, -1);
                    eventId = -1;
                }
            } else if (TimeUtils.isHomeworkSyncEnabled(context)) {
                eventId = syncCalendarEvent(eventId, vakId, hoofdStuk, pagina, omschrijving, doneFlag,
                        toetsFlag, datum);
            } else if (eventId != -1) {
                deleteCalendarEvent(eventId);
                clearHomeworkEventId(rowId, -1);
                eventId = -1;
            }
        }

        // The final eventid value carries whatever the sync branch produced: a new id, the old id,
        // or -1 after removal.
        final String updateHuiswerk = String.format(Locale.US,
                "UPDATE huiswerk SET vak_id = '%d', hoofdstuk = %s,  pagina = %s,  omschrijving = %s,  toets = '%d',  datum = '%d',  eventid = '%d' WHERE _id = '%d' ",
                vakId, DatabaseUtils.sqlEscapeString(hoofdStuk), DatabaseUtils.sqlEscapeString(pagina),
                DatabaseUtils.sqlEscapeString(omschrijving), toetsFlag, datum, eventId, rowId);
        try {
            getWritableDatabase().execSQL(updateHuiswerk);
        } catch (final SQLException e) {
            Log.e("Error writing new huiswerk", e.toString());
        }
    }

    /**
     * Stores the photo path for a homework row, keyed by the homework id; deleteHomework uses this
     * path to delete the file.
     */
    public void insertHomeworkPhoto(final long rowId, final String foto) {
        final String insertHuiswerkfoto = String.format(Locale.US,
                "INSERT INTO huiswerkfoto (_id, foto) VALUES ( '%d', %s)", rowId,
                DatabaseUtils.sqlEscapeString(foto));
        try {
            getWritableDatabase().execSQL(insertHuiswerkfoto);
        } catch (final SQLException e) {
            Log.e("Error writing new huiswerkfoto", e.toString());
        }
    }

    /**
     * Rewrites every field of one timetable row; volgorde is the digit string getRotationIndex
     * reads, and dagenroterend the cycle length getScheduleDay uses for type 2.
     */
    public void updateRooster(final long rowId, final String naam,
                                  final int roosterstart, final int roostereinde, final int roostertype, final String volgorde,
                                  final int negeervakantie, final int dagenroterend, final int active) {
        final String updateRoosternaam = String.format(Locale.US, "UPDATE roosternaam SET "
                        + " naam = %s, "
                        + " roosterbegin = '%d', "
                        + " roostereinde = '%d', "
                        + " type = '%d', "
                        + " volgorde = %s, "
                        + " negeervakantie = '%d', "
                        + " dagenroterend = '%d', "
                        + " active = '%d' "
                        + "WHERE _id = '%d' ", DatabaseUtils.sqlEscapeString(naam),
                roosterstart, roostereinde, roostertype, DatabaseUtils
                        .sqlEscapeString(volgorde), negeervakantie,
                dagenroterend, active, rowId);

        try {
            getWritableDatabase().execSQL(updateRoosternaam);
        } catch (final SQLException e) {
            Log.e("Error updating roosternaam", e.toString());
        }

    }

    /**
     * The id is NULL so the autoincrement key assigns it; the grade and factor are whole numbers.
     */
    public void insertCijfer(final long vakId, final String description, final long datum, final long cijfer,
                             final long factor) {
        final String insertCijfer = String.format(Locale.US,
                "INSERT INTO cijfers (_id, vak_id, description, datum, cijfer, factor) VALUES (               NULL, '%d',   %s,    %d,     %d,    '%d')",
                vakId, DatabaseUtils.sqlEscapeString(description), datum, cijfer, factor);
        try {
            getWritableDatabase().execSQL(insertCijfer);
        } catch (final SQLException e) {
            Log.e("Error writing new cijfer", e.toString());
        }
    }

    /**
     * Renames a subject by id; homework and lessons reference it by id, so they pick up the new
     * name through their joins.
     */
    public void updateSubject(final long rowId, final String naam, final String kort) {
        final String updateSubject = String.format(Locale.US,
                "UPDATE vakken SET naam = %s,  kort = %s WHERE _id = '%d' ",
                DatabaseUtils.sqlEscapeString(naam), DatabaseUtils.sqlEscapeString(kort), rowId);
        try {
            getWritableDatabase().execSQL(updateSubject);
        } catch (final SQLException e) {
            Log.e("Error writing new vak", e.toString());
        }
    }

    /**
     * Inserts a homework or test row, creating a calendar event first when sync applies so its id
     * can be stored in eventid. The klaar column is written as 0 whatever doneFlag says, so new
     * items start as not done.
     */
    public void insertHomework(final long vakId, final String hoofdStuk, final String pagina,
                               final String omschrijving, final long doneFlag, final long toetsFlag,
                               final long datum) {
        long eventId = -1;
        // A subject id of -99 skips the calendar entirely and leaves eventid at -1.
        if (vakId != -99L && TimeUtils.isGoogleSyncEnabled(context)) {
            if (toetsFlag != 0L) {
                if (TimeUtils.isExamSyncEnabled(context)) {
                    eventId = insertCalendarEvent(vakId, hoofdStuk, pagina, omschrijving, doneFlag, toetsFlag, datum);
                }
            } else if (TimeUtils.isHomeworkSyncEnabled(context)) {
                eventId = insertCalendarEvent(vakId, hoofdStuk, pagina, omschrijving, doneFlag, toetsFlag, datum);
            }
        }

        // Rows not synced keep eventid -1, the same value the column defaults to.
        final String insertHuiswerk = String.format(Locale.US,
                "INSERT INTO huiswerk (_id, vak_id, hoofdstuk, pagina, omschrijving, klaar, toets, datum, eventid) VALUES (               NULL, '%d',   %s,    %s,     %s,    '%d',    '%d',   '%d', '%d')",
                vakId, DatabaseUtils.sqlEscapeString(hoofdStuk), DatabaseUtils.sqlEscapeString(pagina),
                DatabaseUtils.sqlEscapeString(omschrijving), 0L, toetsFlag, datum, eventId);
        try {
            getWritableDatabase().execSQL(insertHuiswerk);
        } catch (final SQLException e) {
            Log.e("Error writing new job", e.toString());
        }
    }

    /**
     * Loads the first-day-of-week preference once per process, the same work the normal
     * constructor does; getScheduleDay calls it so the helper made without that step still has the
     * value.
     */
    public void initCalendarIfNeeded(final Context context){
        if (!initDone) {
            HuiswerkDatabase.loadFirstDayOfWeek(context);
            initDone = true;
        }
    }

    /**
     * Copies the database file byte for byte to the given path. The path is taken from an open
     * database and then close() shuts the helper's connection so no open handle is writing to the
     * file during the copy; the next database call reopens it.
     */
    public void backupDatabase(final String toFn)
            throws IOException {
        //Open your local db as the input stream
        final String inFileName =   getReadableDatabase().getPath();
        close();

        Log.e("==================backupDataBase  ", inFileName);

        final InputStream myInput = new FileInputStream(inFileName);

        // Open the empty db as the output stream
        final OutputStream myOutput = new FileOutputStream(toFn);

        // Transfer bytes from the inputfile to the outputfile
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
        // actually read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Inserts a timetable row; its id comes from the autoincrement key and is not returned, so
     * callers find it again through getRoosternamen.
     */
    public void createRooster(final String naam, final int roosterstart, final int roostereinde,
                                  final int roostertype, final String volgorde, final int negeervakantie,
                                  final int dagenroterend, final int active) {
        final String insertRooster = String.format(Locale.US,
                "INSERT INTO roosternaam (_id, naam, roosterbegin, roostereinde, type, volgorde, negeervakantie, dagenroterend, active) VALUES (             NULL, %s,'%d','%d','%d',%s,'%d','%d','%d')",
                DatabaseUtils.sqlEscapeString(naam), roosterstart, roostereinde, roostertype,
                DatabaseUtils.sqlEscapeString(volgorde),
                negeervakantie, dagenroterend, active);
        try {
            getWritableDatabase().execSQL(insertRooster);
        } catch (final SQLException e) {
            Log.e("Error writing new roosternaam", e.toString());
        }
    }

    /**
     * Inserts a subject with an autoincrement id; a subject info row is not created here.
     */
    public void insertSubject(final String naam, final String kort) {
        final String insertSubject = String.format(Locale.US,
                "INSERT INTO vakken (_id, naam, kort) VALUES (          NULL, %s,  %s)",
                DatabaseUtils.sqlEscapeString(naam), DatabaseUtils.sqlEscapeString(kort));
        try {
            getWritableDatabase().execSQL(insertSubject);
        } catch (final SQLException e) {
            Log.e("Error writing new vak", e.toString());
        }
    }

    /**
     * Counts tests (toets = 1) not yet done on one encoded date.
     */
    public int countOpenTestsForDate(final int datum) {
        int returnValue = 0;

        final String countquery = String.format(Locale.US,
                "SELECT count(*) FROM huiswerk WHERE klaar = 0 AND toets = 1 AND datum = %d",
                datum);
        final Cursor countcursor = getReadableDatabase().rawQuery(countquery, null);
        if (countcursor.getCount() > 0) {
            countcursor.moveToFirst();
            returnValue = countcursor.getInt(0);
        }
        countcursor.deactivate();
        countcursor.close();
        return returnValue;
    }

    /**
     * Maps a date to the schedule day index stored in roosterles.dag for the active timetable, or
     * 0 when there are no lessons. Type 0 uses the weekday itself, types 1, 3, 4 and 5 add seven
     * per rotation plan row, and type 2 counts school days since the start date modulo the cycle
     * length; dates outside the timetable's range give 0.
     */
    public long getScheduleDay(final Context ctx, final Calendar currentDate) {

        long lesdag = 0;

        // Calendar.DAY_OF_WEEK, 1 for Sunday up to 7 for Saturday.
        final long cweekdag = currentDate.get(Calendar.DAY_OF_WEEK);

        // Ensures the first day of week is loaded before getRotationIndex is reached through this
        // path.
        initCalendarIfNeeded(ctx);

        int firstDate = 0;
        int lastDate = 0;
        int timetableType = 0 ;
        int dagenroterend = 0;
        final RoosterCursor roosterCursor = getRoosternaam(TimeUtils.getTimetableId(ctx));
        if (roosterCursor.getCount() > 0) {
            firstDate = roosterCursor.getStartDate();
            lastDate = roosterCursor.getEndDate();
            timetableType = roosterCursor.getTimetableType();
            dagenroterend = roosterCursor.getRotationDays();
        }
        roosterCursor.close();

        // Same encoding as the stored dates, so the range check is an integer comparison.
        final int cday = currentDate.get(Calendar.DAY_OF_MONTH);
        final int cmonth = currentDate.get(Calendar.MONTH);
        final int cyear = currentDate.get(Calendar.YEAR) * 10000;
        final int cdate = cyear + cmonth * 100 + cday;

        if (cdate < firstDate) {
            return 0;
        }

        if (cdate > lastDate) {
            return 0;
        }

        // Plain weekly timetable: the weekday number is the schedule day, and days TimeUtils does
        // not count as school days get 0.
        if ((timetableType == 0))
        {
            if (TimeUtils.isSchoolDay(ctx, cweekdag))
            {
                lesdag = cweekdag;
            } else {
                lesdag = 0;
            }
        } else if ((timetableType == 1) || (timetableType == 3) || (timetableType == 4)
                || (timetableType == 5))
        {
            if (!TimeUtils.isSchoolDay(ctx, cweekdag))
            {
                lesdag = 0;
            } else {
                // ------------------ rotating [ rotatie rooster ]
                final int planRow = getRotationIndex(ctx, currentDate);
                if (planRow < 0) {
                    lesdag = 0;
                } else {
                    // Each plan row owns seven consecutive indexes; plan row 1 on a Tuesday (3)
                    // gives 1*7 + 3 = 10, and plan row 0 gives the plain weekday.
                    lesdag = planRow * 7 + cweekdag;
                }
                // ------------------ rotating [ rotatie rooster ]
            }
        } else if ((timetableType == 2))
        {

            // ------------------------- navigeer rooster --------------------------------

            final long weekdag = currentDate.get(Calendar.DAY_OF_WEEK);
            // Type 2 counts weekdays only; Saturday and Sunday have no lessons.
            if ((weekdag == Calendar.SATURDAY) || (weekdag == Calendar.SUNDAY)) {
                lesdag = 0;
            } else {
                // number of days since the first date of the timetable
                int aantal_gev = 0;

                // Rebuilds the start date as a Calendar; if the first date is 0 it stays on today.
                final Calendar calcalendar2 = Calendar.getInstance();
                if (firstDate > 0) {
                    final int cyear2 = firstDate / 10000;
                    final int cmonth2 = (firstDate % 10000) / 100;
                    final int cday2 = firstDate % 100;
                    calcalendar2.set(Calendar.YEAR, cyear2);
                    calcalendar2.set(Calendar.MONTH, cmonth2);
                    calcalendar2.set(Calendar.DAY_OF_MONTH, cday2);
                }
                final int beginDayOfYear = calcalendar2.get(Calendar.DAY_OF_YEAR);

                final int day_of_week = calcalendar2.get(Calendar.DAY_OF_WEEK);

                // The count of days from the start date to today, both included, is built across
                // year boundaries the same way getRotationIndex counts weeks.
                final int currentyear = currentDate.get(Calendar.YEAR);
                if (currentyear != (firstDate / 10000)) {
                    if (currentyear <= (firstDate / 10000)) {
                        return 0;
                    }
                    final Calendar calcalendar4 = Calendar.getInstance();
                    calcalendar4.set(Calendar.YEAR, (firstDate / 10000));
                    // Days left in the start year including the start day, plus all days of each
                    // full year in between, plus today's day of year.
                    aantal_gev = calcalendar4.getActualMaximum(Calendar.DAY_OF_YEAR) - beginDayOfYear + 1;

                    for (int i = (firstDate / 10000) + 1; i < currentyear; ++i) {
                        calcalendar4.set(Calendar.YEAR, i);
                        aantal_gev += calcalendar4.getActualMaximum(Calendar.DAY_OF_YEAR);
                    }
                    aantal_gev += currentDate.get(Calendar.DAY_OF_YEAR);
                } else {
                    // Same year: a start on day 100 and today on day 104 gives 5 days; a start
                    // after today gives 0 or less and the method returns 0.
                    aantal_gev = currentDate.get(Calendar.DAY_OF_YEAR) - beginDayOfYear + 1;
                    if (aantal_gev <= 0) {
                        return 0;
                    }
                }

                int schooldagen = 0;

                // Corrects the count for a start that is not a Monday so the weekly formula below
                // fits. Example: a Wednesday start with today the next Monday counts 6 days;
                // removing 5 leaves 1 and adds the 3 school days Wednesday to Friday, so 4. A
                // Tuesday start needs no change: Tuesday to the next Friday is 11 days, 4 + 1*5 =
                // 9.
                switch (day_of_week) {
                    case Calendar.SUNDAY:
                        aantal_gev -= 1;
                        break;
                    case Calendar.WEDNESDAY:
                        if (aantal_gev > 3) {
                            aantal_gev -= 5;
                            schooldagen = 3;
                        }
                        break;
                    case Calendar.THURSDAY:
                        if (aantal_gev > 2) {
                            aantal_gev -= 4;
                            schooldagen = 2;
                        }
                        break;
                    case Calendar.FRIDAY:
                        if (aantal_gev > 1) {
                            aantal_gev -= 3;
                            schooldagen = 1;
                        }
                        break;
                    case Calendar.SATURDAY:
                        aantal_gev -= 2;
                        break;
                    default:
                        break;
                }

                // Each full week adds 5 school days and the remainder adds its days; 8 days from a
                // Monday give 8 % 7 + 1*5 = 6.
                if (aantal_gev > 0) {
                    schooldagen += aantal_gev % 7 + (aantal_gev / 7) * 5;
                }

                // Holiday days are removed so the cycle does not advance during holidays.
                final int lessIndex = schooldagen - HolidayChecker.countHolidayDays(currentDate, firstDate);

                // The cycle is numbered from 1: with 8 rotating days a school-day count of 16
                // gives remainder 0 and day 8, and 9 gives day 1. A count of 0 gives 0.
                final long rest = lessIndex % dagenroterend;
                lesdag = rest == 0 ? dagenroterend : rest;
                if (lessIndex == 0) {
                    lesdag = 0;
                }

                // ------------------------- navigeer rooster --------------------------------

            }

        } else {
            lesdag = 0;
        }

        return lesdag;

    }

    /**
     * Only one-off lessons (datum > 0) of the active timetable, ordered by date and then period.
     */
    public LessonCursor getRoosterlesForActiveTimetable() {
        final long roosternaamid = TimeUtils.getTimetableId(context);

        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND datum > 0 ORDER BY datum,uur",
                        roosternaamid);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * One-off lessons of one subject on one date in the active timetable, ordered by period;
     * saveCalendarEvent takes its times from the first row.
     */
    public LessonCursor getLessonsForDateAndSubject(final long datum, final long vakId) {
        final long roosternaamid = TimeUtils.getTimetableId(context);

        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND datum = %d AND vak_id = %d ORDER BY uur",
                        roosternaamid, datum, vakId);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * Homework (toets = 0) on one date joined with subject names; done false leaves out items
     * already marked done.
     */
    public ChildCursor getOpenHomeworkForDate(final long datum, final boolean done) {
        String query = "SELECT huiswerk._id as _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar, toets, datum"
                + " FROM huiswerk, vakken WHERE vak_id = vakken._id AND toets = 0 AND datum = " + datum;

        if (!done) {
            query += " AND klaar = 0";
        }

        final ChildCursor result = (ChildCursor) getReadableDatabase()
                .rawQueryWithFactory(new ChildCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Deletes the holiday that starts on the given encoded date.
     */
    public void deleteVakantie(final long datumBegin) {
        final String deleteVakantie = String.format(Locale.US,
                "DELETE FROM vakantie WHERE datumbegin = '%d' ", datumBegin);
        try {
            getWritableDatabase().execSQL(deleteVakantie);
        } catch (final SQLException e) {
            Log.e("Error deleteing vakantie", e.toString());
        }
    }

    /**
     * Changes time and done flag of an existing notification row; nothing happens if the row does
     * not exist.
     */
    public void updateHomeworkNotify(final long rowId, final long datumTijd, final long gedaan) {
        final String updateNotify = String.format(Locale.US,
                "UPDATE huiswerknotify SET datumtijd = %d,  gedaan = %d WHERE _id = %d ", datumTijd, gedaan,
                rowId);
        try {
            getWritableDatabase().execSQL(updateNotify);
        } catch (final SQLException e) {
            Log.e("Error updating huiswerknotify", e.toString());
        }
    }

    /**
     * Rewrites every field of one lesson by id; roosterid is not changed, so the lesson stays in
     * its timetable.
     */
    public void updateRoosterles(final long rowId, final long dag, final long uurNummer, final long begin,
                                 final long eind, final long vakId, final String lokaal, final long datum,
                                 final String leraar, final String email, final String tel) {
        final String updateRoosterles = String
                .format(Locale.US, "UPDATE roosterles SET "
                                + " dag = '%d', "
                                + " uur = '%d', "
                                + " begin = '%d', "
                                + " einde = '%d', "
                                + " vak_id = '%d', "
                                + " lokaal = %s, "
                                + " datum = '%d', "
                                + " leraar = %s, "
                                + " email = %s, "
                                + " phone = %s "
                                + "WHERE _id = '%d' ", dag, uurNummer, begin, eind, vakId,
                        DatabaseUtils.sqlEscapeString(lokaal), datum, DatabaseUtils.sqlEscapeString(leraar),
                        DatabaseUtils.sqlEscapeString(email), DatabaseUtils.sqlEscapeString(tel), rowId);

        try {
            getWritableDatabase().execSQL(updateRoosterles);
        } catch (final SQLException e) {
            Log.e("Error updating roosterles", e.toString());
        }

    }

    /**
     * The start date is the key and cannot be changed here; to move a holiday's start, delete it
     * and insert it again.
     */
    public void updateVakantie(final long datumbegin, final long datumeinde, final String naam) {
        final String updateVakantie = String.format(Locale.US, "UPDATE vakantie SET "
                        + "datumeinde = %d,  naam = %s WHERE datumbegin = %d ",
                datumeinde, DatabaseUtils.sqlEscapeString(naam), datumbegin);

        try {
            getWritableDatabase().execSQL(updateVakantie);
        } catch (final SQLException e) {
            Log.e("Error updating vakantie", e.toString());
        }
    }

    /**
     * Rewrites colour and contact fields of a subject's info row; an empty row count is not
     * detected.
     */
    public void updateVakinfo(final long rowId, final long kleur, final String leraar, final String tel,
                              final String email) {
        final String updateVakinfo = String.format(Locale.US, "UPDATE vakinfonew SET "
                        + "kleur = '%d', leraar = %s, phone = %s, email = %s "
                        + "WHERE _id = '%d' ", kleur,
                DatabaseUtils.sqlEscapeString(leraar), DatabaseUtils.sqlEscapeString(tel), DatabaseUtils.sqlEscapeString(email),
                rowId);
        try {
            getWritableDatabase().execSQL(updateVakinfo);
        } catch (final SQLException e) {
            Log.e("Error writing new vakinfo", e.toString());
        }
    }

    /**
     * Replaces the stored photo path; the old file is not deleted here.
     */
    public void updateHomeworkPhoto(final long rowId, final String foto) {
        final String updateHuiswerkfoto = String.format(Locale.US, "UPDATE huiswerkfoto SET "
                        + "foto = %s WHERE _id = '%d' ",
                DatabaseUtils.sqlEscapeString(foto), rowId);
        try {
            getWritableDatabase().execSQL(updateHuiswerkfoto);
        } catch (final SQLException e) {
            Log.e("Error writing new huiswerkfoto", e.toString());
        }
    }

    /**
     * Overwrites the database file with the given file after closing the helper's connection; the
     * next database call opens the restored file, and SQLiteOpenHelper runs onUpgrade there if its
     * schema version is lower than 7.
     */
    public void restoreDatabase(final String fromFn)
            throws IOException {
        final String outFileName = getReadableDatabase().getPath();
        close();

        final InputStream myInput = new FileInputStream(fromFn);
        final OutputStream myOutput = new FileOutputStream(outFileName);

        // Transfer bytes from the inputfile to the outputfile
        final byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Finds grades matching subject, date and description, used to find an existing grade with the
     * same three values.
     */
    public GradeCursor getCijfersForSubjectDateDescription(final long vakId, final long datum, final String description) {
        final String query = String.format(Locale.US,
                "SELECT _id, vak_id, description, datum, cijfer, factor FROM cijfers WHERE vak_id = %d AND datum = %d AND description = %s ",
                vakId, datum, DatabaseUtils.sqlEscapeString(description));
        final GradeCursor result = (GradeCursor) getReadableDatabase()
                .rawQueryWithFactory(new GradeCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Regular lessons of the active timetable, ordered by day and period.
     */
    public LessonCursor getLessonsForTimetable() {
        return getLessonsForTimetableDate(TimeUtils.getTimetableId(context));
    }

    /**
     * The dag argument is a schedule day index, the value kept in roosterles.dag. Only regular
     * lessons (datum = 0) are searched, earliest begin first.
     */
    public LessonCursor getLessonsForWeekdaySubject(final long dag, final long vakid) {
        // Ordering by begin lets the caller take the earliest lesson of that subject on that day.
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND dag = %d AND vak_id = %d AND datum = 0 ORDER BY begin",
                        TimeUtils.getTimetableId(context), dag, vakid);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * The regular lesson in one period of one schedule day for a given timetable; empty when the
     * slot is free.
     */
    public LessonCursor getLessonForWeekdayAndPeriod(final long rooster, final long dag, final long period) {
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND dag = %d AND uur = %d AND datum = 0 ",
                        rooster, dag, period);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * One row per date that has items of the given kind (toets 0 or 1), ordered by date; showDone
     * false only counts dates that still have items not done.
     */
    public GroupCursor getTestDates(final long toetsFlag, final boolean showDone) {

        String query = String.format(Locale.US, "SELECT _id, datum, toets FROM huiswerk WHERE toets = '%d' ",
                toetsFlag);

        if (!showDone) {
            query += " AND klaar = 0 ";
        }

        query += "GROUP BY datum ORDER BY datum";

        final GroupCursor result = (GroupCursor) getReadableDatabase()
                .rawQueryWithFactory(new GroupCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Deletes the notification row with the homework's id; deleteHomework calls it.
     */
    public void deleteHomeworkNotify(final long rowId) {
        final String deleteNotify = String.format(Locale.US,
                "DELETE FROM huiswerknotify WHERE _id = '%d' ", rowId);
        try {
            getWritableDatabase().execSQL(deleteNotify);
        } catch (final SQLException e) {
            Log.e("Error deleteing huiswerknotify", e.toString());
        }
    }

    /**
     * Compares the version code stored in relnotes with the installed app's version code and runs
     * each migration step whose threshold the stored code is below. A stored 0 (a fresh row) skips
     * every step, since each requires a value above 0, but still counts as an upgrade; it returns
     * true whenever the stored code was lower.
     */
    public boolean checkVersionUpgrade(final Context ctx) {
        final int relnotesVersion = getRelnotesVersion();
        int versionCode;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getApplicationInfo().packageName, 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info the version is 0, which is never above a stored code, so the
            // method just writes 0 back and reports no upgrade.
            versionCode = 0;
        }

        final boolean upgraded;
        // A stored code equal to or above the installed one is rewritten with the installed one,
        // so after a downgrade the stored code goes down too.
        if (relnotesVersion >= versionCode) {
            updateRelnotesVersion(versionCode);
            upgraded = false;
        } else {
            // Copies colours from the old vakinfo table into vakinfonew with empty contact fields,
            // one row per subject.
            if (relnotesVersion < 18 && relnotesVersion > 0) {
                createVakinfoNewTable();
                final String query = "SELECT _id, kleur FROM vakinfo ";
                final OldSubjectInfoCursor result = (OldSubjectInfoCursor) getReadableDatabase()
                        .rawQueryWithFactory(new OldSubjectInfoCursorFactory((byte) 0), query, null, null);

                result.moveToFirst();
                while (!result.isAfterLast()) {
                    insertVakinfo(result.getId(), result.getKleur(), "", "", "");
                    result.moveToNext();
                }
                result.close();
            }

            // Rewrites every vakinfonew row keeping only its colour, clearing teacher, phone and
            // email to empty strings.
            if (relnotesVersion < 24 && relnotesVersion > 0) {
                final String query = "SELECT _id, kleur, leraar, phone, email FROM vakinfonew ";
                final RowCursor4 result = (RowCursor4) getReadableDatabase()
                        .rawQueryWithFactory(new RowCursor4Factory((byte) 0), query, null, null);

                result.moveToFirst();
                while (!result.isAfterLast()) {
                    updateVakinfo(result.getId(), result.getKleur(), "", "", "");
                    result.moveToNext();
                }
                result.close();
            }

            // Resets the start screen preference to 0 and creates the photo table; commit writes
            // the preference synchronously before the SQL runs.
            if (relnotesVersion < 25 && relnotesVersion > 0) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putInt("HW_PREF_STARTSCHERM", 0);
                prefEditor.commit();

                final SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    database.execSQL("CREATE TABLE huiswerkfoto "
                            + "( _id INTEGER PRIMARY KEY, "
                            + "foto TEXT"
                            + ");");

                    database.setTransactionSuccessful();
                } catch (final SQLException e) {
                    Log.e("Error creating table huiswerkfoto", e.toString());
                } finally {
                    database.endTransaction();
                }
            }

            if (relnotesVersion < 28 && relnotesVersion > 0) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putInt("HW_PREF_TIMETABLETYPE", 0);
                prefEditor.commit();
            }

            // Moves lessons from the old rooster table into roosterles, taking begin and end times
            // from the lesuren period table, with roosterid -1 until a timetable row exists.
            if (relnotesVersion < 30 && relnotesVersion > 0) {
                createRoosterlesTable();

                String query = "SELECT _id, dag, uur, vak_id, lokaal, datum FROM rooster";
                final RoosterCursor2 result = (RoosterCursor2) getReadableDatabase()
                        .rawQueryWithFactory(new RowCursorFactory((byte) 0), query, null, null);

                result.moveToFirst();
                while (!result.isAfterLast()) {
                    // The period's start and stop come from lesuren; a missing period yields an
                    // empty cursor from getLesuur.
                    final CustomCursor lesuurCursor = getLesuur(result.getUur());
                    insertRoosterles(-1, result.getDag(), result.getUur(), lesuurCursor.getStartTime(),
                            lesuurCursor.getEndTime(), result.getVakId(), result.getLokaal(), result.getDatum(),
                            "", "", "");
                    lesuurCursor.close();

                    result.moveToNext();
                }
                result.close();
            }

            if (relnotesVersion < 32 && relnotesVersion > 0) {
                createLesurenTable();
            }

            if (relnotesVersion < 33 && relnotesVersion > 0) {
                createVakantieTable();
            }

            if (relnotesVersion < 46 && relnotesVersion > 0) {
                createHuiswerkNotifyTable();
            }

            // Replaces a stored first-day-of-week of 0 with 2 so the rotation code never starts
            // from day 0.
            if (relnotesVersion < 47 && relnotesVersion > 0) {
                final SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                final int fsdow = sharedPrefs.getInt("HW_PREF_FSDOW", 2);
                if (fsdow == 0) {
                    final SharedPreferences.Editor editor = sharedPrefs
                            .edit();
                    editor.putInt("HW_PREF_FSDOW", 2);
                    editor.commit();
                }
            }

            // Moves older rotation preferences to the newer keys: the first date is copied, and
            // the 0 or 1 order setting becomes an order string for getRotationIndex.
            if (relnotesVersion < 48 && relnotesVersion > 0) {
                final SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                final int timetableType = sharedPrefs.getInt("HW_PREF_TIMETABLETYPE", 0);
                final int firstDate = sharedPrefs.getInt("HW_PREF_ROTATEFIRSTDATE", 20110003);

                final SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("HW_PREF_TIMETABLEFIRSTDATE", firstDate);

                // 0 = x-y-x-y-x-y, 1 = y-x-y-x-y-x
                final int volgorde = sharedPrefs.getInt("HW_PREF_VOLGORDE", 0);
                String volgorde_string = "121212";
                if (volgorde == 1) {
                    volgorde_string = "212121";
                }
                editor.putString("HW_PREF_VOLGORDE_STRING", volgorde_string);

                if (timetableType == 1) {
                    editor.putInt("HW_PREF_TIMETABLEFIRSTDATE", 20110003);
                }

                editor.commit();
            }

            // creates missing tables and columns, among them the eventid link to the calendar app
            if (relnotesVersion < 107 && relnotesVersion > 0) {

                {
                    // Each CREATE and ALTER below runs in its own transaction, so a table or
                    // column that already exists fails only that statement and the later ones
                    // still run.
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.execSQL("CREATE TABLE vakinfo ( _id INTEGER PRIMARY KEY, kleur INTEGER, leraar TEXT, contact TEXT, lokaal);");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("Error creating table vakinfo", e.toString());
                    } finally {
                        database.endTransaction();
                    }
                }

                createVakinfoNewTable();
                createRoosterlesTable();

                {
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        // ALTER TABLE fails when the column already exists; the error is logged
                        // and the transaction rolled back, leaving the existing column.
                        database.execSQL("ALTER TABLE roosterles ADD COLUMN leraar TEXT DEFAULT '';");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column to roosterles", e.toString());
                    }
                    database.endTransaction();

                    database.beginTransaction();
                    try {
                        database.execSQL("ALTER TABLE roosterles ADD COLUMN email TEXT DEFAULT '';");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column to roosterles", e.toString());
                    }
                    database.endTransaction();

                    database.beginTransaction();
                    try {
                        database.execSQL("ALTER TABLE roosterles ADD COLUMN phone TEXT DEFAULT '';");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column to roosterles", e.toString());
                    }
                    database.endTransaction();
                }

                createHuiswerkNotifyTable();
                createVakantieTable();

                {
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.execSQL("CREATE TABLE cijfers " +
                                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "vak_id INTEGER, " +
                                "description TEXT, " +
                                "datum INTEGER, " +
                                "cijfer INTEGER, " +
                                "factor INTEGER );");

                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("Error creating table cijfers", e.toString());
                    } finally {
                        database.endTransaction();
                    }
                }

                {
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.execSQL("CREATE TABLE preferences " +
                                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "key TEXT, strvalue TEXT, " +
                                "ivalue INTEGER);");

                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error creating table preferences to huiswerk", e.toString());
                    }
                    database.endTransaction();
                }

                // add column to huiswerk to link to calendar app
                {
                    // New homework rows get -1 as eventid by default, the value every calendar
                    // method treats as no linked event.
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.execSQL("ALTER TABLE huiswerk " +
                                "ADD COLUMN eventid INTEGER DEFAULT -1;");

                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column eventid to huiswerk", e.toString());
                    }
                    database.endTransaction();
                }

                {
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        database.execSQL("CREATE TABLE roosternaam " +
                                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "naam TEXT, " +
                                "roosterbegin INTEGER, " +
                                "roostereinde INTEGER, " +
                                "type INTEGER, " +
                                "volgorde TEXT, " +
                                "negeervakantie INTEGER, " +
                                "dagenroterend INTEGER)");

                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("Error creating table roosternaam", e.toString());
                    } finally {
                        database.endTransaction();
                    }
                }

                {
                    final SQLiteDatabase database = getWritableDatabase();
                    database.beginTransaction();
                    try {
                        // Existing lessons get roosterid -1; the steps below attach them to the
                        // default timetable.
                        database.execSQL("ALTER TABLE roosterles ADD COLUMN roosterid INTEGER DEFAULT -1;");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column roosterid to roosterles", e.toString());
                    }
                    database.endTransaction();

                    database.beginTransaction();

                    try {
                        database.execSQL("ALTER TABLE roosternaam ADD COLUMN active INTEGER DEFAULT 0;");
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        Log.e("error adding column active to roosternaam", e.toString());
                    }
                    database.endTransaction();
                }

                // -------------------------------------------------------------------------
                // --------------- init a new default roosternaam based on current rooster preferences
                // -------------------------------------------------------------------------

                Log.e("alsavia.huiswerk Initialising roosternaam Table... ", " ");

                // The default timetable is looked up by its fixed name first so running this block
                // twice does not insert a second copy.
                int firstid = -1;
                final SQLiteDatabase database = getWritableDatabase();

                Cursor cursor = null;
                try {
                    final String query = String.format(Locale.US,
                            "SELECT _id FROM roosternaam WHERE naam = '%s' ", "2013-01x");
                    cursor = database.rawQuery(query, null);

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        firstid = cursor.getInt(0);
                    } else {
                        Log.e("Error roosternaam 2013-01x not found in table", "roosternaam");
                    }

                } catch (final SQLException e) {
                    Log.e("Error initialising new roosternaam", e.toString());
                } finally {
                    if (null != cursor) {
                        try {
                            cursor.close();
                        } catch (final SQLException e) {
                            Log.e("Error getting first id from roosternaam", e.toString());
                        }
                    }
                }

                // Builds the default timetable from the older rotation preferences so existing
                // settings carry over into a timetable row.
                if (firstid == -1) {
                    final int datumvanaf = 20130001;
                    final int datumtot = 20151131;

                    final SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    final int firstDate = sharedPrefs.getInt("HW_PREF_TIMETABLEFIRSTDATE", datumvanaf);
                    final int timetableType = sharedPrefs.getInt("HW_PREF_TIMETABLETYPE", 0);
                    final String volgorde = sharedPrefs.getString("HW_PREF_VOLGORDE_STRING",
                            "121212");
                    final boolean negeervakantie = sharedPrefs.getBoolean("HW_PREF_IGNORE_HOLIDAYS",
                            false);
                    final int dagenroterend = sharedPrefs.getInt("HW_PREF_NUMDAYSROTATING", 8);

                    Log.e("Adding roosternaam 2013-01x in table ", "roosternaam");

                    // The active column is not listed, so the new row takes its default 0.
                    final String createRooster = String.format(Locale.US, "INSERT INTO roosternaam "
                                    + "(_id, naam, roosterbegin, roostereinde, type, volgorde,"
                                    + " negeervakantie, dagenroterend) "
                                    + "VALUES (             NULL, %s, %d, %d, %d, %s, %d, %d)",
                            DatabaseUtils.sqlEscapeString("2013-01x"),
                            firstDate,
                            datumtot,
                            timetableType,
                            DatabaseUtils.sqlEscapeString(volgorde),
                            (negeervakantie ? 1 : 0),
                            dagenroterend);

                    try {
                        database.execSQL(createRooster);
                    } catch (final SQLException e) {
                        Log.e("Adding roosternaam 2013-01x in table roosternaam", e.toString());
                    }
                }

                // get first roosternaam
                Cursor cursor2 = null;
                // Reads the id back by name, since execSQL does not return the row id of the
                // insert.
                try {
                    final String query = String.format(Locale.US,
                            "SELECT _id FROM roosternaam WHERE naam = '%s' ", "2013-01x");
                    cursor2 = database.rawQuery(query, null);

                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        firstid = cursor2.getInt(0);
                    } else {
                        Log.e("Error adding records in table", "roosternaam");
                    }

                } catch (final SQLException e) {
                    Log.e("Error initialising table roosternaam", e.toString());
                } finally {
                    if (null != cursor2) {
                        try {
                            cursor2.close();
                        } catch (final SQLException e) {
                            Log.e("Error getting first id from roosternaam", e.toString());
                        }
                    }
                }

                // Attaches every lesson still at roosterid -1 to the default timetable, so lessons
                // from before timetables existed show up under it.
                if (firstid != -1) {
                    // link lessons without a rooster to the default rooster
                    Log.e("Adding orphin records in table ", "roosternaam");

                    final String updateRoosterles = String
                            .format(Locale.US,
                                    "UPDATE roosterles SET roosterid = '%d' where roosterid = '%d' ",
                                    firstid, -1);
                    try {
                        database.execSQL(updateRoosterles);
                    } catch (final SQLException e) {
                        Log.e("Error updating roosterles", e.toString());
                    }
                }

                // -------------------------------------------------------------------------
                // -------------- end init a new default roosternaam based on current rooster preferences
                // -------------------------------------------------------------------------

            }

            // Stores the installed version so these steps do not run again on the next start.
            if (relnotesVersion < versionCode) {
                updateRelnotesVersion(versionCode);
            }
            upgraded = true;
        }

        return upgraded;
    }

    /**
     * Returns the stored version code, inserting the row with _id 1 and relcode 0 when the table
     * is empty, so a fresh table reads 0. It closes the database at the end; the next
     * getReadableDatabase or getWritableDatabase call on this helper opens it again.
     */
    public int getRelnotesVersion() {
        int returnValue = 0;
        final SQLiteDatabase database = getReadableDatabase();

        final String query = "SELECT _id, relcode FROM relnotes ";
        final RelnotesCursor result = (RelnotesCursor) database.rawQueryWithFactory(
                new RelnotesCursorFactory((byte) 0), query, null, null);

        // recreate the row if it does not exist
        final int relnotesRows = result.getCount();
        result.close();
        // The count is read before closing the first cursor so the insert below does not run while
        // it is open.
        if (relnotesRows == 0) {
            try {
                getWritableDatabase().execSQL(
                        "INSERT INTO relnotes ("
                                + "_id, relcode) "
                                + "VALUES (1, 0 );");
            } catch (final SQLException e) {
                Log.e("Error writing relnotes", e.toString());
            }
        }

        final RelnotesCursor result2 = (RelnotesCursor) database.rawQueryWithFactory(
                new RelnotesCursorFactory((byte) 0), query, null, null);

        // More than one row, or none after a failed insert, leaves the result at 0.
        if (result2.getCount() == 1) {
            result2.moveToFirst();

            returnValue = result2.getRelcode();
        }
        result2.close();

        database.close();

        return returnValue;
    }

    /**
     * One-off lesson of the active timetable in one period on one date; empty when no lesson is
     * stored for that slot.
     */
    public LessonCursor getLessonsForPeriodAndDate(final long period, final long date) {
        final long roosternaamid = TimeUtils.getTimetableId(context);

        final String query = String
                .format(Locale.US,"SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken"
                                + " WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND"
                                + " uur = %d AND datum = %d ",
                        roosternaamid, period, date);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * Notification row for one homework id; empty when none is stored.
     */
    public NotificationCursor getHomeworkNotify(final long rowId) {
        final String query = "SELECT _id, datumtijd, gedaan FROM huiswerknotify WHERE _id = "
                + rowId;
        final NotificationCursor result = (NotificationCursor) getReadableDatabase()
                .rawQueryWithFactory(new NotificationCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Changes one period's start and stop hhmm times; periods not in the table are not created.
     */
    public void updateLesuren(final long uur, final long start, final long stop) {
        final String updateLesuren = String
                .format(Locale.US, "UPDATE lesuren SET start = '%d', stop = '%d' "
                        + "WHERE uur = '%d' ", start, stop, uur);

        try {
            getWritableDatabase().execSQL(updateLesuren);
        } catch (final SQLException e) {
            Log.e("Error writing new lesuren", e.toString());
        }
    }

    /**
     * Copies four display preferences into the preferences table; the table is emptied first
     * because insertPreference only appends rows. loadPreferences reads them back.
     */
    public void backupPreferences(Context context) {
        try {
            getWritableDatabase().execSQL("DELETE FROM preferences");
        } catch (final SQLException e) {
            Log.e("Error deleting preferences", e.toString());
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        insertPreference("HW_PREF_FSDOW","",prefs.getInt("HW_PREF_FSDOW", 2));
        insertPreference("HW_PREF_NUMDAYS","",prefs.getInt("HW_PREF_NUMDAYS", 5));
        insertPreference("HW_PREF_NUMHOURS","",prefs.getInt("HW_PREF_NUMHOURS", 10));
        insertPreference("HW_PREF_FIRSTLESSON_STRING",prefs.getString("HW_PREF_FIRSTLESSON_STRING", "1"),0);

    }

    /**
     * Reads the stored version code without inserting a missing row and without closing the
     * database; 0 when the row is missing.
     */
    public int readRelnotesVersion() {
        int returnValue = 0;

        final String query = "SELECT _id, relcode FROM relnotes ";
        final RelnotesCursor result = (RelnotesCursor) getReadableDatabase()
                .rawQueryWithFactory(new RelnotesCursorFactory((byte) 0), query, null, null);

        if (result.getCount() == 1) {
            result.moveToFirst();
            returnValue = result.getRelcode();
        }
        result.close();

        return returnValue;
    }

    /**
     * Same as getLessonForWeekdayAndPeriod for the active timetable.
     */
    public LessonCursor getCurrentLessonForWeekdayAndPeriod(final long dag, final long period) {
        return getLessonForWeekdayAndPeriod(TimeUtils.getTimetableId(context), dag, period);
    }

    /**
     * One subject by id; empty when the id does not exist.
     */
    public SubjectCursor getSubject(final long vakId) {
        final String query = "SELECT _id, naam, kort FROM vakken WHERE _id = " + vakId;

        final SubjectCursor result = (SubjectCursor) getReadableDatabase()
                .rawQueryWithFactory(new SubjectCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Restores the four preferences saved by backupPreferences, then chooses the active timetable.
     * The timetable is the only row if there is one, else the first row with active 1, else the
     * first row whose date range contains today; with none of these the active timetable setting
     * is not changed.
     */
    public void loadPreferences(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefEditor = prefs.edit();

        final String query = "SELECT _id, key, strvalue, ivalue FROM preferences";
        final PreferencesCursor result = (PreferencesCursor) getReadableDatabase()
                .rawQueryWithFactory(new PreferencesCursorFactory((byte) 0), query, null, null);

        result.moveToFirst();
        while (!result.isAfterLast()) {
            // Keys are compared without case; unknown keys are skipped.
            if (result.getKey().equalsIgnoreCase("HW_PREF_FSDOW")) {
                prefEditor.putInt("HW_PREF_FSDOW", (int) result.getIntValue());
            }
            if (result.getKey().equalsIgnoreCase("HW_PREF_NUMDAYS")) {
                prefEditor.putInt("HW_PREF_NUMDAYS", (int) result.getIntValue());
            }
            if (result.getKey().equalsIgnoreCase("HW_PREF_NUMHOURS")) {
                prefEditor.putInt("HW_PREF_NUMHOURS", (int) result.getIntValue());
            }
            if (result.getKey().equalsIgnoreCase("HW_PREF_FIRSTLESSON_STRING")) {
                prefEditor.putString("HW_PREF_FIRSTLESSON_STRING", result.getStrValue());
            }
            result.moveToNext();
        }
        result.close();
        // One commit after the loop writes all restored values at once.
        prefEditor.commit();

        RoosterCursor roosterCursor = getRoosternamen();
        int currentroostertabid = -1;
        while (!roosterCursor.isAfterLast()) {
            // With a single timetable its row is used whatever its active flag says.
            if (roosterCursor.getCount() == 1) {
                // -> only 1 row that one must be active
                currentroostertabid = roosterCursor.getId();
                break;
            }
            // a row with active set is the one to use
            if (roosterCursor.getActive() == 1) {
                currentroostertabid = roosterCursor.getId();
                break;
            }
            roosterCursor.moveToNext();
        }
        roosterCursor.close();

        // none active: use the rooster whose period contains today
        if (currentroostertabid == -1) {
            roosterCursor = getRoosternamen();
            final Calendar currentCal = Calendar.getInstance();
            // Same encoding as stored dates, for comparing with the start and end columns.
            final int cyear = currentCal.get(Calendar.YEAR) * 10000;
            final int cmonth = currentCal.get(Calendar.MONTH) * 100;
            final int cday = currentCal.get(Calendar.DAY_OF_MONTH);
            final int cdate = cyear + cmonth + cday;

            int id = -1;

            while (!roosterCursor.isAfterLast()) {
                if (roosterCursor.getStartDate() <= cdate) {
                    if (roosterCursor.getEndDate() >= cdate) {
                        id = roosterCursor.getId();
                        break;
                    }
                }
                roosterCursor.moveToNext();
            }
            roosterCursor.close();

            if (id != -1) {
                TimeUtils.setActiveTimetable(context, id);
            }
        } else {
            TimeUtils.setActiveTimetable(context, currentroostertabid);
        }

    }

    /**
     * Regular lessons (datum = 0) of one schedule day in a given timetable, ordered by period.
     */
    public LessonCursor getLessonsForWeekday(final long rooster, final long dag) {
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND dag = %d AND datum = 0 ORDER BY uur ",
                        rooster, dag);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * datumbegin is aliased as _id because Android cursor adapters need an _id column; rows are
     * sorted by start date.
     */
    public HolidayListCursor getVakantieList() {

        final String query = "SELECT datumbegin as _id, datumeinde, naam FROM vakantie ORDER BY datumbegin";

        final HolidayListCursor result = (HolidayListCursor) getReadableDatabase()
                .rawQueryWithFactory(new HolidayListCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Deletes only the subject row; homework joined on vakken then no longer appears in the join
     * queries above.
     */
    public void deleteSubject(final long id) {
        final String deleteVak = String.format(Locale.US, "DELETE FROM vakken WHERE _id = '%d' ", id);

        try {
            getWritableDatabase().execSQL(deleteVak);
        } catch (final SQLException e) {
            Log.e("Error deleteing vak", e.toString());
        }
    }

    /**
     * All timetables in id order, with the active flag; loadPreferences walks it to pick the
     * active one.
     */
    public RoosterCursor getRoosternamen() {
        final String query = "SELECT _id, naam, roosterbegin, roostereinde, type, volgorde, negeervakantie, dagenroterend, active FROM roosternaam ORDER BY _id";
        final RoosterCursor result = (RoosterCursor) getReadableDatabase()
                .rawQueryWithFactory(new RoosterCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * The join means a homework row whose subject was deleted returns no row, which callers treat
     * as not found.
     */
    public HomeworkCursor2 getHomeworkById(final long rowId) {
        final String query = "SELECT huiswerk._id as _id, vak_id, naam, kort, hoofdstuk, pagina, omschrijving, klaar, toets, datum, eventid "
                + " FROM huiswerk, vakken WHERE vak_id = vakken._id AND huiswerk._id = "
                + rowId;
        final HomeworkCursor2 result = (HomeworkCursor2) getReadableDatabase()
                .rawQueryWithFactory(new HomeworkCursor2Factory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Only the done flag changes; the calendar event is left as it is.
     */
    public void updateHomeworkDone(final long rowId, final long klaar) {
        final String updateHuiswerk = String.format(Locale.US, "UPDATE huiswerk SET "
                + "klaar = '%d' WHERE _id = '%d' ", klaar, rowId);
        try {
            getWritableDatabase().execSQL(updateHuiswerk);
        } catch (final SQLException e) {
            Log.e("Error writing new huiswerk", e.toString());
        }
    }

    /**
     * Counts all homework not yet done over every date; returns 0 when the cursor has no row.
     */
    public int countUndoneHomework() {
        int returnValue = 0;

        Cursor countcursor = null;
        try {
            String countquery = "SELECT count(*) FROM huiswerk WHERE klaar = 0 and toets = 0";
            countcursor = getReadableDatabase().rawQuery(countquery, null);
            if (countcursor.getCount() > 0){
                countcursor.moveToFirst();
                returnValue = countcursor.getInt(0);
                countcursor.close();
            }
        } finally {
            if (null != countcursor) {
                try {
                    countcursor.close();
                } catch (final SQLException e) {
                    // ignored
                }
            }
        }
        return returnValue;
    }

    /**
     * One-off lessons of the active timetable on one date, ordered by period.
     */
    public LessonCursor getLessonsForDate(final long datum) {
        final long roosternaamid = TimeUtils.getTimetableId(context);

        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d AND"
                                + " vak_id = vakken._id AND datum = %d ORDER BY uur",
                        roosternaamid, datum);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * Counts all tests not yet done over every date.
     */
    public int countUndoneTests() {
        int returnValue = 0;

        Cursor countcursor = null;
        try {
            String countquery = "SELECT count(*) FROM huiswerk WHERE klaar = 0 and toets = 1";
            countcursor = getReadableDatabase().rawQuery(countquery, null);
            if (countcursor.getCount() > 0){
                countcursor.moveToFirst();
                returnValue = countcursor.getInt(0);
                countcursor.close();
            }
        } finally {
            if (null != countcursor) {
                try {
                    countcursor.close();
                } catch (final SQLException e) {
                    // ignored
                }
            }
        }
        return returnValue;
    }

    /**
     * Regular lessons of one subject across all timetables, since there is no roosterid filter.
     */
    public LessonCursor getLessonsForSubjectNoDate(final long vak) {
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE "
                                + "vak_id = vakken._id AND vak_id = %d AND datum = 0 ",
                        vak);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * One row per subject that has at least one grade, ordered by subject name; the _id is one of
     * that subject's grade ids.
     */
    public GradeSubjectCursor getSubjectsWithGrades() {

        final String query = "SELECT cijfers._id as _id, vak_id, naam FROM cijfers,"
                + " vakken WHERE cijfers.vak_id = vakken._id GROUP BY vak_id ORDER BY naam";

        final GradeSubjectCursor result = (GradeSubjectCursor) getReadableDatabase()
                .rawQueryWithFactory(new GradeSubjectCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * One lesson by id joined with its subject; empty when the subject row is gone.
     */
    public LessonCursor getLessonByRowId(final long rowId) {
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE vak_id = vakken._id AND roosterles._id = %d",
                        rowId);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * Removes every grade for all subjects.
     */
    public void deleteAllCijfers() {
        try {
            getWritableDatabase().execSQL("DELETE FROM cijfers");
        } catch (final SQLException e) {
            Log.e("Error deleting all cijfers", e.toString());
        }
    }

    /**
     * Returns the id of the calendar whose account type matches and whose owner is the first
     * Google account, or -1 when none is found or the query fails. It also stores that calendar's
     * display name in the shared field.
     */
    public int getPreferredCalendarId(){
        int calendarid = -1;
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = Uri.parse(getCalendarUriBase() + "/calendars");

        Cursor mCursor = null;

        initCalendarColumns2();

        ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();

        final String curAccount = getPreferredAccountName();

        Log.e("----------------> HuisWerk CALENDAR Google Preferred account name = ", " " + curAccount);
        Log.e("----------------> HuisWerk CALENDAR Google Preferred account type = ", " " + accountType);

        // Uses the detected display-name column so the query works on both provider schemas.
        final String[] project = new String[] {"_id", displayNameColumn};
        final String where = "((" + accountTypeColumn + " = ?) AND (ownerAccount = ?))";
        final String[] args = new String[] { accountType, curAccount };

        try
        {
            mCursor = cr.query(uri, project, where, args, null);
        }
        catch(Exception e)
        {
            Log.e("alsavia.huiswerk getPreferredCalendarID() query Exception", e.toString());
        }
        if (mCursor!=null){
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // When several calendars match, the first returned row is used.
                calendarid = (int) mCursor.getLong(0);
                calendarDisplayName = mCursor.getString(1);

                mCursor.close();
            }
        }
        else
        {
            Log.e("----------------> HuisWerk CALENDAR = ", "NO Calendar found on device");
        }

        return calendarid;
    }

    /**
     * Regular lessons (datum = 0) of the given timetable, ordered by day and period.
     */
    public LessonCursor getLessonsForTimetableDate(final long roosternaamid) {
        final String query = String
                .format(Locale.US, "SELECT roosterles._id as _id, roosterid, dag, uur,"
                                + " datum, begin, einde, vak_id, naam, kort, lokaal, datum, leraar, email, phone"
                                + " FROM roosterles, vakken WHERE roosterid = %d"
                                + " AND vak_id = vakken._id AND datum = 0 ORDER BY dag,uur ",
                        roosternaamid);
        final LessonCursor result = (LessonCursor) getReadableDatabase()
                .rawQueryWithFactory(new DetailCursorFactory((byte) 0), query, null,
                        null);
        result.moveToFirst();
        return result;
    }

    /**
     * Runs the preferred-calendar lookup again only for its side effect of filling the display
     * name.
     */
    public String getCalendarDisplayName() {
        getPreferredCalendarId();
        return calendarDisplayName;
    }

    /**
     * Regular lessons of one schedule day in the active timetable.
     */
    public LessonCursor getLessonsForWeekdayInActiveTimetable(final long dag) {
        return getLessonsForWeekday(TimeUtils.getTimetableId(context), dag);
    }

    /**
     * Sets the cached calendar id, account and suffix straight from preferences, replacing any
     * earlier lookup; a stored -1 turns calendar sync off until a calendar is chosen.
     */
    public void loadCalendarPreferences(){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String calendarid = prefs.getString("HW_PREF_CALENDARSELECT", "-1");
        final String storedaccount = prefs.getString("HW_PREF_CALENDARACCOUNT", "");
        final String storedsuffix = prefs.getString("HW_PREF_CALENDAR_SUFFIX", "");

        HuiswerkDatabase.calendarId = Integer.parseInt(calendarid);
        accountName = storedaccount;
        calendarSuffix = storedsuffix;

        Log.e("----------------> HuisWerk CALENDAR Google Used account name = ", " " + accountName);
        Log.e("----------------> HuisWerk CALENDAR Google Used calendar id = ", String.format(Locale.US, " %d", HuiswerkDatabase.calendarId));
        Log.e("----------------> HuisWerk CALENDAR Google Used calendar suffix = ", String.format(Locale.US, " %s", HuiswerkDatabase.calendarSuffix));

    }

    public void deleteRoosterles(final long rowId) {
        final String deleteRoosterles = String.format(Locale.US, "DELETE FROM roosterles WHERE "
                + "_id = '%d' ", rowId);

        try {
            getWritableDatabase().execSQL(deleteRoosterles);
        } catch (final SQLException e) {
            Log.e("Error deleting rooster", e.toString());
        }
    }

    /**
     * Lists local calendars first, then the calendars of each Google account on the device, each
     * entry carrying id, display name and owning account name. A failed first query returns an
     * empty list.
     */
    public List<CalendarInfo> getAllCalendars2() {
        final List<CalendarInfo> calendars = new ArrayList<>();
        initCalendarColumns2();
        final Account[] accounts = ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).getAccounts();
        final String[] project = new String[] {"_id", displayNameColumn};
        final String where = "(" + accountTypeColumn + " = ?)";
        // Local calendars are selected by the literal account type local.
        final String[] args = new String[] {"local"};
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = Uri.parse(getCalendarUriBase() + "/calendars");

        Cursor mCursor;
        try {
            mCursor = cr.query(uri, project, where, args, null);
        } catch (Exception e) {
            Log.e("alsavia.huiswerk getAllCalendars() query1 Exception", e.toString());
            return calendars;
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                calendars.add(new CalendarInfo(mCursor.getString(0), mCursor.getString(1), "local"));
                mCursor.moveToNext();
            }
            mCursor.close();
        }

        // Google accounts are matched without case, and each account's calendars are selected by
        // account name.
        for (final Account account : accounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
                final String accountWhere = "(" + accountNameColumn + " = ?)";
                final String[] accountArgs = new String[] {account.name};
                Cursor accountCursor;
                try {
                    accountCursor = cr.query(uri, project, accountWhere, accountArgs, null);
                } catch (Exception e) {
                    Log.e("alsavia.huiswerk getAllCalendars() query2 Exception", e.toString());
                    // A failed query for one account stops the loop, so calendars of later
                    // accounts are left out of the list.
                    break;
                }
                if (accountCursor != null) {
                    accountCursor.moveToFirst();
                    while (!accountCursor.isAfterLast()) {
                        calendars.add(new CalendarInfo(accountCursor.getString(0), accountCursor.getString(1),
                                account.name));
                        accountCursor.moveToNext();
                    }
                    accountCursor.close();
                }
            }
        }

        return calendars;
    }

    /**
     * Removes all lessons, regular and one-off, of one timetable.
     */
    public void deleteRoosterlesForTimetable(final long roosterid) {
        final String deleteRoosterles = String.format(Locale.US,
                "DELETE FROM roosterles WHERE roosterid = %d ", roosterid);

        try {
            getWritableDatabase().execSQL(deleteRoosterles);
        } catch (final SQLException e) {
            Log.e("Error deleting complete rooster",
                    e.toString());
        }
    }

    /**
     * Creates the schema from a string resource holding one SQL statement per line, all in one
     * transaction; a failing statement rolls back the whole creation and is only logged.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        final String[] statements = context.getString(R.string.HuiswerkDatabase_onCreate)
                .split("\n");
        db.beginTransaction();
        try {
            runStatements(db, statements);
            db.setTransactionSuccessful();
        } catch (final SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Runs each upgrade step whose version is above oldVersion, in order; each step has its own
     * transaction, so a failing step is rolled back and logged while the later steps still run.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.w("HuisWerk", "Upgrading database from version " + oldVersion + " to " + newVersion);

        if (oldVersion < 4) {
            final String[] statements = context.getString(R.string.HuiswerkDatabase_onUpgrade4)
                    .split("\n");
            db.beginTransaction();
            try {
                Log.e("alsavia.huiswerk upgrading Database to version ", "4");
                runStatements(db, statements);
                db.setTransactionSuccessful();
            } catch (final SQLException e) {
                Log.e("alsavia.huiswerk Error upgrading database: ", e.toString());
            } finally {
                Log.e("alsavia.huiswerk Successfully upgraded database to version: ", "4");
                db.endTransaction();
            }
        }

        if (oldVersion < 5) {
            final String[] statements = context.getString(R.string.HuiswerkDatabase_onUpgrade5)
                    .split("\n");
            db.beginTransaction();
            try {
                Log.e("alsavia.huiswerk upgrading Database to version ", "5");
                runStatements(db, statements);
                db.setTransactionSuccessful();
            } catch (final SQLException e) {
                Log.e("alsavia.huiswerk Error upgrading database: ", e.toString());
            } finally {
                Log.e("alsavia.huiswerk Successfully upgraded database to version: ", "5");
                db.endTransaction();
            }
        }

        if (oldVersion < 6) {
            final String[] statements = context.getString(R.string.HuiswerkDatabase_onUpgrade6)
                    .split("\n");
            db.beginTransaction();
            try {
                Log.e("alsavia.huiswerk upgrading Database to version ", "6");
                runStatements(db, statements);

                Log.e("alsavia.huiswerk Initialising roosternaam Table... ", " ");
                final SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                // The default timetable row is built from the older rotation preferences, the same
                // way checkVersionUpgrade does it.
                final int firstDate = sharedPrefs.getInt("HW_PREF_TIMETABLEFIRSTDATE", 20130001);
                final int timetableType = sharedPrefs.getInt("HW_PREF_TIMETABLETYPE", 0);
                final String volgorde = sharedPrefs.getString("HW_PREF_VOLGORDE_STRING", "121212");
                final int negeervakantie = sharedPrefs.getBoolean("HW_PREF_IGNORE_HOLIDAYS", false) ? 1 : 0;
                final int dagenroterend = sharedPrefs.getInt("HW_PREF_NUMDAYSROTATING", 8);

                final String createRooster = String.format(Locale.US, "INSERT INTO roosternaam "
                                + "(_id, naam, roosterbegin, roostereinde, type, volgorde,"
                                + " negeervakantie, dagenroterend) "
                                + "VALUES (             NULL, %s, %d, %d, %d, %s, %d, %d)",
                        DatabaseUtils.sqlEscapeString("2013-01x"),
                        firstDate,
                        20151131,
                        timetableType,
                        DatabaseUtils.sqlEscapeString(volgorde),
                        negeervakantie,
                        dagenroterend);
                try {
                    db.execSQL(createRooster);
                } catch (final SQLException e) {
                    Log.e("Error initialising new roosternaam", e.toString());
                }

                // The id is read back by name because execSQL returns no row id.
                Cursor cursor = null;
                int firstid;
                try {
                    cursor = db.rawQuery(String.format(Locale.US,
                            "SELECT _id FROM roosternaam WHERE naam = '%s' ", "2013-01x"), null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        firstid = cursor.getInt(0);
                    } else {
                        Log.e("Error no records in table", "roosternaam");
                        firstid = -1;
                    }
                } finally {
                    if (null != cursor) {
                        try {
                            cursor.close();
                        } catch (final SQLException e) {
                            Log.e("Error getting first id from roosternaam", e.toString());
                        }
                    }
                }

                // Lessons without a timetable (roosterid -1) are moved to the new default
                // timetable.
                if (firstid != -1) {
                    final String updateRoosterles = String.format(Locale.US,
                            "UPDATE roosterles SET roosterid = '%d' where roosterid = '%d' ", firstid, -1);
                    try {
                        db.execSQL(updateRoosterles);
                    } catch (final SQLException e) {
                        Log.e("Error updating roosterles", e.toString());
                    }
                }

                db.setTransactionSuccessful();
            } catch (final SQLException e) {
                Log.e("alsavia.huiswerk Error upgrading database: ", e.toString());
            } finally {
                Log.e("alsavia.huiswerk Successfully upgraded database to version: ", "6");
                db.endTransaction();
            }
        }

        if (oldVersion < 7) {
            final String[] statements = context.getString(R.string.HuiswerkDatabase_onUpgrade7)
                    .split("\n");
            db.beginTransaction();
            try {
                Log.e("alsavia.huiswerk upgrading Database to version ", "7");
                runStatements(db, statements);
                db.setTransactionSuccessful();
            } catch (final SQLException e) {
                Log.e("alsavia.huiswerk Error upgrading database: ", e.toString());
            } finally {
                Log.e("alsavia.huiswerk Successfully upgraded database to version: ", "7");
                db.endTransaction();
            }

            // Runs after the version 7 statements commit, marking the timetable saved in
            // preferences as active; -1 means none was saved and nothing changes.
            try {
                Log.e("alsavia.huiswerk activeren TimeTable... ", " ");
                final int timetable = PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt("HW_PREF_TIMETABLE", -1);
                if (timetable != -1) {
                    final String activate = String.format(Locale.US,
                            "UPDATE roosternaam SET active = 1 WHERE _id = '%d' ", timetable);
                    try {
                        db.execSQL(activate);
                        Log.e("alsavia.huiswerk activeren TimeTable... gelukt", " ");
                    } catch (final SQLException e) {
                        Log.e("Error activating timetable", e.toString());
                    }
                } else {
                    Log.e("alsavia.huiswerk activeren TimeTable... nog niet geset in preferences", " ");
                }
            } catch (final SQLException e) {
                Log.e("alsavia.huiswerk Error setting current active timetable in database: ", e.toString());
            }
        }
    }

    /**
     * Re-saves every homework row through updateHomework, which creates, updates or removes each
     * calendar event to match the current sync settings and calendar.
     */
    public void rescheduleAllHomeworkCalendar(){

        final HomeworkCursor mCursor = getHomework(HomeworkColumns.datum);

        while (!mCursor.isAfterLast()) {
            updateHomework(mCursor.getId(),
                    mCursor.getSubjectId(),
                    mCursor.getChapter(),
                    mCursor.getPage(),
                    mCursor.getDescription(),
                    mCursor.getDone(),
                    mCursor.getTest(),
                    mCursor.getDate());
            mCursor.moveToNext();
        }
        mCursor.close();

    }

    /**
     * Deletes one lesson row by id, the same statement as deleteRoosterles.
     */
    public void deleteRoosterWijziging(final long rowId) {
        final String deleteRoosterles = String.format(Locale.US, "DELETE FROM roosterles WHERE "
                + "_id = '%d' ", rowId);

        try {
            getWritableDatabase().execSQL(deleteRoosterles);
        } catch (final SQLException e) {
            Log.e("Error deleting Rooster wijziging", e.toString());
        }
    }

    /**
     * One timetable by id; getRotationIndex and getScheduleDay read the active one through it.
     */
    public RoosterCursor getRoosternaam(final long rooster) {
        final String query = "SELECT _id, naam, roosterbegin, roostereinde, type, volgorde, negeervakantie, dagenroterend, active FROM roosternaam WHERE _id = "
                + rooster;
        final RoosterCursor result = (RoosterCursor) getReadableDatabase()
                .rawQueryWithFactory(new RoosterCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    // deletes every calendar event linked to homework
    public void removeAllCalendarEvents(){

        final HomeworkCursor mCursor = getHomework(HomeworkColumns.datum);

        while (!mCursor.isAfterLast()) {
            // Only linked rows are touched; each event is removed from the calendar and its row's
            // link set to -1.
            if (mCursor.getEventId() != -1){
                deleteCalendarEvent(mCursor.getEventId());
                clearHomeworkEventId(mCursor.getId(),-1);
            }
            mCursor.moveToNext();
        }
        mCursor.close();

    }

    /**
     * Deletes only the timetable row; its lessons are removed separately with
     * deleteRoosterlesForTimetable.
     */
    public void deleteRoosternaam(final long rowId) {
        final String deleteRoosternaam = String.format(Locale.US, "DELETE FROM roosternaam WHERE "
                +  "_id = '%d' ", rowId);

        try {
            getWritableDatabase().execSQL(deleteRoosternaam);
        } catch (final SQLException e) {
            Log.e("Error deleting roosternaam ", e.toString());
        }
    }

    /**
     * Removes a homework row together with its calendar event, notification row and photo. The
     * event is deleted only when sync is enabled for that kind; deleteCalendarEvent ignores an id
     * of -1.
     */
    public void deleteHomework(final long id) {

        if (TimeUtils.isGoogleSyncEnabled(context)){
            final HomeworkCursor2 mCursor = getHomeworkById(id);
            if (1 == mCursor.getCount()) {
                if (mCursor.getTest() != 0L){
                    if (TimeUtils.isExamSyncEnabled(context)){
                        deleteCalendarEvent(mCursor.getEventId());
                    }
                }
                else
                {
                    if (TimeUtils.isHomeworkSyncEnabled(context)){
                        deleteCalendarEvent(mCursor.getEventId());
                    }
                }
            }
            mCursor.close();
        }

        final String deletehw = String.format(Locale.US, "DELETE FROM huiswerk WHERE "
                + "_id = '%d' ", id);

        try {
            getWritableDatabase().execSQL(deletehw);
        } catch (final SQLException e) {
            Log.e("Error deleting huiswerk", e.toString());
        }

        deleteHomeworkNotify(id);

        // delete photo
        final PhotoCursor photoCursor = getHomeworkPhoto(id);
        if (photoCursor.getCount() > 0) {
            // The photo file on storage is deleted before its row, since the path is only known
            // from the row.
            final File f = new File(photoCursor.getPhotoPath());
            if (f.exists()) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
            deleteHomeworkPhoto(id);
        }
        photoCursor.close();
    }

    /**
     * One period from lesuren by number; empty when the period does not exist.
     */
    public CustomCursor getLesuur(final long uur) {
        final String query = String
                .format(Locale.US, "SELECT uur, start, stop "
                        + "FROM lesuren WHERE uur = %d ", uur);
        final CustomCursor result = (CustomCursor) getReadableDatabase()
                .rawQueryWithFactory(new QueryCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Colour and contact info of one subject; a colour of -1 is treated as black when events are
     * saved.
     */
    public SubjectCursor2 getVakinfo(final long vakId) {
        final String query = String.format(Locale.US, "SELECT _id, kleur, leraar, phone, email "
                + "FROM vakinfonew WHERE _id = %d ", vakId);

        final SubjectCursor2 result = (SubjectCursor2) getReadableDatabase()
                .rawQueryWithFactory(new SubjectCursor2Factory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Deletes the info row of one subject.
     */
    public void deleteVakinfo(final long vakId) {
        final String deleteVakinfo = String.format(Locale.US,
                "DELETE FROM vakinfonew WHERE _id = '%d' ", vakId);
        try {
            getWritableDatabase().execSQL(deleteVakinfo);
        } catch (final SQLException e) {
            Log.e("Error deleting vakinfonew", e.toString());
        }
    }

    /**
     * Photo path of one homework row; empty when none was stored.
     */
    public PhotoCursor getHomeworkPhoto(final long rowId) {
        final String query = String.format(Locale.US, "SELECT _id, foto FROM huiswerkfoto "
                + "WHERE _id = %d ", rowId);
        final PhotoCursor result = (PhotoCursor) getReadableDatabase()
                .rawQueryWithFactory(new PhotoCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * Deletes only the photo row; deleteHomework removes the file itself.
     */
    public void deleteHomeworkPhoto(final long rowId) {
        final String deletePhoto = String.format(Locale.US,
                "DELETE FROM huiswerkfoto WHERE _id = '%d' ", rowId);
        try {
            getWritableDatabase().execSQL(deletePhoto);
        } catch (final SQLException e) {
            Log.e("Error deleting huiswerkfoto", e.toString());
        }
    }

    /**
     * All grades of one subject ordered by date.
     */
    public CijferCursor getCijfersForVak(final long vakId) {
        final String query = String.format(Locale.US,
                "SELECT _id, vak_id, description, datum, cijfer, factor FROM cijfers WHERE vak_id = %d ORDER BY datum",
                vakId);
        final CijferCursor result = (CijferCursor) getReadableDatabase()
                .rawQueryWithFactory(new CijferCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

    /**
     * One grade by id; empty when the id does not exist.
     */
    public SingleGradeCursor getCijfer(final long rowId) {
        final String query = "SELECT _id, vak_id, description, datum, cijfer, factor FROM cijfers WHERE _id = "
                + rowId;
        final SingleGradeCursor result = (SingleGradeCursor) getReadableDatabase()
                .rawQueryWithFactory(new SingleGradeCursorFactory((byte) 0), query, null, null);
        result.moveToFirst();
        return result;
    }

}
