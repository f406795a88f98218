/*
 * Shows a rotating lesson timetable as a grid of day columns by 20 period rows, lets the user page
 * through its weeks, and lets them copy, paste or delete single lessons. onCreate reads the
 * timetable id from the intent, the timetable type and rotation length from the database, and the
 * hour and day counts from preferences, then sizes the grid. onResume and every edit call
 * refreshView, which rebuilds every cell from the database for currentWeek. Week changes come from
 * the arrow buttons or a horizontal swipe and go through nextWeek and previousWeek, while the copy
 * clipboard lives in static fields shared by every instance.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Locale;

public class EditRoosterWeek extends Activity implements View.OnTouchListener
{
    /* loaded preferences */
    static Context activityContext;

    private static int unusedIntMarker = 0;
    /**
     * Lessons per day from preferences, default 10; the grid itself always reserves 20 period rows
     * regardless of this value.
     */
    static int numHours = 10;
    // view modes 1, 3, 4 and 5 span 2, 3, 4 and 10 weeks; mode 2 numbers its days instead of using weekdays
    static int viewMode = 0;
    /**
     * Length of the rotation in days, read from the timetable record; it sets the column count
     * only in view mode 2, where columns are numbered day 1 up to this value.
     */
    private static int weekColumns = 8;
    /**
     * Days per week from preferences, default 5; it sets the column count in every mode other than
     * 2.
     */
    private static int numDays = 5;
    /**
     * Calendar weekday of the first column; forced to Sunday in mode 2 so the columns count 1, 2,
     * 3 as plain day numbers.
     */
    private static int firstDayOfWeek = Calendar.MONDAY;

    /* screen elements */
    private static RelativeLayout mainLayout;
    private RelativeLayout headerLayout;
    private TextView weekLabel;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private GridView gridView;

    /**
     * One-based week shown. Being static, it survives the activity being recreated; a fresh start
     * begins at week 1. nextWeek caps it per view mode and previousWeek keeps it at 1 or more.
     */
    static int currentWeek = 1;
    /**
     * Number of grid columns and the first dimension of cells; set in onCreate before either is
     * created.
     */
    static int columnCount = 0;
    private HuiswerkDatabase database;
    /**
     * Indexed [column][period - 1] with 20 periods per column; refreshView replaces every entry on
     * each call.
     */
    LessonCell[][] cells;
    private LessonCursor cursor = null;

	/**
	 * Static clipboard, shared by every instance of this screen. A subject id of 0 means empty, and
	 * paste is offered only when it is above 0.
	 */
	private static long copiedSubjectId = 0;
	private static long copiedLessonHour = 0;
	private static long copiedStartTime = 0;
	private static long copiedEndTime = 0;
	private static String copiedLabel = "";
	private static String copiedRoom = "";
	private static String copiedTeacher = "";
	private static String copiedEmail = "";
	private static String copiedPhone = "";

    /**
     * Timetable being edited, taken from the _roosterid extra on a fresh start; being static, it
     * survives recreation and keeps its earlier value, initially -1, when the intent has no
     * extras.
     */
    static int roosterId = -1;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
     */
    private float touchStartX;

    public EditRoosterWeek()
    {
        new ActivityHelper(this);
    }
    
    /**
     * Switches this context's resources to the language stored under HW_PREF_LANGUAGE, and an
     * empty value leaves the system locale in place. It also changes the JVM default locale, which
     * String.format in the week label then uses.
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
    
    private final View.OnClickListener forwardListener =
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				nextWeek();
			}
        };

    private final View.OnClickListener backListener =
        new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				previousWeek();
			}
        };

    /**
     * Advances one week and slides the grid in from the right. Modes 0 and 2 never advance; modes
     * 1, 3, 4 and 5 stop at weeks 2, 3, 4 and 10, matching the arrow visibility refreshView sets.
     */
    public final void nextWeek()
    {
        if (viewMode == 1 && currentWeek == 2)
            return;
        if (viewMode == 3 && currentWeek == 3)
            return;
        if (viewMode == 4 && currentWeek == 4)
            return;
        if (viewMode == 5 && currentWeek == 10)
            return;
        if (viewMode == 2)
            return;
        if (viewMode == 0)
            return;
        // The week must change before refreshView, since the cell query offsets each day number by
        // currentWeek.
        currentWeek++;
        refreshView();
        Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        gridView.startAnimation(slideAnimation);
    }

    /**
     * Steps back one week with the opposite slide; at week 1 nothing happens, so the week never
     * drops below 1.
     */
    public final void previousWeek()
    {
        if (currentWeek > 1)
        {
            currentWeek--;
            refreshView();
            Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
            gridView.startAnimation(slideAnimation);
        }
    }

    /**
     * Applies the stored language again after the system hands over a new configuration.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig)
	{
    	super.onConfigurationChanged(newConfig);
    	applyLanguage(activityContext);
	}

    /**
     * Order matters: the theme goes on before super.onCreate and setContentView, and viewMode,
     * weekColumns and numDays must be known before columnCount sizes both cells and the grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		TimeUtils.applyTheme(EditRoosterWeek.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editroosterweek);
        activityContext = this;
        applyLanguage(activityContext);
        database = new HuiswerkDatabase(this);
        setTitle(getString(R.string.roosterwijzigen));
        // Only a fresh start resets the week and reads the timetable id; after recreation the
        // static currentWeek and roosterId carry over.
        if (savedInstanceState == null)
        {
            currentWeek = 1;
	        // retrieve extras from intent
	        Bundle extras = getIntent().getExtras(); 
	        if (extras != null)
	            roosterId = extras.getInt("_roosterid");
        }

        mainLayout = (RelativeLayout) findViewById(R.id.roosterweekmain);

        // use preferences
    	RoosterCursor cr = database.getRoosternaam(roosterId);
        // If the timetable row is missing, viewMode and weekColumns keep whatever static values
        // they had, initially 0 and 8.
        if (cr.getCount() > 0)
        {
    		viewMode = cr.getTimetableType();
    		weekColumns = cr.getRotationDays();
        }
        cr.close();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        numHours = prefs.getInt("HW_PREF_NUMHOURS", 10);
        numDays  = prefs.getInt("HW_PREF_NUMDAYS", 5);
		if (viewMode == 2)
			firstDayOfWeek = Calendar.SUNDAY;
		else
			firstDayOfWeek = prefs.getInt("HW_PREF_FSDOW", Calendar.MONDAY);

        // Example: a mode 2 timetable with 10 rotation days gets 10 columns, while any other mode
        // with the default 5 days gets 5.
        if (viewMode == 2)
        	columnCount = weekColumns;
        else
        	columnCount = numDays;
        
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeader);
        weekLabel = (TextView) findViewById(R.id.roosterdatum);

        forwardButton = (ImageButton) findViewById(R.id.lblVooruit);
        backButton = (ImageButton) findViewById(R.id.lblAchteruit);
        forwardButton.setOnClickListener(forwardListener);
        backButton.setOnClickListener(backListener);

        // Creates a columnCount by 20 array; 20 is the fixed period capacity, so stored periods
        // must lie between 1 and 20 to fit refreshView's hour - 1 index.
        int [] dimensions = new int[2];
        dimensions[0] = columnCount;
        dimensions[1] = 20;
        cells = (LessonCell[][]) Array.newInstance(LessonCell.class, dimensions);
        
        gridView = (GridView) findViewById(R.id.rGrid);
        gridView.setNumColumns(columnCount);
        // The touch listener only watches for swipes and returns false, so item clicks and the
        // long press that opens the context menu still reach the grid.
        gridView.setOnTouchListener(this);
        gridView.setOnItemClickListener(new LessonClickListener(this));
        registerForContextMenu(gridView);
        Toast toast = Toast.makeText(this, getString(R.string.toast_copypaste), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

	/**
	 * Builds up to three entries for the pressed cell, each carrying the cell position as its item
	 * id and its action as its order: 0 copy, 1 paste, 2 delete, which onContextItemSelected reads
	 * back. Copy and delete appear only on a cell holding a lesson (showTimes), and paste only
	 * when the clipboard holds a subject, so an empty cell with an empty clipboard gets no
	 * entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuInfo;
        LessonCell cell = (LessonCell) ((TimetableAdapter)gridView.getAdapter()).getItem(mi.position);

        if (cell != null)
        {
            if (cell.showTimes)
            {	// if there's a subject, add COPY to the context menu
            	String copyLabel = getString(R.string.kopieren) + " " + cell.subject;
            	menu.add(0, mi.position, 0, copyLabel);
            }
        	if (copiedSubjectId > 0)
        	{	// if there's a subject in the clipboard, add PASTE to the context menu
        		String pasteLabel = getString(R.string.plakken) + " " + copiedLabel;
        		menu.add(0, mi.position, 1, pasteLabel);
        	}
            if (cell.showTimes)
            {	// if there's a subject, add DELETE to the context menu
            	String delLabel = getString(R.string.verwijderen) + " " + cell.subject;
            	menu.add(0, mi.position, 2, delLabel);
            }
        }
    }
	
    /**
     * Dispatches on the order set in onCreateContextMenu and returns false for any other order so
     * the system can handle it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
    	
		if (menuItem.getOrder() == 0)
    	{	// COPY the subject from the selected to the clipboard
            LessonCell cell = (LessonCell) ((TimetableAdapter)gridView.getAdapter()).getItem(mi.position);
            if (cell != null && cell.showTimes)
            {
            	// Copy reloads the lesson by row id because the clipboard also takes the period,
            	// teacher, e-mail and phone, which refreshView doesn't fill into the cell.
            	LessonCursor Lcr = database.getLessonByRowId(cell.rowId);
                // A missing row leaves the previous clipboard contents unchanged.
                if (Lcr.getCount() > 0)
                {
            		copiedSubjectId = Lcr.getSubjectId();
            		copiedLessonHour = Lcr.getPeriod();
            		copiedStartTime = Lcr.getStartTime();
            		copiedEndTime = Lcr.getEndTime();
            		copiedRoom = Lcr.getRoom();
            		copiedTeacher = Lcr.getTeacher();
            		copiedEmail = Lcr.getEmail();
            		copiedPhone = Lcr.getPhone();
            		copiedLabel = Lcr.getSubjectName();
                }
                Lcr.close();
            }
    	}
    	else if (menuItem.getOrder() == 1)
    	{	// PASTE the subject from the clipboard to the selected
            LessonCell cell = (LessonCell) ((TimetableAdapter)gridView.getAdapter()).getItem(mi.position);
            if (cell != null && copiedSubjectId > 0)
            {
        		// The day is cell.day plus 7 for each earlier week: cell.day 3 in week 3 gives 3 +
        		// 2 × 7 = 17, the same numbering refreshView queries with.
        		long pasteDay = cell.day + (currentWeek - 1) * 7;
        		long pasteUur = cell.lessonHour;
        		long pasteDate = 0;
        		long begintime = 0;
        		long endtime = 0;
        		
            	// An existing lesson in that slot is overwritten but keeps its own start and end
            	// times; otherwise a new row is inserted.
            	LessonCursor Lcr = database.getLessonForWeekdayAndPeriod(roosterId, pasteDay, pasteUur);
                if (Lcr.getCount() > 0)
                {
                	// found a subject: update the data with the data from the clipboard
                	database.updateRoosterles(Lcr.getId(), pasteDay, pasteUur,
                							  Lcr.getStartTime(), Lcr.getEndTime(),
                							  copiedSubjectId, copiedRoom, pasteDate,
                							  copiedTeacher, copiedEmail, copiedPhone);
                }
                else
                {
                	// no subject at the moment: insert the information and use start/endtime from period
                	CustomCursor c2 = database.getLesuur(pasteUur);
            		begintime = c2.getStartTime();
            		endtime = c2.getEndTime();
            		c2.close();
                	// Times default to the period's standard hours from getLesuur; when the copied
                	// lesson came from the same period, its own times are taken, so a lesson with
                	// adjusted hours keeps them.
                	if (copiedLessonHour == cell.lessonHour)
                	{	// if same period, use times from clipboard, unless they were standard hours
                		begintime = (copiedStartTime != begintime) ? copiedStartTime : begintime;
                		endtime = (copiedEndTime  != endtime) ? copiedEndTime : endtime;
                	}
                	database.insertRoosterles(roosterId, pasteDay, pasteUur,
                							  begintime, endtime, copiedSubjectId,
											  copiedRoom, 0, copiedTeacher,
											  copiedEmail, copiedPhone);
                }
                Lcr.close();
                // The grid is rebuilt and the other screens are told to refresh, since the
                // timetable they read has changed.
                refreshView();
		        HuisWerkMain.broadcastRefresh(HuisWerkMain.appContext);
		        HuisWerkMain.broadcastPrefsRefresh(activityContext);
            }
    	}
    	else if (menuItem.getOrder() == 2)
    	{	// DELETE the selected subject
            LessonCell cell = (LessonCell) ((TimetableAdapter)gridView.getAdapter()).getItem(mi.position);
            if (cell != null)
            {
                if (cell.showTimes)
                {
                	// first copy the subject to remember it
                	LessonCursor Lcr = database.getLessonByRowId(cell.rowId);
                    if (Lcr.getCount() > 0)
                    {
                		copiedSubjectId = Lcr.getSubjectId();
                		copiedLessonHour = Lcr.getPeriod();
                		copiedStartTime = Lcr.getStartTime();
                		copiedEndTime = Lcr.getEndTime();
                		copiedRoom = Lcr.getRoom();
                		copiedTeacher = Lcr.getTeacher();
                		copiedEmail = Lcr.getEmail();
                		copiedPhone = Lcr.getPhone();
                		copiedLabel = Lcr.getSubjectName();
                    }
                    Lcr.close();
                    
                    // Because the clipboard was filled first, pasting into the same cell brings
                    // back the subject, room, contact fields and, being the same period, the
                    // original times.
                    database.deleteRoosterles(cell.rowId);
                    refreshView();
                }
		        // These broadcasts go out whenever a cell was pressed, even one without a lesson.
		        HuisWerkMain.broadcastRefresh(HuisWerkMain.appContext);
		        HuisWerkMain.broadcastPrefsRefresh(activityContext);
            }
    	}
    	else
    	{
    		return false;
    	}
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Closes the database opened in onCreate; each cursor is closed where it is used.
        database.close();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Applies the optional background colour from preferences, black when enabled without a stored
     * colour, then rebuilds the grid so changes made on other screens show on return.
     */
    @Override
    public void onResume()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean useBackground = prefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int background = prefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
        if (useBackground)
        	mainLayout.setBackgroundColor(background);
        else
        	mainLayout.setBackgroundColor(Color.TRANSPARENT);
        refreshView();
        super.onResume();
    }

    /**
     * Rebuilds the header and all cells for currentWeek. The header and week label show only in
     * the multi-week modes 1, 3, 4 and 5, with the arrow at each end of the range hidden. Each
     * column is then reset to 20 empty black slots, filled from the lessons for its day, and
     * coloured from each subject's record, and the grid gets a new adapter.
     */
    private void refreshView()
    {
        headerLayout.setVisibility(View.GONE);

        if (viewMode == 1  ||
            viewMode == 3 ||
            viewMode == 4 ||
            viewMode == 5)
        {
	        String weekText = getString(R.string.week) + String.format(" %d", currentWeek);
	        weekLabel.setText(weekText);
	        weekLabel.setVisibility(View.VISIBLE);
        }
        else
        	weekLabel.setVisibility(View.GONE);

        if (viewMode == 1)
        {
            headerLayout.setVisibility(View.VISIBLE);
            if (currentWeek == 1)
            {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }
            if (currentWeek == 2)
            {
                forwardButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

        if (viewMode == 3)
        {
            headerLayout.setVisibility(View.VISIBLE);
            if (currentWeek == 1)
           {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }
            if (currentWeek == 2)
           {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
            if (currentWeek == 3)
            {
                forwardButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

        if (viewMode == 4)
        {
            headerLayout.setVisibility(View.VISIBLE);
            if (currentWeek == 1)
            {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }
            if (currentWeek > 1  &&  currentWeek < 4)
            {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
            if (currentWeek == 4)
            {
                forwardButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

        if (viewMode == 5)
        {
            headerLayout.setVisibility(View.VISIBLE);
            if (currentWeek == 1)
            {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }
            if (currentWeek > 1  &&  currentWeek < 10)
            {
                forwardButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
            if (currentWeek == 10)
            {
                forwardButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

        // Mode 2 columns start at Sunday (1) and simply count up, giving day numbers 1 to
        // columnCount; other modes start at the preferred weekday and wrap Saturday to Sunday, so
        // Thursday (5) with 5 days gives 5, 6, 7, 1, 2.
        int columnDay = firstDayOfWeek;
        if (viewMode == 2)
        	columnDay = Calendar.SUNDAY;
        
        for (int col = 0; col < columnCount; col++)
        {	// for all days/columns
        	// first insert empty slots for all days/periods
            for (int uur = 0; uur < 20; uur++)
                cells[col][uur] = new LessonCell(this, false, columnDay, uur + 1, 0, 0, "", "", 0, Color.BLACK, 0);

            // The query day is the weekday plus 7 per earlier week, so Monday (2) in week 2 asks
            // for day 9.
            cursor = database.getLessonsForWeekday(roosterId, (currentWeek - 1) * 7 + columnDay);
            while (!cursor.isAfterLast())
            {	// now update all slots with data of actual subjects
                int hour = cursor.getPeriod();
                // Period p lands in row p - 1.
                cells[col][hour - 1].showTimes = true;
                cells[col][hour - 1].color = Color.WHITE;
                cells[col][hour - 1].lessonHour = hour;
                cells[col][hour - 1].beginTime = cursor.getStartTime();
                cells[col][hour - 1].endTime = cursor.getEndTime();
                cells[col][hour - 1].subject = cursor.getSubjectName();
                // The colour lookup below uses subjectId. It stays 0 in
                // empty cells.
                cells[col][hour - 1].subjectId = (int)cursor.getSubjectId();
                cells[col][hour - 1].room = cursor.getRoom();
                cells[col][hour - 1].rowId = cursor.getId();
                cursor.moveToNext();
            }
            cursor.close();
            
            // for all lessons, opdate the color with data from the subject
            for (int uur = 0; uur < 20; uur++)
            {
                // A subject whose record is missing keeps the white set above, and slots without a
                // subject stay black with no lookup.
                if (cells[col][uur].subjectId > 0)
                {
                    SubjectCursor2 Sub = database.getVakinfo(cells[col][uur].subjectId);
                    if (Sub.getCount() > 0)
                        cells[col][uur].color = Sub.getColor();
                    Sub.close();
                }
            }

			if (viewMode != 2  &&  columnDay == Calendar.SATURDAY)
				columnDay = Calendar.SUNDAY;
			else
				columnDay++;
        }
        TimetableAdapter adapter = new TimetableAdapter(this);
        gridView.setAdapter(adapter);
    }

	/**
	 * Treats a horizontal move of more than 100 pixels between press and release as a swipe:
	 * rightward goes back a week, leftward forward. Vertical distance is ignored, and returning
	 * false lets the grid handle scrolling and clicks as usual.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent m)
    {
        float deltaX;
        
        switch (m.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartX = m.getX();
            break;
            case MotionEvent.ACTION_UP:
                float touchEndX = m.getX();
                deltaX = touchEndX - touchStartX;
                if (touchStartX < touchEndX)
                {
                    if (deltaX > 100.0F)
                        previousWeek();
                }
                else
                {
                    if (touchStartX > touchEndX)
                    {
                        deltaX = touchStartX - touchEndX;
                        if (deltaX > 100.0F)
                            nextWeek();
                    }
                }
            break;
        }
        return false;
    }
}
