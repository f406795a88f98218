/*
 * Drives homework reminders and automatic silencing of the phone during lessons, using alarms that
 * fire back into this same receiver. onReceive dispatches on the intent action: a homework alarm
 * posts a notification and then schedules the next reminder, ringer alarms switch the ringer mode
 * and set up the opposite switch, boot rebuilds both kinds, and a daily refresh rebuilds the
 * ringer alarms. Today's lesson times are cached in a static array of 20 period slots and the
 * preferences in static fields; every instance in the process shares them until a refresh or a
 * forced re-read clears the loaded flags. Times are HHMM integers, turned into minutes since
 * midnight for comparisons.
 */
package alsavia.huiswerk.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

public class HuisWerkAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Once true, loadPreferences returns without reading, and only FORCE_READ_PREFS clears it, so
	 * settings changed elsewhere take effect only after that broadcast or in a new process.
	 */
	private static boolean				prefsLoaded						= false;

	/**
	 * Cached preferences: silentBefore is subtracted in minutes from a lesson start, silentAfter
	 * is added to a silence end, and silentBreak is the shortest gap between lessons that lets
	 * silence end.
	 */
	private static boolean				silentMode						= false;
	private static boolean				silentVibrate					= false;
	private static boolean				silentUndo						= false;
	private static boolean				silentOnOff						= false;
	private static int					silentBefore					= 0;
	private static int					silentAfter						= 0;
	private static int					silentBreak						= 5;

	/**
	 * Set by loadSlots once it has built slots; scheduleRingerRefresh clears it so the next load
	 * rebuilds the slots for the current day.
	 */
	private static boolean				initialized						= false;
	/**
	 * Indexed by period number minus one, and filled for the day on which loadSlots last rebuilt
	 * it.
	 */
	private static AlarmSlot[]			slots;

	/**
	 * Returns the HHMM start of the first enabled period, in period order, whose start minus
	 * silentBefore still lies ahead, or 3333 when none does; callers test for 3333. Example: start
	 * 0830 is 510 minutes, so with silentBefore 5 the slot qualifies only while now is before
	 * minute 505, which is 08:25.
	 */
	private static int findNextSilentStart()
	{
		Calendar c = Calendar.getInstance();
		int nu = (c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE);
		int i;

		for (i = 0; i < 20; i++)
			if (slots[i].enabled)
			{
				int start = (slots[i].startTime / 100) * 60;
				start += slots[i].startTime % 100;
				if (nu < start - silentBefore) return slots[i].startTime;
			}

		return 3333;
	}

	/**
	 * Finds when silence may end: the end of the first enabled period that is not yet over,
	 * carried across later periods while the gap to the next enabled period is shorter than
	 * silentBreak or no longer than silentBefore plus silentAfter. Returns HHMM, or 3333 when
	 * every enabled period has ended.
	 */
	private static int findSilentEnd()
	{
		int ret = 3333;
		Calendar c = Calendar.getInstance();
		int nu = (c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE);
		int i;

		for (i = 0; i < 20; i++)
		{
			if (slots[i].enabled)
			{
				/* Is dit lesuur nog niet afgelopen? */
				int eind = (slots[i].endTime / 100) * 60;
				eind += slots[i].endTime % 100;
				if (nu < eind)
				{
					int pauzeStart;
					int pauzeEinde;
					// Example: a period ending 0920 (560) and the next starting 0925 (565) leave a
					// gap of 5; with silentBreak 5 and before plus after 0 the loop stops and 0920
					// is returned, while a gap of 3 moves ret on to the next period's end.
					do
					{
						// After the first round, i points at the next enabled period found in the
						// previous round, so ret moves on to that period's end.
						ret = slots[i].endTime;
						pauzeStart = (ret / 100) * 60;
						pauzeStart += ret % 100;

						/* Zoek het volgende actieve lesuur; zonder volgend lesuur geldt het einde van het laatste */
						do
						{
							if (++i >= 20) return ret;
						}
						while (!slots[i].enabled);

						pauzeEinde = (slots[i].startTime / 100) * 60;
						pauzeEinde += slots[i].startTime % 100;

						/* Alleen een pauze die lang genoeg is telt */
					}
					while (pauzeEinde - pauzeStart < silentBreak
							|| silentAfter + silentBefore >= pauzeEinde - pauzeStart);
					return ret;
				}
			}
		}

		return ret;
	}

	/**
	 * Leaves at most one homework alarm pending: the first reminder in cursor order that is not in
	 * the past and whose homework still exists and is either not done or is a test. It runs again
	 * after each reminder fires, which chains the reminders one at a time.
	 */
	private static void scheduleNextNotification(Context context)
	{
		HuiswerkDatabase database = new HuiswerkDatabase(context);

		// Cancel first so that a removed reminder leaves no stale alarm.
		Intent cancelIntent = new Intent(context, HuisWerkAlarmReceiver.class);
		// The cancel matches by action, component and request code 0, and the _hwid extra plays no
		// part in that match, so a pending reminder for any homework is removed.
		cancelIntent.setAction("alsavia.huiswerk.NOTIFY_HOMEWORK");
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent
				.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT));

		Calendar c = Calendar.getInstance();
		// Packs the current moment in the same form the parsing below uses for getNotifyDate:
		// year, Calendar's zero-based month, day, hour and minute, so the two compare as plain
		// longs.
		long datetime = c.get(Calendar.YEAR) * 100000000L;
		datetime += c.get(Calendar.MONTH) * 1000000L;
		datetime += c.get(Calendar.DATE) * 10000L;
		datetime += c.get(Calendar.HOUR_OF_DAY) * 100L;
		datetime += c.get(Calendar.MINUTE);

		HomeworkCursor3 hwc;
		try
		{
			hwc = database.getHomeworkNotifications();
		}
		catch (SQLException e)
		{
			// On a database error no alarm is set, and the earlier one has already been cancelled
			// above.
			Log.e("Error getting homework notifications", e.toString());
			return;
		}

		while (!hwc.isAfterLast())
		{
			/* Sla oude notificaties over */
			if (hwc.getNotifyDate() < datetime)
			{
				hwc.moveToNext();
				continue;
			}

			/* Bestaat dit huiswerk nog en is het nog niet af? */
			HomeworkCursor2 hwCursor = database.getHomeworkById(hwc.getId());
			if (hwCursor.getCount() == 0)
			{
				hwCursor.close();
				hwc.moveToNext();
				continue;
			}
			if (hwCursor.getDone() != 0 && hwCursor.getTest() != 1)
			{
				hwCursor.close();
				hwc.moveToNext();
				continue;
			}
			hwCursor.close();

			/* Ontleed de notificatietijd (jaar, maand, dag, uur en minuut) */
			int jaar = (int) (hwc.getNotifyDate() / 100000000);
			int maand = (int) ((hwc.getNotifyDate() % 100000000) / 1000000);
			int dag = (int) ((hwc.getNotifyDate() % 1000000) / 10000);
			int tijd = (int) (hwc.getNotifyDate() % 10000);

			int uur = tijd / 100;
			int minuut = tijd % 100;

			c.set(Calendar.YEAR, jaar);
			c.set(Calendar.MONTH, maand);
			c.set(Calendar.DATE, dag);
			c.set(Calendar.HOUR_OF_DAY, uur);
			c.set(Calendar.MINUTE, minuut);
			c.set(Calendar.SECOND, 0);

			/* Stel een alarm in voor deze tijd */
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(context, HuisWerkAlarmReceiver.class);
			intent
					.setAction("alsavia.huiswerk.NOTIFY_HOMEWORK");
			intent.removeExtra("_hwid");
			// The id travels in the extra so that onReceive knows which homework to show.
			intent.putExtra("_hwid", hwc.getId());
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			// Only the first usable reminder is scheduled; the later ones follow when this one
			// fires.
			break;
		}
		hwc.close();
		database.close();
	}

	/**
	 * Cancels any pending silence alarm, then sets one silentBefore minutes before the next period
	 * start, but only if silent mode is on, today is not a holiday and such a start still lies
	 * ahead. It looks only at today; the daily refresh handles later days.
	 */
	private void scheduleSilentMode(Context context)
	{
		loadPreferences(context);

		/* Als huidige alarmen al bestaan, verwijder die dan */
		loadSlots(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, HuisWerkAlarmReceiver.class);
		intent.setAction("alsavia.huiswerk.RINGER_MODE_SILENT");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);

		/* Wel preference? */
		if (!silentMode) return;

		/* Vakantie/feestdag? */
		if (slots[0].holiday) return;

		/* Bepaal het begin van het eerstvolgende lesuur */
		int start = findNextSilentStart();
		if (start == 3333) return;

		int uur = start / 100;
		int minuut = start % 100;

		/* Stel een alarm in voor deze tijd */
		Calendar c = Calendar.getInstance();
		// Calendar keeps today's date, so a start of 0830 with silentBefore 5 gives 08:25 today.
		c.set(Calendar.HOUR_OF_DAY, uur);
		c.set(Calendar.MINUTE, minuut);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.MINUTE, silentBefore * -1);

		Intent intentSet = new Intent(context, HuisWerkAlarmReceiver.class);
		intentSet.setAction("alsavia.huiswerk.RINGER_MODE_SILENT");
		sender = PendingIntent.getBroadcast(context, 0, intentSet,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
	}

	/**
	 * With silent mode and undo both enabled, sets the restore alarm silentAfter minutes after
	 * findSilentEnd; otherwise it cancels that alarm. When no end is found, the method returns
	 * without touching an existing restore alarm.
	 */
	private void scheduleNormalMode(Context context)
	{
		loadPreferences(context);
		loadSlots(context);

		/* Wel preference? */
		if (silentMode && silentUndo)
		{
			int end = findSilentEnd();
			if (end == 3333) return;

			int uur = end / 100;
			int minuut = end % 100;

			/* Stel een alarm in voor deze tijd */
			Calendar c2 = Calendar.getInstance();
			c2.set(Calendar.HOUR_OF_DAY, uur);
			c2.set(Calendar.MINUTE, minuut);
			c2.set(Calendar.SECOND, 0);
			c2.add(Calendar.MINUTE, silentAfter);

			AlarmManager am2 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent2 = new Intent(context, HuisWerkAlarmReceiver.class);
			intent2.setAction("alsavia.huiswerk.RINGER_MODE_NORMAL");
			PendingIntent sender2 = PendingIntent.getBroadcast(context, 0,
					intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			// Setting an alarm for an equal PendingIntent replaces the earlier one, so repeated
			// calls leave a single restore alarm.
			am2.set(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), sender2);
		}
		else
		{
			/* Als huidige alarmen al bestaan, verwijder die dan */
			AlarmManager am2 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent2 = new Intent(context, HuisWerkAlarmReceiver.class);
			intent2.setAction("alsavia.huiswerk.RINGER_MODE_NORMAL");
			PendingIntent sender2 = PendingIntent.getBroadcast(context, 0,
					intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			am2.cancel(sender2);
		}
	}

	/**
	 * Rebuilds all ringer alarms. It clears initialized before loading, so today's periods are
	 * read again instead of being taken from the previous day's cache. Reached on boot and from
	 * its own daily alarm.
	 */
	private void scheduleRingerRefresh(Context context)
	{
		loadPreferences(context);

		initialized = false;
		loadSlots(context);

		scheduleSilentMode(context);
		scheduleNormalMode(context);

		if (silentMode)
		{
			/* Elke dag om 01:00 opnieuw inplannen */
			Calendar c3 = Calendar.getInstance();
			Calendar d3 = Calendar.getInstance();
			// The refresh runs tomorrow at 01:00, after the date has changed, so that day's
			// lessons are loaded fresh; it sets itself again each time it fires while silent mode
			// stays on.
			d3.add(Calendar.DATE, 1);
			d3.set(Calendar.HOUR_OF_DAY, 1);
			d3.set(Calendar.MINUTE, 0);
			d3.set(Calendar.SECOND, 0);
			AlarmManager am3 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent3 = new Intent(context, HuisWerkAlarmReceiver.class);
			intent3.setAction("alsavia.huiswerk.REFRESH_RINGER");
			PendingIntent sender3 = PendingIntent.getBroadcast(context, 0,
					intent3, PendingIntent.FLAG_UPDATE_CURRENT);
			am3.set(AlarmManager.RTC_WAKEUP, d3.getTimeInMillis(), sender3);
		}
		else
		{
			// With silent mode off the daily refresh is cancelled; scheduleSilentMode has already
			// cancelled the silence alarm.
			AlarmManager am4 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent4 = new Intent(context, HuisWerkAlarmReceiver.class);
			intent4.setAction("alsavia.huiswerk.REFRESH_RINGER");
			PendingIntent sender4 = PendingIntent.getBroadcast(context, 0,
					intent4, PendingIntent.FLAG_CANCEL_CURRENT);
			am4.cancel(sender4);
		}
	}

	/**
	 * Static so that the static finder methods can share the values; the defaults apply when a key
	 * has never been saved.
	 */
	private static void loadPreferences(Context c)
	{
		if (prefsLoaded) return;

		prefsLoaded = true;

		/* Haal preferences op */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		silentMode = prefs.getBoolean("HW_PREF_SILENTMODE", false);
		silentVibrate = prefs.getBoolean("HW_PREF_SILENTVIBRATE", false);
		silentUndo = prefs.getBoolean("HW_PREF_SILENTUNDO", false);
		silentOnOff = prefs.getBoolean("HW_PREF_SILENTONOFF", false);
		silentBefore = prefs.getInt("HW_PREF_SILENTBEFORE", 0);
		silentAfter = prefs.getInt("HW_PREF_SILENTAFTER", 0);
		silentBreak = prefs.getInt("HW_PREF_SILENTBREAK", 5);
	}

	/**
	 * Builds today's 20 slots once per cache reset. The weekly timetable for the day chosen by
	 * getScheduleDay is applied first, and lessons for the specific date then override it. On a
	 * holiday neither is read.
	 */
	private void loadSlots(Context context)
	{
		if (!initialized)
		{
			initialized = true;
			slots = new AlarmSlot[20];

			Calendar c = Calendar.getInstance();
			// calDay packs year, Calendar's zero-based month and day as year*10000 + month*100 +
			// day, and the same value is the key passed to getLessonsForDate.
			int calDay = (c.get(Calendar.YEAR) * 10000)
					+ (c.get(Calendar.MONTH) * 100) + c.get(Calendar.DATE);
			int currentHour = c.get(Calendar.HOUR_OF_DAY);
			int currentMinute = c.get(Calendar.MINUTE);

			/* Haal alle lesuren op */
			HuiswerkDatabase database = new HuiswerkDatabase(context);
			// Holiday data is loaded once and then reused.
			if (!HolidayChecker.isLoaded()) HolidayChecker.load(database);
			boolean holiday = HolidayChecker.isHoliday(c);

			for (int i = 0; i < 20; i++)
				slots[i] = new AlarmSlot(this, i + 1, 0, 0, calDay, false, false, holiday);

			if (!holiday)
			{
				// Vandaag
				long weekday = database.getScheduleDay(
						context, c);
				LessonCursor lessonCursor = database
						.getLessonsForWeekdayInActiveTimetable(weekday);
				while (!lessonCursor.isAfterLast())
				{
					// Period numbers must lie between 1 and 20, because they index slots directly.
					int lesNr = lessonCursor.getPeriod();
					slots[lesNr - 1].startTime = lessonCursor.getStartTime();
					slots[lesNr - 1].endTime = lessonCursor.getEndTime();
					slots[lesNr - 1].enabled = true;
					lessonCursor.moveToNext();
				}
				lessonCursor.close();

				/* Lesuren voor deze specifieke datum gaan voor het rooster */
				lessonCursor = database.getLessonsForDate(calDay);
				while (!lessonCursor.isAfterLast())
				{
					int lesNr = lessonCursor.getPeriod();
					slots[lesNr - 1].enabled = true;
					slots[lesNr - 1].startTime = lessonCursor.getStartTime();
					slots[lesNr - 1].endTime = lessonCursor.getEndTime();

					/* Uitval */
					if (lessonCursor.getDayOfWeek() == -99)
					{
						// A date entry with day of week -99 marks the period as dropped and clears
						// any time the timetable gave it.
						slots[lesNr - 1].enabled = false;
						slots[lesNr - 1].startTime = 0;
						slots[lesNr - 1].endTime = 0;
					}

					lessonCursor.moveToNext();
				}

				lessonCursor.close();
			}

			database.close();
		}
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every alarm this class sets points back here under its own action, and each uses request
		// code 0.
		if ("alsavia.huiswerk.FORCE_READ_PREFS".equals(intent.getAction()))
		{
			// The flag is cleared first so that loadPreferences reads again.
			prefsLoaded = false;
			loadPreferences(context);
		}
		else if ("alsavia.huiswerk.NOTIFY_HOMEWORK".equals(intent.getAction()))
		{
			String infoString;

			String tickerText = context
					.getString(R.string.rooster_menu_huiswerk);
			HuiswerkDatabase database = new HuiswerkDatabase(context);

			/* Verwijder notificatie */
			long hwId = intent.getLongExtra("_hwid", 0);
			// The reminder row is deleted first, so scheduleNextNotification below will not pick
			// it again even when the homework is gone.
			database.deleteHomeworkNotify(hwId);

			HomeworkCursor2 hwCursor = database.getHomeworkById(hwId);
			if (hwCursor.getCount() == 0)
			{
				hwCursor.close();
				database.close();
			}
			else
			{
				// Finished homework that is not a test gets no notification, but the next reminder
				// is still scheduled.
				if (hwCursor.getDone() != 0 && hwCursor.getTest() == 0)
				{
					hwCursor.close();
					database.close();
				}
				else
				{
					tickerText = hwCursor.getSubjectName();
					int icon = R.drawable.homeworktab;
					String action = "HW_PREF_STARTSCHERM_HUISWERK";

					if (hwCursor.getTest() != 0)
					{
						icon = R.drawable.examstab;
						action = "HW_PREF_STARTSCHERM_TOETS";
					}

					String title = hwCursor.getSubjectName() + " (";

					// getDate holds year, month and day as YYYYMMDD-style digits; Date takes years
					// since 1900, so 1900 is subtracted from the year.
					Integer ijaar = hwCursor.getDate() / 10000;
					Integer imaand = (hwCursor.getDate() % 10000) / 100;
					Integer idag = hwCursor.getDate() % 100;

					Date d = new Date(ijaar - 1900, imaand, idag);
					title += TimeUtils.formatDate("EE dd MMMM", d) + ")";

					// Chapter, page and description are added only when non-empty, each followed
					// by a space; the getters must not return null.
					infoString = "";
					if (hwCursor.getChapter().length() > 0)
					{
						infoString += TimeUtils
								.getChapterLabel(context);
						infoString += hwCursor.getChapter();
						infoString += " ";
					}
					if (hwCursor.getPage().length() > 0)
					{
						infoString += TimeUtils.getPageLabel(context);
						infoString += hwCursor.getPage();
						infoString += " ";
					}
					if (hwCursor.getDescription().length() > 0)
					{
						infoString += hwCursor.getDescription();
						infoString += " ";
					}

					NotificationManager nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification note = new Notification(icon, tickerText,
							System.currentTimeMillis());
					// DEFAULT_ALL applies the default sound, vibration and lights, and AUTO_CANCEL
					// removes the notification when it is tapped.
					note.defaults = Notification.DEFAULT_ALL;
					note.flags |= Notification.FLAG_AUTO_CANCEL;
					Intent npi = new Intent(context, HuisWerkMain.class);

					// HuisWerkMain receives a different action for a test than for homework.
					npi.setAction(action);

					PendingIntent ni = PendingIntent.getActivity(context, 0,
							npi, 0);
					note.setLatestEventInfo(context, title, infoString, ni);

					// The homework id serves as the notification id, so a later reminder for the
					// same homework replaces the earlier notification.
					nm.notify((int) hwId, note);
					hwCursor.close();
					database.close();
				}
			}

			/* Zoek eerstvolgende notificatie voor huiswerk in de toekomst */
			scheduleNextNotification(context);
		}
		else if ("alsavia.huiswerk.REFRESH_ALARM".equals(intent.getAction()))
		{
			/* Zoek eerstvolgende notificatie voor huiswerk in de toekomst */
			scheduleNextNotification(context);
		}
		else if ("android.intent.action.BOOT_COMPLETED".equals(intent
				.getAction()))
		{
			/* Controleer of de database bijgewerkt moet worden */
			HuiswerkDatabase database = new HuiswerkDatabase(context, (byte) 0);
			// The database is brought up to date before it is queried for reminders; alarms do not
			// survive a reboot, so everything is rescheduled below.
			database.checkVersionUpgrade(context);
			database.close();

			/* Zoek eerstvolgende notificatie voor huiswerk in de toekomst */
			scheduleNextNotification(context);

			/* Zet stille modus meteen goed */
			scheduleRingerRefresh(context);
		}
		else if ("alsavia.huiswerk.RINGER_MODE_SILENT".equals(intent
				.getAction()))
		{
			loadPreferences(context);

			/* Stel audiomanager in */
			AudioManager audioMan = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The mode is switched only when it differs, so the 800 ms feedback pulse (no delay,
			// one pulse, no repeat) happens only on an actual change.
			if (silentVibrate)
			{
				if (audioMan.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)
				{
					if (silentOnOff)
					{
						Vibrator v = (Vibrator) context
								.getSystemService(Context.VIBRATOR_SERVICE);
						long pattern[] = { 0, 800 };
						v.vibrate(pattern, -1);
					}
					audioMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
			}
			else
			{
				if (audioMan.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
				{
					if (silentOnOff)
					{
						Vibrator v = (Vibrator) context
								.getSystemService(Context.VIBRATOR_SERVICE);
						long pattern[] = { 0, 800 };
						v.vibrate(pattern, -1);
					}
					audioMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}

			// After silencing, the next silence alarm and the restore alarm are both set from the
			// current slots.
			scheduleSilentMode(context);
			scheduleNormalMode(context);
		}
		else if ("alsavia.huiswerk.RINGER_MODE_NORMAL".equals(intent
				.getAction()))
		{
			loadPreferences(context);

			/* Stel audiomanager in */
			AudioManager audioMan = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The feedback here is two 300 ms pulses 100 ms apart, unlike the single pulse used
			// when silencing.
			if (audioMan.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			{
				audioMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

				if (silentOnOff)
				{
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					long pattern[] = { 0, 300, 100, 300 };
					v.vibrate(pattern, -1);
				}
			}

			// Only the next silence start is needed here; the restore alarm is set again when that
			// silence alarm fires.
			scheduleSilentMode(context);
		}
		else if ("alsavia.huiswerk.REFRESH_RINGER"
				.equals(intent.getAction()))
		{
			scheduleRingerRefresh(context);
		}
	}
}
