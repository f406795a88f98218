/*
 * Stores whether exams are synced under HW_PREF_SYNCEXAMS, then starts a calendar sync only when
 * Google sync is on and the exam flag actually changed.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the exams sync setting
 */
final class SyncExamsPrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenGoogle googleSettings;

    SyncExamsPrefListener(InstellingenGoogle googleSettings) {
    	this.googleSettings = googleSettings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    SharedPreferences mPrefs;
	    SharedPreferences.Editor editor;
	    boolean calSync;
	    boolean prevSyncExams;
 	   
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(googleSettings.getApplicationContext());
	    calSync = mPrefs.getBoolean("HW_PREF_GOOGLESYNC", false);
	    prevSyncExams = mPrefs.getBoolean("HW_PREF_SYNCEXAMS", false);
	    editor = mPrefs.edit();
	    // Only the text "true", ignoring case, counts as on; anything else stores false.
	    editor.putBoolean("HW_PREF_SYNCEXAMS", newValue.toString().compareToIgnoreCase("true") == 0);
	    editor.commit();
	    // The old flag was read before the commit, so choosing the same value again, or changing
	    // it while Google sync is off, starts no sync.
	    if (calSync && (newValue.toString().compareToIgnoreCase("true") == 0) != prevSyncExams) {
	    	InstellingenGoogle.startCalendarSync(googleSettings);
	    }
    	
	    return true;
     	
    }
}
