/*
 * Builds the timetable settings screen from an XML preference resource and keeps each list
 * preference in step with an int stored under the same key minus the "_STRING" suffix. onCreate
 * writes each stored number into its list as a decimal string, sets the summary, and attaches a
 * change listener. The timetable list takes its choices from the database's timetable names, with
 * their ids as values. The weekday list is filled with the seven Calendar day constants. onPause
 * copies the preferences into the database and broadcasts refreshes, and onResume applies the
 * optional background color.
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

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Preferences for timetable
 *
 */
public class InstellingenRooster extends PreferenceActivity {
    /**
     * Current activity instance
     */
    static Context context;

    /**
     * Sets summary of given number of days preference.
     * 
     * @param preference Number of days preference to be set
     * @param days Number of days value
     */
    final void setNumDaysSummary(final Preference preference,
            final String days) {
        // The summary is the localized label followed by the value in brackets, so a days value of
        // "5" shows as label + " [5]".
        preference.setSummary(getString(R.string.lblnumdays) + " [" + days
                + "]");
    }

    /**
     * Set timetable summary
     */
    final void updateTimetableSummary() {
        // Get preferences
        int anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_TIMETABLE", -1);
        // Re-reads the stored timetable id (default -1) each time, so the summary shows what is
        // saved rather than what the list currently holds.
        ListPreference aPref = (ListPreference) findPreference("HW_PREF_TIMETABLE_STRING");
        String stringVal = getString(R.string.prefsumtimetable) + " [";
        // Get actual timetable
        final HuiswerkDatabase database = new HuiswerkDatabase(this);
        // A fresh database helper and cursor are opened for this single lookup and closed below
        // once the name has been read.
        RoosterCursor cursor = database.getRoosternaam(anInt);
        // An empty result, for example when no timetable has the stored id, shows a fixed
        // placeholder instead of a name, as in label + " [<NO TIMETABLE>]".
        if (cursor.getCount() > 0) {
            stringVal += cursor.getName();
        } else {
            stringVal += "<NO TIMETABLE>";
        }
        cursor.close();
        database.close();
        stringVal += "]";
        aPref.setSummary(stringVal);
    }

    /**
     * Sets summary of given number of hours preference.
     * 
     * @param preference Number of hours preference to be set
     * @param hours Number of hours value
     */
    final void setNumHoursSummary(final Preference preference,
            final String hours) {
        preference.setSummary(getString(R.string.lblnumhours) + " ["
                + hours + "]");
    }

    /**
     * Set first day of week summary
     */
    final void updateFirstDaySummary() {
        // Get preferences
        int anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt("HW_PREF_FSDOW",
                Calendar.MONDAY);
        ListPreference aPref = (ListPreference) findPreference("HW_PREF_FSDOW_STRING");
        String stringVal = getString(R.string.label1eschooldag) + " ["; 
        // Only the seven Calendar day constants, 1 (Sunday) to 7 (Saturday), add a name. Any other
        // stored value leaves the brackets empty, giving label + " []".
        switch (anInt) {
        case Calendar.MONDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.MONDAY));
            break;
        case Calendar.TUESDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.TUESDAY));
            break;
        case Calendar.WEDNESDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.WEDNESDAY));
            break;
        case Calendar.THURSDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.THURSDAY));
            break;
        case Calendar.FRIDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.FRIDAY));
            break;
        case Calendar.SATURDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.SATURDAY));
            break;
        case Calendar.SUNDAY:
            stringVal += (TimeUtils.getWeekdayName(Calendar.SUNDAY));
            break;
        default:
            break;
        }
        stringVal += ("]");
        aPref.setSummary(stringVal);
    }

    /**
     * Sets summary of given first lesson preference.
     * 
     * @param preference First lesson preference to be set
     * @param firstLesson First lesson value
     */
    final void setFirstLessonSummary(final Preference preference,
            final String firstLesson) {
        // The first-lesson value is shown exactly as stored, because that preference is kept as a
        // string rather than an int.
        preference.setSummary(getString(R.string.prefsumfirstlesson)
                + " [" + firstLesson + "]");
    }

    /**
     * Localization
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Changes the locale only when the language preference is non-empty, by setting the JVM
        // default and the resources configuration. The static context it uses is assigned in
        // onCreate.
        super.onConfigurationChanged(newConfig);
        final Context context = InstellingenRooster.context;
        String localeString = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "HW_PREF_LANGUAGE", "");
        Configuration config = context.getResources().getConfiguration();
        String lang = Locale.getDefault().getLanguage();
        if (localeString.length() > 0) {
            Locale requestedLocale = new Locale(localeString);
            Locale.setDefault(requestedLocale);
            config.locale = requestedLocale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Order matters: the theme is applied before super.onCreate, and the XML is loaded before any
     * findPreference call, which would otherwise find nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set theme
        TimeUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.instellingenrooster);

        // Keeps this instance in the static field that onConfigurationChanged reads its resources
        // from.
        context = this;

        // Get current value
        int anInt = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_TIMETABLE", -1);
        // Select initial summary
        ListPreference aPref = (ListPreference) findPreference("HW_PREF_TIMETABLE_STRING");
        // Writes the stored int as a decimal string so the list's selection can match an entry
        // value. The default -1 becomes "-1" and matches only a timetable with that id.
        aPref.setValue(String.format("%d", anInt));
        updateTimetableSummary();

        if (aPref != null) {
            final HuiswerkDatabase database = new HuiswerkDatabase(this);
            RoosterCursor cursor = database.getRoosternamen();
    
            // The two parallel arrays are sized from the row count. The loop reads from the
            // cursor's current position until it passes the last row, so it must start on the
            // first row to fill both arrays exactly.
            if (cursor.getCount() > 0) {
                String[] roosterArray = new String[cursor.getCount()];
                String[] valueArray = new String[cursor.getCount()];
          
                int i = 0;
                while (!cursor.isAfterLast()) {
                    // add roosternaam and rooster id
                    roosterArray[i] = cursor.getName();
                    // Entry values are the timetable ids as decimal strings, at the same index as
                    // their names. A chosen entry therefore yields the id.
                    valueArray[i] = String.format("%d", cursor.getId());
                    i++;
                    cursor.moveToNext();
                }
                // Entries are replaced only when at least one timetable exists. Otherwise the list
                // keeps whatever the XML defines.
                aPref.setEntries(roosterArray);
                aPref.setEntryValues(valueArray);
            }
            cursor.close();
            database.close();

            // Add a listener so we can detect the changed value
            aPref
                    .setOnPreferenceChangeListener(new ColorPrefListener(this));
        }

        // Get current value
        int anInt2 = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_FSDOW", Calendar.MONDAY);
        // Select initial summary
        ListPreference aPref2 = (ListPreference) findPreference("HW_PREF_FSDOW_STRING");
        // Same pattern for the first school day, with Monday as the default when nothing is
        // stored.
        aPref2.setValue(String.format("%d", anInt2));
        updateFirstDaySummary();
        if (aPref2 != null) {
            // Seven entries run from Sunday to Saturday. Each value is the Calendar constant as
            // text (Sunday "1" … Saturday "7"), the same numbers updateFirstDaySummary switches
            // on.
            String[] dowArray = new String[7];
            String[] valueArray = new String[7];
          
            int i = 0;
            
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.SUNDAY);
            valueArray[i++] = String.format("%d", Calendar.SUNDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.MONDAY);
            valueArray[i++] = String.format("%d", Calendar.MONDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.TUESDAY);
            valueArray[i++] = String.format("%d", Calendar.TUESDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.WEDNESDAY);
            valueArray[i++] = String.format("%d", Calendar.WEDNESDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.THURSDAY);
            valueArray[i++] = String.format("%d", Calendar.THURSDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.FRIDAY);
            valueArray[i++] = String.format("%d", Calendar.FRIDAY);
            dowArray[i] = TimeUtils.getWeekdayName(Calendar.SATURDAY);
            valueArray[i++] = String.format("%d", Calendar.SATURDAY);

            aPref2.setEntries(dowArray);
            aPref2.setEntryValues(valueArray);

            // Add a listener so we can detect the changed value
            aPref2
                    .setOnPreferenceChangeListener(new FirstDayOfWeekPrefListener(this));
        }

        // Get current value
        int anInt3 = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_NUMDAYS", 5);
        // Select initial summary
        ListPreference aPref3 = (ListPreference) findPreference("HW_PREF_NUMDAYS_STRING");
        // Number of school days defaults to 5. The summary is built from the same formatted number
        // that is written into the list.
        aPref3.setValue(String.format("%d", anInt3));
        setNumDaysSummary(aPref3, String.format("%d", anInt3));

        if (aPref3 != null) {
            // Add a listener so we can detect the changed value
            aPref3
                    .setOnPreferenceChangeListener(new NumDaysPrefListener(this));
        }

        // Get current value
        int anInt4 = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getInt(
                "HW_PREF_NUMHOURS", 10);
        // Select initial summary
        ListPreference aPref4 = (ListPreference) findPreference("HW_PREF_NUMHOURS_STRING");
        // Number of hours defaults to 10 and follows the same read, select and summarize steps.
        aPref4.setValue(String.format("%d", anInt4));
        setNumHoursSummary(aPref4, String.format("%d", anInt4));

        if (aPref4 != null) {
            // Add a listener so we can detect the changed value
            aPref4
                    .setOnPreferenceChangeListener(new NumHoursPrefListener(this));
        }

        // Get current value
        String aString5 = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "HW_PREF_FIRSTLESSON_STRING", "1");

        // Select initial summary
        ListPreference aPref5 = (ListPreference) findPreference("HW_PREF_FIRSTLESSON_STRING");
        // First lesson is stored directly as a string under the preference's own key (default
        // "1"), so no int formatting is needed.
        aPref5.setValue(aString5);
        setFirstLessonSummary(aPref5, aString5);

        if (aPref5 != null) {
            // Add a listener so we can detect the changed value
            aPref5
                    .setOnPreferenceChangeListener(new FirstLessonPrefListener(this));
        }

    }

    /**
     * Adds nothing beyond the framework's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The database backup runs first, then the two broadcasts, so receivers see the saved
        // settings.
        HuiswerkDatabase database = new HuiswerkDatabase(this);

        database.backupPreferences(getApplicationContext());

        database.close();

        HuisWerkMain.broadcastPrefsRefresh(getApplicationContext());
        HuisWerkMain.broadcastRefresh(getApplicationContext());

        super.onPause();
    }

    @Override
    public void onResume() {

        // Load preference background color
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Set background color
        boolean useColor = prefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
        // The default is opaque black. It is only applied when HW_PREF_USE_BACKGROUND
        // is true.
        int aColor = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        
        // A zero (transparent) cache color hint is set so the list's scroll cache does not paint
        // its own color over the chosen background.
        if (useColor) {
            getListView().setCacheColorHint(0);
            getListView().setBackgroundColor(aColor);
        } else {
            // Background 0 is fully transparent, letting the theme's background show through.
            getListView().setBackgroundColor(0);
        }

        // The framework's onResume is called only after the background has been applied.
        super.onResume();
    }
}
