/*
 * Edits or creates a single subject, or a class in docent mode, with its name, short name, colour,
 * teacher and contact fields. onCreate loads the row named by the _id extra into static,
 * package-visible fields, which the save, delete, cancel and colour listeners, each built with
 * this activity, can reach. A rowId of 0 marks a new entry and keeps Delete disabled. onResume
 * applies the optional background colour and checks the delete state again.
 */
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class EditVak extends Activity {
	HuiswerkDatabase database;
	static EditText nameEditText;
	static EditText shortNameEditText;
	static Button colorButton;
	static EditText teacherEditText;
	static EditText phoneEditText;
	static EditText emailEditText;
	private static Button saveButton;
	private static Button deleteButton;
	private static Button cancelButton;
	static Context activityContext;
	private static ScrollView scrollView;
	// Row id of object to edit
	static long rowId = 0;
	/**
	 * Current colour, opaque grey until onCreate replaces it with the recent-colour preference or
	 * with the subject's stored colour.
	 */
	static int color = 0xff777777;

	private final View.OnClickListener colorClickListener = new EditVakColorPickerClickListener(
			this);
	private final View.OnClickListener saveClickListener = new SaveClickListener3(
			this);
	private final View.OnClickListener cancelClickListener = new CancelClickListener(
			this);
	private final View.OnClickListener deleteClickListener = new DeleteClickListener(
			this);

	/**
	 * Same language routine as in EditUren: an empty stored value leaves the locale as it is.
	 */
	private void setAppLanguage(Context context) {
		// Reset application language
		SharedPreferences thePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String language = thePrefs.getString("HW_PREF_LANGUAGE", "");
		Configuration config = context.getResources().getConfiguration();
		if (language.length() > 0) {
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			config.locale = locale;
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setAppLanguage(activityContext);
	}

	@Override
	public void onCreate(Bundle icicle) {
		TimeUtils.applyTheme(EditVak.this);		
		super.onCreate(icicle);
		setContentView(R.layout.editvak);
		activityContext = this;
		// Reset application language
		setAppLanguage(activityContext);

		database = new HuiswerkDatabase(this);
		// Only display keyboard on use
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		TextView lblNaam = (TextView) findViewById(R.id.lblNaam);
		String str;
		// Docent mode relabels the name field and the title for a class instead of a subject.
		if (HuisWerkMain.isDocentMode()) {
			str = getString(R.string.klas);
			setTitle(getString(R.string.klaswijzigen));
		} else {
			str = getString(R.string.vak);
			setTitle(getString(R.string.vakwijzigen));
		}
		lblNaam.setText(str);
		scrollView = (ScrollView) findViewById(R.id.svMain);
		colorButton = (Button) findViewById(R.id.btnKleur);
		saveButton= (Button) findViewById(R.id.btn1);
		deleteButton = (Button) findViewById(R.id.btn2);
		cancelButton = (Button) findViewById(R.id.btn3);
		nameEditText = (EditText) findViewById(R.id.txtNaam);
		shortNameEditText = (EditText) findViewById(R.id.txtKort);
		teacherEditText = (EditText) findViewById(R.id.txtLeraar);
		phoneEditText = (EditText) findViewById(R.id.txtTelefoon);
		emailEditText = (EditText) findViewById(R.id.txtEmail);

		saveButton.setText(getString(R.string.opslaan));
		deleteButton.setText(getString(R.string.verwijderen));
		cancelButton.setText(getString(R.string.annuleren));

		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
		// Set color
		colorButton.setOnClickListener(colorClickListener);

		// Get preferences
		SharedPreferences thePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The last used colour is shown first; an existing subject with stored info overrides it
		// below.
		color = thePrefs.getInt("HW_PREF_RECENT_COLOR", 0xff777777);
		colorButton.setBackgroundColor(color);

		// Set Row ID
		if (icicle == null) {
			Bundle extras = getIntent().getExtras();
			// Reset first so that a missing extras bundle means a new subject; getLong also
			// returns 0 when the _id key is absent.
			rowId = 0;
			if (extras != null) {
				rowId = extras.getLong("_id");
			}
			if (rowId > 0) {
				SubjectCursor c;
				c = database.getSubject(rowId);
				nameEditText.setText(c.getName());
				shortNameEditText.setText(c.getShortName());
				c.close();

				// Colour, teacher and contact details come from a second query; when it returns no
				// row, those fields keep their defaults.
				SubjectCursor2 c2;
				c2 = database.getVakinfo(rowId);
				if (c2.getCount() > 0) {
					color = c2.getColor();
					colorButton.setBackgroundColor(color);
					teacherEditText.setText(c2.getTeacher());
					phoneEditText.setText(c2.getPhone());
					emailEditText.setText(c2.getEmail());
				}
				c2.close();
			} else {
				// A new subject has nothing to delete.
				deleteButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closes the database opened in onCreate.
		database.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		SharedPreferences thePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Set color
		boolean useBackGround = thePrefs.getBoolean("HW_PREF_USE_BACKGROUND",
				false);
		int backGround = thePrefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
		if (useBackGround) {
			scrollView.setBackgroundColor(backGround);
		} else {
			// A colour value of 0 is fully transparent, so the themed background shows through.
			scrollView.setBackgroundColor(0);
		}
		// Checked on every resume so that Delete stays off while rowId marks a new subject,
		// including after a recreation that skipped onCreate's loading.
		if (rowId == 0) {
			deleteButton.setEnabled(false);
		}
		super.onResume();
	}
}
