/*
 * Exercises grade entry and both grade lists: EditCijfer saves grades through its form, CijferList
 * shows each subject's weighted average and the overall average, and CijferVakList lists, shares
 * and clears one subject's grades. Setup adds two subjects and sets the static
 * HuisWerkMain.appMode to 1, and teardown resets it. Grades inserted directly store the grade and
 * its weight times 100, as the share text shows: 500 with 200 reads back as "5 (2x)". Lists are
 * reopened or restarted to see new rows, and statics are cleared to mimic a killed process.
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
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Grades: EditCijfer stores them, CijferVakList lists, shares and clears, CijferList averages. */
@RunWith(RobolectricTestRunner.class)
public class GradesTest {

  private HuiswerkDatabase database;

  @After
  public void close() {
    database.close();
    // Resets the static mode that one test changes through the main screen, so later tests start
    // in mode 1.
    HuisWerkMain.appMode = 1;
  }

  @Before
  public void subjects() {
    HuisWerkMain.appMode = 1;
    database = new HuiswerkDatabase(RuntimeEnvironment.getApplication());
    database.insertSubject("Maths", "Ma");
    database.insertSubject("Art", "Ar");
  }

  private static Calendar day(int daysFromToday) {
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DATE, daysFromToday);
    return day;
  }

  /** A day as stored: year * 10000 + zero-based month * 100 + day. */
  private static int date(Calendar day) {
    // Day 5 of zero-based month 2 gives year * 10000 + 205.
    return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
        + day.get(Calendar.DAY_OF_MONTH);
  }

  /** Fills EditCijfer: subject at spinner position, grade, weight, description, date. */
  private static EditCijfer fill(Intent intent, int position, String grade, String weight,
      String description, Calendar date) {
    // A fresh editor is built from the given intent on each call, so one intent can add several
    // grades.
    EditCijfer edit = Robolectric.buildActivity(EditCijfer.class, intent).setup().get();
    ((Spinner) edit.findViewById(R.id.spnVak)).setSelection(position);
    ((EditText) edit.findViewById(R.id.txtCijfer)).setText(grade);
    ((EditText) edit.findViewById(R.id.txtFactor)).setText(weight);
    ((EditText) edit.findViewById(R.id.txtOmschrijving)).setText(description);
    edit.findViewById(R.id.btnDatum).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    // Confirming the picker and idling lets its listener set the grade's date.
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return edit;
  }

  private static String row(ListView list, int position) {
    // Builds the row's view straight from the adapter and reads its text1 label.
    return ((TextView) list.getAdapter().getView(position, null, list)
        .findViewById(android.R.id.text1)).getText().toString();
  }

  @Test
  public void gradesSavedThroughEditCijferShowWithTheirWeightedAverage() {
    CijferList list = Robolectric.buildActivity(CijferList.class).setup().get();
    list.findViewById(R.id.lblNieuw).performClick();
    // This start intent is reused by every fill call below.
    Intent add = shadowOf(list).getNextStartedActivity();
    // The spinner holds the prompt, Art, Maths and the add entry.
    EditCijfer edit = fill(add, 2, "8", "1", "Test 1", day(0));
    // btn1 saves and finishes the editor.
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    fill(add, 2, "5", "2", "Test 2", day(-7)).findViewById(R.id.btn1).performClick();
    // Robolectric does not requery managed cursors on return, so the list is opened anew.
    ActivityController<CijferList> controller = Robolectric.buildActivity(CijferList.class).setup();
    list = controller.get();

    // (8 x 1 + 5 x 2) / 3 = 6; scores of 6 and below are printed with two decimals.
    assertEquals(1, list.getListView().getAdapter().getCount());
    assertEquals("Maths: 6.00", row(list.getListView(), 0));
    TextView average = (TextView) list.findViewById(R.id.lblAverage);
    assertEquals("( Average:  6.00 )", average.getText().toString());

    shadowOf(list.getListView()).performItemClick(0);
    CijferVakList grades = Robolectric.buildActivity(CijferVakList.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    SimpleDateFormat format = new SimpleDateFormat(" (dd MMMM yyyy)");
    assertEquals(2, grades.getListView().getAdapter().getCount());
    // Rows are listed by date, the week-old Test 2 first; a weight of 2 shows as "(2x)", while a
    // weight of 1 is left out.
    assertEquals("5 (2x) Test 2" + format.format(day(-7).getTime()), row(grades.getListView(), 0));
    assertEquals("8 Test 1" + format.format(day(0).getTime()), row(grades.getListView(), 1));

    // The overall average counts each subject once: Maths 6 and Art 7 give 6.5.
    controller.pause().stop();
    fill(add, 1, "7", "1", "Drawing", day(0)).findViewById(R.id.btn1).performClick();
    controller.restart().start().resume();
    assertEquals("( Average:  6.5 )", average.getText().toString());
  }

  @Test
  public void sharingHandsOnBothGradesAndClearingAsksFirst() {
    long maths = RoosterDagTest.subjectId(database, "Maths");
    database.insertCijfer(maths, "Test 1", date(day(-2)), 800, 100);
    database.insertCijfer(maths, "Test 2", date(day(-1)), 500, 200);
    database.insertCijfer(RoosterDagTest.subjectId(database, "Art"), "Drawing", date(day(-1)), 700,
        100);
    // The list takes the subject id as an int extra and its name as a string.
    Intent intent = new Intent().putExtra("_vakid", (int) maths).putExtra("_naam", "Maths");
    CijferVakList grades = Robolectric.buildActivity(CijferVakList.class, intent).setup().get();

    grades.findViewById(R.id.lblShare).performClick();
    Intent chooser = shadowOf(grades).getNextStartedActivity();
    // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT; the text is read from
    // that inner intent.
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
        .getStringExtra(Intent.EXTRA_TEXT);
    // 6.00 is (8 * 1 + 5 * 2) / 3, from Maths' two grades only.
    assertTrue(text, text.contains("Maths: 6.00"));
    SimpleDateFormat format = new SimpleDateFormat(" (dd MMMM)");
    assertTrue(text, text.contains(". . . 8 Test 1" + format.format(day(-2).getTime())));
    assertTrue(text, text.contains(". . . 5 (2x) Test 2" + format.format(day(-1).getTime())));

    // No keeps the grades; yes deletes this subject's grades only.
    grades.findViewById(R.id.lblOpruimen).performClick();
    AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(grades.getString(R.string.wiscijfers), shadowOf(question).getMessage().toString());
    question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // "No" leaves both Maths grades listed.
    assertEquals(2, grades.getListView().getAdapter().getCount());
    grades.findViewById(R.id.lblOpruimen).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, grades.getListView().getAdapter().getCount());
    // The Art grade survives, so clearing touched only the shown subject.
    CijferCursor art = database.getCijfersForVak(RoosterDagTest.subjectId(database, "Art"));
    assertEquals(1, art.getCount());
    art.close();
  }

  @Test
  public void saveWithoutSubjectIsRefusedNamingSubjectOrClass() {
    // Position 0 is the hint row, so this save must be refused.
    EditCijfer edit = fill(new Intent(), 0, "8", "1", "Test", day(0));
    edit.findViewById(R.id.btn1).performClick();
    assertEquals(edit.getString(R.string.geenvakgekozen), ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());

    // Stored mode 2 takes effect once the main screen is built; the refusal toast then names the
    // class instead of the subject.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("HW_PREF_APPMODE", 2).commit();
    Robolectric.buildActivity(HuisWerkMain.class).setup();
    edit = fill(new Intent(), 0, "8", "1", "Test", day(0));
    edit.findViewById(R.id.btn1).performClick();
    assertEquals(edit.getString(R.string.geenklasgekozen), ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());
    // Neither refused save stored a grade.
    GradeSubjectCursor graded = database.getSubjectsWithGrades();
    assertEquals(0, graded.getCount());
    graded.close();
  }

  @Test
  public void restoredScreensKeepTheirSubjectTheirGradeAndThePickedDate() {
    long maths = RoosterDagTest.subjectId(database, "Maths");
    database.insertCijfer(maths, "Test 1", date(day(-2)), 800, 100);
    database.insertCijfer(RoosterDagTest.subjectId(database, "Art"), "Drawing", date(day(-1)), 700,
        100);
    // Restored after its process was killed (statics at their start), the list shows Maths.
    CijferVakList.vakId = 0;
    Intent intent = new Intent().putExtra("_vakid", (int) maths).putExtra("_naam", "Maths");
    // Passing a bundle makes the screen take its restore path, which must find Maths from the
    // intent with vakId cleared.
    CijferVakList grades = Robolectric.buildActivity(CijferVakList.class, intent)
        .setup(new Bundle()).get();
    assertEquals(1, grades.getListView().getAdapter().getCount());

    // A date picked before the screen is turned is still shown and saved.
    shadowOf(grades.getListView()).performItemClick(0);
    Intent open = shadowOf(grades).getNextStartedActivity();
    ActivityController<EditCijfer> controller =
        Robolectric.buildActivity(EditCijfer.class, open).setup();
    controller.get().findViewById(R.id.btnDatum).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    Calendar picked = day(-5);
    picker.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
        picked.get(Calendar.DAY_OF_MONTH));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Recreating the activity keeps the picked date on the button and in the save.
    controller.recreate();
    assertEquals(new SimpleDateFormat(" dd MMMM yyyy").format(picked.getTime()),
        ((Button) controller.get().findViewById(R.id.btnDatum)).getText().toString());
    controller.get().findViewById(R.id.btn1).performClick();
    CijferCursor stored = database.getCijfersForVak(maths);
    assertEquals(date(picked), stored.getDate());
    stored.close();

    // Killed and restored, the screen changes the grade it was opened for, adding none.
    Bundle state = new Bundle();
    // State saved from one instance is given to a new one after the statics are cleared; saving
    // then updates the grade, so the count stays at one.
    Robolectric.buildActivity(EditCijfer.class, open).setup().saveInstanceState(state);
    EditCijfer.calendar = null;
    EditCijfer.cijferId = 0;
    Robolectric.buildActivity(EditCijfer.class, open).setup(state).get()
        .findViewById(R.id.btn1).performClick();
    stored = database.getCijfersForVak(maths);
    assertEquals(1, stored.getCount());
    stored.close();
  }
}
