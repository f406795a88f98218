package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a 'single' timetable window!
 */

public class EditRoosterUur extends Activity {

	private static ScrollView mainScroll;
	private static Button saveButton;
	private static Button deleteButton;
	private static Button cancelButton;
	static Button beginTimeButton;
	static Button endTimeButton;
	static Spinner daySpinner;
	static Spinner hourSpinner;
	static Spinner subjectSpinner;
	static EditText roomEdit;
	static EditText teacherEdit;
	static EditText emailEdit;
	static EditText phoneEdit;
	static Context context;

	static int week = 0;
	static int day = 0;
	static int hour = 0;
	static int startTime = 0;
	static int endTime = 0;
	/**
	 * Private unlike the other state, so it is only read within this class.
	 */
	private static int rotating = 0;
	static int roosterId = -1;
	
	HuiswerkDatabase database;

	/**
	 * The provision click listener for beginning time.
	 */
	private final View.OnClickListener beginTimeClickListener = new EditRoosterUurStartTimePickerClickListener(this);

	/**
	 * The callback for the begin time dialog.
	 */
	TimePickerDialog.OnTimeSetListener beginTimeSetListener = new EditRoosterUurStartTimeSetListener(this);

	/**
	 * The provision click listener for end time.
	 */
	private final View.OnClickListener endTimeClickListener = new EditRoosterUurEndTimePickerClickListener(this);

	/**
	 * The callback for the end time dialog.
	 */
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new EditRoosterUurEndTimeSetListener(this);

	/**
	 * The save button click listener.
	 */
	private final View.OnClickListener saveClickListener = new EditRoosterUurSaveClickListener(this);

	/**
	 * The delete button click listener.
	 */
	private final View.OnClickListener deleteClickListener = new EditRoosterUurDeleteClickListener(this);

	/**
	 * The cancel click listener.
	 */
	private final View.OnClickListener cancelClickListener = new EditRoosterUurCancelClickListener(this);

	/**
	 * Set the correct language in this context.
	 * 
	 * @param rContext
	 *            The context to use
	 */
	private void applyLanguage(Context rContext) {
		// get current settings
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String mLanguage = "";
		mLanguage = preferences.getString("HW_PREF_LANGUAGE", "");

		Locale locale;
		Configuration config;
		config = rContext.getResources().getConfiguration();
		if (mLanguage.length() > 0) {
			locale = new Locale(mLanguage);
			Locale.setDefault(locale);
			config.locale = locale;
			rContext.getResources().updateConfiguration(config,
					rContext.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Fill the subject spinner with data
	 */
	private void fillSubjectSpinner() {

    // Start with no subject
		List<NamedItem> list = new ArrayList<NamedItem>();
		String str;
		if (HuisWerkMain.isDocentMode())
			str = getString(R.string.kieseenklas);
		else
			str = getString(R.string.kieseenvak);
		// Id -1 at position 0 is the "choose" entry. loadLessonFields selects position 0 when no
		// lesson exists.
		list.add(new NamedItem(-1L, str, -1));

		
		// Add all available subjects.
		SubjectCursor3 subject = database.getSubjects(SubjectColumns.naam);
		for (int i = 0; i < subject.getCount(); i++) {
			subject.moveToPosition(i);
			// -1 is kept as the colour when the subject has no info row.
			int color = -1;
			SubjectCursor2 cursor = database.getVakinfo(subject.getId());
			if (cursor.getCount() > 0) {
				color = cursor.getColor();
			}
			// One extra query per subject. Each cursor is closed inside the loop.
			cursor.close();
			list.add(new NamedItem(subject.getId(), subject.getName(), color));
		}
		
		// Add a possibility to add a subject
		if (HuisWerkMain.isDocentMode())
			str = getString(R.string.klastoevoegen);
		else
			str = getString(R.string.vaktoevoegen);
		// Id -2 is always the last entry, the "add" choice. Both non-subject entries use negative
		// ids and colour -1.
		list.add(new NamedItem(-2L, str, -1));

		subject.close();
		SubjectAdapter2 dataAdapter = new SubjectAdapter2(this, R.layout.spinner_layout, list);
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		subjectSpinner.setAdapter(dataAdapter);
	}

	/**
	 * Load the begin and/or end times.
	 */
	final void loadRoosterTimes() {
		
		// Week 1 maps days to 1..7, week 2 to 8..14. Example: week 2, day 3 gives 3 + 7 = 10. Week
		// is expected to start at 1.
		int translatedDay = day + ((week - 1) * 7);
		LessonCursor lessonCursor = database.getLessonForWeekdayAndPeriod(
				roosterId, translatedDay, hour);
		// A stored lesson's own times take precedence over the general period times.
		if (lessonCursor.getCount() > 0) {
			startTime = lessonCursor.getStartTime();
			beginTimeButton.setText(TimeUtils.formatHhmm(startTime));
			endTime = lessonCursor.getEndTime();
			endTimeButton.setText(TimeUtils.formatHhmm(endTime));
		} else {
			// try to load time from periods info 
			CustomCursor cursor = database.getLesuur(hour);
			// If neither source has a row, startTime, endTime and the button texts stay unchanged.
			if (cursor.getCount() > 0) {
				startTime = cursor.getStartTime();
				beginTimeButton.setText(TimeUtils.formatHhmm(startTime));
				endTime = cursor.getEndTime();
				endTimeButton.setText(TimeUtils.formatHhmm(endTime));
			}
			cursor.close();
		}
		
		lessonCursor.close();
	}

	/**
	 * Load the lesson fields.
	 */
	private void loadLessonFields() {
		int translatedDay = day + ((week - 1) * 7);
		LessonCursor lessonCursor = database.getLessonForWeekdayAndPeriod(roosterId,
				translatedDay, hour);
		if (lessonCursor.getCount() > 0) {
			// Change the spinner to the correct value.
			for (int i = 0; i < subjectSpinner.getCount(); i++) {
				NamedItem sub = (NamedItem)subjectSpinner.getItemAtPosition(i);
				// With no matching subject id, the spinner keeps its current selection.
				if (sub.id == lessonCursor.getSubjectId()) {
					subjectSpinner.setSelection(i);
					break;
				}
			}
			// Fill the text boxes.
			roomEdit.setText(lessonCursor.getRoom());
			teacherEdit.setText(lessonCursor.getTeacher());
			emailEdit.setText(lessonCursor.getEmail());
			phoneEdit.setText(lessonCursor.getPhone());
			// Only startTime is refreshed here. endTime comes from loadRoosterTimes.
			startTime = lessonCursor.getStartTime();

		} else {
			// Make sure we start with a known state.
			subjectSpinner.setSelection(0);
			roomEdit.setText("");
			teacherEdit.setText("");
			emailEdit.setText("");
			phoneEdit.setText("");
		}
		lessonCursor.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyLanguage(context);
	}

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured.
	 * 
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied in onSaveInstanceState.
	 *            <b>Otherwise it is null.</b>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	  TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editroosteruur);
		context = this;
		applyLanguage(context);
		
		// Set after applyLanguage, so the title uses the chosen language.
		super.setTitle(getString(R.string.roosterwijzigen));
		database = new HuiswerkDatabase(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    // Initialize
		TextView label = (TextView) findViewById(R.id.lblVak);
		if (HuisWerkMain.isDocentMode())
			label.setText(getString(R.string.klas));
		else
			label.setText(getString(R.string.vak));
		mainScroll = (ScrollView) findViewById(R.id.svMain);

		daySpinner = (Spinner) findViewById(R.id.spnDag);
		hourSpinner = (Spinner) findViewById(R.id.spnUur);

		subjectSpinner = (Spinner) findViewById(R.id.spnVak);
		roomEdit = (EditText) findViewById(R.id.txtLokaal);
		teacherEdit = (EditText) findViewById(R.id.txtLeraar);
		emailEdit = (EditText) findViewById(R.id.txtEmail);
		phoneEdit = (EditText) findViewById(R.id.txtTelefoon);

		beginTimeButton = (Button) findViewById(R.id.btnBeginTijd);
		endTimeButton = (Button) findViewById(R.id.btnEindTijd);

		saveButton = (Button) findViewById(R.id.btn1);
		deleteButton = (Button) findViewById(R.id.btn2);  
		cancelButton = (Button) findViewById(R.id.btn3);

		beginTimeButton.setOnClickListener(beginTimeClickListener);
		endTimeButton.setOnClickListener(endTimeClickListener);
		saveButton.setText(getString(R.string.opslaan));
		deleteButton.setText(getString(R.string.verwijderen));
		cancelButton.setText(getString(R.string.annuleren));
		saveButton.setOnClickListener(saveClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
		cancelButton.setOnClickListener(cancelClickListener);

		// roosterId is not reset here. Without extras it keeps its previous static value.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			week = 0;
			day = 0;
			hour = 0;
			startTime = 0;
			endTime = 0;
			rotating = 0;
			if(extras != null) {
				week = extras.getInt("_week");
				day = extras.getInt("_dag");
				hour = extras.getInt("_uur");
				rotating = extras.getInt("_rotating");
				roosterId = extras.getInt("_roosterid");
			}			
		}
		
		// Read preferences for number of hours
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 10 lesson hours when the preference is unset.
		Integer mNumHours = preferences.getInt("HW_PREF_NUMHOURS", 10);
 	  
    // Get number of rotated days
		int mNoRotatedDays = 8;
    RoosterCursor cursor = database.getRoosternaam(roosterId);
    if (cursor.getCount() > 0) {
      mNoRotatedDays = cursor.getRotationDays();
    } 
    cursor.close(); 
    
		// Add day spinner.
		List<HourItem2> list = new ArrayList<HourItem2>();
		// Day values run 1..N for rotating timetables and 1..7 otherwise. Either way, position p
		// holds value p + 1.
		if (rotating > 0) {
			for (int i = 1; i <= (mNoRotatedDays); i++) {
				String j = String.format(": %d", i);
				list.add(new HourItem2(this, i, getString(R.string.dag) + j));
			}
		} else {
			list.add(new HourItem2(this, 1L, TimeUtils.getWeekdayName(1)));
			list.add(new HourItem2(this, 2L, TimeUtils.getWeekdayName(2)));
			list.add(new HourItem2(this, 3L, TimeUtils.getWeekdayName(3)));
			list.add(new HourItem2(this, 4L, TimeUtils.getWeekdayName(4)));
			list.add(new HourItem2(this, 5L, TimeUtils.getWeekdayName(5)));
			list.add(new HourItem2(this, 6L, TimeUtils.getWeekdayName(6)));
			list.add(new HourItem2(this, 7L, TimeUtils.getWeekdayName(7)));
		}
		// Create an ArrayAdapter from the list and a default spinner
		// layout
		ArrayAdapter<HourItem2> dataAdapter = new ArrayAdapter<HourItem2>(this,
				R.layout.spinner_layout, list);
		// Specify the layout to use when the list of choices appears
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		// Apply the adapter to the spinner
		daySpinner.setAdapter(dataAdapter);
	

		daySpinner.setOnItemSelectedListener(new EditRoosterUurItemSelectedListener(this));

		// Add hour spinner.
		list = new ArrayList<HourItem2>();
		String j;
		// Hour values run 1..mNumHours, so position is hour - 1.
		for (int i = 1; i <= mNumHours; i++) {
			j = TimeUtils.formatLessonNumber(i, false);
			list.add(new HourItem2(this, i, getString(R.string.lesuur) + " "
					+ j));
		}
		// Create an ArrayAdapter from the list and a default spinner
		// layout
		dataAdapter = new ArrayAdapter<HourItem2>(this,
				R.layout.spinner_layout, list);
		// Specify the layout to use when the list of choices appears
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		// Apply the adapter to the spinner
		hourSpinner.setAdapter(dataAdapter);

		hourSpinner.setOnItemSelectedListener(new LessonCountListener(this));

		// Add subject spinner.  
		fillSubjectSpinner();

		subjectSpinner
				.setOnItemSelectedListener(new SubjectSelectedListener(this));

		if (savedInstanceState == null) {
			getIntent().getExtras();
			if (day > 0) {
				// Relies on position = value - 1. Day and hour of 0 leave the first item selected.
				daySpinner.setSelection(day - 1);
			}
			if (hour > 0) {
				hourSpinner.setSelection(hour - 1);
			}
			// Spinners are filled and positioned before loading, so loadLessonFields can find the
			// subject by id.
			loadRoosterTimes();
			loadLessonFields();
		}
	}

	@Override
    public void onDestroy() {
    	database.close();
    	super.onDestroy();
    }
	
	/**
	 * Callback for when another activity is going to get the focus.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Callback for when this activity regains focus after another activity
	 * executed.
	 */
	@Override
	public void onResume() {
		// Change some settings that may have changed
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean mUseBackground = preferences.getBoolean("HW_PREF_USE_BACKGROUND", false);
		int mBackground = preferences.getInt("HW_PREF_BACKGROUND", Color.BLACK);

		if (mUseBackground)
			mainScroll.setBackgroundColor(mBackground);
		else
			mainScroll.setBackgroundColor(Color.TRANSPARENT);

		// Rebuilding the adapter drops the current selection, so the chosen subject is selected
		// again by its id; the other fields and times keep what the user entered.
		NamedItem chosen = (NamedItem) subjectSpinner.getSelectedItem();
		fillSubjectSpinner();
		for (int i = 0; i < subjectSpinner.getCount(); i++) {
			NamedItem sub = (NamedItem) subjectSpinner.getItemAtPosition(i);
			// The "add" entry is not chosen again, or the subject editor would reopen.
			if (sub.id == chosen.id && sub.id != -2) {
				subjectSpinner.setSelection(i);
				break;
			}
		}
		super.onResume();
	}

}
