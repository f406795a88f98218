package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a 'single' edit timetable window!
 */
public class EditRooster extends Activity {
	
	/**
	 * Widgets and state are static, so they are shared by every instance of this activity. Each
	 * onCreate overwrites them with its own views.
	 */
	private static ScrollView mainScroll;
	private static Button saveButton;
	private static Button cancelButton;
	static EditText nameEdit;
	static EditText orderEdit;
	static TextView orderLabel;
	static TextView holidayLabel;
	static TextView rotationLabel;
	static Button startDateButton;
	static Button endDateButton;
	static Spinner typeSpinner;
	static Spinner rotationSpinner;
	static CheckBox holidayCheck;
	private static Context context;

	/**
	 * Reset only in onCreate when there is no saved state. On recreation the previous static
	 * values are used as they stand.
	 */
	static int roosterId = 0;
	static int active = 0;
	static int timetableType = 0;
	static int rotationCount = 0;
	static int startDate = 0;
	static int endDate = 0;
	static String orderText = "";

	static InputFilter twoWeekOrderFilter = null;
	static InputFilter threeWeekOrderFilter = null;
	static InputFilter fourWeekOrderFilter = null;
	static InputFilter tenWeekOrderFilter = null;
	
	HuiswerkDatabase database;

	/**
	 * The datepicker click listener start date.
	 */
	private final View.OnClickListener startDateClickListener = new EditRoosterFirstDatePickerClickListener(
			this);

	/**
	 * The datepicker callback start date.
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new EditRoosterFirstDateSetListener(
			this);

	/**
	 * The datepicker click listener end date.
	 */
	private final View.OnClickListener endDateClickListener = new EditRoosterSecondDatePickerClickListener(
			this);

	/**
	 * The datepicker callback for end date.
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new EditRoosterSecondDateSetListener(
			this);

	/**
	 * This listener is created but the instance is not kept.
	 */
	{
		new EditRoosterInitListener(this);
	}

	/**
	 * The save button click listener.
	 */
	private final View.OnClickListener saveClickListener = new EditRoosterSaveClickListener(
			this);

	/**
	 * The cancel click listener.
	 */
	private final View.OnClickListener cancelClickListener = new EditRoosterCancelClickListener(
			this);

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
		// An empty preference keeps the system locale. Otherwise Locale.setDefault changes the
		// default for the whole process, not just this activity.
		if (mLanguage.length() > 0) {
			locale = new Locale(mLanguage);
			Locale.setDefault(locale);
			config.locale = locale;
			rContext.getResources().updateConfiguration(config,
					rContext.getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the static context set by the latest onCreate, not necessarily this instance.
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
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Called before super.onCreate and setContentView, so any theme it sets is in place when
		// the layout is inflated.
		TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editrooster);
		context = this;
		// Runs after setContentView, so text already inflated from the layout keeps the old
		// locale. Only the getString calls below use the chosen language.
		applyLanguage(context);
		database = new HuiswerkDatabase(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Find views
		mainScroll = (ScrollView) findViewById(R.id.svMain);
		twoWeekOrderFilter = new EditRoosterDigit1to2Filter(this);
		threeWeekOrderFilter = new EditRoosterDigit1to3Filter(this);
		fourWeekOrderFilter = new EditRoosterDigit1to4Filter(this);
		tenWeekOrderFilter = new EditRoosterDigit0to9Filter(this);
		saveButton = (Button) findViewById(R.id.btn1);
		cancelButton = (Button) findViewById(R.id.btn3);

		nameEdit = (EditText) findViewById(R.id.txtNaam);
		orderEdit = (EditText) findViewById(R.id.txtVolgorde);
		holidayCheck = (CheckBox) findViewById(R.id.checkVakantie);
		Button deleteButton = (Button) findViewById(R.id.btn2);
		deleteButton.setText(getString(R.string.verwijderen));
		// Deleting is never offered on this screen.
		deleteButton.setEnabled(false);
		

		orderLabel = (TextView) findViewById(R.id.lblVolgorde);
		holidayLabel = (TextView) findViewById(R.id.lblVakantie);
		rotationLabel = (TextView) findViewById(R.id.lblRoterend);

		// Set up listeners
		saveButton.setText(getString(R.string.opslaan));
		cancelButton.setText(getString(R.string.annuleren));
		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);

		startDateButton = (Button) findViewById(R.id.btnRoosterBegin);
		startDateButton.setOnClickListener(startDateClickListener);

		endDateButton = (Button) findViewById(R.id.btnRoosterEinde);
		endDateButton.setOnClickListener(endDateClickListener);

		// Add timetable type spinner.
		typeSpinner = (Spinner) findViewById(R.id.spnType);

		// Stored values are not in list order: rotating (2) is shown last. Spinner position is not
		// the stored timetableType, so onResume looks items up by value.
		List<RoosterTypeItem> list = new ArrayList<RoosterTypeItem>();
		list.add(new RoosterTypeItem(this, 0, getString(R.string.timetable1week)));
		list.add(new RoosterTypeItem(this, 1, getString(R.string.timetable2week)));
		list.add(new RoosterTypeItem(this, 3, getString(R.string.timetable3week)));
		list.add(new RoosterTypeItem(this, 4, getString(R.string.timetable4week)));
		list.add(new RoosterTypeItem(this, 5, getString(R.string.timetable10week)));
		list.add(new RoosterTypeItem(this, 2, getString(R.string.timetablerotating)));  
		
		// Create an ArrayAdapter from the list and a default spinner layout
		ArrayAdapter<RoosterTypeItem> dataAdapter =
		        new ArrayAdapter<RoosterTypeItem>(this, R.layout.spinner_layout, list);
		// Specify the layout to use when the list of choices appears
		dataAdapter.setDropDownViewResource(R.layout.spinner_layout);
		// Apply the adapter to the spinner
		typeSpinner.setAdapter(dataAdapter);
		
		typeSpinner.setOnItemSelectedListener(new EditRoosterModeSelectedListener(this));

		// Add rotation spinner.
		rotationSpinner = (Spinner) findViewById(R.id.spnRoterend);

		List<RoosterKindItem> list2 = new ArrayList<RoosterKindItem>();
		list2.add(new RoosterKindItem(this, 1, "1"));
		list2.add(new RoosterKindItem(this, 2, "2"));
		list2.add(new RoosterKindItem(this, 3, "3"));
		list2.add(new RoosterKindItem(this, 4, "4"));
		list2.add(new RoosterKindItem(this, 5, "5"));
		list2.add(new RoosterKindItem(this, 6, "6"));
		list2.add(new RoosterKindItem(this, 7, "7"));
		list2.add(new RoosterKindItem(this, 8, "8"));
		list2.add(new RoosterKindItem(this, 9, "9"));
		list2.add(new RoosterKindItem(this, 10, "10"));
		
		// Create an ArrayAdapter from the list and a default spinner layout
		ArrayAdapter<RoosterKindItem> dataAdapter2 =
		        new ArrayAdapter<RoosterKindItem>(this, R.layout.spinner_layout, list2);
		// Specify the layout to use when the list of choices appears
		dataAdapter2.setDropDownViewResource(R.layout.spinner_layout);
		// Apply the adapter to the spinner
		rotationSpinner.setAdapter(dataAdapter2);
		
		rotationSpinner.setOnItemSelectedListener(new EditRoosterTypeSelectedListener(this));

		// Only a fresh start loads data. A recreated activity shows whatever the static fields
		// still hold.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			roosterId = 0;
			if(extras != null) {
				// getInt yields 0 when "_id" is absent, so a missing id means a new timetable.
				roosterId = extras.getInt("_id");
			}			
			if(roosterId > 0) {
				RoosterCursor cursor = database.getRoosternaam(roosterId);
				String name = cursor.getName();
				active = cursor.getActive();
				startDate = cursor.getStartDate();
				endDate = cursor.getEndDate();
				timetableType = cursor.getTimetableType();
				rotationCount = cursor.getRotationDays();
        orderText = cursor.getOrderText();
				int ignoreHolidays = cursor.getIgnoreHolidays();

				nameEdit.setText(name);
				orderEdit.setText(orderText);
				// Any positive ignoreHolidays value checks the box. The value itself is not
				// kept.
				if (ignoreHolidays > 0) {
					holidayCheck.setChecked(true);
				} else {
					holidayCheck.setChecked(false);
				}

				cursor.close();
			} else {
				// Set some defaults
				startDate = 20130001;
				endDate = 20151131;
				timetableType = 0;
				// Must match a value in the rotation spinner (1..10) for onResume to select it.
				rotationCount = 8;
        orderText = "12";
        orderEdit.setText(orderText);
				holidayCheck.setChecked(false);
			}
		} 
	}

	@Override
    public void onDestroy() {
    	// The database is opened per instance in onCreate and closed here before the superclass
    	// teardown.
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
	  SharedPreferences preferences = 
			  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean mUseBackground = preferences.getBoolean("HW_PREF_USE_BACKGROUND", false);
		int mBackground = preferences.getInt("HW_PREF_BACKGROUND", Color.BLACK);
		if (mUseBackground)
			mainScroll.setBackgroundColor(mBackground);
		else
			mainScroll.setBackgroundColor(Color.TRANSPARENT);
		// update UI elements
		startDateButton.setText(TimeUtils.formatYyyymmdd(startDate));
		endDateButton.setText(TimeUtils.formatYyyymmdd(endDate));
		
    for (int i = 0; i < typeSpinner.getCount(); i++) {
		  RoosterTypeItem lType = (RoosterTypeItem)typeSpinner.getItemAtPosition(i);
	    // When no item matches timetableType, the spinner keeps its current selection.
	    if (lType.value == timetableType) {
	    	typeSpinner.setSelection(i);
	      break;
	    }
		}
    
    for (int i = 0; i < rotationSpinner.getCount(); i++) {
  		RoosterKindItem lKind = (RoosterKindItem)rotationSpinner.getItemAtPosition(i);
      // Same lookup by value. A rotationCount outside 1..10 leaves the selection unchanged.
      if (lKind.value == rotationCount) {
      	rotationSpinner.setSelection(i);
        break;
      }
  	}
		
		super.onResume();
	}
}
