/*
 * Robolectric tests for screens reached from the main activity: the old grid menu tab, the What's
 * new, manual and school-site pages, the Pro tab's buy button and the log sender. Every test runs
 * after noFirstRunDialog has stored app mode 1. Each test then either starts HuisWerkMain through
 * MainTabs and builds a tab's activity from that tab's content intent, or builds a screen directly
 * with Robolectric. Results are read back from what Robolectric records: the next started intent,
 * the URL a WebView last loaded, and values left in the default shared preferences.
 */
package alsavia.huiswerk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.hzj.jizuoye.R;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old-style menu tab, the pages (what's new, manual, school site), the Pro tab, send log. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  /**
   * The default shared preferences of the application under test; tests write settings here before
   * building a screen and read stored results back from here.
   */
  private SharedPreferences prefs;

  @Before
  public void noFirstRunDialog() {
    // Runs before every test, so each one starts with HW_PREF_APPMODE set to 1; commit writes
    // synchronously, before any activity is built.
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    prefs.edit().putInt("HW_PREF_APPMODE", 1).commit();
  }

  /**
   * Returns the intent a tab was given as its content, read from the tab spec's shadow, without
   * starting that activity; callers build it themselves through MainTabs.tab.
   */
  private static Intent tabContent(HuisWerkMain main, String tag) {
    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
  }

  /**
   * Runs pending main-looper tasks first, so that a load posted during setup has happened before
   * the last loaded URL is read.
   */
  private static String loaded(WebView webView) {
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(webView).getLastLoadedUrl();
  }

  /** Sends a touch at the middle of the view to the drag layer, in screen coordinates. */
  private static void touch(View dragLayer, View at, int action) {
    // Centre of the view on screen: a view at (100, 200) that is 80 wide and 40 high gets the
    // event at (140, 220), which is then handed to the drag layer rather than to the view.
    int[] xy = new int[2];
    at.getLocationOnScreen(xy);
    float x = xy[0] + at.getWidth() / 2f;
    float y = xy[1] + at.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    dragLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  @Test
  public void oldMenuShowsTwelveEntriesOpensEachAndDragSwapsTheStoredOrder() {
    // The old menu is switched on before HuisWerkMain starts, so that tab1 carries MainMenu as its
    // content.
    prefs.edit().putBoolean("HW_PREF_USE_OLD_MENU", true).commit();
    // A drag starts only in touch mode, which a window takes on when it is added.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    HuisWerkMain main = MainTabs.startMain();
    Intent content = tabContent(main, "tab1");
    assertEquals(MainMenu.class.getName(), content.getComponent().getClassName());
    MainMenu menu = MainTabs.tab(main, MainMenu.class, content).setup().get();
    // Laid out once the main looper has run.
    shadowOf(Looper.getMainLooper()).idle();

    // Labels and target screens in menu order: entry i + 1 shows labels[i] and opens screens[i].
    int[] labels = {R.string.huiswerk_menu_toevoegen, R.string.rooster_menu_tijdelijk,
        R.string.cijferlist, R.string.schoolurl, R.string.rooster_menu_wijzigen,
        R.string.rooster_menu_vakken, R.string.rooster_menu_uren, R.string.vakantie,
        R.string.menubackup, R.string.instellingen, R.string.relnotes, R.string.help};
    Class<?>[] screens = {EditHuiswerk.class, RoosterWijzigingen.class, CijferList.class,
        SchoolUrl.class, Roosters.class, Vakken.class, EditUren.class, VakantieList.class,
        BackupRestore.class, Instellingen.class, WhatsNew.class, Handleiding.class};
    for (int i = 0; i < 12; i++) {
      // Options are found by the numeric ids 1 to 12, and each label by the resource name txt1 to
      // txt12, looked up at run time.
      DragDropMenuOption option = (DragDropMenuOption) menu.findViewById(i + 1);
      assertEquals(menu.getString(labels[i]),
          ((TextView) option.findViewById(menu.getResources().getIdentifier(
              "txt" + (i + 1), "id", menu.getPackageName()))).getText().toString());
      // getNextStartedActivity takes the intent off Robolectric's queue, so each click is checked
      // against the one intent it started.
      option.performClick();
      assertEquals(screens[i].getName(),
          shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    // Drag the first entry onto the second: they change places, and the order is stored.
    View dragLayer = menu.findViewById(R.id.drag_layer);
    DragDropMenuOption first = (DragDropMenuOption) menu.findViewById(1);
    DragDropMenuOption second = (DragDropMenuOption) menu.findViewById(2);
    // A non-zero width shows that layout has run; with width 0 the touch would land on the view's
    // corner instead of its centre.
    assertTrue(first.getWidth() > 0);
    // Order matters: the press reaches the drag layer before the long click, and the move and
    // release then happen over the second entry.
    touch(dragLayer, first, MotionEvent.ACTION_DOWN);
    assertTrue(first.performLongClick());
    touch(dragLayer, second, MotionEvent.ACTION_MOVE);
    touch(dragLayer, second, MotionEvent.ACTION_UP);
    // After the swap, slot 1 stores entry 2 and slot 2 stores entry 1.
    assertEquals(2, prefs.getInt("HW_PREF_MENU_BTN1", 0));
    assertEquals(1, prefs.getInt("HW_PREF_MENU_BTN2", 0));
    // The first slot now opens what entry 2 opened in the loop above.
    first.performClick();
    assertEquals(RoosterWijzigingen.class.getName(),
        shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

    // Opened again, the menu shows the stored order.
    menu = MainTabs.tab(main, MainMenu.class, content).setup().get();
    // A freshly built menu reads the swapped order back from the stored preferences.
    assertEquals(menu.getString(R.string.rooster_menu_tijdelijk),
        ((TextView) menu.findViewById(R.id.txt1)).getText().toString());
    assertEquals(menu.getString(R.string.huiswerk_menu_toevoegen),
        ((TextView) menu.findViewById(R.id.txt2)).getText().toString());
  }

  @Test
  public void whatsNewShowsOnceAfterAnUpdateLoadsItsPageAndItsButtonClosesOrSendsTheLog() {
    // The first start after setup opens WhatsNew; the second start below opens nothing, so it
    // shows only once.
    assertEquals(WhatsNew.class.getName(), shadowOf(MainTabs.startMain()).getNextStartedActivity()
        .getComponent().getClassName());
    assertEquals(null, shadowOf(MainTabs.startMain()).getNextStartedActivity());

    WhatsNew whatsNew = Robolectric.buildActivity(WhatsNew.class).setup().get();
    assertEquals("file:///android_asset/whatsnew.html",
        loaded((WebView) whatsNew.findViewById(R.id.wv)));
    View button = whatsNew.findViewById(R.id.btnMenu);
    // A long press on the button opens SendLogCat, while a plain click finishes the screen.
    button.performLongClick();
    assertEquals(SendLogCat.class.getName(),
        shadowOf(whatsNew).getNextStartedActivity().getComponent().getClassName());
    button.performClick();
    assertTrue(whatsNew.isFinishing());
  }

  @Test
  public void handleidingLoadsTheManual() {
    Handleiding handleiding = Robolectric.buildActivity(Handleiding.class).setup().get();
    assertEquals("file:///android_asset/homework.html", loaded(handleiding.webView));

    // The Russian qualifier applies to activities built after it, which then load the Russian
    // asset page.
    RuntimeEnvironment.setQualifiers("ru");
    Handleiding russian = Robolectric.buildActivity(Handleiding.class).setup().get();
    assertEquals("file:///android_asset/homeworkru.html", loaded(russian.webView));
  }

  @Test
  public void schoolUrlLoadsTheSetAddressOrTheBundledPage() {
    // With no HW_PREF_SCHOOL_URL stored, the bundled page is shown.
    SchoolUrl none = Robolectric.buildActivity(SchoolUrl.class).setup().get();
    assertEquals("file:///android_asset/defaultschoolurl.html",
        loaded((WebView) none.findViewById(R.id.wvSchoolUrl)));

    prefs.edit().putString("HW_PREF_SCHOOL_URL", "www.school.example").commit();
    SchoolUrl school = Robolectric.buildActivity(SchoolUrl.class).setup().get();
    assertEquals("http://www.school.example",
        loaded((WebView) school.findViewById(R.id.wvSchoolUrl)));

    // A scheme written in capitals still counts as a scheme, so this address is loaded unchanged.
    prefs.edit().putString("HW_PREF_SCHOOL_URL", "HTTPS://school.example/rooster").commit();
    school = Robolectric.buildActivity(SchoolUrl.class).setup().get();
    assertEquals("HTTPS://school.example/rooster",
        loaded((WebView) school.findViewById(R.id.wvSchoolUrl)));
  }

  @Test
  public void buyHandsOnAViewIntentForTheStorePage() {
    HuisWerkMain main = MainTabs.startMain();
    HuisWerkPro pro = MainTabs.tab(main, HuisWerkPro.class, tabContent(main, "tab6")).setup().get();
    pro.findViewById(R.id.btnBuy).performClick();
    Intent buy = shadowOf(pro).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, buy.getAction());
    // The store page is for the package name with pro appended, and the test build counts as the
    // standard edition.
    assertEquals(Uri.parse("market://details?id=" + pro.getPackageName() + "pro"), buy.getData());
    assertTrue(TimeUtils.isStandardEdition(pro));
  }

  @Test
  public void sendLogHandsOnASendIntentWithTheSavedLog() {
    SendLogCat sendLogCat = Robolectric.buildActivity(SendLogCat.class).setup().get();
    sendLogCat.findViewById(R.id.btnSend).performClick();
    // The send intent comes wrapped in a chooser and is read back from its EXTRA_INTENT.
    Intent chooser = shadowOf(sendLogCat).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The attached stream must point at a file that exists on disk.
    assertTrue(new File(log.getPath()).isFile());

    // The crash button stops the app on purpose, so a crash shows in the next log.
    assertThrows(RuntimeException.class, () -> sendLogCat.findViewById(R.id.btnCrash).performClick());
  }
}
