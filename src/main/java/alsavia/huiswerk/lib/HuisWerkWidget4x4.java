/*
 * Home-screen widget provider that shows the lesson timetable for one day: the rest of today while
 * a lesson is still running or to come, otherwise the next non-holiday day with lessons. System
 * update broadcasts and the custom REFRESH broadcast both lead to refreshWidget, which opens the
 * database, builds the RemoteViews in buildWidgetViews and sends them to every instance of this
 * provider. buildWidgetViews fills a 21-entry slot array indexed by period and then calls
 * addSlotRow repeatedly. The two methods share state through static fields (slots, the slot index,
 * calendar, rowCount, textColor), so addSlotRow only works after buildWidgetViews has set them.
 * With auto-update on, an alarm sends REFRESH again at the end of the first lesson shown.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

public class HuisWerkWidget4x4 extends AppWidgetProvider {
	/**
	 * Database handle opened at the start of each refresh and closed before the views are sent;
	 * buildWidgetViews relies on it being open.
	 */
	private static HuiswerkDatabase db;
	/**
	 * Day being shown. addSlotRow overwrites its time of day with each shown lesson's end time, so
	 * after the first row it holds the alarm time.
	 */
	private static Calendar calendar;
	/**
	 * Indexed directly by lesson period, so periods must lie in 0..20.
	 */
	private static LessonSlot3[] slots;
	private static String theme;
	private static LessonCursor lessons = null;
	private static LessonCursor extraLessons = null;
	private static ExamCursor homework = null;
	/**
	 * Shown day as year*10000 + zero-based month*100 + day of month.
	 */
	private static Integer date = 0;
	/**
	 * Current time of day as HHMM, so 14:05 gives 1405; it is compared with lesson end times
	 * stored in the same form.
	 */
	private static Integer now = 0;
	/**
	 * Next slots index that addSlotRow looks at; a value above 20 means all rows are done.
	 */
	private static Integer slot = 0;
	private static boolean autoUpdate = false;
	private static boolean transparent = false;
	private static boolean lightTheme = false;
	private static int textColor = Color.WHITE;
	/**
	 * Rows added so far in this build; its parity picks the alternating row layout.
	 */
	private static int rowCount = 0;
	private AlarmManager alarmManager;

	/**
	 * Verwerk de refresh-broadcast van de widget
	 * 
	 * @param context
	 *            Context
	 * @param intent
	 *            Intent
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A REFRESH from the alarm or from a tap is handled here and not passed to super, and it
		// does nothing when no instance of this widget is placed.
		if ("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH"
				.equals(intent.getAction())) {
			AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(
					context.getPackageName(),
					HuisWerkWidget4x4.class.getName());
			int[] widgetIds = widgetManager
					.getAppWidgetIds(thisWidget);
			if (widgetIds.length > 0) {
				refreshWidget(context);
			}
			return;
		}
		// All other actions, including the system's update broadcasts, go to AppWidgetProvider,
		// which dispatches them to onUpdate and the other callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * Initialisatie widget
	 * 
	 * @param context
	 *            Context
	 * @param appWidgetManager
	 *            AppWidgetManager
	 * @param appWidgetIds
	 *            int[]
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 *      android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The appWidgetIds are not needed because refreshWidget updates every instance of this
		// provider at once.
		refreshWidget(context);
	}

	/**
	 * Vernieuw de widget
	 * 
	 * @param context
	 *            Context
	 */
	private void refreshWidget(Context context) {
		TimeUtils.loadFirstLessonLabel(context);
		// The database stays open through buildWidgetViews and is closed only after the views are
		// built.
		db = new HuiswerkDatabase(context, (byte) 0);
		int relnotesVersion = db.getRelnotesVersion();
		int appVersion = 0;
		try {
			PackageInfo packageInfo = context
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							context.getApplicationContext()
									.getApplicationInfo().packageName, 0);
			appVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RemoteViews views;
		// The timetable is only built once the stored release-notes version has reached the
		// installed versionCode. Until then the bare base layout is shown. If the package lookup
		// fails, appVersion stays 0.
		if (relnotesVersion < appVersion) {
			views = new RemoteViews(context.getPackageName(),
					R.layout.widgetbase);
		} else {
			db.initCalendarIfNeeded(context);
			views = buildWidgetViews(context);
		}
		db.close();
		// Because the update targets the component rather than single ids, every placed copy of
		// the widget shows the same content.
		ComponentName thisWidget = new ComponentName(context,
				HuisWerkWidget4x4.class);
		AppWidgetManager.getInstance(context).updateAppWidget(
				thisWidget, views);
	}

	/**
	 * Maak een rij aan voor de widget
	 * 
	 * @param context
	 *            Context
	 * @param views
	 *            RemoteViews
	 */
	private static void addSlotRow(Context context,
			RemoteViews views) {
		RemoteViews rowViews;
		// Even rows use widgettimetableline1 and odd rows widgettimetableline2, giving alternating
		// row styles.
		if (rowCount % 2 == 0) {
			rowViews = new RemoteViews(context.getPackageName(),
					R.layout.widgettimetableline1);
		} else {
			rowViews = new RemoteViews(context.getPackageName(),
					R.layout.widgettimetableline2);
		}
		// Every label and icon is blanked first, so anything the branches below leave unset, such
		// as the icons of a cancelled lesson, shows empty.
		rowViews.setTextViewText(R.id.lblWidgetUur, "");
		rowViews.setTextViewText(R.id.lblWidgetTijd, "");
		rowViews.setTextViewText(R.id.lblWidgetVak, "");
		rowViews.setTextViewText(R.id.lblWidgetLokaal, "");
		rowViews.setImageViewResource(R.id.imgWidgetHuiswerk, 0);
		rowViews.setImageViewResource(R.id.imgWidgetToets, 0);
		// Sla lege uren over
		while ((slot <= 20)
				&& (!slots[slot].used)) {
			slot = slot + 1;
		}
		// When the skip runs past 20, no row is added and slot stays above 20, which ends the row
		// loop in buildWidgetViews.
		if (slot <= 20) {
			if (slots[slot].used) {
				int startTime = slots[slot].start;
				int endTime = slots[slot].end;
				// End times are stored as HHMM, so 1045 becomes 10:45:00. The date part of calendar
				// is left unchanged.
				calendar.set(Calendar.HOUR_OF_DAY, endTime / 100);
				calendar.set(Calendar.MINUTE, endTime % 100);
				calendar.set(Calendar.SECOND, 0);
				String number = TimeUtils.formatLessonNumber(
						slots[slot].number,
						slots[slot].extra);
				rowViews.setTextViewText(R.id.lblWidgetUur, number);
				rowViews.setTextColor(R.id.lblWidgetUur, textColor);
				String time = TimeUtils.formatLessonTime(context, startTime) + "/"
						+ TimeUtils.formatLessonTime(context, endTime);
				rowViews.setTextViewText(R.id.lblWidgetTijd, time);
				rowViews.setTextColor(R.id.lblWidgetTijd, textColor);
				// A cancelled lesson shows the cancellation text and a smiley in place of subject
				// and room, and never gets homework or exam icons.
				if (!slots[slot].cancelled) {
					rowViews.setTextViewText(R.id.lblWidgetVak,
							new StringBuilder()
									.append(slots[slot].subject));
					rowViews.setTextColor(R.id.lblWidgetVak,
							slots[slot].color);
					rowViews.setTextViewText(R.id.lblWidgetLokaal,
							new StringBuilder()
									.append(slots[slot].room));
					rowViews.setTextColor(R.id.lblWidgetLokaal,
							textColor);
					// done is false when any homework item for this subject on the shown date is
					// unfinished; exam is true when any of them is a test.
					if (!slots[slot].done) {
						rowViews.setImageViewResource(
								R.id.imgWidgetHuiswerk,
								R.drawable.homeworktab);
					}
					if (slots[slot].exam) {
						rowViews.setImageViewResource(
								R.id.imgWidgetToets, R.drawable.examstab);
					}
				} else {
					rowViews.setTextViewText(R.id.lblWidgetVak,
							context.getString(R.string.uitval));
					rowViews.setTextColor(R.id.lblWidgetVak, textColor);
					rowViews.setTextViewText(R.id.lblWidgetLokaal, ":-)");
					rowViews.setTextColor(R.id.lblWidgetLokaal,
							textColor);
				}
			}

			// slot moves past the shown period, so the next call continues from the following one.
			slot = slot + 1;
			views.addView(R.id.llBody, rowViews);
			rowCount++;
		}
	}

	/**
	 * Bouw de inhoud van de widget
	 * 
	 * @param context
	 *            Context
	 * @return de RemoteViews van de widget
	 */
	private RemoteViews buildWidgetViews(Context context) {
		RemoteViews views = new RemoteViews(
				context.getPackageName(), R.layout.widgetbase);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		autoUpdate = prefs.getBoolean("HW_PREF_AUTOUPDATE",
				true);
		transparent = prefs.getBoolean("HW_PREF_TRANSPARANT",
				false);
		// Theme "1" is light; any other value, including the default "2", is dark.
		theme = prefs.getString("HW_PREF_THEME_WIDGET", "2");
		if (theme.equalsIgnoreCase("1")) {
			lightTheme = true;
		} else {
			lightTheme = false;
		}
		// Holiday data is loaded only when HolidayChecker reports it is not yet loaded.
		if (!HolidayChecker.isLoaded()) {
			HolidayChecker.load(db);
		}
		slots = new LessonSlot3[21];
		// slot starts at 20 as an upper bound; the search below lowers it to the period of the
		// first lesson on today that has not ended.
		slot = 20;
		calendar = Calendar.getInstance();
		now = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
		boolean found = false;
		// This cursor only decides whether any lessons exist at all; with none, the day search is
		// skipped and today is shown.
		LessonCursor cursor = db.getLessonsForTimetable();
		if (cursor.getCount() > 0) {
			// Zoek de eerstvolgende dag met lessen
			for (int day = 0; day < 200; day++) {
				// Holidays are skipped without reading lessons, but the calendar still advances at
				// the bottom of the loop, so at most 200 days from today are searched.
				if (!HolidayChecker.isHoliday(calendar)) {
					// The month is the zero-based Calendar.MONTH, so year Y, month index 2, day 15
					// gives Y*10000 + 215; the title code decodes it with the same convention.
					date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
							+ calendar.get(Calendar.DAY_OF_MONTH);
					lessons = db.getLessonsForWeekdayInActiveTimetable(db
							.getScheduleDay(
									context.getApplicationContext(),
									calendar));
					extraLessons = db.getLessonsForDate(date);
					if (extraLessons.getCount() > 0 || lessons.getCount() > 0) {
						// On a later day every lesson still lies ahead, so the display starts at
						// period 1 without checking times.
						if (day != 0) {
							found = true;
							slot = 1;
							lessons.close();
							extraLessons.close();
							break;
						}
						if (lessons.getCount() > 0) {
							// Lessons that ended at or before now are passed over, and the first
							// one still running or to come sets slot; if all have ended, found
							// stays false. With now 1130 and lessons ending at 1045 and 1145, the
							// first is skipped and slot becomes the second one's period.
							while (!found) {
								if (now >= lessons.getEndTime()) {
									if (!lessons.isLast()) {
										lessons.moveToNext();
										continue;
									}
									break;
								}
								if (lessons.getPeriod() < slot) {
									slot = lessons.getPeriod();
								}
								found = true;
							}
						}
						// Extra lessons for the date are scanned the same way and can lower slot
						// further when an unfinished one has an earlier period.
						if (extraLessons.getCount() > 0) {
							boolean extraFound = false;
							while (!extraFound) {
								if (now < extraLessons.getEndTime()) {
									if (extraLessons.getPeriod() < slot) {
										slot = extraLessons.getPeriod();
									}
									extraFound = true;
									continue;
								}
								if (extraLessons.isLast()) {
									break;
								}
								extraLessons.moveToNext();
							}
							if (extraFound) {
								found = true;
							}
						}
						// If everything today has ended, both cursors are closed and the search
						// moves on to the next day.
						if (found) {
							lessons.close();
							extraLessons.close();
							break;
						}
					}
					lessons.close();
					extraLessons.close();
				}
				calendar.add(Calendar.DATE, 1);
			}
		}
		cursor.close();
		// Without a match the widget falls back to today, starting at period 1.
		if (!found) {
			slot = 1;
			calendar = Calendar.getInstance();
			date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
					+ calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Every slot gets a fresh default entry, so nothing from the previous refresh carries
		// over.
		for (int i = 0; i < 21; i++) {
			slots[i] = new LessonSlot3(this, false, false, 0, 0, 0, "", "",
					true, false, Color.WHITE, 0L, false);
		}
		// On a holiday the slots stay empty and only the header is shown.
		if (!HolidayChecker.isHoliday(calendar)) {
			lessons = db.getLessonsForWeekdayInActiveTimetable(db
					.getScheduleDay(context.getApplicationContext(),
							calendar));
			while (!lessons.isAfterLast()) {
				int number = lessons.getPeriod();
				slots[number].used = true;
				slots[number].number = number;
				slots[number].start = lessons.getStartTime();
				slots[number].end = lessons.getEndTime();
				slots[number].subject = lessons.getSubjectName();
				slots[number].subjectId = lessons.getSubjectId();
				slots[number].room = lessons.getRoom();
				homework = db.getHomeworkForDateAndSubject(date,
						lessons.getSubjectId());
				if (homework.getCount() > 0) {
					while (!homework.isAfterLast()) {
						if (homework.getDone() != 1L) {
							slots[number].done = false;
						}
						if (homework.getTest() == 1L) {
							slots[number].exam = true;
						}
						homework.moveToNext();
					}
				}
				homework.close();
				lessons.moveToNext();
			}
			lessons.close();
			extraLessons = db.getLessonsForDate(date);
			// Lessons for this specific date are applied after the weekly ones, so on the same
			// period they replace the regular lesson, and their done and exam flags are recomputed
			// from their own homework.
			while (!extraLessons.isAfterLast()) {
				int number = extraLessons.getPeriod();
				slots[number].used = true;
				slots[number].extra = true;
				slots[number].number = number;
				slots[number].start = extraLessons.getStartTime();
				slots[number].end = extraLessons.getEndTime();
				slots[number].subject = extraLessons.getSubjectName();
				slots[number].subjectId = extraLessons.getSubjectId();
				slots[number].room = extraLessons.getRoom();
				slots[number].done = true;
				slots[number].exam = false;
				// Dag -99 markeert een uitgevallen les
				if (extraLessons.getDayOfWeek() == -99L) {
					slots[number].cancelled = true;
				}
				homework = db.getHomeworkForDateAndSubject(date,
						extraLessons.getSubjectId());
				if (homework.getCount() > 0) {
					while (!homework.isAfterLast()) {
						if (homework.getDone() != 1L) {
							slots[number].done = false;
						}
						if (homework.getTest() == 1L) {
							slots[number].exam = true;
						}
						homework.moveToNext();
					}
				}
				homework.close();
				extraLessons.moveToNext();
			}
			extraLessons.close();
			for (int i = 0; i < 21; i++) {
				// Subject colours are read only when the stored release-notes version is at least
				// 16; otherwise each slot keeps the colour it was created with.
				if (slots[i].subjectId > 0L && db.readRelnotesVersion() >= 16) {
					SubjectCursor2 subject = db.getVakinfo(slots[i].subjectId);
					if (subject.getCount() > 0) {
						slots[i].color = subject.getColor();
					}
					subject.close();
				}
			}
		}
		// The deprecated Date constructor takes years since 1900 and a zero-based month, which
		// matches how date was built.
		Integer year = date / 10000;
		Integer month = date % 10000 / 100;
		Integer dayOfMonth = date % 100;
		String title = TimeUtils.formatDate("EEEE d MMMM", new Date(
				year - 1900, month, dayOfMonth));
		// Old rows are removed and rowCount is reset, so the striping starts again with the first
		// row style.
		views.removeAllViews(R.id.llBody);
		rowCount = 0;
		// textColor is chosen before the header and rows read it: the transparent style pairs the
		// light border with white text and the dark border with black, while the solid styles use
		// black on white or white on gray.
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
		RemoteViews header = new RemoteViews(
				context.getPackageName(), R.layout.widgettimetablekop);
		header.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
		header.setTextViewText(R.id.widgetTitel, title);
		header.setTextColor(R.id.widgetTitel, textColor);
		views.addView(R.id.llBody, header);
		// The first row is added before the alarm check because addSlotRow sets calendar's time to
		// that lesson's end.
		addSlotRow(context, views);
		// Vernieuw de widget aan het einde van het eerste getoonde uur
		if (autoUpdate && slot <= 20) {
			// Only a future end time is scheduled. RTC alarms do not wake the device, and setting
			// an alarm with an equal PendingIntent replaces the earlier one.
			if (calendar.after(Calendar.getInstance())) {
				alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context,
						HuisWerkWidget4x4.class);
				intent
						.setAction("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, 0);
				alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
						pendingIntent);
			}
		}
		// The remaining rows are added until addSlotRow pushes slot past 20.
		while (slot <= 20) {
			addSlotRow(context, views);
		}
		// The default 4 opens the week view; 5 makes a tap refresh the widget instead of opening
		// the app.
		int startScreen = prefs.getInt(
				"HW_PREF_STARTSCHERM_4X4", 4);
		if (startScreen != 5) {
			Intent intent = new Intent(context, HuisWerkMain.class);
			switch (startScreen) {
			case 0:
				intent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			case 1:
				intent.setAction("HW_PREF_STARTSCHERM_HUISWERK");
				break;
			case 2:
				intent.setAction("HW_PREF_STARTSCHERM_TOETS");
				break;
			case 3:
				intent.setAction("HW_PREF_STARTSCHERM_DAG");
				break;
			case 4:
				intent.setAction("HW_PREF_STARTSCHERM_WEEK");
				break;
			// Unknown values open the menu.
			default:
				intent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			}
			views.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getActivity(context, 0, intent, 0));
		} else {
			Intent intent = new Intent(context,
					HuisWerkWidget4x4.class);
			intent.setAction("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH");
			views.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getBroadcast(context, 0, intent, 0));
		}
		return views;
	}
}
