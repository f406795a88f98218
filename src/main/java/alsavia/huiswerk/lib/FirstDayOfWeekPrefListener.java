/*
 * Saves the chosen first day of the week as an int under HW_PREF_FSDOW, then has the timetable
 * settings screen refresh the matching summary.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the first day of the week setting
 */
final class FirstDayOfWeekPrefListener implements Preference.OnPreferenceChangeListener {

	private InstellingenRooster settings;

    FirstDayOfWeekPrefListener(InstellingenRooster settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
       int fsDoW;
       SharedPreferences mPrefs;
 	   
       // A non-numeric value makes parseInt throw NumberFormatException, so nothing is stored.
       fsDoW = Integer.parseInt(newValue.toString());
       
       mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
	   SharedPreferences.Editor editor = mPrefs.edit();
	   editor.putInt("HW_PREF_FSDOW", fsDoW);
	   // commit writes synchronously, so the value is already stored when the summary refresh
	   // below runs.
	   editor.commit();

	   settings.updateFirstDaySummary();  
	    
     	return true;
     	
    }
}
