/*
 * When the side menu setting is switched off, also writes false to HW_PREF_SIDEMENU_OPEN;
 * switching it on writes nothing here.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the side menu setting
 */
final class SidemenuPrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    SidemenuPrefListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences mPrefs;
 	   
		// Only the text "false", ignoring case, triggers the write, while true is returned in
		// every case, so the change is always accepted.
		if (newValue.toString().compareToIgnoreCase("false") == 0) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("HW_PREF_SIDEMENU_OPEN", false);
			editor.commit();
		}
		return true;
    }
}
