/*
 * Keeps a home-screen widget filled with up to seven undone homework items from HuiswerkDatabase,
 * grouped under date headers, and lets each row mark its item done. Both onUpdate and the
 * REFRESH2x4HUISWERK broadcast go through refreshWidget, which opens the shared database and calls
 * buildViews. buildViews reads preferences, picks the theme and walks one homework cursor through
 * seven addHomeworkRow calls, and refreshWidget then pushes the result to every instance of this
 * provider. Each row's done button broadcasts its own numbered action with the record id as _hwid,
 * which onReceive hands to markDone before calling HuisWerkMain.broadcastRefresh. The static db,
 * cursor, text color and last header date are shared, so db must be open and textColor set before
 * any row is built.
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

public class HuisWerkWidget2x4HuisWerk extends AppWidgetProvider
{
	/**
	 * These fields are static so the row ids set by the last build are still there when a later
	 * click broadcast arrives in the same process. If the process was restarted, they are 0, so
	 * each click broadcast carries its row's id itself as _hwid.
	 */
	private static HomeworkCursor homeworkCursor;
	/**
	 * Used only inside markDone, which opens and closes it for each lookup.
	 */
	private static HomeworkCursor2 doneCursor;
	private static HuiswerkDatabase db;
	private static String themeSetting;
	private static Calendar calendar;

	/**
	 * Date key of the most recent header; buildViews resets it to 0 before each build, so the
	 * first shown row always gets a header.
	 */
	private static Integer lastShownDate = 0;

	private static long item1Id = 0;
	private static long item2Id = 0;
	private static long item3Id = 0;
	private static long item4Id = 0;
	private static long item5Id = 0;
	private static long item6Id = 0;
	private static long item7Id = 0;
	private static boolean transparentBackground = false;
	private static boolean hideOld = false;
	private static boolean lightTheme = false;
	/**
	 * Set by buildViews from the theme and read by addHomeworkRow for the header date and the
	 * description, so it must be chosen before the rows are built.
	 */
	private static int textColor = Color.WHITE;

	/**
	 * Appends one row to llBody, preceded by a date header when the row starts a new date. It
	 * returns the shown record id, or 0 when no undone record is left. It reads and advances the
	 * shared homeworkCursor, so seven calls in a row show the next seven undone records, and the
	 * refresh string becomes the row button's action.
	 */
	private static long addHomeworkRow(Context context, RemoteViews view, String refresh)
	{
		RemoteViews items = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkline);
		// Clears the test icon by default; it is set again only for tests further down.
		items.setImageViewResource(R.id.imgToets, 0);
		// Skip homework that is already done
		while (!homeworkCursor.isAfterLast() && homeworkCursor.getDone() != 0)
		{
			homeworkCursor.moveToNext();
		}

		long widgetItemId = 0;
		if (!homeworkCursor.isAfterLast())
		{
			// The key holds year*10000 + month*100 + day. The middle two digits go unchanged into
			// Date, whose month is zero-based, which matches the zero-based Calendar.MONTH that
			// buildViews uses for today.
			Integer dateKey = homeworkCursor.getDate();
			Integer year = dateKey / 10000;
			Integer month = (dateKey % 10000) / 100;
			Integer dayOfMonth = (dateKey % 100);
			Date d = new Date(year - 1900, month, dayOfMonth);
			String dateString = TimeUtils.formatDate("EEEE dd MMMM", d);
			// A header is added only when the key exceeds the last one shown. With records in
			// ascending date order, each date gets one header above its first row.
			if (dateKey > lastShownDate)
			{
				lastShownDate = dateKey;
				RemoteViews headerView = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkkop);
				headerView.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
				headerView.setTextViewText(R.id.lblDatum, dateString);
				headerView.setTextColor(R.id.lblDatum, HuisWerkWidget2x4HuisWerk.textColor); 
				// The count in brackets is the undone homework plus the open tests for that date,
				// taken from the database rather than from the rows shown.
				int nrTasks = db.countUndoneHomeworkForDate(dateKey);
				int nrTests = db.countOpenTestsForDate(dateKey);
				nrTasks += nrTests;
				headerView.setTextViewText(R.id.lblTeller, "(" + nrTasks + ")");
				view.addView(R.id.llBody, headerView);
			}

			String chapter = "";
			// The chapter and page labels are prefixed only when the value is non-empty. Empty
			// parts still leave their separating spaces in lblVak.
			if (homeworkCursor.getChapter().length() > 0)
			{
				chapter = TimeUtils.getChapterLabel(context) + homeworkCursor.getChapter();
			}
			String page = "";
			if (homeworkCursor.getPage().length() > 0)
			{
				page = TimeUtils.getPageLabel(context) + homeworkCursor.getPage();
			}
			widgetItemId = homeworkCursor.getId();
			if (homeworkCursor.getTest() > 0)
			{
				items.setImageViewResource(R.id.imgToets, R.drawable.examstab);
			}

			int huiswerkDatum = homeworkCursor.getDate();
			LessonCursor lessonCursor = db.getLessonsForDateAndSubject(dateKey, homeworkCursor.getSubjectId());
			if (lessonCursor.getCount() > 0)
			{
				TimeUtils.formatHhmm(lessonCursor.getStartTime());
			}
			else
			{
				Integer huiswerkJaar = huiswerkDatum / 10000;
				Integer huiswerkMaand = (huiswerkDatum % 10000) / 100;
				Integer huiswerkDag = (huiswerkDatum % 100);
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, huiswerkJaar);
				cal.set(Calendar.MONTH, huiswerkMaand);
				cal.set(Calendar.DAY_OF_MONTH, huiswerkDag);

				LessonCursor roosterCursor = db.getLessonsForWeekdaySubject(db.getScheduleDay(context.getApplicationContext(), cal), homeworkCursor.getSubjectId());
				if (roosterCursor.getCount() > 0)
				{
					TimeUtils.formatHhmm(roosterCursor.getStartTime());
				}
				roosterCursor.close();
			}
			lessonCursor.close();
			items.setTextViewText(R.id.lblVak, homeworkCursor.getSubjectName() + " " + chapter + " " + page);

			// Newlines become spaces so the description shows as one line of text.
			String oms = homeworkCursor.getDescription().replace('\n', ' ');
			items.setTextViewText(R.id.lblOmschrijving, oms);
			items.setTextColor(R.id.lblOmschrijving, HuisWerkWidget2x4HuisWerk.textColor); 
			// The subject color lookup runs only when readRelnotesVersion returns at least 16;
			// otherwise lblVak keeps the color from the layout.
			if (db.readRelnotesVersion() >= 16)
			{
				SubjectCursor2 vak = db.getVakinfo(homeworkCursor.getSubjectId());
				if (vak.getCount() > 0)
				{
					items.setTextColor(R.id.lblVak, vak.getColor());
				}
				vak.close();
			}

			// register a button to handle the click
			Intent widgetButtonIntent = new Intent(context, HuisWerkWidget2x4HuisWerk.class);
			// this tells the app its your button being clicked
			widgetButtonIntent.setAction(refresh);
			// The id travels with the intent, so a click still works after a process restart has
			// reset the static item ids.
			widgetButtonIntent.putExtra("_hwid", widgetItemId);
			// All rows use request code 0. Their PendingIntents stay distinct only because each
			// row has its own action, _1 to _7; FLAG_UPDATE_CURRENT replaces the row's _hwid extra.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, widgetButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// set the click listener for the button in widget

			items.setOnClickPendingIntent(R.id.imgDone, pendingIntent);

			// Advances past the shown record so the next call starts on the following one.
			homeworkCursor.moveToNext();
		}
		else
		{
			// The empty row is still added, only hidden, so the body always gets seven row slots;
			// widgetItemId stays 0 for the caller.
			items.setViewVisibility(R.id.imgDone, View.INVISIBLE);
			items.setViewVisibility(R.id.lblVak, View.INVISIBLE);
			items.setViewVisibility(R.id.lblOmschrijving, View.INVISIBLE);
			items.setViewVisibility(R.id.imgToets, View.INVISIBLE);
		}
		view.addView(R.id.llBody, items);
		return widgetItemId;
	}

	/**
	 * An id of 0 marks a row that is empty, or a click without an id, and is ignored. The database is
	 * changed only when exactly one record matches.
	 */
	private static void markDone(long doneItem)
	{
		if (doneItem != 0)
		{
			// We moeten een soort van update doen.
			doneCursor = db.getHomeworkById(doneItem);
			if (doneCursor.getCount() == 1)
			{
				// Writing 1 makes getDone non-zero, so the skip loop in addHomeworkRow passes over
				// this item on the next build.
				db.updateHomeworkDone(doneCursor.getId(), 1L);
			}
			doneCursor.close();
		}
	}

	/**
	 * Builds the widget views and applies them to every instance of this provider.
	 */
	private void refreshWidget(Context context)
	{
		TimeUtils.loadFirstLessonLabel(context);
		RemoteViews view;
		db = new HuiswerkDatabase(context, (byte) 0);
		int relnotesVersion = db.getRelnotesVersion();
		int versionCode = 0;
		try
		{
			// If the package lookup fails, versionCode stays 0, so the check below falls through
			// to building the full view.
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getApplicationInfo().packageName, 0);
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		// While the stored relnotes version is below the app's versionCode, only the bare base
		// layout is pushed, without rows or click handlers.
		if (relnotesVersion < versionCode)
		{
			view = new RemoteViews(context.getPackageName(), R.layout.widgetbase);
		}
		else
		{
			db.initCalendarIfNeeded(context);
			view = buildViews(context);
		}

		db.close();
		// Updating by ComponentName replaces the views of all instances at once, whichever ids
		// triggered the refresh.
		ComponentName myWidget = new ComponentName(context, HuisWerkWidget2x4HuisWerk.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, view);
	}

	/**
	 * Reads the widget preferences, sets the background and border for the theme, and fills llBody
	 * with up to seven rows. It then sets what a click on the body does and closes db before
	 * returning.
	 */
	private RemoteViews buildViews(Context context)
	{
		RemoteViews view;
		view = new RemoteViews(context.getPackageName(), R.layout.widgetbase);

		String TRANSPARANT_PREF_KEY = "HW_PREF_TRANSPARANT";
		String HIDEOLD_PREF_KEY = "HW_PREF_HIDEOLD";
		String THEME_PREF_KEY = "HW_PREF_THEME_WIDGET";
		Context mPrefsContext = context.getApplicationContext();
		SharedPreferences hwPrefs = PreferenceManager.getDefaultSharedPreferences(mPrefsContext);
		HuisWerkWidget2x4HuisWerk.transparentBackground = hwPrefs.getBoolean(TRANSPARANT_PREF_KEY, false);
		HuisWerkWidget2x4HuisWerk.hideOld = hwPrefs.getBoolean(HIDEOLD_PREF_KEY, false);
		HuisWerkWidget2x4HuisWerk.themeSetting = hwPrefs.getString(THEME_PREF_KEY, "2");
		// Only "1" selects the light theme; the default "2" and any other value give the dark
		// theme.
		HuisWerkWidget2x4HuisWerk.lightTheme = themeSetting.equalsIgnoreCase("1");
		calendar = Calendar.getInstance();
		// Builds today's key in the same year*10000 + month*100 + day form as the homework dates,
		// using the zero-based month.
		int today = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		homeworkCursor = db.getHomework(HomeworkColumns.datum);
		if (hideOld)
		{
			// With hideOld set, records dated before today are skipped before the first row is
			// built.
			while (!homeworkCursor.isAfterLast() && homeworkCursor.getDate() < today)
			{
				homeworkCursor.moveToNext();
			}
		}
		// Clears any children so the rows appended below are the only body content.
		view.removeAllViews(R.id.llBody);
		// Transparent light gives the light border and white text. Transparent dark gives the dark
		// border and black text. Opaque light gives a white background, dark border and black
		// text, and opaque dark a gray background, light border and white text.
		if (transparentBackground)
		{
			if (lightTheme)
			{
				view.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				view.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE; 
			}
			else
			{
				view.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				view.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				textColor = Color.BLACK; 
			}
			view.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
			view.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
			view.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
		}
		else
		{
			if (lightTheme)
			{
				view.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
				view.setViewVisibility(R.id.llborderdark, View.VISIBLE);
				view.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
				view.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
				textColor = Color.BLACK; 
			}
			else
			{
				view.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
				view.setViewVisibility(R.id.llborderlight, View.VISIBLE);
				view.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
				view.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
				textColor = Color.WHITE; 
			}
			view.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
		}

		lastShownDate = 0;
		item1Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_1");
		item2Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_2");
		item3Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_3");
		item4Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_4");
		item5Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_5");
		item6Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_6");
		item7Id = addHomeworkRow(context, view, "hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_7");

		homeworkCursor.close();
		// A 0 from the first row means no undone record was left, so the rows are replaced by the
		// no-homework message.
		if (item1Id == 0)
		{
			view.removeAllViews(R.id.llBody);
			RemoteViews items = new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkgeen);
			items.setTextViewText(R.id.lblGeenHuiswerk, context.getString(R.string.geenhuiswerkpopup));
			view.addView(R.id.llBody, items);
		}

		// Oude cursor moet wel vrijgegeven zijn.
		homeworkCursor.close();

		Intent activityIntent;
		// Haal het startscherm eens op.
		int nVoorkeurStartscherm = hwPrefs.getInt("HW_PREF_STARTSCHERM_2X4HW", 1);
		switch (nVoorkeurStartscherm)
		{
		case 0:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_MENU");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		case 1:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_HUISWERK");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		case 2:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_TOETS");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		// Here the tap sends the refresh broadcast back to this provider, so it rebuilds the
		// widget instead of opening the app.
		case 5:
			// this tells the app its your button being clicked
			Intent widgetButtonIntent = new Intent(context, HuisWerkWidget2x4HuisWerk.class);
			widgetButtonIntent.setAction("alsavia.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getBroadcast(context, 0, widgetButtonIntent, 0));
			break;
		case 4:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_WEEK");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		case 3:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_DAG");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		default:
			activityIntent = new Intent(context, HuisWerkMain.class);
			activityIntent.setAction("HW_PREF_STARTSCHERM_MENU");
			view.setOnClickPendingIntent(R.id.llBody, PendingIntent.getActivity(context, 0, activityIntent, 0));
			break;
		}
		db.close();
		return view;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The refresh action rebuilds the views only if at least one instance of this widget
		// exists.
		if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK".equals(intent.getAction()))
		{
			// Herteken de widgets met alle beschikbare id's.
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context.getPackageName(), HuisWerkWidget2x4HuisWerk.class.getName());
			int allWidgetIds[] = manager.getAppWidgetIds(cn);
			if (allWidgetIds.length > 0)
			{
				refreshWidget(context);
			}
		}
		else
		{
			// Opened before the branches because markDone uses the static db.
			db = new HuiswerkDatabase(context, (byte) 0);
			String action = intent.getAction();
			boolean itemClick = true;
			if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_1".equals(action))
			{
				// A broadcast without _hwid yields 0, which markDone ignores.
				markDone(intent.getLongExtra("_hwid", 0));
				// The id is cleared; a second click on the same row before the widget is rebuilt
				// carries the same id and marks the same item again.
				item1Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_2".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item2Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_3".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item3Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_4".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item4Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_5".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item5Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_6".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item6Id = 0;
			}
			else if ("hwplanner.huiswerk.huiswerkwidget.REFRESH2x4HUISWERK_7".equals(action))
			{
				markDone(intent.getLongExtra("_hwid", 0));
				item7Id = 0;
			}
			else
			{
				itemClick = false;
			}
			// Actions other than the seven row clicks go to AppWidgetProvider, which dispatches
			// the standard widget broadcasts such as an update to onUpdate.
			if (!itemClick)
			{
				super.onReceive(context, intent);
			}
			else
			{
				// After a row click, the views are not rebuilt here; the refresh is left to
				// HuisWerkMain.broadcastRefresh.
				HuisWerkMain.broadcastRefresh(context);
			}
			db.close();
		}
	}

	/**
	 * The appWidgetIds are not used, because refreshWidget updates every instance through the
	 * provider's ComponentName.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds)
	{
		// Referesh de widget bij een update
		refreshWidget(context);
	}
}
