/*
 * Shows the new value's string form as the preference's summary and returns true, so the change is
 * accepted.
 */
package alsavia.huiswerk.lib;

import android.preference.Preference;

/**
 * OnPreferenceChangeListener that shows the new value as summary
 */
final class SummaryPrefListener implements Preference.OnPreferenceChangeListener {

    SummaryPrefListener(InstellingenAlgemeen settings) {
	}
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	       preference.setSummary(newValue.toString());
	       return true;
    }
}
