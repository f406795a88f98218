package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener for the side menu: the position of the tapped row opens its screen.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private HuisWerkMain main;

    MenuItemClickListener(HuisWerkMain main) {
        this.main = main;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        main.selectMenuItem(position);
    }
}
