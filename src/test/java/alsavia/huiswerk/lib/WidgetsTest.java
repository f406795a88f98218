/*
 * Robolectric tests that place the app's widget providers through a shadowed AppWidgetManager,
 * fill the app's database through HuiswerkDatabase, and read the drawn RemoteViews back as views
 * to check texts, icons and the activity each tap starts. Every test first calls openApp, which
 * writes the preferences, starts the app and opens the database that the helpers share.
 * storeTimetableWithTwoLessonsToday must run before storeHomework, because it sets the maths and
 * english ids that the homework rows use. After each database change, refresh broadcasts and idles
 * the main looper so the widgets redraw before they are read. UpdateByProvider passes a redraw
 * addressed by provider to each placed id, so getViewFor shows the new views.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The eight home-screen widgets: lessons, homework, the done button, the "no homework" row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.UpdateByProvider.class)
public class WidgetsTest {

  /** Robolectric drops updateAppWidget(ComponentName, RemoteViews); hand it to every id. */
  @Implements(AppWidgetManager.class)
  public static class UpdateByProvider extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
      // getAppWidgetIds gives the ids created for this provider through createWidget, so a redraw
      // reaches each placed copy of that widget and none of the others.
      updateAppWidget(getAppWidgetIds(provider), views);
    }
  }

  /**
   * JUnit builds a new instance for each test, so these fields, including the database and subject
   * ids, start fresh every time.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets =
      shadowOf(AppWidgetManager.getInstance(context));
  /**
   * Read once when the test instance is built; every expected date, weekday and key comes from
   * this one value.
   */
  private final Calendar today = Calendar.getInstance();
  /** The app's date form: year * 10000 + zero-based month * 100 + day. */
  private final int todayKey = today.get(Calendar.YEAR) * 10000
      + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);
  /**
   * Opened by openApp and closed at the end of each test that still uses it.
   */
  private HuiswerkDatabase database;
  /**
   * Set by storeTimetableWithTwoLessonsToday; storeHomework needs these ids, so that method must
   * run first.
   */
  private long maths;
  private long english;

  @Test
  public void timetableWidgetsShowTodaysLessonsAndACancelledOne() {
    openApp();
    int timetable = storeTimetableWithTwoLessonsToday();
    storeHomework(maths, "Exercises", 0);
    storeHomework(english, "Irregular verbs", 1);
    List<Class<? extends AppWidgetProvider>> providers = Arrays.asList(
        HuisWerkWidget4x1.class, HuisWerkWidget4x2.class, HuisWerkWidget4x4.class);

    // Uses the default locale and a day without zero padding, unlike the "dd" header of the
    // homework widgets.
    String title = new SimpleDateFormat("EEEE d MMMM").format(today.getTime());
    List<Integer> ids = new ArrayList<>();
    for (Class<? extends AppWidgetProvider> provider : providers) {
      // createWidget has the provider draw at once, so the view can be read right away without a
      // refresh.
      ids.add(widgets.createWidget(provider, R.layout.widgetbase));
      View view = widgets.getViewFor(ids.get(ids.size() - 1));
      String name = provider.getSimpleName();
      // The provider's name is the assertion message, so a failure shows which widget broke.
      assertEquals(name, Arrays.asList(title), texts(view, R.id.widgetTitel));
      assertEquals(name, Arrays.asList("1", "2"), texts(view, R.id.lblWidgetUur));
      // Both lessons end at 2400, and each time goes through the app's own formatter, joined with
      // "/".
      assertEquals(name, Arrays.asList(time(800, 2400), time(900, 2400)),
          texts(view, R.id.lblWidgetTijd));
      assertEquals(name, Arrays.asList("Maths", "English"), texts(view, R.id.lblWidgetVak));
      assertEquals(name, Arrays.asList("A12", "B3"), texts(view, R.id.lblWidgetLokaal));
      // Open homework marks both lessons, the English test marks its lesson as a test too.
      List<View> rows = rows(view, R.id.lblWidgetVak);
      // icon gives the ImageView's drawable, so null means that row has no icon set.
      assertNotNull(name, icon(rows.get(0), R.id.imgWidgetHuiswerk));
      assertNull(name, icon(rows.get(0), R.id.imgWidgetToets));
      assertNotNull(name, icon(rows.get(1), R.id.imgWidgetToets));
      // A tap opens the week screen, the default start screen of the timetable widgets.
      view.findViewById(R.id.llBody).performClick();
      // getNextStartedActivity removes the activity it returns, so each click is checked against
      // its own intent.
      assertEquals(name, "HW_PREF_STARTSCHERM_WEEK",
          shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    // The day screen cancels the second lesson for today: a dated change with -99 as its day.
    database.insertRoosterles(timetable, -99, 2, 900, 2400, english, "B3", todayKey, "", "", "");
    // Without this broadcast, the views would still show the lesson as it was before the
    // cancellation.
    refresh();
    for (int i = 0; i < providers.size(); i++) {
      View view = widgets.getViewFor(ids.get(i));
      String name = providers.get(i).getSimpleName();
      // The cancelled lesson keeps its row, but its subject shows the uitval string and its room
      // ":-)".
      assertEquals(name, Arrays.asList("Maths", context.getString(R.string.uitval)),
          texts(view, R.id.lblWidgetVak));
      assertEquals(name, Arrays.asList("A12", ":-)"), texts(view, R.id.lblWidgetLokaal));
    }
    database.close();
  }

  @Test
  public void homeworkWidgetsShowOpenItemsAndDropOneTickedDone() {
    openApp();
    List<Class<? extends AppWidgetProvider>> providers = Arrays.asList(
        HuisWerkWidget2x2HuisWerk.class, HuisWerkWidget2x4HuisWerk.class,
        HuisWerkWidget4x1HuisWerk.class, HuisWerkWidget4x2HuisWerk.class,
        HuisWerkWidget4x4HuisWerk.class);
    List<Integer> ids = new ArrayList<>();
    for (Class<? extends AppWidgetProvider> provider : providers) {
      // Placed before any data exists, so each widget must draw its "no homework" row first.
      int id = widgets.createWidget(provider, R.layout.widgetbase);
      ids.add(id);
      assertEquals(provider.getSimpleName(),
          Arrays.asList(context.getString(R.string.geenhuiswerkpopup)),
          texts(widgets.getViewFor(id), R.id.lblGeenHuiswerk));
    }

    // Needed here only for the subject ids; the timetable id it returns is not used.
    storeTimetableWithTwoLessonsToday();
    long exercises = storeHomework(maths, "Exercises", 0);
    storeHomework(english, "Irregular verbs", 1);
    refresh();

    String header = new SimpleDateFormat("EEEE dd MMMM").format(today.getTime());
    for (int i = 0; i < providers.size(); i++) {
      String name = providers.get(i).getSimpleName();
      View view = widgets.getViewFor(ids.get(i));
      assertEquals(name, Arrays.asList(header), texts(view, R.id.lblDatum));
      // The counter covers both open items, the homework and the test.
      assertEquals(name, Arrays.asList("(2)"), texts(view, R.id.lblTeller));
      assertEquals(name, Arrays.asList("Exercises", "Irregular verbs"),
          sorted(texts(view, R.id.lblOmschrijving)));
      // Checked with contains on the list's text, so neither the order nor any extra rows in
      // lblVak are fixed.
      String subjects = texts(view, R.id.lblVak).toString();
      assertTrue(name + subjects, subjects.contains("Maths") && subjects.contains("English"));
      // Only the test carries the test icon.
      for (View row : rows(view, R.id.lblOmschrijving)) {
        boolean test = ((TextView) row.findViewById(R.id.lblOmschrijving)).getText().toString()
            .equals("Irregular verbs");
        assertEquals(name, test, icon(row, R.id.imgToets) != null);
      }

      // Done on the Maths row stores it as done; the redraw shows only the other item.
      for (View row : rows(view, R.id.lblOmschrijving)) {
        if (((TextView) row.findViewById(R.id.lblOmschrijving)).getText().toString()
            .equals("Exercises")) {
          row.findViewById(R.id.imgDone).performClick();
        }
      }
      // Runs the work that the tap posted, so the done flag is stored and the widget is redrawn
      // before the checks.
      shadowOf(Looper.getMainLooper()).idle();
      HomeworkCursor2 item = database.getHomeworkById(exercises);
      assertEquals(name, 1, item.getDone());
      item.close();
      // Fetched again because the redraw replaced the earlier view.
      view = widgets.getViewFor(ids.get(i));
      assertEquals(name, Arrays.asList("Irregular verbs"), texts(view, R.id.lblOmschrijving));

      // A tap elsewhere opens the homework list, the default start screen of these widgets.
      view.findViewById(R.id.llBody).performClick();
      assertEquals(name, "HW_PREF_STARTSCHERM_HUISWERK",
          shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

      // Open again for the next widget.
      database.updateHomeworkDone(exercises, 0);
      refresh();
    }
    database.close();
  }

  @Test
  public void startScreenAndThemeChosenInTheWidgetSettingsApplyToEachWidget() {
    openApp();
    // Closed at once because this test only changes settings and never touches the data.
    database.close();
    List<Class<? extends AppWidgetProvider>> providers = Arrays.asList(
        HuisWerkWidget4x1.class, HuisWerkWidget4x2.class, HuisWerkWidget4x4.class,
        HuisWerkWidget4x1HuisWerk.class, HuisWerkWidget4x2HuisWerk.class,
        HuisWerkWidget4x4HuisWerk.class, HuisWerkWidget2x2HuisWerk.class,
        HuisWerkWidget2x4HuisWerk.class);
    List<Integer> ids = new ArrayList<>();
    for (Class<? extends AppWidgetProvider> provider : providers) {
      ids.add(widgets.createWidget(provider, R.layout.widgetbase));
    }

    // Each widget's start screen list set to "tests", the theme to light; leaving redraws.
    ActivityController<InstellingenWidgets> settings =
        Robolectric.buildActivity(InstellingenWidgets.class).setup();
    // Same order as providers; each part completes that widget's start-screen key.
    String[] sizes = {"4X1", "4X2", "4X4", "4X1HW", "4X2HW", "4X4HW", "2X2HW", "2X4HW"};
    for (String size : sizes) {
      // Value "2" is expected to make a tap start HW_PREF_STARTSCHERM_TOETS, and value "1" for the
      // theme shows the white background and hides the gray one.
      choose(settings.get(), "HW_PREF_STARTSCHERM_" + size + "_STRING", "2");
    }
    choose(settings.get(), "HW_PREF_THEME_WIDGET", "1");
    // Pausing the screen counts as leaving it, and that is what redraws the widgets.
    settings.pause();
    shadowOf(Looper.getMainLooper()).idle();

    for (int i = 0; i < providers.size(); i++) {
      String name = providers.get(i).getSimpleName();
      View view = widgets.getViewFor(ids.get(i));
      assertEquals(name, View.VISIBLE, view.findViewById(R.id.backgroundwhite).getVisibility());
      assertEquals(name, View.INVISIBLE, view.findViewById(R.id.backgroundgray).getVisibility());
      view.findViewById(R.id.llBody).performClick();
      assertEquals(name, "HW_PREF_STARTSCHERM_TOETS",
          shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
  }

  @Test
  public void doneButtonsWorkAfterTheProcessWasKilled() throws Exception {
    openApp();
    storeTimetableWithTwoLessonsToday();
    // Both items are due today, and only the English one is a test.
    long[] items = {storeHomework(maths, "Exercises", 0), storeHomework(english, "Verbs", 1)};
    List<Class<? extends AppWidgetProvider>> providers = Arrays.asList(
        HuisWerkWidget2x2HuisWerk.class, HuisWerkWidget2x4HuisWerk.class,
        HuisWerkWidget4x1HuisWerk.class, HuisWerkWidget4x2HuisWerk.class,
        HuisWerkWidget4x4HuisWerk.class);
    for (Class<? extends AppWidgetProvider> provider : providers) {
      int id = widgets.createWidget(provider, R.layout.widgetbase);
      // Done on the top row, twice; the process is killed before each tap.
      for (int tap = 0; tap < 2; tap++) {
        // Clears the provider's static row ids before each tap, so the done button must work
        // without them.
        killProcess(provider);
        rows(widgets.getViewFor(id), R.id.lblOmschrijving).get(0).findViewById(R.id.imgDone)
            .performClick();
        shadowOf(Looper.getMainLooper()).idle();
      }
      for (long item : items) {
        HomeworkCursor2 stored = database.getHomeworkById(item);
        assertEquals(provider.getSimpleName(), 1, stored.getDone());
        stored.close();
        // Opens each item again so that the next provider starts with both rows.
        database.updateHomeworkDone(item, 0);
      }
      // Redraws so the next provider's widget is placed with both open items showing.
      refresh();
    }
    database.close();
  }

  /** A killed process loses the provider's static row ids: they are 0 again. */
  private static void killProcess(Class<?> provider) throws IllegalAccessException {
    // getDeclaredFields covers only this class, not its superclasses; fields that are not static
    // are left alone.
    for (Field field : provider.getDeclaredFields()) {
      field.setAccessible(true);
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == long.class) {
        // A static final long would make setLong throw IllegalAccessException even after
        // setAccessible.
        field.setLong(null, 0);
      } else if (Modifier.isStatic(field.getModifiers()) && field.getType() == long[].class) {
        // The array is zeroed in place, so it keeps its length; a static long[] that is still null
        // would make Arrays.fill throw NullPointerException.
        Arrays.fill((long[]) field.get(null), 0);
      }
    }
  }

  /** Picks a value in a settings list, as its dialog does. */
  private static void choose(PreferenceActivity screen, String key, String value) {
    // A key missing from the screen gives null here, and the next line then throws.
    ListPreference list = (ListPreference) screen.findPreference(key);
    // The screen's own listener decides first, and the value is stored only if it accepts; unlike
    // callChangeListener, this needs a listener to be set, or the call throws.
    if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
      list.setValue(value);
    }
  }

  /** A new user opens the app once (it records its version), as a student, all days school. */
  private void openApp() {
    // commit writes at once, so the preferences are in place before the app starts.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_APPMODE", 1).putInt("HW_PREF_NUMDAYS", 7).commit();
    MainTabs.startMain();
    // Runs the work that starting the app posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    database = new HuiswerkDatabase(context);
  }

  /**
   * A weekly timetable with Maths and English on today's weekday. Both run until midnight, so
   * they are still ahead whenever the test runs.
   */
  private int storeTimetableWithTwoLessonsToday() {
    // Adding and subtracting 10000 moves the key one year, so the timetable runs from a year
    // before today to a year after it.
    database.createRooster("Week", todayKey - 10000, todayKey + 10000, 0, "", 0, 0, 1);
    RoosterCursor timetables = database.getRoosternamen();
    // Takes the id from the first row, which is the timetable just made in the fresh database.
    int timetable = timetables.getId();
    timetables.close();
    TimeUtils.setActiveTimetable(context, timetable);
    database.insertSubject("Maths", "Ma");
    database.insertSubject("English", "En");
    // Sorted by name, "English" comes before "Maths", so the first row gives english and the next
    // gives maths.
    SubjectCursor3 subjects = database.getSubjects(SubjectColumns.naam);
    english = subjects.getId();
    subjects.moveToNext();
    maths = subjects.getId();
    subjects.close();
    // Calendar counts weekdays from Sunday as 1 through Saturday as 7, and this is the value
    // stored as the lesson's day.
    int weekday = today.get(Calendar.DAY_OF_WEEK);
    // A 0 date makes a weekly lesson, unlike the dated cancellation in the first test.
    database.insertRoosterles(timetable, weekday, 1, 800, 2400, maths, "A12", 0, "", "", "");
    database.insertRoosterles(timetable, weekday, 2, 900, 2400, english, "B3", 0, "", "", "");
    return timetable;
  }

  /** Stored as EditHuiswerkSaveListener stores a new item: a marker row, then the update. */
  private long storeHomework(long subject, String description, int test) {
    // The placeholder subject -99 lets the new row be found among the others.
    database.insertHomework(-99, "", "", "", 0, 0, todayKey);
    HomeworkStatusCursor rows = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    // Walks the rows in date order until it reaches the placeholder.
    while (rows.getSubjectId() != -99) {
      rows.moveToNext();
    }
    long id = rows.getHomeworkId();
    rows.close();
    // Overwrites the placeholder with the real subject, description and test flag (1 marks a
    // test), still due today.
    database.updateHomework(id, subject, "", "", description, 0, test, todayKey);
    return id;
  }

  /** What the app sends after a change; every placed widget redraws. */
  private void refresh() {
    HuisWerkMain.broadcastRefresh(context);
    // The broadcast only reaches the widgets once the main looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String time(int begin, int end) {
    // For example, time(800, 2400) joins the app's texts for 800 and 2400 with a "/" between them.
    return TimeUtils.formatLessonTime(context, begin) + "/" + TimeUtils.formatLessonTime(context, end);
  }

  /** The shown, non-empty texts of the views with this id, top to bottom. */
  private static List<String> texts(View root, int id) {
    List<String> texts = new ArrayList<>();
    for (View row : rows(root, id)) {
      // Casts to TextView, so an id that belongs to an image view would throw ClassCastException
      // here.
      texts.add(((TextView) row.findViewById(id)).getText().toString());
    }
    return texts;
  }

  /** The rows of llBody holding a shown, non-empty view with this id. */
  private static List<View> rows(View root, int id) {
    List<View> rows = new ArrayList<>();
    ViewGroup body = (ViewGroup) root.findViewById(R.id.llBody);
    for (int i = 0; i < body.getChildCount(); i++) {
      View row = body.getChildAt(i);
      // Searches the row and everything inside it, but only direct children of llBody count as
      // rows.
      View view = row.findViewById(id);
      // A row is skipped if its view is missing, not VISIBLE, or has empty text.
      if (view != null && view.getVisibility() == View.VISIBLE
          && ((TextView) view).getText().length() > 0) {
        rows.add(row);
      }
    }
    return rows;
  }

  private static Object icon(View row, int id) {
    // Visibility is not checked, so a hidden icon that still has a drawable counts as shown.
    return ((ImageView) row.findViewById(id)).getDrawable();
  }

  private static List<String> sorted(List<String> list) {
    // Sorts the list in place and returns the same list.
    Collections.sort(list);
    return list;
  }
}
