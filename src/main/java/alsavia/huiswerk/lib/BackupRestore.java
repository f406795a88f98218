/*
 * Screen that backs up the app database to a .backup file, restores it from a chosen file, and
 * shares a text export with the file attached. onCreate attaches the button listeners. Results
 * come back through onActivityResult, where the request code selects the backup, restore or share
 * branch and the chosen path is read from the RESULT_PATH extra. A successful restore reloads
 * preferences and holidays and then refreshes the main screen. Sharing joins a homework list and a
 * fourteen-day schedule, built in lessonGrid, into one send intent, and restore is disabled while
 * Google sync is on.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BackupRestore extends Activity
{
   /**
    * Static view references, set in onCreate and read by onResume; being static, they refer to the
    * views of the most recently created instance.
    */
   private static Button   backupButton;
   private static Button   restoreButton;
   private static TextView syncText;
   private static ImageButton sendButton; 
   /**
    * Request codes that onActivityResult compares with requestCode to pick the backup (0), restore
    * (1) or share (2) branch; the three values must stay distinct.
    */
   static int              requestBackup = 0;
   static int              requestRestore = 1; 
   static int              requestShare = 2; 
   /**
    * Static reference to the current activity, used as the context for database helpers, dialogs
    * and the main-screen refresh calls.
    */
   static Context          activityContext;
   /**
    * Reassigned each time an operation opens the database, so it only refers to the most recently
    * opened helper.
    */
   private HuiswerkDatabase db;
   /**
    * Working grid for buildScheduleText: 14 rows for consecutive days starting today, 20 columns
    * for lesson periods, where period p is stored at column p - 1.
    */
   private LessonCell2[][]   lessonGrid;
   private static ScrollView mainScroll;
   
   private final View.OnClickListener backupListener = new BackupClickListener(this);
   
   private final View.OnClickListener sendListener = new SendClickListener(this);
   
   private final View.OnClickListener restoreListener = new RestoreClickListener(this);
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The theme is applied before super.onCreate and setContentView so the inflated views are
      // created with it.
      TimeUtils.applyTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.backuprestore);
      // Dialogs and database helpers use this activity instance through activityContext.
      activityContext = this;
      applyLanguage(activityContext);
      
      mainScroll = (ScrollView)findViewById(R.id.svMain);
      backupButton = (Button)findViewById(R.id.btnBackup);
      restoreButton = (Button)findViewById(R.id.btnRestore);
      sendButton = (ImageButton)findViewById(R.id.btnSend);
      syncText = (TextView)findViewById(R.id.txtSync);
      backupButton.setOnClickListener(backupListener);
      restoreButton.setOnClickListener(restoreListener);
      sendButton.setOnClickListener(sendListener);
      // While Google sync is on, restoring is blocked and the sync notice is shown; otherwise the
      // notice is hidden but keeps its layout space, because INVISIBLE is used rather than GONE.
      if (TimeUtils.isGoogleSyncEnabled(activityContext))
      {
         restoreButton.setEnabled(false);
         syncText.setVisibility(TextView.VISIBLE);
      }
      else
      {
         restoreButton.setEnabled(true);
         syncText.setVisibility(TextView.INVISIBLE);
      }
      lessonGrid = new LessonCell2[14][20];
            
      // Backup folder directly under the external storage root; mkdir creates only this one level,
      // and a failure only shows a toast, so the screen still opens.
      File backupDir = new File(Environment.getExternalStorageDirectory(),
            "alsavia.huiswerk");
      if (!backupDir.exists())
      {
         if (!backupDir.mkdir())
         {
            Toast.makeText(
                  this,
                  String.format("Error creating backup directory: %s",
                        backupDir.getPath()), Toast.LENGTH_LONG).show();
         }
      }
   }
   
   /**
    * Reads the language code from the default preferences, and an empty value leaves the
    * configuration untouched. A non-empty code becomes both the resources' locale and the JVM
    * default locale, so any later locale-dependent formatting in the process uses it as well.
    */
   private void applyLanguage(Context context)
   {
      Configuration config;
      SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      String lang = myPrefs.getString("HW_PREF_LANGUAGE", "");
      
      config = context.getResources().getConfiguration();
      if (lang.length() > 0)
      {
         Locale locale = new Locale(lang);
         Locale.setDefault(locale);
         config.locale = locale;
         context.getResources().updateConfiguration(config,
                  context.getResources().getDisplayMetrics());         
      }
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      // The saved language is applied again after every configuration change this activity
      // receives.
      applyLanguage(activityContext);
   }

   @Override
   public void onResume()
   {
      SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      // The stored colour is used only when the flag is on, with black as the fallback when no
      // colour is stored; otherwise the scroll view is made transparent.
      boolean useBackground = myPrefs.getBoolean("HW_PREF_USE_BACKGROUND", false);
      int background = myPrefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
      if (useBackground)
      {
         mainScroll.setBackgroundColor(background);
      }
      else
      {
         mainScroll.setBackgroundColor(Color.TRANSPARENT);
      }
      super.onResume();
   }
   
   @Override
   public void onPause()
   {
      super.onPause();
   }

   @Override
   public void onDestroy()
   {

      super.onDestroy();
   }

   /**
    * Synchronized on this activity instance. Each branch acts only on RESULT_OK and reads the
    * chosen file path from the RESULT_PATH extra; a cancelled pick does nothing.
    */
   @Override
   public synchronized void onActivityResult(final int requestCode,
         int resultCode, final Intent data)
   {
      
      if (requestCode == requestRestore)
      {
         if (resultCode == Activity.RESULT_OK)
         {
            String filePath = data.getStringExtra("RESULT_PATH");
            try
            {
               db = new HuiswerkDatabase(activityContext);
               // If the restore throws, the exception message is shown and the method returns
               // before the reload steps below, so nothing is refreshed.
               db.restoreDatabase(filePath);
            }
            catch (IOException e)
            {
               e.printStackTrace();
               new AlertDialog.Builder(activityContext)
                     .setTitle(getString(R.string.failed))
                     .setMessage(e.getMessage())
                     .setPositiveButton(android.R.string.ok, new RestoreFailedListener(this)).show();
               return;
            }
            
            // After a successful restore a new helper runs, in this order, the version upgrade
            // check, the preference load and the holiday reload, and it is closed before the main
            // screen data is refreshed and a refresh broadcast is sent.
            db = new HuiswerkDatabase(activityContext);
            db.checkVersionUpgrade(getApplicationContext());
            db.loadPreferences(getApplicationContext());
            HolidayChecker.load(db);
            db.close();
            HuisWerkMain.refreshData(activityContext);
            HuisWerkMain.broadcastRefresh(activityContext);
            
            new AlertDialog.Builder(activityContext)
                  .setTitle(getString(R.string.succes))
                  .setMessage(filePath)
                  .setPositiveButton(android.R.string.ok, new RestoreDoneListener(this)).show();
         }
      }
      if (requestCode == requestBackup)
      {
         if (resultCode == Activity.RESULT_OK)
         {
            String filePath = data.getStringExtra("RESULT_PATH");
            // The extension is added only when missing: a path ending in mydata becomes
            // mydata.backup, while mydata.backup stays unchanged.
            if (!filePath.endsWith(".backup"))
            {
               filePath += ".backup";
            }
            db = new HuiswerkDatabase(activityContext);
            // backupPreferences runs before the database file is written; the restore branch
            // mirrors this with loadPreferences after reopening the database.
            db.backupPreferences(getApplicationContext());
            try
            {
               // On failure the error dialog is shown and the method returns, so the success
               // dialog appears only when the write completed.
               db.backupDatabase(filePath);
            }
            catch (IOException e)
            {
               e.printStackTrace();
               new AlertDialog.Builder(activityContext)
                     .setTitle(getString(R.string.failed))
                     .setMessage(e.getMessage())
                     .setPositiveButton(android.R.string.ok, new BackupFailedListener(this)).show();
               return;
            }
            
            new AlertDialog.Builder(activityContext)
                  .setTitle(getString(R.string.succes))
                  .setMessage(filePath)
                  .setPositiveButton(android.R.string.ok, new BackupDoneListener(this)).show();
         }
      }
      if (requestCode == requestShare)
      {
         if (resultCode == Activity.RESULT_OK)
         {
            String lijstString = "";
            String filePath = data.getStringExtra("RESULT_PATH");
            
            lijstString += buildHomeworkText();

            lijstString += buildScheduleText();
            
            // stuur tekst
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "HomeWork Backup");
            sendIntent.putExtra(Intent.EXTRA_TEXT, lijstString);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            // The chooser lets the user pick the receiving app; its title is left empty.
            startActivity(Intent.createChooser(sendIntent, ""));
         }
      }
      
   }
   
   /**
    * Builds a titled block with one entry per homework row, in the order getHomework returns for
    * the date column. Each entry gives the date, the subject (or the class in teacher mode),
    * chapter, page, description and whether it is a test.
    */
   private String buildHomeworkText()
   {
      Integer datum;
      String lijstString = "\n==================================\n";

      lijstString += getString(R.string.rooster_menu_huiswerk);
      lijstString += "\n==================================\n\n";
      
      // Huiswerk
      db = new HuiswerkDatabase(activityContext);
      HomeworkCursor hkCur = db.getHomework(HomeworkColumns.datum);
      for (int i = 0; i < hkCur.getCount(); i++)
      {
         hkCur.moveToPosition(i);
         
         // The stored date packs year, month and day as year * 10000 + month * 100 + day, so
         // 12345678 splits into 1234, 56 and 78. Date(int, int, int) takes the year minus 1900 and
         // a zero-based month.
         datum = hkCur.getDate();
         Integer jaar = datum / 10000;
         Integer maand = (datum % 10000) / 100;
         Integer dag = datum % 100;
         Date date = new Date(jaar - 1900, maand, dag);      
         String dateString = TimeUtils.formatDate(
               "EEEE dd MMMM", date);

         String temp = HuisWerkMain.isDocentMode() ? getString(R.string.klas)
               : getString(R.string.vak);

         // Any non-zero test value counts as yes.
         String toets = hkCur.getTest() != 0 ? getString(R.string.ja)
               : getString(R.string.nee);
         lijstString += String.format("%s: %s \n%s: %s \n%s: %s \n%s: %s \n%s \n%s: %s\n\n",
               getString(R.string.datum), dateString, temp,
               hkCur.getSubjectName(), getString(R.string.hoofdstuk),
               hkCur.getChapter(), getString(R.string.pagina),
               hkCur.getPage(), hkCur.getDescription(),
               getString(R.string.toets), toets);
      }
      // Both the cursor and the helper are closed before the text is returned.
      hkCur.close();
      db.close();

      return lijstString;
   }

   /**
    * Fills lessonGrid for 14 consecutive days starting today, then renders it day by day. For each
    * day the weekly timetable is applied first and the date-specific lessons after it, so a dated
    * lesson for the same period overwrites the weekly one. Holiday days keep only the empty cells.
    */
   private String buildScheduleText()
   {
      Integer datum;
      LessonCursor lessonCursor;
      String lijstString = "\n==================================\n";
     
      lijstString += getString(R.string.rooster_name);
      lijstString += "\n==================================\n\n";
      
      db = new HuiswerkDatabase(activityContext);
      boolean isVakantie;
      
      Calendar cal = Calendar.getInstance();
      for (int j = 0; j < 14; j++)
      {
         int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
         int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
         // Packed the same way as the stored dates but with Calendar.MONTH, which is zero-based
         // and so matches the month argument of Date below.
         datum = (cal.get(Calendar.YEAR) * 10000)
               + (cal.get(Calendar.MONTH) * 100) + cal.get(Calendar.DAY_OF_MONTH);

         Integer jaar = datum / 10000;
         Integer maand = (datum % 10000) / 100;
         Integer dag = datum % 100;
         Date date = new Date(jaar - 1900, maand, dag);
         
         String dateString = TimeUtils.formatDate("EEEE dd MMMM", date);
         isVakantie = HolidayChecker.isHoliday(cal);
         
         // Nu even de lege lesson objecten vullen
         for (int k = 0; k < 20; k++)
         {
            // Every cell is recreated each day, so a period without a lesson stays without
            // hasLesson; the packed datum goes into each cell and is read back in the rendering
            // loop.
            lessonGrid[j][k] = new LessonCell2(this, false, false, isVakantie, dayOfMonth, dayOfWeek, k + 1, 0, 0,
                  "", "", "", 0, datum, 0, true, false, 0, Color.DKGRAY, "", "", "", false);
         }

         if (!isVakantie)
         {
            // getScheduleDay maps the calendar day to a timetable weekday; each row fills the cell
            // of its period t at index t - 1, so periods must lie between 1 and 20.
            lessonCursor = db.getLessonsForWeekdayInActiveTimetable(db
                  .getScheduleDay(getApplicationContext(), cal));
            while (!lessonCursor.isAfterLast())
            {

               int t = lessonCursor.getPeriod();
               lessonGrid[j][t - 1].hasLesson = true;

               lessonGrid[j][t - 1].lessonNumber = t;
               lessonGrid[j][t - 1].startTime = lessonCursor.getStartTime();
               lessonGrid[j][t - 1].endTime = lessonCursor.getEndTime();
               lessonGrid[j][t - 1].email = lessonCursor.getEmail();
               lessonGrid[j][t - 1].vakId = (int) lessonCursor.getSubjectId();
               lessonGrid[j][t - 1].room = lessonCursor.getRoom();
               lessonGrid[j][t - 1].subjectName = lessonCursor.getSubjectName();
               lessonGrid[j][t - 1].teacher = lessonCursor.getTeacher();
               lessonGrid[j][t - 1].contact = lessonCursor.getPhone();
               lessonCursor.moveToNext();
            }
            lessonCursor.close();
            
            // Date-specific rows for a period replace the weekly values field by field and can
            // also flag the slot as cancelled.
            lessonCursor = db.getLessonsForDate(datum);
            while (!lessonCursor.isAfterLast())
            {

               int t = lessonCursor.getPeriod();
               lessonGrid[j][t - 1].hasLesson = true;

               lessonGrid[j][t - 1].lessonNumber = t;
               lessonGrid[j][t - 1].startTime = lessonCursor.getStartTime();
               lessonGrid[j][t - 1].endTime = lessonCursor.getEndTime();
               lessonGrid[j][t - 1].email = lessonCursor.getEmail();
               lessonGrid[j][t - 1].vakId = (int) lessonCursor.getSubjectId();
               lessonGrid[j][t - 1].room = lessonCursor.getRoom();
               lessonGrid[j][t - 1].subjectName = lessonCursor.getSubjectName();
               lessonGrid[j][t - 1].teacher = lessonCursor.getTeacher();
               lessonGrid[j][t - 1].contact = lessonCursor.getPhone();
               if (lessonCursor.getDayOfWeek() == -99)
               {
                  // -99 marks a cancelled lesson
                  lessonGrid[j][t - 1].cancelled = true;
               }
               lessonCursor.moveToNext();
            }
            lessonCursor.close();
            
            SubjectCursor2 dbVakCur;
            // For slots with a subject id, empty subject name, teacher and contact are filled from
            // the subject record. Values already set by the lesson are kept.
            for (int l = 0; l < 20; l++)
            {
               if (lessonGrid[j][l].vakId > 0)
               {
                  dbVakCur = db.getVakinfo(lessonGrid[j][l].vakId);
                  if (dbVakCur.getCount() > 0)
                  {
                     if (lessonGrid[j][l].subjectName.length() == 0)
                     {
                        SubjectCursor subjectCursor = db.getSubject(lessonGrid[j][l].vakId);
                        lessonGrid[j][l].subjectName = subjectCursor.getName();
                        subjectCursor.close();
                     }
                     if (lessonGrid[j][l].teacher.length() == 0)
                        lessonGrid[j][l].teacher = dbVakCur.getTeacher();
                     if (lessonGrid[j][l].contact.length() == 0)
                        lessonGrid[j][l].contact = dbVakCur.getEmail();
                  }
                  dbVakCur.close();
               }
            }
         } // endif
         // Moves to the next day; Calendar carries the month and year over when needed.
         cal.add(Calendar.DAY_OF_MONTH, 1);
      } // for
      db.close();
      
      // Rendering pass: a date header per day, then only the cells marked hasLesson, in period
      // order.
      for (int j = 0; j < 14; j++)
      {
         // The date is taken from the first cell, which was created with that day's datum even
         // when the day had no lessons.
         datum = lessonGrid[j][0].datum;
         Integer jaar = datum / 10000;
         Integer maand = (datum % 10000) / 100;
         Integer dag = datum % 100;
         Date date = new Date(jaar - 1900, maand, dag);
         String dateString = TimeUtils.formatDate("EEEE dd MMMM", date);
         
         lijstString += dateString;
         lijstString += "\n--------------------------------------------\n";
         for (int k = 0; k < 20; k++)
         {
            if (lessonGrid[j][k].hasLesson)
            {
               String temp = TimeUtils.formatLessonNumber(lessonGrid[j][k].lessonNumber, false);
               // A cancelled lesson keeps its times but shows the cancellation text in place of
               // email, room and subject.
               if (!lessonGrid[j][k].cancelled)
               {
                  temp = String.format("%s: %s ~ %s   %s %s (%s)\n", temp, TimeUtils.formatHhmm(lessonGrid[j][k].startTime), TimeUtils
                        .formatHhmm(lessonGrid[j][k].endTime),
                        lessonGrid[j][k].email, lessonGrid[j][k].room, lessonGrid[j][k].subjectName);
               }
               else
               {
                  temp = String.format("%s: %s ~ %s   %s %s (%s)\n", temp, TimeUtils.formatHhmm(lessonGrid[j][k].startTime), TimeUtils
                        .formatHhmm(lessonGrid[j][k].endTime),
                        getString(R.string.uitval), ":-)", "");
               }
               lijstString += temp;
            }
         }
         lijstString += "\n";
      }
      
      return lijstString;
   }
}
