package alsavia.huiswerk.lib;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.util.Locale;

/**
 * Activity that shows a list of all timetables and lets the user modify and/or delete them.
 */
public class Roosters extends ListActivity
{
	private static RelativeLayout mainLayout; // Main layout of the activity
	private static ImageButton newButton; // Button on the activity
	private HuiswerkDatabase dbHelper; // Database for timetables
	public static Context activityContext; // Context for this activity
	private boolean copyPending = false; // Indicator to mark we are in copy mode
	/**
	 * -1 means nothing is copied. copyPending and copiedId are reset together when the copied
	 * timetable is deleted.
	 */
	private int copiedId = -1; // ID of the timetable that was copied. Invalid by default
	static RoosterCursor timetableCursor; // Cursor with all timetables

	// Created on construction, the instance itself is not kept
	{
		// An instance initializer. The listener gets this activity, but the reference is dropped,
		// so any effect comes from its constructor alone.
		new RoostersListener(this);
	}

	// Listeners for the buttons
	private final View.OnClickListener newClickListener = new OpenEditRoosterListener(this);
	/**
	 * Package-visible and not attached to any view in this class.
	 */
	final View.OnClickListener weekEditorClickListener = new EditRoosterWeekClickListener(this);

	/**
	 * Method to paste all lesons that were copied before into a certain timetable.
	 * 
	 * @param iId the ID of the timetable to paste to.
	 */
	private void pasteTimetable(int iId)
	{
		// Pasting onto the source would delete the very lessons being read, so that case is
		// skipped.
		if (copiedId != iId)
		{
			// Remove the old lessons
			dbHelper.deleteRoosterlesForTimetable(iId);

			// Get a cursor with all lessons from the source timetable
			LessonCursor cursor = dbHelper.getLessonsForTimetableDate(copiedId);
			// Reading before moveToNext relies on the cursor starting on its first row. The
			// target's old lessons are already gone at this point.
			while (cursor.isAfterLast() == false)
			{
				// Add the lesson to the current timetable
				dbHelper.insertRoosterles(iId, cursor.getDayOfWeek(),
					cursor.getPeriod(), cursor.getStartTime(),
					cursor.getEndTime(), cursor.getSubjectId(), cursor.getRoom(),
					0L, cursor.getTeacher(), cursor.getEmail(),
					cursor.getPhone());

				// Goto the next lesson
				cursor.moveToNext();
			}
			cursor.close();

			// Notify the rest of the app
			HuisWerkMain.broadcastRefresh(activityContext);
			// Both broadcasts are sent so other parts of the app reload lessons and preferences.
			HuisWerkMain.broadcastPrefsRefresh(activityContext);
		}
	}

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
	 * Method called when the configuration of the activity changes
	 * 
	 * @param oNewConfig new config value
	 */
	@Override
	public void onConfigurationChanged(Configuration oNewConfig)
	{
		super.onConfigurationChanged(oNewConfig);
		applyLanguage(activityContext);
	}

	/**
	 * Method called when an item in the context menu is clicked
	 * 
	 * @param item menu item that was selected
	 * @return value indicating menu item was handled
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item ID carries the timetable ID, so the action is told apart by its order, 0 to 4,
		// as set in onCreateContextMenu.
		switch (item.getOrder())
		{
		case 0:
			// Make this timetable the active one
			int iTimetableId = item.getItemId();

			// Only acts on a real change, so re-activating the active timetable sends no
			// broadcasts.
			if (TimeUtils.getTimetableId(activityContext) != iTimetableId)
			{
				// Store the new value in the preferences
				TimeUtils.setActiveTimetable(activityContext, iTimetableId);

				// Refresh the cursor
				timetableCursor.requery();

				HuisWerkMain.broadcastRefresh(activityContext);

				HuisWerkMain.broadcastPrefsRefresh(activityContext);
			}
			return true;

		case 1:
			// Edit the timetable
			Intent edit = new Intent(activityContext, EditRooster.class);
			Bundle extras = new Bundle();
			extras.putInt("_id", item.getItemId());
			edit.putExtras(extras);
			startActivity(edit);
			return true;

		case 2:
			// Delete the timetable
			int iId = item.getItemId();
			// The timetable's lessons are removed first, then its name.
			dbHelper.deleteRoosterlesForTimetable(iId);
			dbHelper.deleteRoosternaam(iId);

			// Update active timetable
			if (iId == TimeUtils.getTimetableId(activityContext))
			{
				// Get a new cursor we can use to find the first timetable
				RoosterCursor cursor = dbHelper.getRoosternamen();
				// Falls back to the first remaining timetable, or -1 when none are left. getId is
				// read without moving, so it relies on the cursor starting on its first row.
				int iNewId = -1;
				if (cursor.getCount() > 0)
				{
					iNewId = cursor.getId();
				}
				cursor.close();
				TimeUtils.setActiveTimetable(activityContext, iNewId);
			}

			// Refresh cursor
			timetableCursor.requery();

			// Notify the rest of the app
			HuisWerkMain.broadcastRefresh(activityContext);
			HuisWerkMain.broadcastPrefsRefresh(activityContext);

			// Clears the copy state so paste is no longer offered from a deleted source.
			if (iId == copiedId)
			{
				copyPending = false;
				copiedId = -1;
			}
			return true;

		case 3:
			// Copy the timetable
			copyPending = true;
			// Copying only records the ID. Lessons are read at paste time, so edits made in
			// between are included.
			copiedId = item.getItemId();
			return true;

		case 4:
			// Paste all lessons from the timetable
			pasteTimetable(item.getItemId());
			return true;
		}

		return false;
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
		setContentView(R.layout.roosters);

		// Set the context
		activityContext = this;

		// Set the app language in the config
		applyLanguage(activityContext);

		// Get the views
		mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
		newButton = (ImageButton) findViewById(R.id.lblNieuw);

		// Set up listeners
		newButton.setOnClickListener(newClickListener);

		// Get the database
		dbHelper = new HuiswerkDatabase(this);

		// If only one timetable is available, activate it
		RoosterCursor cursor = dbHelper.getRoosternamen();
		int iActiveId = -1;
		// With exactly one timetable, it is made active every time this screen opens.
		if (cursor.getCount() == 1)
		{
			iActiveId = cursor.getId();
		}
		cursor.close();
		if (iActiveId != -1)
		{
			TimeUtils.setActiveTimetable(activityContext, iActiveId);
		}

		// Open the cursor with timetables
		timetableCursor = dbHelper.getRoosternamen();
		startManagingCursor(timetableCursor);

		// Create an array for the mapping
		String[] from = new String[] { "naam" };
		int[] to = new int[] { android.R.id.text1 };

		// Set up the list adapter
		TimetableListAdapter adapter;
		adapter =
			new TimetableListAdapter(this, this, android.R.layout.simple_list_item_1, timetableCursor, from, to);
		setListAdapter(adapter);

		// Show toast
		Toast toast =
			Toast.makeText(this, getString(R.string.toast_edittimetable), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Method called when a new context menu (long click popup menu) is created
	 * 
	 * @param menu menu that should be filled
	 * @param v view for which the menu was opened
	 * @param menuInfo information on the object the menu was opened on
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Fill a popup menu with edit and delete option
		super.onCreateContextMenu(menu, v, menuInfo);

		// Get the ID from the context menu
		int iId = (Integer) (v.getTag());

		// Get the name, we want to use it as title for the menu
		RoosterCursor cursor = dbHelper.getRoosternaam(iId);
		// The header title is set only when the timetable still exists.
		if (cursor.getCount() > 0)
		{
			menu.setHeaderTitle(cursor.getName());
		}
		cursor.close();

		// Add the options to the context menu
		menu.add(0, iId, 0, getString(R.string.timetable_activate));
		// Every item uses the timetable ID as its item ID. The order value selects the action in
		// onContextItemSelected.
		menu.add(0, iId, 1, getString(R.string.wijzigen));
		menu.add(0, iId, 2, getString(R.string.verwijderen));
		menu.add(0, iId, 3, getString(R.string.kopieren));

		// Show the paste only if there is a timetable copied
		if (copyPending && copiedId != iId)
		{
			// Paste is not offered on the source itself, matching the check in pasteTimetable.
			menu.add(0, iId, 4, getString(R.string.plakken));
		}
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
		menu.add(0, 0, 0, R.string.timetable_add);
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
		super.onDestroy();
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
			// No _id extra is passed here, unlike the edit action in onContextItemSelected.
			Intent i = new Intent(this, EditRooster.class);
			startActivity(i);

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
