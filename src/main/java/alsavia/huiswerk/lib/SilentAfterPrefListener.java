package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * OnPreferenceChangeListener for the silent minutes after a lesson setting
 */
final class SilentAfterPrefListener implements Preference.OnPreferenceChangeListener {

	private InstellingenStil settings;

    SilentAfterPrefListener(InstellingenStil settings) {
    	this.settings = settings;
    }

    /**
     * The input filter lets only digits through, so the text is a number unless it was left
     * empty; an empty text is refused and nothing changes. A number is kept as an int under
     * HW_PREF_SILENTAFTER, where HuisWerkAlarmReceiver reads it, and shown in the summary.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    SharedPreferences mPrefs;

	    if (newValue.toString().length() == 0) {
	    	return false;
	    }
	    int minutes = Integer.parseInt(newValue.toString());

 		settings.setSilentAfterSummary(preference, newValue.toString());

 		mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
 		SharedPreferences.Editor editor = mPrefs.edit();
 		editor.putInt("HW_PREF_SILENTAFTER", minutes);
 		editor.commit();

 		return true;
    }
}
