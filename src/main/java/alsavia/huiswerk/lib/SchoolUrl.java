/*
 * Shows a school web page in a WebView. onCreate applies the theme and stored language, sets up
 * the WebView and loads the address kept under HW_PREF_SCHOOL_URL; the single options menu item
 * writes the page currently shown back to that preference, so the next visit opens it.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class SchoolUrl extends Activity
{
private static Context activityContext;
private WebView webView;
ProgressBar progressBar;

  /**
   * Switches the resources of c to the language code stored under HW_PREF_LANGUAGE and makes it
   * the JVM default locale; an empty setting leaves the current locale untouched.
   */
  private void applyLanguage(Context c)
  {
  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
  String lang = settings.getString("HW_PREF_LANGUAGE", "");
  Configuration config = c.getResources().getConfiguration();
    if(lang.length() > 0) {
    Locale locale = new Locale(lang);
    Locale.setDefault(locale);
    config.locale = locale;
    c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
  super.onConfigurationChanged(newConfig);
  // Re-applies the stored language so a configuration change does not bring back the system
  // locale. activityContext is static and set in onCreate.
  applyLanguage(activityContext);
  }

  @Override
  public void onCreate(Bundle b)
  {
  TimeUtils.applyTheme(this);
  super.onCreate(b);
  setContentView(R.layout.schoolurl);

  activityContext = this;
  applyLanguage(activityContext);

  setTitle(getString(R.string.schoolurl));

  webView = (WebView)findViewById(R.id.wvSchoolUrl);
  progressBar = (ProgressBar)findViewById(R.id.prgBar);

  webView.getSettings().setBuiltInZoomControls(true);
  webView.getSettings().setUseWideViewPort(true);
  webView.getSettings().setJavaScriptEnabled(true);
  webView.getSettings().setPluginState(WebSettings.PluginState.ON);
  webView.setBackgroundColor(0);
  webView.setInitialScale(1);
  webView.setWebViewClient(new SchoolUrlWebViewClient(this));

  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
  String url = settings.getString("HW_PREF_SCHOOL_URL", "");

    // An empty setting shows the page bundled in the app's assets.
    if(url.length() == 0) {
    webView.loadUrl("file:///android_asset/defaultschoolurl.html");
    } else if(url.length() > 7) {
      if((url.substring(0, 7).compareToIgnoreCase("http://") != 0) &&
          (url.substring(0, 8).compareToIgnoreCase("https://") != 0)) {
      url = "http://" + url;
      }
    webView.loadUrl(url);
    } else {
    webView.loadUrl(url);
    }
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
  boolean supRetVal = super.onCreateOptionsMenu(menu);

  menu.add(0, 0, 0, this.getString(R.string.savecurrent));

  return supRetVal;
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch(item.getItemId()) {
    case 0:
    {
    // Stores whatever page the user has navigated to; commit writes it synchronously.
    String url = webView.getUrl();
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("HW_PREF_SCHOOL_URL", url);
    editor.commit();
    return true;
    }
    }
  return false;
  }
}
