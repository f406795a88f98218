/*
 * Renders a home-screen widget that lists up to ten homework items not yet done, grouped under
 * date headers, and lets each row be ticked off. onUpdate and the REFRESHHUISWERK broadcast both
 * go through refreshWidget, which opens the database, builds the views with buildViews and pushes
 * them to every instance of this provider. buildViews loads settings into static fields, positions
 * the shared static cursor and then calls addHuiswerkRow repeatedly; each call consumes rows from
 * that cursor, so the calls must run in order. A tap on a row's done button arrives in onReceive
 * as a DONE_n broadcast, which marks that homework done by its id and then calls
 * HuisWerkMain.broadcastRefresh.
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
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.hzj.jizuoye.R;

import java.util.Calendar;
import java.util.Date;

/*
 * Logica voor widget 4x2 (huiswerk)
 */
public class HuisWerkWidget4x2HuisWerk extends AppWidgetProvider {
	private static HuiswerkDatabase database;
	private static Calendar calendar;
	/**
	 * Encoded date of the last header added. buildViews resets it to 0 before adding rows, so the
	 * first row with a positive date always gets a header.
	 */
	private static Integer lastShownDate = 0;
	private static String theme;
	/**
	 * Shared cursor: buildViews opens and positions it, addHuiswerkRow advances it, and buildViews
	 * closes it after the row loop.
	 */
	private static HomeworkCursor cursor;
	private static HomeworkCursor2 doneCursor;

	private static boolean transparentBackground = false;
	private static boolean hideOldHomework = false;
	private static boolean lightTheme = false;
	/**
	 * Colour for headers and descriptions. buildViews picks it from theme and background before
	 * any row is built, and addHuiswerkRow reads it.
	 */
	private static int textColor = Color.WHITE;
	/**
	 * Ten slots, one per possible row, matching the row limit in buildViews.
	 */
	private static long[] doneIds = new long[10];


	/**
	 * Voegt de eerstvolgende niet gedane huiswerkregel toe aan de widget.
	 * 
	 * @return id van het getoonde huiswerk, of 0 als er geen meer is
	 */
	private static long addHuiswerkRow(Context context, RemoteViews myRemoteViews, String strIntent) {
		Integer datum;
		Integer jaar;
		Integer maand;
		Integer dag;
		String strVak;
		String strTijd = "";

		RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkline);

		remoteview.setImageViewResource(R.id.imgToets, 0);

		// Skips rows already marked done, leaving the cursor on the first undone row or past the
		// end.
		while (!cursor.isAfterLast() && (cursor.getDone() != 0)) {
			cursor.moveToNext();
		}

		long id = 0;
		if (!cursor.isAfterLast()) {
			datum = cursor.getDate();
			// The date is stored as year * 10000 + month * 100 + day. The month is in the
			// zero-based form that buildViews also uses for iToday, so it goes unchanged into
			// Date, which takes a zero-based month and a year offset by 1900.
			jaar = datum / 10000;
			maand = (datum % 10000) / 100;
			dag = (datum % 100);
			String strDate = TimeUtils.formatDate("EEEE dd MMMM", new Date(jaar - 1900, maand, dag));

			// A header is added only when the date is greater than the last header's date, so each
			// date gets one header when rows arrive in ascending date order.
			if (datum > lastShownDate) {
				lastShownDate = datum;

				RemoteViews remoteDateView = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkkop);
				
				remoteDateView.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
				remoteDateView.setTextViewText(R.id.lblDatum, "" + strDate);
				remoteDateView.setTextColor(R.id.lblDatum, textColor);
				// The header count covers all undone homework plus open tests for that date, not
				// only the rows shown.
				int teller = database.countUndoneHomeworkForDate(datum) + database.countOpenTestsForDate(datum);
				remoteDateView.setTextViewText(R.id.lblTeller, "(" + teller + ")");
				myRemoteViews.addView(R.id.llBody, remoteDateView);

			}

			String strHoofdstuk = "";
			if (cursor.getChapter().length() > 0) {
				strHoofdstuk = "" + TimeUtils.getChapterLabel(context) + cursor.getChapter();
			}

			String strPagina = "";
			if (cursor.getPage().length() > 0) {
				strPagina = "" + TimeUtils.getPageLabel(context) + cursor.getPage();
			}

			if (cursor.getTest() > 0) {
				remoteview.setImageViewResource(R.id.imgToets, R.drawable.examstab);
			}

			strVak = "";
			int iDatum = cursor.getDate();
			// Looks first for a lesson of this subject on the exact date and uses its start time.
			LessonCursor lessoncursor = database.getLessonsForDateAndSubject(datum, cursor.getSubjectId());
			if (lessoncursor.getCount() > 0) {
				strTijd = TimeUtils.formatHhmm(lessoncursor.getStartTime());
			} else {
				int iYear = iDatum / 10000;
				int iMonth = (iDatum % 10000) / 100;
				int iDay = (iDatum % 100);

				// Een nieuwe kalender met de datum van het huiswerk er in
				Calendar newcalendar = Calendar.getInstance();
				newcalendar.set(Calendar.YEAR, iYear);
				newcalendar.set(Calendar.MONTH, iMonth);
				newcalendar.set(Calendar.DATE, iDay);

				// With no lesson on that date, the date is mapped to a schedule weekday and the
				// weekly timetable for the subject is searched. If that also finds nothing,
				// strTijd stays empty.
				long iWeekday = database.getScheduleDay(context.getApplicationContext(), newcalendar);
				LessonCursor lcDay = database.getLessonsForWeekdaySubject(iWeekday, cursor.getSubjectId());
				if (lcDay.getCount() > 0) {
					strTijd = TimeUtils.formatHhmm(lcDay.getStartTime());
				}
				lcDay.close();
			}
			strVak = strTijd;
			lessoncursor.close();

			// Empty time, chapter or page parts still leave their separating spaces in the subject
			// line.
			strVak = strVak + " " + cursor.getSubjectName() + " " + strHoofdstuk + " " + strPagina;
			remoteview.setTextViewText(R.id.lblVak, "" + strVak);

			String strText = cursor.getDescription().replace('\n', ' ');
			remoteview.setTextViewText(R.id.lblOmschrijving, "" + strText);
			remoteview.setTextColor(R.id.lblOmschrijving, textColor);
			// The subject colour is applied only when the stored version is 16 or higher;
			// otherwise lblVak keeps the colour from the layout.
			if (database.readRelnotesVersion() >= 16) {
				SubjectCursor2 C = database.getVakinfo(cursor.getSubjectId());

				if (C.getCount() > 0) {
					remoteview.setTextColor(R.id.lblVak, C.getColor());
				}
				C.close();
			}
			id = cursor.getId();

			Intent donedoneintent = new Intent(context, HuisWerkWidget4x2HuisWerk.class);
			donedoneintent.setAction(strIntent);
			donedoneintent.putExtra("_hwid", id);
			// Request code and flags are the same for every row. Only the DONE_i action tells the
			// PendingIntents apart, so each row's action must stay unique. FLAG_UPDATE_CURRENT
			// replaces the row's _hwid extra on each build.
			PendingIntent donedonepending = PendingIntent.getBroadcast(context, 0, donedoneintent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteview.setOnClickPendingIntent(R.id.imgDone, donedonepending);
			myRemoteViews.addView(R.id.llBody, remoteview);
			// Advancing here means the next call starts from the row after the one just shown.
			cursor.moveToNext();
		} else {
			// No undone row is left; id stays 0, which buildViews treats as the end of the list.
			remoteview.setViewVisibility(R.id.imgDone, View.INVISIBLE);
			remoteview.setViewVisibility(R.id.lblVak, View.INVISIBLE);
			remoteview.setViewVisibility(R.id.lblOmschrijving, View.INVISIBLE);
			remoteview.setViewVisibility(R.id.imgToets, View.INVISIBLE);
		}
		return id;
	}

	/**
	 * Markeert het huiswerk met dit id als gedaan.
	 * 
	 * @param id
	 */
	private static void markDone(long id) {
		// 0 is also the default when the _hwid extra is missing, so such a tap changes nothing.
		if (id != 0) {
			doneCursor = database.getHomeworkById(id);
			// The done flag is written only when the lookup finds exactly one row.
			if (doneCursor.getCount() == 1) {
				database.updateHomeworkDone(doneCursor.getId(), 1L);
			}
			doneCursor.close();
		}
	}

	private void refreshWidget(Context context) {
		RemoteViews myRemoteViews = null;

		TimeUtils.loadFirstLessonLabel(context);
		// Stored in the static field because addHuiswerkRow and buildViews use this same instance.
		database = new HuiswerkDatabase(context, (byte) 0);
		int iRelnotesVersion = database.getRelnotesVersion();
		PackageManager PackageManager = context.getApplicationContext().getPackageManager();
		PackageInfo PackageInfo = null;

        // If the package lookup fails, iAppVersion stays 0, so any stored version passes the check
        // below and the full widget is built.
        int iAppVersion = 0;
        try {
        	PackageInfo = PackageManager.getPackageInfo(context.getApplicationContext().getApplicationInfo().packageName, 0);
        	iAppVersion = PackageInfo.versionCode;
        } catch (NameNotFoundException mNameNotFoundException) {
        	mNameNotFoundException.printStackTrace();
        }		if (iRelnotesVersion < iAppVersion) {
			// database nog niet bijgewerkt voor deze versie: toon een lege widget
			myRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		} else {
			database.initCalendarIfNeeded(context);
			myRemoteViews = buildViews(context);
		}
		database.close();
		// Updating by ComponentName applies the same views to every placed instance of this
		// provider.
		ComponentName thisWidget = new ComponentName(context, HuisWerkWidget4x2HuisWerk.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, myRemoteViews);
	}

	private RemoteViews buildViews(Context context) {
		RemoteViews myRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		int iToday;

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		// Settings are read again on each build, so changes show up on the next refresh.
		transparentBackground = settings.getBoolean("HW_PREF_TRANSPARANT", false);
		hideOldHomework = settings.getBoolean("HW_PREF_HIDEOLD", false);
		theme = settings.getString("HW_PREF_THEME_WIDGET", "2");
		// Only "1" selects the light theme; the default "2" and any other value give the dark
		// theme.
		if (theme.equalsIgnoreCase("1")) {
			lightTheme = true;
		} else {
			lightTheme = false;
		}

		// Clears rows left from the previous layout before new rows are added.
		myRemoteViews.removeAllViews(R.id.llBody);
		
		
		// Four combinations are handled. With a transparent background the light theme shows the
		// light border and white text, and the dark theme shows the dark border and black text. On
		// a solid background, white goes with black text and gray with white text.
		if (transparentBackground) {
			if (lightTheme) {
				myRemoteViews.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			} else {
				myRemoteViews.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				textColor = Color.BLACK;
			}

			myRemoteViews.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
			myRemoteViews.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
			myRemoteViews.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
		} else {
			if (lightTheme) {
				myRemoteViews.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				myRemoteViews.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				textColor = Color.BLACK;
			} else {
				myRemoteViews.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				myRemoteViews.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
				myRemoteViews.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE;
			}

			myRemoteViews.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
		}

		// Bereken vandaag
		calendar = Calendar.getInstance();
		// Built in the same year * 10000 + month * 100 + day form that addHuiswerkRow decodes,
		// using the zero-based month from Calendar.MONTH.
		iToday = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);

		// Haal al het huiswerk op
		cursor = database.getHomework(HomeworkColumns.datum);

		// Skips leading rows dated before today and stops at the first row dated today or later.
		// Older rows after that point in the cursor are still shown.
		if (hideOldHomework) {
			while (!cursor.isAfterLast()) {
				if (cursor.getDate() < iToday) {
					cursor.moveToNext();
				} else {
					break;
				}
			}
		}

		lastShownDate = 0;
		int i = 0;
		// At most 10 rows are shown; doneIds[i] holds the id of row i, whose DONE_i tap carries
		// the same id as _hwid.
		for (i = 0; i < 10; i++) {
			doneIds[i] = addHuiswerkRow(context, myRemoteViews, "alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_" + String.format("%d", i));
			// i is declared outside the loop so its value survives. A break leaves it at the index
			// of the first empty slot, and ten full rows leave it at 10.
			if (doneIds[i] == 0) {
				break;
			}
		}

		cursor.close();

		// i is 0 only when the first call found no undone homework, so the body is replaced by the
		// no-homework message.
		if (i == 0) {
			myRemoteViews.removeAllViews(R.id.llBody);
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkgeen);
			view.setTextViewText(R.id.lblGeenHuiswerk, "" + context.getString(R.string.geenhuiswerkpopup));
			myRemoteViews.addView(R.id.llBody, view);
		}

		// The default 1 opens the homework screen. The value 5 makes a tap refresh the widget
		// instead of opening the app.
		int iScreen = settings.getInt("HW_PREF_STARTSCHERM_4X2HW", 1); 
		if (iScreen != 5) {
			// Intent voor openen programma
			Intent intent = new Intent(context, HuisWerkMain.class);
			switch (iScreen) {
			case 0:
				// 0=Menu
				intent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			case 1:
				// 1=Huiswerk
				intent.setAction("HW_PREF_STARTSCHERM_HUISWERK");
				break;
			case 2:
				// 2=Toets
				intent.setAction("HW_PREF_STARTSCHERM_TOETS");
				break;
			case 3:
				// 3=HuidigDag
				intent.setAction("HW_PREF_STARTSCHERM_DAG");
				break;
			case 4:
				// 4=HuidigWeek
				intent.setAction("HW_PREF_STARTSCHERM_WEEK");
				break;
			default:
				// 0=Menu
				intent.setAction("HW_PREF_STARTSCHERM_MENU");
				break;
			}
			// In widget openen programma bevestigen
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			myRemoteViews.setOnClickPendingIntent(R.id.llBody, pendingIntent);
		} else {
			Intent intent2 = new Intent(context, HuisWerkWidget4x2HuisWerk.class);
			intent2.setAction("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.REFRESHHUISWERK");
			// In widget verversen bevestigen
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
			myRemoteViews.setOnClickPendingIntent(R.id.llBody, pendingIntent2);
		}

		database.close();
		return myRemoteViews;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean bHandled = false;
		// Rebuilds only when at least one instance of this widget is placed.
		if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.REFRESHHUISWERK".equals(intent.getAction())) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), HuisWerkWidget4x2HuisWerk.class.getName()));
			if (appWidgetIds.length > 0) {
				refreshWidget(context);
			}
		} else {
			// Opened for every other action, including those passed on to the base class below.
			database = new HuiswerkDatabase(context, (byte) 0);

			// Bepaal welke regel als gedaan gemarkeerd wordt
			String strAction = intent.getAction();
			// doneIds is static and only filled by a build, so it is 0 after a process restart;
			// the tap's own _hwid extra names the homework.
			if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_0".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				// The slot is cleared; a second tap before the next build carries the same id and
				// marks the same homework again.
				doneIds[0] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_1".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[1] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_2".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[2] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_3".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[3] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_4".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[4] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_5".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[5] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_6".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[6] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_7".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[7] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_8".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[8] = 0;
				bHandled = true;
			} else if ("alsavia.huiswerk.HuisWerkWidget4x2HuisWerk.DONE_9".equals(strAction)) {
				markDone(intent.getLongExtra("_hwid", 0));
				doneIds[9] = 0;
				bHandled = true;
			}
			
			// Unmatched actions go to AppWidgetProvider's own dispatch, which calls onUpdate for
			// update broadcasts. A handled tap does not rebuild the views here and calls
			// broadcastRefresh instead.
			if (!bHandled) {
				super.onReceive(context, intent);
			} else {
				HuisWerkMain.broadcastRefresh(context);
			}

			database.close();
		}
	}
	
	/**
	 * idsWidgets is not used, because refreshWidget updates every instance through the provider's
	 * ComponentName.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] idsWidgets) {
		// Bouw direct de widget
		refreshWidget(context);
	}

}
