package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * The manual: a bundled page in a WebView. HandleidingLoader picks the page by the language of
 * the string "land" and loads it once the view is in place.
 */
public class Handleiding extends Activity {

	WebView webView;

	/**
	 * An empty HW_PREF_LANGUAGE keeps the system locale; otherwise the stored language is used, so
	 * the manual is the one of the language the app shows.
	 */
	private void applyLanguage(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String language = prefs.getString("HW_PREF_LANGUAGE", "");
		Configuration config = ctx.getResources().getConfiguration();
		if (language.length() > 0) {
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			config.locale = locale;
			ctx.getResources().updateConfiguration(config,
					ctx.getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate builds the window.
		TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		applyLanguage(this);
		setTitle(getString(R.string.help));

		webView = new WebView(this);
		webView.getSettings().setBuiltInZoomControls(true);
		setContentView(webView);
		webView.post(new HandleidingLoader(this));
	}
}
