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
 * De definitie van de Widget met het huiswerk overzicht
 * 
 */
public class HuisWerkWidget4x4HuisWerk extends AppWidgetProvider
{
  // het gekozen widget thema
  private static String theme;

  // Acties
  private static final String REFRESH_ACTION = "alsavia.huiswerk.HuisWerkWidget4x4HuisWerk.REFRESHHUISWERK";
  /**
   * Each row's done button gets this prefix plus its row index 0 to 9, so a tap can be traced back
   * to its slot in doneIds.
   */
  private static final String DONE_ACTION = "alsavia.huiswerk.HuisWerkWidget4x4HuisWerk.DONE_";

  // id's van de gemarkeerde items in de widget
  private static long[]             doneIds        = new long[10];

  // cursor voor afgewerkte huiswerk
  private static HomeworkCursor2    doneCursor;

  // cursor voor openstande huiswerk
  private static HomeworkCursor     homeworkCursor;

  // Connectie naar de database
  private static HuiswerkDatabase   database;

  // datum van vandaag
  private static Calendar           today          = null;

  private static boolean            transparent    = false;
  private static boolean            hideOld        = false;
  private static boolean            lightTheme     = false;
  private static int                defaultColor   = Color.WHITE;

  /**
   * Date key of the last header added; buildViews resets it to 0 so the first row always gets a
   * header.
   */
  private static Integer            lastHeaderDate = 0;

  /**
   * Creeer een nieuwe regel voor de widget
   * 
   * @param context
   *          de context van de activity
   * @param widgetView
   *          de view
   * @param idstring
   *          de actie voor de gedaan knop van deze regel
   * @return het id van het huiswerk, 0 als er geen regel meer is
   */
  private static long addHomeworkRow(final Context context,
      final RemoteViews widgetView,
      final String idstring)
    {
    // maak een nieuwe regel invoerveld met wat er toe hoor
    final RemoteViews homeworkRowView = new RemoteViews(
        context.getPackageName(), R.layout.widgethuiswerkline);

    // The test icon is cleared first and set further down only for rows that belong to a test.
    homeworkRowView.setImageViewResource(R.id.imgToets, 0);

    // ga naar de eerstvolgende open regel
    while ((!homeworkCursor.isAfterLast()) && (homeworkCursor.getDone() != 0))
    {
      // Rows already marked done are skipped, so only open homework takes up a row.
      homeworkCursor.moveToNext();
    }

    // is het eind bereikt?
    if (!homeworkCursor.isAfterLast())
    {

      // test op nieuwe datum
      final Integer datum = homeworkCursor.getDate();
      // Dates are stored as year * 10000 + month * 100 + day, with the month zero-based as in
      // Calendar.MONTH, which matches what the Date constructor expects (year minus 1900,
      // zero-based month).
      int deel1 = datum / 10000;
      int deel2 = datum % 10000 / 100;
      int deel3 = datum % 100;
      final String string = TimeUtils.formatDate("EEEE dd MMMM", new Date(
          (deel1 - 1900), deel2, deel3));
      // A header is added only when the date is later than the last one shown, so rows of the same
      // date share one header; this relies on the rows coming in ascending date order.
      if (datum > lastHeaderDate)
      {
        lastHeaderDate = datum;
        final RemoteViews widgetHeaderView =
        new RemoteViews(context.getPackageName(), R.layout.widgethuiswerkkop);
        widgetHeaderView.setImageViewResource(R.id.widgetIcon,
            R.drawable.icon);
        widgetHeaderView.setTextViewText(R.id.lblDatum, string);
        widgetHeaderView.setTextColor(R.id.lblDatum, defaultColor);
        // The counter covers all undone homework plus open tests of that date, not just the rows
        // shown in the widget.
        final int aantal = database.countUndoneHomeworkForDate(datum)
            + database.countOpenTestsForDate(datum);
        widgetHeaderView.setTextViewText(R.id.lblTeller, "(" + aantal + ")");
        widgetView.addView(R.id.llBody, widgetHeaderView);
      }

      String chapter = "";
      if (homeworkCursor.getChapter().length() > 0)
      {
        chapter = TimeUtils.getChapterLabel(context)
            + homeworkCursor.getChapter();
      }
      String page = "";
      if (homeworkCursor.getPage().length() > 0)
      {
        page = TimeUtils.getPageLabel(context) + homeworkCursor.getPage();
      }

      // is het een object voor een toets?
      if (homeworkCursor.getTest() > 0)
      {
        homeworkRowView.setImageViewResource(R.id.imgToets,
            R.drawable.examstab);
      }

      String tijd = "";
      final int ldatum = homeworkCursor.getDate();
      // The time is taken from a lesson on that exact date first; if there is none, the weekly
      // schedule is used.
      final LessonCursor lessons = database.getLessonsForDateAndSubject(datum,
          homeworkCursor.getSubjectId());
      if (lessons.getCount() > 0)
      {
        tijd = TimeUtils.formatHhmm(lessons.getStartTime());
      }
      else
      {
        deel1 = ldatum / 10000;
        deel2 = ldatum % 10000 / 100;
        deel3 = ldatum % 100;

        // haal de lessen voor het vak volgens het rooster op
        final Calendar cal = Calendar.getInstance();
        // The stored month goes in unchanged because it is already zero-based like Calendar.MONTH.
        cal.set(Calendar.YEAR, deel1);
        cal.set(Calendar.MONTH, deel2);
        cal.set(Calendar.DAY_OF_MONTH, deel3);

        // The value returned here is the weekday key for the schedule lookup below.
        final long dag = database.getScheduleDay(
            context.getApplicationContext(), cal);
        final LessonCursor lessonScheduled = database
            .getLessonsForWeekdaySubject(dag, homeworkCursor.getSubjectId());
        if (lessonScheduled.getCount() > 0)
        {
          tijd = TimeUtils.formatHhmm(lessonScheduled.getStartTime());
        }
        lessonScheduled.close();
      }
      lessons.close();

      homeworkRowView.setTextViewText(R.id.lblVak,
          tijd + " " + homeworkCursor.getSubjectName() + " " + chapter + " " + page);

      String omschrijving = homeworkCursor.getDescription();
      // Newlines are turned into spaces so the description stays on one line in the row.
      omschrijving = omschrijving.replace('\n', ' ');
      homeworkRowView.setTextViewText(R.id.lblOmschrijving, omschrijving);
      homeworkRowView.setTextColor(R.id.lblOmschrijving, defaultColor);

      // The subject colour is read only when the stored release-notes version is at least 16;
      // otherwise the subject label keeps the layout colour.
      if (database.readRelnotesVersion() >= 16)
      {
        // haal de vakinfo op voor de kleur van het vak
        final SubjectCursor2 subject = database.getVakinfo(homeworkCursor
            .getSubjectId());
        if (subject.getCount() > 0)
        {
          homeworkRowView.setTextColor(R.id.lblVak, subject.getColor());
        }
        subject.close();
      }
      // The homework id is returned so the caller can store it for this row's done button; 0 is
      // reserved for "no row".
      final long rval = homeworkCursor.getId();

      // Maak de actie en de pendingintent
      final Intent intentUpdate = new Intent(context,
          HuisWerkWidget4x4HuisWerk.class);
      // Request code and flags are the same for every row, so only the action keeps the ten
      // PendingIntents apart.
      intentUpdate.setAction(idstring);
      // The id travels with the tap, since doneIds is empty again after a process restart;
      // FLAG_UPDATE_CURRENT replaces the row's _hwid extra on each build.
      intentUpdate.putExtra("_hwid", rval);
      PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0,
          intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
      homeworkRowView.setOnClickPendingIntent(R.id.imgDone, pendingUpdate);

      widgetView.addView(R.id.llBody, homeworkRowView);

      // Move past this row so the next call starts at the following one.
      homeworkCursor.moveToNext();
      return rval;
    }
    else
    {
      homeworkRowView.setViewVisibility(R.id.imgDone, View.INVISIBLE);
      homeworkRowView.setViewVisibility(R.id.lblVak, View.INVISIBLE);
      homeworkRowView.setViewVisibility(R.id.lblOmschrijving,
          View.INVISIBLE);
      homeworkRowView.setViewVisibility(R.id.imgToets, View.INVISIBLE);
    }

    // 0 tells buildViews that no more rows can be made.
    return 0;
  }

  // markeer het huiswerk als gedaan
  private static void markDone(final long idDone)
  {
    // 0 means the tap carried no id, so nothing is updated.
    if (idDone != 0)
    {
      doneCursor = database.getHomeworkById(idDone);
      // The homework is marked done only when exactly one record matches the id.
      if (doneCursor.getCount() == 1)
      {
        // update de tabel
        database.updateHomeworkDone(doneCursor.getId(), 1L);
      }
      doneCursor.close();
    }
  }

  private void refresh(final Context context)
  {
    TimeUtils.loadFirstLessonLabel(context);
    // maak de connectie met de database
    database = new HuiswerkDatabase(context, (byte) 0);

    // vergelijk de opgeslagen versie met de versie van de app
    int previousVersion = database.getRelnotesVersion();
    int currentVersion = 0;
    try
    {
      final PackageInfo packageInfo = context.getApplicationContext()
          .getPackageManager()
          .getPackageInfo(
              context.getApplicationContext().getApplicationInfo().packageName,
              0);
      currentVersion = packageInfo.versionCode;
    }
    catch (final PackageManager.NameNotFoundException e)
    {
      // If the lookup fails, currentVersion stays 0 and the full view is built.
      e.printStackTrace();
    }
    RemoteViews widgetView;

    // While the app version is newer than the stored release-notes version, the widget shows only
    // the bare base layout without homework rows.
    if (previousVersion < currentVersion)
    {
      widgetView = new RemoteViews(context.getPackageName(),
          R.layout.widgetbase);
    } else {
      database.initCalendarIfNeeded(context);
      widgetView = buildViews(context);
    }

    database.close();
    final ComponentName thisWidget = new ComponentName(context,
        HuisWerkWidget4x4HuisWerk.class);
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    // Every placed instance of this provider gets the same view.
    manager.updateAppWidget(thisWidget, widgetView);
  }

  private RemoteViews buildViews(Context context)
  {
    // creer nieuwe RemoteView
    final RemoteViews widgetView = new RemoteViews(context.getPackageName(),
        R.layout.widgetbase);

    // en laad de instellingen
    final SharedPreferences pref = PreferenceManager
        .getDefaultSharedPreferences(context.getApplicationContext());
    transparent = pref.getBoolean("HW_PREF_TRANSPARANT", false);
    hideOld = pref.getBoolean("HW_PREF_HIDEOLD", false);
    // Theme "1" is the light theme; every other value, including the default "2", is dark.
    theme = pref.getString("HW_PREF_THEME_WIDGET", "2");
    if (theme.equalsIgnoreCase("1"))
    {
      lightTheme = true;
    }
    else
    {
      lightTheme = false;
    }

    // verwijder eerst alles uit het scherm
    widgetView.removeAllViews(R.id.llBody);

    // The text colour chosen here is used for header dates and descriptions; a transparent light
    // theme uses white text and a transparent dark theme black.
    if (transparent)
    {
      if (lightTheme)
      {
        widgetView.setViewVisibility(R.id.llborderlight, View.VISIBLE);
        widgetView.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
        defaultColor = Color.WHITE;
      }
      else
      {
        widgetView.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.llborderdark, View.VISIBLE);
        defaultColor = Color.BLACK;
      }

      widgetView.setViewVisibility(R.id.backgroundtrans, View.VISIBLE);
      widgetView.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
      widgetView.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
    }
    else
    {
      if (lightTheme)
      {
        widgetView.setViewVisibility(R.id.backgroundwhite, View.VISIBLE);
        widgetView.setViewVisibility(R.id.llborderdark, View.VISIBLE);
        widgetView.setViewVisibility(R.id.backgroundgray, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.llborderlight, View.INVISIBLE);
        defaultColor = Color.BLACK;
      }
      else
      {
        widgetView.setViewVisibility(R.id.backgroundgray, View.VISIBLE);
        widgetView.setViewVisibility(R.id.llborderlight, View.VISIBLE);
        widgetView.setViewVisibility(R.id.backgroundwhite, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.llborderdark, View.INVISIBLE);
        defaultColor = Color.WHITE;
      }

      widgetView.setViewVisibility(R.id.backgroundtrans, View.INVISIBLE);
    }

    // haal de datum op
    today = Calendar.getInstance();
    // Today is turned into a key in the same format as the stored dates, with a zero-based month.
    final int datum = today.get(Calendar.YEAR) * 10000
        + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);

    // nu de tabel openen en gaan vullen met de taken
    homeworkCursor = database.getHomework(HomeworkColumns.datum);

    // Older homework is skipped only by moving the cursor forward, which relies on ascending date
    // order.
    if (hideOld)
    {
      while ((!homeworkCursor.isAfterLast())
          && (homeworkCursor.getDate() < datum))
      {
        // ga naar de volgende
        homeworkCursor.moveToNext();
      }
    }

    int i;
    lastHeaderDate = 0;
    // en toon een maximum van 10 items
    for (i = 0; i < 10; i++)
    {
      String idstring;
      idstring = DONE_ACTION
          + String.format("%d", i);

      // Slot i holds the id of the homework on row i, which its done button also carries as
      // _hwid.
      doneIds[i] = addHomeworkRow(context, widgetView, idstring);
      if (doneIds[i] == 0)
      {
        // als het niet gelukt is dan kunnen we niet meer
        // regels maken
        break;
      }
    }

    // sluit het cursor weer
    homeworkCursor.close();
    // i stays 0 only when the very first row could not be made, meaning there is no open homework.
    if (i == 0)
    {
      // er is geen huiswerk
      // verwijder alle widgets
      widgetView.removeAllViews(R.id.llBody);
      final RemoteViews nohomeworkView = new RemoteViews(
          context.getPackageName(), R.layout.widgethuiswerkgeen);
      nohomeworkView.setTextViewText(R.id.lblGeenHuiswerk,
          context.getString(R.string.geenhuiswerkpopup));
      // en maak de view
      widgetView.addView(R.id.llBody, nohomeworkView);
    }

    // Maak de actie en de pendingintent
    final Intent intentUpdate = new Intent(context,
        HuisWerkWidget4x4HuisWerk.class);
    intentUpdate.setAction(REFRESH_ACTION);

    // Default 1 opens the homework screen; 5 makes a tap on the body refresh the widget instead of
    // opening the app.
    int iStartScherm = pref.getInt("HW_PREF_STARTSCHERM_4X4HW", 1);

    // pas de actie afhankelijk van de instellingen aan
    if (iStartScherm != 5)
    {
      final Intent intentMenu2 = new Intent(context, HuisWerkMain.class);
      switch (iStartScherm)
      {
        case 0:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_MENU");
          break;
        case 1:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_HUISWERK");
          break;
        case 2:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_TOETS");
          break;
        case 3:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_DAG");
          break;
        case 4:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_WEEK");
          break;
        default:
          intentMenu2.setAction("HW_PREF_STARTSCHERM_MENU");
          break;
      }
      final PendingIntent pendingMenu2 = PendingIntent.getActivity(context,
          0, intentMenu2, 0);
      widgetView.setOnClickPendingIntent(R.id.llBody, pendingMenu2);
    }
    else
    {
      final PendingIntent pendingUpdate = PendingIntent.getBroadcast(context,
          0, intentUpdate, 0);
      widgetView.setOnClickPendingIntent(R.id.llBody, pendingUpdate);
    }

    database.close();

    return widgetView;
  }

  // de verwerking van alle acties
  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    // test we hebben een refresh actie gehad
    if (REFRESH_ACTION.equals(intent.getAction()))
    {
      // haal de referentie naar de widget op
      final AppWidgetManager widgetManager = AppWidgetManager
          .getInstance(context);

      // zoek alle actieve widgets van deze provider op
      final int idArray[] = widgetManager.getAppWidgetIds(new ComponentName(
          context.getPackageName(), HuisWerkWidget4x4HuisWerk.class.getName()));
      // A refresh is done only if at least one instance of the widget is placed.
      if (idArray.length > 0)
      {
        // er is tenminste een widget werken we hem bij
        refresh(context);
      }
    }
    else
    // kijk of we een marker actie hebben gehad
    {
      // maak de verbinding naar de databse
      database = new HuiswerkDatabase(context, (byte) 0);

      final String action = intent.getAction();
      boolean doelaatrefresh = true;

      // The slot is set to 0 after use; a second tap on the same row before a redraw carries
      // the same id and marks the same homework again.
      if ((DONE_ACTION + "0").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[0] = 0;
      }
      else if ((DONE_ACTION + "1").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[1] = 0;
      }
      else if ((DONE_ACTION + "2").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[2] = 0;
      }
      else if ((DONE_ACTION + "3").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[3] = 0;
      }
      else if ((DONE_ACTION + "4").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[4] = 0;
      }
      else if ((DONE_ACTION + "5").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[5] = 0;
      }
      else if ((DONE_ACTION + "6").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[6] = 0;
      }
      else if ((DONE_ACTION + "7").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[7] = 0;
      }
      else if ((DONE_ACTION + "8").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[8] = 0;
      }
      else if ((DONE_ACTION + "9").equals(action))
      {
        HuisWerkWidget4x4HuisWerk.markDone(intent.getLongExtra("_hwid", 0));
        doneIds[9] = 0;
      }
      else
      {
        doelaatrefresh = false;
        // Any other action goes to AppWidgetProvider, which dispatches the standard widget
        // callbacks such as onUpdate.
        super.onReceive(context, intent);
      }

      // After a row is marked done, a refresh is broadcast so all screens show the new state.
      if (doelaatrefresh)
      {
        // databse is veranderd
        // laat alle scherm het nieuwe zien
        HuisWerkMain.broadcastRefresh(context);
      }
      database.close();
    }
  }

  /**
   * onUpdate
   * 
   * @param context
   *          de context van de activity
   * @param appWidgetManager
   *          de widget manager
   * @param appWidgetIds
   *          array van widget id's
   */
  @Override
  public void onUpdate(final Context context,
      final AppWidgetManager appWidgetManager,
      final int[] appWidgetIds)
  {
    // The ids are not used; every instance is rebuilt with the same view.
    refresh(context);
  }

}
