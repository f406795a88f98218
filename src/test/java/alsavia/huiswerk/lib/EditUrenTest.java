/*
 * Drives the lesson-hours screen: each hour's begin and end buttons open a time picker, the picked
 * times are stored and shown again when the screen is reopened, and an apply button asks before
 * rewriting the timetable's lessons. Lesson times are read back by building the day-view tab from
 * the running main screen, and they are compared as formatted "start-end " pairs.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lesson hours: set with the time picker, stored, and applied to the timetable on request. */
@RunWith(RobolectricTestRunner.class)
public class EditUrenTest {

  /** The begin (side 1) or end (side 2) button of a lesson hour. */
  private static Button timeButton(EditUren uren, int hour, int side) {
    // Index 0 is unused, so hour numbers 1 and 2 index the row ids directly.
    int[] rows = {0, R.id.ll1, R.id.ll2};
    return (Button) ((ViewGroup) uren.findViewById(rows[hour])).getChildAt(side);
  }

  private static String shownHours(EditUren uren) {
    // Builds "begin-end begin-end " with a trailing space, the same form times() produces.
    return timeButton(uren, 1, 1).getText() + "-" + timeButton(uren, 1, 2).getText() + " "
        + timeButton(uren, 2, 1).getText() + "-" + timeButton(uren, 2, 2).getText() + " ";
  }

  private static void pickTime(EditUren uren, int hour, int side, int hh, int mm) {
    timeButton(uren, hour, side).performClick();
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateTime(hh, mm);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the picker's callback so the new time is stored and shown before the next pick.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void answerApply(EditUren uren, int button) {
    uren.findViewById(R.id.btnApply).performClick();
    AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(uren.getString(R.string.applytotimetable),
        shadowOf(question).getMessage().toString());
    question.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The times of the lessons the day view shows, as "start-end start-end". */
  private static String lessonTimes(HuisWerkMain main) {
    // The tab is rebuilt on each call, so it reflects the lessons as they are now.
    RoosterDag dag = MainTabs.tab(main, RoosterDag.class, new Intent()).setup().get();
    LinearLayout rows = (LinearLayout) dag.findViewById(R.id.lldag);
    String times = "";
    for (int i = 0; i < rows.getChildCount(); i++) {
      times += ((TextView) rows.getChildAt(i).findViewById(R.id.lesuurstart)).getText() + "-"
          + ((TextView) rows.getChildAt(i).findViewById(R.id.lesuurstop)).getText() + " ";
    }
    return times;
  }

  /**
   * Takes hhmm values in start/end pairs; times(830, 920) formats each with TimeUtils.formatHhmm
   * and gives "start-end " for that pair.
   */
  private static String times(int... hhmm) {
    String times = "";
    for (int i = 0; i < hhmm.length; i += 2) {
      times += TimeUtils.formatHhmm(hhmm[i]) + "-" + TimeUtils.formatHhmm(hhmm[i + 1]) + " ";
    }
    return times;
  }

  @Test
  public void setsHoursAndAppliesThemToTheTimetableAfterTheQuestion() {
    Calendar monday = RoosterDagTest.nextMonday();
    // Creates a timetable for next Monday, whose lessons start at the default hours shown before
    // any pick.
    RoosterDagTest.timetable(monday, monday).close();
    HuisWerkMain main = MainTabs.startMain();
    EditUren uren = Robolectric.buildActivity(EditUren.class).setup().get();
    assertEquals(times(830, 920, 920, 1010), shownHours(uren));

    pickTime(uren, 1, 1, 8, 0);
    pickTime(uren, 1, 2, 8, 50);
    pickTime(uren, 2, 1, 8, 50);
    pickTime(uren, 2, 2, 9, 40);
    assertEquals(times(800, 850, 850, 940), shownHours(uren));

    // Reopened, the screen shows the stored hours.
    EditUren reopened = Robolectric.buildActivity(EditUren.class).setup().get();
    // A new screen reading the same hours proves they were stored, not just kept on the buttons.
    assertEquals(times(800, 850, 850, 940), shownHours(reopened));

    // Answering no leaves the lessons as they were; yes gives them the new hours.
    answerApply(reopened, DialogInterface.BUTTON_NEGATIVE);
    // After "no", the lessons keep their original hours even though new hours are stored.
    assertEquals(times(830, 920, 920, 1010), lessonTimes(main));
    answerApply(reopened, DialogInterface.BUTTON_POSITIVE);
    assertEquals(times(800, 850, 850, 940), lessonTimes(main));
  }
}
