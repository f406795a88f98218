/*
 * Base activity for the expandable homework and test lists, whose groups are dates. onCreate
 * applies the theme and the stored language, builds the chapter and page labels and wires the
 * bottom buttons. Subclasses must also set the list adapter, since expandAll reads it. Opening an
 * entry's context menu loads its row, builds the header and actions, and remembers subject, date
 * and description for the grade editor. Marking an entry done, and every resume, requeries the
 * group cursor, re-expands all groups and pushes the undone counts to the parent HuisWerkMain
 * tabs.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

import java.util.Date;
import java.util.Locale;

/**
 * Shared base for the homework and test lists. database and groupCursor are never set here, yet
 * onResume, onDestroy and the menu handlers use them, so they must be assigned first.
 */
public class HuisWerkExpandableListActivity extends ExpandableListActivity {

  public Context context = null;
  public HuiswerkDatabase database = null;
  public GroupCursor groupCursor = null;
  /**
   * Passed to EditHuiswerk as _toets when the new button is clicked.
   */
  public Boolean isTest = false;

  /**
   * Subject, date and description of the entry whose context menu was opened last; only the
   * edit-grade action reads them, so onCreateContextMenu must have run first.
   */
  private long vakId = 0;
  private int date = 0;
  private String Omschrijving = "";

  private ImageButton newButton;
  private ImageButton clearButton;
  public ImageButton toggleButton;
  public CheckBox showDoneCheckBox;
  private RelativeLayout mainLayout;
  public LinearLayout topLayout;
  public LinearLayout bottomLayout;
  LinearLayout showHideLayout;
  /**
   * Set true by the show branch and false by the hide branch of ToggleButtonsClickListener.
   */
  public boolean buttonsShown = false;
  /**
   * Starts true and is pushed into the checkbox in onCreate; the adapters pass it into their child
   * queries.
   */
  public boolean showDone = true;
  public String chapterLabel = "";
  public String pageLabel = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set theme before call to super class!
    TimeUtils.applyTheme(this);

    super.onCreate(savedInstanceState);

    // Kept as a field because the listener classes and the menu handlers use activity.context.
    context = this;

    // Set language
    applyLanguage(context);

    // Load preference settings
    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());

    // Get labels for chapter and page
    chapterLabel = settings.getString("HW_PREF_CHAPTER_STRING", "");
    // An empty or missing preference falls back to the string resource; either way a colon is
    // appended, so an empty setting gives the resource text plus a colon.
    if (chapterLabel.length() == 0) {
      chapterLabel = getString(R.string.hoofdstuk);
    }
    chapterLabel += ":";
    pageLabel = settings.getString("HW_PREF_PAGE_STRING", "");
    if (pageLabel.length() == 0) {
      pageLabel = getString(R.string.pagina);
    }
    pageLabel += ":";

    // These IDs must already be in the content view; a missing checkbox would fail at the listener
    // call below.
    mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
    toggleButton = (ImageButton) findViewById(R.id.ibShowHide);
    topLayout = (LinearLayout) findViewById(R.id.llTop);
    bottomLayout = (LinearLayout) findViewById(R.id.llBottom);
    showHideLayout = (LinearLayout) findViewById(R.id.llShowHide);
    newButton = (ImageButton) findViewById(R.id.lblNieuw);
    clearButton = (ImageButton) findViewById(R.id.lblOpruimen);
    showDoneCheckBox = (CheckBox) findViewById(R.id.chkShowDone);
    // The listener is attached before setChecked, so the initial value also goes through it
    // whenever it changes the box's state.
    showDoneCheckBox.setOnCheckedChangeListener(new ShowDoneCheckedListener(this));
    showDoneCheckBox.setChecked(showDone);

    // The three listener fields are created with the activity, before onCreate runs, so they exist
    // here.
    newButton.setOnClickListener(newListener);
    clearButton.setOnClickListener(clearListener);
    toggleButton.setOnClickListener(toggleListener);
  }

  /**
   * Localize the application to current selected language
   * 
   * @param hwActivity
   */
  private void applyLanguage(Context hwActivity) {
    String lang;
    // Load preference settings
    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());

    lang = settings.getString("HW_PREF_LANGUAGE", "");

    Configuration conf = hwActivity.getResources().getConfiguration();

    // An empty preference keeps the current locale; otherwise the stored code becomes both the JVM
    // default locale and the resources locale, so later getString calls use it.
    if (lang.length() > 0) {
      Locale locale = new Locale(lang);
      Locale.setDefault(locale);
      conf.locale = locale;

      hwActivity.getResources().updateConfiguration(conf,
          hwActivity.getResources().getDisplayMetrics());
    }
  }

  /**
   * One ConfirmClearDialogListener instance serves both the yes and the no button.
   */
  public final void confirmClear() {
    ConfirmClearDialogListener dialogClickListener = new ConfirmClearDialogListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.opruimenhuiswerk)).setPositiveButton(
        getString(R.string.ja), dialogClickListener).setNegativeButton(
        getString(R.string.nee), dialogClickListener).show();
  }

  /**
   * Empty here; subclasses can override it.
   */
  public void reloadList() {
  }

  /**
   * Empty here; subclasses can override it.
   */
  public void storeShowDone() {
  }

  /**
   * Requires the list adapter to be set; the group count is read from it on every pass, and each
   * index from 0 to count minus 1 is expanded.
   */
  public final void expandAll() {
    for (int i = 0; i < this.getExpandableListAdapter().getGroupCount(); i++) {
      this.getExpandableListView().expandGroup(i);
    }
  }

  /**
   * Tapping a child opens the same context menu as a long press, then the base handling runs and
   * its result is returned.
   */
  public boolean onChildClick(ExpandableListView p, View v, int groupPosition,
      int childPosition, long id) {
    // Show the contextmenu
    v.showContextMenu();
    return super.onChildClick(p, v, groupPosition, childPosition, id);
  }

  private final View.OnClickListener newListener = new NewHuiswerkClickListener(this);
  private final View.OnClickListener clearListener = new ClearClickListener(this);
  private final View.OnClickListener toggleListener = new ToggleButtonsClickListener(this);
  final View.OnClickListener contextListener = new ContextMenuClickListener(this);

  /**
   * The stored language is applied again after each configuration change, on top of the new
   * configuration.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    applyLanguage(context);
  }

  public boolean onContextItemSelected(MenuItem item) {
    int id;
    Intent l;
    Bundle c;

    id = 0;
    // The item order, set to 0, 1 or 2 in onCreateContextMenu, picks the action; the item id is
    // the homework id taken from the row's tag.
    switch (item.getOrder()) {
      case 0:
        // Edit homework or test
        id = item.getItemId();
        l = new Intent(context, EditHuiswerk.class);
        c = new Bundle();
        c.putInt("_id", id);
        l.putExtras(c);
        startActivity(l);
        return true;

      case 1:
        // Edit grade
        id = item.getItemId();
        l = new Intent(context, EditCijfer.class);
        c = new Bundle();
        // The grade is looked up by the subject, date and description remembered from the last
        // context menu, not by the item id.
        GradeCursor gCur = database.getCijfersForSubjectDateDescription(vakId,
            date, Omschrijving);
        // An existing grade is edited by its id; otherwise the editor gets _vakid, _datum and
        // _omschrijving for a new one. The cursor is closed in both cases.
        if (gCur.getCount() > 0) {
          c.putInt("_id", (int) gCur.getId());
        } else {
          c.putInt("_vakid", (int) vakId);
          c.putInt("_datum", date);
          c.putString("_omschrijving", Omschrijving);
        }
        gCur.close();
        l.putExtras(c);
        startActivity(l);
        return true;

      case 2:
        // Mark homework as done
        id = item.getItemId();
        // Sets the done flag to 1, then recomputes both undone counts for the parent's tabs; the
        // cast requires the parent to be a HuisWerkMain.
        database.updateHomeworkDone(id, 1L);
        ((HuisWerkMain) getParent()).updateHomeworkTabCount(database
            .countUndoneHomework());
        ((HuisWerkMain) getParent()).updateTestTabCount(database
            .countUndoneTests());
        HuisWerkMain.broadcastRefresh(context);
        // The requery shows the new state, and expandAll opens every group of the refreshed list
        // again.
        groupCursor.requery();
        expandAll();
        return true;
    }
    // Any other order is not handled here and falls through to false.
    return false;
  }

  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    // Get selected ID from passed tag
    Integer selId = (Integer) v.getTag();
    // The view tag must be the Integer homework id; an unknown id leaves the menu empty and
    // without a header.
    HomeworkCursor2 homework = database.getHomeworkById(selId);
    if (homework.getCount() == 0) {
      homework.close();
      return;
    }

    // Get type HomeWork/Test from table
    long HW_toets = homework.getTest();
    String vakNaam = homework.getSubjectName();
    long HW_af = homework.getDone();
    String Hoofdstuk = homework.getChapter();
    String Pagina = homework.getPage();
    // These three values are kept in fields for the edit-grade action in onContextItemSelected.
    vakId = homework.getSubjectId();
    date = homework.getDate();
    Omschrijving = homework.getDescription();
    homework.close();

    // Get date format
    Integer jaar = date / 10000;
    // The date is one integer with digits YYYYMMDD: dividing by 10000 gives the year, the middle
    // two digits give the month, and the remainder by 100 gives the day.
    Integer maand = (date % 10000) / 100;
    Integer dag = date % 100;

    // Date counts years from 1900, hence the subtraction; the month is passed on as stored.
    Date d = new Date(jaar - 1900, maand, dag);
    String HW_datum = TimeUtils.formatDate("EEE dd MMMM, ", d);

    // The chapter and page parts, each with its label and a trailing space, appear only when
    // non-empty; the description always follows.
    String HW_tekst = "";
    if (Hoofdstuk.length() > 0) {
      HW_tekst += TimeUtils.getChapterLabel(context) + Hoofdstuk + " ";
    }
    if (Pagina.length() > 0) {
      HW_tekst += TimeUtils.getPageLabel(context) + Pagina + " ";
    }
    HW_tekst += Omschrijving;

    // Create menu header
    menu.setHeaderTitle(HW_datum + vakNaam + "\n" + HW_tekst);

    // Add option to edit homework
    if (HW_toets == 0) {
      // Orders 0 for edit, 1 for grade and 2 for done must match the switch in
      // onContextItemSelected; every item carries selId as its id.
      menu.add(0, selId, 0, getString(R.string.wijzigen) + " "
          + getString(R.string.rooster_menu_huiswerk));
    } else {
      menu.add(0, selId, 0, getString(R.string.wijzigen) + " "
          + getString(R.string.toets));
    }

    // Add option to edit grade
    menu.add(0, selId, 1, getString(R.string.editcijfer));

    // Add option to mark as done
    if (HW_af == 0) {
      // Only entries not yet done get the done option; its text names homework or test according
      // to HW_toets.
      if (HW_toets == 0) {
        menu.add(0, selId, 2, getString(R.string.rooster_menu_huiswerk) + " "
            + getString(R.string.af));
      } else {
        menu.add(0, selId, 2, getString(R.string.toets) + " "
            + getString(R.string.af));
      }
    }
  }

  @Override
  public void onDestroy() {
    // Closes the database before the base teardown; it must have been assigned by then.
    database.close();

    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(getApplicationContext());
    // With the background preference on, the stored colour is used, or black if none is stored;
    // otherwise the layout is transparent.
    boolean useBackground = settings.getBoolean("HW_PREF_USE_BACKGROUND",
        false);
    int background = settings.getInt("HW_PREF_BACKGROUND", Color.BLACK);
    if (useBackground) {
      mainLayout.setBackgroundColor(background);
    } else {
      mainLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    // On each return the list is requeried and re-expanded, then both tab counts are refreshed
    // through the parent HuisWerkMain.
    groupCursor.requery();
    this.expandAll();
    ((HuisWerkMain) getParent()).updateHomeworkTabCount(database
        .countUndoneHomework());
    ((HuisWerkMain) getParent()).updateTestTabCount(database.countUndoneTests());

    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
