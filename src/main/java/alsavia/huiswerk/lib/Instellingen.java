/*
 * Settings screen built from R.xml.instellingen. onCreate stores the language and theme as they
 * stand in static fields; onResume compares the current preferences with that snapshot and, if
 * either differs, restarts the screen so the new theme and locale take effect. onPause pushes
 * changes out by reloading the first-lesson label and broadcasting refreshes.
 * onConfigurationChanged re-applies the chosen language to the settings context, which onCreate
 * must have set.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Klassen voor het werken met het instellingen scherm
 *      
 */
public class Instellingen extends PreferenceActivity
{
  /** taal en thema bij het openen van het scherm */
  private static String language = "";
  /**
   * Because the restarted instance runs onCreate again, the snapshot is reset to the new values
   * and the restart happens once.
   */
  private static String themeSetting = "";

  /** tag met de context */
  private static Context appContext, settingsContext;

  
  /**
   * {@inheritDoc}
   * 
   */
  @Override
  public void onConfigurationChanged(final Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    
    // context van het instellingen scherm
    Context context = settingsContext;
    
    
    // vraag de preferences op
    final SharedPreferences settings = PreferenceManager
          .getDefaultSharedPreferences(getApplicationContext());
    // An empty value means no language was chosen, and the system locale is left alone.
    final String lang = settings.getString("HW_PREF_LANGUAGE", "");


    // haal de huidige configuratie op
    final Configuration config = context.getResources()
        .getConfiguration();

    final Locale locale = Locale.getDefault();
    final String systemlang = locale.getLanguage();

    // wijzig alleen als dat nodig is
    if (lang.length() > 0)
    {
      // stel de gekozen taal in
      final Locale newLocale = new Locale(lang);
      // Both the default locale and the configuration are set, then pushed into the resources so
      // strings reload in the chosen language.
      Locale.setDefault(newLocale);
      config.locale = newLocale;

      context.getResources().updateConfiguration(config,
            context.getResources().getDisplayMetrics());
    } 

  }

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
	TimeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(R.xml.instellingen);
    
    // Kept static so onConfigurationChanged can reach it; it is only set here.
    settingsContext = this;

    // laad de preferences
    appContext = getApplicationContext();
    final SharedPreferences pref = PreferenceManager
        .getDefaultSharedPreferences(appContext);

    language = pref.getString("HW_PREF_LANGUAGE", "");
    themeSetting = pref.getString("HW_PREF_THEME", "0");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // Leaving the screen is the moment the saved settings are applied elsewhere: first the label,
    // then a preferences refresh and a data refresh.
    TimeUtils.loadFirstLessonLabel(appContext);
    
    HuisWerkMain.broadcastPrefsRefresh(getApplicationContext());
    HuisWerkMain.broadcastRefresh(getApplicationContext());
  }

  @Override
  public void onResume()
  {
    // laad de preferences
    appContext = getApplicationContext();
    final SharedPreferences pref = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    final boolean background = pref.getBoolean("HW_PREF_USE_BACKGROUND", false);
    final int color = pref.getInt("HW_PREF_BACKGROUND", Color.BLACK);

    if (background)
    {
      // A cache color hint of 0 keeps the list from drawing its default color over the custom
      // background while scrolling.
      getListView().setCacheColorHint(0);
      getListView().setBackgroundColor(color);
    }
    else
    {
      // Color 0 is fully transparent, so the theme background shows.
      getListView().setBackgroundColor(0);
    }

    String taalgebruik = pref.getString("HW_PREF_LANGUAGE", "");
    String theme = pref.getString("HW_PREF_THEME", "0");
    // Case-insensitive compare against the values from onCreate.
    if (!(taalgebruik.equalsIgnoreCase(language)) ||
    	!(theme.equalsIgnoreCase(themeSetting)))
    {
	  // super.onResume is called on both paths before finishing, as the framework requires.
	  super.onResume();
	  
      // Finishing and starting a fresh instance makes onCreate run applyTheme and reload resources
      // with the new settings.
      finish();
      final Intent intent = new Intent(this, Instellingen.class);
      startActivity(intent);
     	
    }
    else
    	super.onResume();
  }
}
