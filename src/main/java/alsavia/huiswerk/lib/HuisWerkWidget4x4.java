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
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

public class HuisWerkWidget4x4 extends AppWidgetProvider {
	private static HuiswerkDatabase db;
	private static Calendar calendar;
	private static LessonSlot3[] slots;
	private static String theme;
	private static LessonCursor lessons = null;
	private static LessonCursor extraLessons = null;
	private static ExamCursor homework = null;
	private static Integer date = 0;
	private static Integer now = 0;
	private static Integer slot = 0;
	private static boolean autoUpdate = false;
	private static boolean transparent = false;
	private static boolean lightTheme = false;
	private static int textColor = -1;
	private static int rowCount = 0;
	private AlarmManager alarmManager;

	/**
	 * Verwerk de refresh-broadcast van de widget
	 * 
	 * @param paramContext
	 *            Context
	 * @param paramIntent
	 *            Intent
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if ("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH"
				.equals(paramIntent.getAction())) {
			AppWidgetManager localAppWidgetManager = AppWidgetManager
					.getInstance(paramContext);
			ComponentName localComponentName = new ComponentName(
					paramContext.getPackageName(),
					HuisWerkWidget4x4.class.getName());
			int[] arrayOfInt = localAppWidgetManager
					.getAppWidgetIds(localComponentName);
			// The refresh action is handled here and is not passed to super. Nothing is drawn when
			// no instance of this widget exists.
			if (arrayOfInt.length > 0) {
				refreshWidget(paramContext);
			}
			return;
		}
		super.onReceive(paramContext, paramIntent);
	}

	/**
	 * Initialisatie widget
	 * 
	 * @param paramContext
	 *            Context
	 * @param paramAppWidgetManager
	 *            AppWidgetManager
	 * @param paramArrayOfInt
	 *            int[]
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 *      android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context paramContext,
			AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt) {
		refreshWidget(paramContext);
	}

	/**
	 * Vernieuw de widget
	 * 
	 * @param paramContext
	 *            Context
	 */
	private void refreshWidget(Context paramContext) {
		TimeUtils.loadFirstLessonLabel(paramContext);
		db = new HuiswerkDatabase(paramContext, (byte) 0);
		int i1 = db.getRelnotesVersion();
		int i2 = 0;
		try {
			PackageInfo localPackageInfo = paramContext
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							paramContext.getApplicationContext()
									.getApplicationInfo().packageName, 0);
			i2 = localPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		Object localObject;
		RemoteViews localRemoteViews;
		// The timetable is only built once the stored release-notes version has reached the
		// installed versionCode. Until then the bare base layout is shown. If the package lookup
		// fails, i2 stays 0.
		if (i1 < i2) {
			localObject = paramContext.getPackageName();
			localRemoteViews = new RemoteViews((String) localObject,
					R.layout.widgetbase);
		} else {
			db.initCalendarIfNeeded(paramContext);
			localRemoteViews = buildWidgetViews(paramContext);
		}
		// The database is closed before the views are sent. buildWidgetViews reads everything it
		// needs before returning.
		db.close();
		ComponentName localComponentName = new ComponentName(paramContext,
				HuisWerkWidget4x4.class);
		AppWidgetManager.getInstance(paramContext).updateAppWidget(
				localComponentName, localRemoteViews);
	}

	/**
	 * Maak een rij aan voor de widget
	 * 
	 * @param paramContext
	 *            Context
	 * @param paramRemoteViews
	 *            RemoteViews
	 */
	private static void addSlotRow(Context paramContext,
			RemoteViews paramRemoteViews) {
		RemoteViews localRemoteViews;
		// Rows alternate between two layouts, starting with line1, because rowCount is reset
		// before each build.
		if (rowCount % 2 == 0) {
			localRemoteViews = new RemoteViews(paramContext.getPackageName(),
					R.layout.widgettimetableline1);
		} else {
			localRemoteViews = new RemoteViews(paramContext.getPackageName(),
					R.layout.widgettimetableline2);
		}
		localRemoteViews.setTextViewText(R.id.lblWidgetUur,
				new StringBuilder());
		localRemoteViews.setTextViewText(R.id.lblWidgetTijd,
				new StringBuilder());
		localRemoteViews.setTextViewText(R.id.lblWidgetVak,
				new StringBuilder());
		localRemoteViews.setTextViewText(R.id.lblWidgetLokaal,
				new StringBuilder());
		localRemoteViews.setImageViewResource(R.id.imgWidgetHuiswerk, 0);
		localRemoteViews.setImageViewResource(R.id.imgWidgetToets, 0);
		// Sla lege uren over
		while ((slot.intValue() <= 20)
				&& (!slots[slot.intValue()].used)) {
			slot = slot.intValue() + 1;
		}
		if (slot.intValue() <= 20) {
			if (slots[slot.intValue()].used) {
				int i1 = slots[slot.intValue()].start;
				int i2 = slots[slot.intValue()].end;
				// Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. End times are stored as
				// HHMM, so 1045 becomes 10:45:00. The date part of calendar is left unchanged.
				calendar.set(11, i2 / 100);
				calendar.set(12, i2 % 100);
				calendar.set(13, 0);
				String str1 = TimeUtils.formatLessonNumber(
						slots[slot.intValue()].number,
						slots[slot.intValue()].extra);
				localRemoteViews.setTextViewText(R.id.lblWidgetUur,
						new StringBuilder().append(str1));
				localRemoteViews.setTextColor(R.id.lblWidgetUur, textColor);
				String str2 = new StringBuilder(String.valueOf(TimeUtils
						.formatLessonTime(paramContext, i1))).append("/")
						.append(TimeUtils.formatLessonTime(paramContext, i2))
						.toString();
				localRemoteViews.setTextViewText(R.id.lblWidgetTijd,
						new StringBuilder().append(str2));
				localRemoteViews.setTextColor(R.id.lblWidgetTijd, textColor);
				if (!slots[slot.intValue()].cancelled) {
					localRemoteViews.setTextViewText(R.id.lblWidgetVak,
							new StringBuilder()
									.append(slots[slot.intValue()].subject));
					localRemoteViews.setTextColor(R.id.lblWidgetVak,
							slots[slot.intValue()].color);
					localRemoteViews.setTextViewText(R.id.lblWidgetLokaal,
							new StringBuilder()
									.append(slots[slot.intValue()].room));
					localRemoteViews.setTextColor(R.id.lblWidgetLokaal,
							textColor);
					if (!slots[slot.intValue()].done) {
						localRemoteViews.setImageViewResource(
								R.id.imgWidgetHuiswerk,
								R.drawable.homeworktab);
					}
					if (slots[slot.intValue()].exam) {
						localRemoteViews.setImageViewResource(
								R.id.imgWidgetToets, R.drawable.examstab);
					}
				} else {
					localRemoteViews.setTextViewText(R.id.lblWidgetVak,
							new StringBuilder().append(paramContext
									.getString(R.string.uitval)));
					localRemoteViews.setTextColor(R.id.lblWidgetVak, textColor);
					localRemoteViews.setTextViewText(R.id.lblWidgetLokaal,
							new StringBuilder(":-)"));
					localRemoteViews.setTextColor(R.id.lblWidgetLokaal,
							textColor);
				}
			}

			slot = slot.intValue() + 1;
			paramRemoteViews.addView(R.id.llBody, localRemoteViews);
			rowCount++;
		}
	}

	/**
	 * Bouw de inhoud van de widget
	 * 
	 * @param paramContext
	 *            Context
	 * @return de RemoteViews van de widget
	 */
	private RemoteViews buildWidgetViews(Context paramContext) {
		RemoteViews localRemoteViews1 = new RemoteViews(
				paramContext.getPackageName(), R.layout.widgetbase);

		SharedPreferences localSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(paramContext.getApplicationContext());
		autoUpdate = localSharedPreferences.getBoolean("HW_PREF_AUTOUPDATE",
				true);
		transparent = localSharedPreferences.getBoolean("HW_PREF_TRANSPARANT",
				false);
		theme = localSharedPreferences.getString("HW_PREF_THEME_WIDGET", "2");
		if (theme.equalsIgnoreCase("1")) {
			lightTheme = true;
		} else {
			lightTheme = false;
		}
		if (!HolidayChecker.isInitialized()) {
			HolidayChecker.init(db);
		}
		slots = new LessonSlot3[21];
		// 20 is the highest index, so any first unfinished lesson gets a lower or equal number. 21
		// slots mean lesson numbers are used directly as indexes and must be 0 to 20.
		slot = 20;
		calendar = Calendar.getInstance();
		// The current time as HHMM, for example 14:35 becomes 1435, in the same form as the lesson
		// end times it is compared with.
		now = calendar.get(11) * 100 + calendar.get(12);
		boolean found = false;
		LessonCursor localLessonCursor1 = db.getLessonsForTimetable();
		if (localLessonCursor1.getCount() > 0) {
			// Zoek de eerstvolgende dag met lessen
			for (int day = 0; day < 200; day++) {
				if (!HolidayChecker.isHoliday(calendar)) {
					date = calendar.get(1) * 10000 + calendar.get(2) * 100
							+ calendar.get(5);
					lessons = db.getLessonsForWeekdayInActiveTimetable(db
							.getScheduledLesson(
									paramContext.getApplicationContext(),
									calendar));
					extraLessons = db.getLessonsForDate(date.intValue());
					if (extraLessons.getCount() > 0 || lessons.getCount() > 0) {
						// A later day is shown from slot 1, because none of its lessons can have
						// ended yet.
						if (day != 0) {
							found = true;
							slot = 1;
							lessons.close();
							extraLessons.close();
							break;
						}
						if (lessons.getCount() > 0) {
							while (!found) {
								// Lessons that have already ended today are skipped. If every
								// lesson has ended, found stays false and the search moves on to
								// the next day.
								if (now.intValue() >= lessons.getEndTime()) {
									if (!lessons.isLast()) {
										lessons.moveToNext();
										continue;
									}
									break;
								}
								if (lessons.getLessonNumber() < slot.intValue()) {
									slot = lessons.getLessonNumber();
								}
								found = true;
							}
						}
						if (extraLessons.getCount() > 0) {
							boolean extraFound = false;
							while (!extraFound) {
								if (now.intValue() < extraLessons.getEndTime()) {
									if (extraLessons.getLessonNumber() < slot
											.intValue()) {
										slot = extraLessons.getLessonNumber();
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
						if (found) {
							lessons.close();
							extraLessons.close();
							break;
						}
					}
					lessons.close();
					extraLessons.close();
				}
				calendar.add(5, 1);
			}
		}
		localLessonCursor1.close();
		if (!found) {
			slot = 1;
			calendar = Calendar.getInstance();
			date = calendar.get(1) * 10000 + calendar.get(2) * 100
					+ calendar.get(5);
		}
		// Every slot is reset before it is filled. Extra lessons are filled after regular ones, so
		// an extra lesson replaces the regular one with the same number.
		for (int i1 = 0; i1 < 21; i1++) {
			slots[i1] = new LessonSlot3(this, false, false, 0, 0, 0, "", "",
					true, false, -1, 0L, false);
		}
		// On a holiday no lessons are loaded, so only the header row is shown.
		if (!HolidayChecker.isHoliday(calendar)) {
			lessons = db.getLessonsForWeekdayInActiveTimetable(db
					.getScheduledLesson(paramContext.getApplicationContext(),
							calendar));
			while (!lessons.isAfterLast()) {
				int number = lessons.getLessonNumber();
				slots[number].used = true;
				slots[number].number = number;
				slots[number].start = lessons.getStartTime();
				slots[number].end = lessons.getEndTime();
				slots[number].subject = lessons.getSubjectName();
				slots[number].subjectId = lessons.getSubjectId();
				slots[number].room = lessons.getRoom();
				homework = db.getHomeworkForDateAndSubject(date.intValue(),
						lessons.getSubjectId());
				if (homework.getCount() > 0) {
					while (!homework.isAfterLast()) {
						// A slot stays done only if every homework item for that date and subject
						// has done == 1. One unfinished item clears it, and one exam sets exam.
						if (homework.getDone() != 1L) {
							slots[number].done = false;
						}
						if (homework.getExam() == 1L) {
							slots[number].exam = true;
						}
						homework.moveToNext();
					}
				}
				homework.close();
				lessons.moveToNext();
			}
			lessons.close();
			extraLessons = db.getLessonsForDate(date.intValue());
			while (!extraLessons.isAfterLast()) {
				int number = extraLessons.getLessonNumber();
				slots[number].used = true;
				slots[number].extra = true;
				slots[number].number = number;
				slots[number].start = extraLessons.getStartTime();
				slots[number].end = extraLessons.getEndTime();
				slots[number].subject = extraLessons.getSubjectName();
				slots[number].subjectId = extraLessons.getSubjectId();
				slots[number].room = extraLessons.getRoom();
				// Extra lessons start as done and without an exam, so only their own homework can
				// change these flags.
				slots[number].done = true;
				slots[number].exam = false;
				// Dag -99 markeert een uitgevallen les
				if (extraLessons.getRowType() == -99L) {
					slots[number].cancelled = true;
				}
				homework = db.getHomeworkForDateAndSubject(date.intValue(),
						extraLessons.getSubjectId());
				if (homework.getCount() > 0) {
					while (!homework.isAfterLast()) {
						if (homework.getDone() != 1L) {
							slots[number].done = false;
						}
						if (homework.getExam() == 1L) {
							slots[number].exam = true;
						}
						homework.moveToNext();
					}
				}
				homework.close();
				extraLessons.moveToNext();
			}
			extraLessons.close();
			for (int i1 = 0; i1 < 21; i1++) {
				// Subject colours are only read from database version 16 on. A subject id of 0 or
				// less keeps the default colour.
				if (slots[i1].subjectId > 0L && db.readRelnotesVersion() >= 16) {
					SubjectCursor2 subject = db.getVakinfo(slots[i1].subjectId);
					if (subject.getCount() > 0) {
						slots[i1].color = subject.getColor();
					}
					subject.close();
				}
			}
		}
		Integer year = date.intValue() / 10000;
		Integer month = date.intValue() % 10000 / 100;
		Integer dayOfMonth = date.intValue() % 100;
		String title = TimeUtils.formatDate("EEEE d MMMM", new Date(
				year.intValue() - 1900, month.intValue(), dayOfMonth.intValue()));
		// Rows from the previous build are removed first. The header row is always the first
		// child.
		localRemoteViews1.removeAllViews(R.id.llBody);
		rowCount = 0;
		if (transparent) {
			if (lightTheme) {
				// Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE. textColor -1 is opaque
				// white (0xFFFFFFFF) and -16777216 is opaque black (0xFF000000).
				localRemoteViews1.setViewVisibility(R.id.llborderlight, 0);
				localRemoteViews1.setViewVisibility(R.id.llborderdark, 4);
				textColor = -1;
			} else {
				localRemoteViews1.setViewVisibility(R.id.llborderlight, 4);
				localRemoteViews1.setViewVisibility(R.id.llborderdark, 0);
				textColor = -16777216;
			}
			localRemoteViews1.setViewVisibility(R.id.backgroundtrans, 0);
			localRemoteViews1.setViewVisibility(R.id.backgroundgray, 4);
			localRemoteViews1.setViewVisibility(R.id.backgroundwhite, 4);
		} else {
			if (lightTheme) {
				localRemoteViews1.setViewVisibility(R.id.backgroundwhite, 0);
				localRemoteViews1.setViewVisibility(R.id.llborderdark, 0);
				localRemoteViews1.setViewVisibility(R.id.backgroundgray, 4);
				localRemoteViews1.setViewVisibility(R.id.llborderlight, 4);
				textColor = -16777216;
			} else {
				localRemoteViews1.setViewVisibility(R.id.backgroundgray, 0);
				localRemoteViews1.setViewVisibility(R.id.llborderlight, 0);
				localRemoteViews1.setViewVisibility(R.id.backgroundwhite, 4);
				localRemoteViews1.setViewVisibility(R.id.llborderdark, 4);
				textColor = -1;
			}
			localRemoteViews1.setViewVisibility(R.id.backgroundtrans, 4);
		}
		RemoteViews localRemoteViews2 = new RemoteViews(
				paramContext.getPackageName(), R.layout.widgettimetablekop);
		localRemoteViews2.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
		localRemoteViews2.setTextViewText(R.id.widgetTitel, title);
		localRemoteViews2.setTextColor(R.id.widgetTitel, textColor);
		localRemoteViews1.addView(R.id.llBody, localRemoteViews2);
		addSlotRow(paramContext, localRemoteViews1);
		// Vernieuw de widget aan het einde van het eerste getoonde uur
		if (autoUpdate && slot.intValue() <= 20) {
			Calendar localCalendar = Calendar.getInstance();
			if (calendar.after(localCalendar)) {
				alarmManager = (AlarmManager) paramContext
						.getSystemService("alarm");
				Intent localIntent = new Intent(paramContext,
						HuisWerkWidget4x4.class);
				localIntent
						.setAction("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH");
				PendingIntent localPendingIntent = PendingIntent.getBroadcast(
						paramContext, 0, localIntent, 0);
				alarmManager.set(1, calendar.getTimeInMillis(),
						localPendingIntent);
			}
		}
		while (slot.intValue() <= 20) {
			addSlotRow(paramContext, localRemoteViews1);
		}
		int startScreen = localSharedPreferences.getInt(
				"HW_PREF_STARTSCHERM_4X4", 4);
		// Start screen 5 turns a tap into a refresh instead of opening the app. Unknown values
		// open the menu, and the default 4 opens the week view.
		if (startScreen != 5) {
			Intent localIntent = new Intent(paramContext, HuisWerkMain.class);
			switch (startScreen) {
			case 0:
				localIntent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			case 1:
				localIntent.setAction("HW_PREF_STARTSCHERM_HUISWERK");
				break;
			case 2:
				localIntent.setAction("HW_PREF_STARTSCHERM_TOETS");
				break;
			case 3:
				localIntent.setAction("HW_PREF_STARTSCHERM_DAG");
				break;
			case 4:
				localIntent.setAction("HW_PREF_STARTSCHERM_WEEK");
				break;
			default:
				localIntent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			}
			localRemoteViews1.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getActivity(paramContext, 0, localIntent, 0));
		} else {
			Intent localIntent = new Intent(paramContext,
					HuisWerkWidget4x4.class);
			localIntent.setAction("alsavia.huiswerk.HuisWerkWidget4x4.REFRESH");
			localRemoteViews1.setOnClickPendingIntent(R.id.llBody,
					PendingIntent.getBroadcast(paramContext, 0, localIntent, 0));
		}
		return localRemoteViews1;
	}
}
