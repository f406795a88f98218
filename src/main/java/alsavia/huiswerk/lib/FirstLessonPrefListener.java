package alsavia.huiswerk.lib;

import android.preference.Preference;

/**
 * OnPreferenceChangeListener for the first lesson number setting
 */
final class FirstLessonPrefListener implements Preference.OnPreferenceChangeListener {

	private InstellingenRooster settings;

    FirstLessonPrefListener(InstellingenRooster settings) {
    	this.settings = settings;
    }

    /**
     * Only refreshes the summary; returning true lets the list store the new value as a string
     * under its own key HW_PREF_FIRSTLESSON_STRING, where TimeUtils reads it.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
 		settings.setFirstLessonSummary(preference, newValue.toString());

 		return true;
    }
}
