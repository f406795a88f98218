package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the timetable of a week.
 */
public class RoosterWeek extends Activity implements OnTouchListener
{
    // Database connection.
    private HuiswerkDatabase database;

    // View/Adapter for week table.
    private static LinearLayout mainLayout = null;
    static LinearLayout weekLayout = null;
    private static ScrollView scrollView = null;
    private LessonCursor lessonCursor = null;
    private LessonCursor changeCursor = null;
    private ExamCursor detailCursor;

    // The current date displayed for the rooster.
    Calendar currentDate;
    // Button showing the week title.
    private Button dateButton;
    private ImageButton forwardButton;
    private ImageButton backButton;
    private float touchStartX = 0;

    // Parent activity (HuisWerkMain).
    public static Context parentActivity = null;

    // Number of hours and days to display.
    private static int numHours = 10;
    private static int numDays = 7;
    private static int minDuration = 0;

    // Some integer dates and times for current date and time.
    private static int currentDateKey = 0;
    private static int currentTimeKey = 0;
    private static int firstStartTime = 0;
    private static int lastEndTime = 0;
    private static int rowCursorTime = 0;
    private static float minLessonHeight = 55;

    // Structure for storing data about which cells contain lessons.
    RoosterWeekItem[][] lessonCells;

    private boolean proportional = false;

    public Context context = null;

    /**
     * Listener for put/change homework for lesson.
     */
    private final OnClickListener cellClickListener =
        new RoosterWeekDetailClickListener(this);

    /**
     * Listener for change date.
     */
    private final OnClickListener dateClickListener =
        new RoosterWeekTodayClickListener(this);

    /**
     * Listener for step to next week.
     */
    private final OnClickListener forwardClickListener =
        new RoosterWeekFirstActionListener(this);

    /**
     * Listener for step to previous week.
     */
    private final OnClickListener backClickListener =
        new RoosterWeekSecondActionListener(this);

    /**
     * Create a single gap cell view.
     * 
     * @param startTime The time that the entry should indicate it starts.
     * @param endTime The time that the entry should indicate it ends.
     */
    private View createGapView(int startTime, int endTime)
    {
        RelativeLayout cellLayout;

        final View v =
            ((LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.roosterweekcelleeg, null);

        cellLayout = (RelativeLayout)v.findViewById(R.id.rlcel);
        if(cellLayout != null)
        {
            // HHMM values are turned into minutes since midnight before subtracting. For example,
            // 1345 gives 13 * 60 + 45 = 825.
            int eindMinuut = (endTime / 100 * 60) + (endTime % 100);
            int beginMinuut = (startTime / 100 * 60) + (startTime % 100);

            // Set minimal height for cell (depending on preference).
            float duur = eindMinuut - beginMinuut;
            float scale = getResources().getDisplayMetrics().density;
            int celHoogte;
            if(proportional)
            {
                // Proportional height: gap minutes / shortest lesson * base height in dp, times
                // density, + 0.5 to round to whole pixels. A 15-minute gap with minDuration 45 and
                // base 55 gives about 18.3 dp.
                celHoogte = (int)((duur / minDuration * minLessonHeight) * scale + 0.5f);
            }
            else
            {
                // Without proportional mode every gap has the height of one lesson.
                celHoogte = (int)(minLessonHeight * scale + 0.5f);
            }
            cellLayout.setMinimumHeight(celHoogte);
        }
        return v;
    }

    /**
     * Create a cell view for a holiday.
     * 
     * @param startTime The time that the entry should indicate it starts.
     * @param endTime The time that the entry should indicate it ends.
     */
    private View createHolidayView(int startTime, int endTime, String name)
    {
        final View v =
            ((LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.roosterweekcelvakantie, null);

        LinearLayout cellLayout = (LinearLayout)v.findViewById(R.id.rlcel);
        if(cellLayout != null)
        {
            int eindMinuut = (endTime / 100 * 60) + (endTime % 100);
            int beginMinuut = (startTime / 100 * 60) + (startTime % 100);

            // Set height for cell proportional to the covered time.
            float duur = eindMinuut - beginMinuut;
            float scale = getResources().getDisplayMetrics().density;
            int celHoogte;
            // The holiday cell spans the whole school day from firstStartTime to lastEndTime. From
            // 830 to 1530 is 420 minutes; with minDuration 45, base 55 dp and density 2 this gives
            // 420 / 45 * 55 * 2 + 0.5, which is 1027 px.
            celHoogte = (int)((duur / minDuration * minLessonHeight) * scale + 0.5f);
            cellLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, celHoogte));

            // Show the holiday name vertically, one character per line.
            for(int i = 0; i < name.length(); i++)
            {
                TextView letterView = new TextView(context);
                letterView.setText(name.substring(i, i + 1));
                letterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                letterView.setLayoutParams(params);
                letterView.setGravity(Gravity.CENTER_HORIZONTAL);
                cellLayout.addView(letterView);
            }
        }
        return v;
    }

    /**
     * Force right locale (language).
     */
    private void applyLocale(Context appContext)
    {
        SharedPreferences settings =
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // An empty preference keeps the system language.
        String sTaal = settings.getString("HW_PREF_LANGUAGE", "");
        Configuration config = appContext.getResources().getConfiguration();
        // Only override the locale when a language was chosen.
        if(sTaal.length() > 0)
        {
            // Locale.setDefault changes the default for the whole process, not only this activity.
            Locale myLocale = new Locale(sTaal);
            Locale.setDefault(myLocale);
            config.locale = myLocale;
            appContext.getResources().updateConfiguration(config,
                appContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * Determine the start date of the week depending on the day of when the
     * days start and the current day.
     */
    final void resetToWeekStart()
    {
        // Starts from the date kept by the main activity, and moves it to the nearest occurrence
        // of the first weekday, between 4 days back and 2 days ahead.
        currentDate = (Calendar)HuisWerkMain.getCalendar().clone();

        // Get the preference for the day when days start.
        int dagBegint = database.loadFirstDayOfWeek(getApplicationContext());

        Calendar newTime = (Calendar)currentDate.clone();
        int currentDayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
        // dagBegint is compared with Calendar.DAY_OF_WEEK, so it must use that numbering (Sunday =
        // 1 ... Saturday = 7).
        if(dagBegint > currentDayOfWeek)
        {
            // The first day is at most 2 days ahead: move forward. With Monday (2) as start on a
            // Sunday (1), this moves +1.
            if((dagBegint - currentDayOfWeek) <= 2)
            {
                newTime.add(Calendar.DATE, (dagBegint - currentDayOfWeek));
            }
            else
            {
                // Otherwise go back to the previous occurrence. With Saturday (7) as start on a
                // Monday (2), this moves 5 - 7 = -2.
                newTime.add(Calendar.DATE, (dagBegint - currentDayOfWeek - 7));
            }
        }
        if(dagBegint < currentDayOfWeek)
        {
            // More than 4 days after the start day: jump ahead to the next one. With Monday (2) as
            // start on a Saturday (7), this moves 7 - 5 = +2.
            if((currentDayOfWeek - dagBegint) > 4)
            {
                newTime.add(Calendar.DATE,
                    7 - (currentDayOfWeek - dagBegint));
            }
            else
            {
                // Within 4 days after the start day: go back. With Monday as start on a Thursday
                // (5), this moves -3.
                newTime.add(Calendar.DATE, (dagBegint - currentDayOfWeek));
            }
        }
        currentDate = (Calendar)newTime.clone();
    }

    /**
     * Populate the internal lessonCells array with data.
     */
    final void loadWeekData()
    {
        Calendar newTime;
        int dagTeller;

        // Set the title for the week form the current week and date.
        Date dateCal =
            new Date(currentDate.get(Calendar.YEAR) - 1900,
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        // The week number follows the week rules of the default Calendar instance.
        int weeknr = currentDate.get(Calendar.WEEK_OF_YEAR);
        String defnaam = getString(R.string.week) +
            String.format(" %d", weeknr) +
            TimeUtils.formatDate(" (MMMM)", dateCal);
        newTime = (Calendar)currentDate.clone();

        // Check if a rotation schedule is used.
        RoosterCursor roosterRecord;
        int type = 0;
        roosterRecord =
            database.getRoosternaam(TimeUtils.getTimetableId(this.context));
        // Without a timetable record the type stays 0, which means no rotation number in the
        // title.
        if(roosterRecord.getCount() > 0)
        {
            type = roosterRecord.getTimetableType();
        }
        roosterRecord.close();
        // These timetable types rotate, so the title gets the rotation number, shown 1-based. A
        // negative index means there is no position, and nothing is appended.
        if((type == 1) || (type == 3) || (type == 4) || (type == 5))
        {
            int ind = database.getRotationIndex(getApplicationContext(), newTime);
            if(ind >= 0)
            {
                defnaam += String.format(" #%d", ind + 1);
            }
        }
        dateButton.setText(defnaam);

        // Get the rooster for this week.
        for(dagTeller = 0; dagTeller < 7; dagTeller++)
        {
            // Keep some date vars for later use.
            int dagweek = newTime.get(Calendar.DAY_OF_WEEK);
            // dagmaand and the 1-based maand are display values only. Date comparisons use
            // datumInt.
            int dagmaand = newTime.get(Calendar.DAY_OF_MONTH);
            int maand = newTime.get(Calendar.MONTH) + 1;

            // Create an integer date for easy calculations.
            Integer datumInt =
                (newTime.get(Calendar.YEAR) * 10000) +
                (newTime.get(Calendar.MONTH) * 100) +
                newTime.get(Calendar.DATE);

            // First check of there is a holiday.
            boolean isVakantie = HolidayChecker.isHoliday(newTime);
            String vakantienaam = HolidayChecker.getHolidayName(newTime);

            // Prefill data grid with blankness.
            int uurTeller;
            for(uurTeller = 0; uurTeller < 20; uurTeller++)
            {
                lessonCells[dagTeller][uurTeller] =
                    new RoosterWeekItem(this, false, false, isVakantie, vakantienaam,
                        maand, dagmaand, dagweek, uurTeller + 1, 0, 0, "",
                        "", "", 0, datumInt, 0, true, false, 0, Color.DKGRAY, "", "", "",
                        false);
            }
            if(!isVakantie)
            {
                // Get lessons for this weekday (and if same week type).
                lessonCursor =
                    database.getLessonsForWeekdayInActiveTimetable(
                        database.getScheduleDay(getApplicationContext(), newTime));

                // Take over each scheduled lesson.
                while(!lessonCursor.isAfterLast())
                {
                    // Hours from the cursor must be 1..20. The slot index is hour - 1, and each
                    // day has 20 slots.
                    uurTeller = lessonCursor.getPeriod();

                    // Get lesson information from the cursor.
                    lessonCells[dagTeller][uurTeller - 1].hasLesson = true;
                    lessonCells[dagTeller][uurTeller - 1].color = Color.WHITE;
                    // period receives the hour number (1-based slot), while startTime receives
                    // the lesson's start time in HHMM and endTime its end time.
                    lessonCells[dagTeller][uurTeller - 1].period = uurTeller;
                    lessonCells[dagTeller][uurTeller - 1].marked = false;
                    lessonCells[dagTeller][uurTeller - 1].startTime = lessonCursor.getStartTime();
                    lessonCells[dagTeller][uurTeller - 1].endTime = lessonCursor.getEndTime();
                    lessonCells[dagTeller][uurTeller - 1].subject = lessonCursor.getSubjectName();
                    lessonCells[dagTeller][uurTeller - 1].subjectName = lessonCursor.getSubjectName();
                    // subjectId drives the colour lookup below, the
                    // "_vakid" extra and the schedule change records.
                    lessonCells[dagTeller][uurTeller - 1].subjectId = (int)lessonCursor.getSubjectId();
                    lessonCells[dagTeller][uurTeller - 1].location = lessonCursor.getRoom();
                    lessonCells[dagTeller][uurTeller - 1].teacher = lessonCursor.getTeacher();
                    lessonCells[dagTeller][uurTeller - 1].phone = lessonCursor.getPhone();
                    lessonCells[dagTeller][uurTeller - 1].email = lessonCursor.getEmail();

                    // Check if there is homework for this lesson.
                    detailCursor =
                        database.getHomeworkForDateAndSubject(
                            datumInt, lessonCursor.getSubjectId());
                    if(detailCursor.getCount() > 0)
                    {
                        while(!detailCursor.isAfterLast())
                        {
                            // Get homework info from cursor.
                            if(detailCursor.getDone() != 1)
                            {
                                // Only the first undone homework fills homeworkId and the texts. Any
                                // further undone items only keep allHomeworkDone false.
                                if(lessonCells[dagTeller][uurTeller - 1].homeworkId == 0)
                                {
                                    lessonCells[dagTeller][uurTeller - 1].homeworkId = (int)detailCursor.getId();
                                    lessonCells[dagTeller][uurTeller - 1].chapter = detailCursor.getChapter();
                                    lessonCells[dagTeller][uurTeller - 1].page = detailCursor.getPage();
                                    lessonCells[dagTeller][uurTeller - 1].description = detailCursor.getDescription();
                                }
                                // Undone homework present, the first one is used.
                                lessonCells[dagTeller][uurTeller - 1].allHomeworkDone = false;
                            }
                            // Mark a test.
                            if(detailCursor.getTest() == 1)
                            {
                                // A test sets hasTest even when its homework is already done, so
                                // the test icon can show without undone homework.
                                lessonCells[dagTeller][uurTeller - 1].hasTest = true;
                            }
                            // Next entry.
                            detailCursor.moveToNext();
                        }
                    }
                    detailCursor.close();
                    lessonCursor.moveToNext();
                }
                lessonCursor.close();

                // Handle changes in the schedule.
                changeCursor = database.getLessonsForDate(datumInt);
                while(!changeCursor.isAfterLast())
                {
                    // Changes are read after the regular lessons, so a change for the same hour
                    // replaces the scheduled lesson in that slot.
                    uurTeller = changeCursor.getPeriod();

                    // Get lesson information from the cursor.
                    // Light gray until the subject colour is looked up below.
                    lessonCells[dagTeller][uurTeller - 1].hasLesson = true;
                    lessonCells[dagTeller][uurTeller - 1].color = Color.LTGRAY;
                    lessonCells[dagTeller][uurTeller - 1].period = uurTeller;
                    lessonCells[dagTeller][uurTeller - 1].marked = true;
                    lessonCells[dagTeller][uurTeller - 1].startTime = changeCursor.getStartTime();
                    lessonCells[dagTeller][uurTeller - 1].endTime = changeCursor.getEndTime();
                    // changeId carries the change record id, which the schedule change editor
                    // receives as "_id".
                    lessonCells[dagTeller][uurTeller - 1].changeId = (int)changeCursor.getId();
                    lessonCells[dagTeller][uurTeller - 1].subjectId = (int)changeCursor.getSubjectId();
                    // Homework texts and test markers are reset here because the scheduled
                    // lesson's homework may belong to a different subject. They are then rebuilt
                    // from the changed subject below.
                    lessonCells[dagTeller][uurTeller - 1].allHomeworkDone = true;
                    lessonCells[dagTeller][uurTeller - 1].hasTest = false;
                    lessonCells[dagTeller][uurTeller - 1].homeworkId = 0;
                    lessonCells[dagTeller][uurTeller - 1].chapter = "";
                    lessonCells[dagTeller][uurTeller - 1].page = "";
                    lessonCells[dagTeller][uurTeller - 1].description = "";
                    lessonCells[dagTeller][uurTeller - 1].subject = changeCursor.getSubjectName();
                    lessonCells[dagTeller][uurTeller - 1].subjectName = changeCursor.getSubjectName();
                    // An empty location in the change keeps the location of the scheduled lesson
                    // that was in this slot.
                    if(changeCursor.getRoom().length() > 0)
                    {
                        lessonCells[dagTeller][uurTeller - 1].location = changeCursor.getRoom();
                    }
                    lessonCells[dagTeller][uurTeller - 1].teacher = changeCursor.getTeacher();
                    lessonCells[dagTeller][uurTeller - 1].phone = changeCursor.getPhone();
                    lessonCells[dagTeller][uurTeller - 1].email = changeCursor.getEmail();
                    // Change type -99 is what the "lesson cancelled" menu action writes, so it is
                    // read back here as a cancelled lesson.
                    if(changeCursor.getDayOfWeek() == -99)
                    {
                        lessonCells[dagTeller][uurTeller - 1].cancelled = true;
                    }

                    // Check if there is homework for this lesson.
                    detailCursor =
                        database.getHomeworkForDateAndSubject(
                            datumInt, changeCursor.getSubjectId());
                    if(detailCursor.getCount() > 0)
                    {
                        while(!detailCursor.isAfterLast())
                        {
                            // Get homework info from cursor.
                            if(detailCursor.getDone() != 1)
                            {
                                if(lessonCells[dagTeller][uurTeller - 1].homeworkId == 0)
                                {
                                    lessonCells[dagTeller][uurTeller - 1].homeworkId = (int)detailCursor.getId();
                                    lessonCells[dagTeller][uurTeller - 1].chapter = detailCursor.getChapter();
                                    lessonCells[dagTeller][uurTeller - 1].page = detailCursor.getPage();
                                    lessonCells[dagTeller][uurTeller - 1].description = detailCursor.getDescription();
                                }
                                // Undone homework present.
                                lessonCells[dagTeller][uurTeller - 1].allHomeworkDone = false;
                            }
                            // Mark a test.
                            if(detailCursor.getTest() == 1)
                            {
                                lessonCells[dagTeller][uurTeller - 1].hasTest = true;
                            }
                            // Next entry.
                            detailCursor.moveToNext();
                        }
                    }
                    detailCursor.close();
                    changeCursor.moveToNext();
                }
                changeCursor.close();

                // Apply subject colour and missing contact details.
                for(uurTeller = 0; uurTeller < 20; uurTeller++)
                {
                    // Only slots with a subject id take a colour from the subject record. Other
                    // slots keep the default grey.
                    if(lessonCells[dagTeller][uurTeller].subjectId > 0)
                    {
                        SubjectCursor2 vakInfoCursor =
                            database.getVakinfo(
                                lessonCells[dagTeller][uurTeller].subjectId);
                        if(vakInfoCursor.getCount() > 0)
                        {
                            // Subject details only fill fields that are still empty, so values
                            // from the lesson or change win.
                            lessonCells[dagTeller][uurTeller].color =
                                vakInfoCursor.getColor();
                            if(lessonCells[dagTeller][uurTeller].teacher.length() == 0)
                            {
                                lessonCells[dagTeller][uurTeller].teacher =
                                    vakInfoCursor.getTeacher();
                            }
                            if(lessonCells[dagTeller][uurTeller].phone.length() == 0)
                            {
                                lessonCells[dagTeller][uurTeller].phone = vakInfoCursor.getPhone();
                            }
                            if(lessonCells[dagTeller][uurTeller].email.length() == 0)
                            {
                                lessonCells[dagTeller][uurTeller].email =
                                    vakInfoCursor.getEmail();
                            }
                        }
                        vakInfoCursor.close();
                    }
                }
            }
            // Next day.
            newTime.add(Calendar.DATE, 1);
        }
        computeMinDuration();
        computeFirstStart();
        computeLastEnd();
    }

    private void computeMinDuration()
    {
        // 9999 acts as "no lesson found". Lessons without both times, or with an end not after the
        // start, are skipped. The result is in minutes and is used as a divisor for cell heights.
        minDuration = 9999;
        // Only the first numDays days and numHours slots are scanned, so both preferences must
        // stay within the 7 x 20 grid.
        for(int dagTeller = 0; dagTeller < numDays; dagTeller++)
        {
            for(int uurTeller = 0; uurTeller < numHours; uurTeller++)
            {
                // If a lesson starts here.
                if(lessonCells[dagTeller][uurTeller].hasLesson)
                {
                    if((lessonCells[dagTeller][uurTeller].startTime != 0) &&
                        (lessonCells[dagTeller][uurTeller].endTime != 0))
                    {
                        if(lessonCells[dagTeller][uurTeller].startTime < lessonCells[dagTeller][uurTeller].endTime)
                        {
                            int beginMinuut =
                                (lessonCells[dagTeller][uurTeller].startTime / 100 * 60) +
                                (lessonCells[dagTeller][uurTeller].startTime % 100);
                            int eindMinuut =
                                (lessonCells[dagTeller][uurTeller].endTime / 100 * 60) +
                                (lessonCells[dagTeller][uurTeller].endTime % 100);
                            int duur = eindMinuut - beginMinuut;
                            if(duur < minDuration)
                            {
                                minDuration = duur;
                            }
                        }
                    }
                }
            }
        }
    }

    private void computeFirstStart()
    {
        // Earliest start over all displayed days, as HHMM. It stays 9999 when no displayed lesson
        // has a start time.
        firstStartTime = 9999;
        for(int dagTeller = 0; dagTeller < numDays; dagTeller++)
        {
            for(int uurTeller = 0; uurTeller < numHours; uurTeller++)
            {
                // If a lesson starts this day use it.
                if((lessonCells[dagTeller][uurTeller].hasLesson) &&
                    (lessonCells[dagTeller][uurTeller].startTime < firstStartTime) &&
                    (lessonCells[dagTeller][uurTeller].startTime != 0))
                {
                    firstStartTime = lessonCells[dagTeller][uurTeller].startTime;
                    // Leaves this day once a new minimum is taken. Later slots in a day are
                    // expected to start later.
                    break;
                }
            }
        }
    }

    private void computeLastEnd()
    {
        // Latest end over all displayed days, as HHMM. It is 0 when there are none.
        lastEndTime = 0;
        for(int dagTeller = 0; dagTeller < numDays; dagTeller++)
        {
            for(int uurTeller = 0; uurTeller < numHours; uurTeller++)
            {
                // If a lesson ends here use it.
                if((lessonCells[dagTeller][uurTeller].hasLesson) &&
                    (lessonCells[dagTeller][uurTeller].endTime > lastEndTime) &&
                    (lessonCells[dagTeller][uurTeller].endTime != 0))
                {
                    lastEndTime = lessonCells[dagTeller][uurTeller].endTime;
                }
            }
        }
    }

    /**
     * Populate the actual table of UI elements.
     */
    @SuppressWarnings("deprecation")
    final void populateDayColumns()
    {
        // Some views we'll need.
        int dagTeller;
        int headerId = 0;
        int columnId = 0;

        // Start to run through the grid and fill the cells.
        for(dagTeller = 0; dagTeller < 7; dagTeller++)
        {
            switch(dagTeller)
            {
                case 0:
                    headerId = R.id.kopdag1;
                    columnId = R.id.coldag1;
                    break;

                case 1:
                    headerId = R.id.kopdag2;
                    columnId = R.id.coldag2;
                    break;

                case 2:
                    headerId = R.id.kopdag3;
                    columnId = R.id.coldag3;
                    break;

                case 3:
                    headerId = R.id.kopdag4;
                    columnId = R.id.coldag4;
                    break;

                case 4:
                    headerId = R.id.kopdag5;
                    columnId = R.id.coldag5;
                    break;

                case 5:
                    headerId = R.id.kopdag6;
                    columnId = R.id.coldag6;
                    break;

                case 6:
                    headerId = R.id.kopdag7;
                    columnId = R.id.coldag7;
                    break;
            }
            LinearLayout vwHeader = (LinearLayout)findViewById(headerId);
            LinearLayout vwColumn = (LinearLayout)findViewById(columnId);

            // Columns are emptied first because this runs on every reload, and views would
            // otherwise pile up.
            vwHeader.removeAllViews();
            vwColumn.removeAllViews();
            // Columns beyond numDays are hidden rather than filled.
            if(dagTeller < numDays)
            {
                // Shown again in case fewer days were displayed before.
                vwHeader.setVisibility(View.VISIBLE);
                vwColumn.setVisibility(View.VISIBLE);
                // Create day header.
                View cellView =
                    ((LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.roosterweekkop, null);
                TextView dagView = (TextView)cellView.findViewById(R.id.dag);
                if(dagView != null)
                {
                    // Header includes the weekday name and the day of the month.
                    dagView.setText(TimeUtils.getDayName(this,
                        lessonCells[dagTeller][0].dayOfWeek) + String.format(
                        "-%d", lessonCells[dagTeller][0].dayOfMonth));

                    // Draw header for current day in different color.
                    if(currentDateKey == lessonCells[dagTeller][0].dateKey)
                    {
                        // currentDateKey and dateKey share the date key layout, so equality means
                        // this column is today.
                        dagView.setTextColor(Color.RED);
                    }
                }
                vwHeader.addView(cellView);

                // Add data cells for each day.
                rowCursorTime = firstStartTime;
                // On a holiday the whole column is one tall cell with the holiday name, and
                // lessons are not placed.
                if(lessonCells[dagTeller][0].holiday)
                {
                    vwColumn.addView(createHolidayView(firstStartTime, lastEndTime,
                        lessonCells[dagTeller][0].holidayName));
                }
                else
                {
                    for(int uurTeller = 0; uurTeller < numHours; uurTeller++)
                    {
                        // If a lesson starts here we place it.
                        if(lessonCells[dagTeller][uurTeller].hasLesson)
                        {
                            // Add gap cell before this lesson, if necessary.
                            if(rowCursorTime > 0)
                            {
                                // In proportional mode an empty stretch becomes one gap cell from
                                // the previous lesson's end to this lesson's start. rowCursorTime
                                // starts at the week's first start, so days that start later get a
                                // leading gap.
                                if((lessonCells[dagTeller][uurTeller].startTime > rowCursorTime) &&
                                    proportional)
                                {
                                    vwColumn.addView(createGapView(rowCursorTime,
                                        lessonCells[dagTeller][uurTeller].startTime));
                                }
                            }

                            cellView =
                                ((LayoutInflater)getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                    R.layout.roosterweekcel, null);

                            // Instantiate views.
                            RoosterWeekItem cel =
                                lessonCells[dagTeller][uurTeller];
                            RelativeLayout rlCelView =
                                (RelativeLayout)cellView.findViewById(R.id.rlcel);
                            ImageView iconView =
                                (ImageView)cellView.findViewById(R.id.imagehuiswerk);
                            TextView vakNaamView =
                                (TextView)cellView.findViewById(R.id.vak);
                            TextView locatieView =
                                (TextView)cellView.findViewById(R.id.lokaal);
                            TextView vanView =
                                (TextView)cellView.findViewById(R.id.begin);
                            TextView totView =
                                (TextView)cellView.findViewById(R.id.einde);

                            // Set background gradient and the stroke for the current lesson.
                            if(rlCelView != null)
                            {
                                // Gradient from the subject colour to a lighter shade, top to
                                // bottom.
                                int[] colors = new int[]{cel.color,
                                    TimeUtils.lightenColor(cel.color)};
                                GradientDrawable grad =
                                    new GradientDrawable(
                                        GradientDrawable.Orientation.TOP_BOTTOM, colors);

                                // Cancelled lessons get a white background.
                                if(cel.cancelled)
                                {
                                    grad.setColor(Color.WHITE);
                                }

                                // If it is today's date and right time, indicate it.
                                if(currentDateKey == cel.dateKey)
                                {
                                    // Red border only on today's column while the current time is
                                    // in [start, end).
                                    if((currentTimeKey >= cel.startTime) &&
                                        (currentTimeKey < cel.endTime))
                                    {
                                        grad.setStroke(5, Color.RED);
                                    }
                                }
                                rlCelView.setBackgroundDrawable(grad);
                                int beginMinuut =
                                    (cel.startTime / 100 * 60) +
                                    (cel.startTime % 100);
                                int eindMinuut =
                                    (cel.endTime / 100 * 60) +
                                    (cel.endTime % 100);

                                // Set minimal height for cell
                                float duration =
                                    eindMinuut - beginMinuut;
                                // Lessons shorter than minDuration are drawn at least one base
                                // height tall.
                                if(duration < minDuration)
                                {
                                    duration = minDuration;
                                }
                                float scale =
                                    getResources().getDisplayMetrics().density;
                                int celHoogte;
                                if(proportional)
                                {
                                    // Proportional height: a 90-minute lesson with minDuration 45,
                                    // base 55 dp and density 1.5 gives 2 * 55 * 1.5 + 0.5, which
                                    // is 165 px.
                                    celHoogte = (int)((duration / minDuration * minLessonHeight) * scale + 0.5f);
                                }
                                else
                                {
                                    celHoogte = (int)(minLessonHeight * scale + 0.5f);
                                }
                                rlCelView.setLayoutParams(new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, celHoogte));

                                // Tag each cell with day * 100 + hour index for
                                // the click listener and the context menu.
                                rlCelView.setOnClickListener(cellClickListener);
                                // Tag = day * 100 + slot index, e.g. day 3 slot 5 gives 305. This
                                // fits because there are fewer than 100 slots per day. The context
                                // menu and the click listener decode it again.
                                rlCelView.setTag((dagTeller * 100) + uurTeller);
                                this.registerForContextMenu(rlCelView);

                                // Set new listener for swipes
                                rlCelView.setOnTouchListener(this);
                            }

                            // Fill lesson data.
                            if((vakNaamView != null) && (locatieView != null) &&
                                (iconView != null))
                            {
                                // Text color depending on setting.
                                int textcolor = Color.BLACK;
                                if(!cel.cancelled)
                                {
                                    // Cancelled lessons keep black text because their background
                                    // is forced to white above.
                                    textcolor = TimeUtils.contrastingTextColor(cel.color);
                                }
                                vakNaamView.setTextColor(textcolor);
                                locatieView.setTextColor(textcolor);
                                vanView.setTextColor(textcolor);
                                totView.setTextColor(textcolor);
                                // Schedule changes are shown with a leading "*", and cancelled
                                // ones with the cancellation text instead of the subject.
                                if(cel.marked)
                                {
                                    if(cel.cancelled)
                                    {
                                        vakNaamView.setText(getString(R.string.uitval));
                                    }
                                    else
                                    {
                                        vakNaamView.setText("*" + cel.subject);
                                    }
                                }
                                else
                                {
                                    vakNaamView.setText(cel.subject);
                                }
                                if(cel.cancelled)
                                {
                                    locatieView.setText(":-)");
                                }
                                else
                                {
                                    locatieView.setText(cel.location);
                                }

                                // Show time and set right icon.
                                if(cel.hasLesson)
                                {
                                    if(vanView != null)
                                    {
                                        vanView.setText(TimeUtils.formatHhmm(cel.startTime));
                                    }
                                    if(totView != null)
                                    {
                                        totView.setText(TimeUtils.formatHhmm(cel.endTime));
                                    }

                                    // Set icon attached to this cell.
                                    if(cel.hasTest)
                                    {
                                        // A test icon takes precedence over the homework icon.
                                        iconView.setBackgroundResource(R.drawable.grid_toets);
                                    }
                                    else if(!cel.allHomeworkDone)
                                    {
                                        iconView.setBackgroundResource(R.drawable.grid_huiswerk);
                                    }

                                    // Activate the blinking rectangle.
                                    if(cel.hasTest && !cel.allHomeworkDone)
                                    {
                                        // Animate
                                        AlphaAnimation anim =
                                            new AlphaAnimation(0.0f, 1.0f);
                                        anim.setDuration(100); // blinking time
                                        anim.setInterpolator(new LinearInterpolator());
                                        // 8 repeats in REVERSE mode give 9 runs of 100 ms, about
                                        // 0.9 s of blinking. This only happens for a test with
                                        // undone homework.
                                        anim.setRepeatCount(8);
                                        anim.setRepeatMode(Animation.REVERSE);
                                        rlCelView.setAnimation(anim);
                                    }
                                }
                                else
                                {
                                    iconView.setBackgroundResource(0);
                                    if(vanView != null)
                                    {
                                        vanView.setText("");
                                    }
                                    if(totView != null)
                                    {
                                        totView.setText("");
                                    }
                                }
                            }

                            // Add the new LinearLayout to the column.
                            vwColumn.addView(cellView);

                            // Adjust start of next cell.
                            if(lessonCells[dagTeller][uurTeller].endTime > rowCursorTime)
                            {
                                // rowCursorTime is the point from which the next gap is measured.
                                rowCursorTime =
                                    lessonCells[dagTeller][uurTeller].endTime;
                            }
                            else
                            {
                                // Advance by the shortest lesson duration if
                                // the end time does not move forward.
                                rowCursorTime += minDuration;
                            }
                        }
                        else if(!proportional)
                        {
                            // No lesson in this slot: add a gap cell.
                            vwColumn.addView(createGapView(
                                lessonCells[dagTeller][uurTeller].startTime,
                                lessonCells[dagTeller][uurTeller].endTime));
                        }
                    }
                }
            }
            else
            {
                // Hide days beyond the number of days to display.
                vwHeader.setVisibility(View.GONE);
                vwColumn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show a different week, one week in advance.
     */
    public final void showNextWeek()
    {
        // Set the week data into the week calendar.
        currentDate.add(java.util.Calendar.DATE, 7);
        // The new week is stored in the main activity so other views use the same date.
        HuisWerkMain.setCalendar(currentDate);

        // Rewrite the data grids.
        loadWeekData();
        // Data must be loaded before the columns are drawn, because populateDayColumns reads only
        // lessonCells and the time bounds.
        populateDayColumns();

        Animation inFromRight = AnimationUtils.loadAnimation(
            this, R.anim.right_to_left);
        weekLayout.startAnimation(inFromRight);
    }

    /**
     * Show a different week, one week back.
     */
    public final void showPreviousWeek()
    {
        // Set the week data into the week calendar.
        currentDate.add(java.util.Calendar.DATE, -7);
        // The new week is stored in the main activity so other views use the same date.
        HuisWerkMain.setCalendar(currentDate);

        // Rewrite the data grids.
        loadWeekData();
        populateDayColumns();

        Animation inFromLeft = AnimationUtils.loadAnimation(
            this, R.anim.left_to_right);
        weekLayout.startAnimation(inFromLeft);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Recover the language preference.
        super.onConfigurationChanged(newConfig);
        // Reapplied after super so the chosen language replaces the locale of the new
        // configuration.
        applyLocale(context);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The order given in onCreateContextMenu picks the action, and the item id is the cell tag
        // day * 100 + slot.
        switch(item.getOrder())
        {
            case 0:
                int uur = item.getItemId();
                int index = uur / 100;
                int dagTeller = index;
                uur = uur - (index * 100);
                RoosterWeekItem cel = lessonCells[dagTeller][uur];

                if(cel.hasLesson)
                {
                    // Set up intent to edit an item clicked in the list.
                    Intent myIntentVar =
                        new Intent(this, EditHuiswerk.class);
                    Bundle myBundleVar = new Bundle();

                    // A non-zero homeworkId is the id of the first undone homework, so the editor
                    // opens that record. Otherwise it gets subject and date to create one.
                    if(cel.homeworkId != 0)
                    {
                        // Change existing record.
                        myBundleVar.putInt("_id", cel.homeworkId);
                        myIntentVar.putExtras(myBundleVar);
                    }
                    else
                    {
                        // Create new record.
                        myBundleVar.putInt("_vakid", cel.subjectId);
                        myBundleVar.putInt(
                            "_datum", cel.dateKey);
                        myIntentVar.putExtras(myBundleVar);
                    }

                    // Fire the intent to show the EditHuiswerk view.
                    startActivity(myIntentVar);
                }
                break;

            case 1:
                uur = item.getItemId();
                index = uur / 100;
                dagTeller = index;
                uur = uur - (index * 100);
                cel = lessonCells[dagTeller][uur];

                if(cel.hasLesson)
                {
                    // Mark homework as being done.
                    database.updateHomeworkDone(
                        cel.homeworkId, 1);

                    // Rewrite the data grids.
                    loadWeekData();
                    populateDayColumns();
                    HuisWerkMain.broadcastRefresh(context);
                    HuisWerkMain.broadcastPrefsRefresh(context);
                }
                break;

            case 2:
                // Register changes in the schedule to indicate that the lesson
                // was missed (cancelled).
                uur = item.getItemId();
                index = uur / 100;
                dagTeller = index;
                uur = uur - (index * 100);
                cel = lessonCells[dagTeller][uur];

                if(!cel.cancelled)
                {
                    // Mark the lesson but check if there are changes before.
                    LessonCursor changeSubCursor =
                        database.getLessonsForPeriodAndDate(
                            cel.period, cel.dateKey);
                    if(changeSubCursor.getCount() > 0)
                    {
                        // An existing change for this hour and date is overwritten with type -99
                        // instead of adding a second record for the slot.
                        database.updateRoosterles(
                            changeSubCursor.getId(),
                            -99, cel.period, cel.startTime,
                            cel.endTime, cel.subjectId, cel.location,
                            cel.dateKey, cel.teacher, cel.email,
                            cel.phone);
                    }
                    else
                    {
                        // No change yet: a new change record with type -99 marks the lesson as
                        // cancelled.
                        database.insertRoosterles(
                            TimeUtils.getTimetableId(this.context), -99,
                            cel.period, cel.startTime, cel.endTime, cel.subjectId,
                            cel.location, cel.dateKey, cel.teacher,
                            cel.email, cel.phone);
                    }
                    changeSubCursor.close();
                }
                else
                {
                    // Revert to real subject.
                    LessonCursor changeSubCursor =
                        database.getLessonsForPeriodAndDate(
                            cel.period, cel.dateKey);
                    if(changeSubCursor.getCount() > 0)
                    {
                        // Removing the change record brings back the lesson from the regular
                        // timetable.
                        database.deleteRoosterWijziging(changeSubCursor.getId());
                    }
                    changeSubCursor.close();
                }

                // Rewrite the data grids.
                loadWeekData();
                populateDayColumns();
                HuisWerkMain.broadcastRefresh(context);
                HuisWerkMain.broadcastPrefsRefresh(context);
                break;

            case 3:
                // Open the one-time schedule change editor.
                uur = item.getItemId();
                index = uur / 100;
                dagTeller = index;
                uur = uur - (index * 100);
                cel = lessonCells[dagTeller][uur];

                if(cel.marked)
                {
                    // Change
                    Intent myIntentVar =
                        new Intent(this, EditRoosterWijzigingen.class);
                    Bundle myBundleVar = new Bundle();
                    // A marked cell came from a change record, so its id in changeId is edited.
                    myBundleVar.putInt("_id", cel.changeId);
                    myIntentVar.putExtras(myBundleVar);

                    // Fire the intent to show the EditRoosterWijzigingen view.
                    startActivity(myIntentVar);
                }
                else
                {
                    // Add
                    Intent myIntentVar =
                        new Intent(this, EditRoosterWijzigingen.class);
                    Bundle myBundleVar = new Bundle();

                    // Create new record.
                    myBundleVar.putInt(
                        "_datum", cel.dateKey);
                    // For a new change the editor gets the date key and the hour number
                    // (period), not a clock time.
                    myBundleVar.putInt("_uur", cel.period);
                    myIntentVar.putExtras(myBundleVar);

                    // Fire the intent to show the EditRoosterWijzigingen view.
                    startActivity(myIntentVar);
                }
                break;

            case 4:
                // Telefoon Call
                uur = item.getItemId();
                index = uur / 100;
                dagTeller = index;
                uur = uur - (index * 100);
                cel = lessonCells[dagTeller][uur];

                // ACTION_DIAL only opens the dialer with the number filled in. Nothing is called
                // without the user.
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + cel.phone));
                startActivity(dial);
                break;

            case 5:
                // E-mail
                uur = item.getItemId();
                index = uur / 100;
                dagTeller = index;
                uur = uur - (index * 100);
                cel = lessonCells[dagTeller][uur];

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                Integer jaar, maand, dag;
                // dateKey uses the date key layout, so the month recovered here is zero-based.
                // That matches what the Date constructor expects, and jaar - 1900 is the year form
                // it takes.
                jaar = cel.dateKey / 10000;
                maand = (cel.dateKey % 10000) / 100;
                dag = (cel.dateKey % 100);
                String dagStr =
                    TimeUtils.formatDate("EEEE dd MMMM", new Date(
                        jaar - 1900, maand, dag));
                String lesuur =
                    TimeUtils.formatLessonNumber(cel.period, false);
                String betre =
                    dagStr + "  " +
                        getString(R.string.lesuur) + ": " + lesuur + "  " +
                        cel.subjectName + "  " +
                        getString(R.string.lokaal) + ": " + cel.location;
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, betre);
                // EXTRA_EMAIL takes an array of addresses, here the single one in email.
                String[] emailAddress = {cel.email};
                sendIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
                startActivity(Intent.createChooser(sendIntent, "Send Email"));
                break;

            default:
                return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onCreate(Bundle appState)
    {
        // Set the theme the user selected.
        TimeUtils.applyTheme(this);
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        super.onCreate(appState);
        setContentView(R.layout.roosterweek);

        context = this;

        //Set language
        applyLocale(context);

        // Remember the parent activity.
        RoosterWeek.parentActivity = this.getParent();

        // Get minimum lesson height from resources (which allows changing in
        // function of screen density)
        minLessonHeight =
            Float.parseFloat(this.getString(R.string.minlessonheight));

        // Number of hours and days to display.
        SharedPreferences settings =
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // numHours and numDays index the 7 x 20 cell grid and must not exceed those sizes. They
        // are read again in onResume.
        numHours =
            settings.getInt("HW_PREF_NUMHOURS", 10);
        numDays =
            settings.getInt("HW_PREF_NUMDAYS", 5);

        // Obtain handles to UI objects.
        forwardButton = (ImageButton)findViewById(R.id.lblVooruit);
        backButton = (ImageButton)findViewById(R.id.lblAchteruit);
        dateButton = (Button)findViewById(R.id.roosterdatum);
        mainLayout = (LinearLayout)findViewById(R.id.roostermain);
        weekLayout = (LinearLayout)findViewById(R.id.week);
        // Both the week layout and the scroll view report touches here, so a swipe is seen
        // wherever it starts.
        weekLayout.setOnTouchListener(this);
        scrollView = (ScrollView)findViewById(R.id.scrollweek);
        scrollView.setOnTouchListener(this);

        // Setup listeners on the buttons.
        forwardButton.setOnClickListener(forwardClickListener);
        backButton.setOnClickListener(backClickListener);
        dateButton.setOnClickListener(dateClickListener);

        // Open database.
        database = new HuiswerkDatabase(this);

        // Initialize the grid structure.
        lessonCells = new RoosterWeekItem[7][20];

        // Start from a copy of the date kept by the main activity.
        currentDate = (Calendar)HuisWerkMain.getCalendar().clone();

        // Determine the start date depending on the day of the week when days
        // start and the current date.
        resetToWeekStart();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android
     * .view.ContextMenu, android.view.View,
     * android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Decodes the cell tag: 305 / 100 = 3 for the day, and 305 - 300 = 5 for the slot.
        int tag = (Integer)v.getTag();
        int dagTeller = tag / 100;
        int uur = tag - (dagTeller * 100);
        RoosterWeekItem cel = lessonCells[dagTeller][uur];

        // Show something only if data is available.
        if(cel != null)
        {
            // If the lesson is not cancelled...
            if(!cel.cancelled)
            {
                String celData =
                    TimeUtils.getDayName(this, cel.dayOfWeek) +
                        String.format(" %d/%d  [%s] %s~%s\n",
                            cel.dayOfMonth,
                            cel.month,
                            TimeUtils.formatLessonNumber(cel.period,
                                false),
                            TimeUtils.formatHhmm(cel.startTime),
                            TimeUtils.formatHhmm(cel.endTime));

                menu.setHeaderTitle(celData + cel.subjectName + " (" + cel.teacher + ")");

                // Menu option to add homework.
                if(cel.homeworkId == 0)
                {
                    // The menu order (0..5) selects the action in onContextItemSelected, and the
                    // item id carries the cell tag. These two must stay in step with the switch
                    // there.
                    menu.add(0, tag, 0,
                        getString(R.string.huiswerktoevoegen));
                }
                else
                {
                    menu.add(0, tag, 0,
                        getString(R.string.huiswerkwijzigen));
                }

                // Option to register homework as done.
                if(!cel.marked)
                {
                    if(!cel.hasTest)
                    {
                        // Marking done is only offered for regular lessons, not for schedule
                        // changes. The label says test or homework depending on hasTest.
                        menu.add(0, tag, 1,
                            getString(R.string.rooster_menu_huiswerk) + " " +
                                getString(R.string.af));
                    }
                    else
                    {
                        menu.add(0, tag, 1,
                            getString(R.string.toets) + " " +
                                getString(R.string.af));
                    }
                }

                // Add option for registering the lesson was not given.
                menu.add(0, tag, 2,
                    getString(R.string.lesuitval));

                // option for changed schedule entry.
                menu.add(0, tag, 3,
                    getString(R.string.roostereenmaligwijzigen));

                // If phone exists add telephone option
                if(cel.phone.length() > 0)
                {
                    // phone is the number used by the dial action (order 4).
                    menu.add(0, tag, 4,
                        getString(R.string.contextdial) + cel.phone);
                }

                // If mail exists add mail option
                if(cel.email.length() > 0)
                {
                    // email is the address used by the e-mail action (order 5).
                    menu.add(0, tag, 5,
                        getString(R.string.contextmail) + cel.email);
                }
            }
            else
            {
                // Cancelled lesson.
                String celData =
                    TimeUtils.getDayName(this, cel.dayOfWeek) +
                        String.format(" %d/%d  [%s] %s~%s\n",
                            cel.dayOfMonth,
                            cel.month,
                            TimeUtils.formatLessonNumber(cel.period,
                                false),
                            TimeUtils.formatHhmm(cel.startTime),
                            TimeUtils.formatHhmm(cel.endTime));

                // A cancelled lesson only offers order 2, which undoes the cancellation in
                // onContextItemSelected.
                menu.setHeaderTitle(celData + getString(R.string.uitval));

                // Option to undo the cancellation.
                menu.add(0, tag, 2,
                    getString(R.string.geenlesuitval));
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        // Close database.
        database.close();
        // The database is closed before the activity is torn down. The cursors are already closed
        // after each load.
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            // Menu and back are passed to the parent activity, which must be a HuisWerkMain.
            case KeyEvent.KEYCODE_MENU:
                // Drop down the menu of the parent Activity.
                ((HuisWerkMain)this.getParent()).toggleSideMenu();
                return true;

            case KeyEvent.KEYCODE_BACK:
                // Let the parent Activity handle the back key.
                ((HuisWerkMain)this.getParent()).handleBack();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        // Get settings.
        SharedPreferences settings =
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean bBackground =
            settings.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int backgroundColor =
            settings.getInt("HW_PREF_BACKGROUND",
                Color.BLACK);

        // Set the background color.
        if(bBackground)
        {
            mainLayout.setBackgroundColor(backgroundColor);
        }
        else
        {
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set current date and time as integer for easy reference.
        Calendar currentTime = Calendar.getInstance();

        // Date key = year * 10000 + zero-based month * 100 + day. For the 15th of the third month
        // this is year * 10000 + 215. loadWeekData builds datumInt and the cells' dateKey the
        // same way, so the three can be compared directly. This is not the 1-based month shown in
        // headers.
        currentDateKey =
            (currentTime.get(Calendar.YEAR) * 10000) +
                (currentTime.get(Calendar.MONTH) * 100) +
                currentTime.get(Calendar.DATE);

        // Time key in HHMM form, e.g. 14:05 gives 1405. It is comparable with the lesson times in
        // startTime and endTime.
        currentTimeKey =
            (currentTime.get(Calendar.HOUR_OF_DAY) * 100) + currentTime.get(Calendar.MINUTE);
        // Get number of hours and days to display, and be proportional.
        numHours =
            settings.getInt("HW_PREF_NUMHOURS", 10);
        numDays =
            settings.getInt("HW_PREF_NUMDAYS", 5);
        // Proportional layout is on unless turned off. It is read before the grid is rebuilt
        // because cell heights depend on it.
        proportional =
            settings.getBoolean("HW_PREF_PROPORTIONAL", true);

        // Set counts in parent form.
        ((HuisWerkMain)RoosterWeek.parentActivity).updateHomeworkTabCount(
            database.countUndoneHomework());
        ((HuisWerkMain)RoosterWeek.parentActivity).updateTestTabCount(
            database.countUndoneTests());

        // Rewrite the data grids.
        loadWeekData();
        // The grid is rebuilt on every resume, so edits made in the homework and change editors
        // show up on return.
        populateDayColumns();
        super.onResume();
    }

    /**
     * Capture swipes to allow easy scrolling between weeks.
     */
    @Override
    public boolean onTouch(View myview, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the distance does not depend on which view
                // got the touch.
                touchStartX = event.getRawX();
                break;

            case MotionEvent.ACTION_UP:
                // A horizontal move of more than 200 pixels counts as a swipe. Right goes to the
                // previous week, and left goes to the next week.
                float touchEndX = event.getRawX();

                // Only switch between weeks if the swipe is large enough.
                if((touchStartX < touchEndX) &&
                    ((touchEndX - touchStartX) > 200))
                {
                    showPreviousWeek();
                    return true;
                }
                else if((touchStartX > touchEndX) &&
                    ((touchStartX - touchEndX) > 200))
                {
                    showNextWeek();
                    return true;
                }
                break;

            default:
                break;
        }
        // Touches that are not swipes are not consumed, so taps, long presses and scrolling still
        // reach the views.
        return false;
    }
}
