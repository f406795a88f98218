/*
 * Robolectric tests for timetables: the Roosters list and its long-press menu, EditRooster for a
 * new timetable, and the week editor EditRoosterWeek, with EditRoosterUur for single lessons. Most
 * tests call start for student mode and two subjects, then make timetables straight in the
 * database with timetable. They drive screens by building each one from the intent the previous
 * one started. Results are checked through a second HuiswerkDatabase connection and through the
 * grid's adapter, after pause and resume have made the week editor reload.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Timetables: the list in Roosters, a new one through EditRooster, lessons in the week editor. */
@RunWith(RobolectricTestRunner.class)
public class TimetablesTest {

  /** Student mode, the main screen started, and the subjects English and Maths. */
  static HuiswerkDatabase start() {
    // Stores app mode 1 before HuisWerkMain starts, then opens a second connection to the app's
    // database for setup and checks; Maths is inserted before English.
    Context context = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_APPMODE", 1).commit();
    MainTabs.startMain();
    HuiswerkDatabase database = new HuiswerkDatabase(context);
    database.insertSubject("Maths", "Ma");
    database.insertSubject("English", "En");
    return database;
  }

  /**
   * Date key with a zero-based month: 15 March 2026 gives 2026 × 10000 + 2 × 100 + 15 = 20260215.
   * Keys sort in date order because month and day each stay below 100.
   */
  static int key(Calendar day) {
    return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
        + day.get(Calendar.DAY_OF_MONTH);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Long-presses the view and returns the titles of the context menu that opens. */
  static List<String> menu(View view) {
    // Fails unless the long press is handled; the looper is run so that the menu dialog exists
    // before it is read as the latest AlertDialog.
    assertTrue(view.performLongClick());
    idle();
    ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < items.getCount(); i++) {
      titles.add(items.getItem(i).toString());
    }
    return titles;
  }

  /** Long-presses the view and picks the menu entry with that title. */
  static void choose(View view, String title) {
    // A missing title fails with the menu's titles, which takes a second long press to list; the
    // entry is clicked by position, with the position as its id.
    int position = menu(view).indexOf(title);
    if (position < 0) {
      fail(title + " not in " + menu(view));
    }
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
        .performItemClick(null, position, position);
    idle();
  }

  static View row(ListView list, String name) {
    // Only rows laid out as children are searched, so a row scrolled out of view counts as not
    // listed.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
        return row;
      }
    }
    throw new AssertionError(name + " not listed");
  }

  /**
   * Closes the cursor after reading its count, so callers can pass a fresh query inline.
   */
  static int count(LessonCursor lessons) {
    int count = lessons.getCount();
    lessons.close();
    return count;
  }

  /** Makes a timetable of that name and type (0 one week, 1 two weeks) running this year. */
  static int timetable(HuiswerkDatabase database, String name, int type) {
    // The timetable runs from six months ago to six months ahead, so today falls inside it.
    Calendar from = Calendar.getInstance();
    from.add(Calendar.MONTH, -6);
    Calendar to = Calendar.getInstance();
    to.add(Calendar.MONTH, 6);
    database.createRooster(name, key(from), key(to), type, "12", 0, 8, 0);
    return timetableId(database, name);
  }

  static int timetableId(HuiswerkDatabase database, String name) {
    // The last match wins, and -1 means there is no timetable of that name; reading starts at the
    // cursor's current row, so getRoosternamen must return a cursor already on its first row.
    RoosterCursor timetables = database.getRoosternamen();
    int id = -1;
    for (; !timetables.isAfterLast(); timetables.moveToNext()) {
      if (name.equals(timetables.getName())) {
        id = timetables.getId();
      }
    }
    timetables.close();
    return id;
  }

  @Test
  public void timetableCreatedInEditRoosterIsListedAndMadeActive() {
    HuiswerkDatabase database = start();
    // An older timetable exists first, so the list later shows two rows.
    timetable(database, "Last year", 0);
    Roosters roosters = Robolectric.buildActivity(Roosters.class).setup().get();
    roosters.findViewById(R.id.lblNieuw).performClick();
    EditRooster edit = Robolectric.buildActivity(EditRooster.class,
        shadowOf(roosters).getNextStartedActivity()).setup().get();

    // A two-week timetable running until a year from now.
    ((EditText) edit.findViewById(R.id.txtNaam)).setText("This year");
    ((Spinner) edit.findViewById(R.id.spnType)).setSelection(1);
    // Spinner position 1 is the two-week type, stored as 1; idling runs queued main-looper work
    // from the selection before saving.
    idle();
    edit.findViewById(R.id.btnRoosterEinde).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    Calendar end = Calendar.getInstance();
    end.add(Calendar.YEAR, 1);
    // The date takes effect only when the positive button is pressed; the stored end date then
    // equals key(end).
    picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
        end.get(Calendar.DAY_OF_MONTH));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());

    int id = timetableId(database, "This year");
    RoosterCursor stored = database.getRoosternaam(id);
    assertEquals(1, stored.getTimetableType());
    assertEquals(key(end), stored.getEndDate());
    stored.close();

    // Listed beside the old one, and made active from its menu.
    roosters = Robolectric.buildActivity(Roosters.class).setup().get();
    ListView list = roosters.getListView();
    assertEquals(2, list.getAdapter().getCount());
    // Made active from the row's long-press menu; the active timetable's name is then shown in
    // bold.
    choose(row(list, "This year"), roosters.getString(R.string.timetable_activate));
    assertEquals(id, TimeUtils.getTimetableId(roosters));
    TextView name = (TextView) row(list, "This year").findViewById(android.R.id.text1);
    assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
    database.close();
  }

  /** Opens EditRoosterUur for the grid cell at that position. */
  static EditRoosterUur openCell(EditRoosterWeek week, int position) {
    // Clicks the cell by position, with an id equal to the position, and builds EditRoosterUur
    // from the intent the editor started.
    GridView grid = (GridView) week.findViewById(R.id.rGrid);
    grid.performItemClick(null, position, position);
    return Robolectric.buildActivity(EditRoosterUur.class,
        shadowOf(week).getNextStartedActivity()).setup().get();
  }

  /** The subject shown in the grid cell at that position, "" for an empty cell. */
  static String cell(EditRoosterWeek week, int position) {
    GridView grid = (GridView) week.findViewById(R.id.rGrid);
    // Builds a fresh cell view from the adapter rather than reading the laid-out child; a cell
    // without a vak text view counts as empty.
    TextView subject = (TextView) grid.getAdapter().getView(position, null, grid)
        .findViewById(R.id.vak);
    return subject == null ? "" : subject.getText().toString();
  }

  /** Makes a timetable and opens its week editor. */
  static ActivityController<EditRoosterWeek> weekEditor(HuiswerkDatabase database, String name,
      int type) {
    Bundle extras = new Bundle();
    // The new timetable's id goes in as the _roosterid extra, and the looper is idled so that the
    // grid is filled before use.
    extras.putInt("_roosterid", timetable(database, name, type));
    ActivityController<EditRoosterWeek> controller = Robolectric.buildActivity(
        EditRoosterWeek.class, new Intent().putExtras(extras)).setup();
    idle();
    return controller;
  }

  @Test
  public void lessonsSavedInEditRoosterUurFillTheWeekGrid() {
    HuiswerkDatabase database = start();
    ActivityController<EditRoosterWeek> controller = weekEditor(database, "School", 0);
    EditRoosterWeek week = controller.get();

    // Five weekday columns from Monday under a header row: 5 is Monday hour 1, 11 Tuesday hour 2.
    EditRoosterUur lesson = openCell(week, 5);
    ((Spinner) lesson.findViewById(R.id.spnVak)).setSelection(2);
    ((EditText) lesson.findViewById(R.id.txtLokaal)).setText("A1");
    // Spinner position 2 picks Maths here and position 1 picks English below, as the grid check
    // shows.
    lesson.findViewById(R.id.btn1).performClick();
    assertTrue(lesson.isFinishing());
    // Position = 5 × hour + weekday index below the header cells 0 to 4: 11 = 5 × 2 + 1, Tuesday
    // hour 2.
    lesson = openCell(week, 11);
    ((Spinner) lesson.findViewById(R.id.spnVak)).setSelection(1);
    lesson.findViewById(R.id.btn1).performClick();
    // Pause and resume make the editor reload the grid from the database before its cells are
    // read.
    controller.pause().resume();
    assertEquals("Maths", cell(week, 5));
    assertEquals("English", cell(week, 11));

    // Opened again, the lesson shows what was stored; deleting it empties its cell.
    lesson = openCell(week, 5);
    assertEquals("Maths", ((Spinner) lesson.findViewById(R.id.spnVak)).getSelectedItem().toString());
    assertEquals("A1", ((EditText) lesson.findViewById(R.id.txtLokaal)).getText().toString());
    // btn2 deletes the stored lesson and finishes the screen.
    lesson.findViewById(R.id.btn2).performClick();
    assertTrue(lesson.isFinishing());
    controller.pause().resume();
    assertEquals("", cell(week, 5));
    assertEquals("English", cell(week, 11));
    database.close();
  }

  @Test
  public void weekEditorRefusesALessonWithoutSubjectAndCopiesPastesDeletesFromItsMenu() {
    HuiswerkDatabase database = start();
    ActivityController<EditRoosterWeek> controller = weekEditor(database, "School", 0);
    EditRoosterWeek week = controller.get();
    EditRoosterUur lesson = openCell(week, 5);
    lesson.findViewById(R.id.btn1).performClick();
    // Saving with no subject picked shows the geenvakgekozen toast, keeps the screen open and
    // stores nothing.
    assertEquals(lesson.getString(R.string.geenvakgekozen), ShadowToast.getTextOfLatestToast());
    assertFalse(lesson.isFinishing());
    assertEquals(0, count(database.getLessonsForTimetableDate(timetableId(database, "School"))));
    saveMaths(week, 5);
    controller.pause().resume();
    idle();

    // Copy Monday hour 1 and paste it on Tuesday hour 1; then delete the Monday lesson.
    GridView grid = (GridView) week.findViewById(R.id.rGrid);
    // Menu titles carry the cell's subject name; position 6 is Tuesday hour 1, so the pasted
    // lesson lands there and outlives the Monday delete.
    choose(grid.getChildAt(5), week.getString(R.string.kopieren) + " Maths");
    choose(grid.getChildAt(6), week.getString(R.string.plakken) + " Maths");
    assertEquals("Maths", cell(week, 6));
    choose(grid.getChildAt(5), week.getString(R.string.verwijderen) + " Maths");
    assertEquals("", cell(week, 5));
    assertEquals("Maths", cell(week, 6));
    database.close();
  }

  @Test
  public void timetableMenuCopiesPastesAndDeletesTheActiveOne() {
    HuiswerkDatabase database = start();
    int first = timetable(database, "First", 0);
    int second = timetable(database, "Second", 0);
    // One lesson on Monday in period 1, from 830 to 920, with subject id 1, which is read back
    // below as Maths.
    database.insertRoosterles(first, Calendar.MONDAY, 1, 830, 920, 1, "B2", 0, "", "", "");
    TimeUtils.setActiveTimetable(RuntimeEnvironment.getApplication(), first);
    Roosters roosters = Robolectric.buildActivity(Roosters.class).setup().get();
    ListView list = roosters.getListView();

    // Paste is offered only after a copy, and not on the copied timetable itself.
    String paste = roosters.getString(R.string.plakken);
    // Paste is checked on Second before any copy, and on First after First has been copied.
    assertFalse(menu(row(list, "Second")).contains(paste));
    choose(row(list, "First"), roosters.getString(R.string.kopieren));
    assertFalse(menu(row(list, "First")).contains(paste));
    // Pasting copies the lesson's subject and times into Second.
    choose(row(list, "Second"), paste);
    LessonCursor pasted = database.getLessonsForTimetableDate(second);
    assertEquals(1, pasted.getCount());
    assertEquals("Maths", pasted.getSubjectName());
    assertEquals(920, pasted.getEndTime());
    pasted.close();

    // Deleting the active timetable removes its lessons and activates the one left.
    choose(row(list, "First"), roosters.getString(R.string.verwijderen));
    // The delete updates the same list in place, which leaves one row.
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(second, TimeUtils.getTimetableId(roosters));
    assertEquals(0, count(database.getLessonsForTimetableDate(first)));
    database.close();
  }

  /**
   * Saves a Maths lesson, spinner position 2, in the cell at that position.
   */
  static void saveMaths(EditRoosterWeek week, int position) {
    EditRoosterUur lesson = openCell(week, position);
    ((Spinner) lesson.findViewById(R.id.spnVak)).setSelection(2);
    lesson.findViewById(R.id.btn1).performClick();
  }

  @Test
  public void twoWeekTimetableKeepsEachWeeksLessonsApart() {
    HuiswerkDatabase database = start();
    ActivityController<EditRoosterWeek> controller = weekEditor(database, "Two weeks", 1);
    EditRoosterWeek week = controller.get();
    // Forward moves to week 2, and the label reads the week string followed by 2.
    week.findViewById(R.id.lblVooruit).performClick();
    assertEquals(week.getString(R.string.week) + " 2",
        ((TextView) week.findViewById(R.id.roosterdatum)).getText().toString());
    saveMaths(week, 5);
    controller.pause().resume();
    assertEquals("Maths", cell(week, 5));
    // Back in week 1 the same cell is empty, because each week of a two-week timetable keeps its
    // own lessons.
    week.findViewById(R.id.lblAchteruit).performClick();
    assertEquals("", cell(week, 5));

    // Left in week 2, the editor opened next on a one-week timetable stores Monday as Monday.
    week.findViewById(R.id.lblVooruit).performClick();
    // The first editor is torn down while still on week 2; the next editor, on a one-week
    // timetable, must not keep that week.
    controller.pause().stop().destroy();
    week = weekEditor(database, "One week", 0).get();
    saveMaths(week, 5);
    // Exactly one lesson is stored for Monday, period 1, of the one-week timetable.
    assertEquals(1, count(database.getLessonForWeekdayAndPeriod(
        timetableId(database, "One week"), Calendar.MONDAY, 1)));
    database.close();
  }

  @Test
  public void newTimetableKeepsItsActiveFlagUntilAnotherIsChosen() {
    Context context = RuntimeEnvironment.getApplication();
    HuiswerkDatabase database = new HuiswerkDatabase(context);
    // No main screen is started here; both timetables are made directly, and the first row read
    // back is the active one.
    database.createRooster("Old", 20260101, 20261101, 0, "", 0, 0, 1);
    database.createRooster("School", 20260101, 20261101, 0, "", 0, 0, 0);
    RoosterCursor timetables = database.getRoosternamen();
    assertEquals(1, timetables.getActive());
    timetables.close();

    // Choosing School clears the first row's flag and sets the second row's.
    TimeUtils.setActiveTimetable(context, timetableId(database, "School"));
    timetables = database.getRoosternamen();
    assertEquals(0, timetables.getActive());
    timetables.moveToNext();
    assertEquals(1, timetables.getActive());
    timetables.close();
    database.close();
  }

  @Test
  public void lessonEditsStayWhenTheUserComesBackFromAnotherScreen() {
    HuiswerkDatabase database = start();
    ActivityController<EditRoosterWeek> controller = weekEditor(database, "School", 0);
    saveMaths(controller.get(), 5);
    ((GridView) controller.get().findViewById(R.id.rGrid)).performItemClick(null, 5, 5);
    ActivityController<EditRoosterUur> lesson = Robolectric.buildActivity(EditRoosterUur.class,
        shadowOf(controller.get()).getNextStartedActivity()).setup();
    ((Spinner) lesson.get().findViewById(R.id.spnVak)).setSelection(1);
    ((EditText) lesson.get().findViewById(R.id.txtLokaal)).setText("B2");
    lesson.get().findViewById(R.id.btnBeginTijd).performClick();
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
    // 7:45 is stored as 745, that is hours × 100 plus minutes.
    picker.updateTime(7, 45);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    // Leaving the screen and coming back runs stop and restart; the subject, room and start time
    // set earlier must still be there when saving.
    lesson.pause().stop().restart().start().resume();
    idle();
    lesson.get().findViewById(R.id.btn1).performClick();
    LessonCursor stored = database.getLessonForWeekdayAndPeriod(
        timetableId(database, "School"), Calendar.MONDAY, 1);
    assertEquals("English", stored.getSubjectName());
    assertEquals("B2", stored.getRoom());
    assertEquals(745, stored.getStartTime());
    stored.close();
    database.close();
  }
}
