/*
 * Walks the holiday screens as a user would, with Robolectric standing in for the device.
 * VakantieList's new label gives an intent, EditVakantie is built from it, and the name and both
 * date pickers are filled before saving. The list is then rebuilt to read its rows; one holiday is
 * edited and another deleted through taps. HolidayChecker is asked about single days around the
 * kept holiday. Every date is an offset from the current clock, so each expected text is built
 * from the same day(n) calls.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Holidays: VakantieList, EditVakantie and the HolidayChecker that marks their days. */
@RunWith(RobolectricTestRunner.class)
public class HolidaysTest {

  /**
   * A fresh Calendar moved by whole days, so day(10) and day(22) cross month and year ends
   * correctly through Calendar.add.
   */
  private static Calendar day(int daysFromToday) {
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DATE, daysFromToday);
    return day;
  }

  /**
   * DatePicker takes a 0-based month just as Calendar.MONTH gives it, so the fields pass through
   * unchanged.
   */
  private static void setDate(EditVakantie edit, int pickerId, Calendar day) {
    ((DatePicker) edit.findViewById(pickerId)).updateDate(day.get(Calendar.YEAR),
        day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Name, begin and end are set before btn1 is clicked; isFinishing shows the save closed the
   * screen rather than refusing the input.
   */
  private static void save(EditVakantie edit, String name, Calendar begin, Calendar end) {
    ((EditText) edit.findViewById(R.id.txtNaam)).setText(name);
    setDate(edit, R.id.dpBegin, begin);
    setDate(edit, R.id.dpEinde, end);
    edit.findViewById(R.id.btn1).performClick();
    assertTrue(edit.isFinishing());
  }

  /**
   * The row is built straight from the adapter with no recycled view, so no layout pass is needed
   * before reading text1.
   */
  private static String row(VakantieList list, int position) {
    ListView view = list.getListView();
    return ((TextView) view.getAdapter().getView(position, null, view)
        .findViewById(android.R.id.text1)).getText().toString();
  }

  /**
   * The expected row text, formatted in the default locale, so it matches only while the list
   * formats dates with the same pattern.
   */
  private static String text(String name, Calendar begin, Calendar end) {
    SimpleDateFormat format = new SimpleDateFormat("EE dd MMMM yyyy");
    return name + ": " + format.format(begin.getTime()) + " - " + format.format(end.getTime());
  }

  /** Taps a row of the list and opens the EditVakantie it starts. */
  private static EditVakantie open(VakantieList list, int position) {
    // The click only records the intent; a new EditVakantie is built from it to act as the started
    // screen.
    shadowOf(list.getListView()).performItemClick(position);
    return Robolectric.buildActivity(EditVakantie.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
  }

  @Test
  public void holidaysSavedChangedAndDeletedThroughEditVakantieShowInTheListAndChecker() {
    // The new-holiday intent is taken once and used for both added holidays.
    VakantieList list = Robolectric.buildActivity(VakantieList.class).setup().get();
    list.findViewById(R.id.lblNieuw).performClick();
    Intent add = shadowOf(list).getNextStartedActivity();

    EditVakantie edit = Robolectric.buildActivity(EditVakantie.class, add).setup().get();
    // A new holiday has nothing to delete, so btn2 starts disabled.
    assertFalse(edit.findViewById(R.id.btn2).isEnabled());
    save(edit, "Autumn", day(10), day(20));
    save(Robolectric.buildActivity(EditVakantie.class, add).setup().get(), "Winter", day(40),
        day(45));

    // Robolectric does not requery managed cursors on return, so the list is opened anew.
    list = Robolectric.buildActivity(VakantieList.class).setup().get();
    // Autumn (days 10 to 20) comes before Winter (days 40 to 45), in both date and insertion
    // order.
    assertEquals(2, list.getListView().getAdapter().getCount());
    assertEquals(text("Autumn", day(10), day(20)), row(list, 0));
    assertEquals(text("Winter", day(40), day(45)), row(list, 1));

    // A tap opens the holiday filled in; it is renamed and made two days longer.
    edit = open(list, 0);
    assertEquals("Autumn", ((EditText) edit.findViewById(R.id.txtNaam)).getText().toString());
    // Only the day of the month of the end picker is checked.
    assertEquals(day(20).get(Calendar.DAY_OF_MONTH),
        ((DatePicker) edit.findViewById(R.id.dpEinde)).getDayOfMonth());
    save(edit, "Autumn break", day(10), day(22));

    // The list is not rebuilt after the edit, so position 1 is still Winter.
    edit = open(list, 1);
    assertTrue(edit.findViewById(R.id.btn2).isEnabled());
    edit.findViewById(R.id.btn2).performClick();
    assertTrue(edit.isFinishing());

    list = Robolectric.buildActivity(VakantieList.class).setup().get();
    assertEquals(1, list.getListView().getAdapter().getCount());
    assertEquals(text("Autumn break", day(10), day(22)), row(list, 0));

    // Both the first and the last day are holidays; the deleted holiday's days are not.
    assertTrue(HolidayChecker.isHoliday(day(10)));
    assertTrue(HolidayChecker.isHoliday(day(22)));
    assertEquals("Autumn break", HolidayChecker.getHolidayName(day(15)));
    assertFalse(HolidayChecker.isHoliday(day(9)));
    assertFalse(HolidayChecker.isHoliday(day(23)));
    // Day 42 lay inside the deleted Winter holiday.
    assertFalse(HolidayChecker.isHoliday(day(42)));

    // Deleting the last one leaves no holiday (and nothing held for later tests).
    open(list, 0).findViewById(R.id.btn2).performClick();
    // Day 15 was inside the last holiday, so this shows the delete also reached HolidayChecker.
    assertFalse(HolidayChecker.isHoliday(day(15)));
  }
}
