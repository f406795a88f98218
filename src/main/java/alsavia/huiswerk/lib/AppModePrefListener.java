/*
 * Stores a newly chosen app mode as an int under HW_PREF_APPMODE in the default shared
 * preferences, then has the general settings screen refresh the preference's summary.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the app mode setting
 */
final class AppModePrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    AppModePrefListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
       // The new value arrives as text, so a non-numeric string makes parseInt throw
       // NumberFormatException before anything is saved.
       int appMode = Integer.parseInt(newValue.toString());
       SharedPreferences mPrefs;
 	   
       mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
       SharedPreferences.Editor editor = mPrefs.edit();
       editor.putInt("HW_PREF_APPMODE", appMode);
       editor.commit();
 	   
       settings.setAppModeSummary(preference, appMode);
       
       return true;
    }
}
