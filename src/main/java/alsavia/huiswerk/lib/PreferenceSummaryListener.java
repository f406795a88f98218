package alsavia.huiswerk.lib;

import android.preference.Preference;

//A N D R O I D   C L A S S   U T I L I T Y  *****************************
final class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener
{
	private InstellingenWidgets widgetsActivity;
	
	PreferenceSummaryListener(InstellingenWidgets parent)
	{
		widgetsActivity = parent;
	}
	
    /**
     * Only refreshes the summary text; returning true lets the preference itself store the new
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
    	String val = newValue.toString();
    	
    	widgetsActivity.setThemeSummary(preference, val);
        
		return true;
    }
}
