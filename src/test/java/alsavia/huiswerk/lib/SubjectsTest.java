/*
 * Robolectric tests for subjects: adding, reading back and deleting them through EditVak as Vakken
 * lists them, picking a colour in the dialog behind btnKleur, and the wording shown in teacher
 * mode. Each screen is built fresh, often from the intent the previous screen started, so stored
 * data is checked across screens through the database and the default preferences.
 * HuisWerkMain.appMode is static and is set to 1 around every test, because the teacher-mode test
 * starts HuisWerkMain with mode 2 stored.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Subjects: Vakken lists them in their colours, EditVak stores them, the colour picker. */
@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

  /**
   * Runs both before and after every test; being static, the mode would otherwise carry over from
   * one test to the next.
   */
  @Before
  @After
  public void studentMode() {
    HuisWerkMain.appMode = 1;
  }

  /**
   * Builds EditVak and takes it through create, start and resume; an empty Intent opens a new,
   * unsaved subject.
   */
  private static EditVak openEditVak(Intent intent) {
    return Robolectric.buildActivity(EditVak.class, intent).setup().get();
  }

  private static void type(EditVak edit, String name, String shortName, String teacher,
      String phone) {
    ((EditText) edit.findViewById(R.id.txtNaam)).setText(name);
    ((EditText) edit.findViewById(R.id.txtKort)).setText(shortName);
    ((EditText) edit.findViewById(R.id.txtLeraar)).setText(teacher);
    ((EditText) edit.findViewById(R.id.txtTelefoon)).setText(phone);
  }

  /**
   * The colour of the view's plain colour background; any other kind of background fails the cast.
   */
  private static int background(View view) {
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  @Test
  public void subjectsSavedThroughEditVakShowInVakkenInTheirColoursAndOneIsDeleted() {
    Vakken vakken = Robolectric.buildActivity(Vakken.class).setup().get();
    vakken.findViewById(R.id.lblNieuw).performClick();
    Intent add = shadowOf(vakken).getNextStartedActivity();
    EditVak edit = openEditVak(add);
    // btn2 deletes a subject, and it is disabled while the subject is not yet stored.
    assertFalse(edit.findViewById(R.id.btn2).isEnabled());
    type(edit, "Maths", "Ma", "Mr Smith", "0123");
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());

    // A new subject starts in the most recently picked colour.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("HW_PREF_RECENT_COLOR", 0xffcc0000).commit();
    // The same add intent is reused for the second subject.
    edit = openEditVak(add);
    type(edit, "Biology", "Bi", "Mrs Jones", "");
    edit.findViewById(R.id.btn1).performClick();

    vakken = Robolectric.buildActivity(Vakken.class).setup().get();
    ListView list = vakken.getListView();
    ListAdapter adapter = list.getAdapter();
    // Biology is listed first although it was saved second; Maths, saved before any recent colour
    // was stored, shows 0xff777777.
    assertEquals(2, adapter.getCount());
    View biology = adapter.getView(0, null, list);
    View maths = adapter.getView(1, null, list);
    assertEquals("Biology", ((TextView) biology.findViewById(android.R.id.text1)).getText());
    assertEquals(0xffcc0000, background(biology));
    assertEquals("Maths", ((TextView) maths.findViewById(android.R.id.text1)).getText());
    assertEquals(0xff777777, background(maths));

    // A tap opens the subject in EditVak with what was stored; delete removes it.
    maths.performClick();
    edit = openEditVak(shadowOf(vakken).getNextStartedActivity());
    assertEquals("Mr Smith", ((EditText) edit.findViewById(R.id.txtLeraar)).getText().toString());
    assertTrue(edit.findViewById(R.id.btn2).isEnabled());
    edit.findViewById(R.id.btn2).performClick();
    assertTrue(edit.isFinishing());

    vakken = Robolectric.buildActivity(Vakken.class).setup().get();
    assertEquals(1, vakken.getListView().getAdapter().getCount());
    // Read straight from the database, ordered by name: the one subject left is Biology.
    SubjectCursor3 left = vakken.database.getSubjects(SubjectColumns.naam);
    assertEquals("Biology", left.getName());
    left.close();
  }

  /**
   * Sends a single ACTION_DOWN in the view's own coordinates and recycles the event once it has
   * been dispatched.
   */
  private static void touch(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Touches the hue bar at the given fraction of its height and the square's top right. */
  private static AlertDialog pick(EditVak edit, float hueFraction) {
    // The dialog is taken as the latest dialog once the main looper has run.
    edit.findViewById(R.id.btnKleur).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    View hue = dialog.findViewById(R.id.ambilwarna_viewHue);
    View square = dialog.findViewById(R.id.ambilwarna_viewSatBri);
    // x = 0 on the hue bar; on the square, the right edge at y = 0 is its top right, which gives
    // full saturation and brightness.
    touch(hue, 0, hue.getMeasuredHeight() * hueFraction);
    touch(square, square.getMeasuredWidth(), 0);
    return dialog;
  }

  @Test
  public void colourChosenInThePickerIsStoredWithTheSubject() {
    EditVak edit = openEditVak(new Intent());
    type(edit, "Physics", "Ph", "", "");

    // Hue 240 (a third down the bar) at full saturation and brightness is pure blue.
    AlertDialog dialog = pick(edit, 1f / 3);
    // Hue runs down the bar from 360 to 0: a third down gives 360 − 120 = 240 and two thirds down
    // gives 120; the swatch shows the pick before it is accepted.
    assertEquals(0xff0000ff, background(dialog.findViewById(R.id.ambilwarna_warnaBaru)));
    // Only the positive button copies the pick onto btnKleur's background.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0xff0000ff, background(edit.findViewById(R.id.btnKleur)));

    // A cancelled pick (hue 120, green) changes nothing.
    dialog = pick(edit, 2f / 3);
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0xff0000ff, background(edit.findViewById(R.id.btnKleur)));

    // Saving stores the colour with the subject and also as HW_PREF_RECENT_COLOR, which the next
    // new subject starts from.
    edit.findViewById(R.id.btn1).performClick();
    SubjectCursor3 subject = edit.database.getSubjects(SubjectColumns.naam);
    SubjectCursor2 info = edit.database.getVakinfo(subject.getId());
    assertEquals(0xff0000ff, info.getColor().intValue());
    subject.close();
    info.close();
    assertEquals(0xff0000ff, PreferenceManager.getDefaultSharedPreferences(edit)
        .getInt("HW_PREF_RECENT_COLOR", 0));
  }

  @Test
  public void teacherModeSpeaksOfClasses() {
    // Mode 2 is stored and HuisWerkMain is started, so the app takes that mode up before the
    // subject screens are built.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("HW_PREF_APPMODE", 2).commit();
    Robolectric.buildActivity(HuisWerkMain.class).setup();

    Vakken vakken = Robolectric.buildActivity(Vakken.class).setup().get();
    assertEquals(vakken.getString(R.string.klassen_name), vakken.getTitle().toString());
    // The options menu is filled into a RoboMenu by hand; its first item is the add entry in class
    // wording.
    RoboMenu menu = new RoboMenu(vakken);
    vakken.onCreateOptionsMenu(menu);
    assertEquals(vakken.getString(R.string.klassen_menu_toevoegen),
        menu.getItem(0).getTitle().toString());

    EditVak edit = openEditVak(new Intent());
    assertEquals(edit.getString(R.string.klaswijzigen), edit.getTitle().toString());
    assertEquals(edit.getString(R.string.klas),
        ((TextView) edit.findViewById(R.id.lblNaam)).getText().toString());
  }
}
