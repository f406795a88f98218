/*
 * Robolectric tests for the week grid RoosterWeek, seeded through RoosterDagTest's helpers and
 * opened as a tab child of HuisWerkMain through MainTabs. Each weekday has a header kopdagN and a
 * column coldagN with one cell per lesson, or a single cell on a vacation day. The tests compare
 * the Monday header with the Monday that shownMonday expects, check cells and homework icons, and
 * move by week with the arrow and date buttons. The last test checks that the week view follows
 * the day view's date and rereads the number of days on resume.
 */
package alsavia.huiswerk.lib;

import static alsavia.huiswerk.lib.RoosterDagTest.key;
import static alsavia.huiswerk.lib.RoosterDagTest.plusDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The week view: the lessons of a week as a grid, markers, changes, vacations, moving weeks. */
@RunWith(RobolectricTestRunner.class)
public class RoosterWeekTest {

  /** The Monday the week view opens on: this week's, or next week's on a weekend. */
  private static Calendar shownMonday() {
    Calendar day = Calendar.getInstance();
    int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
    // With SUNDAY 1, MONDAY 2 and SATURDAY 7, a Wednesday (4) adds 2 - 4 = -2, a Saturday adds 2
    // and a Sunday adds 1.
    day.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? 1
        : dayOfWeek == Calendar.SATURDAY ? 2 : Calendar.MONDAY - dayOfWeek);
    return day;
  }

  private static String text(View cell, int id) {
    return ((TextView) cell.findViewById(id)).getText().toString();
  }

  private static int icon(View cell) {
    Drawable background = ((ImageView) cell.findViewById(R.id.imagehuiswerk)).getBackground();
    // Grid icons are backgrounds, not image drawables, so the background's resource id is read; 0
    // means no icon.
    return background == null ? 0 : shadowOf(background).getCreatedFromResId();
  }

  private static String header(RoosterWeek week, int id) {
    // The header's first child holds the day label.
    return text(((ViewGroup) week.findViewById(id)).getChildAt(0), R.id.dag);
  }

  private static String mondayHeader(RoosterWeek week, Calendar monday) {
    // The header text is the day name, a dash and the day of the month, so matching it proves
    // which week is shown.
    return TimeUtils.getDayName(week, Calendar.MONDAY) + "-"
        + monday.get(Calendar.DAY_OF_MONTH);
  }

  @Test
  public void showsTheWeekLessonsInTheirCellsAndMovesByWeek() {
    Calendar monday = shownMonday();
    // The timetable and the Maths homework both start on the shown Monday.
    RoosterDagTest.timetable(monday, monday).close();
    HuisWerkMain main = MainTabs.startMain();
    RoosterWeek week = MainTabs.tab(main, RoosterWeek.class, new Intent()).setup().get();

    assertEquals(mondayHeader(week, monday), header(week, R.id.kopdag1));
    LinearLayout monday1 = (LinearLayout) week.findViewById(R.id.coldag1);
    assertEquals(2, monday1.getChildCount());
    View maths = monday1.getChildAt(0);
    assertEquals("Maths", text(maths, R.id.vak));
    assertEquals("A1", text(maths, R.id.lokaal));
    assertEquals(TimeUtils.formatHhmm(830), text(maths, R.id.begin));
    assertEquals(TimeUtils.formatHhmm(920), text(maths, R.id.einde));
    assertEquals(R.drawable.grid_huiswerk, icon(maths));
    // A tap shows the lesson, its times and teacher, and the homework.
    maths.findViewById(R.id.rlcel).performClick();
    String toast = ShadowToast.getTextOfLatestToast();
    // The toast gives start~end times, then the subject with the teacher in brackets, then the
    // homework text.
    assertTrue(toast, toast.contains(TimeUtils.formatHhmm(830) + "~" + TimeUtils.formatHhmm(920)
        + "\nMaths (Jansen)"));
    assertTrue(toast, toast.contains("Exercises"));
    assertEquals("English", text(monday1.getChildAt(1), R.id.vak));
    assertEquals(0, icon(monday1.getChildAt(1)));
    // Five school days by default: Saturday and Sunday are hidden.
    assertEquals(View.VISIBLE, week.findViewById(R.id.coldag5).getVisibility());
    assertEquals(View.GONE, week.findViewById(R.id.coldag6).getVisibility());

    week.findViewById(R.id.lblVooruit).performClick();
    assertEquals(mondayHeader(week, plusDays(monday, 7)), header(week, R.id.kopdag1));
    // The next week still has both lessons but no homework.
    assertEquals(2, monday1.getChildCount());
    assertEquals(0, icon(monday1.getChildAt(0)));

    week.findViewById(R.id.lblAchteruit).performClick();
    // The first back returns to the current week and the second goes to the week before the
    // timetable starts.
    week.findViewById(R.id.lblAchteruit).performClick();
    // The week before the timetable starts has no lessons.
    assertEquals(mondayHeader(week, plusDays(monday, -7)), header(week, R.id.kopdag1));
    assertEquals(0, monday1.getChildCount());

    // The date button goes back to the current week.
    week.findViewById(R.id.roosterdatum).performClick();
    assertEquals(mondayHeader(week, monday), header(week, R.id.kopdag1));
    // Back on the current week the homework icon is shown again.
    assertEquals(R.drawable.grid_huiswerk, icon(monday1.getChildAt(0)));
  }

  @Test
  public void showsTestMarkerLessonActionsChangesCancellationsAndVacations() {
    Calendar monday = shownMonday();
    HuiswerkDatabase database = RoosterDagTest.timetable(monday, monday);
    // Next week hour 2 is Maths for that date only; the week after is a vacation.
    database.insertRoosterles(TimeUtils.getTimetableId(RuntimeEnvironment.getApplication()), -1,
        2, 920, 1010, RoosterDagTest.subjectId(database, "Maths"), "", key(plusDays(monday, 7)),
        "Bakker", "", "");
    // The vacation covers the whole third week, Monday to Sunday.
    database.insertVakantie(key(plusDays(monday, 14)), key(plusDays(monday, 20)), "Holiday");
    RoosterDagTest.homework(database, RoosterDagTest.subjectId(database, "English"), 1, monday);
    RoosterDagTest.homework(database, RoosterDagTest.subjectId(database, "English"), 0,
        plusDays(monday, 7));
    HuisWerkMain main = MainTabs.startMain();
    RoosterWeek week = MainTabs.tab(main, RoosterWeek.class, new Intent()).setup().get();
    LinearLayout monday1 = (LinearLayout) week.findViewById(R.id.coldag1);
    // The English item due that Monday is a test, so its cell shows the test icon.
    assertEquals(R.drawable.grid_toets, icon(monday1.getChildAt(1)));

    RoosterDagTest.pickAction(monday1.getChildAt(1).findViewById(R.id.rlcel),
        main.getString(R.string.lesuitval));
    assertEquals(main.getString(R.string.uitval), text(monday1.getChildAt(1), R.id.vak));
    RoosterDagTest.pickAction(monday1.getChildAt(1).findViewById(R.id.rlcel),
        main.getString(R.string.geenlesuitval));
    assertEquals("English", text(monday1.getChildAt(1), R.id.vak));

    week.findViewById(R.id.lblVooruit).performClick();
    assertEquals("Maths", text(monday1.getChildAt(0), R.id.vak));
    // Without homework, the action prefills a new item with subject and date.
    RoosterDagTest.pickAction(monday1.getChildAt(0).findViewById(R.id.rlcel),
        main.getString(R.string.huiswerktoevoegen));
    Intent edit = shadowOf(week).getNextStartedActivity();
    assertEquals(RoosterDagTest.subjectId(database, "Maths"), edit.getIntExtra("_vakid", 0));
    assertEquals(key(plusDays(monday, 7)), edit.getIntExtra("_datum", 0));
    // In the grid the star prefixes the subject of a changed hour; the change's empty room keeps
    // the timetable's B2.
    assertEquals("*Maths", text(monday1.getChildAt(1), R.id.vak));
    assertEquals("B2", text(monday1.getChildAt(1), R.id.lokaal));
    // The English homework due then is not shown on the Maths that replaces English.
    monday1.getChildAt(1).findViewById(R.id.rlcel).performClick();
    // A tap on a cell without homework shows the long-press hint, which proves nothing is attached
    // to the replacing Maths.
    assertEquals(main.getString(R.string.longpresshint), ShadowToast.getTextOfLatestToast());

    // A vacation day is one cell spelling the vacation's name.
    week.findViewById(R.id.lblVooruit).performClick();
    assertEquals(1, monday1.getChildCount());
    ViewGroup vacation = (ViewGroup) monday1.getChildAt(0).findViewById(R.id.rlcel);
    // Each letter of the vacation's name gets its own child view.
    assertEquals("Holiday".length(), vacation.getChildCount());
    assertEquals("H", ((TextView) vacation.getChildAt(0)).getText().toString());
    // The database stays open until here because subjectId is called after the activity is built.
    database.close();
  }

  @Test
  public void opensOnTheDayViewsWeekAndShowsDaysAddedInTheSettings() {
    Calendar monday = RoosterDagTest.nextMonday();
    RoosterDagTest.timetable(monday, monday).close();
    HuisWerkMain main = MainTabs.startMain();
    RoosterDag dag = MainTabs.tab(main, RoosterDag.class, new Intent()).setup().get();
    // The day view moves one week ahead, and the week view built afterwards opens on that week.
    dag.findViewById(R.id.lblVooruit).performClick();
    ActivityController<RoosterWeek> controller =
        MainTabs.tab(main, RoosterWeek.class, new Intent()).setup();
    RoosterWeek week = controller.get();
    assertEquals(mondayHeader(week, plusDays(monday, 7)), header(week, R.id.kopdag1));

    // Seven days chosen while the week view lives: Saturday and Sunday show on return.
    PreferenceManager.getDefaultSharedPreferences(week).edit().putInt("HW_PREF_NUMDAYS", 7)
        .commit();
    // The resume rereads the day count, so the two weekend columns and headers become visible.
    controller.pause().resume();
    assertEquals(View.VISIBLE, week.findViewById(R.id.coldag6).getVisibility());
    assertEquals(View.VISIBLE, week.findViewById(R.id.kopdag7).getVisibility());
  }
}
