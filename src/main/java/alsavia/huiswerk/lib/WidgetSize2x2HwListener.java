package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

//A N D R O I D   C L A S S   U T I L I T Y  *****************************
final class WidgetSize2x2HwListener implements Preference.OnPreferenceChangeListener
{
	private InstellingenWidgets widgetsActivity;
	
	WidgetSize2x2HwListener(InstellingenWidgets parent)
	{
		widgetsActivity = parent;
	}
	
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
    	// The value arrives as a string; a non-numeric one throws NumberFormatException before
    	// anything is stored.
    	int val = Integer.parseInt(newValue.toString());	    	
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(widgetsActivity.getApplicationContext());
        SharedPreferences.Editor ed = appPrefs.edit();
        ed.putInt("HW_PREF_STARTSCHERM_2X2HW", val);
        // commit() writes synchronously, so the key is saved before the summary shows the new
        // value.
        ed.commit();
        widgetsActivity.setStartScreenSummary(preference, widgetsActivity.getString(com.hzj.jizuoye.R.string.prefsumontouch), val);
        return true;
    }
}
