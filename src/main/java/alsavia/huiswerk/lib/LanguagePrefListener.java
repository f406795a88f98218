/*
 * Applies a language choice. The value "xxx" becomes the empty default language, the summary is
 * updated, and the choice is stored under HW_PREF_LANGUAGE. When the previously stored language
 * differs from the new one, the app locale is switched. The general settings screen is then
 * finished and started again, so its texts come back in the new language.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

/**
 * OnPreferenceChangeListener for the language setting
 */
final class LanguagePrefListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    LanguagePrefListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
    	SharedPreferences mPrefs;
	    String prevLanguage;
	    String defaultLanguage;
	    String languageDeviceDefault;
	    String newLanguage;
 	   
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext());
	    // A missing stored language reads as the empty default, so picking "xxx" when nothing was
	    // stored before causes no locale switch and no restart.
	    prevLanguage = mPrefs.getString("HW_PREF_LANGUAGE", "");
	    defaultLanguage = "";
	    // This locale is used when the default is chosen; it falls back to "en" if no system
	    // language was stored.
	    languageDeviceDefault = mPrefs.getString("HW_PREF_LANGUAGE_SYSTEM", "en");
	    newLanguage = newValue.toString();
	    
        // The comparison ignores case, so "XXX" also selects the default language.
        if (newLanguage.equalsIgnoreCase("xxx")) {
        	newLanguage = defaultLanguage;
        }
        settings.setLanguageSummary(preference, newLanguage);	
        	
	    SharedPreferences.Editor editor = mPrefs.edit();
	    editor.putString("HW_PREF_LANGUAGE", newLanguage);
	    editor.commit();
	    if (!prevLanguage.equalsIgnoreCase(newLanguage)) {
    		Log.e("------> HOMEWORK SETTINGS locale changed ", "-");
    		Configuration config = InstellingenAlgemeen.settingsInstance.getResources().getConfiguration();
    		// Both branches set the JVM default locale and the resources configuration; they
    		// differ only in whether the stored device language or the chosen code is used.
    		if (newLanguage.equalsIgnoreCase(defaultLanguage)) {
    			// No locale => set to default locale
    			Log.e("------> HOMEWORK SETTINGS updating activity locale to device default: ", languageDeviceDefault);
    	        Locale locale = new Locale(languageDeviceDefault);
    	        Locale.setDefault(locale);
    	        config.locale = locale;
    	        InstellingenAlgemeen.settingsInstance.getResources().updateConfiguration(config, InstellingenAlgemeen.settingsInstance.getResources().getDisplayMetrics());
    		}
    		else {
    			Log.e("------> HOMEWORK SETTINGS updating activity locale to ", newLanguage);
    			Locale locale = new Locale(newLanguage);
                Locale.setDefault(locale);
                config.locale = locale;
                InstellingenAlgemeen.settingsInstance.getResources().updateConfiguration(config, InstellingenAlgemeen.settingsInstance.getResources().getDisplayMetrics());
    		}
    		Log.e("------> HOMEWORK SETTINGS restarting activity ", "-");
        	// Finishing this instance and launching a new one rebuilds the screen, so its strings
        	// are loaded from resources in the new locale.
        	settings.finish();
        	Intent intent = new Intent(InstellingenAlgemeen.settingsInstance, InstellingenAlgemeen.class);
            settings.startActivity(intent);
    	}
	    
    	return true;
     	
    }
}
