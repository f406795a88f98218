/*
 * Robolectric tests for one-off timetable changes. A change is entered in EditRoosterWijzigingen,
 * which is opened from the list screen RoosterWijzigingen, and the tests check that the list, the
 * clear action and RoosterDag show the result. newChange drives the editor's date picker and
 * spinners, idling the main looper after each step, and school() seeds the active timetable
 * through TimetablesTest. The list activity is rebuilt after edits so that it reloads, and the
 * editor is built from whatever intent the list last started.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-off timetable changes: saved in EditRoosterWijzigingen, listed in RoosterWijzigingen. */
@RunWith(RobolectricTestRunner.class)
public class RoosterWijzigingenTest {

  /**
   * Offset from today's date, not from a given day.
   */
  static Calendar plusDays(int days) {
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DATE, days);
    return day;
  }

  /** Opens EditRoosterWijzigingen from the list's new button and fills in a change. */
  static EditRoosterWijzigingen newChange(RoosterWijzigingen list, Calendar date, int hour,
      int subjectPosition, String room) {
    list.findViewById(R.id.lblNieuw).performClick();
    // The editor is built from the intent the new button started, as it would be launched on a
    // device.
    EditRoosterWijzigingen edit = Robolectric.buildActivity(EditRoosterWijzigingen.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    edit.findViewById(R.id.btnDatum).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling after each input lets listeners posted to the main looper update the editor before
    // the next step.
    TimetablesTest.idle();
    ((Spinner) edit.findViewById(R.id.spnUur)).setSelection(hour - 1);
    TimetablesTest.idle();
    ((Spinner) edit.findViewById(R.id.spnVak)).setSelection(subjectPosition);
    TimetablesTest.idle();
    ((EditText) edit.findViewById(R.id.txtLokaal)).setText(room);
    return edit;
  }

  /** The first Monday after today. */
  static Calendar nextMonday() {
    Calendar day = plusDays(1);
    while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
      day.add(Calendar.DATE, 1);
    }
    return day;
  }

  /** The active timetable School, with Maths in A1 on Monday hour 1. */
  static HuiswerkDatabase school() {
    HuiswerkDatabase database = TimetablesTest.start();
    int id = TimetablesTest.timetable(database, "School", 0);
    TimeUtils.setActiveTimetable(RuntimeEnvironment.getApplication(), id);
    // 0 in the date slot makes this a weekly lesson, not a change.
    database.insertRoosterles(id, Calendar.MONDAY, 1, 830, 920, 1, "A1", 0, "", "", "");
    return database;
  }

  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void changesSavedInEditRoosterWijzigingenAreListedAndShownOnTheirDay() {
    HuiswerkDatabase database = school();
    Calendar monday = nextMonday();
    Calendar tuesday = (Calendar) monday.clone();
    tuesday.add(Calendar.DATE, 1);
    RoosterWijzigingen list = Robolectric.buildActivity(RoosterWijzigingen.class).setup().get();

    // Tuesday's change first; the list shows them by date. Spinner: 1 English, 2 Maths.
    EditRoosterWijzigingen edit = newChange(list, tuesday, 2, 2, "D4");
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    // This Monday change replaces the weekly Maths in A1 with English in C3.
    newChange(list, monday, 1, 1, "C3").findViewById(R.id.btn1).performClick();
    // Position 0 in the subject spinner is no subject, so saving is refused with a toast and
    // nothing is stored.
    edit = newChange(list, monday, 3, 0, "");
    edit.findViewById(R.id.btn1).performClick();
    assertEquals(edit.getString(R.string.geenvakgekozen), ShadowToast.getTextOfLatestToast());

    // A fresh list shows the saved rows; Monday's change comes first although it was saved second.
    list = Robolectric.buildActivity(RoosterWijzigingen.class).setup().get();
    TimetablesTest.idle();
    ListView rows = list.getListView();
    assertEquals(2, rows.getAdapter().getCount());
    // A change replacing a weekly lesson shows old -> new; Tuesday has no weekly lesson, so only
    // its new subject shows.
    assertEquals("Maths -> English", text(rows.getChildAt(0), R.id.txtVak));
    assertEquals("A1 -> C3", text(rows.getChildAt(0), R.id.txtLokaal));
    assertEquals("Maths", text(rows.getChildAt(1), R.id.txtVak));

    // The Tuesday change is opened from the list and deleted.
    rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
    edit = Robolectric.buildActivity(EditRoosterWijzigingen.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    assertEquals("D4", ((EditText) edit.findViewById(R.id.txtLokaal)).getText().toString());
    // btn2 deletes the change and closes the editor.
    edit.findViewById(R.id.btn2).performClick();
    assertTrue(edit.isFinishing());
    list = Robolectric.buildActivity(RoosterWijzigingen.class).setup().get();
    assertEquals(1, list.getListView().getAdapter().getCount());

    // The day view on Monday shows English in C3 in hour 1.
    HuisWerkMain main = MainTabs.startMain();
    // The day view opens on the date set here.
    HuisWerkMain.setCalendar(monday);
    RoosterDag dag = MainTabs.tab(main, RoosterDag.class, new Intent()).setup().get();
    View first = ((LinearLayout) dag.findViewById(R.id.lldag)).getChildAt(0);
    assertEquals("English", text(first, R.id.tvVak));
    assertEquals("C3", text(first, R.id.tvLokaal));
    database.close();
  }

  @Test
  public void clearingAsksFirstThenRemovesTheChangesUpToTodayAndSavingAgainUpdates() {
    HuiswerkDatabase database = school();
    int id = TimetablesTest.timetableId(database, "School");
    // English (subject 2) in hour 2, from two days ago to tomorrow.
    for (int days = -2; days <= 1; days++) {
      // Rooms R-2 to R1 and distinct date keys give four separate changes.
      database.insertRoosterles(id, -1, 2, 920, 1010, 2, "R" + days,
          TimetablesTest.key(plusDays(days)), "", "", "");
    }
    RoosterWijzigingen list = Robolectric.buildActivity(RoosterWijzigingen.class).setup().get();
    ListView rows = list.getListView();
    assertEquals(4, rows.getAdapter().getCount());

    list.findViewById(R.id.lblOpruimen).performClick();
    AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(list.getString(R.string.opruimenroosterwijzigingen),
        shadowOf(question).getMessage().toString());
    // Cancelling the question must leave all four changes.
    question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TimetablesTest.idle();
    assertEquals(4, rows.getAdapter().getCount());
    list.findViewById(R.id.lblOpruimen).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    TimetablesTest.idle();
    // Only tomorrow's change is left; today's and earlier ones are cleared.
    assertEquals(1, rows.getAdapter().getCount());

    // Tomorrow's change, opened and saved with another room, is updated in place.
    rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
    EditRoosterWijzigingen edit = Robolectric.buildActivity(EditRoosterWijzigingen.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    // An existing change's date cannot be changed in the editor.
    assertFalse(edit.findViewById(R.id.btnDatum).isEnabled());
    assertEquals("English", ((Spinner) edit.findViewById(R.id.spnVak)).getSelectedItem().toString());
    ((EditText) edit.findViewById(R.id.txtLokaal)).setText("Gym");
    edit.findViewById(R.id.btn1).performClick();
    LessonCursor changes = database.getRoosterlesForActiveTimetable();
    // Still one row, with tomorrow's date, so saving updated the change instead of adding one.
    assertEquals(1, changes.getCount());
    assertEquals("Gym", changes.getRoom());
    assertEquals(TimetablesTest.key(plusDays(1)), changes.getDate());
    changes.close();
    database.close();
  }
}
