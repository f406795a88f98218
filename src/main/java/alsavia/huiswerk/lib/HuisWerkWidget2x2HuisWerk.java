/*
 * Renders a home-screen widget that lists up to four undone homework items under date headers, and
 * marks an item done when the done icon on its row is tapped. Updates and the refresh broadcast go
 * through refreshWidget. It opens the database, chooses between the bare base layout and
 * buildViews, and pushes the result to every instance of this provider. buildViews loads theme
 * preferences into static fields, opens the shared static cursor and calls addRow four times in a
 * row. Each addRow consumes that cursor, so rows follow cursor order. Row taps come back as
 * broadcasts into onReceive, which calls markDone and then HuisWerkMain.broadcastRefresh.
 */
package alsavia.huiswerk.lib;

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

/**
 * 2x2-Homework-Widget.
 */
public class HuisWerkWidget2x2HuisWerk extends AppWidgetProvider {
    /**
     * Date number of the last header added to the body. buildViews resets it to 0 before the rows,
     * so the first shown row always gets a header.
     */
    private static Integer lastDate = 0;
    /**
     * Set in buildViews only to derive todayNum for the hideOld filter.
     */
    private static Calendar today;

    /**
     * The homework ID shown in each of the four rows; 0 marks an empty row. The click broadcasts
     * carry the ID themselves as _hwid, since these fields are 0 again after a process restart.
     */
    private static long pendingId1 = 0;
    private static long pendingId2 = 0;
    private static long pendingId3 = 0;
    private static long pendingId4 = 0;
    /**
     * Filled from preferences by buildViews on every rebuild. textColor must be set before addRow
     * runs, because every description line takes its colour from it.
     */
    private static boolean transparent = false;
    private static boolean hideOld = false;
    private static boolean lightTheme = false;
    private static String themeSetting;
    private static int textColor = Color.WHITE;
    /**
     * Opened by buildViews and advanced by addRow, so each addRow call picks up after the item
     * shown by the previous row.
     */
    private static HomeworkCursor cursor;
    /**
     * Reassigned by refreshWidget and onReceive before use. The static methods addRow and markDone
     * reach the open database through this field.
     */
    private static HuiswerkDatabase database;
    /**
     * Holds the single-record lookup made by markDone and is closed there.
     */
    private static HomeworkCursor2 lookupCursor;

    /**
     * Voeg een rij toe aan de widget
     *
     * @param rv        widget
     * @param intentTxt actie voor de klik op imgDone.
     * @return ID van het toegevoegde huiswerk, of 0 als er geen was.
     */
    private static long addRow(Context context, RemoteViews rv,
            String intentTxt) {
        // Stays 0 when no undone item is left, which buildViews reads as an empty first row.
        long homeworkId = 0;
        RemoteViews row;

        row = new RemoteViews(context.getPackageName(),
                R.layout.widgethuiswerkline);
        // Clears the test icon so that only rows for a test show it.
        row.setImageViewResource(R.id.imgToets, 0);

        String lblVak = "";
        String lblOmschrijving = "";

        // voeg regel aan widget toe
        String lblDatum = "";
        // Skips items already marked done, so only undone items take a row.
        while ((!cursor.isAfterLast()) && (cursor.getDone() != 0))
            cursor.moveToNext();
        if (!cursor.isAfterLast()) {
            // The date is packed as year*10000 + month*100 + day, with a zero-based month, the
            // same form buildViews builds from Calendar. A value ending in 0207 gives month index
            // 2 and day 7. The Date constructor takes year minus 1900 and that same zero-based
            // month.
            Integer iDatumNum = cursor.getDate();
            Integer jaren = iDatumNum / 10000;
            Integer maanden = (iDatumNum % 10000) / 100;
            Integer dagen = iDatumNum % 100;

            lblDatum = TimeUtils.formatDate("EEEE dd MMMM", new Date(jaren
                    - 1900, maanden, dagen));
            // A header is added only when the row's date exceeds the last header date. With rows
            // in ascending date order, consecutive rows of one date share a single header.
            if (iDatumNum > lastDate) {
                lastDate = iDatumNum;
                RemoteViews dv;
                dv = new RemoteViews(context.getPackageName(),
                        R.layout.widgethuiswerkkop);
                dv.setImageViewResource(R.id.widgetIcon, R.drawable.icon);
                dv.setTextViewText(R.id.lblDatum, "" + lblDatum);
                dv.setTextColor(R.id.lblDatum, textColor);
                int aantalHw = 0;
                // The header count adds undone homework and open tests for that date, shown as
                // "(n)".
                aantalHw = database.countUndoneHomeworkForDate(iDatumNum);
                aantalHw += database.countOpenTestsForDate(iDatumNum);

                dv.setTextViewText(R.id.lblTeller, "" + "(" + aantalHw + ")");
                rv.addView(R.id.llBody, dv);
            }

            // Chapter and page get their labels only when non-empty. They are still joined with
            // spaces below, so a missing part leaves only extra spaces.
            String hoofdstuk = "";
            if (cursor.getChapter().length() > 0)
                hoofdstuk = TimeUtils.getChapterLabel(context) + cursor.getChapter();
            String pagina = "";
            if (cursor.getPage().length() > 0)
                pagina = TimeUtils.getPageLabel(context) + cursor.getPage();
            if (cursor.getTest() > 0) {
                row.setImageViewResource(R.id.imgToets, R.drawable.examstab);
            }
            int datumNum = cursor.getDate();
            // Lessons for the exact date are looked up first. The weekday schedule is queried only
            // when that date has none.
            LessonCursor lcLections = database
                    .getLessonsForDateAndSubject(iDatumNum, cursor.getSubjectId());
            if (lcLections.getCount() > 0) {
                TimeUtils.formatHhmm(lcLections.getStartTime());
            } else {
                Integer datumNumjaren = datumNum / 10000;
                Integer datumNummaanden = (datumNum % 10000) / 100;
                Integer datumNumDagen = datumNum % 100;
                // getInstance keeps the current time of day; only year, month index and day are
                // set from the row's date.
                Calendar zoekDag2 = Calendar.getInstance();
                zoekDag2.set(Calendar.YEAR, datumNumjaren);
                zoekDag2.set(Calendar.MONTH, datumNummaanden);
                zoekDag2.set(Calendar.DAY_OF_MONTH, datumNumDagen);
                LessonCursor lcWeekdayLessons = database
                        .getLessonsForWeekdaySubject(database.getScheduleDay(
                                context.getApplicationContext(), zoekDag2), cursor.getSubjectId());
                if (lcWeekdayLessons.getCount() > 0) {
                    TimeUtils.formatHhmm(lcWeekdayLessons.getStartTime());
                }
                lcWeekdayLessons.close();
            }
            lcLections.close();
            lblVak = cursor.getSubjectName() + " " + hoofdstuk + " " + pagina;
            row.setTextViewText(R.id.lblVak, "" + lblVak);
            lblOmschrijving = cursor.getDescription();
            // Newlines become spaces so a multi-line description shows as one line.
            lblOmschrijving = lblOmschrijving.replace('\n', ' ');
            row.setTextViewText(R.id.lblOmschrijving, "" + lblOmschrijving);
            row.setTextColor(R.id.lblOmschrijving, textColor);
            // Subject colours are applied only when readRelnotesVersion is at least 16. Otherwise
            // lblVak keeps its layout colour.
            if (database.readRelnotesVersion() >= 16) {
                SubjectCursor2 sc = database.getVakinfo(cursor.getSubjectId());
                if (sc.getCount() > 0) {
                    row.setTextColor(R.id.lblVak, sc.getColor());
                }
                sc.close();
            }
            homeworkId = cursor.getId();
            // The intent targets this provider with the row's own action, so the tap returns to
            // onReceive with the homework ID attached.
            Intent intent = new Intent(context,
                    HuisWerkWidget2x2HuisWerk.class);
            intent.setAction(intentTxt);
            intent.putExtra("_hwid", homeworkId);
            // Every row uses request code 0. The PendingIntents stay distinct only because each
            // row has its own action string; FLAG_UPDATE_CURRENT replaces the row's _hwid extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            row.setOnClickPendingIntent(R.id.imgDone, pendingIntent);

            // Moves past the shown item so the next addRow call starts at the following record.
            cursor.moveToNext();
        } else {
            // An empty row still gets added, with all its views hidden, so the body always holds
            // four row layouts.
            row.setViewVisibility(R.id.imgDone, View.INVISIBLE);
            row.setViewVisibility(R.id.lblVak, View.INVISIBLE);
            row.setViewVisibility(R.id.lblOmschrijving, View.INVISIBLE);
            row.setViewVisibility(R.id.imgToets, View.INVISIBLE);
        }
        rv.addView(R.id.llBody, row);
        return homeworkId;
    }

    // markeer het huiswerk met dit ID als gedaan
    private static void markDone(long id) {
        // ID 0 marks an empty slot or a missing extra, and nothing is changed for it.
        if (id != 0) {
            lookupCursor = database.getHomeworkById(id);
            // The item is updated only when exactly one record matches the ID.
            if (lookupCursor.getCount() == 1)
                database.updateHomeworkDone(lookupCursor.getId(), 1);
            lookupCursor.close();
        }
    }

    private void refreshWidget(Context context) {
        RemoteViews rv;

        TimeUtils.loadFirstLessonLabel(context);
        database = new HuiswerkDatabase(context);
        // appVersie stays 0 when the package lookup fails, and the check below then compares
        // against 0.
        int appVersie = 0;
        int relnotesVersie = database.getRelnotesVersion();
        try {
            appVersie = 0;
            Context applicationContext = context.getApplicationContext();
            appVersie = applicationContext
                    .getPackageManager()
                    .getPackageInfo(
                            applicationContext.getApplicationInfo().packageName,
                            0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // While the relnotes version is below the app version, only the bare base layout is shown,
        // without rows.
        if (relnotesVersie < appVersie) {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.widgetbase);
        } else {
            // stel kalender in indien nodig:
            database.initCalendarIfNeeded(context);

            rv = buildViews(context);
        }
        database.close();
        // Updating by ComponentName applies the same views to every placed instance of this
        // provider.
        ComponentName cn = new ComponentName(context,
                HuisWerkWidget2x2HuisWerk.class);
        AppWidgetManager.getInstance(context).updateAppWidget(cn, rv);
    }

    /**
     * HW-melding opbouwen.
     *
     * @param context context
     * @return rv
     */
    private RemoteViews buildViews(Context context) {
        RemoteViews rv;
        rv = new RemoteViews(context.getPackageName(),
                R.layout.widgetbase);

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        // The preference keys are read on each rebuild, so changes show on the next refresh.
        transparent = sp.getBoolean("HW_PREF_TRANSPARANT", false);
        hideOld = sp.getBoolean("HW_PREF_HIDEOLD", false);
        themeSetting = sp.getString("HW_PREF_THEME_WIDGET", "2");
        // Theme value "1" selects the light theme; the default "2" and any other value select
        // dark.
        if (themeSetting.equalsIgnoreCase("1"))
            lightTheme = true;
        else
            lightTheme = false;
        today = Calendar.getInstance();
        // Built with the zero-based Calendar.MONTH, matching the stored date form, so the numbers
        // compare directly.
        int todayNum = today.get(Calendar.YEAR) * 10000
                + today.get(Calendar.MONTH) * 100
                + today.get(Calendar.DAY_OF_MONTH);
        cursor = database.getHomework(HomeworkColumns.datum);
        // With hideOld on, items dated before today are skipped before any row is built.
        if (hideOld) {
            while ((!cursor.isAfterLast()) && (cursor.getDate() < todayNum))
                cursor.moveToNext();
        }
        rv.removeAllViews(R.id.llBody);

        String lblGeenHuiswerk;
        // Transparent light shows the light border with white text, and transparent dark shows the
        // dark border with black text. Opaque light shows a white background, dark border and
        // black text. Opaque dark shows a gray background, light border and white text.
        if (transparent) {
            if (lightTheme) {
                rv.setViewVisibility(R.id.llborderlight, View.VISIBLE);
                rv.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
                textColor = Color.WHITE;
            } else {
                rv.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
                rv.setViewVisibility(R.id.llborderdark, View.VISIBLE);
                textColor = Color.BLACK;
            }
            rv.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
            rv.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
            rv.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
        } else {
            if (lightTheme) {
                rv.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
                rv.setViewVisibility(R.id.llborderdark, View.VISIBLE);
                rv.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
                rv.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
                textColor = Color.BLACK;
            } else {
                rv.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
                rv.setViewVisibility(R.id.llborderlight, View.VISIBLE);
                rv.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
                rv.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
                textColor = Color.WHITE;
            }
            rv.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
        }

        // voeg maximaal vier regels toe
        lastDate = 0;
        // Each slot gets its own action string, which onReceive uses to tell the four rows apart.
        pendingId1 = addRow(context, rv,
                "alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_1");
        pendingId2 = addRow(context, rv,
                "alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_2");
        pendingId3 = addRow(context, rv,
                "alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_3");
        pendingId4 = addRow(context, rv,
                "alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_4");

        cursor.close();
        // A zero first ID means the cursor had no undone item left, so later rows are empty too.
        // The body is then replaced by the no-homework message.
        if (pendingId1 == 0) {
            // er waren geen regels
            rv.removeAllViews(R.id.llBody);
            // voeg lege melding toe
            RemoteViews hwgeen = new RemoteViews(context.getPackageName(),
                    R.layout.widgethuiswerkgeen);
            lblGeenHuiswerk = "" + context.getString(R.string.geenhuiswerkpopup);
            hwgeen.setTextViewText(R.id.lblGeenHuiswerk, lblGeenHuiswerk);
            rv.addView(R.id.llBody, hwgeen);
        }
        cursor.close();

        // zet link voor klik op de widget
        int startScherm = sp.getInt("HW_PREF_STARTSCHERM_2X2HW", 1);
        if (startScherm != 5) {
            Intent intent = new Intent(context, HuisWerkMain.class);
            switch (startScherm) {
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
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            rv.setOnClickPendingIntent(R.id.llBody, pendingIntent);
        } else {
            // With start screen 5, a tap on the body sends the refresh broadcast and rebuilds the
            // widget instead of opening the app.
            Intent i = new Intent(context, HuisWerkWidget2x2HuisWerk.class);
            i.setAction("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, i, 0);
            rv.setOnClickPendingIntent(R.id.llBody, pendingIntent);
        }

        database.close();
        return rv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean intentHandled = false;
        // A refresh rebuilds only when at least one instance of this widget is placed.
        if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK"
                .equals(intent.getAction())) {
            ComponentName cn = new ComponentName(context.getPackageName(),
                    HuisWerkWidget2x2HuisWerk.class.getName());
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    cn);
            if (ids.length > 0) {
                refreshWidget(context);
            }
        } else {
            // database openen voor update actions.
            database = new HuiswerkDatabase(context);
            String action = intent.getAction();
            if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_1"
                    .equals(action)) {
                // The ID comes from the intent extra, not pendingId1, so it survives a process
                // restart between rebuild and tap.
                markDone(intent.getLongExtra("_hwid", 0));
                // The slot is cleared; a second tap before the next rebuild carries the same ID and
                // marks the same item again.
                pendingId1 = 0;
                intentHandled = true;
            } else if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_2"
                    .equals(action)) {
                markDone(intent.getLongExtra("_hwid", 0));
                pendingId2 = 0;
                intentHandled = true;
            } else if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_3"
                    .equals(action)) {
                markDone(intent.getLongExtra("_hwid", 0));
                pendingId3 = 0;
                intentHandled = true;
            } else if ("alsavia.huiswerk.huiswerkwidget.REFRESH2x2HUISWERK_4"
                    .equals(action)) {
                markDone(intent.getLongExtra("_hwid", 0));
                pendingId4 = 0;
                intentHandled = true;
            }
            // Actions other than the four row actions go to AppWidgetProvider, which dispatches
            // system updates such as onUpdate.
            if (!intentHandled) {
                super.onReceive(context, intent);
            } else {
                HuisWerkMain.broadcastRefresh(context);
            }
            database.close();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // The given IDs are ignored, because refreshWidget updates all instances through the
        // provider's ComponentName.
        refreshWidget(context);
        return;
    }

}
