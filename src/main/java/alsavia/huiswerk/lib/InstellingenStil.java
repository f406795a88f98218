package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Settings dialog for period of silence.
 *
 */
public class InstellingenStil extends PreferenceActivity {
    /**
     * Current activity instance.
     */
    private static Context context;
    /**
     * Filter for minutes values.
     */
    private static InputFilter minutesFilter = null;
    /**
     * Filter for duration of silence values.
     */
    private static InputFilter breakFilter = null;

    /**
     * EditText for 'duration of silence' preference.
     */
    static EditText breakEditText = null;

    /**
     * Sets summary of given 'silent before' preference.
     * 
     * @param preference
     *            'Silent before' preference to be set
     * @param value
     *            Value shown in the summary
     */
    final void setSilentBeforeSummary(final Preference preference,
            final String value) {
        preference.setSummary(getString(R.string.prefsumsilentbefore)
                + " [" + value + "]");
    }

    /**
     * Sets summary of given 'silent after' preference.
     * 
     * @param preference
     *            'Silent after' preference to be set
     * @param value
     *            Value shown in the summary
     */
    final void setSilentAfterSummary(final Preference preference,
            final String value) {
        preference.setSummary(getString(R.string.prefsumsilentafter)
                + " [" + value + "]");
    }

    /**
     * Sets summary of given 'silence duration' preference.
     * 
     * @param preference
     *            'Silence duration' preference to be set
     * @param value
     *            Value shown in the summary
     */
    final void setSilentBreakSummary(final Preference preference,
            final String value) {
        preference.setSummary(getString(R.string.prefsumsilentbreak)
                + " [" + value + "]");
    }

    /**
     * Localization
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on the static instance having been set in onCreate.
        final Context context = InstellingenStil.context;
        // Try to set language/locale
        String localeString = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "HW_PREF_LANGUAGE", "");
        Log.e("------> HOMEWORK SETTINGS locale from preferences = ",
                localeString);
        Configuration config = context.getResources().getConfiguration();
        String lang = Locale.getDefault().getLanguage();
        Log.e("------> HOMEWORK SETTINGS current locale = ", lang);
        // An empty language preference leaves the system locale in place. A non-empty one replaces
        // the process-wide default locale.
        if (localeString.length() > 0) {
            Log.e("------> HOMEWORK SETTINGS setLocale = ", localeString);
            Locale requestedLocale = new Locale(localeString);
            Locale.setDefault(requestedLocale);
            config.locale = requestedLocale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set theme
        TimeUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.instellingenstil);

        context = this;
        // A new filter is created on each onCreate and held in a static field. The two minute
        // fields share one filter; the break field gets its own.
        minutesFilter = new MinutesInputFilter(this);
        breakFilter = new BreakInputFilter(this);

        EditTextPreference mPref;

        mPref = (EditTextPreference) findPreference("HW_PREF_SILENTBEFORE_STRING");

        if (mPref != null) {
            // The value is stored as an int under the key without "_STRING". The edit preference
            // only holds a string copy of it for display.
            int initValue = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getInt(
                    "HW_PREF_SILENTBEFORE", 0);

            mPref.getEditText().setFilters(new InputFilter[] { minutesFilter });
            // Select initial summary
            mPref.setText(String.format("%d", initValue));
            // The summary is built from the text just set, e.g. "label [0]" when nothing was
            // stored.
            setSilentBeforeSummary(mPref, mPref.getText());
            // Add a listener so we can detect the changed value
            mPref
                    .setOnPreferenceChangeListener(new SilentBeforePrefListener(this));
        }

        mPref = (EditTextPreference) findPreference("HW_PREF_SILENTAFTER_STRING");

        if (mPref != null) {
            int initValue = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getInt(
                    "HW_PREF_SILENTAFTER", 0);

            mPref.getEditText().setFilters(new InputFilter[] { minutesFilter });
            // Select initial summary
            mPref.setText(String.format("%d", initValue));
            setSilentAfterSummary(mPref, mPref.getText());
            // Add a listener so we can detect the changed value
            mPref
                    .setOnPreferenceChangeListener(new SilentAfterPrefListener(this));
        }

        mPref = (EditTextPreference) findPreference("HW_PREF_SILENTBREAK_STRING");

        if (mPref != null) {
            // If the preference is unset, the default is 5.
            int initValue = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getInt(
                    "HW_PREF_SILENTBREAK", 5);

            // Get a handle to the EditText
            breakEditText = mPref.getEditText();

            // The handle is kept in a static field and replaced each time onCreate runs.
            breakEditText.setFilters(new InputFilter[] { breakFilter });
            // Select initial summary
            mPref.setText(String.format("%d", initValue));
            setSilentBreakSummary(mPref, mPref.getText());
            // Add a listener so we can detect the changed value
            mPref
                    .setOnPreferenceChangeListener(new SilentBreakPrefListener(this));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Unlike the timetable settings, there is no preference backup here. super.onPause runs
        // before the broadcasts.
        super.onPause();

        HuisWerkMain.broadcastPrefsRefresh(getApplicationContext());
        HuisWerkMain.broadcastRefresh(getApplicationContext());
    }

    @Override
    public void onResume() {

        // Load preference background color
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Set background color
        boolean useColor = prefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
        // The default is opaque black. It is only used when HW_PREF_USE_BACKGROUND is true;
        // otherwise the list is transparent.
        int aColor = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        
        if (useColor) {
            getListView().setCacheColorHint(0);
            getListView().setBackgroundColor(aColor);
        } else {
            getListView().setBackgroundColor(0);
        }

        super.onResume();
    }
}
