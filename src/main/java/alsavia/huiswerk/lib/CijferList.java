/*
 * List screen of subjects that have grades, showing an overall average and offering a grade report
 * to share and a clear-all confirmation. onCreate opens one database helper and binds the
 * grade-subject cursor to the list. Tapping a row opens CijferVakList for that subject, while the
 * buttons and the options menu lead to the same three actions: new grade, share, clear. onResume
 * recomputes the average every time the screen comes back, and the helper stays open until
 * onDestroy.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Date;
import java.util.Locale;

// listview
public class CijferList extends ListActivity
{
   /**
    * Cursor over the subjects with grades, bound to the list adapter and also used in
    * onListItemClick to read the tapped row; being static, it refers to the latest instance's
    * cursor.
    */
   static GradeSubjectCursor   vakCursor;
   /**
    * Opened in onCreate and closed in onDestroy; every database read in this activity goes through
    * this one helper.
    */
   static HuiswerkDatabase db;
   private static Context          activityContext;
   private static ImageButton      addButton;
   private static ImageButton      shareButton;
   private static ImageButton      clearButton;
   private static RelativeLayout   mainLayout;
   private static TextView averageLabel;

   private final View.OnClickListener addListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         openNewCijfer();
      }
   };
   private final View.OnClickListener shareListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         shareCijfers();
      }
   };
   private final View.OnClickListener clearListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         confirmClearAll();
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      TimeUtils.applyTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.cijferlist);
      activityContext = this;
      applyLanguage(activityContext);

      setTitle(getString(R.string.cijferlist));
      mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
      addButton = (ImageButton) findViewById(R.id.lblNieuw);
      shareButton = (ImageButton) findViewById(R.id.lblShare);
      clearButton = (ImageButton) findViewById(R.id.lblOpruimen);
      averageLabel = (TextView) findViewById(R.id.lblAverage);

      db = new HuiswerkDatabase(this);
      vakCursor = db.getSubjectsWithGrades();
      // startManagingCursor ties the cursor's lifecycle to this activity.
      startManagingCursor(vakCursor);

      // maak de listadapter compleet
      ListAdapter adapter = new SubjectListAdapter(this, this,
            android.R.layout.simple_list_item_1, vakCursor, new String[] {
               "naam"
            }, new int[] {
               android.R.id.text1
            });
      setListAdapter(adapter);
      getListView().setDividerHeight(4);

      addButton.setOnClickListener(addListener);
      shareButton.setOnClickListener(shareListener);
      clearButton.setOnClickListener(clearListener);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      boolean result = super.onCreateOptionsMenu(menu);
      // Add menu items here
      menu.add(0, 0, 0, getString(R.string.toevoegen));
      menu.add(0, 1, 0, getString(R.string.share));
      menu.add(0, 2, 0, getString(R.string.verwijderen));

      return result;
   }

   @Override
   public void onDestroy()
   {
      db.close();
      super.onDestroy();
   }

   @Override
   protected void onListItemClick(ListView list, View view, int position,
         long id)
   {
      // The shared cursor is moved to the tapped position before its id and name are read and
      // passed on as _vakid and _naam.
      vakCursor.moveToPosition(position);

      Intent intent = new Intent(this, CijferVakList.class);

      Bundle b = new Bundle();
      b.putInt("_vakid", (int) vakCursor.getVakId());
      b.putString("_naam", vakCursor.getNaam());
      intent.putExtras(b);

      startActivity(intent);
      super.onListItemClick(list, view, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // Unknown item ids return false, leaving them to the default handling.
      boolean handled = false;
      switch (item.getItemId())
      {
         case 0:
            // nieuwe cijfer
            openNewCijfer();
            handled = true;
            break;
         case 1:
            // share cijfers
            shareCijfers();
            handled = true;
            break;
         case 2:
            // opruimen
            confirmClearAll();
            handled = true;
            break;
      }
      return handled;
   }

   @Override
   public void onPause()
   {
      super.onPause();
   }

   @Override
   public void onResume()
   {
      SharedPreferences myPrefs = PreferenceManager
            .getDefaultSharedPreferences(getApplicationContext());
      boolean useBackground = myPrefs.getBoolean("HW_PREF_USE_BACKGROUND",
            false);
      int background = myPrefs.getInt("HW_PREF_BACKGROUND", Color.BLACK);
      if (useBackground)
         mainLayout.setBackgroundColor(background);
      else
         mainLayout.setBackgroundColor(Color.TRANSPARENT);

      // The overall average is the plain mean of the per-subject weighted averages, all in integer
      // division. Example: grades 70 with factor 100 and 40 with factor 200 give (7000 + 8000) /
      // 300 = 50; with a second subject at 80 the label shows (50 + 80) / 2 = 65.
      int divcount = 0;
      int total = 0;
      String temp = "( %s:  %s )";

      // bepaal gemiddelde over alle vakken
      SubjectCursor3 subjectCur = db.getSubjects(SubjectColumns.naam);
      while (!subjectCur.isAfterLast())
      {
         CijferCursor dbCijferCur = db.getCijfersForVak(subjectCur.getId());

         boolean hasCijfers = false;
         int weightSum = 0;
         int numerator = 0;
         while (!dbCijferCur.isAfterLast())
         {
            hasCijfers = true;
            numerator += dbCijferCur.getGrade() * dbCijferCur.getFactor();
            weightSum += dbCijferCur.getFactor();
            dbCijferCur.moveToNext();
         }

         dbCijferCur.close();
         // Subjects with no grades or a total weight of 0 are left out, which also keeps weightSum
         // from being zero in the division.
         if (hasCijfers && weightSum > 0)
         {
            divcount += 1;
            total += numerator / weightSum;
         }
         subjectCur.moveToNext();
      }
      subjectCur.close();

      temp = String.format(temp, getString(R.string.average),
            TimeUtils.formatScore(divcount > 0 ? total / divcount : 0));
      averageLabel.setText(temp);

      super.onResume();
   }
   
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
      applyLanguage(activityContext);
   }

   /**
    * Opens EditCijfer with both _id and _vakid set to 0.
    */
   public final void openNewCijfer()
   {
      // Voeg nieuwe hinzu
      Intent intent = new Intent(this, EditCijfer.class);
      Bundle b = new Bundle();
      b.putInt("_id", 0);
      b.putInt("_vakid", 0);
      intent.putExtras(b);
      startActivity(intent);
   }

   /**
    * Builds two sections, a summary with each subject's name, dot padding and weighted average,
    * then a detail list of that subject's weighted grades with factor, description and date. The
    * summary is placed before the details and the whole text is sent through a chooser.
    */
   public final void shareCijfers()
   {
      String lijstString;

      StringBuilder sb = new StringBuilder();
      StringBuilder sb2 = new StringBuilder();

      CijferCursor cCur;
      int weightSum;
      int numerator;

      sb.append("\n\n");
      sb.append(getString(R.string.cijferlist));
      sb.append("\n\n");

      GradeSubjectCursor vakCur = db.getSubjectsWithGrades();
      while (!vakCur.isAfterLast())
      {
         sb.append(vakCur.getNaam());
         sb.append(":");
         // Names shorter than 25 characters get (25 - length) * 2 characters of dotted padding, so
         // a 20-character name gets 10 characters, five dots; names of 25 characters or more get
         // none.
         if (vakCur.getNaam().length() < 25)
         {
            sb.append(". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . "
                  .substring(0, ((25 - vakCur.getNaam().length()) * 2)));
         }
         sb2.append(vakCur.getNaam());
         sb2.append(":\n");

         weightSum = 0;
         numerator = 0;
         cCur = db.getCijfersForVak(vakCur.getVakId());
         while (!cCur.isAfterLast())
         {
            // Grades with factor 0 are left out of both the detail list and the average; a factor
            // of 100 is printed without a multiplier.
            if (cCur.getFactor() != 0)
            {
               sb2.append(". . . ");
               sb2.append(TimeUtils.formatDecimal(cCur.getGrade()));
               sb2.append(" ");
               if (cCur.getFactor() != 100)
               {
                  sb2.append("(");
                  sb2.append(TimeUtils.formatDecimal(cCur.getFactor()));
                  sb2.append("x) ");
               }
               sb2.append(cCur.getDescription());
               // The date is unpacked from year * 10000 + month * 100 + day and formatted as day
               // and month in parentheses, ending the detail line.
               Integer datum = cCur.getDate();
               Integer jaar = datum / 10000;
               Integer maand = (datum % 10000) / 100;
               Integer dag = datum % 100;
               Date date = new Date(jaar - 1900, maand, dag);      
               String dateString = TimeUtils.formatDate(
                     " (dd MMMM)\n", date);
               sb2.append(dateString);
               
               numerator += cCur.getGrade() * cCur.getFactor();
               weightSum += cCur.getFactor();
            }
            cCur.moveToNext();
         }
         cCur.close();
         sb2.append("\n");

         // Integer weighted average; a subject whose grades all have factor 0 shows 0.
         sb.append(TimeUtils.formatScore((weightSum > 0) ? numerator / weightSum : 0));

         sb.append("\n\n");
         vakCur.moveToNext();
      }
      vakCur.close();

      sb.append("======================================\n");
      sb2.append("\n\n======================================\n");
      sb2.append("HomeWork by homework.example\n");
      sb2.append("======================================\n");
      lijstString = sb.toString() + sb2.toString();

      // stuur tekst
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/*");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, "HomeWork "
            + getString(R.string.cijferlist));
      sendIntent.putExtra(Intent.EXTRA_TEXT, lijstString);
      startActivity(Intent.createChooser(sendIntent, ""));
   }

   public final void confirmClearAll()
   {
      ConfirmDialogListener listener = new ConfirmDialogListener(
            CijferList.this);
      // Both the yes and the no button are given the same ConfirmDialogListener created for this
      // activity.
      new AlertDialog.Builder(this).setMessage(getString(R.string.wiscijfers))
            .setPositiveButton(getString(R.string.ja), listener)
            .setNegativeButton(getString(R.string.nee), listener).show();

   }
}
