package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** HuisWerkAlarmReceiver: homework reminders and the automatic silent mode around lessons. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
  private final TimeZone zone = TimeZone.getDefault();
  private Context context;
  private HuiswerkDatabase database;
  private ShadowAlarmManager alarms;
  private AudioManager audio;

  @Before
  public void setUp() {
    // The receiver reads the real clock. In a zone where it is now 07:00, the test's lessons
    // (08:30 to 10:15) lie ahead whatever the hour the test runs.
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    int offset = (7 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)
        + 24 * 60) % (24 * 60);
    TimeZone.setDefault(new SimpleTimeZone((offset > 12 * 60 ? offset - 24 * 60 : offset) * 60000,
        "Test"));
    context = RuntimeEnvironment.getApplication();
    database = new HuiswerkDatabase(context);
    // As HuisWerkMain does on start; the holidays are held in a static list.
    HolidayChecker.load(database);
    database.insertSubject("Maths", "Ma");
    alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  @After
  public void tearDown() {
    // Holidays and the receiver's settings are held in static fields: leave none to later tests.
    database.deleteVakantie(date(0));
    HolidayChecker.load(database);
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    HuisWerkMain.broadcastPrefsRefresh(context);
    idle();
    database.close();
    TimeZone.setDefault(zone);
  }

  /** Today, or days ahead, as the app stores dates: year * 10000 + month (0-based) * 100 + day. */
  private static int date(int days) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, days);
    return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE);
  }

  /** In seconds. */
  private static long at(int days, int hhmm) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, days);
    c.set(Calendar.HOUR_OF_DAY, hhmm / 100);
    c.set(Calendar.MINUTE, hhmm % 100);
    c.set(Calendar.SECOND, 0);
    return c.getTimeInMillis() / 1000;
  }

  /** When the alarm with this action goes off, in seconds (the receiver leaves the millis). */
  private long when(String action) {
    return alarm(action).triggerAtTime / 1000;
  }

  private ScheduledAlarm alarm(String action) {
    for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
      if (shadowOf(a.operation).getSavedIntent().getAction().equals("alsavia.huiswerk." + action)) {
        return a;
      }
    }
    return null;
  }

  private void fire(String action) {
    alarms.fireAlarm(alarm(action));
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Adds (id 0) or edits an item in EditHuiswerk for Maths, due days ahead, ticking the reminder
   * box (its default is 18:00 the day before), and saves. Returns the item's id.
   */
  private long saveHomework(int id, int daysAhead, boolean test) {
    Intent intent = new Intent(context, EditHuiswerk.class).putExtra("_id", id)
        .putExtra("_vakid", 1).putExtra("_datum", date(daysAhead)).putExtra("_toets", test);
    EditHuiswerk edit = Robolectric.buildActivity(EditHuiswerk.class, intent).setup().get();
    edit.findViewById(R.id.checkNotification).performClick();
    edit.findViewById(R.id.btn1).performClick();
    idle();
    return EditHuiswerk.homeworkId;
  }

  @Test
  public void storedReminderIsScheduledAndPostsANotificationNamingTheSubject() {
    saveHomework(0, 3, false);

    assertEquals(at(2, 1800), when("NOTIFY_HOMEWORK"));
    fire("NOTIFY_HOMEWORK");

    List<Notification> posted = shadowOf((NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals(1, posted.size());
    Calendar due = Calendar.getInstance();
    due.add(Calendar.DATE, 3);
    assertEquals("Maths (" + TimeUtils.formatDate("EE dd MMMM", due.getTime()) + ")",
        posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
  }

  @Test
  public void doneHomeworkIsSkippedDoneTestsStillRemindAndARemovedReminderIsDropped() {
    long homework = saveHomework(0, 2, false);
    long test = saveHomework(0, 3, true);
    long later = saveHomework(0, 4, false);
    database.updateHomeworkDone(homework, 1);
    database.updateHomeworkDone(test, 1);
    HuisWerkMain.broadcastRefresh(context);
    idle();

    // The done homework is passed over; the done test still reminds, and then the next one.
    assertEquals(at(2, 1800), when("NOTIFY_HOMEWORK"));
    fire("NOTIFY_HOMEWORK");
    assertEquals(at(3, 1800), when("NOTIFY_HOMEWORK"));

    // Unticking the last reminder leaves nothing to fire.
    saveHomework((int) later, 4, false);
    assertNull(alarm("NOTIFY_HOMEWORK"));
  }

  /** Weekly lessons of today in a timetable running from a month ago to a year ahead. */
  private void lessons(int... times) {
    database.createRooster("Rooster", date(-30), date(300), 0, "", 0, 0, 1);
    // A seven-day school week, so today is a school day whatever the weekday.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_NUMDAYS", 7).commit();
    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    for (int i = 0; i < times.length; i += 2) {
      database.insertRoosterles(TimeUtils.getTimetableId(context), day, i / 2 + 1, times[i],
          times[i + 1], 1, "", 0, "", "", "");
    }
  }

  /** Opens the silent mode settings, taps the given entries (a number: typed into the dialog). */
  private ActivityController<InstellingenStil> settings(String... taps) {
    ActivityController<InstellingenStil> controller =
        Robolectric.buildActivity(InstellingenStil.class).setup();
    InstellingenStil screen = controller.get();
    idle();
    ListView list = screen.getListView();
    String key = null;
    for (String tap : taps) {
      if (tap.matches("\\d+")) {
        ((EditTextPreference) screen.findPreference(key)).getEditText().setText(tap);
        ((AlertDialog) ShadowDialog.getLatestDialog())
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        continue;
      }
      key = tap;
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
          screen.getPreferenceScreen().onItemClick(list, null, i, i);
        }
      }
      idle();
    }
    // Leaving the screen tells the receiver to read the settings again.
    controller.pause().stop().destroy();
    idle();
    return controller;
  }

  @Test
  public void silentModeBridgesShortBreaksAndFollowsTimetableAndSettings() {
    lessons(830, 920, 925, 1015);
    settings("HW_PREF_SILENTMODE", "HW_PREF_SILENTUNDO", "HW_PREF_SILENTBREAK_STRING", "10");

    // The 5-minute break is shorter than 10, so the ringer stays silent until 10:15.
    assertEquals(at(0, 830), when("RINGER_MODE_SILENT"));
    assertEquals(at(0, 1015), when("RINGER_MODE_NORMAL"));
    fire("RINGER_MODE_SILENT");
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    fire("RINGER_MODE_NORMAL");
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

    // A 20-minute break (second lesson moved to 09:40) rings again at 09:20.
    database.updateRoosterles(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), 2, 940, 1030,
        1, "", 0, "", "", "");
    HuisWerkMain.updateWeek(context);
    idle();
    assertEquals(at(0, 830), when("RINGER_MODE_SILENT"));
    assertEquals(at(0, 920), when("RINGER_MODE_NORMAL"));

    // Silent mode off: no alarm is left to touch the ringer.
    settings("HW_PREF_SILENTMODE");
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
  }

  @Test
  public void silentModeVibratesWhenSetAndRestsOnHolidays() {
    lessons(830, 920);
    settings("HW_PREF_SILENTMODE", "HW_PREF_SILENTVIBRATE");
    fire("RINGER_MODE_SILENT");
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

    // A holiday today, saved as EditVakantie saves it: no lesson silences the phone.
    database.insertVakantie(date(0), date(0), "Holiday");
    HolidayChecker.load(database);
    HuisWerkMain.broadcastPrefsRefresh(context);
    idle();
    assertNull(alarm("RINGER_MODE_SILENT"));
    assertNull(alarm("RINGER_MODE_NORMAL"));
  }
}
