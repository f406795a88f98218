/*
 * Makes the chosen timetable the active one through TimeUtils, using the static context held by
 * InstellingenRooster, then asks the timetable settings screen to refresh its summary.
 */
package alsavia.huiswerk.lib;

import android.preference.Preference;

/**
 * OnPreferenceChangeListener for the active timetable setting
 */
final class ColorPrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenRooster settings;

    ColorPrefListener(InstellingenRooster settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
	    
	    int selectedTimetable = Integer.parseInt(newValue.toString());
	    
	    TimeUtils.setActiveTimetable(InstellingenRooster.context, selectedTimetable);
	    
	    settings.updateTimetableSummary(); 
	    
     	return true;
     	
    }
}
