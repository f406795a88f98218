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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Activity to show a list of all timetable changes
 */
public class RoosterWijzigingen extends ListActivity
{
	/**
	 * These are static, so they hold the views, database and cursor of the most recently created
	 * instance.
	 */
	private static RelativeLayout mainLayout; // Main layout of the activity
	private static ImageButton newButton; // Button to create a new item
	private static ImageButton clearButton; // Button to clean up the changes
	static HuiswerkDatabase dbHelper; // Database for subjects
	static Context activityContext; // Context for this activity
	static LessonCursor changesCursor; // Cursor with all changes

	// Listeners for the buttons
	private final View.OnClickListener clearClickListener = new RoosterWijzigingenSecondActionListener(this);
	/**
	 * Built during construction, before onCreate. The views they use exist only after onCreate has
	 * run.
	 */
	private final View.OnClickListener newClickListener = new RoosterWijzigingenFirstActionListener(this);

	/**
	 * Method to apply the language settings from the preferences
	 * 
	 * @param oContext Context to set the locale to
	 */
	private void applyLanguage(Context oContext)
	{
		// Get the language value from the preferences
		String sLang =
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HW_PREF_LANGUAGE", "");

		// Set up the configuration for the activity
		Configuration oConfig = oContext.getResources().getConfiguration();
		if (sLang.length() > 0)
		{
			// NOT the default
			Locale oLoc = new Locale(sLang);
			Locale.setDefault(oLoc);
			oConfig.locale = oLoc;
			oContext.getResources().updateConfiguration(oConfig, oContext.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Method to open the screen to add a new entry
	 */
	public final void openNewEntry()
	{
		// Start up new screen
		Intent i = new Intent(this, EditRoosterWijzigingen.class);
		Bundle extras = new Bundle();
		// An _id of 0 is what this screen sends for a new entry. List clicks send the row ID
		// instead.
		extras.putInt("_id", 0);
		i.putExtras(extras);
		startActivity(i);
	}

	/**
	 * Method to ask the user whether the timetable changes should be cleaned up
	 */
	public final void showClearDialog()
	{
		// Show the dialog
		RoosterWijzigingenDeleteListener deleteListener =
			new RoosterWijzigingenDeleteListener(this);
		// The same listener handles both the yes and the no button.
		new AlertDialog.Builder(this).setMessage(getString(R.string.opruimenroosterwijzigingen))
			.setPositiveButton(getString(R.string.ja), deleteListener)
			.setNegativeButton(getString(R.string.nee), deleteListener).show();
	}

	/**
	 * Method called when the configuration of the activity changes
	 * 
	 * @param oNewConfig new config value
	 */
	@Override
	public void onConfigurationChanged(Configuration oNewConfig)
	{
		super.onConfigurationChanged(oNewConfig);
		// Uses the static context of the most recently created instance.
		applyLanguage(activityContext);
	}

	/**
	 * Method called when the activity is first created
	 * 
	 * @param savedInstanceState map containing old values (if any)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		TimeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roosterwijzigingen);

		// Set the context
		activityContext = this;

		// Set the app language in the config
		applyLanguage(activityContext);

		// Set the title
		setTitle(getString(R.string.roosterwijzigingen));

		// Get the views
		mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
		newButton = (ImageButton) findViewById(R.id.lblNieuw);
		clearButton = (ImageButton) findViewById(R.id.lblOpruimen);

		// Get the database
		dbHelper = new HuiswerkDatabase(this);

		// Open the cursor
		changesCursor = dbHelper.getRoosterlesForActiveTimetable();
		// A managed cursor is deactivated, requeried and closed along with the activity's
		// lifecycle.
		startManagingCursor(changesCursor);

		// Create an array for the mapping
		String[] from = new String[] { "lokaal" };
		// Only the "lokaal" column is mapped, into text1.
		int[] to = new int[] { android.R.id.text1 };

		// Set up the list adapter
		RoosterWijzigingenAdapter adapter;
		adapter =
			new RoosterWijzigingenAdapter(this, this, android.R.layout.simple_list_item_1, changesCursor, from, to);
		setListAdapter(adapter);
		this.getListView().setDividerHeight(2);

		// Set up listeners
		newButton.setOnClickListener(newClickListener);
		clearButton.setOnClickListener(clearClickListener);
	}

	/**
	 * Method called when the options menu is created
	 * 
	 * @param menu the menu
	 * @return created menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		// Item ID 0 matches case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, getString(R.string.roosterwijzigingen_menu_nieuw));
		return result;
	}

	/**
	 * Method called when the activity is destroyed
	 */
	@Override
	public void onDestroy()
	{
		// Close the database
		dbHelper.close();
		// The database is closed here. The managed cursor is closed by the activity itself.
		super.onDestroy();
	}

	/**
	 * Method called when an item is selected in the listview
	 * 
	 * @param l listvieuw
	 * @param v view
	 * @param position position that was selected
	 * @param id ID of the item that was selected
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The cursor must sit on the clicked row before its ID is read. The long ID is narrowed to
		// int for the extra.
		changesCursor.moveToPosition(position);

		// Start up new screen
		Intent i = new Intent(this, EditRoosterWijzigingen.class);
		Bundle extras = new Bundle();
		extras.putInt("_id", (int) changesCursor.getId());
		i.putExtras(extras);
		startActivity(i);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Method called when an item is selected in the menu
	 * 
	 * @param item menu item
	 * @return value to indicate menu item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 0:
			openNewEntry();
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * Method called when the activity is paused
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Method called when the activity is resumed
	 */
	@Override
	public void onResume()
	{
		// Get the preferences
		SharedPreferences oSettings =
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Check for background color
		boolean bUseBG = oSettings.getBoolean("HW_PREF_USE_BACKGROUND", false);
		int iBGColor = oSettings.getInt("HW_PREF_BACKGROUND", Color.BLACK);
		if (bUseBG)
		{
			// Use the chosen color
			mainLayout.setBackgroundColor(iBGColor);
		}
		else
		{
			// Transparent, so the theme background shows through.
			mainLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		super.onResume();
	}
}
