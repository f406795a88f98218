/*
 * Turns Google calendar sync on or off. It stores the flag under HW_PREF_GOOGLESYNC and enables
 * the calendar list only while sync is off. A calendar sync starts only when the flag actually
 * flips.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the Google sync setting
 */
final class GoogleSyncPrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenGoogle googleSettings;

    GoogleSyncPrefListener(InstellingenGoogle googleSettings) {
    	this.googleSettings = googleSettings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    SharedPreferences mPrefs;
	    SharedPreferences.Editor editor;
	    boolean calSync;
	    boolean prevCalSync;
		ListPreference calendar;
 	   
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(googleSettings.getApplicationContext());
	    prevCalSync = mPrefs.getBoolean("HW_PREF_GOOGLESYNC", false);
	    // Only the text "true", ignoring case, means on; any other value counts as off.
	    calSync = newValue.toString().compareToIgnoreCase("true") == 0;
	    editor = mPrefs.edit();
	    editor.putBoolean("HW_PREF_GOOGLESYNC", calSync);
	    editor.commit();
	    calendar = (ListPreference) googleSettings.findPreference("HW_PREF_CALENDARSELECT");
	    calendar.setEnabled(!calSync);
	    // The previous value was read before the commit, so a sync starts on both enabling and
	    // disabling, but not when the same value is chosen again.
	    if (calSync != prevCalSync) {
	    	InstellingenGoogle.startCalendarSync(googleSettings);
	    }
    	
	    return true;
     	
    }
}
