/*
 * Robolectric tests for the day view RoosterDag. Static helpers seed the app's database with an
 * active timetable, two Monday lessons and homework. Each test then starts HuisWerkMain through
 * MainTabs, opens RoosterDag as its tab child and reads the lesson rows in the lldag layout. It
 * drives the view with clicks and with long-press menus picked through pickAction. The helpers are
 * package-visible and static because RoosterWeekTest reuses them. Each test finishes seeding, and
 * most close the database, before the activity is built, so setup reads the complete data.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The day view: lessons of the active timetable hour by hour, markers, changes, moving the date. */
@RunWith(RobolectricTestRunner.class)
public class RoosterDagTest {

  /** Date key as the app stores dates: year * 10000 + zero-based month * 100 + day. */
  static int key(Calendar day) {
    // The month is zero-based and is multiplied by 100, below the year's factor of 10000, and the
    // day stays under 100. So keys never collide and compare in date order; month index 11, day 31
    // adds 1131 to year * 10000.
    return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
        + day.get(Calendar.DAY_OF_MONTH);
  }

  static Calendar plusDays(Calendar day, int days) {
    // Cloning leaves the caller's Calendar unchanged; add rolls over month and year ends.
    Calendar result = (Calendar) day.clone();
    result.add(Calendar.DATE, days);
    return result;
  }

  /**
   * An active timetable from {@code first} on with, on Mondays, Maths (A1, Jansen) in hour 1,
   * 08:30-09:20, and English (B2, Smit, smit@school.nl, 0123) in hour 2, 09:20-10:10; and Maths
   * homework due on {@code due}.
   */
  static HuiswerkDatabase timetable(Calendar first, Calendar due) {
    Context context = RuntimeEnvironment.getApplication();
    // commit writes the preference synchronously, so the value is already stored when the database
    // and activities below are created.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_APPMODE", 1).commit();
    HuiswerkDatabase database = new HuiswerkDatabase(context);
    database.insertSubject("Maths", "Ma");
    database.insertSubject("English", "En");
    // The timetable runs from first to 90 days later, which covers every week the tests move
    // through (at most three weeks ahead).
    database.createRooster("School", key(first), key(plusDays(first, 90)), 0, "", 0, 0, 1);
    RoosterCursor timetables = database.getRoosternamen();
    // The new timetable's id is found by scanning the name cursor until the row named School.
    while (!"School".equals(timetables.getName())) {
      timetables.moveToNext();
    }
    int timetableId = timetables.getId();
    timetables.close();
    // The day and week views show the active timetable, so the lessons must belong to it.
    TimeUtils.setActiveTimetable(context, timetableId);
    long maths = subjectId(database, "Maths");
    // Times are hhmm integers (830 is 08:30), and 0 fills the date slot of a weekly lesson; the
    // one-off changes in the tests pass day -1 and a date key instead.
    database.insertRoosterles(timetableId, Calendar.MONDAY, 1, 830, 920, maths, "A1", 0,
        "Jansen", "", "");
    database.insertRoosterles(timetableId, Calendar.MONDAY, 2, 920, 1010,
        subjectId(database, "English"), "B2", 0, "Smit", "smit@school.nl", "0123");
    homework(database, maths, 0, due);
    return database;
  }

  /** Stores homework (test 0) or a test (1) the way EditHuiswerkSaveListener does. */
  static long homework(HuiswerkDatabase database, long subject, int test, Calendar due) {
    // Subject -99 marks the placeholder row so it can be told apart from other homework in the
    // status cursor; updateHomework then gives it the real subject and fields.
    database.insertHomework(-99, "", "", "", 0, 0, key(due));
    HomeworkStatusCursor status = database.getHomeworkStatus(HomeworkStatusOrder.datum);
    // Scanning stops at the placeholder, so its id is that of the row just inserted.
    while (status.getSubjectId() != -99) {
      status.moveToNext();
    }
    long homeworkId = status.getHomeworkId();
    status.close();
    // test 1 makes the day view show the roostertoets marker instead of roosterhuiswerk;
    // "Exercises" is the text the week view's toast shows.
    database.updateHomework(homeworkId, subject, "4", "12", "Exercises", 0, test, key(due));
    return homeworkId;
  }

  static long subjectId(HuiswerkDatabase database, String name) {
    // Subjects come sorted by name and are scanned until the requested name.
    SubjectCursor3 subjects = database.getSubjects(SubjectColumns.naam);
    while (!name.equals(subjects.getName())) {
      subjects.moveToNext();
    }
    long id = subjects.getId();
    subjects.close();
    return id;
  }

  /** The first Monday after today. */
  static Calendar nextMonday() {
    // Starting from tomorrow makes the result 1 to 7 days ahead, never today, so a timetable that
    // starts then has no lessons before it.
    Calendar day = plusDays(Calendar.getInstance(), 1);
    while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
      day.add(Calendar.DATE, 1);
    }
    return day;
  }

  /** Long-presses a lesson and picks the context menu entry with the given text. */
  static void pickAction(View lesson, String action) {
    lesson.performLongClick();
    // Idling the main looper runs posted work so the context menu dialog exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    ListAdapter items = menu.getListView().getAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      // Entries are matched on their full text; the dial and mail entries append the phone number
      // or address to the label.
      if (items.getItem(i).toString().equals(action)) {
        shadowOf(menu).clickOnItem(i);
        // A second idle lets the picked action finish (an activity start or a row redraw) before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no " + action);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static int image(View row, int id) {
    Drawable image = ((ImageView) row.findViewById(id)).getDrawable();
    // Gives the drawable's resource id, or 0 when the marker has no image, so markers compare
    // against R.drawable ids.
    return image == null ? 0 : shadowOf(image).getCreatedFromResId();
  }

  private static void assertDate(Calendar day, RoosterDag dag) {
    // The Date constructor takes the year minus 1900; the formatted text must equal the
    // roosterdatum header.
    assertEquals(TimeUtils.formatDate(" EEEE dd MMMM", new Date(day.get(Calendar.YEAR) - 1900,
        day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))), text(dag.getWindow()
        .getDecorView(), R.id.roosterdatum));
  }

  @Test
  public void showsTheMondayLessonsAndHomeworkMarkerAndMovesBetweenDays() {
    Calendar monday = nextMonday();
    timetable(monday, monday).close();
    RoosterDag dag = MainTabs.tab(MainTabs.startMain(), RoosterDag.class, new Intent()).setup()
        .get();
    LinearLayout rows = (LinearLayout) dag.findViewById(R.id.lldag);

    // The timetable starts on that Monday, so it is the first day with lessons.
    assertDate(monday, dag);
    // One row per Monday lesson, in hour order.
    assertEquals(2, rows.getChildCount());
    View maths = rows.getChildAt(0);
    assertEquals("1", text(maths, R.id.lesuur));
    assertEquals(TimeUtils.formatHhmm(830), text(maths, R.id.lesuurstart));
    assertEquals(TimeUtils.formatHhmm(920), text(maths, R.id.lesuurstop));
    assertEquals("Maths", text(maths, R.id.tvVak));
    assertEquals("A1", text(maths, R.id.tvLokaal));
    // Only the Maths row carries a marker because the only homework is for Maths, due that Monday.
    assertEquals(R.drawable.roosterhuiswerk, image(maths, R.id.huiswerkindicator));
    assertEquals("2", text(rows.getChildAt(1), R.id.lesuur));
    assertEquals("English", text(rows.getChildAt(1), R.id.tvVak));
    assertEquals(0, image(rows.getChildAt(1), R.id.huiswerkindicator));

    // Next goes on to the next day with lessons, where no homework is due.
    dag.findViewById(R.id.lblVooruit).performClick();
    // Only Mondays have lessons, so next skips six empty days to the Monday a week later.
    assertDate(plusDays(monday, 7), dag);
    assertEquals(2, rows.getChildCount());
    assertEquals(0, image(rows.getChildAt(0), R.id.huiswerkindicator));
    // Previous comes back; with no lessons before the timetable starts it moves one day.
    dag.findViewById(R.id.lblAchteruit).performClick();
    assertDate(monday, dag);
    assertEquals(R.drawable.roosterhuiswerk, image(rows.getChildAt(0), R.id.huiswerkindicator));
    dag.findViewById(R.id.lblAchteruit).performClick();
    assertDate(plusDays(monday, -1), dag);
    // The Sunday before the start shows no rows.
    assertEquals(0, rows.getChildCount());
    // The date button goes to the first day with lessons.
    dag.findViewById(R.id.roosterdatum).performClick();
    assertDate(monday, dag);
  }

  @Test
  public void lessonActionsEditHomeworkCallMailMarkDoneAndCancel() {
    Calendar monday = nextMonday();
    HuiswerkDatabase database = timetable(monday, monday);
    long english = subjectId(database, "English");
    database.close();
    HuisWerkMain main = MainTabs.startMain();
    ActivityController<RoosterDag> controller =
        MainTabs.tab(main, RoosterDag.class, new Intent()).setup();
    RoosterDag dag = controller.get();
    LinearLayout rows = (LinearLayout) dag.findViewById(R.id.lldag);
    View maths = rows.getChildAt(0).findViewById(R.id.rlrow);
    TextView homeworkTab = (TextView) main.getTabWidget().getChildAt(0).findViewById(R.id.title);
    String homeworkLabel = main.getString(R.string.rooster_menu_huiswerk);
    // The homework tab title prefixes the open homework count to its label; one Maths item is
    // open.
    assertEquals(" (1)" + homeworkLabel, homeworkTab.getText().toString());

    pickAction(maths, main.getString(R.string.huiswerkwijzigen));
    Intent edit = shadowOf(dag).getNextStartedActivity();
    assertEquals(EditHuiswerk.class.getName(), edit.getComponent().getClassName());
    // Maths already has homework, so the edit entry opens it by its _id.
    assertTrue(edit.getIntExtra("_id", 0) > 0);
    View englishRow = rows.getChildAt(1).findViewById(R.id.rlrow);
    pickAction(englishRow, main.getString(R.string.huiswerktoevoegen));
    edit = shadowOf(dag).getNextStartedActivity();
    // English has no homework, so adding one prefills its subject and the shown date.
    assertEquals(english, edit.getIntExtra("_vakid", 0));
    assertEquals(key(monday), edit.getIntExtra("_datum", 0));
    pickAction(englishRow, main.getString(R.string.roostereenmaligwijzigen));
    Intent change = shadowOf(dag).getNextStartedActivity();
    assertEquals(EditRoosterWijzigingen.class.getName(), change.getComponent().getClassName());
    // _uur is the hour of the lesson the change starts from, 2 for English.
    assertEquals(2, change.getIntExtra("_uur", 0));
    pickAction(englishRow, main.getString(R.string.contextdial) + "0123");
    assertEquals("tel:0123", shadowOf(dag).getNextStartedActivity().getDataString());
    pickAction(englishRow, main.getString(R.string.contextmail) + "smit@school.nl");
    // The started intent wraps the mail intent as its EXTRA_INTENT, as a chooser does.
    Intent mail = shadowOf(dag).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("smit@school.nl", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

    // Marking the homework done clears its marker and, on return, the tab count.
    pickAction(maths, homeworkLabel + " " + main.getString(R.string.af));
    assertEquals(0, image(rows.getChildAt(0), R.id.huiswerkindicator));
    // The tab count is updated only on pause and resume, whereas the marker changed at once.
    controller.pause().resume();
    assertEquals(" (0)" + homeworkLabel, homeworkTab.getText().toString());

    // Rows are looked up again after each action because the row views may be rebuilt.
    pickAction(rows.getChildAt(1).findViewById(R.id.rlrow), main.getString(R.string.lesuitval));
    assertEquals(main.getString(R.string.uitval), text(rows.getChildAt(1), R.id.tvVak));
    pickAction(rows.getChildAt(1).findViewById(R.id.rlrow),
        main.getString(R.string.geenlesuitval));
    assertEquals("English", text(rows.getChildAt(1), R.id.tvVak));
  }

  @Test
  public void showsTestAndPhotoMarkersAppliesOneOffChangesAndSkipsVacationDays() {
    Calendar monday = nextMonday();
    HuiswerkDatabase database = timetable(monday, monday);
    // The English item is a test due that Monday, with a photo attached.
    long test = homework(database, subjectId(database, "English"), 1, monday);
    database.insertHomeworkPhoto(test, "/sdcard/page.jpg");
    // Next week hour 2 is Maths with Bakker for that date only; the Monday after is a vacation.
    database.insertRoosterles(TimeUtils.getTimetableId(RuntimeEnvironment.getApplication()), -1,
        2, 920, 1010, subjectId(database, "Maths"), "", key(plusDays(monday, 7)), "Bakker", "", "");
    // The English homework due then must not show on the Maths that replaces English.
    homework(database, subjectId(database, "English"), 0, plusDays(monday, 7));
    database.insertVakantie(key(plusDays(monday, 14)), key(plusDays(monday, 14)), "Holiday");
    database.close();
    RoosterDag dag = MainTabs.tab(MainTabs.startMain(), RoosterDag.class, new Intent()).setup()
        .get();
    LinearLayout rows = (LinearLayout) dag.findViewById(R.id.lldag);
    // The photo marker shows only on the English row whose test has a photo.
    assertEquals(0, image(rows.getChildAt(0), R.id.fotoindicator));
    assertEquals(R.drawable.roostertoets, image(rows.getChildAt(1), R.id.huiswerkindicator));
    assertEquals(R.drawable.roostercamera, image(rows.getChildAt(1), R.id.fotoindicator));

    dag.findViewById(R.id.lblVooruit).performClick();
    assertEquals("1", text(rows.getChildAt(0), R.id.lesuur));
    // The star marks an hour replaced by a one-off change.
    assertEquals("*2", text(rows.getChildAt(1), R.id.lesuur));
    assertEquals("Maths", text(rows.getChildAt(1), R.id.tvVak));
    // An empty room in the change keeps the timetable's room.
    assertEquals("B2", text(rows.getChildAt(1), R.id.tvLokaal));
    assertEquals("Bakker", text(rows.getChildAt(1), R.id.tvLeraar));

    dag.findViewById(R.id.lblVooruit).performClick();
    // The Monday 14 days on is a vacation, so next skips it to the Monday 21 days on.
    assertDate(plusDays(monday, 21), dag);
  }
}
