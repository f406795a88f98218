/*
 * Shows one school day of a timetable as a list of lesson rows. The user moves between days with
 * buttons or horizontal swipes. loadRows fills a fixed array of 20 RoosterDagItem slots for the
 * date in calendar in three passes: the active weekly timetable, then one-off changes for that
 * date, then subject colours, setting homework, test and photo flags on the way. renderRows turns
 * the first numHours slots into inflated views, sized either the same or by lesson length relative
 * to minDuration. Each day change picks a date, stores it in HuisWerkMain and then calls loadRows
 * before renderRows, and each context menu action changes the database and repeats that pair.
 * Dates are keyed as year*10000 + zero-based month*100 + day, and times are hhmm integers.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
 * The activity is touch listener for the container, the scroll view and every lesson row, so a
 * horizontal swipe changes the day wherever it starts.
 */
public class RoosterDag extends Activity implements View.OnTouchListener
{
    /**
     * Shortest lesson in minutes among the shown rows, recomputed at the end of every loadRows.
     * Proportional heights are lessonHeightDp times duration/minDuration. It is static, so all
     * instances share it.
     */
    private static int minDuration = 0;
    /**
     * Base row height in dp. onCreate replaces this default with the value parsed from the
     * minlessonheight string resource.
     */
    private static float lessonHeightDp = 65.0f;

    /**
     * Set to getParent() in onCreate, and cast to HuisWerkMain in onResume to update the tab
     * counts and read the shared calendar.
     */
    public static Context parentContext = null;

    /**
     * Looked up once in onCreate. lessonContainer is the same lldag layout that renderRows fills,
     * and the day-change animations run on it.
     */
    private static LinearLayout lessonContainer = null;
    private static LinearLayout mainLayout = null;
    private static ScrollView scrollView = null;

    /**
     * Key of the current day, in the same year*10000 + month*100 + day form as each item's dayKey.
     * It is refreshed in onResume and compared to colour the date button red and to draw the
     * running-lesson border.
     */
    private static int todayKey = 0;
    /**
     * Current time as hhmm, taken in onResume; 13:45 gives 1345. It is not updated while the
     * activity stays resumed.
     */
    private static int nowTime = 0;

    /**
     * Twenty slots indexed by period minus one, so period 1 is rows[0]. Every loadRows replaces
     * all of them, and the context menu finds a slot through the row index stored in each view's
     * tag.
     */
    RoosterDagItem[] rows;

    /**
     * Number of slots shown, from HW_PREF_NUMHOURS with default 10. loadRows always fills 20, but
     * renderRows and computeMinDuration read only the first numHours.
     */
    private int numHours = 0;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
     */
    private float touchStartX = 0;

    public Context   context;
    /**
     * Reassigned for each lesson while loadRows runs and closed after each use.
     */
    private ExamCursor   homeworkCursor;

    private HuiswerkDatabase database;
    private Calendar     calendar;
    private Button      dateButton;
    private ImageButton forwardButton;
    private ImageButton backButton;
    /**
     * Date button text colours captured in onCreate, so loadRows can restore them after the red
     * marker for today.
     */
    private ColorStateList defaultTextColors;

    /** Whether proportional mode is enabled. */
    private boolean proportional = false;

    /** Create a spacer row covering the time span between two times. */
    private View createGapRow(int fromTime, int toTime)
    {
        // Inflates the empty-row layout and sets only its minimum height, from the span between
        // two hhmm times.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gapView = layoutInflater.inflate(R.layout.roosterdagrowleeg, null);
        RelativeLayout rlrow = (RelativeLayout) gapView.findViewById(R.id.rlrow);
        if (rlrow != null)
        {
            // hhmm is converted to minutes since midnight: 1030 gives 10*60+30 = 630 and 1045
            // gives 645, a 15 minute gap.
            int fromMinutes = (fromTime / 100) * 60 + (fromTime % 100);
            int toMinutes = (toTime / 100) * 60 + (toTime % 100);
            float gapMinutes = toMinutes - fromMinutes;
            final float scale = getResources().getDisplayMetrics().density;
            int heightPx;
            if (proportional)
            {
                // The gap is scaled against the shortest lesson. With minDuration 45,
                // lessonHeightDp 65 and density 2, a 15 minute gap gives 15/45*65*2 = 43.3; adding
                // 0.5 and truncating gives 43 px.
                heightPx = (int) (((gapMinutes / minDuration) * lessonHeightDp * scale) + 0.5f);
            }
            else
            {
                // Otherwise every gap gets one full base height whatever its times, for example 65
                // dp at density 2 is 130 px. The empty-hour rows in renderRows pass times of 0 and
                // still get this height.
                heightPx = (int) ((lessonHeightDp * scale) + 0.5f);
            }
            rlrow.setMinimumHeight(heightPx);
        }
        return gapView;
    }

    /** Apply the app language chosen in the preferences */
    private void applyLanguage(Context context)
    {
        // An empty HW_PREF_LANGUAGE leaves the locale as it is. Otherwise both the JVM default
        // locale and the given context's resource configuration switch to the saved language.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String appLang = prefs.getString("HW_PREF_LANGUAGE", "");
        Configuration config = context.getResources().getConfiguration();
        if (appLang.length() > 0)
        {
            Locale locale = new Locale(appLang);
            Locale.setDefault(locale);
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    private void loadRows()
    {
        int dayKey;
        int dayofweek;
        int dom;
        int mon;

        // The Date constructor takes years since 1900 and a zero-based month, which matches the
        // Calendar fields directly.
        String strDate = TimeUtils.formatDate(" EEEE dd MMMM", new Date(this.calendar.get(Calendar.YEAR) - 1900,
                this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)));
        this.dateButton.setText(strDate);

        // Calendar.MONTH is zero-based, so the middle two digits run from 00 to 11. todayKey and
        // getLessonsForDate use the same form, and the mail action decodes it that way.
        dayKey = this.calendar.get(Calendar.YEAR) * 10000 + this.calendar.get(Calendar.MONTH) * 100
                + this.calendar.get(Calendar.DAY_OF_MONTH);

        // Only an exact match with todayKey turns the label red. Any other date gets the captured
        // default colours back.
        if (dayKey == RoosterDag.todayKey)
            this.dateButton.setTextColor(Color.RED);
        else
            this.dateButton.setTextColor(defaultTextColors);

        // Initialiseer de uren array //
        dayofweek = this.calendar.get(Calendar.DAY_OF_WEEK);
        // dom, dayofweek and the one-based mon are stored in every slot for the context menu
        // header.
        dom = this.calendar.get(Calendar.DAY_OF_MONTH);
        mon = this.calendar.get(Calendar.MONTH) + 1;
        // On a holiday all 20 slots stay empty placeholders and no lessons are looked up, but
        // minDuration is still recomputed.
        boolean isHoliday = HolidayChecker.isHoliday(calendar);
        // Every slot starts empty: no lesson, no subject, times 0, a dark grey background, and
        // noUndoneEntry true, meaning no open homework yet.
        for (int l = 0; l < 20; l++)
            this.rows[l] = new RoosterDagItem(this, false, false, isHoliday, l + 1, 0, 0, "", "", "", 0, dayKey, 0, true,
                    false, false, 0, 0xFF444444, "", "", "", false, dom, dayofweek, mon, false);

        if (!isHoliday)
        {
            // roosterweek //
            long weekday = database.getScheduleDay(getApplicationContext(), calendar);

            // weekday is the timetable day that getScheduleDay picks for this date. The cursor
            // gives that day's lessons from the active timetable.
            LessonCursor lessenCursor = database.getLessonsForWeekdayInActiveTimetable(weekday);

            // vakken en huiswerk //
            while (lessenCursor.isAfterLast() == false)
            {
                // Period numbers are one-based and index the array directly. A second lesson in
                // the same period overwrites the first.
                int uur = lessenCursor.getPeriod();
                rows[uur - 1].hasLesson = true;
                rows[uur - 1].backgroundColor = Color.WHITE;
                rows[uur - 1].timeSlot = uur;
                rows[uur - 1].fromChange = false;
                rows[uur - 1].subject = lessenCursor.getSubjectName();
                rows[uur - 1].subjectId = (int) lessenCursor.getSubjectId();
                rows[uur - 1].room = lessenCursor.getRoom();
                rows[uur - 1].startTime = lessenCursor.getStartTime();
                rows[uur - 1].endTime = lessenCursor.getEndTime();
                rows[uur - 1].teacher = lessenCursor.getTeacher();
                rows[uur - 1].phone = lessenCursor.getPhone();
                rows[uur - 1].email = lessenCursor.getEmail();

                // kijk ook naar iswerk //
                homeworkCursor = database.getHomeworkForDateAndSubject(dayKey, lessenCursor.getSubjectId());
                if (homeworkCursor.getCount() > 0)
                {
                    while (homeworkCursor.isAfterLast() == false)
                    {
                        // Entries already done do not count as homework for homeworkId, noUndoneEntry or
                        // hasUndoneHomework. A test still sets hasTest below.
                        if (homeworkCursor.getDone() != 1)
                        {
                            // Only the first open entry's id is kept, so the edit and mark-done
                            // menu actions work on that entry. Chapter, page and description come
                            // from the last matching entry instead.
                            if (rows[uur - 1].homeworkId == 0)
                                rows[uur - 1].homeworkId = (int) homeworkCursor.getId();
                            // noUndoneEntry=false marks that the row has homework. The indicator and the
                            // context menu test it.
                            rows[uur - 1].noUndoneEntry = false;
                            if (homeworkCursor.getTest() == 0)
                                rows[uur - 1].hasUndoneHomework = true;

                            rows[uur - 1].chapter = homeworkCursor.getChapter();
                            rows[uur - 1].page = homeworkCursor.getPage();
                            rows[uur - 1].description = homeworkCursor.getDescription();
                        }
                        // Test entries set hasTest whether they are done or not.
                        if (homeworkCursor.getTest() == 1)
                        {
                            rows[uur - 1].hasTest = true;
                            rows[uur - 1].chapter = homeworkCursor.getChapter();
                            rows[uur - 1].page = homeworkCursor.getPage();
                            rows[uur - 1].description = homeworkCursor.getDescription();
                        }
                        // kijk ook naar eventuele foto's van het huiswerk //
                        PhotoCursor foto = database.getHomeworkPhoto((int) homeworkCursor.getId());
                        // A photo on any matching entry, done or not, sets hasPhoto.
                        if (foto.getCount() > 0)
                        {
                            rows[uur - 1].hasPhoto = true;
                        }
                        foto.close();
                        homeworkCursor.moveToNext();
                    }
                }
                // Closed even when getCount was 0. The next lesson reassigns the field.
                homeworkCursor.close();
                lessenCursor.moveToNext();
            }
            lessenCursor.close();

            // Rooster wijzigingen /
            LessonCursor editCursor = database.getLessonsForDate(dayKey);

            // One-off changes for this exact dayKey run after the timetable loop, so they
            // overwrite the slot they name. The slot turns light grey and fromChange, and changeId
            // is kept for editing.
            while (editCursor.isAfterLast() == false)
            {
                int uur = editCursor.getPeriod();
                rows[uur - 1].hasLesson = true;
                rows[uur - 1].backgroundColor = Color.LTGRAY;
                rows[uur - 1].timeSlot = uur;
                rows[uur - 1].fromChange = true;
                rows[uur - 1].changeId = (int) editCursor.getId();
                rows[uur - 1].subject = editCursor.getSubjectName();
                rows[uur - 1].subjectId = (int) editCursor.getSubjectId();
                // An empty room in the change keeps the room of the timetable lesson already in
                // that slot, if any.
                if (editCursor.getRoom().length() > 0)
                    rows[uur - 1].room = editCursor.getRoom();
                rows[uur - 1].startTime = editCursor.getStartTime();
                rows[uur - 1].endTime = editCursor.getEndTime();

                // Bitmaps //
                rows[uur - 1].noUndoneEntry = true;
                // The homework flags and texts are reset so the state found for the timetable
                // subject does not leak onto the replacing subject. The loop below fills them again.
                rows[uur - 1].hasTest = false;
                rows[uur - 1].homeworkId = 0;
                rows[uur - 1].hasPhoto = false;
                rows[uur - 1].hasUndoneHomework = false;
                rows[uur - 1].chapter = "";
                rows[uur - 1].page = "";
                rows[uur - 1].description = "";

                // In ieder geval de nieuwe ingevulde leraar etc //
                rows[uur - 1].teacher = editCursor.getTeacher();
                rows[uur - 1].phone = editCursor.getPhone();
                rows[uur - 1].email = editCursor.getEmail();

                // dayOfWeek -99 is the marker written by the cancel action in
                // onContextItemSelected. Such a row renders as cancelled.
                if (editCursor.getDayOfWeek() == -99)
                    rows[uur - 1].lessonCancelled = true;

                // kijk ook naar huiswerk //
                homeworkCursor = database.getHomeworkForDateAndSubject(dayKey, editCursor.getSubjectId());
                if (homeworkCursor.getCount() > 0)
                {
                    while (homeworkCursor.isAfterLast() == false)
                    {
                        if (homeworkCursor.getDone() != 1)
                        {
                            if (rows[uur - 1].homeworkId == 0)
                                rows[uur - 1].homeworkId = (int) homeworkCursor.getId();
                            rows[uur - 1].noUndoneEntry = false;
                            // Unlike the timetable loop, chapter, page and description are copied
                            // here only for entries that are no test, or that are a test.
                            if (homeworkCursor.getTest() == 0)
                            {
                                rows[uur - 1].hasUndoneHomework = true;
                                rows[uur - 1].chapter = homeworkCursor.getChapter();
                                rows[uur - 1].page = homeworkCursor.getPage();
                                rows[uur - 1].description = homeworkCursor.getDescription();
                            }
                        }
                        if (homeworkCursor.getTest() == 1)
                        {
                            rows[uur - 1].hasTest = true;
                            rows[uur - 1].chapter = homeworkCursor.getChapter();
                            rows[uur - 1].page = homeworkCursor.getPage();
                            rows[uur - 1].description = homeworkCursor.getDescription();
                        }
                        // kijk ook naar eventuele foto's van het huiswerk //
                        PhotoCursor foto = database.getHomeworkPhoto((int) homeworkCursor.getId());
                        if (foto.getCount() > 0)
                        {
                            rows[uur - 1].hasPhoto = true;
                        }
                        foto.close();
                        homeworkCursor.moveToNext();
                    }
                }
                homeworkCursor.close();
                editCursor.moveToNext();
            }
            editCursor.close();

            // kleur etc //
            for (int l = 0; l < 20; l++)
            {
                // A subjectId of 0 means no subject, so no colour lookup is made.
                if (this.rows[l].subjectId > 0)
                {
                    // Looks up the subject by id. If no record is found, the white or light grey
                    // background set above stays.
                    SubjectCursor2 vak = database.getVakinfo(this.rows[l].subjectId);
                    if (vak.getCount() > 0)
                    {
                        // The subject colour replaces the white or light grey set above. Teacher,
                        // phone and email are filled only where the row left them blank.
                        rows[l].backgroundColor = vak.getColor();
                        if (rows[l].teacher.length() == 0)
                            rows[l].teacher = vak.getTeacher();
                        if (rows[l].phone.length() == 0)
                            rows[l].phone = vak.getPhone();
                        if (rows[l].email.length() == 0)
                            rows[l].email = vak.getEmail();
                    }
                    vak.close();
                }
            }
        }
        // Also runs on holidays, where no slot has a lesson, so minDuration stays 9999 there.
        computeMinDuration();
    }

    /** Compute the minimum lesson duration across all visible rows. */
    private void computeMinDuration()
    {
        // 9999 means nothing found yet. It stays if no shown row has a lesson with both times set
        // and the start before the end.
        minDuration = 9999;
        for (int l = 0; l < numHours; l++)
        {
            // Rows with missing or reversed times are skipped so they cannot make the minimum zero
            // or negative. For example, 0830 to 0915 gives 555 - 510 = 45 minutes.
            if (rows[l].hasLesson && rows[l].startTime != 0 && rows[l].endTime != 0
                    && rows[l].startTime < rows[l].endTime)
            {
                int s = (rows[l].startTime / 100) * 60 + (rows[l].startTime % 100);
                int e = (rows[l].endTime / 100) * 60 + (rows[l].endTime % 100);
                int dur = e - s;
                if (dur < minDuration)
                    minDuration = dur;
            }
        }
    }

    private void renderRows()
    {
        // Rebuilds the day from scratch. lldag is the same container as lessonContainer and is
        // emptied before the rows are added in period order.
        LinearLayout mainLL = (LinearLayout) RoosterDag.this.findViewById(R.id.lldag);

        // Clear existing rows //
        mainLL.removeAllViews();

        // End time, as hhmm, of the last rendered lesson. It is 0 until the first lesson is
        // rendered, so no gap row goes before that lesson.
        int lastEndTime = 0;
        // Zet alle rows in de layout //
        for (int l = 0; l < numHours; l++)
        {
            // In proportional mode, slots without a lesson are left out entirely, so breaks show
            // only as the gap rows added here.
            if (rows[l].hasLesson)
            {
                // Add gap row if there is a break between lessons //
                if (lastEndTime > 0 && rows[l].startTime > lastEndTime && proportional)
                {
                    mainLL.addView(createGapRow(lastEndTime, rows[l].startTime));
                }

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each lesson gets a freshly inflated view, and its child views are looked up
                // below.
                View vwListItem = layoutInflater.inflate(R.layout.roosterdagrow, null);

                RoosterDagItem item = rows[l];

                RelativeLayout rlrow = (RelativeLayout) vwListItem.findViewById(R.id.rlrow);
                TextView tv = (TextView) vwListItem.findViewById(R.id.lesuur);
                TextView ts = (TextView) vwListItem.findViewById(R.id.lesuurstart);
                TextView te = (TextView) vwListItem.findViewById(R.id.lesuurstop);
                TextView vk = (TextView) vwListItem.findViewById(R.id.tvVak);
                TextView lk = (TextView) vwListItem.findViewById(R.id.tvLokaal);
                ScrollingTextView lo = (ScrollingTextView) vwListItem.findViewById(R.id.tvLeraar);
                ImageView im = (ImageView) vwListItem.findViewById(R.id.fotoindicator);
                ImageView iw = (ImageView) vwListItem.findViewById(R.id.huiswerkindicator);

                if (rlrow != null)
                {
                    // achtergronden //
                    int lighter = TimeUtils.lightenColor(item.backgroundColor);
                    // Vertical gradient from the row colour to a lighter shade taken from
                    // TimeUtils.lightenColor.
                    int[] colors =
                    {
                            item.backgroundColor, lighter
                    };
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    // setColor replaces the gradient with solid white for a cancelled lesson.
                    if (item.lessonCancelled)
                        gd.setColor(Color.WHITE);

                    // Border //
                    if (RoosterDag.todayKey == item.dayKey)
                    {
                        // The red border marks the lesson running now: today, with the start
                        // inclusive and the end exclusive.
                        if (RoosterDag.nowTime >= item.startTime && RoosterDag.nowTime < item.endTime)
                            gd.setStroke(5, Color.RED);
                    }

                    rlrow.setBackgroundDrawable(gd);

                    // Compute row height based on proportional mode //
                    int startMin = (item.startTime / 100) * 60 + (item.startTime % 100);
                    int endMin = (item.endTime / 100) * 60 + (item.endTime % 100);
                    float durationMin = endMin - startMin;
                    // Durations below minDuration are raised to it, including 0 or negative ones
                    // from unset times. So a proportional row is never shorter than the base
                    // height.
                    if (durationMin < minDuration)
                        durationMin = minDuration;

                    final float scale = getResources().getDisplayMetrics().density;
                    int heightPx;
                    if (proportional)
                    {
                        // A 90 minute lesson with minDuration 45, lessonHeightDp 65 and density 2
                        // gives 2*65*2 = 260 px. A 45 minute lesson gives 130 px.
                        heightPx = (int) (((durationMin / minDuration) * lessonHeightDp * scale) + 0.5f);
                    }
                    else
                    {
                        heightPx = (int) ((lessonHeightDp * scale) + 0.5f);
                    }
                    // The height computed here is fixed on the row, and the width fills the
                    // parent.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);

                    // Assign the Width and Height with the Layout params
                    rlrow.setLayoutParams(params);
                    rlrow.setOnClickListener(lessonClickListener);
                    // The tag holds the slot index, which onCreateContextMenu reads and uses as
                    // the menu item id. registerForContextMenu makes a long press open the menu,
                    // and the touch listener catches swipes that start on the row.
                    rlrow.setTag(l);
                    registerForContextMenu(rlrow);
                    rlrow.setOnTouchListener(this);
                }

                // De lesuur en het begin en stop lesuur //
                if (tv != null)
                {
                    tv.setText(TimeUtils.formatLessonNumber(item.timeSlot, item.fromChange));
                }
                if (ts != null)
                {
                    ts.setText(TimeUtils.formatHhmm(item.startTime));
                }
                if (te != null)
                {
                    te.setText(TimeUtils.formatHhmm(item.endTime));
                }

                // Vak //
                if (vk != null)
                {
                    // A cancelled row shows the uitval string instead of the subject and ":-)"
                    // instead of the room.
                    if (item.lessonCancelled)
                        vk.setText(getString(R.string.uitval));
                    else
                        vk.setText(item.subject);
                }

                // Lokaal //
                if (lk != null)
                {
                    if (item.lessonCancelled)
                        lk.setText(":-)");
                    else
                    {
                        String str = "";
                        if (item.room.length() > 0)
                            str = item.room;
                        lk.setText(str);
                    }
                }

                // Leraar / groep / dd. onderuit //
                if (lo != null)
                {
                    // For a cancelled lesson the text of this view is not set at all.
                    if (!item.lessonCancelled)
                    {
                        String str = "";
                        String deets = "";
                        if (item.teacher.length() > 0)
                            str = item.teacher;
                        // Chapter, page and description are joined behind the teacher with " / ", and
                        // only when one of them is non-empty.
                        if (item.chapter.length() > 0)
                            deets += TimeUtils.getChapterLabel(context) + item.chapter + "  ";
                        if (item.page.length() > 0)
                            deets += TimeUtils.getPageLabel(context) + item.page + "  ";
                        deets += item.description;
                        if (deets.length() > 0)
                            str += " / " + deets;
                        lo.setText(str);
                    }
                }

                // HW indicator //
                if (iw != null)
                {
                    if (!item.lessonCancelled)
                    {
                        // A test takes precedence over open homework. The homework icon also
                        // needs the row to have homework.
                        if (item.hasTest)
                            iw.setImageResource(R.drawable.roostertoets);
                        else if (!item.noUndoneEntry && item.hasUndoneHomework == true)
                            iw.setImageResource(R.drawable.roosterhuiswerk);
                        else
                            iw.setImageResource(0);
                    }
                    else
                        iw.setImageResource(0);
                }

                // foto indicator //
                if (im != null)
                {
                    // The camera icon needs a photo on a lesson that is not cancelled. Resource 0
                    // clears any image.
                    if (!item.lessonCancelled && item.hasPhoto)
                        im.setImageResource(R.drawable.roostercamera);
                    else
                        im.setImageResource(0);
                }

                // Tekstkleur //
                int txtColor = Color.BLACK;
                // A cancelled row keeps black text on its white background. Other rows get a text
                // colour chosen against the row colour.
                if (!item.lessonCancelled)
                    txtColor = TimeUtils.contrastingTextColor(item.backgroundColor);

                // Animatie bij huiswerk gemaakt //
                if (item.hasTest && !item.noUndoneEntry)
                {
                    // This runs for rows that hold a test and also an open entry. Opacity goes
                    // from 0 to 1 in 100 ms and repeats 8 times with reversal, so it makes nine
                    // passes and ends fully visible.
                    AlphaAnimation anim = new AlphaAnimation(0, 1);
                    anim.setDuration(100);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(8);
                    anim.setRepeatMode(Animation.REVERSE);
                    rlrow.setAnimation(anim);
                }

                tv.setTextColor(txtColor);
                ts.setTextColor(txtColor);
                te.setTextColor(txtColor);
                vk.setTextColor(txtColor);
                lk.setTextColor(txtColor);
                lo.setTextColor(txtColor);

                mainLL.addView(vwListItem);

                // lastEndTime moves to this row's end time when that is later. Otherwise it grows
                // by minDuration instead.
                lastEndTime = rows[l].endTime > lastEndTime ? rows[l].endTime : lastEndTime + minDuration;
            }
            else if (!proportional)
            {
                // In non-proportional mode, show all hours even empty ones
                mainLL.addView(createGapRow(rows[l].startTime, rows[l].endTime));
            }
        }
    }

    /**
     * Searches up to 14 days from today for the first day with timetable lessons, then shows that
     * day and stores it in HuisWerkMain. Today counts only while the current hhmm time is before
     * the end time of the cursor's last row; at 1600 with a last lesson ending 1515, the search
     * moves on. A later day counts if it has any lesson. Holidays are skipped, and if nothing is
     * found the date falls back to today.
     */
    public final void goToNearestDay()
    {
        int y;
        long weekday;
        boolean found = false;
        this.calendar = Calendar.getInstance();
        final int nu = this.calendar.get(Calendar.HOUR_OF_DAY) * 100 + this.calendar.get(Calendar.MINUTE);

        for (y = 0; y < 14; y++)
        {
            // Holiday check
            if (!HolidayChecker.isHoliday(calendar))
            {
                // roosterweek //
                weekday = database.getScheduleDay(getApplicationContext(), this.calendar);
                LessonCursor lessenCursor = database.getLessonsForWeekdayInActiveTimetable(weekday);
                if (lessenCursor.getCount() > 0)
                {
                    if (y != 0)
                    {
                        lessenCursor.close();
                        found = true;
                        break;
                    }
                    lessenCursor.moveToLast();
                    int lastEndTime = lessenCursor.getEndTime();
                    if (nu < lastEndTime)
                    {
                        lessenCursor.close();
                        found = true;
                        break;
                    }
                }
                lessenCursor.close();
            }
            this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (!found)
            this.calendar = Calendar.getInstance();
        // The chosen date goes to the parent before rendering, because onResume copies the
        // parent's calendar and would otherwise show a different day.
        HuisWerkMain.setCalendar(this.calendar);

        loadRows();
        renderRows();

        Animation animation = AnimationUtils.loadAnimation(RoosterDag.this, R.anim.top_to_bottom);
        lessonContainer.startAnimation(animation);

    }

    /**
     * Moves at least one day forward, then up to 14 more days until a day that is not a holiday
     * has timetable lessons or one-off changes for its date. Unlike goToNearestDay, it also counts
     * days whose only lessons come from changes.
     */
    public final void goToNextDay()
    {
        int y;
        long weekday;
        boolean found = false;
        Calendar adjacentDay;

        this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Copy of the first candidate day, kept as the fallback because the loop moves calendar
        // itself.
        adjacentDay = (Calendar) this.calendar.clone();

        for (y = 0; y < 14; y++)
        {
            // Holiday check
            if (!HolidayChecker.isHoliday(calendar))
            {
                // roosterweek //
                weekday = database.getScheduleDay(getApplicationContext(), this.calendar);
                LessonCursor lessenCursor = database.getLessonsForWeekdayInActiveTimetable(weekday);
                if (lessenCursor.getCount() > 0)
                {
                    lessenCursor.close();
                    found = true;
                    break;
                }
                lessenCursor.close();

                // kijk ook naar rooster wijzigingen //
                Integer datum = this.calendar.get(Calendar.YEAR) * 10000 + this.calendar.get(Calendar.MONTH) * 100
                        + this.calendar.get(Calendar.DAY_OF_MONTH);
                // Uses the same date key form as loadRows, so a day that has only changes is found
                // here and then filled by loadRows.
                LessonCursor editCursor = database.getLessonsForDate(datum);
                if (editCursor.getCount() > 0)
                {
                    editCursor.close();
                    found = true;
                    break;
                }
                editCursor.close();
            }
            this.calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The search ran past 14 days: settle on adjacentDay.
        if (!found)
            this.calendar = (Calendar) adjacentDay.clone();
        HuisWerkMain.setCalendar(this.calendar);

        loadRows();
        renderRows();

        Animation animation = AnimationUtils.loadAnimation(RoosterDag.this, R.anim.right_to_left);
        lessonContainer.startAnimation(animation);

    }// onClickForward

    /**
     * Works like goToNextDay, but backwards: it steps one day back, then up to 14 more, and falls
     * back to the day just before the starting date.
     */
    public final void goToPreviousDay()
    {
        int y;
        long weekday;
        boolean found = false;
        Calendar adjacentDay;

        this.calendar.add(Calendar.DAY_OF_MONTH, -1);
        adjacentDay = (Calendar) this.calendar.clone();

        for (y = 0; y < 14; y++)
        {
            // Holiday check
            if (!HolidayChecker.isHoliday(calendar))
            {
                // roosterweek //
                weekday = database.getScheduleDay(getApplicationContext(), this.calendar);
                LessonCursor lessenCursor = database.getLessonsForWeekdayInActiveTimetable(weekday);
                if (lessenCursor.getCount() > 0)
                {
                    lessenCursor.close();
                    found = true;
                    break;
                }
                lessenCursor.close();

                // kijk ook naar rooster wijzigingen //
                Integer datum = this.calendar.get(Calendar.YEAR) * 10000 + this.calendar.get(Calendar.MONTH) * 100
                        + this.calendar.get(Calendar.DAY_OF_MONTH);
                LessonCursor editCursor = database.getLessonsForDate(datum);
                if (editCursor.getCount() > 0)
                {
                    editCursor.close();
                    found = true;
                    break;
                }
                editCursor.close();
            }
            this.calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        if (!found)
            this.calendar = (Calendar) adjacentDay.clone();
        HuisWerkMain.setCalendar(this.calendar);

        loadRows();
        renderRows();

        Animation animation = AnimationUtils.loadAnimation(RoosterDag.this, R.anim.left_to_right);
        lessonContainer.startAnimation(animation);

    }// onClickBackward

    /**
     * Each listener is built with this activity. onCreate attaches the forward, back and date
     * listeners to their buttons, and renderRows attaches lessonClickListener to every lesson row.
     */
    private final View.OnClickListener lessonClickListener = new RoosterDagDetailClickListener(this);

    private final View.OnClickListener dateClickListener = new RoosterDagFirstActionListener(this);

    private final View.OnClickListener forwardClickListener = new RoosterDagSecondActionListener(this);

    private final View.OnClickListener backClickListener = new RoosterDagThirdActionListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The language saved in preferences is applied again to context on every configuration
        // change this activity receives.
        applyLanguage(context);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        RoosterDagItem rdi;
        int position;

        boolean result = true;
        // Menu items are added with the row index as item id and the action number 0 to 5 as
        // order. So getOrder picks the action and getItemId picks the row.
        switch (item.getOrder())
        {
        case 0:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];
            // Opens the homework editor. It passes _id of the row's first open entry when there is
            // one, otherwise the subject id and date key for a new entry.
            if (rdi.hasLesson)
            {
                Intent intent = new Intent(RoosterDag.this, EditHuiswerk.class);
                Bundle bundle = new Bundle();
                if (rdi.homeworkId != 0)
                {
                    bundle.putInt("_id", rdi.homeworkId);
                    intent.putExtras(bundle);
                }
                else
                {
                    bundle.putInt("_vakid", rdi.subjectId);
                    bundle.putInt("_datum", rdi.dayKey);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
            break;

        case 1:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];
            // homeworkId is the id of the row's first homework entry, which is the one marked done.
            // The day is reloaded and other views are told to refresh.
            if (rdi.hasLesson)
            {
                // geheel zeker checken //
                database.updateHomeworkDone(rdi.homeworkId, 1L);
                loadRows();
                renderRows();
                // Refresh the widget(s) and list //
                HuisWerkMain.broadcastRefresh(context);
                HuisWerkMain.broadcastPrefsRefresh(context);
            }
            break;

        case 2:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];
            Log.e("--------------HUISWERK", "1");
            // Cancelling writes a one-off change with dayOfWeek -99 for this slot and date,
            // copying the slot's data. If a change already exists for that slot, it is updated in
            // place instead of adding a second one.
            if (!rdi.lessonCancelled)
            {
                Log.e("--------------HUISWERK", "2");
                LessonCursor rearrangeCursor = database.getLessonsForPeriodAndDate(rdi.timeSlot, rdi.dayKey);
                if (rearrangeCursor.getCount() > 0)
                {
                    Log.e("--------------HUISWERK", "3");
                    database.updateRoosterles(rearrangeCursor.getId(), -99, rdi.timeSlot, rdi.startTime, rdi.endTime,
                            rdi.subjectId, rdi.room, rdi.dayKey, rdi.teacher, rdi.email, rdi.phone);
                }
                else
                {
                    Log.e("--------------HUISWERK", "4");
                    // A new change is stored under the timetable id returned by
                    // TimeUtils.getTimetableId.
                    database.insertRoosterles(TimeUtils.getTimetableId(context), -99, rdi.timeSlot, rdi.startTime,
                            rdi.endTime, rdi.subjectId, rdi.room, rdi.dayKey, rdi.teacher, rdi.email, rdi.phone);

                }
                rearrangeCursor.close();
            }
            else
            {
                Log.e("--------------HUISWERK", "5");
                // Undoing a cancellation deletes the change row for the slot. loadRows then falls
                // back to the weekly timetable lesson, if there is one.
                LessonCursor rearrangeCursor = database.getLessonsForPeriodAndDate(rdi.timeSlot, rdi.dayKey);
                if (rearrangeCursor.getCount() > 0)
                {
                    Log.e("--------------HUISWERK", "6");
                    database.deleteRoosterWijziging(rearrangeCursor.getId());
                }
                rearrangeCursor.close();
            }
            // Both branches end by reloading the day and sending the refresh broadcasts, so the
            // widget and the list match the database.
            loadRows();
            renderRows();
            // Refresh the widget(s) and list //
            HuisWerkMain.broadcastRefresh(context);
            HuisWerkMain.broadcastPrefsRefresh(context);
            break;

        case 3:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];

            // fromChange rows came from a one-off change, so changeId holds that change's row id.
            // Otherwise a new change is prefilled with date and slot.
            if (rdi.fromChange)
            {
                Intent intent = new Intent(RoosterDag.this, EditRoosterWijzigingen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("_id", rdi.changeId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(RoosterDag.this, EditRoosterWijzigingen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("_datum", rdi.dayKey);
                bundle.putInt("_uur", rdi.timeSlot);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            break;

        case 4:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent dial = new Intent();
            dial.setAction(Intent.ACTION_DIAL);
            dial.setData(Uri.parse("tel:" + rdi.phone));
            startActivity(dial);

            break;

        case 5:
            position = item.getItemId();// menuItemIndex
            rdi = rows[position];

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            // The date key is decoded back: dayKey/10000 is the year, the middle two digits are
            // the zero-based month the Date constructor expects, and the last two are the day.
            String dmy = TimeUtils.formatDate("EEEE dd MMMM", new Date(
                    rdi.dayKey / 10000 - 1900, (rdi.dayKey % 10000)/100, rdi.dayKey % 100));

            String msg = dmy + "  " + getString(R.string.lesuur) + ": " + rdi.timeSlot + "  " + rdi.subject + "  "
                    + getString(R.string.lokaal) + ": " + rdi.room;

            emailIntent.setType("text/*");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, msg);

            // Add all people to share message
            // The row's email is the single recipient address.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
            {
            rdi.email
            });
            // A chooser lets the user pick the app that sends the message.
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
            break;

        default:
            // Any other order is not handled here. Returning false leaves it to other handlers.
            result = false;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        TimeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roosterdag);
        context = this;
        applyLanguage(context);
        RoosterDag.parentContext = getParent();
        RoosterDag.lessonHeightDp = Float.parseFloat(getString(R.string.minlessonheight));
        this.rows = new RoosterDagItem[20];

        this.forwardButton = (ImageButton) this.findViewById(R.id.lblVooruit);
        this.backButton = (ImageButton) this.findViewById(R.id.lblAchteruit);
        this.dateButton = (Button) this.findViewById(R.id.roosterdatum);
        this.forwardButton.setOnClickListener(this.forwardClickListener);
        this.backButton.setOnClickListener(this.backClickListener);
        this.dateButton.setOnClickListener(this.dateClickListener);

        RoosterDag.mainLayout = (LinearLayout) findViewById(R.id.roostermain);
        RoosterDag.lessonContainer = (LinearLayout) findViewById(R.id.lldag);
        // Swipes are caught on the day container and on the scroll view as well as on each row.
        RoosterDag.lessonContainer.setOnTouchListener(this);

        RoosterDag.scrollView = (ScrollView) findViewById(R.id.scrolldag);
        RoosterDag.scrollView.setOnTouchListener(this);

        // The database opened here is closed in onDestroy.
        this.database = new HuiswerkDatabase(this);

        this.calendar = Calendar.getInstance();

        // Captured before loadRows can turn the label red.
        this.defaultTextColors = this.dateButton.getTextColors();
        // This loads and renders the nearest lesson day. onResume follows and reloads from the
        // parent's calendar, which goToNearestDay has just set.
        goToNearestDay();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The tag is the slot index set in renderRows. It is reused as the item id so
        // onContextItemSelected finds the same row.
        int position = (Integer) v.getTag(); // menuItemIndex
        RoosterDagItem rdi = rows[position];
        if (!rdi.lessonCancelled)
        {
            // Setze de header //
            String dow = TimeUtils.getDayName(this, rdi.dayOfWeek);
            String uur = TimeUtils.formatLessonNumber(rdi.timeSlot, false);
            // month is the one-based month stored by loadRows, so the header shows day/month
            // followed by the period and the start and end times.
            String header = dow + String.format(" %d/%d  [%s] %s~%s\n", rdi.dayOfMonth, rdi.month, uur,
                    TimeUtils.formatHhmm(rdi.startTime), TimeUtils.formatHhmm(rdi.endTime));
            menu.setHeaderTitle(header + rdi.subject + " (" + rdi.teacher + ")");

            // The first item adds homework when the row has no open entry, and otherwise edits the
            // first open entry.
            if (rdi.homeworkId == 0)
                menu.add(0, position, 0, getString(R.string.huiswerktoevoegen));
            else
                menu.add(0, position, 0, getString(R.string.huiswerkwijzigen));

            // The mark-done action is offered only when the row has homework. hasTest picks
            // the label.
            if (!rdi.noUndoneEntry)
                if (!rdi.hasTest)
                    menu.add(0, position, 1, getString(R.string.rooster_menu_huiswerk) + " " + getString(R.string.af));
                else
                    menu.add(0, position, 1, getString(R.string.toets) + " " + getString(R.string.af));

            // Cancel and one-off change are always offered. Dial and mail are added only when the
            // row has a phone number or email.
            menu.add(0, position, 2, getString(R.string.lesuitval));

            menu.add(0, position, 3, getString(R.string.roostereenmaligwijzigen));

            if (rdi.phone.length() > 0)
            {
                menu.add(0, position, 4, getString(R.string.contextdial) + rdi.phone);
            }

            if (rdi.email.length() > 0)
            {
                menu.add(0, position, 5, getString(R.string.contextmail) + rdi.email);
            }
        }
        else
        {
            // Setze de header //
            String dow = TimeUtils.getDayName(this, rdi.dayOfWeek);
            String uur = TimeUtils.formatLessonNumber(rdi.timeSlot, false);
            String header = dow + String.format(" %d/%d  [%s] %s~%s\n", rdi.dayOfMonth, rdi.month, uur,
                    TimeUtils.formatHhmm(rdi.startTime), TimeUtils.formatHhmm(rdi.endTime));
            menu.setHeaderTitle(header + getString(R.string.uitval));

            // A cancelled row offers only order 2, which onContextItemSelected treats as undoing
            // the cancellation.
            menu.add(0, position, 2, getString(R.string.geenlesuitval));
        }
    }

    @Override
    public void onDestroy()
    {
        // Closes the database opened in onCreate.
        this.database.close();
        super.onDestroy();
    }

    // Om de back button en de context key af te vangen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and menu keys are passed to the parent HuisWerkMain and reported as handled. Other
        // keys get the default handling.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ((HuisWerkMain) this.getParent()).handleBack();
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            ((HuisWerkMain) this.getParent()).toggleSideMenu();
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // De background //
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The chosen background colour is used only when HW_PREF_USE_BACKGROUND is set; otherwise
        // the layout is transparent.
        boolean doColor = settings.getBoolean("HW_PREF_USE_BACKGROUND", false);
        int bgColor = Color.BLACK;
        bgColor = settings.getInt("HW_PREF_BACKGROUND", bgColor);
        if (doColor)
            mainLayout.setBackgroundColor(bgColor);
        else
            mainLayout.setBackgroundColor(Color.TRANSPARENT);

        RoosterDag.todayKey = 0;
        Calendar currentDate = Calendar.getInstance();
        // Same key form as loadRows, with a zero-based month, so equality means today.
        RoosterDag.todayKey = currentDate.get(Calendar.YEAR) * 10000 + currentDate.get(Calendar.MONTH) * 100
                + currentDate.get(Calendar.DAY_OF_MONTH);

        RoosterDag.nowTime = 0;
        RoosterDag.nowTime = currentDate.get(Calendar.HOUR_OF_DAY) * 100 + currentDate.get(Calendar.MINUTE);

        // numHours and proportional are read here, before loadRows and renderRows use them.
        this.numHours = settings.getInt("HW_PREF_NUMHOURS", 10);
        this.proportional = settings.getBoolean("HW_PREF_PROPORTIONAL", true);

        ((HuisWerkMain) RoosterDag.parentContext).updateHomeworkTabCount(database.countUndoneHomework());
        ((HuisWerkMain) RoosterDag.parentContext).updateTestTabCount(database.countUndoneTests());
        // The date comes from the parent, so a day stored there with HuisWerkMain.setCalendar is
        // shown again after pausing and resuming.
        this.calendar = (Calendar) ((HuisWerkMain) RoosterDag.parentContext).getCalendar().clone(); // en de datum

        loadRows();
        renderRows();
        super.onResume();
    }

    // ondertaande twee voor swipe datum //
    @Override
    public boolean onTouch(View v, MotionEvent touchevent)
    {
        boolean result = false;

        switch (touchevent.getAction())
        {
        // eerste deel vd swipe //
        case MotionEvent.ACTION_DOWN:
        {
            touchStartX = touchevent.getX();
            break;
        }
        // als de gebruiker klaar is met swipen //
        case MotionEvent.ACTION_UP:
        {
            float currentX = touchevent.getX();

            // Als van links naar rechts geswiped word //
            if (touchStartX < currentX)
            {
                // A move of more than 200 px to the right goes back one day and consumes the
                // event. Shorter moves do nothing.
                if (currentX - touchStartX > 200)
                {
                    goToPreviousDay();
                    result = true;
                }
            }

            // als van rechts naar links geswiped word //
            if (touchStartX > currentX)
            {
                // A move of more than 200 px to the left goes forward one day.
                if (touchStartX - currentX > 200)
                {
                    goToNextDay();
                    result = true;

                }
            }
            break;
        }
        }
        // False for ACTION_DOWN and for short moves lets the touch go on to the row's click and
        // long-press handling and to the scroll view.
        return result;
    }
}
