/*
 * A form that creates or edits one grade record, with a subject spinner, a date button, fields for
 * grade, factor and description, and save, delete and cancel buttons wired to listener objects
 * built with this activity. onCreate fills the spinner with a header entry (id -1), every subject
 * with its color, and an add entry (id -2). On a fresh start it then reads the extras: a nonzero
 * "_id" loads that record, and otherwise the "_vakid" subject is preselected with factor "1".
 * onResume sets the background and disables delete for new records.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.hzj.jizuoye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class EditCijfer extends Activity {

	/**
	 * Package-visible statics, reassigned in every onCreate, so other classes in the package can
	 * reach the current form's widgets.
	 */
	static Spinner subjectSpinner;
	static Button dateButton;
	static EditText gradeEdit;
	static EditText factorEdit;
	static EditText descriptionEdit;
	private static Button saveButton;
	private static Button deleteButton;
	private static Button cancelButton;
	private static Context context;
	private static ScrollView scrollView;

	/**
	 * These statics are shared by all instances. On recreation the extras are not read again and
	 * these values carry over, unless they were lost with the process (calendar null).
	 */
	static long cijferId = 0;
	private static String description = "";
	private static Integer dateValue = 0;
	private static Integer vakId = 0;
	static Calendar calendar = null;

	private final View.OnClickListener dateClickListener = new DateClickListener(this);
	DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
        
	private final View.OnClickListener saveClickListener = new SaveClickListener(this);
 
	private final View.OnClickListener cancelClickListener = new FinishClickListener(this);
	private final View.OnClickListener deleteClickListener = new SaveClickListener2(this);
	
	HuiswerkDatabase database;
	
	private void applyLanguage(Context context) {
		String pf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HW_PREF_LANGUAGE","");
		Resources myResource = context.getResources();
		Configuration myConfig = myResource.getConfiguration();
		if (pf.length() > 0) {
			Locale myLocale = new Locale(pf);
			Locale.setDefault(myLocale);
			myConfig.locale = myLocale;
			myResource.updateConfiguration(myConfig, myResource.getDisplayMetrics());
		}
	}

	/**
	 * Reads the static calendar, which must be set first. The year is reduced by 1900 for the
	 * deprecated Date constructor.
	 */
	private static void updateDateButton() {
        String d = TimeUtils.formatDate(" dd MMMM yyyy", new Date((calendar.get(Calendar.YEAR) - 1900), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)));
        dateButton.setText(d);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		applyLanguage(context);
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	TimeUtils.applyTheme(this);
       	super.onCreate(savedInstanceState);
        setContentView(R.layout.editcijfer);
        EditCijfer.context = this;
        applyLanguage(context);
        setTitle(getString(R.string.editcijfer));

        database = new HuiswerkDatabase(this);
        
        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A null calendar means the statics were lost with the process, so the form is rebuilt
        // from the extras even when saved state exists.
        boolean fresh = savedInstanceState == null || calendar == null;
        if (fresh) {
        	calendar = Calendar.getInstance();
        }

        scrollView = (ScrollView)findViewById(R.id.svMain);
        subjectSpinner = (Spinner)findViewById(R.id.spnVak);
        dateButton = (Button)findViewById(R.id.btnDatum);
        gradeEdit = (EditText)findViewById(R.id.txtCijfer);
        factorEdit = (EditText)findViewById(R.id.txtFactor);
        descriptionEdit = (EditText)findViewById(R.id.txtOmschrijving);
        saveButton = (Button) findViewById(R.id.btn1);
        deleteButton = (Button) findViewById(R.id.btn2);
        cancelButton = (Button) findViewById(R.id.btn3);
        
        saveButton.setText(getString(R.string.opslaan));
        deleteButton.setText(getString(R.string.verwijderen));
    	cancelButton.setText(getString(R.string.annuleren));

        saveButton.setOnClickListener(saveClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        dateButton.setOnClickListener(dateClickListener);
        
        List<NamedItem> list = new ArrayList<NamedItem>();
    	String header = HuisWerkMain.isDocentMode() ? getString(R.string.kieseenklas) : getString(R.string.kieseenvak);
    	// Position 0 is the header entry, with id -1 and no color (-1).
    	list.add(new NamedItem(-1L, header, -1));
        SubjectCursor3 subjectCursor = database.getSubjects(SubjectColumns.naam);
        int bgColor;
        for(int i=0; i<subjectCursor.getCount(); i++) {
        	subjectCursor.moveToPosition(i);
        	// Looks up each subject's color separately, using -1 when it has no info row; each of
        	// these cursors is closed inside the loop.
        	SubjectCursor2 mCursor = database.getVakinfo(subjectCursor.getId());
            if(mCursor.getCount() > 0) {
        		bgColor = mCursor.getColor();
            } else {
            	bgColor = -1;
            }
        	mCursor.close();
    		list.add(new NamedItem(subjectCursor.getId(), subjectCursor.getName(), bgColor));
    	}
        header = HuisWerkMain.isDocentMode() ? getString(R.string.klastoevoegen) : getString(R.string.vaktoevoegen);
        // The last entry, with id -2, is the add-subject choice.
        list.add(new NamedItem(-2L, header, -1));
        subjectCursor.close();

        SubjectAdapter2 adapter = new SubjectAdapter2(this, R.layout.spinner_layout, list);
    	adapter.setDropDownViewResource(R.layout.spinner_layout);
    	subjectSpinner.setAdapter(adapter);

        // Check if there is something to restore.
		if (fresh) {
			// On a fresh start, or when the process was killed. The statics are reset first so
			// values from an earlier edit do not leak into this one.
			Bundle b = getIntent().getExtras();
	        // Reset first so values from an earlier edit do not leak into this one; missing extras
	        // then leave these at 0.
	        cijferId = 0L;
	        dateValue = 0;
	        vakId = 0;
	        description = "";
	        
	        if(b != null)
		    {
		        // getInt gives 0 for a missing key, so without "_id" the form creates a new
		        // record.
		        cijferId = b.getInt("_id");
		        vakId = b.getInt("_vakid");
		        dateValue = b.getInt("_datum");
		        description = b.getString("_omschrijving");
		    }
		    
	        if (cijferId != 0) {
	        	SingleGradeCursor thisCijferRecord = database.getCijfer(cijferId);
	        	if (thisCijferRecord.getCount() > 0) {
	            	for(int i=0; i<subjectSpinner.getCount(); i++) {
	            		// Matches spinner entries by NamedItem id against the record's subject.
	            		// With no match the spinner stays on the header.
	            		if (((NamedItem)subjectSpinner.getItemAtPosition(i)).id == thisCijferRecord.getVakId()) {
	            			subjectSpinner.setSelection(i);
	            			break;
	            		}
	            	}
	            	// The stored date replaces any "_datum" extra.
	            	dateValue = thisCijferRecord.getDate();
	                descriptionEdit.setText(thisCijferRecord.getDescription());
	                gradeEdit.setText(TimeUtils.formatDecimal(thisCijferRecord.getGrade()));
	                factorEdit.setText(TimeUtils.formatDecimal(thisCijferRecord.getFactor()));
	        	}
	        	thisCijferRecord.close();
	            
	        } else {
	        	if (vakId != 0) {
	            	for(int i=0; i<subjectSpinner.getCount(); i++) {
	            		if (((NamedItem)subjectSpinner.getItemAtPosition(i)).id == vakId) {
	            			subjectSpinner.setSelection(i);
	            			break;
	            		}
	            	}
	            }
                // New records start with factor "1".
                factorEdit.setText("1");
	            descriptionEdit.setText(description);
	        }
	        
	        // Splits the year*10000 + month*100 + day value. The month digits go straight into
	        // Calendar.MONTH, which counts from 0, just as CijferVakList passes them to Date.
	        if (dateValue > 0) {
	        	Integer dateJaar = dateValue / 10000;
	            Integer dateMaand = (dateValue % 10000)/100;
	            Integer dateDag = dateValue % 100;
	            calendar.set(Calendar.YEAR, dateJaar);
	            calendar.set(Calendar.MONTH, dateMaand);
	            calendar.set(Calendar.DATE, dateDag);
	            updateDateButton();
	        } else {
	        	// With no stored date the form shows today.
	        	calendar = Calendar.getInstance();
	        	updateDateButton();
	        }
	    } else {
	    	// On recreation the date picked before is shown again.
	    	updateDateButton();
	    }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Closed after super.onDestroy; this instance's database is not used after that.
    	database.close();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	boolean bgSetting = sp.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int bgColor = sp.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        if (bgSetting) {
        	scrollView.setBackgroundColor(bgColor);
        } else {
        	scrollView.setBackgroundColor(0);
        }
        // cijferId 0 marks a new record, which has nothing to delete.
        if (cijferId == 0) {
        	deleteButton.setEnabled(false);
        }
        super.onResume();
    }
}
