package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Homework and Tests tabs: groups per date, show done, the row menu, clearing. */
@RunWith(RobolectricTestRunner.class)
public class HuisWerkListTest {

  @Test
  public void homeworkListShowsGroupsFiltersDoneMarksDoneAndClearsOnlyDoneHomework() {
    HuiswerkDatabase db = database();
    long open = add(db, 1, 1, 0, 0);
    long done = add(db, 1, 2, 0, 1);
    long test = add(db, 1, 3, 1, 1);
    db.insertHomeworkPhoto(open, "/sdcard/foto.jpg");
    db.insertVakantie(date(2), date(9), "Kerst");

    HuisWerkMain main = MainTabs.startMain();
    HuisWerkList1 list = MainTabs.tab(main, HuisWerkList1.class, new Intent()).setup().get();
    ExpandableListView view = list.getExpandableListView();
    assertEquals(2, view.getExpandableListAdapter().getGroupCount());
    // Only the groups that exist are opened.
    assertFalse(view.isGroupExpanded(2));
    assertEquals(" (1)" + list.getString(R.string.rooster_menu_huiswerk), tabTitle(main, "tab2"));
    TextView row = (TextView) row(view, open);
    assertEquals("Engels\n" + list.getString(R.string.hoofdstuk) + ": H  "
        + list.getString(R.string.pagina) + ": p  item 1", row.getText().toString());
    assertEquals(0xff00ff00, ((Spanned) row.getText()).getSpans(0, 6,
        BackgroundColorSpan.class)[0].getBackgroundColor());
    assertNotNull(row.getCompoundDrawables()[2]);
    TextView doneRow = (TextView) row(view, done);
    assertEquals(1, ((Spanned) doneRow.getText()).getSpans(0, 1, StrikethroughSpan.class).length);
    assertNull(doneRow.getCompoundDrawables()[2]);
    assertTrue(((TextView) view.getChildAt(2)).getText().toString()
        .endsWith(" - " + list.getString(R.string.vakantie)));

    // "Show done" (behind the arrow; on for a new user) hides the finished item until ticked
    // again, and the choice is kept.
    list.findViewById(R.id.ibShowHide).performClick();
    idle();
    assertTrue(list.findViewById(R.id.chkShowDone).isShown());
    list.findViewById(R.id.chkShowDone).performClick();
    idle();
    assertEquals(1, view.getExpandableListAdapter().getGroupCount());
    assertFalse(prefs().getBoolean("HW_PREF_SHOWDONEHUISWERK", true));
    list.findViewById(R.id.chkShowDone).performClick();
    idle();
    assertEquals(2, view.getExpandableListAdapter().getGroupCount());

    // Tapping the open item opens its menu (edit, grade, done); "done" is stored and counted.
    row(view, open).performClick();
    idle();
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(3, menu.getListView().getAdapter().getCount());
    shadowOf(menu).clickOnItem(2);
    idle();
    assertEquals(1, done(db, open));
    assertEquals(" (0)" + list.getString(R.string.rooster_menu_huiswerk), tabTitle(main, "tab2"));

    // Clearing asks first; yes removes the finished homework (with its photo) but not the test.
    list.findViewById(R.id.lblOpruimen).performClick();
    assertEquals(list.getString(R.string.opruimenhuiswerk),
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals(-1, done(db, open));
    assertEquals(-1, done(db, done));
    assertEquals(1, done(db, test));
    assertEquals(0, db.getHomeworkPhoto(open).getCount());
    assertEquals(0, view.getExpandableListAdapter().getGroupCount());
  }

  @Test
  public void testListShowsOnlyTestsOpensEditorsAndClearsOnlyDoneTests() {
    HuiswerkDatabase db = database();
    long homework = add(db, 1, 1, 0, 1);
    // Stored before the open test on its date, so that date's group takes this item's id until
    // it is cleared.
    add(db, 1, 2, 1, 1);
    long open = add(db, 1, 2, 1, 0);
    long done = add(db, 1, 3, 1, 1);

    HuisWerkMain main = MainTabs.startMain();
    HuisWerkList2 list = MainTabs.tab(main, HuisWerkList2.class, new Intent()).setup().get();
    ExpandableListView view = list.getExpandableListView();
    assertEquals(2, view.getExpandableListAdapter().getGroupCount());
    assertEquals(" (1)" + list.getString(R.string.toetstab), tabTitle(main, "tab3"));

    // The new button opens an empty test; the row menu edits the test by its id, or its grade.
    list.findViewById(R.id.lblNieuw).performClick();
    assertTrue(shadowOf(list).getNextStartedActivity().getBooleanExtra("_toets", false));
    Intent next = menuItem(list, row(view, open), 0);
    assertEquals(EditHuiswerk.class.getName(), next.getComponent().getClassName());
    assertEquals(open, next.getIntExtra("_id", 0));
    next = menuItem(list, row(view, open), 1);
    assertEquals(EditCijfer.class.getName(), next.getComponent().getClassName());
    assertEquals(date(2), next.getIntExtra("_datum", 0));
    assertEquals("item 2", next.getStringExtra("_omschrijving"));

    // "No" keeps everything; "yes" removes only the finished test.
    list.findViewById(R.id.lblOpruimen).performClick();
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(1, done(db, done));
    list.findViewById(R.id.lblOpruimen).performClick();
    answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals(-1, done(db, done));
    assertEquals(0, done(db, open));
    assertEquals(1, done(db, homework));
    assertEquals(1, view.getExpandableListAdapter().getGroupCount());
    assertTrue(view.isGroupExpanded(0));
  }

  /** A start without the first-run question, with the subjects Engels (green) and Wiskunde. */
  static HuiswerkDatabase database() {
    prefs().edit().putInt("HW_PREF_APPMODE", 1).commit();
    HuiswerkDatabase db = new HuiswerkDatabase(RuntimeEnvironment.getApplication());
    db.insertSubject("Engels", "En");
    db.insertSubject("Wiskunde", "Wi");
    db.insertVakinfo(1, 0xff00ff00, "", "", "");
    // As at the app's start: the mode and holidays of an earlier test stay out.
    HuisWerkMain.appMode = 1;
    HolidayChecker.load(db);
    return db;
  }

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /** The datum value (0-based month) of today plus the given days. */
  static int date(int days) {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, days);
    return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100
        + cal.get(Calendar.DATE);
  }

  /** Stores an item due in the given days: chapter H, page p, description "item " + days. */
  static long add(HuiswerkDatabase db, long subject, int days, int test, int done) {
    ContentValues values = new ContentValues();
    values.put("vak_id", subject);
    values.put("hoofdstuk", "H");
    values.put("pagina", "p");
    values.put("omschrijving", "item " + days);
    values.put("klaar", done);
    values.put("toets", test);
    values.put("datum", date(days));
    return db.getWritableDatabase().insert("huiswerk", null, values);
  }

  /** The first number the query gives for the id. */
  static long number(HuiswerkDatabase db, String query, long id) {
    return DatabaseUtils.longForQuery(db.getReadableDatabase(), query,
        new String[] {String.valueOf(id)});
  }

  /** The stored done flag, or -1 when the item is gone. */
  private static long done(HuiswerkDatabase db, long id) {
    return number(db, "SELECT ifnull(max(klaar), -1) FROM huiswerk WHERE _id = ?", id);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void answer(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idle();
  }

  /** Taps the row and picks the menu entry; gives the screen it starts. */
  private static Intent menuItem(HuisWerkList2 list, View row, int position) {
    row.performClick();
    idle();
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
    return shadowOf(list).getNextStartedActivity();
  }

  /** The laid-out row (a TextView) of the item, or null. */
  private static View row(ExpandableListView view, long id) {
    view.measure(0, 0);
    view.layout(0, 0, 480, 4000);
    for (int i = 0; i < view.getChildCount(); i++) {
      if (Integer.valueOf((int) id).equals(view.getChildAt(i).getTag())) {
        return view.getChildAt(i);
      }
    }
    return null;
  }

  private static String tabTitle(HuisWerkMain main, String tag) {
    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    return ((TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView()
        .findViewById(R.id.title)).getText().toString();
  }
}
