package alsavia.huiswerk.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric's TabHost records the tabs without showing them or starting their activities. This
 * puts the tab indicators into the tab widget and starts a tab's activity with HuisWerkMain as its
 * parent, as the TabHost does on a device.
 */
final class MainTabs {
  private MainTabs() {
  }

  static HuisWerkMain startMain() {
    HuisWerkMain main = Robolectric.buildActivity(HuisWerkMain.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
    for (int i = 1; i <= 6; i++) {
      TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("tab" + i);
      if (spec != null) {
        View indicator = shadowOf(spec).getIndicatorAsView();
        if (indicator.getParent() != null) {
          ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
        main.getTabWidget().addView(indicator);
      }
    }
    return main;
  }

  static <T extends Activity> ActivityController<T> tab(HuisWerkMain main, Class<T> screen,
      Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
    shadowOf(controller.get()).setParent(main);
    return controller;
  }
}
