/*
 * Restarts the general settings screen on any change to its preference. The current activity is
 * finished and a new InstellingenAlgemeen is launched from the static settingsInstance context;
 * returning true accepts the change.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.preference.Preference;

/**
 * OnPreferenceChangeListener that restarts the settings screen
 */
final class RestartOnChangeListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    RestartOnChangeListener(InstellingenAlgemeen settings) {
    	this.settings = settings;
    }
	
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
    	// Herstart het instellingenscherm
    	settings.finish();
        Intent intent = new Intent(InstellingenAlgemeen.settingsInstance, InstellingenAlgemeen.class);
        settings.startActivity(intent);
        
        return true;
    }
}
