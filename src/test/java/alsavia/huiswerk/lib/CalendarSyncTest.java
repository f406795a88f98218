/*
 * Drives the calendar-sync settings screen and the homework editor under Robolectric against a
 * content provider registered under the calendar authority, checking that homework items gain,
 * keep and lose calendar events. Each test seeds calendar rows through the content resolver and an
 * account through the AccountManager shadow. It then clicks preferences in the settings list and
 * answers the confirmation dialog. The sync that answer starts runs on a new thread, so a helper
 * joins that thread before any assertion. Event ids are read back from the homework row and event
 * columns from the provider, so both stores are checked together after each step.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import calendarstub.CalendarProviderStub;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calendar sync (InstellingenGoogle) against the calendar provider stand-in: the calendar choice,
 * homework written as events and kept in step, and a device without any calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {
  /**
   * Both URIs fall under the authority registered before each test; event() appends an id to
   * EVENTS, while eventCount() queries it bare.
   */
  private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
  private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

  private final Context context = RuntimeEnvironment.getApplication();
  private HuiswerkDatabase database;

  @Before
  public void registerCalendarProvider() {
    // Runs before any activity is built: the settings screen reads calendars during setup, as the
    // no-calendar test shows by asserting on its summary right after setup.
    Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    database = new HuiswerkDatabase(context);
  }

  @Test
  public void savedHomeworkIsKeptAsAnEventInTheChosenCalendar() throws Exception {
    // Agenda's id is kept to check the calendar_id column of the event written later.
    long agenda = addTwoCalendarsAndAnAccount();
    database.insertSubject("Maths", "Ma");
    database.insertSubject("Physics", "Ph");

    InstellingenGoogle settings = Robolectric.buildActivity(InstellingenGoogle.class).setup().get();
    ListPreference calendars = (ListPreference) settings.findPreference("HW_PREF_CALENDARSELECT");
    // Entries follow insertion order, so position 0 is Agenda; chooseAgendaAndTurnHomeworkSyncOn
    // relies on that when it clicks item 0.
    assertArrayEquals(new CharSequence[] {"Agenda\n[local]",
        "student@example.com\n[student@example.com]"}, calendars.getEntries());
    chooseAgendaAndTurnHomeworkSyncOn(settings);

    // A new item, saved as the user does: subject, text, save.
    EditHuiswerk edit = Robolectric.buildActivity(EditHuiswerk.class).setup().get();
    // Position 1 is Maths and position 2 Physics, as the titles asserted below show.
    EditHuiswerk.subjectSpinner.setSelection(1);
    EditHuiswerk.descriptionInput.setText("Exercises 1-5");
    // With sync on, saving writes an event and stores its id on the homework row, which eventIdOf
    // reads back.
    edit.findViewById(R.id.btn1).performClick();
    // Only one item exists, so the status cursor's first row is the one just saved.
    HomeworkStatusCursor status = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    long homeworkId = status.getHomeworkId();
    status.close();
    long eventId = eventIdOf(homeworkId);
    // The title joins the homework label, two spaces, the subject and the chosen calendar in
    // brackets.
    assertEquals(context.getString(R.string.rooster_menu_huiswerk) + ":  Maths [Agenda]",
        event(eventId, "title"));
    assertEquals(String.valueOf(agenda), event(eventId, "calendar_id"));
    assertTrue(event(eventId, "description").endsWith("Exercises 1-5"));

    // Changing the subject updates the same event.
    edit = open(homeworkId);
    EditHuiswerk.subjectSpinner.setSelection(2);
    edit.findViewById(R.id.btn1).performClick();
    // The same id after the edit shows the event was updated in place rather than replaced.
    assertEquals(eventId, eventIdOf(homeworkId));
    assertEquals(context.getString(R.string.rooster_menu_huiswerk) + ":  Physics [Agenda]",
        event(eventId, "title"));
    // The count stays at one, so the edit added no second event.
    assertEquals(1, eventCount());

    // Deleting the item removes its event.
    edit = open(homeworkId);
    // btn2 deletes the item; the provider must then hold no events at all.
    edit.findViewById(R.id.btn2).performClick();
    assertEquals(0, eventCount());
  }

  @Test
  public void turningSyncOnWritesOpenItemsAndTurningItOffRemovesThem() throws Exception {
    addTwoCalendarsAndAnAccount();
    database.insertSubject("Maths", "Ma");
    // today packs the date as year * 10000 + zero-based month * 100 + day; month index 5 and day 9
    // add 509 to the year term.
    Calendar day = Calendar.getInstance();
    int today = day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
        + day.get(Calendar.DATE);
    // The item is created with subject id -99 and empty texts, then updated with Maths; sync is
    // still off, so no event exists yet, as the -1 check confirms.
    database.insertHomework(-99, "", "", "", 0, 0, today);
    HomeworkStatusCursor status = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    long homeworkId = status.getHomeworkId();
    status.close();
    database.updateHomework(homeworkId, RoosterDagTest.subjectId(database, "Maths"), "3", "",
        "Read", 0, 0, today);
    assertEquals(-1, eventIdOf(homeworkId));

    InstellingenGoogle settings = Robolectric.buildActivity(InstellingenGoogle.class).setup().get();
    // Turning sync on must write events for items that already exist, not only for items saved
    // afterwards.
    chooseAgendaAndTurnHomeworkSyncOn(settings);
    long eventId = eventIdOf(homeworkId);
    assertEquals(context.getString(R.string.rooster_menu_huiswerk) + ":  Maths [Agenda]",
        event(eventId, "title"));

    // Clicking the ticked sync preference again turns it off and asks the same question, answered
    // by the same helper.
    clickPreference(settings, "HW_PREF_GOOGLESYNC");
    answerYesAndWaitForTheSync();
    assertEquals(0, eventCount());
    // Turning sync off also resets the stored event id to -1, not just the provider rows.
    assertEquals(-1, eventIdOf(homeworkId));
  }

  @Test
  public void withoutAnyCalendarTheSettingsSayNoneIsFoundAndSyncCannotBeTurnedOn() {
    InstellingenGoogle settings = Robolectric.buildActivity(InstellingenGoogle.class).setup().get();

    // With no calendar rows in the provider, the summary is this fixed marker rather than a
    // calendar name.
    assertEquals("[NO_CALENDAR_FOUND!]",
        settings.findPreference("HW_PREF_CALENDARSELECT").getSummary().toString());
    assertFalse(settings.findPreference("HW_PREF_GOOGLESYNC").isEnabled());
    assertEquals(context.getString(R.string.prefsumcalendarsuffix),
        settings.findPreference("HW_PREF_CALENDAR_SUFFIX").getSummary().toString());
  }

  @Test
  public void itemInsertedWithItsSubjectWhileSyncIsOnGetsAnEvent() throws Exception {
    addTwoCalendarsAndAnAccount();
    database.insertSubject("Maths", "Ma");
    chooseAgendaAndTurnHomeworkSyncOn(
        Robolectric.buildActivity(InstellingenGoogle.class).setup().get());

    // Inserted straight through the database while sync is on; the insert itself must create the
    // event, with no editor involved.
    database.insertHomework(RoosterDagTest.subjectId(database, "Maths"), "3", "", "Read", 0, 0,
        20261218);
    HomeworkStatusCursor status = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    long eventId = eventIdOf(status.getHomeworkId());
    status.close();
    assertEquals(1, eventCount());
    assertEquals(context.getString(R.string.rooster_menu_huiswerk) + ":  Maths [Agenda]",
        event(eventId, "title"));
  }

  /** A local calendar "Agenda" and the calendar of a Google account; returns Agenda's id. */
  private long addTwoCalendarsAndAnAccount() {
    // The account is registered so the settings screen can see it; the second calendar row belongs
    // to it.
    shadowOf(AccountManager.get(context))
        .addAccount(new Account("student@example.com", "com.google"));
    long agenda = addCalendar("Agenda", "local");
    addCalendar("student@example.com", "com.google");
    return agenda;
  }

  private long addCalendar(String name, String accountType) {
    ContentValues values = new ContentValues();
    values.put("calendar_displayName", name);
    values.put("account_name", name);
    values.put("account_type", accountType);
    values.put("ownerAccount", name);
    // Returns the id the provider assigned, parsed from the URI the insert returned.
    return ContentUris.parseId(context.getContentResolver().insert(CALENDARS, values));
  }

  /** Chooses Agenda from the list, ticks homework sync, then Google sync, and says yes. */
  private void chooseAgendaAndTurnHomeworkSyncOn(InstellingenGoogle settings) throws Exception {
    clickPreference(settings, "HW_PREF_CALENDARSELECT");
    // Item 0 is Agenda, given the entry order checked in the first test.
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    // Idling runs the queued choice before the next preference is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    // Homework sync is ticked before the sync preference, whose click opens the question that
    // answerYesAndWaitForTheSync expects as the latest dialog.
    clickPreference(settings, "HW_PREF_SYNCHOMEWORK");
    clickPreference(settings, "HW_PREF_GOOGLESYNC");
    answerYesAndWaitForTheSync();
  }

  /**
   * Scans every row of the preference list and clicks each row whose key matches. An unknown key
   * clicks nothing and raises no error. The main looper is idled afterwards so click handlers and
   * dialogs settle.
   */
  private static void clickPreference(InstellingenGoogle settings, String key) {
    ListView list = settings.getListView();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
        shadowOf(list).performItemClick(i);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** GoogleSyncDialogListener runs the sync on a thread of its own: wait for it to end. */
  private static void answerYesAndWaitForTheSync() throws InterruptedException {
    // The latest dialog must be the sync question; its message is checked before answering.
    AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(question.getContext().getString(R.string.googlesyncupdate),
        shadowOf(question).getMessage().toString());
    // Snapshot of the live threads, taken so threads started by the click can be told apart.
    Set<Thread> running = Thread.getAllStackTraces().keySet();
    question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      // Only new threads with the default "Thread-" name are joined; a new thread named otherwise
      // is not waited for.
      if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
        thread.join();
      }
    }
    // A second idle runs whatever the finished thread posted back to the main looper, so the
    // progress dialog is closed before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(InstellingenGoogle.progressDialog.isShowing());
  }

  private EditHuiswerk open(long homeworkId) {
    // The id travels as an int extra named "_id", so it is cast down from long.
    Intent intent = new Intent(context, EditHuiswerk.class).putExtra("_id", (int) homeworkId);
    return Robolectric.buildActivity(EditHuiswerk.class, intent).setup().get();
  }

  /**
   * Returns the event id stored on the homework row, -1 when the item has no event.
   */
  private long eventIdOf(long homeworkId) {
    HomeworkCursor2 homework = database.getHomeworkById(homeworkId);
    long eventId = homework.getEventId();
    homework.close();
    return eventId;
  }

  /**
   * Reads one column of one event by its id URI; the event must exist, because the first row is
   * read unchecked.
   */
  private String event(long eventId, String column) {
    Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(EVENTS, eventId),
        new String[] {column}, null, null, null);
    cursor.moveToFirst();
    String value = cursor.getString(0);
    cursor.close();
    return value;
  }

  private int eventCount() {
    // Counts every event in the provider, across all calendars.
    Cursor cursor = context.getContentResolver().query(EVENTS, null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }
}
