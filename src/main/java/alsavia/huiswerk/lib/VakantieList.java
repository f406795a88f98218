/*
 * Lists holidays from the database and opens EditVakantie to edit or add them. onCreate builds the
 * list from a cursor the activity manages; a click passes the clicked row's begin value as
 * "_begin", and the options menu item passes 0 instead. Most fields are static and reassigned by
 * each onCreate, so they hold the latest instance's views and database.
 */
package alsavia.huiswerk.lib;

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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class VakantieList extends ListActivity
{
private static HuiswerkDatabase database;
private static HolidayListCursor vacationCursor;

// De GUI
private static RelativeLayout mainLayout;
private static ImageButton addButton;

private static Context context;

private final View.OnClickListener addListener = new AddVacationListener(this);

private void applyLanguage(Context c)
{
SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
String lang = settings.getString("HW_PREF_LANGUAGE", "");
Configuration config = c.getResources().getConfiguration();
  if(lang.length() > 0) {
  Locale locale = new Locale(lang);
  Locale.setDefault(locale);
  config.locale = locale;
  c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
  }
}

@Override
public void onConfigurationChanged(Configuration newConfig)
{
super.onConfigurationChanged(newConfig);
// Reapplies the stored language so a configuration change does not bring back the system locale.
applyLanguage(context);
}

  @Override
  public void onCreate(Bundle b)
  {
  TimeUtils.applyTheme(this);
  super.onCreate(b);
  setContentView(R.layout.vakantielist);

  context = this;

  applyLanguage(context);

  setTitle(getString(R.string.vakantie));

  // De GUI
  mainLayout = (RelativeLayout)findViewById(R.id.rlMain);

  addButton = (ImageButton)findViewById(R.id.lblNieuw);
  addButton.setOnClickListener(addListener);

  database = new HuiswerkDatabase(this);

  vacationCursor = database.getVakantieList();
  // A managed cursor is deactivated when the activity stops and requeried when it restarts, so
  // holidays changed in EditVakantie show on return.
  startManagingCursor(vacationCursor);

  setListAdapter(new VacationAdapter(this, this, 
          android.R.layout.simple_list_item_1, 
          vacationCursor, 
          new String[] {"_id"}, 
          new int[] {android.R.id.text1}));
  // Removes the gap between rows.
  this.getListView().setDividerHeight(0);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
  boolean supRetVal = super.onCreateOptionsMenu(menu);

  menu.add(0, 0, 0, this.getString(R.string.vakantie_menu_nieuw));

  return supRetVal;
  }

  @Override
  public void onDestroy()
  {
  database.close();
  super.onDestroy();
  }


    @Override
  protected void onListItemClick(ListView l, View v, int position, long id)
  {
  // Moves the shared cursor to the clicked row so getBegin reads that row's value.
  vacationCursor.moveToPosition(position);

  Intent i = new Intent(this, EditVakantie.class);

  Bundle extras = new Bundle();
  extras.putInt("_begin", vacationCursor.getBegin());
  i.putExtras(extras);

  startActivity(i);

  super.onListItemClick(l, v, position, id);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch(item.getItemId()) {
    case 0:
      {
      Intent i = new Intent(this, EditVakantie.class);

      Bundle extras = new Bundle();
      // A begin value of 0 is what this list sends to EditVakantie for a new holiday.
      extras.putInt("_begin", 0);
      i.putExtras(extras);

      startActivity(i);

      return true;
      }
    default:
      return false;
    }
  }

  @Override
  public void onPause()
  {
  super.onPause();
  }

  @Override
  public void onResume()
  {
  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
  boolean background = settings.getBoolean("HW_PREF_USE_BACKGROUND", false);
  int bc = settings.getInt("HW_PREF_BACKGROUND", Color.BLACK);

    // Runs on every resume so a colour changed in the settings shows on return; without the
    // preference the background is set to colour 0, fully transparent.
    if(background) {
    mainLayout.setBackgroundColor(bc);
    } else {
    mainLayout.setBackgroundColor(0);
    }

  super.onResume();
  }
}
