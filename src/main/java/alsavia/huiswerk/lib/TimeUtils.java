package alsavia.huiswerk.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.hzj.jizuoye.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Miscellaneous utility functions for the HomeWork app
 * 
 * 
 */
public final class TimeUtils {
	/**
	 * Cached HW_PREF_FIRSTLESSON_STRING value, set by loadFirstLessonLabel; it stays "1" until
	 * that runs.
	 */
	private static String firstLessonLabel = "1";

	/**
	 * Create a human readable time of day using the locale's time format
	 * 
	 * @param hhmm
	 *            the time expressed as HHMM, 24 hour based
	 * @return the formatted time, or the empty string if no context is
	 *         available
	 */

	public static String formatHhmm(final int hhmm) {
		// HHMM is split by division: 1435 gives hour 14 and minute 35.
		int hr = hhmm / 100;
		int min = hhmm % 100;
		return formatTimeOfDay(hr, min);
	}

	/**
	 * Create a human readable time of day using the locale's time format
	 * 
	 * @param hr
	 *            the hour component of the time
	 * @param min
	 *            the minute component of the time
	 */

	public static String formatTimeOfDay(final int hr, final int min) {
		java.text.DateFormat sdf;
		Context ctx = HuisWerkMain.appContext;
		// The date part is taken from now and only hours and minutes are replaced; a time format
		// does not show the date.
		Date dtm = new Date();
		dtm.setHours(hr);
		dtm.setMinutes(min);

		// Without the application context there is no locale time format, so the empty string is
		// returned.
		if (ctx != null) {
			sdf = DateFormat.getTimeFormat(ctx);
			return sdf.format(dtm);
		} else {
			return "";
		}
	}

	/**
	 * Format a lesson number
	 * 
	 * @param lessonNr
	 *            the lesson number to format
	 * @param includeStar
	 *            whether to prefix the number with "*"
	 * @return The formatted lesson number as string
	 */

	public static String formatLessonNumber(final int lessonNr,
			final boolean includeStar) {
		int localNumber = lessonNr;
		// With a first-lesson label of "0" every number is shown one lower: lesson 1 as 0, lesson
		// 2 as 1.
		if (0 == firstLessonLabel.compareToIgnoreCase("0")) {
			localNumber--;
		}
		if (includeStar) {
			return String.format("*%d", localNumber);
		} else {
			return String.format("%d", localNumber);
		}
	}

	/**
	 * Format a HHMM time as H:MM, in 12 hour form if the locale uses it
	 */
	public static String formatLessonTime(final Context ctx, final int lessonTime) {
		int hr = lessonTime / 100;
		int min = lessonTime % 100;
		String aString;

		// Probe: 13:00 in the device's time format contains "13" only when the format is 24-hour.
		Date dtm = new Date();
		dtm.setHours(13);
		dtm.setMinutes(0);

		java.text.DateFormat df = android.text.format.DateFormat
				.getTimeFormat(ctx.getApplicationContext());
		aString = df.format(dtm);
		if (aString.indexOf("13") >= 0) {
			return String.format("%d:%02d", hr, min);
		} else {
			// In 12-hour mode hours from 13 drop by 12, so 1405 gives "2:05"; no AM/PM marker is
			// added.
			if (hr >= 13) {
				hr = hr - 12;
			}
			return String.format("%d:%02d", hr, min);
		}
	}

	/**
	 * Format a date
	 * 
	 * @param pattern
	 *            output format of the date
	 * @param dtm
	 *            Date to format
	 * 
	 */
	public static String formatDate(final String pattern, final Date dtm) {
		String aString;
		// This probe date is a Sunday, which Calendar numbers 1, so the check below matches a
		// numeric weekday output.
		Date dtm2 = new Date(0, 0, 0);
		aString = new SimpleDateFormat("EEEE").format(dtm2);
		if (0 == aString.compareTo("1")) {
			// weekday name came out as a number, so use Android's format
			return (String) DateFormat.format(pattern, dtm);
		} else {
			return new SimpleDateFormat(pattern).format(dtm);
		}
	}

	/**
	 * Load the first lesson label from preferences
	 * 
	 * @param ctx
	 *            the calling context
	 */

	public static void loadFirstLessonLabel(final Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		// The default "1" keeps lesson numbers unchanged in formatLessonNumber.
		firstLessonLabel = prefs.getString("HW_PREF_FIRSTLESSON_STRING", "1");
	}

	/**
	 * Is the given day of the week one of the configured school days?
	 * 
	 * @param ctx
	 *            the calling context
	 * @param checkDay
	 *            the day of the week to check
	 */
	public static boolean isSchoolDay(final Context ctx, final long checkDay) {
		long i, rDay;
		boolean retVal = false;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// Days use Calendar numbering, 1 = Sunday to 7 = Saturday; defaults are five days starting
		// Monday.
		int ndag = preferences.getInt("HW_PREF_NUMDAYS", 5);
		int firstDay = preferences.getInt("HW_PREF_FSDOW", Calendar.MONDAY);
		rDay = firstDay;
		// alleen de rooster dagen vanaf startdag meetellen
		for (i = 0; i < ndag; i++) {
			if (checkDay == rDay) {
				retVal = true;
				break;
			}
			// Counting wraps from Saturday to Sunday: start 7 with three days matches 7, 1 and 2.
			// A day count of zero or less matches nothing.
			if (rDay == 7) {
				rDay = 1;
			} else {
				rDay = rDay + 1;
			}
		}
		return retVal;
	}

	/**
	 * Format a decimal number as nicely as possible
	 * 
	 * @param decNumber
	 *            Number to format, in internal integer format
	 */
	public static String formatDecimal(final int decNumber) {
		// Input is in hundredths with trailing zeros dropped: 700 gives "7", 750 gives "7.5", 725
		// gives "7.25". Commas become points so decimal-comma locales still show a point.
		double flt = (double) decNumber / 100;
		int rest = decNumber % 100;

		if (0 == rest) {
			return String.format("%.0f", flt).replaceAll(",", ".");
		} else if (0 == rest % 10) {
			return String.format("%.1f", flt).replaceAll(",", ".");
		} else {
			return String.format("%.2f", flt).replaceAll(",", ".");
		}
	}

	/**
	 * Resource externalization of weekday names. Requires the calling context
	 * 
	 * @param ctx
	 *            the calling context
	 * @param dayNr
	 *            day number (1 = Sunday, 7 = Saturday)
	 */

	public static String getDayName(final Context ctx, final int dayNr) {
		// Day numbers outside 1 to 7 give the empty string.
		String aString = "";

		switch (dayNr) {
		case 1:
			aString = ctx.getString(R.string.rooster_zo);
			break;
		case 2:
			aString = ctx.getString(R.string.rooster_ma);
			break;
		case 3:
			aString = ctx.getString(R.string.rooster_di);
			break;
		case 4:
			aString = ctx.getString(R.string.rooster_wo);
			break;
		case 5:
			aString = ctx.getString(R.string.rooster_do);
			break;
		case 6:
			aString = ctx.getString(R.string.rooster_vr);
			break;
		case 7:
			aString = ctx.getString(R.string.rooster_za);
			break;
		default:
			break;
		}
		return aString;
	}

	/**
	 * Apply the theme selected by the user. HW_PREF_THEME is a string list
	 * entry: "1" (light), "2" (black) and "3" (wallpaper); other values keep
	 * the current theme
	 * 
	 * @param context
	 *            the activity to change the theme for
	 */
	public static void applyTheme(final Context context) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// setTheme only affects views inflated afterwards, so this must run before the activity
		// sets its content view.
		final String theme = prefs.getString("HW_PREF_THEME", "0");

		if (theme.equalsIgnoreCase("1")) {
			context.setTheme(R.style.AppLight);
		}
		if (theme.equalsIgnoreCase("2")) {
			context.setTheme(R.style.AppBlack);
		}
		if (theme.equalsIgnoreCase("3")) {
			context.setTheme(R.style.AppWallpaper);
		}

	}

	/**
	 * Format a score for display on screen, taking up as little space as
	 * possible
	 * 
	 * @param i
	 *            score in internal integer format (hundredths)
	 */
	public static String formatScore(final int i) {
		// Fewer decimals for larger scores: 2150 gives "22", 750 gives "7.5", 550 gives "5.50".
		// Ties round half up.
		double flt = (double) i / 100;
		if (i > 2000) {
			return String.format("%.0f", flt).replaceAll(",", ".");
		} else if (i > 600) {
			return String.format("%.1f", flt).replaceAll(",", ".");
		} else {
			return String.format("%.2f", flt).replaceAll(",", ".");
		}
	}

	/**
	 * Short chapter label
	 * 
	 * @param ctx
	 *            a context
	 */
	public static String getChapterLabel(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		String chapStr = prefs.getString("HW_PREF_CHAPTER_STRING", "");
		// An empty preference uses the resource string unchanged, with no colon; a custom label is
		// cut to three characters plus colon, so "Chapter" becomes "Cha:".
		if (chapStr.length() == 0) {
			chapStr = ctx.getString(R.string.letterhoofdstuk);
		} else {
			if (chapStr.length() >= 3) {
				chapStr = chapStr.substring(0, 3);
			}
			chapStr = chapStr + ":";
		}
		return chapStr;
	}

	public static void setActiveTimetable(Context ctx, int rst) {
		HuiswerkDatabase dbAccess = new HuiswerkDatabase(ctx);
		RoosterCursor rsn;

		rsn = dbAccess.getRoosternamen();
		while (!rsn.isAfterLast()) {
			if (rsn.getId() == rst) {
				dbAccess.setRoosternaamActive(rst, 1);
			} else {
				dbAccess.setRoosternaamActive(rsn.getId(), 0);
			}
			rsn.moveToNext();
		}
		rsn.close();
		dbAccess.close();

		// store preference
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		// Stored so getTimetableId returns this timetable without a database lookup; commit writes
		// before returning.
		preferenceEditor.putInt("HW_PREF_TIMETABLE", rst);
		preferenceEditor.commit();
		return;
	}

	public static String formatYyyymmdd(int date) {
		// A YYYYMMDD value such as 20100315 splits into 2010, 3 and 15; Date takes the year as an
		// offset from 1900.
		Integer dtParam_Year = date / 10000;
		Integer dtParam_Month = (date % 10000) / 100;
		Integer dtParam_Day = (date % 100);

		Date dtParam = new Date(dtParam_Year - 1900, dtParam_Month,
				dtParam_Day);
		return formatDate("EE dd MMMM yyyy", dtParam);
	}

	public static String getPageLabel(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		String pageStr = prefs.getString("HW_PREF_PAGE_STRING", "");
		if (pageStr.length() == 0) {
			pageStr = ctx.getString(R.string.letterpagina);
		} else {
			// Same rule as getChapterLabel: three characters at most plus a colon, or the plain
			// resource string when empty.
			if (pageStr.length() >= 3) {
				pageStr = pageStr.substring(0, 3);
			}
			pageStr = pageStr + ":";
		}
		return pageStr;
	}

	public static String getWeekdayName(int dayNr) {
		String aString;
		// Day 0 of the first month is the Sunday before, so dayNr 1 to 7 maps to Sunday to
		// Saturday, as in Calendar.
		Date dtm2 = new Date(0, 0, dayNr - 1);
		aString = new SimpleDateFormat("EEEE").format(dtm2);
		if (0 == aString.compareTo(String.format("%d", dayNr))) {
			/* weekday name came out as a number, so use Android's format */
			return (String) DateFormat.format("EEEE", dtm2);
		} else {
			return aString;
		}
	}

	public static String getChapterHeader(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		String chapStr = prefs.getString("HW_PREF_CHAPTER_STRING", "");
		// Unlike getChapterLabel, the full text is kept and a colon is always added.
		if (chapStr.length() == 0) {
			chapStr = ctx.getString(R.string.hoofdstuk);
		}
		chapStr = chapStr + ":";
		return chapStr;
	}

	// Picks a text color that contrasts with the brightness (HSV value)
	// of the given background color
	public static int contrastingTextColor(int cellColor) {
		float[] hsv = new float[3];
		Color.colorToHSV(cellColor, hsv);
		// HSV value above 0.5 gets black text, below 0.25 white, and the band between light gray.
		if (hsv[2] > 0.5) {
			return Color.BLACK;
		} else if (hsv[2] < 0.25) {
			return Color.WHITE;
		} else {
			return Color.LTGRAY;
		}
	}

	public static String getPageHeader(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		String pageStr = prefs.getString("HW_PREF_PAGE_STRING", "");
		if (pageStr.length() == 0) {
			pageStr = ctx.getString(R.string.pagina);
		}
		pageStr = pageStr + ":";
		return pageStr;
	}

	public static int lightenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Brightness rises by 0.2 and is capped at 1.0: 0.5 becomes 0.7, 0.9 becomes 1.0.
		if (hsv[2] < 0.8) {
			hsv[2] = (float) (hsv[2] + 0.2);
		} else {
			hsv[2] = (float) 1.0;
		}
		return Color.HSVToColor(hsv);
	}

	public static boolean isGoogleSyncEnabled(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		return prefs.getBoolean("HW_PREF_GOOGLESYNC", false);
	}

	public static boolean isHomeworkSyncEnabled(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		return prefs.getBoolean("HW_PREF_SYNCHOMEWORK", false);
	}

	public static boolean isExamSyncEnabled(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		return prefs.getBoolean("HW_PREF_SYNCEXAMS", false);
	}

	public static int getTimetableId(Context ctx) {
		int retVal = -1;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx.getApplicationContext());
		// -1 means no timetable has been chosen yet.
		retVal = prefs.getInt("HW_PREF_TIMETABLE", -1);
		/*
		 * if no timetable is stored yet, select the first timetable
		 */
		if (-1 == retVal) {
			HuiswerkDatabase dbAccess = new HuiswerkDatabase(ctx);
			RoosterCursor rsn;

			rsn = dbAccess.getRoosternamen();
			// With no timetables, -1 is stored and returned, so this lookup runs again on the next
			// call.
			if (rsn.getCount() > 0) {
				retVal = rsn.getId();
			}
			rsn.close();
			dbAccess.close();

			// store preference
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor preferenceEditor = preferences.edit();
			preferenceEditor.putInt("HW_PREF_TIMETABLE", retVal);
			preferenceEditor.commit();
		}
		return retVal;
	}

	public static void deleteLatestCameraPhoto(final Context ctx) {
		try {
			File myFileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera");
			Log.e("HomeWork", "file name in delete folder :  " + myFileFolder.toString());
			File[] aFile = myFileFolder.listFiles();

			// listFiles returns null for a missing folder; the exception lands in the catch below
			// and is only logged.
			if (aFile.length > 0) {
				// Sort to find the latest file
				Arrays.sort(aFile, new FileModifiedComparator());

				long now = Calendar.getInstance().getTimeInMillis();

				/* only delete the latest file if it was stored within the
				 * last 20 seconds */
				if (aFile[0].lastModified() > now - 20000) {
					Log.e("HomeWork", "DELETING from gallery::"
							+ aFile[0].getName());
					aFile[0].delete();
					// The broadcast makes the media scanner rescan storage so the gallery stops
					// listing the deleted file.
					ctx.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				}
			}
		} catch (Exception e) {
			Log.e("HomeWork", "fout bij opschonen Gallery: ");
			Log.e("HomeWork", "exception: " + e.getMessage());
		}
	}

	public static boolean isStandardEdition(final Context ctx) {
		boolean retval = true;
		/* check whether this is the Pro edition */
		retval = !ctx.getPackageName().contains("pro");

		/* retval == true means standard edition */
		if (retval == true) {
			// A second package-name substring also marks a non-standard edition.
			retval = !ctx.getPackageName().contains("brightwood");
		}
		return retval;
	}

	/* Saves the logcat output to a file and offers to send it by e-mail. */
	public static void saveLogcatAndMail(Context ctx) {
		Log.e("acme.homework", "SaveLogCat() begin: ");
		try {
			// With -d logcat dumps the current log and exits, so the read loop below ends.
			java.lang.Process process = java.lang.Runtime.getRuntime().exec(
					"logcat -d -v time");
			Log.e("acme.homework", "SaveLogCat() logcat started ");

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			Log.e("acme.homework", "SaveLogCat() reading input stream begin ");
			StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				// Lines are joined with CRLF endings.
				log.append("\r\n");
			}
			bufferedReader.close();
			process.destroy();

			String mainlog = log.toString();
			Log.e("acme.homework", "SaveLogCat() reading input stream done ");

			Date date = new Date();
			// The timestamp has one-second resolution, so two saves in the same second write to
			// the same file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String formattedDate = sdf.format(date);
			File logFile = new File(ctx.getExternalFilesDir(null), "logcat_"
					+ formattedDate + ".txt");

			BufferedWriter out = new BufferedWriter(new FileWriter(logFile));
			out.write(mainlog);
			out.close();
			Log.e("acme.homework", "SaveLogCat() file saved: " + 
			    logFile.getAbsolutePath());

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("plain/text");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"HomeWork Error-log");
			// The log is attached as a file URI to the external files directory.
			i.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.parse("file://" + logFile));
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "logcat@mail.example" });
			ctx.startActivity(Intent.createChooser(i, ""));
		} catch (Exception e) {
			// Any failure is only logged; no chooser is shown then.
			Log.e("acme.homework",
					"SaveLogCat() exception: " + e.getMessage());
		}
	}
}
