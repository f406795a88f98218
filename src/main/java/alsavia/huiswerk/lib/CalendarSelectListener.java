/*
 * Handles a calendar choice by finding the CalendarInfo whose id matches the new value and showing
 * its name and account as the summary. It saves the account, the id and a suffix taken from the
 * name to the default shared preferences. After the commit, a short-lived HuiswerkDatabase reloads
 * its calendar preferences and is then closed.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * OnPreferenceChangeListener for the calendar selection
 */
final class CalendarSelectListener implements Preference.OnPreferenceChangeListener {

    private InstellingenGoogle googleSettings;
    /**
     * Raw list whose elements are cast to CalendarInfo, so an element of any other type fails with
     * ClassCastException.
     */
    private final List calendars;

    CalendarSelectListener(InstellingenGoogle googleSettings, List calendars) {
    	this.googleSettings = googleSettings;
    	this.calendars = calendars;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
 	   int n;
 	   SharedPreferences mPrefs;
 	   SharedPreferences.Editor editor;
 	   String calSuffix;
 	   
 	   // Ids are compared ignoring case and the first match wins. With no match nothing is stored,
 	   // but true is still returned, so the preference accepts the value.
 	   for (n = 0; n < calendars.size(); n++) {
 		   if (((CalendarInfo) calendars.get(n)).id.compareToIgnoreCase(newValue.toString()) == 0) {
 			   // Toon geselecteerde calendar
 			   preference.setSummary(((CalendarInfo) calendars.get(n)).name + " [" + ((CalendarInfo) calendars.get(n)).account + "]");
 			   mPrefs = PreferenceManager.getDefaultSharedPreferences(googleSettings.getApplicationContext());
 			   editor = mPrefs.edit();
 			   editor.putString("HW_PREF_CALENDARACCOUNT", ((CalendarInfo) calendars.get(n)).account);
 			   editor.putString("HW_PREF_CALENDARSELECT", ((CalendarInfo) calendars.get(n)).id);
 			   // The suffix is the name up to the first '@', so a name like abc@def yields abc; a
 			   // name without '@' is used whole.
 			   if (((CalendarInfo) calendars.get(n)).name.indexOf("@") != -1) {
 				   calSuffix = ((CalendarInfo) calendars.get(n)).name.substring(0, ((CalendarInfo) calendars.get(n)).name.indexOf("@"));
 			   }
 			   else {
 				   calSuffix = ((CalendarInfo) calendars.get(n)).name;
 			   }
 			   editor.putString("HW_PREF_CALENDAR_SUFFIX", calSuffix);
			   googleSettings.setCalendarSuffixSummary(calSuffix);
			   editor.commit();
 			   HuiswerkDatabase dbHelper = new HuiswerkDatabase(googleSettings.getApplicationContext());
 			   dbHelper.loadCalendarPreferences();
 			   dbHelper.close(); 			  
 			   break;
 		   }
 	   }
 	   return true;
     	
    }
}
