package alsavia.huiswerk.lib;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.hzj.jizuoye.R;

/**
 * Drawer listener of the side menu. Once the drawer has been opened the user has found the menu,
 * so the arrow that points at it is stopped and hidden.
 */
final class SideMenuToggle extends ActionBarDrawerToggle {

    private HuisWerkMain main;

    SideMenuToggle(HuisWerkMain main, Activity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.main = main;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        ImageView arrow = (ImageView) main.findViewById(R.id.pijl);
        arrow.clearAnimation();
        arrow.setVisibility(View.GONE);
    }
}
