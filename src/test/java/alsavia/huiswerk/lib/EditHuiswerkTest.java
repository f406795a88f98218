/*
 * Exercises the homework editor end to end under Robolectric: items created through the shortcut
 * and from the Tests tab, an existing item edited and another deleted, photos from camera and
 * gallery, and a screen rebuilt after its process was killed. It relies on HuisWerkListTest for
 * the seeded database, preferences, item insertion and dialog answers. Results are read straight
 * from the huiswerk and huiswerknotify tables with SQL. Several editor fields are statics
 * (photoFile, homeworkId, subjectId, dueDateValue, notificationDate), which the tests set or clear
 * directly to play the camera's part or to mimic a new process.
 */
package alsavia.huiswerk.lib;

import static alsavia.huiswerk.lib.HuisWerkListTest.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.io.File;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing homework and tests, with reminder and photo. */
@RunWith(RobolectricTestRunner.class)
public class EditHuiswerkTest {

  @Test
  public void newHomeworkAndTestAreSavedWithReminderAndPhotoAndNoSubjectIsRefused()
      throws Exception {
    // In the saved rows below, spinner position 1 is Engels with id 1 and position 2 is Wiskunde
    // with id 2; position 0 is the hint row.
    HuiswerkDatabase db = HuisWerkListTest.database();
    // Wiskunde has a lesson all day on this weekday (all days school days), so the shortcut's
    // new item guesses it.
    HuisWerkListTest.prefs().edit().putInt("HW_PREF_NUMDAYS", 7).commit();
    // The timetable runs from 30 days before today to 60 days after, so today's lesson falls
    // inside it.
    db.createRooster("Rooster", date(-30), date(60), 0, "", 0, 0, 1);
    db.insertRoosterles(1, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), 1, 0, 2359, 2, "",
        0, "", "", "");

    // The shortcut returns a result intent carrying the launch intent in EXTRA_SHORTCUT_INTENT;
    // the editor is built from that intent, as a launcher would build it.
    Activity shortcut = Robolectric.buildActivity(EditHuiswerkShortcut.class).setup().get();
    EditHuiswerk edit = Robolectric.buildActivity(EditHuiswerk.class, (Intent) shadowOf(shortcut)
        .getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup().get();
    assertEquals("Wiskunde", spinner(edit).getSelectedItem().toString());
    // Due at next week's lesson; "previous" goes back to today's.
    edit.findViewById(R.id.btnPrev).performClick();
    type(edit, R.id.txtHoofdstuk, "3");
    type(edit, R.id.txtPagina, "45");
    type(edit, R.id.txtOmschrijving, "opgave 1");
    // Ticking the reminder takes its default day and time, checked after saving as the day before
    // the due date at 1800.
    edit.findViewById(R.id.checkNotification).performClick();

    // The camera hands back the photo it wrote to photoFile; HuiswerkFoto shows it.
    File photo = File.createTempFile("foto", ".jpg");
    photo.deleteOnExit();
    // The camera writes to photoFile, so setting it and sending request code 1 with RESULT_OK
    // takes the camera path; code 2, used below, takes the gallery path.
    EditHuiswerk.photoFile = photo;
    edit.onActivityResult(1, Activity.RESULT_OK, new Intent());
    // The show-picture button starts HuisWerkFoto, built here from the editor's next started
    // intent.
    edit.findViewById(R.id.btnShowPicture).performClick();
    HuiswerkFoto foto = Robolectric.buildActivity(HuiswerkFoto.class,
        shadowOf(edit).getNextStartedActivity()).setup().get();
    assertTrue(foto.getTitle().toString().startsWith("Wiskunde - "));
    // The photo is shown as HTML whose data refers to the file by its file URL.
    assertTrue(shadowOf((WebView) foto.findViewById(R.id.wvFoto)).getLastLoadDataWithBaseURL()
        .data.contains("file://" + photo.getAbsolutePath()));

    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    // Subject 2, chapter, page, text, not done, not a test, due today after the earlier "previous"
    // click.
    assertEquals("2|3|45|opgave 1|0|0|" + date(0), item(db, 1));
    // A reminder is stored as date * 10000 + hhmm; date(-1) * 10000 + 1800 is 18:00 on the day
    // before the due date.
    assertEquals(date(-1) * 10000L + 1800, reminder(db, 1));
    // The photo is stored as the file's absolute path.
    assertEquals(photo.getAbsolutePath(), db.getHomeworkPhoto(1).getPhotoPath());

    // A new test from the Tests tab: saving with the hint row chosen is refused.
    edit = Robolectric.buildActivity(EditHuiswerk.class,
        new Intent().putExtra("_toets", true)).setup().get();
    // The "_toets" extra opens the editor with the test box already ticked.
    assertTrue(((CheckBox) edit.findViewById(R.id.checkToets)).isChecked());
    select(edit, 0);
    edit.findViewById(R.id.btn1).performClick();
    // A refused save shows a toast, keeps the screen open and writes no row 2.
    assertEquals(edit.getString(R.string.geenvakgekozen), ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());
    assertNull(item(db, 2));
    select(edit, 1);
    // Engels has no lessons: "next" moves one day on.
    edit.findViewById(R.id.btnNext).performClick();
    type(edit, R.id.txtOmschrijving, "proefwerk");
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    assertEquals("1|||proefwerk|0|1|" + date(8), item(db, 2));
    // No reminder was ticked for the test, so there is no huiswerknotify row.
    assertEquals(-1, reminder(db, 2));
  }

  @Test
  public void existingItemOpensFilledInIsChangedAndAnotherIsDeleted() throws Exception {
    HuiswerkDatabase db = HuisWerkListTest.database();
    long test = HuisWerkListTest.add(db, 1, 3, 1, 0);
    long homework = HuisWerkListTest.add(db, 1, 3, 0, 0);
    // date(1) * 10000 + 730 stores a reminder for 07:30 tomorrow, which the editor shows in the
    // notification time button.
    db.insertHomeworkNotify(test, date(1) * 10000L + 730, 0);
    db.insertHomeworkNotify(homework, date(1) * 10000L + 730, 0);

    EditHuiswerk edit = open(test);
    assertEquals("Engels", spinner(edit).getSelectedItem().toString());
    assertEquals("H", text(edit, R.id.txtHoofdstuk));
    assertEquals("item 3", text(edit, R.id.txtOmschrijving));
    assertTrue(((CheckBox) edit.findViewById(R.id.checkToets)).isChecked());
    assertTrue(((CheckBox) edit.findViewById(R.id.checkNotification)).isChecked());
    assertEquals(TimeUtils.formatTimeOfDay(7, 30), text(edit, R.id.btnTijdNotification));
    // Delete is enabled when the editor is opened on an existing item.
    assertTrue(edit.findViewById(R.id.btn2).isEnabled());

    // Another subject, a due date and a reminder day picked in their dialogs, no longer a test.
    select(edit, 2);
    pickDate(edit, R.id.btnDatum, 5);
    // Only the reminder day changes; the stored 0730 time is kept, giving date(2) * 10000 + 730.
    pickDate(edit, R.id.btnDatumNotification, 2);
    type(edit, R.id.txtOmschrijving, "hoofdstuk 4 leren");
    // Clicking the ticked test box unticks it, so the saved test column is 0.
    edit.findViewById(R.id.checkToets).performClick();
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    // Chapter and page keep their stored values, since only subject, date, text and the test box
    // were changed.
    assertEquals("2|H|p|hoofdstuk 4 leren|0|0|" + date(5), item(db, test));
    assertEquals(date(2) * 10000L + 730, reminder(db, test));

    // Cancel throws away a photo that was not saved; delete removes the item and its reminder.
    edit = open(homework);
    File photo = File.createTempFile("foto", ".jpg");
    EditHuiswerk.photoFile = photo;
    // A camera result on an existing item; btn3 cancels, which must delete the unsaved file and
    // store no photo row.
    edit.onActivityResult(1, Activity.RESULT_OK, new Intent());
    edit.findViewById(R.id.btn3).performClick();
    assertTrue(edit.isFinishing());
    assertFalse(photo.exists());
    assertEquals(0, db.getHomeworkPhoto(homework).getCount());
    // Reopened, because cancel finished the previous editor.
    edit = open(homework);
    edit.findViewById(R.id.btn2).performClick();
    assertTrue(edit.isFinishing());
    assertNull(item(db, homework));
    // Deleting the item also removes its reminder row.
    assertEquals(-1, reminder(db, homework));
  }

  @Test
  public void galleryPictureIsCopiedAndLeftInPlaceAndAFailedCopyKeepsThePhoto() throws Exception {
    HuiswerkDatabase db = HuisWerkListTest.database();
    long homework = HuisWerkListTest.add(db, 1, 3, 0, 0);
    EditHuiswerk edit = open(homework);
    // The photo button asks where the picture comes from; the negative answer opens a pick request
    // on the media store images.
    edit.findViewById(R.id.btnTakePicture).performClick();
    HuisWerkListTest.answer(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        shadowOf(edit).getNextStartedActivityForResult().intent.getData());

    // A picture in the media store, its file on shared storage.
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.jpg");
    Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        values);
    // The media store gives the inserted row a DATA path; a file is created there so the copy has
    // a source.
    Cursor row = edit.getContentResolver().query(picked,
        new String[] {MediaStore.Images.Media.DATA}, null, null, null);
    row.moveToFirst();
    File picture = new File(row.getString(0));
    row.close();
    picture.getParentFile().mkdirs();
    assertTrue(picture.createNewFile());
    // Request code 2 with the picked URI copies the picture for the item.
    edit.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
    // The user's picture is left in place; once it is gone, picking it again fails to copy and
    // the first copy stays the item's photo.
    assertTrue(picture.delete());
    edit.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
    edit.findViewById(R.id.btn1).performClick();
    // After the second pick fails to copy, the saved photo path still points at the first copy,
    // which exists.
    assertTrue(new File(db.getHomeworkPhoto(homework).getPhotoPath()).exists());
  }

  @Test
  public void screenRestoredAfterItsProcessWasKilledStillChangesItsItem() {
    HuiswerkDatabase db = HuisWerkListTest.database();
    long homework = HuisWerkListTest.add(db, 1, 3, 0, 0);
    ActivityController<EditHuiswerk> before = Robolectric.buildActivity(EditHuiswerk.class,
        new Intent().putExtra("_id", (int) homework)).setup();
    type(before.get(), R.id.txtOmschrijving, "opgave 2");
    Bundle state = new Bundle();
    // State is saved after typing, so the new description is in the bundle.
    before.saveInstanceState(state);
    // Clearing these statics mimics a fresh process; the rebuilt editor can then find its item
    // only from the intent and the bundle.
    EditHuiswerk.notificationDate = null;
    EditHuiswerk.homeworkId = 0;
    EditHuiswerk.subjectId = 0;
    EditHuiswerk.dueDateValue = 0;

    EditHuiswerk edit = Robolectric.buildActivity(EditHuiswerk.class, before.getIntent())
        .setup(state).get();
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
    // The original row is changed and no row is added after it, so the restored screen edits
    // rather than inserts.
    assertEquals("1|H|p|opgave 2|0|0|" + date(3), item(db, homework));
    assertNull(item(db, homework + 1));
  }

  private static EditHuiswerk open(long id) {
    return Robolectric.buildActivity(EditHuiswerk.class,
        new Intent().putExtra("_id", (int) id)).setup().get();
  }

  private static Spinner spinner(EditHuiswerk edit) {
    return (Spinner) edit.findViewById(R.id.spnVak);
  }

  private static void select(EditHuiswerk edit, int position) {
    spinner(edit).setSelection(position);
    // Idling lets the spinner's selection listener run before the next step.
    HuisWerkListTest.idle();
  }

  /** Picks today plus the given days in the date dialog the button opens. */
  private static void pickDate(EditHuiswerk edit, int button, int days) {
    edit.findViewById(button).performClick();
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, days);
    ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    // The positive answer applies the date chosen with updateDate.
    HuisWerkListTest.answer(DialogInterface.BUTTON_POSITIVE);
  }

  private static void type(EditHuiswerk edit, int id, String text) {
    ((EditText) edit.findViewById(id)).setText(text);
  }

  private static String text(EditHuiswerk edit, int id) {
    return ((TextView) edit.findViewById(id)).getText().toString();
  }

  /** The stored row as subject|chapter|page|description|done|test|date, or null. */
  private static String item(HuiswerkDatabase db, long id) {
    // Packs the row as one string; max() yields a single row, and NULL when no row matches, so the
    // result is null for a missing item. Concatenation with || gives NULL if any column is NULL.
    return DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT max(vak_id || '|' ||"
        + " hoofdstuk || '|' || pagina || '|' || omschrijving || '|' || klaar || '|' || toets"
        + " || '|' || datum) FROM huiswerk WHERE _id = ?", new String[] {String.valueOf(id)});
  }

  /** The stored reminder (yyyy, 0-based month, dd, hhmm), or -1 when there is none. */
  private static long reminder(HuiswerkDatabase db, long id) {
    // ifnull over max() turns "no reminder row" into -1.
    return HuisWerkListTest.number(db,
        "SELECT ifnull(max(datumtijd), -1) FROM huiswerknotify WHERE _id = ?", id);
  }
}
