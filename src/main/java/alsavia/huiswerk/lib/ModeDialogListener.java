package alsavia.huiswerk.lib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * OnClickListener for the first-run question whether the app is used by a student or a teacher.
 * The positive button stores mode 1 (student), the negative one mode 2 (teacher), under
 * HW_PREF_APPMODE as the app mode setting does.
 */
final class ModeDialogListener implements DialogInterface.OnClickListener {

    private HuisWerkMain main;

    ModeDialogListener(HuisWerkMain main) {
        this.main = main;
    }

    /**
     * The side menu entry that depends on the mode (classes or subjects) is filled in again when
     * the side menu is in use, as onResume does after a change of mode.
     */
    public final void onClick(DialogInterface dialog, int which) {
        int mode = 1;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            mode = 2;
        }
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(main.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("HW_PREF_APPMODE", mode);
        editor.commit();
        HuisWerkMain.appMode = mode;
        if (!sharedPref.getBoolean("HW_PREF_USE_OLD_MENU", false)) {
            main.initMenu();
            ((MenuAdapter) HuisWerkMain.drawerMenu.getAdapter()).notifyDataSetChanged();
        }
    }
}
