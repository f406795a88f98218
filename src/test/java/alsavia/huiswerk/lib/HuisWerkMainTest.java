/*
 * Starts HuisWerkMain as a launcher would and checks the first-run dialog asks for the mode. It
 * then checks the title of each tab indicator against the expected string resource. The dialog's
 * negative button is pressed, and each drawer entry is clicked in order to check which screen it
 * starts.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.hzj.jizuoye.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: first-run question, the tabs of the standard edition, the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HuisWerkMainTest {

  @Test
  public void firstStartAsksTheModeShowsTheTabsAndOpensEachMenuEntry() {
    // An ACTION_MAIN intent, as the launcher sends it.
    HuisWerkMain main = Robolectric.buildActivity(HuisWerkMain.class,
        new Intent(Intent.ACTION_MAIN)).setup().get();

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(main.getString(R.string.modedialog),
        shadowOf(dialog).getMessage().toString());

    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    String[] expected = {main.getString(R.string.rooster_menu_huiswerk),
        main.getString(R.string.toetstab), main.getString(R.string.dag),
        main.getString(R.string.week), main.getString(R.string.pro)};
    // The tags pair by index with the expected titles, from tab2 up to tab6.
    String[] tags = {"tab2", "tab3", "tab4", "tab5", "tab6"};
    for (int i = 0; i < tags.length; i++) {
      TextView title = (TextView) shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorAsView()
          .findViewById(R.id.title);
      assertEquals(expected[i], title.getText().toString());
    }

    // Teacher mode: the drawer speaks of classes.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs the work the button posted to the main looper before the drawer is read.
    shadowOf(Looper.getMainLooper()).idle();
    ListView drawer = (ListView) main.findViewById(R.id.drawer_menu);
    // Twelve entries, one for each class in screens, so every entry is clicked below.
    assertEquals(12, drawer.getAdapter().getCount());
    // menuTitles is static; entry 5 switches to the classes wording in this mode.
    assertEquals(main.getString(R.string.rooster_menu_klassen), HuisWerkMain.menuTitles[5]);

    Class<?>[] screens = {EditHuiswerk.class, RoosterWijzigingen.class, CijferList.class,
        SchoolUrl.class, Roosters.class, Vakken.class, EditUren.class, VakantieList.class,
        BackupRestore.class, Instellingen.class, WhatsNew.class, Handleiding.class};
    // getNextStartedActivity takes the intent off the queue, so each pass reads only the screen
    // its own click started.
    for (int i = 0; i < screens.length; i++) {
      shadowOf(drawer).performItemClick(i);
      assertEquals(screens[i].getName(),
          shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
  }
}
