/*
 * Builds the widget settings screen from an XML preference resource. Seven list preferences each
 * pick the start screen opened when a widget of a given size is touched. Each stores an int under
 * its key minus "_STRING"; three default to 4 and four default to 1. Their summaries come from
 * setStartScreenSummary, which maps codes 0 to 5 to screen names. A widget theme list stores its
 * string value directly, and setThemeSummary maps "0", "1" and "2" to theme names. onPause
 * broadcasts a preference refresh and a general refresh, and onResume applies the optional
 * background color.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Preferences for widgets
 *
 */
public class InstellingenWidgets extends PreferenceActivity {
    /**
     * Current activity instance
     */
    private static Context context;

    /**
     * Sets summary of given widget theme preference.
     * 
     * @param fpref
     *            Theme preference to be set
     * @param value
     *            Selected theme value
     */
    final void setThemeSummary(final Preference fpref,
            final String value) {
        // compareTo returning 0 means the strings are equal. Only "0", "1" and "2" get a theme
        // name, and any other value shows "?"; the default "2" shows the black theme label.
        if (value.compareTo("0") == 0) {
            fpref.setSummary(getString(R.string.themedevicedefault));
        } else if (value.compareTo("1") == 0) {
            fpref.setSummary(getString(R.string.themelight));
        } else if (value.compareTo("2") == 0) {
            fpref.setSummary(getString(R.string.themeblack));
        } else {
            fpref.setSummary("?");
        }
    }

    /**
     * Sets summary of given start screen preference.
     * 
     * @param fpref
     *            Start screen preference to be set
     * @param prefix
     *            Summary prefix
     * @param startScreen
     *            Selected start screen
     */
    final void setStartScreenSummary(final Preference fpref,
            final String prefix, final int startScreen) {
        // Codes 0 to 4 add a screen name and 5 adds "-". Any other code leaves the brackets empty,
        // so a default of 4 gives prefix + " [" + week label + "]".
        String aStr = prefix + " [";
        switch (startScreen) {
        case 0:
            aStr += (getString(R.string.mainmenu));
            break;
        case 1:
            aStr += (getString(R.string.rooster_menu_huiswerk));
            break;
        case 2:
            aStr += (getString(R.string.toets));
            break;
        case 3:
            aStr += (getString(R.string.dag));
            break;
        case 4:
            aStr += (getString(R.string.week));
            break;
        case 5:
            aStr += ("-");
            break;
        default:
            break;
        }
        aStr += ("]");
        fpref.setSummary(aStr);
    }

    /**
     * Localization
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Changes the locale only when the language preference is non-empty, using the static
        // context assigned in onCreate.
        super.onConfigurationChanged(newConfig);
        final Context context = InstellingenWidgets.context;
        // Try to set language/locale
        String localeString = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "HW_PREF_LANGUAGE", "");
        // These messages are logged at error level, so they appear even under strict log filters.
        Log.e("------> HOMEWORK SETTINGS locale from preferences = ",
                localeString);
        Configuration config = context.getResources().getConfiguration();
        String lang = Locale.getDefault().getLanguage();
        Log.e("------> HOMEWORK SETTINGS current locale = ", lang);
        if (localeString.length() > 0) {
            Log.e("------> HOMEWORK SETTINGS setLocale = ", localeString);
            Locale requestedLocale = new Locale(localeString);
            Locale.setDefault(requestedLocale);
            config.locale = requestedLocale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * The theme is applied before super.onCreate, and the XML is loaded before any findPreference
     * call.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set theme
        TimeUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.instellingenwidgets);

        // Keeps this instance for onConfigurationChanged, which reads resources through the static
        // field.
        context = this;

        // Get current value
        int anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_4X1", 4);
        // The 4x1 widget defaults to start screen 4. The stored int is written as a decimal string
        // so the list selection matches an entry value.
        ListPreference aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X1_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x1Listener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt("HW_PREF_STARTSCHERM_4X2",
                4);
        // The aPref variable is reused for each widget size. Each block repeats the read, select,
        // summarize and listener steps with its own key and listener class.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X2_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x2Listener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt("HW_PREF_STARTSCHERM_4X4",
                4);
        // The 4x4 widget also defaults to start screen 4.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X4_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x4Listener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_4X1HW", 1);
        // The "HW" widget variants default to start screen 1 instead of 4.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X1HW_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x1HwListener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_4X2HW", 1);
        // 4x2 "HW" widget, default 1.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X2HW_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x2HwListener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_4X4HW", 1);
        // 4x4 "HW" widget, default 1.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_4X4HW_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize4x4HwListener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_2X2HW", 1);
        // 2x2 "HW" widget, default 1.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_2X2HW_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize2x2HwListener(this));
        }

        // Get current value
        anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_STARTSCHERM_2X4HW", 1);
        // 2x4 "HW" widget, default 1.
        aPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_2X4HW_STRING");
        aPref.setValue(String.format("%d", anInt));
        setStartScreenSummary(aPref, getString(R.string.prefsumontouch), anInt);

        if (aPref != null) {
            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new WidgetSize2x4HwListener(this));
        }

        // Get current value
        String aString4 = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "HW_PREF_THEME_WIDGET", "2");

        // Select initial summary
        ListPreference aPref4 = (ListPreference) findPreference("HW_PREF_THEME_WIDGET");
        // The theme preference's key is the stored key itself, so the list already reads its own
        // value and no setValue is needed; only the summary is set here.
        setThemeSummary(aPref4, aString4);

        // Uses a generic summary listener rather than a size-specific one like the start-screen
        // lists.
        if (aPref4 != null) {
            // Add a listener so we can detect the changed value
            aPref4
                    .setOnPreferenceChangeListener(new PreferenceSummaryListener(this));
        }
    }

    /**
     * Adds nothing beyond the framework's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The framework pause runs before the broadcasts. This screen writes no database backup.
     */
    @Override
    public void onPause() {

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
        int aColor = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        
        // A zero cache color hint keeps the list's scroll cache from painting over the chosen
        // color, and a zero background otherwise is transparent.
        if (useColor) {
            getListView().setCacheColorHint(0);
            getListView().setBackgroundColor(aColor);
        } else {
            getListView().setBackgroundColor(0);
        }

        // The framework's onResume is called only after the background has been set.
        super.onResume();
    }
}
