/*
 * Lists subjects, or classes in docent mode, sorted by name, and offers per-row actions through a
 * context menu. onCreateContextMenu builds the menu from the row's subject id, using that id as
 * each item's id and the action number as its order; onContextItemSelected switches on the order
 * and reads the id back. A copied colour lives in copiedColor and hasCopiedColor until pasted onto
 * another row, and only for this activity instance.
 */
package alsavia.huiswerk.lib;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

import java.util.Locale;

public class Vakken extends ListActivity
{
HuiswerkDatabase database;
private SubjectCursor3 subjectCursor;

// De GUI
private static RelativeLayout mainLayout;
private static ImageButton addButton;

private Context context;

private final View.OnClickListener addListener = new AddSubjectListener(this);
private int copiedColor = 0;
private boolean hasCopiedColor = false;

final View.OnClickListener subjectListener = new SubjectMenuListener(this);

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
  // Reapplies the stored language after a configuration change.
  applyLanguage(context);
  }

  @Override
  public boolean onContextItemSelected(MenuItem aItem)
  {
    switch(aItem.getOrder()) {
      case 0: // kopieren
      {
      int id = aItem.getItemId();

      SubjectCursor2 c_extra = database.getVakinfo(id);

      copiedColor = c_extra.getColor();
      hasCopiedColor = true;

      c_extra.close();
      }
    return true;

    case 1: // plakken
    {
    int id = aItem.getItemId();

    SubjectCursor2 c_extra = database.getVakinfo(id);
      // Only the colour changes: teacher, phone and email are written back from the existing row,
      // and requery redraws the list with the new colour.
      if(hasCopiedColor) {
      database.updateVakinfo(id, copiedColor, c_extra.getTeacher(), c_extra.getPhone(), c_extra.getEmail());
      subjectCursor.requery();
      }

    c_extra.close();
    }
    return true;

    case 2: // bellen
    {
    int id = aItem.getItemId();

    SubjectCursor2 c_extra = database.getVakinfo(id);

    // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user.
    Intent i = new Intent(Intent.ACTION_DIAL);
    i.setData(Uri.parse("tel:" + c_extra.getPhone()));
    startActivity(i);

    c_extra.close();
    }
    return true;

    case 3: // mailen
    {
    int id = aItem.getItemId();

    SubjectCursor c = database.getSubject(id);
    SubjectCursor2 c_extra = database.getVakinfo(id);

    Intent i = new Intent(android.content.Intent.ACTION_SEND);
    String subject = c.getName();

    // The chooser lets the user pick a mail app; the subject's name becomes the message subject
    // and its stored address the recipient.
    i.setType("text/*");
    i.putExtra(Intent.EXTRA_SUBJECT, subject);
    i.putExtra(Intent.EXTRA_EMAIL, new String[] { c_extra.getEmail() });

    startActivity(Intent.createChooser(i, "Send Email"));

    c.close();
    c_extra.close();
    }
    return true;
    }
  return false;
  }

  @Override
  public void onCreate(Bundle b)
  {
  TimeUtils.applyTheme(this);
  super.onCreate(b);
  setContentView(R.layout.vakken);

  context = this;

  applyLanguage(context);

  // De GUI
  mainLayout = (RelativeLayout)findViewById(R.id.rlMain);

  addButton = (ImageButton)findViewById(R.id.lblNieuw);
  addButton.setOnClickListener(addListener);

  // The action bar icon is set only from Honeycomb on, where getActionBar exists; any exception is
  // printed and the title set above stays.
  if(HuisWerkMain.isDocentMode()) {
  setTitle(getString(R.string.klassen_name));
    try {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar ab = getActionBar();
        if(ab != null) {
        ab.setIcon(R.drawable.classes_small);
        }
      }
    } catch(Exception e) { e.printStackTrace(); }
  } else {
  setTitle(getString(R.string.vakken_name));
    try {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar ab = getActionBar();
        if(ab != null) {
        ab.setIcon(R.drawable.subjects_small);
        }
      }
    } catch(Exception e) { e.printStackTrace(); }
  }

  database = new HuiswerkDatabase(this);

  subjectCursor = database.getSubjects(SubjectColumns.naam);
  // Managed by the activity, so it is requeried when the activity restarts and picks up database
  // changes made while it was stopped.
  startManagingCursor(subjectCursor);

  setListAdapter(new SubjectAdapter(this, this, 
          android.R.layout.simple_list_item_1, 
          subjectCursor, 
          new String[] {"naam"}, 
          new int[] {android.R.id.text1}));
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
  super.onCreateContextMenu(menu, v, menuInfo);

  // The row view's tag must hold the subject id as an Integer, otherwise the cast fails.
  int id = ((Integer)v.getTag()).intValue();
  SubjectCursor c = database.getSubject(id);
  SubjectCursor2 c_extra = database.getVakinfo(id);

    // No items are added when either the subject or its extra info row is missing; both cursors
    // are closed on every exit.
    if(c.getCount() == 0) {
    c.close();
    c_extra.close();
    return;
    }
    if(c_extra.getCount() == 0) {
    c.close();
    c_extra.close();
    return;
    }

  String title = c.getName() + " (" + c_extra.getTeacher() + ")";
  menu.setHeaderTitle(title);

  menu.add(0, id, 0, this.getString(R.string.kopieren) + " " + this.getString(R.string.kleur));
    // Paste is offered only after a colour was copied, and dial and mail only when a phone number
    // or email address is stored.
    if(hasCopiedColor) {
    menu.add(0, id, 1, this.getString(R.string.plakken) + " " + this.getString(R.string.kleur));
    }
    if(c_extra.getPhone().length() > 0) {
    menu.add(0, id, 2, this.getString(R.string.contextdial) + c_extra.getPhone());
    }
    if(c_extra.getEmail().length() > 0) {
    menu.add(0, id, 3, this.getString(R.string.contextmail) + c_extra.getEmail());
    }

  c.close();
  c_extra.close();
  }


 public boolean onCreateOptionsMenu(Menu menu)
  {
  boolean supRetVal = super.onCreateOptionsMenu(menu);

  menu.add(0, 0, 0, HuisWerkMain.isDocentMode() ? this.getString(R.string.klassen_menu_toevoegen) : this.getString(R.string.vakken_menu_toevoegen));

  return supRetVal;
  }

  @Override
  public void onDestroy()
  {
  database.close();
  super.onDestroy();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch(item.getItemId()) {
    case 0:
      // Opens EditVak without extras.
      startActivity(new Intent(this, EditVak.class));
    return true;
    }
  return false;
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

    // Runs on every resume so a background colour changed in the settings applies on return;
    // colour 0 is transparent.
    if(background) {
    mainLayout.setBackgroundColor(bc);
    } else {
    mainLayout.setBackgroundColor(0);
    }

  super.onResume();
  }
}
