/*
 * Builds the general settings screen from the instellingenalgemeen XML and keeps each entry's
 * summary in step with the values stored in the default SharedPreferences. onCreate reads every
 * stored value, copies int values into their string-keyed list preferences, sets summaries through
 * the set*Summary helpers and attaches a change listener to each entry, passing this activity. The
 * static settingsInstance set in onCreate lets onConfigurationChanged reapply the stored language
 * to this activity's resources. onPause sends refresh broadcasts through HuisWerkMain, and
 * onResume colours the list background from the stored background settings.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class InstellingenAlgemeen extends PreferenceActivity {
  /**
   * Set in onCreate and read by onConfigurationChanged, which calls methods on it, so that
   * callback relies on onCreate having run first.
   */
  static Context settingsInstance = null;

  /**
   * Only modes 1 and 2 have a label. Any other value leaves the brackets empty, giving "<summary>
   * []".
   */
  final void setAppModeSummary(final Preference tmpPrf, final int tmpAppMode) {
    // Example: mode 2 gives "<prefsumappmode> [<docent>]".
    String tmpSummary = getString(R.string.prefsumappmode) + " [";
    switch (tmpAppMode) {
    default:
      break;
    case 1:
      tmpSummary += getString(R.string.student);
      break;
    case 2:
      tmpSummary += getString(R.string.docent);
      break;
    }
    tmpSummary += "]";
    tmpPrf.setSummary(tmpSummary);
  }

  /**
   * Maps the stored theme codes "0" to "3" to their labels, and any other code to "?". The code
   * must not be null, because compareTo is called on it.
   */
  final void setThemeSummary(final Preference tmpPrf, final String tmpTheme) {
    if (tmpTheme.compareTo("0") == 0) {
      tmpPrf.setSummary(getString(R.string.themedevicedefault));
    } else if (tmpTheme.compareTo("1") == 0) {
      tmpPrf.setSummary(getString(R.string.themelight));
    } else if (tmpTheme.compareTo("2") == 0) {
      tmpPrf.setSummary(getString(R.string.themeblack));
    } else if (tmpTheme.compareTo("3") == 0) {
      tmpPrf.setSummary(getString(R.string.themewallpaper));
    } else {
      tmpPrf.setSummary("?");
    }
  }

  /**
   * The caller supplies the text before the brackets. Indexes 0 to 4 get a label, 5 gets "-", and
   * any other index leaves the brackets empty. Example: tmpString "Start" with tmpMenu 3 gives
   * "Start [<dag>]".
   */
  final void setMenuSummary(final Preference tmpPrf, final String tmpString, final int tmpMenu) {
    String tmpSummary = tmpString + " [";
    switch (tmpMenu) {
    default:
      break;
    case 0:
      tmpSummary += getString(R.string.mainmenu);
      break;
    case 1:
      tmpSummary += getString(R.string.rooster_menu_huiswerk);
      break;
    case 2:
      tmpSummary += getString(R.string.toets);
      break;
    case 3:
      tmpSummary += getString(R.string.dag);
      break;
    case 4:
      tmpSummary += getString(R.string.week);
      break;
    case 5:
      tmpSummary += "-";
      break;
    }
    tmpSummary += "]";
    tmpPrf.setSummary(tmpSummary);
  }

  // shows the name of the chosen language code as summary
  final void setLanguageSummary(final Preference tmpPrf, final String tmpLanguage) {
    // The empty code stands for the device default. Codes are tested one by one in this order, and
    // a code not in the chain shows "?".
    if (tmpLanguage.compareTo("") == 0) {
      tmpPrf.setSummary(getString(R.string.languagedevicedefault));
    } else if (tmpLanguage.compareTo("ar") == 0) {
      tmpPrf.setSummary(getString(R.string.languagearabic));
    } else if (tmpLanguage.compareTo("da") == 0) {
      tmpPrf.setSummary(getString(R.string.languagedanish));
    } else if (tmpLanguage.compareTo("de") == 0) {
      tmpPrf.setSummary(getString(R.string.languagegerman));
    } else if (tmpLanguage.compareTo("en") == 0) {
      tmpPrf.setSummary(getString(R.string.languageenglish));
    } else if (tmpLanguage.compareTo("fr") == 0) {
      tmpPrf.setSummary(getString(R.string.languagefrench));
    } else if (tmpLanguage.compareTo("es") == 0) {
      tmpPrf.setSummary(getString(R.string.languagespanish));
    } else if (tmpLanguage.compareTo("hu") == 0) {
      tmpPrf.setSummary(getString(R.string.languagehungarian));
    } else if (tmpLanguage.compareTo("iw") == 0) {
      tmpPrf.setSummary(getString(R.string.languagehebrew));
    } else if (tmpLanguage.compareTo("it") == 0) {
      tmpPrf.setSummary(getString(R.string.languageitalian));
    } else if (tmpLanguage.compareTo("kk") == 0) {
      tmpPrf.setSummary(getString(R.string.languagekazakh));
    } else if (tmpLanguage.compareTo("nl") == 0) {
      tmpPrf.setSummary(getString(R.string.languagedutch));
    } else if (tmpLanguage.compareTo("pt") == 0) {
      tmpPrf.setSummary(getString(R.string.languageportugees));
    } else if (tmpLanguage.compareTo("pl") == 0) {
      tmpPrf.setSummary(getString(R.string.languagepolish));
    } else if (tmpLanguage.compareTo("ru") == 0) {
      tmpPrf.setSummary(getString(R.string.languagerussian));
    } else if (tmpLanguage.compareTo("tr") == 0) {
      tmpPrf.setSummary(getString(R.string.languageturkisch));
    } else if (tmpLanguage.compareTo("uk") == 0) {
      tmpPrf.setSummary(getString(R.string.languageukrain));
    } else if (tmpLanguage.compareTo("zh") == 0) {
      tmpPrf.setSummary(getString(R.string.languagechinese));
    } else if (tmpLanguage.compareTo("no") == 0) {
      tmpPrf.setSummary(getString(R.string.languagenorwegian));
    } else {
      tmpPrf.setSummary("?");
    }
  }


  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    String tmpLocale;
    Context tmpInstance;
    Configuration tmpConfiguration;
    // Reads the instance stored by onCreate rather than this, so the locale is written into that
    // activity's resources.
    tmpInstance = InstellingenAlgemeen.settingsInstance;
    final SharedPreferences tmpSharedPreferences = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    tmpLocale = tmpSharedPreferences.getString("HW_PREF_LANGUAGE", "");
    Log.e("------> HOMEWORK SETTINGS locale from preferences = ", tmpLocale);
    tmpConfiguration = tmpInstance.getResources().getConfiguration();
    Log.e("------> HOMEWORK SETTINGS current locale = ", Locale.getDefault().getLanguage());
    // An empty stored language leaves the locale the system supplied untouched. Otherwise the
    // language code alone builds the Locale, for example "nl" gives new Locale("nl"), which
    // becomes both the JVM default and the resources' configuration.
    if (tmpLocale.length() > 0) {
      Log.e("------> HOMEWORK SETTINGS setLocale = ", tmpLocale);
      final Locale tmpNewLocale = new Locale(tmpLocale);
      Locale.setDefault(tmpNewLocale);
      tmpConfiguration.locale = tmpNewLocale;
      tmpInstance.getResources().updateConfiguration(tmpConfiguration, tmpInstance.getResources().getDisplayMetrics());
    }
  }


  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Runs before super.onCreate, so anything it sets on the activity is already in place when the
    // preference views are built.
    TimeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);

    // Every findPreference call below depends on this XML having been loaded first.
    addPreferencesFromResource(R.xml.instellingenalgemeen);

    InstellingenAlgemeen.settingsInstance = this;

    final SharedPreferences tmpSharedPreferences = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    // initialize start-screen in menu
    final int tmpStartscherm = tmpSharedPreferences.getInt("HW_PREF_STARTSCHERM", 0);
    final ListPreference tmpListPref = (ListPreference) findPreference("HW_PREF_STARTSCHERM_STRING");
    tmpListPref.setValue(String.format("%d", tmpStartscherm));
    setMenuSummary(tmpListPref, getString(R.string.labelstartscherm), tmpStartscherm);
    if (tmpListPref != null) {
      tmpListPref.setOnPreferenceChangeListener(new StartScreenPrefListener(this));
    } // if(tmpListPref != null...

    // App mode follows the same int-to-string mirroring, but its default is 1 when nothing is
    // stored.
    final int tmpAppMode = tmpSharedPreferences.getInt("HW_PREF_APPMODE", 1);
    final ListPreference tmpAppModePref = (ListPreference) findPreference("HW_PREF_APPMODE_STRING");
    tmpAppModePref.setValue(String.format("%d", tmpAppMode));
    setAppModeSummary(tmpAppModePref, tmpAppMode);
    if (tmpAppModePref != null) {
      tmpAppModePref.setOnPreferenceChangeListener(new AppModePrefListener(this));
    } // if(tmpAppModePref != null...

    // initialize language
    String tmpPrefLanguage = tmpSharedPreferences.getString("HW_PREF_LANGUAGE", "");
    // An empty stored language is swapped for "xxx" before it becomes the list value. The summary
    // is then the entry label whose value matches. If no entry value matches,
    // ListPreference.getEntry returns null and the summary is left blank.
    if (tmpPrefLanguage.equalsIgnoreCase("")) {
      tmpPrefLanguage = "xxx";
    } // if(tmpPrefLanguage.equalsIgnoreCase("")

    final ListPreference tmpLanguagePref = (ListPreference) findPreference("HW_PREF_LANGUAGE_STRING");
    tmpLanguagePref.setValue(tmpPrefLanguage);
    tmpLanguagePref.setSummary(tmpLanguagePref.getEntry());

    // When the localized title is not literally "LANGUAGE" (ignoring case), " (Language)" is
    // appended so the English word stays visible. For example, "Taal" becomes "Taal (Language)".
    if (getString(R.string.preftitlelanguage).toString().compareToIgnoreCase("LANGUAGE") != 0) {
      tmpLanguagePref.setTitle(getString(R.string.preftitlelanguage) + " (Language)");
    } // if(getString(R.string.preftitlelanguage)...

    if (tmpLanguagePref != null) {
      tmpLanguagePref.setOnPreferenceChangeListener(
          new LanguagePrefListener(this));
    } // if(tmpLanguagePref != null...

    // initialize school-url
    final String tmpSchoolUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        .getString("HW_PREF_SCHOOL_URL", "");
    final EditTextPreference tmpStringPref = (EditTextPreference) findPreference("HW_PREF_SCHOOL_URL");
    // The stored URL is shown unchanged as the summary, so an empty URL shows an empty summary.
    tmpStringPref.setSummary(tmpSchoolUrl);
    if (tmpStringPref != null) {
      tmpStringPref.setOnPreferenceChangeListener(new SummaryPrefListener(this));
    } // if(tmpStringPref != null...

    // initialize colortheme
    final String tmpTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        .getString("HW_PREF_THEME", "0");
    final ListPreference tmpThemePref = (ListPreference) findPreference("HW_PREF_THEME");
    setThemeSummary(tmpThemePref, tmpTheme);
    if (tmpThemePref != null) {
      tmpThemePref.setOnPreferenceChangeListener(new ThemePrefListener(this));
    } // if(tmpThemePref != null...

    // The colour entry, the background checkbox and the old-menu checkbox each get a different
    // listener class. Each listener receives this activity.
    final ColorPreference tmpColorPref = (ColorPreference) findPreference("HW_PREF_BACKGROUND");
    if (tmpColorPref != null) {
      tmpColorPref.setOnPreferenceChangeListener(new RestartOnChangeListener(this));
    } // if(tmpColorPref != null...

    final CheckBoxPreference tmpCheckBoxPref = (CheckBoxPreference) findPreference("HW_PREF_USE_BACKGROUND");
    if (tmpCheckBoxPref != null) {
      tmpCheckBoxPref.setOnPreferenceChangeListener(new ReloadOnChangeListener(this));
    } // if(tmpCheckBoxPref != null...

    final CheckBoxPreference tmpCheckBoxPref2 = (CheckBoxPreference) findPreference("HW_PREF_USE_OLD_MENU");
    if (tmpCheckBoxPref2 != null) {
      tmpCheckBoxPref2.setOnPreferenceChangeListener(new SidemenuPrefListener(this));
    } // if(tmpCheckBoxPref2 != null...

  }

  @Override
  public void onDestroy() { super.onDestroy(); }

  @Override
  public void onPause() {
    super.onPause();
    // Both broadcasts use the application context and are sent in this order every time the screen
    // leaves the foreground, whether or not anything changed.
    HuisWerkMain.broadcastPrefsRefresh(getApplicationContext());
    HuisWerkMain.broadcastRefresh(getApplicationContext());
  }


  @Override
  public void onResume() {
    final SharedPreferences tmpPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // The background flag defaults to false and the colour defaults to black. Both are read before
    // super.onResume.
    final boolean bUseBackground = tmpPref.getBoolean("HW_PREF_USE_BACKGROUND", false);
    final int iBackgroundColor = tmpPref.getInt("HW_PREF_BACKGROUND", Color.BLACK);
    if (bUseBackground) {
      // A cache colour hint of 0 keeps the ListView's scrolling cache from painting its default
      // colour over the custom background.
      getListView().setCacheColorHint(0);
      getListView().setBackgroundColor(iBackgroundColor);
    } else {
      // Colour 0 is fully transparent, so the theme's own background shows through.
      getListView().setBackgroundColor(0);
    } // if else (bUseBackground...
    super.onResume();
  }
}
