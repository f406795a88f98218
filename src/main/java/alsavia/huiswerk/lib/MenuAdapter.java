package alsavia.huiswerk.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter for the side menu: one row per entry of HuisWerkMain.menuTitles, with the icon of
 * HuisWerkMain.menuIcons at the same index to the left of the title.
 */
final class MenuAdapter extends BaseAdapter {

    private HuisWerkMain main;

    MenuAdapter(HuisWerkMain main) {
        this.main = main;
    }

    public final int getCount() {
        return HuisWerkMain.menuTitles.length;
    }

    public final Object getItem(int position) {
        return HuisWerkMain.menuTitles[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Titles and icons are read again for every row, so notifyDataSetChanged shows what initMenu
     * filled in last.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(main).inflate(android.R.layout.simple_list_item_1,
                    parent, false);
        }
        row.setText(HuisWerkMain.menuTitles[position]);
        row.setCompoundDrawablesWithIntrinsicBounds(HuisWerkMain.menuIcons[position], 0, 0, 0);
        row.setCompoundDrawablePadding(12);
        return row;
    }
}
