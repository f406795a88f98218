/*
 * Updates the calendar suffix in four steps: it shows the suffix as the summary, stores it under
 * HW_PREF_CALENDAR_SUFFIX, and has a short-lived HuiswerkDatabase reload its calendar preferences.
 * It then starts a calendar sync, but only when Google sync is on and the suffix really changed.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the calendar suffix setting
 */
final class GoogleCalendarSuffixListener implements Preference.OnPreferenceChangeListener {

    private InstellingenGoogle googleSettings;

    GoogleCalendarSuffixListener(InstellingenGoogle googleSettings) {
    	this.googleSettings = googleSettings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    HuiswerkDatabase dbHelper;
	    SharedPreferences mPrefs;
	    boolean calSync;
 	    String prevSuffix;
 	    String newSuffix;
 	   
 	    newSuffix = newValue.toString();
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(googleSettings.getApplicationContext());
	    calSync = mPrefs.getBoolean("HW_PREF_GOOGLESYNC", false);
 	    // When no suffix is stored, this default is read as the previous value, so any new suffix
 	    // that differs from it counts as changed below.
 	    prevSuffix = mPrefs.getString("HW_PREF_CALENDAR_SUFFIX", "xyxyxyxyxyxyxyxy");
	 	
 	    googleSettings.setCalendarSuffixSummary(newSuffix);
 	    
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putString("HW_PREF_CALENDAR_SUFFIX", newSuffix);
	    editor.commit();
		
	    dbHelper = new HuiswerkDatabase(googleSettings.getApplicationContext());
	    dbHelper.loadCalendarPreferences();
	    dbHelper.close();
    	
	    // This check is case-sensitive, unlike the case-insensitive comparisons in the other
	    // listeners.
	    if (calSync && (newSuffix.compareTo(prevSuffix) != 0)) {
	    	InstellingenGoogle.startCalendarSync(googleSettings);
	    }

	    return true;
     	
    }
}
