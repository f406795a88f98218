/*
 * Builds a home-screen widget showing one school day's lessons: the first upcoming non-holiday day
 * with lessons that have not yet ended, or today if none is found. refreshWidget opens the
 * database, and buildViews picks the day and fills a 21-entry slot array indexed by lesson period
 * from the weekly timetable, then overlays dated lessons and homework flags. addTimetableRows
 * renders the slots row by row, sharing static state (slots, nextSlot, calendar, rowCount,
 * textColor) with buildViews, so it only works after buildViews has filled that state. An optional
 * alarm broadcasts a REFRESH action when the first shown lesson ends.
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

public class HuisWerkWidget4x2 extends AppWidgetProvider {

	/**
	 * Holds the chosen day. addTimetableRows later overwrites its hour and minute with the end
	 * time of each rendered lesson, so after the first row it holds the moment the alarm is set
	 * for.
	 */
	private static Calendar calendar;
	private static HuiswerkDatabase dbHelper;
	private static LessonCursor timetableCursor = null;
	private static LessonCursor changeCursor = null;
	private static ExamCursor homeworkCursor = null;
	private AlarmManager alarmManager;
	/**
	 * Day key of the shown day, built as year*10000 + zero-based month*100 + day of month.
	 */
	private static Integer dateKey = 0;
	private static Integer currentTime = 0;
	/**
	 * Next slot index to render; any value above 20 means no slots are left.
	 */
	private static Integer nextSlot = 0;
	/**
	 * One entry per lesson period 0 to 20, rebuilt on every refresh.
	 */
	private static LessonSlot2[] slots;
	private static boolean autoUpdate = false;
	private static boolean transparent = false;
	private static boolean lightTheme = false;
	private static int textColor = Color.WHITE;
	private static String themePref;
	/**
	 * Count of rows rendered in this build; its parity selects the alternating row layout.
	 */
	private static int rowCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Custom broadcast sent by the end-of-lesson alarm and the optional tap action; it only
		// rebuilds if at least one widget instance is placed.
		if ("alsavia.huiswerk.HuisWerkWidget4x2.REFRESH".equals(intent.getAction())) {
			ComponentName thisWidget = new ComponentName(context.getPackageName(), HuisWerkWidget4x2.class.getName());
			final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			final int[] widgetIds = widgetManager.getAppWidgetIds(thisWidget);
			if (widgetIds.length > 0) {
				refreshWidget(context);
			}
		} else {
			// Every other action, including the standard update broadcast, goes to the base
			// provider, which calls onUpdate.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The given IDs are not used; refreshWidget pushes the same views to every instance of
		// this provider.
		refreshWidget(context);
	}

	private void refreshWidget(Context context) {
		RemoteViews views = null;
		// Rebuild the widget
		TimeUtils.loadFirstLessonLabel(context);
		// Stored in the static field because buildViews and its helpers read dbHelper directly; it
		// is closed again at the end of this method.
		dbHelper = new HuiswerkDatabase(context, (byte) 0);
		int relnotesVersion = dbHelper.getRelnotesVersion();
		int versionCode = 0;
		try {
			versionCode = context.getApplicationContext().getPackageManager()
					.getPackageInfo(context.getApplicationContext().getApplicationInfo().packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// While the stored release-notes version is below the installed version code, only the
		// empty base layout is shown and no lessons are built; if the package lookup fails,
		// versionCode stays 0 and lessons are built.
		if (relnotesVersion < versionCode) {
			views = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		} else {
			dbHelper.initCalendarIfNeeded(context);
			views = buildViews(context);
		}
		dbHelper.close();
		// Targeting the provider component updates all placed instances at once.
		ComponentName thisWidget = new ComponentName(context, HuisWerkWidget4x2.class);
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Apply the new views!
		manager.updateAppWidget(thisWidget, views);
	}

	private RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		boolean transparentPref = false;
		boolean autoUpdatePref = true;
		Integer HW_PREF_STARTSCHERM_4X2 = 0;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		autoUpdatePref = prefs.getBoolean("HW_PREF_AUTOUPDATE", true);
		transparentPref = prefs.getBoolean("HW_PREF_TRANSPARANT", false);
		// Tap action choice; values 0 to 4 pick an app screen and 5 makes a tap refresh the
		// widget. The default of 4 opens the week screen.
		HW_PREF_STARTSCHERM_4X2 = prefs.getInt("HW_PREF_STARTSCHERM_4X2", 4);
		transparent = transparentPref;
		autoUpdate = autoUpdatePref;
		themePref = prefs.getString("HW_PREF_THEME_WIDGET", "2");
		// Theme "1" is light; the default "2" and any other value give the dark theme.
		if (themePref.equalsIgnoreCase("1")) {
			lightTheme = true;
		} else {
			lightTheme = false;
		}
		// Holidays are loaded from the database once and reused on later refreshes.
		if (!HolidayChecker.isLoaded()) {
			HolidayChecker.load(dbHelper);
		}

		slots = new LessonSlot2[21];
		// Starts at the highest slot so the comparisons below can lower it to the smallest period
		// still to come.
		nextSlot = 20;
		calendar = Calendar.getInstance();
		// Encodes the clock as HHMM, e.g. 14:35 gives 1435, the same form as the lesson end times
		// compared against it.
		currentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 100) + calendar.get(Calendar.MINUTE);
		boolean found = false;

		LessonCursor weeklyLessonsCursor = dbHelper.getLessonsForTimetable();
		if (weeklyLessonsCursor.getCount() > 0) {
			// Looks ahead at most 200 calendar days; holiday days use up loop iterations too.
			for (int day = 0; day < 200; day++) {
				if (HolidayChecker.isHoliday(calendar)) {
					calendar.add(Calendar.DATE, 1);
					continue;
				}
				// E.g. the 5th day of the third month has zero-based month 2, so the key ends in
				// 0205.
				dateKey = (calendar.get(Calendar.YEAR) * 10000) + (calendar.get(Calendar.MONTH) * 100)
						+ calendar.get(Calendar.DAY_OF_MONTH);
				timetableCursor = dbHelper.getLessonsForWeekdayInActiveTimetable(dbHelper.getScheduleDay(context.getApplicationContext(), calendar));
				changeCursor = dbHelper.getLessonsForDate(dateKey);

				if (changeCursor.getCount() > 0 || timetableCursor.getCount() > 0) {
					// On any later day every lesson is still to come, so rendering starts from the
					// first slot.
					if (day != 0) {
						// We got a day to display and its not today
						// This means we displays all slots until the end of day!
						nextSlot = 1;
						found = true;
						timetableCursor.close();
						changeCursor.close();
						break;
					}
					if (timetableCursor.getCount() > 0) {
						// Find the first timetable lesson that ends after the current time
						while (!found) {
							if (currentTime < timetableCursor.getEndTime()) {
								// When both today's timetable and dated lessons qualify, nextSlot
								// ends up as the smaller of their two periods.
								if (timetableCursor.getPeriod() < nextSlot) {
									nextSlot = timetableCursor.getPeriod();
								}
								found = true;
							} else if (!timetableCursor.isLast()) {
								timetableCursor.moveToNext();
							} else {
								break;
							}
						}
					}
					if (changeCursor.getCount() > 0) {
						// Find the first dated lesson that ends after the current time
						boolean foundNow = false;
						while (!foundNow) {
							if (currentTime < changeCursor.getEndTime()) {
								if (changeCursor.getPeriod() < nextSlot) {
									nextSlot = changeCursor.getPeriod();
								}
								foundNow = true;
							} else if (!changeCursor.isLast()) {
								changeCursor.moveToNext();
							} else {
								break;
							}
						}
						if (foundNow) {
							found = true;
						}
					}
					// Today is only chosen if at least one lesson ends after the current time;
					// otherwise the loop moves on to the next day.
					if (found) {
						timetableCursor.close();
						changeCursor.close();
						break;
					}
				}
				timetableCursor.close();
				changeCursor.close();
				calendar.add(Calendar.DATE, 1);
			}
		}
		weeklyLessonsCursor.close();

		if (found == false) {
			// There is nothing more in the database to display...so we display
			// today!
			nextSlot = 1;
			calendar = Calendar.getInstance();
			dateKey = (calendar.get(Calendar.YEAR) * 10000) + (calendar.get(Calendar.MONTH) * 100)
					+ calendar.get(Calendar.DAY_OF_MONTH);
		}

		// Init slots
		for (int i = 0; i < 21; i++) {
			slots[i] = new LessonSlot2(this, false, false, 0, 0, 0, "", "", true, false, Color.WHITE, 0L, false);
		}

		// On a holiday all slots stay empty, so only the date header is shown.
		if (!HolidayChecker.isHoliday(calendar)) {
			// Fill timetable slots
			timetableCursor = dbHelper.getLessonsForWeekdayInActiveTimetable(dbHelper.getScheduleDay(context.getApplicationContext(), calendar));
			while (!timetableCursor.isAfterLast()) {
				int nr = timetableCursor.getPeriod();
				// The period indexes slots directly, so it must lie in 0 to 20.
				slots[nr].used = true;
				slots[nr].hour = nr;
				slots[nr].startTime = timetableCursor.getStartTime();
				slots[nr].endTime = timetableCursor.getEndTime();
				slots[nr].subject = timetableCursor.getSubjectName();
				slots[nr].subjectId = timetableCursor.getSubjectId();
				slots[nr].room = timetableCursor.getRoom();
				// Any homework for slot?
				homeworkCursor = dbHelper.getHomeworkForDateAndSubject(dateKey, timetableCursor.getSubjectId());
				if (homeworkCursor.getCount() > 0) {
					while (!homeworkCursor.isAfterLast()) {
						// A slot shows the homework mark if any matching homework entry is not
						// done, and the test mark if any entry is a test.
						if (homeworkCursor.getDone() != 1) {
							slots[nr].homeworkDone = false;
						}
						if (homeworkCursor.getTest() == 1) {
							slots[nr].hasTest = true;
						}
						homeworkCursor.moveToNext();
					}
				}
				homeworkCursor.close();
				timetableCursor.moveToNext();
			}
			timetableCursor.close();

			// Fill dated lesson slots
			changeCursor = dbHelper.getLessonsForDate(dateKey);
			while (!changeCursor.isAfterLast()) {
				int nr = changeCursor.getPeriod();
				slots[nr].used = true;
				// A dated lesson replaces any timetable lesson in the same period and marks the
				// slot as changed.
				slots[nr].changed = true;
				slots[nr].hour = nr;
				slots[nr].startTime = changeCursor.getStartTime();
				slots[nr].endTime = changeCursor.getEndTime();
				slots[nr].subject = changeCursor.getSubjectName();
				slots[nr].subjectId = changeCursor.getSubjectId();
				slots[nr].room = changeCursor.getRoom();
				// The flags are reset because the slot may still carry homework flags from the
				// timetable lesson it replaces.
				slots[nr].homeworkDone = true;
				slots[nr].hasTest = false;
				// Day -99 marks a cancelled lesson
				if (changeCursor.getDayOfWeek() == -99L) {
					slots[nr].cancelled = true;
				}
				homeworkCursor = dbHelper.getHomeworkForDateAndSubject(dateKey, changeCursor.getSubjectId());
				if (homeworkCursor.getCount() > 0) {
					while (!homeworkCursor.isAfterLast()) {
						if (homeworkCursor.getDone() != 1) {
							slots[nr].homeworkDone = false;
						}
						if (homeworkCursor.getTest() == 1) {
							slots[nr].hasTest = true;
						}
						homeworkCursor.moveToNext();
					}
				}
				homeworkCursor.close();
				changeCursor.moveToNext();
			}
			changeCursor.close();

			// Get the subject colours
			for (int i = 0; i < 21; i++) {
				if (slots[i].subjectId > 0) {
					// Colours are read only when the stored release-notes version is at least 16;
					// otherwise the slot keeps the colour set by its constructor.
					if (dbHelper.readRelnotesVersion() >= 16) {
						SubjectCursor2 vakCursor = dbHelper.getVakinfo(slots[i].subjectId);
						if (vakCursor.getCount() > 0) {
							slots[i].color = vakCursor.getColor();
						}
						vakCursor.close();
					}
				}
			}
		}

		// Decodes the key built above; the month stays zero-based, which matches what the Date
		// constructor expects.
		Integer intDateYear = dateKey / 10000;
		Integer intDateMonth = (dateKey % 10000) / 100;
		Integer intDateDay = dateKey % 100;
		Date date = new Date(intDateYear - 1900, intDateMonth, intDateDay);

		// Header text: full weekday name, day number and full month name.
		String strDateFormat = "EEEE d MMMM";
		String strDate = TimeUtils.formatDate(strDateFormat, date);

		views.removeAllViews(R.id.llBody);
		rowCount = 0;
		// Determine UI theme color
		if (transparent) {
			if (lightTheme) {
				views.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				views.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			} else {
				views.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				views.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				textColor = Color.BLACK;
			}
			views.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
			views.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
			views.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
		} else {
			if (lightTheme) {
				views.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
				views.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				views.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
				views.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				textColor = Color.BLACK;
			} else {
				views.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
				views.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				views.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
				views.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			}
			views.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
		}

		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widgettimetablekop);
		rViews.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
		rViews.setTextViewText(R.id.widgetTitel, strDate);
		rViews.setTextColor(R.id.widgetTitel, textColor);
		views.addView(R.id.llBody, rViews);

		// The first row call also sets calendar's time to the end time of the first shown lesson,
		// which the alarm below relies on.
		addTimetableRows(context, views);

		// nextSlot has already moved past the first shown slot. If no used slot was found, or the
		// first shown lesson was in slot 20, it is 21 and no alarm is set.
		if (autoUpdate && nextSlot <= 20) {
			Calendar now = Calendar.getInstance();
			if (calendar.after(now)) {
				// Refresh again when the first shown lesson ends
				alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				Intent refreshIntent = new Intent(context, HuisWerkWidget4x2.class);
				refreshIntent.setAction("alsavia.huiswerk.HuisWerkWidget4x2.REFRESH");
				// Request code 0 with the same intent yields a matching PendingIntent, so each set
				// replaces the previously scheduled refresh.
				PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);

				// RTC does not wake the device; the refresh happens when the device is next awake
				// after that time.
				alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), refreshPendingIntent);
			}
		}

		// Adds the remaining rows until nextSlot passes 20, the last slot.
		while (nextSlot <= 20) {
			addTimetableRows(context, views);
		}

		if (HW_PREF_STARTSCHERM_4X2 == 5) {
			// Refresh widget
			Intent refreshWidgetIntent = new Intent(context, HuisWerkWidget4x2.class);
			refreshWidgetIntent.setAction("alsavia.huiswerk.HuisWerkWidget4x2.REFRESH");
			views.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getBroadcast(context, 0, refreshWidgetIntent, 0));
		} else {
			// Launch application
			Intent launchIntent = new Intent(context, HuisWerkMain.class);
			// Each action names the screen HuisWerkMain opens; unknown values fall back to the
			// menu.
			switch (HW_PREF_STARTSCHERM_4X2) {
			case 0:
				launchIntent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			case 1:
				launchIntent.setAction("HW_PREF_STARTSCHERM_HUISWERK");
				break;
			case 2:
				launchIntent.setAction("HW_PREF_STARTSCHERM_TOETS");
				break;
			case 3:
				launchIntent.setAction("HW_PREF_STARTSCHERM_DAG");
				break;
			case 4:
				launchIntent.setAction("HW_PREF_STARTSCHERM_WEEK");
				break;
			default:
				launchIntent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			}
			views.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getActivity(context, 0, launchIntent, 0));
		}

		return views;
	}

	private static void addTimetableRows(Context context, RemoteViews views) {
		RemoteViews rViews = null;

		// Even rows use the first line layout and odd rows the second, giving alternating row
		// styles.
		if (rowCount % 2 == 0) {
			rViews = new RemoteViews(context.getPackageName(), R.layout.widgettimetableline1);
		} else {
			rViews = new RemoteViews(context.getPackageName(), R.layout.widgettimetableline2);
		}

		// Fields are cleared first so that a cancelled lesson does not show stale values or icons.
		rViews.setTextViewText(R.id.lblWidgetUur, "");
		rViews.setTextViewText(R.id.lblWidgetTijd, "");
		rViews.setTextViewText(R.id.lblWidgetVak, "");
		rViews.setTextViewText(R.id.lblWidgetLokaal, "");
		rViews.setImageViewResource(R.id.imgWidgetHuiswerk, 0);
		rViews.setImageViewResource(R.id.imgWidgetToets, 0);

		// Skips empty periods. If none remain, nothing is added and rowCount is unchanged.
		while (nextSlot <= 20 && !slots[nextSlot].used) {
			nextSlot++;
		}
		if (nextSlot <= 20) {
			if (slots[nextSlot].used) {
				int vanTijd = slots[nextSlot].startTime;
				int totTijd = slots[nextSlot].endTime;
				// Side effect: calendar takes the shown lesson's end time, e.g. 915 sets 09:15:00.
				calendar.set(Calendar.HOUR_OF_DAY, totTijd / 100);
				calendar.set(Calendar.MINUTE, totTijd % 100);
				calendar.set(Calendar.SECOND, 0);
				String strLabel = TimeUtils.formatLessonNumber(slots[nextSlot].hour, slots[nextSlot].changed);

				rViews.setTextViewText(R.id.lblWidgetUur, strLabel);
				rViews.setTextColor(R.id.lblWidgetUur, textColor);

				// Shows start and end joined by a slash, each formatted by TimeUtils.
				String strTijd = TimeUtils.formatLessonTime(context, vanTijd) + "/"
						+ TimeUtils.formatLessonTime(context, totTijd);
				rViews.setTextViewText(R.id.lblWidgetTijd, strTijd);
				rViews.setTextColor(R.id.lblWidgetTijd, textColor);

				// A cancelled lesson shows the cancellation string and ":-)" instead of subject
				// and room, and shows no homework or test icons.
				if (!slots[nextSlot].cancelled) {
					rViews.setTextViewText(R.id.lblWidgetVak, slots[nextSlot].subject);
					rViews.setTextColor(R.id.lblWidgetVak, slots[nextSlot].color);
					rViews.setTextViewText(R.id.lblWidgetLokaal, slots[nextSlot].room);
					rViews.setTextColor(R.id.lblWidgetLokaal, textColor);
					if (!slots[nextSlot].homeworkDone) {
						rViews.setImageViewResource(R.id.imgWidgetHuiswerk, R.drawable.homeworktab);
					}
					if (slots[nextSlot].hasTest) {
						rViews.setImageViewResource(R.id.imgWidgetToets, R.drawable.examstab);
					}
				} else {
					rViews.setTextViewText(R.id.lblWidgetVak, context.getString(R.string.uitval));
					rViews.setTextColor(R.id.lblWidgetVak, textColor);
					rViews.setTextViewText(R.id.lblWidgetLokaal, ":-)");
					rViews.setTextColor(R.id.lblWidgetLokaal, textColor);
				}
			}
			// Moves past the rendered slot so the next call starts at the following period.
			nextSlot++;
			views.addView(R.id.llBody, rViews);
			rowCount++;
		}
	}
}
