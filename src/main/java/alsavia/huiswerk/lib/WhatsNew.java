/*
 * Activity that shows the release notes page from the app's assets in a zoomable WebView. It
 * applies the app theme and any language chosen in preferences, reapplies that language after
 * configuration changes, and scales the page to the screen width.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class WhatsNew extends Activity {

	static Context activityContext;

	private WebView webView;
	private Button menuButton;
	
	private void applyLocale(Context ctx) {
		// Set locale if defined in preferences.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// An empty setting leaves the current locale untouched.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplied because a configuration change can bring back the system locale.
		applyLocale(activityContext);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);
		activityContext = this;
		applyLocale(activityContext);

		setTitle(getString(R.string.relnotes));

		
		menuButton = (Button) findViewById(R.id.btnMenu);

		menuButton.setOnClickListener(clickListener);
		menuButton.setOnLongClickListener(longClickListener);

		webView = (WebView) findViewById(R.id.wv);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// Scale the page relative to a 480 pixel wide screen.
		int percentage = 100 * metrics.widthPixels / 480;
		if (percentage < 10) percentage = 100;
		webView.setInitialScale(percentage);
		webView.getSettings().setBuiltInZoomControls(true);

	}

	@Override
	public void onStart() {
		// The page is loaded on every start, not only on creation.
		webView.loadUrl("file:///android_asset/whatsnew.html");
		super.onStart();
	}

	/**
	 * Field initializers run when the activity object is built, before onCreate attaches these
	 * listeners to the menu button.
	 */
	private final View.OnClickListener clickListener = new WhatsNewMenuClickListener(this);

	private final View.OnLongClickListener longClickListener = new WhatsNewMenuLongClickListener(this);
}
