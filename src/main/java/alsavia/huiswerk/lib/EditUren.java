/*
 * Lets the user edit the start and end time of each lesson hour, and optionally copy those times
 * onto every timetable lesson. onCreate collects the twenty rows of buttons, labels and layouts
 * into arrays indexed by hour 1 to 20. It then fills the first numHours rows from the database and
 * hides the rest. Clicks on the time buttons and on the apply button go to listener objects built
 * with this activity. showApplyDialog and applyToTimetable are static, take the activity as an
 * argument and reach the database through its field. The view fields and counters are static, so
 * they are shared by every instance and point at the views of the most recently created one.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.lang.reflect.Array;
import java.util.Locale;

public class EditUren extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; the static helpers below reach it through their
	 * activity argument.
	 */
	HuiswerkDatabase database;
	/**
	 * Static reference set in onCreate and read again by onConfigurationChanged to re-apply the
	 * language.
	 */
	static Context activityContext;
	/**
	 * One listener instance serves every time button, but onCreate attaches it only to the rows up
	 * to numHours.
	 */
	private final View.OnClickListener timeButtonClickListener = new EditUrenTimePickerClickListener(
			this);
	private final View.OnClickListener applyClickListener = new EditUrenActionClickListener(
			this);
	/**
	 * Package-visible and static; nothing in this class assigns it, so any value it holds comes
	 * from other classes in the package.
	 */
	static Button clickedTimeButton;
	private static Button applyButton;
	private static Button startTimeButton1, endTimeButton1, startTimeButton2, 
			endTimeButton2, startTimeButton3, endTimeButton3, startTimeButton4,
			endTimeButton4, startTimeButton5, endTimeButton5, startTimeButton6,
			endTimeButton6, startTimeButton7, endTimeButton7, startTimeButton8,
			endTimeButton8, startTimeButton9, endTimeButton9, startTimeButton10, endTimeButton10;
	private static Button startTimeButton11, endTimeButton11, startTimeButton12, 
			endTimeButton12, startTimeButton13, endTimeButton13, startTimeButton14,
			endTimeButton14, startTimeButton15, endTimeButton15, startTimeButton16,
			endTimeButton16, startTimeButton17, endTimeButton17, startTimeButton18,
			endTimeButton18, startTimeButton19, endTimeButton19, startTimeButton20, endTimeButton20;
	/**
	 * Indexed [hour][0] for the start button and [hour][1] for the end button. Row 0 stays null so
	 * that hour numbers 1 to 20 index it directly.
	 */
	private static Button [][] timeButtons;
	private static TextView hourLabel1, hourLabel2, hourLabel3, hourLabel4, hourLabel5, hourLabel6,
			hourLabel7, hourLabel8, hourLabel9, hourLabel10, hourLabel11, hourLabel12, hourLabel13,
			hourLabel14, hourLabel15, hourLabel16, hourLabel17, hourLabel18, hourLabel19, hourLabel20;
	/**
	 * Same 1-based layout as timeButtons with a single column; row 0 is null.
	 */
	private static TextView [][] hourLabels;
	private static LinearLayout rowLayout1, rowLayout2, rowLayout3, 
			rowLayout4, rowLayout5, rowLayout6, rowLayout7, rowLayout8,
			rowLayout9, rowLayout10, rowLayout11, rowLayout12, rowLayout13, 
			rowLayout14, rowLayout15, rowLayout16, rowLayout17, rowLayout18,
			rowLayout19, rowLayout20;
	private static LinearLayout [][] rowLayouts;
	/**
	 * Number of visible hours, read from preferences in onCreate. It must stay between 0 and 20
	 * because the arrays have no row past 20.
	 */
	private static Integer numHours = 0;
	private static ScrollView scrollView;

	// listener to respond to TimePickerDialog's "Set" button
	TimePickerDialog.OnTimeSetListener timeSetListener = new EditUrenTimeSetListener(
			this);

	/**
	 * Applies the language code stored under HW_PREF_LANGUAGE to the JVM default locale and to the
	 * given context's resources; an empty stored value leaves the current locale untouched.
	 * Preferences are read through the application context, while the configuration is taken from
	 * and written back to the passed context.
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

	// Asks whether the lesson hour times should be applied to the timetable
	static void showApplyDialog(EditUren activity) {
		// The same listener handles both Yes and No, so it has to tell them apart by the button it
		// receives.
		EditUrenConfirmDialogListener dialogListener = new EditUrenConfirmDialogListener(activity);
		new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.applytotimetable))
				.setPositiveButton(activity.getString(R.string.ja), dialogListener)
				.setNegativeButton(activity.getString(R.string.nee), dialogListener).show();
	}

	// Copies the begin and end time of each lesson hour to every timetable entry of that hour
	static void applyToTimetable(EditUren activity) {
		LessonCursor entries = activity.database.getLessonsForTimetable();
		// The loop reads without moving to the first row, so it relies on the cursor already being
		// positioned there; an empty cursor must report isAfterLast for the loop to be skipped.
		while (!entries.isAfterLast()) {
			// Looks up the stored times for this entry's lesson hour; for example, an entry in
			// period 3 takes the begin and end time of lesuur 3.
			CustomCursor lesuur = activity.database.getLesuur(entries.getPeriod());
			// When no lesuur row exists for the period, the entry is left unchanged.
			if (lesuur.getCount() > 0) {
				int beginTime = lesuur.getStartTime();
				int endTime = lesuur.getEndTime();
				// Every argument other than the two times and the literal 0L is passed back
				// exactly as read, so the entry keeps its id, day, period, subject, room and
				// contact details.
				activity.database.updateRoosterles(entries.getId(), entries.getDayOfWeek(),
						entries.getPeriod(), beginTime, endTime, entries.getSubjectId(),
						entries.getRoom(), 0L, entries.getTeacher(), entries.getEmail(),
						entries.getPhone());
			}
			// Closed on every pass, including when it is empty, so no cursor stays open per entry.
			lesuur.close();
			entries.moveToNext();
		}
		entries.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the saved language on top of the newly delivered configuration.
		setAppLanguage(activityContext);
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Runs before super.onCreate and setContentView, so whatever it sets is in place before
		// the layout is inflated.
		TimeUtils.applyTheme(EditUren.this);		
		super.onCreate(icicle);
		setContentView(R.layout.edituren);
		// Assigned before setAppLanguage, which is passed this static reference.
		activityContext = this;
		// Reset application language
		setAppLanguage(activityContext);
		setTitle(getString(R.string.urenwijzigen));

		database = new HuiswerkDatabase(this);
		//Only display keyboard on use
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		applyButton = (Button) findViewById(R.id.btnApply);
		applyButton.setOnClickListener(applyClickListener);
		scrollView = (ScrollView) findViewById(R.id.svUren);
		
		//Grab all time buttons
		startTimeButton1 = (Button) findViewById(R.id.btnBeginTijd1);
		endTimeButton1 = (Button) findViewById(R.id.btnEindTijd1);
		startTimeButton2 = (Button) findViewById(R.id.btnBeginTijd2);
		endTimeButton2 = (Button) findViewById(R.id.btnEindTijd2);
		startTimeButton3 = (Button) findViewById(R.id.btnBeginTijd3);
		endTimeButton3 = (Button) findViewById(R.id.btnEindTijd3);
		startTimeButton4 = (Button) findViewById(R.id.btnBeginTijd4);
		endTimeButton4 = (Button) findViewById(R.id.btnEindTijd4);
		startTimeButton5 = (Button) findViewById(R.id.btnBeginTijd5);
		endTimeButton5 = (Button) findViewById(R.id.btnEindTijd5);
		startTimeButton6 = (Button) findViewById(R.id.btnBeginTijd6);
		endTimeButton6 = (Button) findViewById(R.id.btnEindTijd6);
		startTimeButton7 = (Button) findViewById(R.id.btnBeginTijd7);
		endTimeButton7 = (Button) findViewById(R.id.btnEindTijd7);
		startTimeButton8 = (Button) findViewById(R.id.btnBeginTijd8);
		endTimeButton8 = (Button) findViewById(R.id.btnEindTijd8);
		startTimeButton9 = (Button) findViewById(R.id.btnBeginTijd9);
		endTimeButton9 = (Button) findViewById(R.id.btnEindTijd9);
		startTimeButton10 = (Button) findViewById(R.id.btnBeginTijd10);
		endTimeButton10 = (Button) findViewById(R.id.btnEindTijd10);
		//Grab all time buttons
		startTimeButton11 = (Button) findViewById(R.id.btnBeginTijd11);
		endTimeButton11 = (Button) findViewById(R.id.btnEindTijd11);
		startTimeButton12 = (Button) findViewById(R.id.btnBeginTijd12);
		endTimeButton12 = (Button) findViewById(R.id.btnEindTijd12);
		startTimeButton13 = (Button) findViewById(R.id.btnBeginTijd13);
		endTimeButton13 = (Button) findViewById(R.id.btnEindTijd13);
		startTimeButton14 = (Button) findViewById(R.id.btnBeginTijd14);
		endTimeButton14 = (Button) findViewById(R.id.btnEindTijd14);
		startTimeButton15 = (Button) findViewById(R.id.btnBeginTijd15);
		endTimeButton15 = (Button) findViewById(R.id.btnEindTijd15);
		startTimeButton16 = (Button) findViewById(R.id.btnBeginTijd16);
		endTimeButton16 = (Button) findViewById(R.id.btnEindTijd16);
		startTimeButton17 = (Button) findViewById(R.id.btnBeginTijd17);
		endTimeButton17 = (Button) findViewById(R.id.btnEindTijd17);
		startTimeButton18 = (Button) findViewById(R.id.btnBeginTijd18);
		endTimeButton18 = (Button) findViewById(R.id.btnEindTijd18);
		startTimeButton19 = (Button) findViewById(R.id.btnBeginTijd19);
		endTimeButton19 = (Button) findViewById(R.id.btnEindTijd19);
		startTimeButton20 = (Button) findViewById(R.id.btnBeginTijd20);
		endTimeButton20 = (Button) findViewById(R.id.btnEindTijd20);

		// Creates a Button[21][2]; index 0 is left unused so that rows line up with hour numbers.
		timeButtons = (Button[][]) Array.newInstance(Button.class,21, 2);
		timeButtons[1][0] = startTimeButton1;
		timeButtons[1][1] = endTimeButton1;
		timeButtons[2][0] = startTimeButton2;
		timeButtons[2][1] = endTimeButton2;
		timeButtons[3][0] = startTimeButton3;
		timeButtons[3][1] = endTimeButton3;
		timeButtons[4][0] = startTimeButton4;
		timeButtons[4][1] = endTimeButton4;
		timeButtons[5][0] = startTimeButton5;
		timeButtons[5][1] = endTimeButton5;
		timeButtons[6][0] = startTimeButton6;
		timeButtons[6][1] = endTimeButton6;
		timeButtons[7][0] = startTimeButton7;
		timeButtons[7][1] = endTimeButton7;
		timeButtons[8][0] = startTimeButton8;
		timeButtons[8][1] = endTimeButton8;
		timeButtons[9][0] = startTimeButton9;
		timeButtons[9][1] = endTimeButton9;
		timeButtons[10][0] = startTimeButton10;
		timeButtons[10][1] = endTimeButton10;
		timeButtons[11][0] = startTimeButton11;
		timeButtons[11][1] = endTimeButton11;
		timeButtons[12][0] = startTimeButton12;
		timeButtons[12][1] = endTimeButton12;
		timeButtons[13][0] = startTimeButton13;
		timeButtons[13][1] = endTimeButton13;
		timeButtons[14][0] = startTimeButton14;
		timeButtons[14][1] = endTimeButton14;
		timeButtons[15][0] = startTimeButton15;
		timeButtons[15][1] = endTimeButton15;
		timeButtons[16][0] = startTimeButton16;
		timeButtons[16][1] = endTimeButton16;
		timeButtons[17][0] = startTimeButton17;
		timeButtons[17][1] = endTimeButton17;
		timeButtons[18][0] = startTimeButton18;
		timeButtons[18][1] = endTimeButton18;
		timeButtons[19][0] = startTimeButton19;
		timeButtons[19][1] = endTimeButton19;
		timeButtons[20][0] = startTimeButton20;
		timeButtons[20][1] = endTimeButton20;
		
		rowLayout1 = (LinearLayout) findViewById(R.id.ll1);
		rowLayout2 = (LinearLayout) findViewById(R.id.ll2);
		rowLayout3 = (LinearLayout) findViewById(R.id.ll3);
		rowLayout4 = (LinearLayout) findViewById(R.id.ll4);
		rowLayout5 = (LinearLayout) findViewById(R.id.ll5);
		rowLayout6 = (LinearLayout) findViewById(R.id.ll6);
		rowLayout7 = (LinearLayout) findViewById(R.id.ll7);
		rowLayout8 = (LinearLayout) findViewById(R.id.ll8);
		rowLayout9 = (LinearLayout) findViewById(R.id.ll9);
		rowLayout10 = (LinearLayout) findViewById(R.id.ll10);
		//Grab all rowlayouts
		rowLayout11 = (LinearLayout) findViewById(R.id.ll11);
		rowLayout12 = (LinearLayout) findViewById(R.id.ll12);
		rowLayout13 = (LinearLayout) findViewById(R.id.ll13);
		rowLayout14 = (LinearLayout) findViewById(R.id.ll14);
		rowLayout15 = (LinearLayout) findViewById(R.id.ll15);
		rowLayout16 = (LinearLayout) findViewById(R.id.ll16);
		rowLayout17 = (LinearLayout) findViewById(R.id.ll17);
		rowLayout18 = (LinearLayout) findViewById(R.id.ll18);
		rowLayout19 = (LinearLayout) findViewById(R.id.ll19);
		rowLayout20 = (LinearLayout) findViewById(R.id.ll20);

		// Layouts, labels and buttons share the same hour index, so row i of each array belongs to
		// the same lesson hour.
		rowLayouts = (LinearLayout[][]) Array.newInstance(LinearLayout.class,21, 1);
		rowLayouts[1][0] = rowLayout1;
		rowLayouts[2][0] = rowLayout2;
		rowLayouts[3][0] = rowLayout3;
		rowLayouts[4][0] = rowLayout4;
		rowLayouts[5][0] = rowLayout5;
		rowLayouts[6][0] = rowLayout6;
		rowLayouts[7][0] = rowLayout7;
		rowLayouts[8][0] = rowLayout8;
		rowLayouts[9][0] = rowLayout9;
		rowLayouts[10][0] = rowLayout10;
		rowLayouts[11][0] = rowLayout11;
		rowLayouts[12][0] = rowLayout12;
		rowLayouts[13][0] = rowLayout13;
		rowLayouts[14][0] = rowLayout14;
		rowLayouts[15][0] = rowLayout15;
		rowLayouts[16][0] = rowLayout16;
		rowLayouts[17][0] = rowLayout17;
		rowLayouts[18][0] = rowLayout18;
		rowLayouts[19][0] = rowLayout19;
		rowLayouts[20][0] = rowLayout20;

		hourLabel1 = (TextView) findViewById(R.id.tv1);
		hourLabel2 = (TextView) findViewById(R.id.tv2);
		hourLabel3 = (TextView) findViewById(R.id.tv3);
		hourLabel4 = (TextView) findViewById(R.id.tv4);
		hourLabel5 = (TextView) findViewById(R.id.tv5);
		hourLabel6 = (TextView) findViewById(R.id.tv6);
		hourLabel7 = (TextView) findViewById(R.id.tv7);
		hourLabel8 = (TextView) findViewById(R.id.tv8);
		hourLabel9 = (TextView) findViewById(R.id.tv9);
		hourLabel10 = (TextView) findViewById(R.id.tv10);
		//Grab all labels
		hourLabel11 = (TextView) findViewById(R.id.tv11);
		hourLabel12 = (TextView) findViewById(R.id.tv12);
		hourLabel13 = (TextView) findViewById(R.id.tv13);
		hourLabel14 = (TextView) findViewById(R.id.tv14);
		hourLabel15 = (TextView) findViewById(R.id.tv15);
		hourLabel16 = (TextView) findViewById(R.id.tv16);
		hourLabel17 = (TextView) findViewById(R.id.tv17);
		hourLabel18 = (TextView) findViewById(R.id.tv18);
		hourLabel19 = (TextView) findViewById(R.id.tv19);
		hourLabel20 = (TextView) findViewById(R.id.tv20);

		hourLabels = (TextView[][]) Array.newInstance(TextView.class,21, 1);
		hourLabels[1][0] = hourLabel1;
		hourLabels[2][0] = hourLabel2;
		hourLabels[3][0] = hourLabel3;
		hourLabels[4][0] = hourLabel4;
		hourLabels[5][0] = hourLabel5;
		hourLabels[6][0] = hourLabel6;
		hourLabels[7][0] = hourLabel7;
		hourLabels[8][0] = hourLabel8;
		hourLabels[9][0] = hourLabel9;
		hourLabels[10][0] = hourLabel10;
		hourLabels[11][0] = hourLabel11;
		hourLabels[12][0] = hourLabel12;
		hourLabels[13][0] = hourLabel13;
		hourLabels[14][0] = hourLabel14;
		hourLabels[15][0] = hourLabel15;
		hourLabels[16][0] = hourLabel16;
		hourLabels[17][0] = hourLabel17;
		hourLabels[18][0] = hourLabel18;
		hourLabels[19][0] = hourLabel19;
		hourLabels[20][0] = hourLabel20;

		// Get preferences
		SharedPreferences thePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 10 hours when unset; a stored value above 20 would index past the end of the
		// arrays.
		numHours = thePrefs.getInt("HW_PREF_NUMHOURS", 10);
		int i = 1;
		// Fills and shows rows 1 to numHours. If numHours is 0 or less, this loop is skipped and
		// the next one hides all twenty rows.
		while (i <= numHours) {
			// Each hour gets its own cursor, which is closed at the end of its pass.
			CustomCursor c = database.getLesuur(i);
			timeButtons[i][0].setText(TimeUtils.formatHhmm(c.getStartTime()));
			timeButtons[i][1].setText(TimeUtils.formatHhmm(c.getEndTime()));
			timeButtons[i][0].setOnClickListener(timeButtonClickListener);
			timeButtons[i][1].setOnClickListener(timeButtonClickListener);
			// Replaces the layout ids with numbers that encode both the hour and the side, so a
			// single listener can tell them apart by view id alone: hour 3 gets 3 for its start
			// button and 103 for its end button. After this, findViewById with the layout ids no
			// longer finds these buttons.
			timeButtons[i][0].setId(i);
			timeButtons[i][1].setId(i + 100);

			rowLayouts[i][0].setVisibility(View.VISIBLE);
			hourLabels[i][0].setText(TimeUtils.formatLessonNumber(i, false));
			c.close();
			i++;
		}
		// Continues from the first unused hour and hides the remaining rows with GONE so they take
		// no space; for example, with numHours 10, rows 11 to 20 are hidden.
		while (i <= 20) {
			rowLayouts[i][0].setVisibility(View.GONE);
			i++;
		}
	}
	
	@Override
	public void onDestroy() {
		// Closes the database opened in onCreate before the activity is torn down.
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
		// The default only applies when HW_PREF_USE_BACKGROUND is true.
		int backGround = thePrefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
		if (useBackGround) {
			scrollView.setBackgroundColor(backGround);
		} else {
			// Transparent lets the themed window background show through.
			scrollView.setBackgroundColor(Color.TRANSPARENT);
		}
		super.onResume();
	}
}
