/*
 * Edits a one-off change to the timetable: one date and lesson hour with its subject or class,
 * times, room, teacher, e-mail and phone. onCreate builds the hour and subject spinners, then on a
 * fresh start takes the date and hour from the intent, or from the stored change when an _id is
 * passed, and calls fillFormForDate. That method fills the form from an existing change for that
 * date and hour, or clears it and takes times from the regular timetable or the standard lesson
 * hours; the date picker calls it again after each change. onResume locks date and hour when an
 * existing change is edited.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hzj.jizuoye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditRoosterWijzigingen extends Activity
{
    private static ScrollView scrollView;

    /**
     * Package-visible static widgets bound in onCreate; each new instance rebinds them.
     */
    static Button dateButton;
    static Spinner hourSpinner;
    static Spinner subjectSpinner;
    static Button startTimeButton;
    static Button endTimeButton;
    static EditText roomEdit;
    static EditText teacherEdit;
    static EditText emailEdit;
    static EditText phoneEdit;

    private static Button saveButton;
    private static Button deleteButton;
    private static Button cancelButton;

    /**
     * Row id of the change being edited, 0 for a new one; onResume uses it to lock date and hour
     * or disable delete, and deleteClickListener removes this row.
     */
    private static Integer editId = 0;
    /**
     * Date packed as year × 10000 + zero-based month × 100 + day, the same packing fillFormForDate
     * builds.
     */
    private static Integer editDate = 0;
    private static Integer editHour = 0;
    /**
     * Times are hhmm, so 08:30 is 830.
     */
    static Integer startTime = 0;
    /**
     * End time in the same hhmm form as startTime.
     */
    static Integer endTime = 0;
	HuiswerkDatabase database;

    static Context context;
    /**
     * Holds the chosen date; set in onCreate and changed by the date picker.
     */
    static Calendar calendar = null;
    
    /**
     * Applies the language stored under HW_PREF_LANGUAGE, leaving the system locale when the value
     * is empty.
     */
    private void applyLanguage(Context c)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang = prefs.getString("HW_PREF_LANGUAGE", "");
        Configuration config = c.getResources().getConfiguration();
        if (lang.length() > 0)
        {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }
    }

    /**
     * Fills the subject spinner with a placeholder (id -1) first, then every subject in name
     * order, coloured from its record or white when it has none, and an add entry (id -2) last.
     * fillFormForDate relies on position 0 being the placeholder when it clears the form, and in
     * teacher mode both labels name a class instead of a subject.
     */
    private void populateSubjects()
    {
	   List<NamedItem> li = new ArrayList<NamedItem>();
       
       String selectClassSubject;
       if (HuisWerkMain.isDocentMode())
    	   selectClassSubject = getString(R.string.kieseenklas);
       else
    	   selectClassSubject = getString(R.string.kieseenvak);
       NamedItem nin = new NamedItem(-1, selectClassSubject, -1);
       li.add(nin);
       SubjectCursor3 cursor = database.getSubjects(SubjectColumns.naam);
       for (int i = 0; i < cursor.getCount(); i++)
       {
           cursor.moveToPosition(i);

           int color = Color.WHITE;
           SubjectCursor2 cu = database.getVakinfo(cursor.getId());
           if (cu.getCount() > 0)
           	color = cu.getColor();
           cu.close();

           nin = new NamedItem(cursor.getId(), cursor.getName(), color);
           li.add(nin);
       }

       String addClassSubject;
       if (HuisWerkMain.isDocentMode())
    	   addClassSubject = getString(R.string.klastoevoegen);
       else
    	   addClassSubject = getString(R.string.vaktoevoegen);
       nin = new NamedItem(-2, addClassSubject, -1);
       li.add(nin);
       cursor.close();
       
       SubjectAdapter2 adapter = new SubjectAdapter2(this, R.layout.spinner_layout, li);
       adapter.setDropDownViewResource(R.layout.spinner_layout);
       subjectSpinner.setAdapter(adapter);
    }

    private final View.OnClickListener startTimeClickListener = 
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				// Opens a 24-hour picker at the current startTime, split back into hour and minute
				// from hhmm.
				new TimePickerDialog(context,
									 startTimeSetListener,
									 HourItem.GetHour(startTime), HourItem.GetMinute(startTime), true).show();
			}
        };

    TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
    	@Override
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    	{
            // Stored as hhmm: 14:05 becomes 1405.
            startTime = hourOfDay * 100 + minute;
            startTimeButton.setText(TimeUtils.formatHhmm(startTime));
        }
    };

    private final View.OnClickListener endTimeClickListener = 
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				new TimePickerDialog(context,
									 endTimeSetListener,
									 HourItem.GetHour(endTime), HourItem.GetMinute(endTime), true).show();
			}
        };

    TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
    	@Override
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    	{
            // Same hhmm packing: 9:45 becomes 945.
            endTime = hourOfDay * 100 + minute;
            endTimeButton.setText(TimeUtils.formatHhmm(endTime));
        }
    };

    private final View.OnClickListener dateClickListener = 
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				new DatePickerDialog(context,
										dateSetListener,
										calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH),
										calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
        };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            // After the calendar moves, the form is refilled because the new date may already hold
            // a change for the selected hour.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();
        	fillFormForDate();
        }
    };

	/**
	 * Refuses a change without a subject or class; otherwise updates the change for the chosen
	 * date and hour, or adds one.
	 */
	private final View.OnClickListener saveClickListener = new SaveLessonListener(this);
        
	private final View.OnClickListener deleteClickListener =
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				// Deletes by editId; onResume disables this button when editId is 0, so it only
				// acts on a stored change.
				database.deleteRoosterWijziging(editId);
		        HuisWerkMain.broadcastRefresh(HuisWerkMain.appContext);
				finish();
			}
		};

	private final View.OnClickListener cancelClickListener =  
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		};

	/**
	 * Builds a Date for the label from the calendar's fields; the deprecated constructor counts
	 * years from 1900 and months from 0, matching Calendar.
	 */
	private static void updateDateLabel()
    {
         Date tempdate = new Date(calendar.get(Calendar.YEAR)-1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
         dateButton.setText(TimeUtils.formatDate("EEE dd MMMM yyyy", tempdate));

    }
    
	/**
	 * Looks up a change for the selected hour and the calendar date, packed as year × 10000 +
	 * zero-based month × 100 + day, the packing onCreate unpacks. The hour spinner must already
	 * have a selection, since its item supplies the period.
	 */
	final void fillFormForDate()
	{
		Integer datuminteger = calendar.get(Calendar.YEAR) * 10000;
		datuminteger += calendar.get(Calendar.MONTH) * 100;
		datuminteger += calendar.get(Calendar.DAY_OF_MONTH);

        HourItem item = (HourItem) hourSpinner.getSelectedItem();
		LessonCursor rcursor = database.getLessonsForPeriodAndDate(item.hour, datuminteger);
        
        if (rcursor.getCount() > 0)
        {	// change the selected item in the spinner to match the id from the database
            // If no spinner item carries the stored subject id, the current selection stays as it
            // is.
            for (int i = 0; i < subjectSpinner.getCount(); i++)
            {
                NamedItem namedItem = (NamedItem)subjectSpinner.getItemAtPosition(i);
                if (namedItem.id == rcursor.getSubjectId())
                {
                    subjectSpinner.setSelection(i);
                    break;
                }
            }
            roomEdit.setText(rcursor.getRoom());
            teacherEdit.setText(rcursor.getTeacher());
            emailEdit.setText(rcursor.getEmail());
            phoneEdit.setText(rcursor.getPhone());
            startTime = rcursor.getStartTime();
            startTimeButton.setText(TimeUtils.formatHhmm(startTime));
            endTime = rcursor.getEndTime();
            endTimeButton.setText(TimeUtils.formatHhmm(endTime));
    		// The room hint comes from the regular timetable lesson for this date's schedule day
    		// and hour, and is cleared when there is none.
    		LessonCursor lcursor = database.getCurrentLessonForWeekdayAndPeriod(database.getScheduleDay(this, calendar), item.hour);
            if (lcursor.getCount() > 0)
                roomEdit.setHint(lcursor.getRoom());
            else
            	roomEdit.setHint("");
            lcursor.close();
        }
        else
        {	// selected subject not in table: set spinner to blank
            subjectSpinner.setSelection(0); // first one is "-- select subject --"
            roomEdit.setText("");
            teacherEdit.setText("");
            emailEdit.setText("");
            phoneEdit.setText("");
    		// With no change stored, the times come from the regular lesson in that slot, or from
    		// the standard times of the lesson hour when that slot is empty.
    		LessonCursor lcursor = database.getCurrentLessonForWeekdayAndPeriod(database.getScheduleDay(this, calendar), item.hour);
            if (lcursor.getCount() > 0)
            {	// use the times from the timetable
                startTime = lcursor.getStartTime();
                startTimeButton.setText(TimeUtils.formatHhmm(startTime));
                endTime = lcursor.getEndTime();
                endTimeButton.setText(TimeUtils.formatHhmm(endTime));
                roomEdit.setHint(lcursor.getRoom());
            }
            else
            {	// use the times from the lesuur table
            	CustomCursor cc = database.getLesuur(item.hour);
                startTime = cc.getStartTime();
                startTimeButton.setText(TimeUtils.formatHhmm(startTime));
                endTime = cc.getEndTime();
                endTimeButton.setText(TimeUtils.formatHhmm(endTime));
                cc.close();
                roomEdit.setHint("");
            }
            lcursor.close();
        }
		rcursor.close();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		TimeUtils.applyTheme(EditRoosterWijzigingen.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editroosterwijziging);
        context = this;
        applyLanguage(context);
        setTitle(getString(R.string.roostereenmaligwijzigen));

        database = new HuiswerkDatabase(this);
        
        // Hides the soft keyboard when the window gains focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        calendar = Calendar.getInstance();

        TextView label = (TextView) findViewById(R.id.lblVak);
        if (HuisWerkMain.isDocentMode())
        	label.setText(getString(R.string.klas));
        else
        	label.setText(getString(R.string.vak));

        scrollView = (ScrollView) findViewById(R.id.svMain);

        dateButton = (Button) findViewById(R.id.btnDatum);
        dateButton.setOnClickListener(dateClickListener);
        startTimeButton = (Button) findViewById(R.id.btnBeginTijd);
        endTimeButton = (Button) findViewById(R.id.btnEindTijd);
        startTimeButton.setOnClickListener(startTimeClickListener);
        endTimeButton.setOnClickListener(endTimeClickListener);
        hourSpinner = (Spinner) findViewById(R.id.spnUur);
        subjectSpinner = (Spinner) findViewById(R.id.spnVak);
        roomEdit = (EditText) findViewById(R.id.txtLokaal);
        teacherEdit = (EditText) findViewById(R.id.txtLeraar);
        emailEdit = (EditText) findViewById(R.id.txtEmail);
        phoneEdit = (EditText) findViewById(R.id.txtTelefoon);

        saveButton = (Button) findViewById(R.id.btn1);
        deleteButton = (Button) findViewById(R.id.btn2);
        cancelButton = (Button) findViewById(R.id.btn3);
        saveButton.setText(getString(R.string.opslaan));
        deleteButton.setText(getString(R.string.verwijderen));
        cancelButton.setText(getString(R.string.annuleren));
        saveButton.setOnClickListener(saveClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        
        // Offers lesson hours 1 to HW_PREF_NUMHOURS (default 10), each item keeping its number in
        // hour.
        int numHours = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("HW_PREF_NUMHOURS", 10);
        List <HourItem> li = new ArrayList<HourItem>();
        for (int i = 1; i <= numHours; i++)
        {
            String lesText = TimeUtils.formatLessonNumber(i, false);
            HourItem hin = new HourItem(this, i, getString(R.string.lesuur) + " " + lesText);
            li.add(hin);
        }
        ArrayAdapter <HourItem> hourAdapter = new ArrayAdapter<HourItem>(this, R.layout.spinner_layout, li);
        hourAdapter.setDropDownViewResource(R.layout.spinner_layout);
        hourSpinner.setAdapter(hourAdapter);
        hourSpinner.setOnItemSelectedListener(new EditRoosterWijzigingenItemListener(this));
        
        // Subjects must be loaded before fillFormForDate, which searches the spinner for the
        // stored subject id.
        populateSubjects();

        subjectSpinner.setOnItemSelectedListener(new ClassSelectHintListener(this));

        // On recreation the intent is not read again and the form is not refilled here.
        if (savedInstanceState == null)
        {
	        Bundle extras = getIntent().getExtras(); 
	        
	        editId = 0;
	        editDate = 0;
	        editHour = 0;
	        if (extras != null)
	        {
		        editId = extras.getInt("_id");
		        editDate = extras.getInt("_datum");
		        editHour = extras.getInt("_uur");
	        }
	        // With an id, the stored row's date and hour override the _datum and _uur extras.
	        if (editId != 0)
	        {
	            LessonCursor cursor = database.getLessonByRowId(editId);
	            if (cursor.getCount() > 0)
	            {
	                editDate = cursor.getDate();
	                editHour = cursor.getPeriod();
	            }
	            cursor.close();
	        }

	        if (editDate > 0)
	        {
	            Integer jaar, maand, dag;
	            // Unpacks the date; the month part is already zero-based, so it goes to
	            // Calendar.MONTH unchanged.
	            jaar = editDate / 10000;
	            maand = (editDate % 10000) / 100;
	            dag = editDate % 100;
	            calendar.set(Calendar.YEAR, jaar);
	            calendar.set(Calendar.MONTH, maand);
	            calendar.set(Calendar.DAY_OF_MONTH, dag);                
	            updateDateLabel();
	        }
	        else
	        {
	            calendar = Calendar.getInstance();
	            updateDateLabel();
	        }
	
	        // An hour above the number of offered hours finds no match and leaves the first hour
	        // selected.
	        if (editHour > 0)
	        {
	            for (int i = 0; i < hourSpinner.getCount(); i++)
	            {
	                HourItem hourItem = (HourItem)hourSpinner.getItemAtPosition(i);
	                if (hourItem.hour == editHour)
	                {
	                    hourSpinner.setSelection(i);
	                    break;
	                }
	            }
	        }
	
            fillFormForDate();
        }
    }

    @Override
    public void onDestroy()
    {
        database.close();
        super.onDestroy();
    }


    @Override
	public void onConfigurationChanged(Configuration newConfig)
	{
    	super.onConfigurationChanged(newConfig);
    	applyLanguage(context);
	}

	@Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean useBackground = prefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int background = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        if (useBackground)
        	scrollView.setBackgroundColor(background);
        else
        	scrollView.setBackgroundColor(Color.TRANSPARENT);

        // An existing change has its date and hour locked so the form stays on the slot it was
        // opened for, while a new one cannot be deleted.
        if (editId != 0)
		{
			hourSpinner.setEnabled(false);
			dateButton.setEnabled(false);
		}
		else
		{
			deleteButton.setEnabled(false);
		}
        super.onResume();
    }
}
