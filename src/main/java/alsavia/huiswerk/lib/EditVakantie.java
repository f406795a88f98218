package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Screen for creating, changing or deleting one holiday. VakantieList passes the holiday's first
 * day as the extra "_begin", the key of the vakantie table; 0 means a new holiday, so delete is
 * disabled. Days are stored as year * 10000 + month * 100 + day with a zero-based month.
 */
public class EditVakantie extends Activity {

	/**
	 * Shared with the listeners through these static fields; datumBegin is the first day the
	 * holiday had when the screen opened.
	 */
	static HuiswerkDatabase database;
	static Integer datumBegin = 0;
	static Context context;
	static EditText nameEditText;
	static DatePicker beginPicker;
	static DatePicker endPicker;
	private static Button deleteButton;
	private static ScrollView scrollView;

	private final View.OnClickListener saveListener = new EditVakantieSaveListener(this);
	private final View.OnClickListener deleteListener = new EditVakantieDeleteListener(this);
	private final View.OnClickListener closeListener = new EditVakantieCloseListener(this);

	private void applyLanguage(Context c) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String lang = settings.getString("HW_PREF_LANGUAGE", "");
		Configuration config = c.getResources().getConfiguration();
		if (lang.length() > 0) {
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
		}
	}

	/**
	 * The picker's day in the stored form, e.g. 15 March 2010 gives 20100215.
	 */
	static int dateOf(DatePicker picker) {
		return picker.getYear() * 10000 + picker.getMonth() * 100 + picker.getDayOfMonth();
	}

	private static void setDate(DatePicker picker, int date) {
		picker.updateDate(date / 10000, (date % 10000) / 100, date % 100);
	}

	/**
	 * Deletes the holiday, reloads the holidays and tells lists, widgets and alarms, then closes.
	 */
	final void delete() {
		database.deleteVakantie(datumBegin.longValue());
		HolidayChecker.load(database);
		HuisWerkMain.broadcastRefresh(context);
		HuisWerkMain.broadcastPrefsRefresh(context);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyLanguage(context);
	}

	@Override
	public void onCreate(Bundle b) {
		TimeUtils.applyTheme(this);
		super.onCreate(b);
		setContentView(R.layout.editvakantie);
		context = this;
		applyLanguage(context);
		setTitle(getString(R.string.vakantie_wijzigen));

		database = new HuiswerkDatabase(this);
		// Only display keyboard on use
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		scrollView = (ScrollView) findViewById(R.id.svMain);
		nameEditText = (EditText) findViewById(R.id.txtNaam);
		beginPicker = (DatePicker) findViewById(R.id.dpBegin);
		endPicker = (DatePicker) findViewById(R.id.dpEinde);
		deleteButton = (Button) findViewById(R.id.btn2);
		((Button) findViewById(R.id.btn1)).setOnClickListener(saveListener);
		deleteButton.setOnClickListener(deleteListener);
		((Button) findViewById(R.id.btn3)).setOnClickListener(closeListener);

		// On recreation the views restore what was entered and datumBegin keeps its value.
		if (b == null) {
			datumBegin = getIntent().getIntExtra("_begin", 0);
			if (datumBegin > 0) {
				HolidayCursor c = database.getVakantie(datumBegin);
				if (c.getCount() > 0) {
					nameEditText.setText(c.getName());
					setDate(beginPicker, datumBegin);
					setDate(endPicker, c.getEnd());
				}
				c.close();
			}
		}
		// A new holiday has nothing to delete yet.
		deleteButton.setEnabled(datumBegin > 0);
	}

	@Override
	public void onDestroy() {
		database.close();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Same background rule as the other edit screens; 0 is fully transparent.
		if (settings.getBoolean("HW_PREF_USE_BACKGROUND", false)) {
			scrollView.setBackgroundColor(settings.getInt("HW_PREF_BACKGROUND", Color.BLACK));
		} else {
			scrollView.setBackgroundColor(0);
		}
		super.onResume();
	}
}
