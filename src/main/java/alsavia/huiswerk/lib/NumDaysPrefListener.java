/*
 * Stores the chosen number of days as an int under HW_PREF_NUMDAYS, after the raw text has been
 * passed to the timetable settings screen for the summary.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the number of days setting
 */
final class NumDaysPrefListener implements Preference.OnPreferenceChangeListener {

	private InstellingenRooster settings;
	
    NumDaysPrefListener(InstellingenRooster settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    int numDays;
	    SharedPreferences mPrefs;
 	   
	    // Parsing comes first, so a non-numeric value throws NumberFormatException before either
	    // the summary or the stored value changes.
	    numDays = Integer.parseInt(newValue.toString());
 		   			
 		settings.setNumDaysSummary(preference, newValue.toString());
 		 
 		mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
 		SharedPreferences.Editor editor = mPrefs.edit();
 		editor.putInt("HW_PREF_NUMDAYS", numDays);
 		editor.commit(); 		 
 		
 		return true;
     	
	    
    }
}
