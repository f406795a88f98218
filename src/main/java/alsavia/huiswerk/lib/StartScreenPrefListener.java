/*
 * Stores the chosen start screen as an int under HW_PREF_STARTSCHERM, then refreshes the summary
 * through setMenuSummary, passing the start screen label and the chosen number.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.hzj.jizuoye.R;

/**
 * OnPreferenceChangeListener for the start screen setting
 */
final class StartScreenPrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    StartScreenPrefListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
       // Parsing comes first, so a non-numeric value throws NumberFormatException and nothing is
       // stored.
       int startScherm = Integer.parseInt(newValue.toString());
       SharedPreferences mPrefs;
 	   
       mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
       SharedPreferences.Editor editor = mPrefs.edit();
       editor.putInt("HW_PREF_STARTSCHERM", startScherm);
       editor.commit();
 	   
       // The summary is refreshed only after the new value has been committed.
       settings.setMenuSummary(preference, settings.getString(R.string.labelstartscherm), startScherm);
       
       return true;
    }
}
