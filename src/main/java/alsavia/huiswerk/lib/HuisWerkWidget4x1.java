/*
 * Drives a home-screen app widget that lists the lessons of the next school day that still has
 * lessons ahead, one row per period. An update or a REFRESH broadcast reaches refresh, which opens
 * the database, chooses either an empty base layout or the full view from buildViews, and pushes
 * it to every instance of this widget. buildViews finds the day and starting period, fills a
 * 21-slot lesson array from the weekly timetable and then from date-specific changes, applies the
 * theme, and appends rows through addLessonRow. State passes between these methods through static
 * fields, so buildViews must set them before addLessonRow runs, and both rely on the database
 * opened in refresh. With auto-update on, an alarm sends REFRESH again when the first shown lesson
 * ends.
 */
package alsavia.huiswerk.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

public class HuisWerkWidget4x1 extends AppWidgetProvider {

    /**
     * Action used both by the end-of-lesson alarm and by the tap-to-refresh option; onReceive
     * handles only this action itself and passes every other broadcast to the base class.
     */
    private static final String REFRESH = "alsavia.huiswerk.HuisWerkWidget4x1.REFRESH";

    /**
     * Static because the system may create a new provider object per broadcast; refresh assigns
     * it, buildViews reads it, and it is closed at the end of refresh, so it is only usable during
     * one refresh.
     */
    private static HuiswerkDatabase database;
    private AlarmManager alarmManager;
    private static LessonCursor lessonCursor = null;
    private static LessonCursor changeCursor = null;
    private static ExamCursor homeworkCursor = null;
    /**
     * Day key built as year * 10000 + zero-based Calendar month * 100 + day of month, the same
     * form passed to the date-based database queries and decoded again for the header.
     */
    private static Integer todayKey = 0;
    /**
     * Current clock time as HHMM, for example 14:05 becomes 1405, so it compares directly with
     * lesson start and end times stored in the same form.
     */
    private static Integer nowTime = 0;
    private static Calendar calendar;
    /**
     * Index into lessons of the next slot addLessonRow should consider; any value above 20 means
     * no rows remain.
     */
    private static Integer currentPeriod = 0;
    private static boolean autoUpdate = false;
    private static boolean transparent = false;
    private static String theme;
    private static boolean lightTheme = false;
    /**
     * 21 slots indexed by period number 0 to 20, rebuilt on each buildViews call.
     */
    private static LessonSlot[] lessons;
    private static int textColor = Color.WHITE;
    /**
     * Rows added since the body was cleared; its parity picks between the two row layouts.
     */
    private static int rowCount = 0;

    // Widget bijwerken
    private void refresh(Context context) {
        RemoteViews refreshViews = null;
        TimeUtils.loadFirstLessonLabel(context);
        // Database openen
        database = new HuiswerkDatabase(context, (byte) 0);
        // Wat is de in de database opgeslagen versie-nummer
        int relnotesversion = database.getRelnotesVersion();
        int appVersion = 0;
        try {
            // If the package lookup fails, appVersion stays 0, so the empty layout is then chosen
            // only if the stored version is negative.
            appVersion = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(
                            context.getApplicationContext()
                                    .getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Vergelijk de opgeslagen versie met de versie van de app
        if (relnotesversion < appVersion) {
            // Lege basislayout tonen
            refreshViews = new RemoteViews(context.getPackageName(),
                                                       R.layout.widgetbase);
        } else {
            // Only reached when the stored version is not below the installed versionCode;
            // otherwise the base layout is shown without any lessons.
            database.initCalendarIfNeeded(context);
            // Juiste views ophalen
            refreshViews = buildViews(context);
        }
        // Closed only after buildViews has finished all its queries, since buildViews and
        // HolidayChecker.load use this same database object.
        database.close();
        // Informatie updaten
        ComponentName thisWidget = new ComponentName(context,
                                                     HuisWerkWidget4x1.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName applies the same views to every placed instance of this
        // widget.
        manager.updateAppWidget(thisWidget, refreshViews);
    }

    /**
     * Appends at most one row, for the first filled slot at or after currentPeriod, and advances
     * currentPeriod past it; buildViews calls it repeatedly until currentPeriod exceeds 20.
     */
    private static void addLessonRow(Context context, RemoteViews views) {
        // Een lesregel toevoegen aan de layout
        RemoteViews RV;
        // Alternating layouts: rows 0, 2, 4 use the first line layout and rows 1, 3, 5 the second.
        if( rowCount % 2 == 0 )
            RV = new RemoteViews(context.getPackageName(),
                                 R.layout.widgettimetableline1);
        else
            RV = new RemoteViews(context.getPackageName(),
                                 R.layout.widgettimetableline2);
        // All fields are blanked first so a row shows only what this slot sets; image resource 0
        // clears both icons.
        RV.setTextViewText(R.id.lblWidgetUur, "");
        RV.setTextViewText(R.id.lblWidgetTijd, "");
        RV.setTextViewText(R.id.lblWidgetVak, "");
        RV.setTextViewText(R.id.lblWidgetLokaal, "");
        RV.setImageViewResource(R.id.imgWidgetHuiswerk, 0);
        RV.setImageViewResource(R.id.imgWidgetToets, 0);
        // Skips empty slots, stopping at the first filled one or once past index 20.
        while (currentPeriod <= 20) {
            // Zolang er nog geen vak gevonden is, het huidige nu zoeken.
            if (lessons[currentPeriod].filled) {
                break;
            }
            currentPeriod++;
        }
        if (currentPeriod <= 20) {
            if (lessons[currentPeriod].filled) {
                int startTime = lessons[currentPeriod].startTime;
                int endTime = lessons[currentPeriod].endTime;
                // The calendar keeps the chosen day but moves to this lesson's end time, so 1530
                // gives hour 15 and minute 30; buildViews reads it right after the first call to
                // time the refresh alarm.
                calendar.set(Calendar.HOUR_OF_DAY, endTime / 100);
                calendar.set(Calendar.MINUTE, endTime % 100);
                calendar.set(Calendar.SECOND, 0);
                // Nummer van het uur
                String number = TimeUtils.formatLessonNumber(lessons[currentPeriod].period, lessons[currentPeriod].changed);
                RV.setTextViewText(R.id.lblWidgetUur, number);
                RV.setTextColor(R.id.lblWidgetUur, textColor);
                // Tijd berekenen
                String lblHourTime = TimeUtils.formatLessonTime(context, startTime) + "/"
                        + TimeUtils.formatLessonTime(context, endTime);
                RV.setTextViewText(R.id.lblWidgetTijd, lblHourTime);
                RV.setTextColor(R.id.lblWidgetTijd, textColor);
                // Vaknaam invullen
                if (!lessons[currentPeriod].cancelled) {
                    // Lesnaam
                    String lblSubject = lessons[currentPeriod].subjectName;
                    RV.setTextViewText(R.id.lblWidgetVak, new StringBuilder().append(lblSubject));
                    // The subject name uses the slot's own subject color rather than the theme
                    // text color.
                    RV.setTextColor(R.id.lblWidgetVak, lessons[currentPeriod].color);

                    // Lokaal
                    String lblRoom = lessons[currentPeriod].room;
                    RV.setTextViewText(R.id.lblWidgetLokaal, new StringBuilder().append(lblRoom));
                    RV.setTextColor(R.id.lblWidgetLokaal, textColor);

                    // Huiswerk
                    if (!lessons[currentPeriod].homeworkDone) {
                        // The homework icon appears when at least one homework item for this
                        // subject on this day is not marked done.
                        RV.setImageViewResource(
                                R.id.imgWidgetHuiswerk,
                                R.drawable.homeworktab);
                    }
                    if (lessons[currentPeriod].hasTest) {
                        RV.setImageViewResource(R.id.imgWidgetToets,
                                R.drawable.examstab);
                    }
                } else {
                    // A cancelled slot keeps its number and time but shows the cancellation text
                    // instead of subject and room.
                    RV.setTextViewText(R.id.lblWidgetVak, context.getString(R.string.uitval));
                    RV.setTextColor(R.id.lblWidgetVak, textColor);
                    RV.setTextViewText(R.id.lblWidgetLokaal, ":-)");
                    RV.setTextColor(R.id.lblWidgetLokaal, textColor);
                }
            }
            // Advancing past the shown slot is what lets the caller's loop end; the row is added
            // and counted only when a slot was found.
            currentPeriod++;
            views.addView(R.id.llBody, RV);
            rowCount++;
        }
    }

    // Algemene informatie toevoegen aan de layout
    private RemoteViews buildViews(Context context) {
        // Works in three phases: choose the day and first period, fill the lesson slots for that
        // day, then build the header and rows with the theme and tap action.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                                                    R.layout.widgetbase);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Preferences are read on every build, so changes take effect on the next refresh; theme
        // value "1" selects the light theme and any other value the dark one.
        autoUpdate = prefs.getBoolean("HW_PREF_AUTOUPDATE", true);
        transparent = prefs.getBoolean("HW_PREF_TRANSPARANT", false);

        theme = prefs.getString("HW_PREF_THEME_WIDGET", "2");
        if (theme.equalsIgnoreCase("1")) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }

        // Holiday data is loaded once and then reused from HolidayChecker's state on later builds.
        if (!HolidayChecker.isLoaded()) {
            HolidayChecker.load(database);
        }

        // Initialisatie
        lessons = new LessonSlot[21];
        // Starts at 20, the highest index, so each running lesson found below it lowers it to the
        // smallest matching period.
        currentPeriod = 20;
        calendar = Calendar.getInstance();
        nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        boolean gevonden = false;
        // Only its row count is used: if no timetable lessons exist, the day search is skipped and
        // today is shown.
        LessonCursor cursor = database.getLessonsForTimetable();
        int lessonCount = cursor.getCount();
        // Eerst kijken of er (vanaf nu) een les in zit!
        if (lessonCount > 0) {
            // Kijk de komende 200 dagen
            for (int dag = 0; dag < 200; dag++) {
                // Holidays are skipped but still advance the calendar by one day. On day 0 only
                // lessons that have not yet ended count; on any later day with timetable lessons
                // or changes the search stops there.
                if (!HolidayChecker.isHoliday(calendar)) {
                    todayKey = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 +
                            calendar.get(Calendar.DAY_OF_MONTH);
                    lessonCursor = database.getLessonsForWeekdayInActiveTimetable(
                            database.getScheduleDay(context.getApplicationContext(), calendar));
                    changeCursor = database.getLessonsForDate(todayKey);
                    if (changeCursor.getCount() > 0 || lessonCursor.getCount() > 0) {
                        if (dag == 0) {
                            boolean foundNow = false;
                            if (lessonCursor.getCount() > 0) {
                                while (!foundNow) {
                                    // Passes timetable lessons whose end time is at or before now;
                                    // at 1405 with lessons ending 1330 and 1420 it stops on the
                                    // second and takes its period. Reaching the last row without a
                                    // match leaves foundNow false.
                                    if (nowTime >= lessonCursor.getEndTime()) {
                                        if (!lessonCursor.isLast()) {
                                            lessonCursor.moveToNext();
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (lessonCursor.getPeriod() < currentPeriod) {
                                            currentPeriod = lessonCursor.getPeriod();
                                        }
                                        foundNow = true;
                                    }
                                }
                                if (foundNow) {
                                    gevonden = true;
                                }
                            }
                            if (changeCursor.getCount() > 0) {
                                foundNow = false;
                                while (!foundNow) {
                                    // The same search over the day's changes, keeping the smaller
                                    // of the two periods.
                                    if (nowTime < changeCursor.getEndTime()) {
                                        if (changeCursor.getPeriod() < currentPeriod) {
                                            currentPeriod = changeCursor.getPeriod();
                                        }
                                        foundNow = true;
                                    } else if (!changeCursor.isLast()) {
                                        changeCursor.moveToNext();
                                    } else {
                                        break;
                                    }
                                }
                                if (foundNow) {
                                    gevonden = true;
                                }
                            }
                            // If nothing is still running today, both cursors are closed below and
                            // the search moves on to the next day.
                            if (gevonden) {
                                lessonCursor.close();
                                changeCursor.close();
                                break;
                            }
                        } else {
                            // A later day with lessons is shown from period 1, since all its
                            // lessons are still ahead.
                            gevonden = true;
                            currentPeriod = 1;
                            lessonCursor.close();
                            changeCursor.close();
                            break;
                        }
                    }
                    lessonCursor.close();
                    changeCursor.close();
                }
                calendar.add(Calendar.DATE, 1);
            }
        }
        cursor.close();
        // Fallback when no day within 200 days qualifies or the timetable is empty: today's date,
        // starting at period 1.
        if (!gevonden) {
            currentPeriod = 1;
            calendar = Calendar.getInstance();
            todayKey = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Het rooster opvullen!
        for (int index = 0; index < 21; index++) {
            // Every slot is reset to an unfilled default so periods without data are skipped by
            // addLessonRow.
            lessons[index] = new LessonSlot(this, false, false, 0, 0, 0, "", "", true, false, Color.WHITE, 0, false);
        }
        // On a holiday all slots stay empty, so only the header row is shown.
        if (!HolidayChecker.isHoliday(calendar)) {
            lessonCursor = database.getLessonsForWeekdayInActiveTimetable(database
                                                                                  .getScheduleDay(context.getApplicationContext(), calendar));
            while (!lessonCursor.isAfterLast()) {
                // The period is used directly as the array index, so it must lie between 0 and 20.
                int period = lessonCursor.getPeriod();
                lessons[period].filled = true;
                lessons[period].period = period;
                lessons[period].startTime = lessonCursor.getStartTime();
                lessons[period].endTime = lessonCursor.getEndTime();
                lessons[period].subjectName = lessonCursor.getSubjectName();
                lessons[period].subjectId = lessonCursor.getSubjectId();
                lessons[period].room = lessonCursor.getRoom();
                // Homework is matched by the shown day's key and the subject; the slot keeps its
                // default homeworkDone value unless an undone item is found.
                homeworkCursor = database.getHomeworkForDateAndSubject(todayKey, lessonCursor.getSubjectId());
                if (homeworkCursor.getCount() > 0) {
                    while (!homeworkCursor.isAfterLast()) {
                        if (homeworkCursor.getDone() != 1) {
                            lessons[period].homeworkDone = false;
                        }
                        if (homeworkCursor.getTest() == 1) {
                            lessons[period].hasTest = true;
                        }
                        homeworkCursor.moveToNext();
                    }
                }
                homeworkCursor.close();
                lessonCursor.moveToNext();
            }
            lessonCursor.close();

            // Wijzigingen opvullen!
            changeCursor = database.getLessonsForDate(todayKey);
            // Changes are applied after the timetable, so a change for the same period overwrites
            // that slot; its homework flags are reset first so they reflect only the changed
            // subject.
            while (!changeCursor.isAfterLast()) {
                int period = changeCursor.getPeriod();
                lessons[period].filled = true;
                lessons[period].changed = true;
                lessons[period].period = period;
                lessons[period].startTime = changeCursor.getStartTime();
                lessons[period].endTime = changeCursor.getEndTime();
                lessons[period].subjectName = changeCursor.getSubjectName();
                lessons[period].subjectId = changeCursor.getSubjectId();
                lessons[period].room = changeCursor.getRoom();
                lessons[period].homeworkDone = true;
                lessons[period].hasTest = false;
                // A change whose day of week is -99 marks the period as cancelled.
                if (changeCursor.getDayOfWeek() == -99) {
                    lessons[period].cancelled = true;
                }
                homeworkCursor = database.getHomeworkForDateAndSubject(todayKey, changeCursor.getSubjectId());
                if (homeworkCursor.getCount() > 0) {
                    while (!homeworkCursor.isAfterLast()) {
                        if (homeworkCursor.getDone() != 1) {
                            lessons[period].homeworkDone = false;
                        }
                        if (homeworkCursor.getTest() == 1) {
                            lessons[period].hasTest = true;
                        }
                        homeworkCursor.moveToNext();
                    }
                }
                homeworkCursor.close();
                changeCursor.moveToNext();
            }
            changeCursor.close();
            for (int period = 0; period < 21; period++) {
                // Subject colors are looked up only for slots with a positive subject id and only
                // when the version read from the database is at least 16; otherwise the default
                // white stays.
                if (lessons[period].subjectId > 0 && database.readRelnotesVersion() >= 16) {
                    SubjectCursor2 scSubjectCursor2 = database.getVakinfo(lessons[period].subjectId);
                    if (scSubjectCursor2.getCount() > 0) {
                        lessons[period].color = scSubjectCursor2.getColor();
                    }
                    scSubjectCursor2.close();
                }
            }
        }

        // Datum berekenen
        int year = todayKey / 10000;
        // Decodes todayKey: with month index 2 and day 15 the last four digits are 0215, which
        // split back into 2 and 15. The Date constructor takes a year offset by 1900 and a
        // zero-based month, matching the key.
        int month = (todayKey % 10000) / 100;
        int day = todayKey % 100;
        String datum = TimeUtils.formatDate("EEEE d MMMM", new Date(year - 1900, month, day));
        // The body is cleared and the row counter reset so each build starts with the header and
        // the first row at position zero.
        views.removeAllViews(R.id.llBody);
        rowCount = 0;
        // The four theme cases set border, background and text color: transparent light uses white
        // text, transparent dark black, opaque light black on white, opaque dark white on gray.
        if (transparent) {
            if (lightTheme) {
                views.setViewVisibility(R.id.llborderlight,
                                        View.VISIBLE);
                views.setViewVisibility(R.id.llborderdark,
                                        View.INVISIBLE);
                textColor = Color.WHITE;
            } else {
                views.setViewVisibility(R.id.llborderlight,
                                        View.INVISIBLE);
                views.setViewVisibility(R.id.llborderdark,
                                        View.VISIBLE);
                textColor = Color.BLACK;
            }
            views.setViewVisibility(R.id.backgroundtrans,
                                    View.VISIBLE);
            views.setViewVisibility(R.id.backgroundgray,
                                    View.INVISIBLE);
            views.setViewVisibility(R.id.backgroundwhite,
                                    View.INVISIBLE);
        } else {
            if (lightTheme) {
                views.setViewVisibility(R.id.backgroundwhite,
                                        View.VISIBLE);
                views.setViewVisibility(R.id.llborderdark,
                                        View.VISIBLE);
                views.setViewVisibility(R.id.backgroundgray,
                                        View.INVISIBLE);
                views.setViewVisibility(R.id.llborderlight,
                                        View.INVISIBLE);
                textColor = Color.BLACK;
            } else {
                views.setViewVisibility(R.id.backgroundgray,
                                        View.VISIBLE);
                views.setViewVisibility(R.id.llborderlight,
                                        View.VISIBLE);
                views.setViewVisibility(R.id.backgroundwhite,
                                        View.INVISIBLE);
                views.setViewVisibility(R.id.llborderdark,
                                        View.INVISIBLE);
                textColor = Color.WHITE;
            }
            views.setViewVisibility(R.id.backgroundtrans,
                                    View.INVISIBLE);
        }

        // Kopjes
        RemoteViews RVKop = new RemoteViews(context.getPackageName(),
                                                    R.layout.widgettimetablekop);
        RVKop.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
        RVKop.setTextViewText(R.id.widgetTitel, datum);
        RVKop.setTextColor(R.id.widgetTitel, textColor);
        views.addView(R.id.llBody, RVKop);

        // The first row is added before the alarm check so calendar holds the end time of the
        // first shown lesson.
        addLessonRow(context, views);

        // With auto-update on, the refresh alarm fires when that lesson ends, provided that time
        // is still ahead. Because the intent and request code are the same each time, scheduling
        // again replaces the earlier alarm. RTC does not wake the device; the alarm is delivered
        // once it is awake.
        if (autoUpdate && currentPeriod <= 20) {
            Calendar now = Calendar.getInstance();
            if (calendar.after(now)) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, HuisWerkWidget4x1.class);
                intent.setAction(REFRESH);

                PendingIntent pending = PendingIntent.getBroadcast(
                        context, 0, intent, 0);
                alarmManager.set(AlarmManager.RTC,
                                 calendar.getTimeInMillis(), pending);
            }
        }
        // The remaining filled slots are appended until currentPeriod passes 20.
        while (currentPeriod <= 20) {
            addLessonRow(context, views);
        }

        // Actie bij klikken op het widget instellen
        int startScreen = prefs.getInt("HW_PREF_STARTSCHERM_4X1", 4);
        if (startScreen != 5) {
            Intent activity = new Intent(context,
                                         HuisWerkMain.class);
            switch (startScreen) {
                case 0:
                    activity.setAction("HW_PREF_STARTSCHERM_MENU");
                    break;
                case 1:
                    activity.setAction("HW_PREF_STARTSCHERM_HUISWERK");
                    break;
                case 2:
                    activity.setAction("HW_PREF_STARTSCHERM_TOETS");
                    break;
                case 3:
                    activity.setAction("HW_PREF_STARTSCHERM_DAG");
                    break;
                case 4:
                    activity.setAction("HW_PREF_STARTSCHERM_WEEK");
                    break;
                default:
                    activity.setAction("HW_PREF_STARTSCHERM_MENU");
                    break;
            }
            // The tap target is the whole body container, including the header and all rows.
            views.setOnClickPendingIntent(R.id.llBody,
                                          PendingIntent.getActivity(context, 0,
                                                                    activity, 0));
        } else {
            Intent intent = new Intent(context, HuisWerkWidget4x1.class);
            intent.setAction(REFRESH);

            views.setOnClickPendingIntent(R.id.llBody,
                                          PendingIntent.getBroadcast(context, 0, intent, 0));
        }
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (REFRESH.equals(intent.getAction())) {
            ComponentName me = new ComponentName(context.getPackageName(),
                                                 HuisWerkWidget4x1.class.getName());
            // Refreshes only when at least one instance of this widget is placed, so an alarm that
            // fires after removal does nothing.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(me);
            if (ids.length > 0) {
                refresh(context);
            }
        } else {
            // Other broadcasts, including the standard widget update, go through the base class,
            // which calls onUpdate.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // All instances get one view built from current data, so the given ids are not used one by
        // one.
        refresh(context);
    }
}
