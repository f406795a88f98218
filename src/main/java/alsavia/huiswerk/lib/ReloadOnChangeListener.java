/*
 * Whenever its preference changes, finishes the general settings screen and launches a new
 * InstellingenAlgemeen, so the screen is rebuilt with the new setting; returning true accepts the
 * change.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.preference.Preference;

/**
 * OnPreferenceChangeListener that restarts the settings screen
 */
final class ReloadOnChangeListener implements Preference.OnPreferenceChangeListener {

    private InstellingenAlgemeen settings;

    ReloadOnChangeListener(InstellingenAlgemeen settings) {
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
