/*
 * Drives the BackupRestore screen end to end under Robolectric. Each button starts FileDialog for
 * a result; the test builds that chooser from the started intent, acts in it, and feeds its result
 * back to the screen. The helpers must run in order: choose before giveBack, since giveBack
 * expects the chooser to be finishing already. The first test fills the database and settings,
 * backs up, changes both, restores and then sends. The second checks the restore button against
 * Google sync and the chooser's refusals.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import com.hzj.jizuoye.R;
import java.io.File;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Backup, restore and send through the BackupRestore screen and its file chooser. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

  /** Clicks the button, answers the file chooser it starts and hands its result back. */
  private static FileDialog choose(BackupRestore screen, int button) {
    screen.findViewById(button).performClick();
    // The chooser is built from the very intent the screen started, so START_PATH and any other
    // extras the screen set reach it.
    Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(FileDialog.class, chooser).setup().get();
  }

  private static void giveBack(BackupRestore screen, FileDialog dialog) {
    assertTrue(dialog.isFinishing());
    // The original intent goes back with the result so that the screen's onActivityResult sees the
    // request code it used.
    shadowOf(screen).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
        shadowOf(dialog).getResultIntent());
    // Idling the main looper makes sure anything the screen posted while handling the result has
    // run before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the list row showing the name. */
  private static void tapRow(FileDialog dialog, String name) {
    for (int i = 0; i < dialog.getListAdapter().getCount(); i++) {
      // Matches the adapter item with equals, so the name must be the row text exactly, suffix
      // included.
      if (name.equals(dialog.getListAdapter().getItem(i))) {
        dialog.getListView().performItemClick(null, i, i);
        return;
      }
    }
    throw new AssertionError(name + " not listed");
  }

  private static String homeworkText(Context context) {
    HuiswerkDatabase db = new HuiswerkDatabase(context);
    // Ordered by datum, so with several items only the earliest description is read; an empty
    // table gives an empty string.
    HomeworkCursor cursor = db.getHomework(HomeworkColumns.datum);
    String text = cursor.getCount() == 0 ? "" : cursor.getDescription();
    cursor.close();
    db.close();
    return text;
  }

  @Test
  public void backupThenRestoreBringsDeletedHomeworkBackAndSendNamesIt() {
    Context context = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_APPMODE", 1).putInt("HW_PREF_NUMDAYS", 6).commit();
    HuiswerkDatabase db = new HuiswerkDatabase(context);
    db.insertSubject("Maths", "Ma");
    db.insertSubject("English", "En");
    // Sorted by naam, the first row is English, not Maths, which is why the send text is checked
    // for English.
    SubjectCursor3 subjects = db.getSubjects(SubjectColumns.naam);
    long subjectId = subjects.getId();
    subjects.close();
    Calendar due = Calendar.getInstance();
    due.add(Calendar.DAY_OF_MONTH, 3);
    // The app's date key is year * 10000 + zero-based month * 100 + day.
    int datum = due.get(Calendar.YEAR) * 10000 + due.get(Calendar.MONTH) * 100
        + due.get(Calendar.DAY_OF_MONTH);
    // The test takes the new row's id from getHomeworkStatus rather than from the insert. It then
    // writes the real subject and text with updateHomework.
    db.insertHomework(-99, "", "", "", 0, 0, datum);
    HomeworkStatusCursor status = db.getHomeworkStatus(HomeworkStatusOrder.datum);
    long homeworkId = status.getHomeworkId();
    status.close();
    db.updateHomework(homeworkId, subjectId, "4", "12", "Essay on poems", 0, 0, datum);
    // Today's first lesson, in room R12, as a change for today's date.
    Calendar today = Calendar.getInstance();
    int todayKey = today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100
        + today.get(Calendar.DAY_OF_MONTH);
    // Subtracting and adding 10000 moves the key one year either way, so the timetable covers
    // today.
    db.createRooster("School", todayKey - 10000, todayKey + 10000, 0, "", 0, 0, 1);
    RoosterCursor timetable = db.getRoosternamen();
    db.insertRoosterles(timetable.getId(), today.get(Calendar.DAY_OF_WEEK), 1, 830, 920,
        subjectId, "R12", todayKey, "", "", "");
    timetable.close();
    db.close();

    BackupRestore screen = Robolectric.buildActivity(BackupRestore.class).setup().get();

    // Backup: a new name in the chooser gets the .backup suffix.
    FileDialog dialog = choose(screen, R.id.btnBackup);
    dialog.findViewById(R.id.fdButtonNew).performClick();
    ((EditText) dialog.findViewById(R.id.fdFileName)).setText("mine");
    dialog.findViewById(R.id.fdButtonCreate).performClick();
    giveBack(screen, dialog);
    // currentPath is the folder the chooser was showing, which is the backup directory given as
    // START_PATH.
    File backup = new File(dialog.currentPath, "mine.backup");
    assertTrue(backup.length() > 0);
    AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
    // The confirmation dialog shows the full path of the written file.
    assertEquals(backup.getPath(), shadowOf(done).getMessage().toString());

    // The homework and a setting change after the backup.
    db = new HuiswerkDatabase(context);
    db.deleteHomework(homeworkId);
    db.close();
    assertEquals("", homeworkText(context));
    // This changes after the backup so the restore can be seen to bring 6 back; the 5 in the read
    // below is only the default for a missing key.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("HW_PREF_NUMDAYS", 3).commit();

    // Restore: the backup file is picked from the list of the backup folder.
    dialog = choose(screen, R.id.btnRestore);
    tapRow(dialog, "mine.backup");
    dialog.findViewById(R.id.fdButtonSelect).performClick();
    giveBack(screen, dialog);
    assertEquals(context.getString(R.string.succes),
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    assertEquals("Essay on poems", homeworkText(context));
    assertEquals(6, PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("HW_PREF_NUMDAYS", 5));

    // Send: the share text names the item and the chosen file goes along.
    dialog = choose(screen, R.id.btnSend);
    tapRow(dialog, "mine.backup");
    dialog.findViewById(R.id.fdButtonSelect).performClick();
    giveBack(screen, dialog);
    // The screen starts a chooser whose EXTRA_INTENT is the actual ACTION_SEND intent.
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    String text = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains("Essay on poems"));
    assertTrue(text, text.contains("English"));
    // R12 comes only from today's changed lesson, so this shows the timetable is part of the text.
    assertTrue(text, text.contains("R12"));
    // The stream is the chosen file as a file URI built from its path.
    assertEquals("file://" + backup.getPath(),
        send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
  }

  @Test
  public void restoringAMissingFileShowsTheFailureAndTheChooserNeedsAChoice() {
    // With Google sync on, the calendar holds the data and restore is off.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("HW_PREF_APPMODE", 1).putBoolean("HW_PREF_GOOGLESYNC", true).commit();
    BackupRestore screen = Robolectric.buildActivity(BackupRestore.class).setup().get();
    assertFalse(screen.findViewById(R.id.btnRestore).isEnabled());

    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("HW_PREF_GOOGLESYNC", false).commit();
    // Built again so the screen starts with sync off, where restore can be used.
    screen = Robolectric.buildActivity(BackupRestore.class).setup().get();
    FileDialog dialog = choose(screen, R.id.btnRestore);

    // Select without a tapped file, and create with an empty name, leave the chooser open.
    dialog.findViewById(R.id.fdButtonSelect).performClick();
    dialog.findViewById(R.id.fdButtonNew).performClick();
    dialog.findViewById(R.id.fdButtonCreate).performClick();
    assertFalse(dialog.isFinishing());

    ((EditText) dialog.findViewById(R.id.fdFileName)).setText("gone.backup");
    // Create hands back a name that need not exist, so restore is given a missing file.
    dialog.findViewById(R.id.fdButtonCreate).performClick();
    giveBack(screen, dialog);
    AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(screen.getString(R.string.failed), shadowOf(failed).getTitle().toString());
    assertTrue(shadowOf(failed).getMessage().toString().contains("gone.backup"));
    // The failure is only reported in a dialog; the screen stays open.
    assertFalse(screen.isFinishing());
  }
}
