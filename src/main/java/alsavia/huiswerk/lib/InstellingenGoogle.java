/*
 * Builds the Google calendar settings screen from the instellingengoogle XML. onCreate fills the
 * calendar list from HuiswerkDatabase, selects either the stored calendar or the database's
 * preferred one, and records the account of a matching calendar. It derives a default calendar
 * suffix from the preferred account name and attaches listeners to the list, the suffix and the
 * three sync checkboxes. startCalendarSync opens a yes/no dialog whose buttons are handled by
 * GoogleSyncDialogListener. Static fields hold a progress dialog and this activity, which
 * onConfigurationChanged uses to reapply the stored language.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.util.List;
import java.util.Locale;

public class InstellingenGoogle extends PreferenceActivity {
  /**
   * dismissProgress calls dismiss on this field, so it must hold a dialog before that call.
   */
  static ProgressDialog progressDialog = null;
  /**
   * Set in onCreate and read by onConfigurationChanged.
   */
  private static Context googleSettingsInstance = null;

  public static void dismissProgress() { InstellingenGoogle.progressDialog.dismiss(); }

  final void setCalendarSuffixSummary(final String tmpSuffix) {
    final EditTextPreference tmpStringPref = (EditTextPreference) findPreference("HW_PREF_CALENDAR_SUFFIX");
    // Example: the suffix "jan" gives "<prefsumcalendarsuffix> [jan]". An empty suffix shows the
    // plain label without brackets.
    if (tmpSuffix.length() > 0) {
      tmpStringPref
          .setSummary(getString(R.string.prefsumcalendarsuffix) + " [" + tmpSuffix + "]");
    } else {
      tmpStringPref
          .setSummary(getString(R.string.prefsumcalendarsuffix));
    }
  }

  /**
   * Static entry point that hands off to the instance's private dialog method.
   */
  static void startCalendarSync(final InstellingenGoogle settings) { settings.showSyncUpdateDialog(); }

  // asks whether the google sync should be updated
  private void showSyncUpdateDialog() {
    // One listener object serves both buttons, so it has to tell them apart by the button argument
    // it receives.
    final GoogleSyncDialogListener dialogClickListener = new GoogleSyncDialogListener(this);
    new AlertDialog.Builder(this).setMessage(getString(R.string.googlesyncupdate))
        .setPositiveButton(getString(R.string.ja), dialogClickListener)
        .setNegativeButton(getString(R.string.nee), dialogClickListener).show();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    String tmpLocale;
    Context tmpInstance;
    Configuration tmpConfiguration;
    // Works like the general screen: the stored language is reapplied to the instance saved in
    // onCreate.
    tmpInstance = InstellingenGoogle.googleSettingsInstance;
    final SharedPreferences tmpSharedPreferences = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    tmpLocale = tmpSharedPreferences.getString("HW_PREF_LANGUAGE", "");
    Log.e("------> HOMEWORK SETTINGS locale from preferences = ", tmpLocale);
    tmpConfiguration = tmpInstance.getResources().getConfiguration();
    Log.e("------> HOMEWORK SETTINGS current locale = ", Locale.getDefault().getLanguage());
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
    TimeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.instellingengoogle);
    InstellingenGoogle.googleSettingsInstance = this;

    final SharedPreferences tmpPrefs = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    // "-1" marks that no calendar has been stored. Google sync defaults to off.
    final String tmpStoredCalendar = tmpPrefs.getString("HW_PREF_CALENDARSELECT", "-1");
    final boolean bGoogleSync = tmpPrefs.getBoolean("HW_PREF_GOOGLESYNC", false);

    final ListPreference tmpListPref = (ListPreference) findPreference("HW_PREF_CALENDARSELECT");
    if (tmpListPref != null) {
      // While sync is on, the calendar choice is disabled.
      if (bGoogleSync) {
        tmpListPref.setEnabled(false);
      } // if (bGoogleSync)
      final HuiswerkDatabase DB = new HuiswerkDatabase(getApplicationContext());
      final List<CalendarInfo> lstCalendar = DB.getAllCalendars2();
      // This is the fallback selection: the database's preferred calendar id, formatted as a
      // decimal string.
      String tmpCalendarSelected = String.format("%d", DB.getPreferredCalendarId());

      final String[] tmpEntriesList = new String[lstCalendar.size()];
      final String[] tmpEntryValuesList = new String[lstCalendar.size()];
      if (lstCalendar.size() > 0) {
        for (int i = 0; i < lstCalendar.size(); i++) {
          tmpEntriesList[i] = lstCalendar.get(i).name + "\n[" + lstCalendar.get(i).account + "]";
          tmpEntryValuesList[i] = lstCalendar.get(i).id;
        } // for (int i=0; i<lstCalendar.size(); i++)
        tmpListPref.setEntries(tmpEntriesList);
        tmpListPref.setEntryValues(tmpEntryValuesList);
      } // if(lstCalendar.size() > 0)
      boolean tmpFound = false;

      // A stored choice overrides the database's preferred calendar, unless the stored value is
      // "-1".
      if (tmpStoredCalendar.compareToIgnoreCase("-1") != 0) {
        tmpCalendarSelected = tmpStoredCalendar;
      } // if (tmpStoredCalendar.compareToIgnoreCase("-1") != 0)
      tmpListPref.setValue(tmpCalendarSelected);

      if (lstCalendar.size() > 0) {
        int iIndex = 0;
        // iIndex is declared outside the loop so that after the break it still points at the
        // matching calendar. Ids are compared ignoring case.
        for (iIndex = 0; iIndex < lstCalendar.size(); iIndex++) {
          if (lstCalendar.get(iIndex).id.compareToIgnoreCase(tmpCalendarSelected) == 0) {
            tmpFound = true;
            break;
          } // if(lstCalendar.get(iIndex).id.compareToIgnoreCase(tmpCalendarSelected)...
        } // for(iIndex = 0; iIndex < lstCalendar.size(); iIndex++)
        if (tmpFound) {
          tmpListPref.setSummary(lstCalendar.get(iIndex).name + " ["
              + lstCalendar.get(iIndex).account + "]");
          // On a match, the calendar's account name is committed under HW_PREF_CALENDARACCOUNT
          // before loadCalendarPreferences runs.
          final SharedPreferences.Editor prefsEditor = tmpPrefs.edit();
          prefsEditor.putString("HW_PREF_CALENDARACCOUNT", lstCalendar.get(iIndex).account);
          prefsEditor.commit();
          DB.loadCalendarPreferences();
          DB.close();
        } // if(tmpFound)
        if (tmpFound == false) {
          tmpListPref.setSummary("[UNKNOWN_CALENDAR!]");
        } // if (tmpFound == false)
      } else { // if(lstCalendar.size() > 0)
        // With no calendars at all, the list shows a marker and the sync checkbox is disabled.
        tmpListPref.setSummary("[NO_CALENDAR_FOUND!]");
        final CheckBoxPreference tmpCheckBoxPref = (CheckBoxPreference) findPreference("HW_PREF_GOOGLESYNC");
        tmpCheckBoxPref.setEnabled(false);
      } // if(lstCalendar.size() > 0)
      DB.close();
      // The listener receives the same list that filled the entries.
      tmpListPref.setOnPreferenceChangeListener(new CalendarSelectListener(this, lstCalendar));
    } // if(tmpListPref != null)

    // zoek calendar-suffix
    String tmpCalendarSuffix = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        .getString("HW_PREF_CALENDAR_SUFFIX", "xyxyxyxyxyxyxyxy");
    final EditTextPreference tmpStringPref = (EditTextPreference) findPreference("HW_PREF_CALENDAR_SUFFIX");

    // even kijken of "xyxyxyxyxyxyxyxy" eruit moet worden gefilterd...
    if (tmpCalendarSuffix.compareToIgnoreCase("xyxyxyxyxyxyxyxy") == 0) {
      final HuiswerkDatabase DB2 = new HuiswerkDatabase(getApplicationContext());
      tmpCalendarSuffix = DB2.getPreferredAccountName();
      if (tmpCalendarSuffix.indexOf("@") != -1) {
        tmpCalendarSuffix = tmpCalendarSuffix.substring(0, tmpCalendarSuffix.indexOf("@"));
      } // if(tmpCalendarSuffix.indexOf("@") != -1
      DB2.close();
      tmpStringPref.setText(tmpCalendarSuffix);
    } // if(tmpCalendarSuffix.compareToIgnoreCase("xyxyxyxyxyxyxyxy") == 0

    // Uses the stored suffix or the derived one, whichever was chosen above.
    setCalendarSuffixSummary(tmpCalendarSuffix);

    if (tmpStringPref != null) {
      tmpStringPref.setOnPreferenceChangeListener(new GoogleCalendarSuffixListener(this));
    } // if(tmpStringPref != null

    // zoek sync-homework
    final CheckBoxPreference tmpCheckBoxPref = (CheckBoxPreference) findPreference("HW_PREF_SYNCHOMEWORK");
    if (tmpCheckBoxPref != null) {
      tmpCheckBoxPref.setOnPreferenceChangeListener(new SyncHomeworkPrefListener(this));
    }


    // zoek sync-exams
    final CheckBoxPreference tmpCheckBoxPref2 = (CheckBoxPreference) findPreference("HW_PREF_SYNCEXAMS");
    if (tmpCheckBoxPref2 != null) {
      tmpCheckBoxPref2.setOnPreferenceChangeListener(new SyncExamsPrefListener(this));
    }

    // zoek google sync-enabled
    final CheckBoxPreference tmpCheckBoxPref3 = (CheckBoxPreference) findPreference("HW_PREF_GOOGLESYNC");
    if (tmpCheckBoxPref3 != null) {
      tmpCheckBoxPref3.setOnPreferenceChangeListener(new GoogleSyncPrefListener(this));
    }

  }

  @Override
  public void onDestroy() { super.onDestroy(); }

  /**
   * Unlike the general screen, no refresh broadcast is sent on pause.
   */
  @Override
  public void onPause() { super.onPause(); }

  @Override
  public void onResume() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Same background handling as the general screen: transparent when the flag is off, and the
    // stored colour (default black) with a zero cache hint when it is on.
    final boolean bUseBackground = prefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
    final int iBackgroundColor = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
    if (bUseBackground) {
      getListView().setCacheColorHint(0);
      getListView().setBackgroundColor(iBackgroundColor);
    } else {
      getListView().setBackgroundColor(0);
    } // if else (bUseBackground...
    super.onResume();
  }
}
