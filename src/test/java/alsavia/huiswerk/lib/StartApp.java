/*
 * Prints what the app shows at start, without asserting anything. It registers
 * CalendarProviderStub under the calendar authority, adds a Google account and a calendar row, and
 * starts HuisWerkMain through MainTabs. It then reports a showing dialog, builds each tab's
 * activity from its content intent, and builds each screen the drawer opens, printing one line per
 * result. An exception from any build, or a class name that cannot be loaded, ends the run.
 */
package alsavia.huiswerk.lib;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import calendarstub.CalendarProviderStub;
import com.hzj.jizuoye.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test suite): launches HuisWerkMain under
 * Robolectric as the launcher would and prints what the screen shows. Robolectric's TabHost does
 * not start a tab's activity as a child, so each tab's activity is started on its own, and so is
 * each screen the side menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    // A calendar for the calendar sync: the provider stand-in, a Google account and its calendar.
    Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
    // The account below and the calendar row share the same name and the type com.google, so the
    // calendar belongs to this account.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("student@example.com", "com.google"));
    ContentValues calendar = new ContentValues();
    calendar.put("calendar_displayName", "student@example.com");
    calendar.put("account_name", "student@example.com");
    calendar.put("account_type", "com.google");
    calendar.put("ownerAccount", "student@example.com");
    // Inserted through the content resolver, so the row lands in the provider registered above
    // under com.android.calendar.
    RuntimeEnvironment.getApplication().getContentResolver().insert(
        Uri.parse("content://com.android.calendar/calendars"), calendar);

    HuisWerkMain main = MainTabs.startMain();
    System.out.println("== HuisWerkMain started");

    // The latest dialog may be absent or already dismissed; it is printed only while showing, with
    // its positive and negative button texts.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog: " + shadowOf(dialog).getMessage() + "  ["
          + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
          + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
    }

    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    // Tags are tried in order, and any tag the TabHost lacks is skipped.
    String[] tags = {"tab1", "tab2", "tab3", "tab4", "tab5", "tab6"};
    for (String tag : tags) {
      TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tag);
      if (spec == null) {
        continue;
      }
      Intent content = shadowOf(spec).getContentAsIntent();
      // The tab's label comes from the title text in its indicator view.
      TextView title = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.title);
      // The activity class is loaded by name from the content intent and built as that tab's
      // activity with MainTabs.tab.
      Activity tab = MainTabs.tab(main, asActivity(content.getComponent().getClassName()),
          content).setup().get();
      System.out.println("Tab: " + title.getText() + " -> "
          + tab.getClass().getSimpleName() + " started");
    }

    ListView drawer = (ListView) main.findViewById(R.id.drawer_menu);
    // Without a drawer the loop does not run; each item click starts an intent, which is taken off
    // the queue and built into its screen.
    for (int i = 0; drawer != null && i < drawer.getAdapter().getCount(); i++) {
      shadowOf(drawer).performItemClick(i);
      Intent next = shadowOf(main).getNextStartedActivity();
      Activity screen = Robolectric.buildActivity(
          asActivity(next.getComponent().getClassName()), next).setup().get();
      // Titles are read from HuisWerkMain.menuTitles at the drawer position, so that array must
      // follow the drawer's order.
      System.out.println("Drawer " + (i + 1) + ": " + HuisWerkMain.menuTitles[i] + " -> "
          + screen.getClass().getSimpleName() + " started");
    }
  }

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> asActivity(String name) {
    // The cast is unchecked, and a ClassNotFoundException is rethrown unchecked so that the run
    // stops with it as the cause.
    try {
      return (Class<? extends Activity>) Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
