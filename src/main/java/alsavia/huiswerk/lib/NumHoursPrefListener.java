/*
 * Stores the chosen number of hours as an int under HW_PREF_NUMHOURS, after the raw text has been
 * passed to the timetable settings screen for the summary.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the number of hours setting
 */
final class NumHoursPrefListener implements Preference.OnPreferenceChangeListener {

	private InstellingenRooster settings;
	
    NumHoursPrefListener(InstellingenRooster settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    int numHours;
	    SharedPreferences mPrefs;
 	   
	    // Parsing comes first, so a non-numeric value throws NumberFormatException before either
	    // the summary or the stored value changes.
	    numHours = Integer.parseInt(newValue.toString());
 		   			
 		settings.setNumHoursSummary(preference, newValue.toString());
 		 
 		mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
 		SharedPreferences.Editor editor = mPrefs.edit();
 		editor.putInt("HW_PREF_NUMHOURS", numHours);
 		editor.commit(); 		 
 		 
	    return true;
     	
    }
}
