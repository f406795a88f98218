/*
 * Handles a theme choice by updating the summary. When the new theme differs from the one stored
 * under HW_PREF_THEME, it finishes the general settings screen and launches it again, so the
 * screen is rebuilt with the new theme.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * OnPreferenceChangeListener for the theme setting
 */
final class ThemePrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    ThemePrefListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    SharedPreferences mPrefs;
	    String prevTheme;
	    String newTheme;
 	   
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
	    // With no theme stored, "0" is read as the previous theme, so choosing "0" in that state
	    // causes no restart.
	    prevTheme = mPrefs.getString("HW_PREF_THEME", "0");
	    newTheme = newValue.toString();
	 	   
	    settings.setThemeSummary(preference, newTheme);
	    // Case is ignored when comparing theme values, so values differing only in case count as
	    // the same theme.
	    if (!prevTheme.equalsIgnoreCase(newTheme)) {
    		// Theme changed
    		Log.e("------> HOMEWORK SETTINGS restarting activity ", "-");
        	settings.finish();
        	Intent intent = new Intent(InstellingenAlgemeen.settingsInstance, InstellingenAlgemeen.class);
            settings.startActivity(intent);
    	}
	    
    	return true;
     	
    }
}
