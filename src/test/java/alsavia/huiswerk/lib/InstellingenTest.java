/*
 * Works each settings screen through its visible rows, with the default SharedPreferences as the
 * only state shared between tests. A row is found by matching the preference object against the
 * ListView adapter's items, then clicked, and the dialog it shows is answered. The main looper is
 * idled after each step so posted work runs before the checks. Each test then reads back the
 * stored values and the summaries. Some also rebuild HuisWerkMain or its week tab to see the
 * effect.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, each used as a user would: tap a row, answer its dialog. */
@RunWith(RobolectricTestRunner.class)
public class InstellingenTest {

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /**
   * setup runs the screen up to resumed; idling then runs anything it posted while starting.
   */
  private static <T extends PreferenceActivity> T open(Class<T> screen) {
    T activity = Robolectric.buildActivity(screen).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Taps the row of the preference and returns the dialog it opens. */
  private static AlertDialog tap(PreferenceActivity screen, String key) {
    Preference preference = screen.findPreference(key);
    ListView rows = screen.getListView();
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      // The adapter items are the Preference objects themselves, so identity finds the row.
      if (rows.getAdapter().getItem(i) == preference) {
        shadowOf(rows).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
      }
    }
    // Reached when the key is not among the rows of this screen.
    throw new AssertionError(key + " not shown");
  }

  /** Picks the entry with the value in the list dialog of the preference. */
  private static Preference choose(PreferenceActivity screen, String key, String value) {
    AlertDialog dialog = tap(screen, key);
    ListPreference list = (ListPreference) screen.findPreference(key);
    // findIndexOfValue maps the stored value to its entry position; a value the list does not hold
    // gives -1.
    shadowOf(dialog).clickOnItem(list.findIndexOfValue(value));
    shadowOf(Looper.getMainLooper()).idle();
    return list;
  }

  /** Types the text into the field of the preference and presses OK. */
  private static void type(InstellingenStil screen, String key, String text) {
    AlertDialog dialog = tap(screen, key);
    ((EditTextPreference) screen.findPreference(key)).getEditText().setText(text);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void topScreenOpensEachScreenAndLeavingItRefreshes() {
    Instellingen screen = open(Instellingen.class);
    Class<?>[] screens = {InstellingenAlgemeen.class, InstellingenRooster.class,
        InstellingenWidgets.class, InstellingenStil.class, InstellingenGoogle.class};
    for (int i = 0; i < screens.length; i++) {
      shadowOf(screen.getListView()).performItemClick(i);
      assertEquals(screens[i].getName(),
          shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
    // Earlier broadcasts are cleared, so only those sent while the new screen pauses are counted.
    shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    Robolectric.buildActivity(Instellingen.class).setup().pause();
    boolean refreshed = false;
    for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      // With |=, the flag stays true once any broadcast has the refresh action.
      refreshed |= "alsavia.huiswerk.FORCE_READ_PREFS".equals(sent.getAction());
    }
    assertTrue(refreshed);
  }

  @Test
  public void generalSettingsSetStartScreenModeAndTheme() {
    // Mode 1 is seeded so the main screen later starts without the first-run question, as in
    // database() of HuisWerkListTest.
    prefs().edit().putInt("HW_PREF_APPMODE", 1).commit();
    InstellingenAlgemeen screen = open(InstellingenAlgemeen.class);
    Preference start = choose(screen, "HW_PREF_STARTSCHERM_STRING", "4");
    // The chosen string "4" is also stored as an int under the key without _STRING, and the
    // summary shows the entry label in brackets.
    assertEquals(4, prefs().getInt("HW_PREF_STARTSCHERM", 0));
    assertEquals(screen.getString(R.string.labelstartscherm) + " ["
        + screen.getString(R.string.week) + "]", start.getSummary().toString());
    Preference mode = choose(screen, "HW_PREF_APPMODE_STRING", "2");
    assertEquals(2, prefs().getInt("HW_PREF_APPMODE", 0));
    assertEquals(screen.getString(R.string.prefsumappmode) + " ["
        + screen.getString(R.string.docent) + "]", mode.getSummary().toString());

    // OK without touching the picker still stores a colour.
    tap(screen, "HW_PREF_BACKGROUND").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(prefs().contains("HW_PREF_BACKGROUND"));
    // Takes away the screen that choice started, so the theme check below reads only the restart.
    shadowOf(screen).getNextStartedActivity();

    // The main screen opens on the week tab and its drawer speaks of classes.
    HuisWerkMain main = MainTabs.startMain();
    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    // Start screen 4 makes the week tab, tab5, current.
    assertEquals("tab5", tabHost.getCurrentTabTag());
    assertEquals(main.getString(R.string.rooster_menu_klassen),
        ((ListView) main.findViewById(R.id.drawer_menu)).getAdapter().getItem(5).toString());

    // A new theme restarts the settings and the main screen, which then get that theme.
    choose(screen, "HW_PREF_THEME", "2");
    assertEquals("2", prefs().getString("HW_PREF_THEME", "0"));
    // A new theme restarts the settings screen itself and finishes the old one.
    assertEquals(InstellingenAlgemeen.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertTrue(screen.isFinishing());
    // Drops whatever main started so far; onResume then sees the changed theme, finishes and
    // starts HuisWerkMain again.
    shadowOf(main).getNextStartedActivity();
    main.onResume();
    assertTrue(main.isFinishing());
    assertEquals(HuisWerkMain.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    // Screens built after the change take R.style.AppBlack.
    assertEquals(R.style.AppBlack, MainTabs.startMain().getThemeResId());
    assertEquals(R.style.AppBlack, open(InstellingenStil.class).getThemeResId());
  }

  @Test
  public void timetableSettingsChangeTheWeekView() {
    Context context = RuntimeEnvironment.getApplication();
    prefs().edit().putInt("HW_PREF_APPMODE", 1).putBoolean("HW_PREF_PROPORTIONAL", false)
        .commit();
    Calendar day = Calendar.getInstance();
    // The datum form of today, with a 0-based month, so each 10000 is one year: today - 10000 to
    // today + 10000 spans a year on each side.
    int today = day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
        + day.get(Calendar.DAY_OF_MONTH);
    HuiswerkDatabase db = new HuiswerkDatabase(context);
    db.createRooster("Old", today - 10000, today + 10000, 0, "", 0, 0, 0);
    db.createRooster("School", today - 10000, today + 10000, 0, "", 0, 0, 0);
    db.insertSubject("Maths", "Ma");
    RoosterCursor timetables = db.getRoosternamen();
    // The last row of getRoosternamen is taken as the timetable to select.
    timetables.moveToLast();
    int school = timetables.getId();
    timetables.close();
    SubjectCursor3 subject = db.getSubjects(SubjectColumns.naam);
    long maths = subject.getId();
    subject.close();
    // Ten lessons on each day around today, as changes for that date.
    day.add(Calendar.DAY_OF_MONTH, -7);
    for (int d = 0; d < 15; d++) {
      int datum = day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
          + day.get(Calendar.DAY_OF_MONTH);
      for (int hour = 1; hour <= 10; hour++) {
        db.insertRoosterles(school, day.get(Calendar.DAY_OF_WEEK), hour, 700 + hour * 100,
            745 + hour * 100, maths, "", datum, "", "", "");
      }
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    db.close();

    InstellingenRooster screen = open(InstellingenRooster.class);
    // The timetable's id is the value of its entry in the list.
    choose(screen, "HW_PREF_TIMETABLE_STRING", String.valueOf(school));
    assertEquals(school, prefs().getInt("HW_PREF_TIMETABLE", -1));
    choose(screen, "HW_PREF_FSDOW_STRING", String.valueOf(Calendar.SUNDAY));
    assertEquals(Calendar.SUNDAY, prefs().getInt("HW_PREF_FSDOW", 0));
    assertEquals(screen.getString(R.string.lblnumdays) + " [6]",
        choose(screen, "HW_PREF_NUMDAYS_STRING", "6").getSummary().toString());
    assertEquals(screen.getString(R.string.lblnumhours) + " [8]",
        choose(screen, "HW_PREF_NUMHOURS_STRING", "8").getSummary().toString());
    // Lesson numbering is set to start at 0.
    choose(screen, "HW_PREF_FIRSTLESSON_STRING", "0");
    assertEquals("0", prefs().getString("HW_PREF_FIRSTLESSON_STRING", "1"));
    // Pausing the top screen sends the refresh checked in the first test; after it, lesson 1 is
    // shown as "0".
    Robolectric.buildActivity(Instellingen.class).setup().pause();
    assertEquals("0", TimeUtils.formatLessonNumber(1, false));

    // The week shows six day headers and eight lessons a day.
    HuisWerkMain main = MainTabs.startMain();
    RoosterWeek week = MainTabs.tab(main, RoosterWeek.class, new Intent()).setup().get();
    int[] headers = {R.id.kopdag1, R.id.kopdag2, R.id.kopdag3, R.id.kopdag4, R.id.kopdag5,
        R.id.kopdag6, R.id.kopdag7};
    // Six days chosen: headers 1 to 6 get one child each and the seventh none.
    for (int i = 0; i < 7; i++) {
      assertEquals(i < 6 ? 1 : 0, ((ViewGroup) week.findViewById(headers[i])).getChildCount());
    }
    ViewGroup column = (ViewGroup) week.findViewById(R.id.coldag1);
    int lessons = 0;
    // Only children holding R.id.vak count as lessons; ten are stored per day, but eight hours are
    // chosen.
    for (int i = 0; i < column.getChildCount(); i++) {
      lessons += column.getChildAt(i).findViewById(R.id.vak) != null ? 1 : 0;
    }
    assertEquals(8, lessons);
  }

  @Test
  public void widgetSettingsStoreWhatEachWidgetOpens() {
    InstellingenWidgets screen = open(InstellingenWidgets.class);
    String[] keys = {"HW_PREF_STARTSCHERM_4X1", "HW_PREF_STARTSCHERM_4X2",
        "HW_PREF_STARTSCHERM_4X4", "HW_PREF_STARTSCHERM_4X1HW", "HW_PREF_STARTSCHERM_4X2HW",
        "HW_PREF_STARTSCHERM_4X4HW", "HW_PREF_STARTSCHERM_2X2HW", "HW_PREF_STARTSCHERM_2X4HW"};
    for (int i = 0; i < keys.length; i++) {
      // i % 6 cycles the values 0 to 5, so the last two keys get 0 and 1.
      choose(screen, keys[i] + "_STRING", String.valueOf(i % 6));
      assertEquals(keys[i], i % 6, prefs().getInt(keys[i], -1));
    }
    // 4X4HW (i = 5) got value 5, shown as "[-]".
    assertEquals(screen.getString(R.string.prefsumontouch) + " [-]",
        screen.findPreference("HW_PREF_STARTSCHERM_4X4HW_STRING").getSummary().toString());
    // The widget theme summary is the entry label alone, without brackets.
    assertEquals(screen.getString(R.string.themelight),
        choose(screen, "HW_PREF_THEME_WIDGET", "1").getSummary().toString());
    assertEquals("1", prefs().getString("HW_PREF_THEME_WIDGET", "2"));
  }

  @Test
  public void silentMinutesAreStoredAndFilteredValuesAreNot() {
    InstellingenStil screen = open(InstellingenStil.class);
    // Values within the limits are stored as ints next to the string fields.
    type(screen, "HW_PREF_SILENTBEFORE_STRING", "5");
    type(screen, "HW_PREF_SILENTAFTER_STRING", "10");
    type(screen, "HW_PREF_SILENTBREAK_STRING", "90");
    assertEquals(5, prefs().getInt("HW_PREF_SILENTBEFORE", 0));
    assertEquals(10, prefs().getInt("HW_PREF_SILENTAFTER", 0));
    assertEquals(90, prefs().getInt("HW_PREF_SILENTBREAK", 0));
    assertEquals(screen.getString(R.string.prefsumsilentafter) + " [10]",
        screen.findPreference("HW_PREF_SILENTAFTER_STRING").getSummary().toString());

    // Past the limits, or not a number: the field takes nothing, and the old value stays.
    type(screen, "HW_PREF_SILENTBEFORE_STRING", "61");
    // 61 and 121 lie past the limits and "1a" is not a number.
    type(screen, "HW_PREF_SILENTAFTER_STRING", "1a");
    type(screen, "HW_PREF_SILENTBREAK_STRING", "121");
    assertEquals(5, prefs().getInt("HW_PREF_SILENTBEFORE", 0));
    assertEquals(10, prefs().getInt("HW_PREF_SILENTAFTER", 0));
    assertEquals(90, prefs().getInt("HW_PREF_SILENTBREAK", 0));
    // The summary keeps the old value as well.
    assertEquals(screen.getString(R.string.prefsumsilentbefore) + " [5]",
        screen.findPreference("HW_PREF_SILENTBEFORE_STRING").getSummary().toString());
  }

  @Test
  public void cancelledBackgroundColourIsNeitherKeptNorApplied() {
    InstellingenAlgemeen screen = open(InstellingenAlgemeen.class);
    AlertDialog dialog = tap(screen, "HW_PREF_BACKGROUND");
    // Blue: a third down the hue bar, then the top right of the square.
    View hue = dialog.findViewById(R.id.ambilwarna_viewHue);
    View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
    long now = SystemClock.uptimeMillis();
    hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0,
        hue.getMeasuredHeight() / 3f, 0));
    square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
        square.getMeasuredWidth(), 0, 0));
    // Cancel, after a colour has been picked.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Nothing is started, unlike the OK at the top of generalSettingsSetStartScreenModeAndTheme.
    assertNull(shadowOf(screen).getNextStartedActivity());
    dialog = tap(screen, "HW_PREF_BACKGROUND");
    // The reopened dialog starts from black, so the blue picked before cancelling was not kept.
    assertEquals(Color.BLACK, ((ColorDrawable) dialog.findViewById(R.id.ambilwarna_warnaBaru)
        .getBackground()).getColor());
  }
}
