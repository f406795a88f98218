/*
 * Drives a 4x1 home-screen widget that lists up to ten not-yet-done homework rows under date
 * headers, with a tick button on each row that marks that homework done. A refresh broadcast or a
 * system update runs updateWidget, which builds the views through buildViews and addHomeworkRow
 * and pushes them to every placed instance. buildViews fills static state (theme, textColor,
 * latestDate and an open homeworkCursor) and then calls addHomeworkRow repeatedly. Each of those
 * calls advances the shared cursor past done entries and past the row it renders, so the calls
 * must run in order over one cursor. A tick broadcast carries its row's homework id, which
 * onReceive hands to markDone before calling HuisWerkMain.broadcastRefresh. The static dbHelper
 * must be opened by the caller before buildViews or markDone touch it.
 */
package alsavia.huiswerk.lib;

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

/**
 * Handles Widget 4x1 lijst actions
 */
public class HuisWerkWidget4x1HuisWerk extends AppWidgetProvider {

	/**
	 * Action that rebuilds the widget; the body click sends it when the start-tab preference is 5,
	 * and onReceive handles it without calling the superclass.
	 */
	private static final String REFRESHHUISWERK  = "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.REFRESHHUISWERK";
	/**
	 * Prefix of the per-row tick actions; buildViews appends '_' and the row index, producing
	 * exactly the DONEWIDGET_0..9 strings that onReceive compares against.
	 */
	private static final String DONEWIDGET		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE";

	/**
	 * A separate action per row keeps the rows' PendingIntents apart, since they share request
	 * code 0 and the same target class.
	 */
	private static final String DONEWIDGET_0		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_0";
	private static final String DONEWIDGET_1		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_1";
	private static final String DONEWIDGET_2		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_2";
	private static final String DONEWIDGET_3		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_3";
	private static final String DONEWIDGET_4		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_4";
	private static final String DONEWIDGET_5		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_5";
	private static final String DONEWIDGET_6		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_6";
	private static final String DONEWIDGET_7		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_7";
	private static final String DONEWIDGET_8		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_8";
	private static final String DONEWIDGET_9		= "alsavia.huiswerk.HuisWerkWidget4x1HuisWerk.DONE_9";
	
	private static Calendar calendar;

	private static String themeSetting;
	/**
	 * Highest date that got a header during the current build, in the same
	 * year*10000+month*100+day form as the database dates.
	 */
	private static Integer latestDate = 0;
	private static boolean transparent = false;
	private static boolean hideOld = false;
	private static boolean lightTheme = false;
	/**
	 * Set by buildViews from the theme and transparency settings; addHomeworkRow uses it for the
	 * header date and the description.
	 */
	private static int textColor = Color.WHITE;
	private static HuiswerkDatabase dbHelper;
	/**
	 * Opened, positioned and closed by buildViews, and advanced by each addHomeworkRow call in
	 * between.
	 */
	private static HomeworkCursor homeworkCursor;
	/**
	 * Used only inside markDone and closed there after each lookup.
	 */
	private static HomeworkCursor2 doneCursor;
	
	/**
	 * Homework ids shown in rows 0..9, indexed by the DONE_n action of each row's tick button.
	 * Static because each broadcast gets a new provider instance; a slot of 0 means no row. After a
	 * process restart the slots are 0, so each tick carries its row's id itself as _hwid.
	 */
	private static long [] doneIds = new long[10];
	
	/**
	 * Handles the refresh and tick actions itself and passes every other action on to
	 * AppWidgetProvider.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// refresh request for the widget
		if (REFRESHHUISWERK.equals(intent.getAction())) {
			// check whether there are widgets active
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Rebuilds only when at least one instance of this provider is placed, so a refresh
			// with no widget on screen does no database work.
			if (appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), HuisWerkWidget4x1HuisWerk.class.getName())).length > 0) {
				updateWidget(context);
			}
		} else {
			boolean processed = false;
			// Opened before the action checks because markDone reads dbHelper; it is closed at the
			// end for every non-refresh action, including those passed to the superclass.
			dbHelper = new HuiswerkDatabase(context, (byte) 0);
			String action = intent.getAction();
			// Each DONE_n branch differs only in the slot it clears; the homework id always comes
			// from the _hwid extra, which is 0 when absent.
			if (DONEWIDGET_0.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				// The slot is cleared; a second tap before the widget is rebuilt carries the same
				// id and marks the same homework again.
				doneIds[0] = 0;
				processed = true;
			} else if (DONEWIDGET_1.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[1] = 0;
				processed = true;
			} else if (DONEWIDGET_2.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[2] = 0;
				processed = true;
			} else if (DONEWIDGET_3.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[3] = 0;
				processed = true;
			} else if (DONEWIDGET_4.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[4] = 0;
				processed = true;
			} else if (DONEWIDGET_5.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[5] = 0;
				processed = true;
			} else if (DONEWIDGET_6.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[6] = 0;
				processed = true;
			} else if (DONEWIDGET_7.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[7] = 0;
				processed = true;
			} else if (DONEWIDGET_8.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[8] = 0;
				processed = true;
			} else if (DONEWIDGET_9.equals(action)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[9] = 0;
				processed = true;
			}
			// Unrecognised actions, such as the system's widget update, go to AppWidgetProvider,
			// which dispatches them to onUpdate and the other callbacks.
			if (processed == false) {
				super.onReceive(context, intent);
			} else {
				// The widget is not redrawn here directly; redrawing after a tick is left to
				// HuisWerkMain.broadcastRefresh.
				HuisWerkMain.broadcastRefresh(context);
			}
			dbHelper.close();
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Ignores appWidgetIds; updateWidget redraws every instance with one shared set of views.
		updateWidget(context);
	}
	
	/**
	 * Opens dbHelper, chooses between the bare base layout and the full list, closes the database,
	 * then pushes the result.
	 */
	private void updateWidget(Context context) {
		TimeUtils.loadFirstLessonLabel(context);
		dbHelper = new HuiswerkDatabase(context, (byte) 0);
		RemoteViews updateViews;
		int relnotesVersion = dbHelper.getRelnotesVersion();
		PackageInfo pinfo;
	    int versionNumber = 0;
	    
	    try {
			pinfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getApplicationInfo().packageName,0);
			versionNumber = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    // When the release-notes version stored in the database is below the installed
	    // versionCode, the widget shows only the base layout with no rows or click handlers. For
	    // example, stored 15 with versionCode 16 gives the bare layout. If the package lookup
	    // failed, versionNumber stays 0 and the full list is always built.
	    if (relnotesVersion < versionNumber) {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		}
	    else {
			dbHelper.initCalendarIfNeeded(context);
			updateViews = buildViews(context);		    
	    }
		dbHelper.close();

		ComponentName thisWidget = new ComponentName(context, HuisWerkWidget4x1HuisWerk.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName applies the same views to every placed instance.
		manager.updateAppWidget(thisWidget, updateViews);
	}
	
	/**
	 * Builds the complete widget: the theme, up to ten rows from the shared cursor, the fallback
	 * message, and the body click action.
	 */
	private RemoteViews buildViews(Context context) {
		RemoteViews	myViews = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		transparent = prefs.getBoolean("HW_PREF_TRANSPARANT", false);
		hideOld = prefs.getBoolean("HW_PREF_HIDEOLD", false);
		// Theme "1" is light; any other value, including the default "2", is dark.
		themeSetting = prefs.getString("HW_PREF_THEME_WIDGET", "2");
		if (themeSetting.equalsIgnoreCase("1")) {
			lightTheme = true;
		} else {
			lightTheme = false;
		}

		// layout the main part
		myViews.removeAllViews(R.id.llBody);

		// Transparent light gets the light border and white text, and transparent dark gets the
		// dark border and black text. Opaque light gets the white background, dark border and
		// black text, and opaque dark gets the gray background, light border and white text. Each
		// branch sets all five of these views, so state left over from an earlier build is
		// overwritten.
		if (transparent == true) {
			if (lightTheme == true) {
				myViews.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				myViews.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			} else {
				myViews.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				myViews.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				textColor = Color.BLACK;
			}
			myViews.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
			myViews.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
			myViews.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
		} else {
			if (lightTheme == true) {
				myViews.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
				myViews.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				myViews.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
				myViews.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				textColor = Color.BLACK;
			} else {
				myViews.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
				myViews.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				myViews.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
				myViews.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			}
			myViews.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
		}

		// prepare to walk all homework dates
		calendar = Calendar.getInstance();
		// Encodes today as year*10000 + month*100 + day with Calendar's zero-based month, matching
		// how addHomeworkRow decodes stored dates. For example, the 9th of MONTH 11 gives
		// year*10000 + 1109. Plain integer comparison orders such values correctly because month
		// and day each stay below 100.
		int today = (calendar.get(Calendar.YEAR) * 10000) + (calendar.get(Calendar.MONTH) * 100) + calendar.get(Calendar.DATE);
		// get info from the db
		homeworkCursor = dbHelper.getHomework(HomeworkColumns.datum);
		// find up to 10 entries, start with todays date if hide old is enabled
		int entryCnt;
		// With hide old on, entries dated before today are skipped once here; without it the list
		// starts at the cursor's first row. Done entries are skipped later inside addHomeworkRow.
		if (hideOld) {
			while (!homeworkCursor.isAfterLast() && (homeworkCursor.getDate() < today)) {
				homeworkCursor.moveToNext();
			}
		}

		// Reset so that the first shown row always gets a date header, even if the previous build
		// reached a later date.
		latestDate = 0;
		for (entryCnt = 0; entryCnt < 10; entryCnt += 1) {
			// Each call renders the next undone homework and returns its id, or 0 once the cursor
			// is exhausted. The loop stops at the first 0, so entryCnt ends as the number of rows
			// shown, or 10 at the limit. For example, three undone entries fill slots 0..2, set
			// slot 3 to 0 and leave entryCnt at 3.
			doneIds[entryCnt] = addHomeworkRow(context, myViews, DONEWIDGET + '_' + String.format("%d", entryCnt));
			if (doneIds[entryCnt] == 0) {
				break;
			}
		}
		
		// close the select
		homeworkCursor.close();

		// if no entry is added to the widget
		if (entryCnt == 0) {
			// Clears the body again before adding the no-homework row, so only that message shows.
			myViews.removeAllViews(R.id.llBody);
			RemoteViews rowViews = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkgeen);
			rowViews.setTextViewText(R.id.lblGeenHuiswerk, "" + context.getString(R.string.geenhuiswerkpopup));
			myViews.addView(R.id.llBody, rowViews);
		}
		
		// Values 0..4 open HuisWerkMain with the matching start-screen action, 5 makes a body tap
		// refresh the widget, and any other value opens the menu. The default of 1 opens the
		// homework screen.
		int startTab = prefs.getInt("HW_PREF_STARTSCHERM_4X1HW", 1);
		if (startTab != 5) {
            Intent intent = new Intent(context, HuisWerkMain.class);
            switch (startTab) {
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
                default:
                    intent.setAction("HW_PREF_STARTSCHERM_MENU");
                    break;
            }
            // Uses request code 0 with no flags; intents that differ only in action still give
            // distinct PendingIntents, because the action is part of intent matching.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			myViews.setOnClickPendingIntent(R.id.llBody, pendingIntent);
		} else {
			Intent intent = new Intent(context, HuisWerkWidget4x1HuisWerk.class);
			intent.setAction(HuisWerkWidget4x1HuisWerk.REFRESHHUISWERK);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			myViews.setOnClickPendingIntent(R.id.llBody, pendingIntent);
		}

		// cleanup
		dbHelper.close();
		
		// return the updated views
		return myViews;
	}
	
	/**
	 * Renders at most one homework row, plus a date header above it when the date is new, into
	 * myViews. Reads static homeworkCursor, dbHelper, latestDate and textColor, which buildViews
	 * must have set first.
	 */
	private static long addHomeworkRow(Context context, RemoteViews myViews, String action) {
		long id = 0;
		String shoofdstuk = "";
		// create a row for this line
		RemoteViews rowViews = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerklinesmall); 
		// Resource 0 clears the test icon; it is set below only for tests.
		rowViews.setImageViewResource(R.id.imgToets,0);

		// walk the homework list until the next valid one is found
		while (!homeworkCursor.isAfterLast() && homeworkCursor.getDone() != 0) {
			homeworkCursor.moveToNext();
		}

		if (!homeworkCursor.isAfterLast()) {
			// determine the date and add a title line if needed
			Integer datum = homeworkCursor.getDate();
			// Splits the date integer back into parts; for example, year*10000 + 1109 gives maand
			// 11 and dag 9. Date's deprecated constructor takes year minus 1900 and a zero-based
			// month, which matches the stored month.
			Integer jaar = datum / 10000;
			Integer maand = (datum % 10000) / 100;
			Integer dag = datum % 100;
			String titel = TimeUtils.formatDate("EEEE dd MMMM", new Date(jaar - 1900, maand, dag));
			// A header is added only when this date is greater than every date shown so far, so
			// consecutive rows on one date share a header and a row dated earlier than one already
			// shown gets none.
			if (datum > latestDate) {
				latestDate = datum;
				RemoteViews dateViews = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkkop); 
				dateViews.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
				dateViews.setTextViewText(R.id.lblDatum, "" + titel);
				dateViews.setTextColor(R.id.lblDatum, textColor);
				// The header count adds undone homework and open tests for the date, so it can
				// exceed the number of rows shown.
				int count = dbHelper.countUndoneHomeworkForDate(datum);
				count = count + dbHelper.countOpenTestsForDate(datum);
				dateViews.setTextViewText(R.id.lblTeller, "(" + count + ")");
				myViews.addView(R.id.llBody, dateViews);
			}

			if (homeworkCursor.getChapter().length() > 0) {
				shoofdstuk = TimeUtils.getChapterLabel(context) + homeworkCursor.getChapter();
			}
			
			String spagina = "";
			if (homeworkCursor.getPage().length() > 0) {
				spagina = TimeUtils.getPageLabel(context) + homeworkCursor.getPage();
			}

			if (homeworkCursor.getTest() > 0) {
				rowViews.setImageViewResource(R.id.imgToets, R.drawable.examstab);
			}

			String starttijd = "";
			int datum2 = homeworkCursor.getDate();
			// The start time comes first from a lesson on that exact date for the subject. Failing
			// that, it comes from the weekly timetable for the weekday that getScheduleDay returns
			// for the date. If neither has a lesson, starttijd stays empty and the row text starts
			// with a space.
			LessonCursor lesCursor = dbHelper.getLessonsForDateAndSubject(datum, homeworkCursor.getSubjectId());
			if (lesCursor.getCount() > 0) {
				starttijd = TimeUtils.formatHhmm(lesCursor.getStartTime());
			} else {
				Integer jaar2 = datum2 / 10000;
				Integer maand2 = (datum2 % 10000) / 100;
				Integer dag3 = datum2 % 100;
				Calendar c2 = Calendar.getInstance();
				// The Calendar fields take the same zero-based month that was decoded, so c2 lands
				// on the stored day.
				c2.set(Calendar.YEAR, jaar2);
				c2.set(Calendar.MONTH, maand2);
				c2.set(Calendar.DATE, dag3);
				long weekday = dbHelper.getScheduleDay(context.getApplicationContext(), c2);
				LessonCursor tdC = dbHelper.getLessonsForWeekdaySubject(weekday, homeworkCursor.getSubjectId());
				if (tdC.getCount() > 0) {
					starttijd = TimeUtils.formatHhmm(tdC.getStartTime());
				}
				tdC.close();
			}
			lesCursor.close();

			// Empty chapter or page parts still contribute their separating spaces.
			String str = starttijd + " " + homeworkCursor.getSubjectName() + " " + shoofdstuk + " " + spagina;
			rowViews.setTextViewText(R.id.lblVak, str);

			// remove the newlines from the remarks
			String sRemarks = homeworkCursor.getDescription();
			sRemarks = sRemarks.replace('\n', ' ');
			rowViews.setTextViewText(R.id.lblOmschrijving, sRemarks);
			rowViews.setTextColor(R.id.lblOmschrijving, textColor);
			int relnotesversion = dbHelper.readRelnotesVersion();
			// The subject colour is applied to lblVak only when the stored release-notes version
			// is at least 16; otherwise lblVak keeps the layout's colour, since textColor is never
			// set on it.
			if (relnotesversion >= 16) {
				SubjectCursor2 vakinfo = dbHelper.getVakinfo(homeworkCursor.getSubjectId());
				if (vakinfo.getCount() > 0) {
					int ickleur = vakinfo.getColor();
					rowViews.setTextColor(R.id.lblVak, ickleur);
				}
				vakinfo.close();
			}

			// store the id of this row
			id = homeworkCursor.getId();

			// remember this row by adding a clickhandler
			Intent intent = new Intent(context, HuisWerkWidget4x1HuisWerk.class);
			// Each row carries its own action and its homework id as _hwid; onReceive takes the id
			// from this extra, not from doneIds.
			intent.setAction(action);
			intent.putExtra("_hwid", id);
			// FLAG_UPDATE_CURRENT replaces the row's _hwid extra on each build.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			rowViews.setOnClickPendingIntent(R.id.imgDone, pendingIntent);
			// and add it to the view
			myViews.addView(R.id.llBody, rowViews);

			// position to the next homework for the next time
			homeworkCursor.moveToNext();
		} else {
			// hide the empty row
			rowViews.setViewVisibility(R.id.imgDone, View.INVISIBLE);
			rowViews.setViewVisibility(R.id.lblVak, View.INVISIBLE);
			rowViews.setViewVisibility(R.id.lblOmschrijving, View.INVISIBLE);
			rowViews.setViewVisibility(R.id.imgToets, View.INVISIBLE);
		}
		
		// Returns 0 when no undone homework remained, which ends the caller's loop; the hidden
		// rowViews is then never added to the body.
		return id;
	}
	
	/**
	 * Ignores id 0, the default when _hwid is missing, and marks a row only when exactly one
	 * matches the id. dbHelper must already be open.
	 */
	private static void markDone(long id) {
		if (id != 0) {
			doneCursor = dbHelper.getHomeworkById(id);
			if (doneCursor.getCount() == 1) {
				// Sets done to 1; addHomeworkRow skips every entry whose done value is nonzero, so
				// the row drops out on the next build.
				dbHelper.updateHomeworkDone(doneCursor.getId(), 1L);
			}
			doneCursor.close();
		}		
	}
	
}
