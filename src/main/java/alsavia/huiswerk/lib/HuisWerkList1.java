/*
 * Shows an expandable list of the date groups that database.getTestDates returns for flag 0;
 * HuisWerkList2 does the same for flag 1. The base activity holds the database, cursor and
 * showDone state, which this class fills in onCreate. reloadList rebuilds the cursor and adapter,
 * and storeShowDone saves showDone under this list's own preference key. The back and menu keys
 * are passed on to the hosting HuisWerkMain.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.hzj.jizuoye.R;

public class HuisWerkList1 extends HuisWerkExpandableListActivity
{
	private HuisWerkList1Adapter				listAdapter;

	@Override
	public final void reloadList()
	{
		// The old cursor is released from activity management before the new query runs, so only
		// the new cursor stays managed; a fresh adapter is needed because the cursor changed.
		stopManagingCursor(groupCursor);
		groupCursor = database.getTestDates(0L, showDone);
		startManagingCursor(groupCursor);

		listAdapter = new HuisWerkList1Adapter(this, groupCursor, this,
				android.R.layout.simple_expandable_list_item_1,
				android.R.layout.simple_expandable_list_item_1, new String[] { "datum" }, new int[] { android.R.id.text1 },
				new String[] { "datum" }, new int[] { android.R.id.text1 });
		setListAdapter(listAdapter);
	}

	@Override
	public final void storeShowDone()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		// This is the key and store that onCreate reads, so the choice survives restarts; commit
		// writes synchronously.
		editor.putBoolean("HW_PREF_SHOWDONEHUISWERK", showDone);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		TimeUtils.applyTheme(this);

		setContentView(R.layout.huiswerklist);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Finished items are shown unless the user has turned them off.
		showDone = prefs.getBoolean("HW_PREF_SHOWDONEHUISWERK", true);
		database = new HuiswerkDatabase(this);

		groupCursor = database.getTestDates(0L, showDone);
		startManagingCursor(groupCursor);
		listAdapter = new HuisWerkList1Adapter(this, groupCursor, this,
				android.R.layout.simple_expandable_list_item_1,
				android.R.layout.simple_expandable_list_item_1, new String[] { "datum" }, new int[] { android.R.id.text1 },
				new String[] { "datum" }, new int[] { android.R.id.text1 });
		setListAdapter(listAdapter);

		// The base onCreate runs only after database, groupCursor and showDone are set.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// The activity must be hosted by HuisWerkMain, because getParent is cast to it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			((HuisWerkMain) this.getParent()).handleBack();
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			((HuisWerkMain) this.getParent()).toggleSideMenu();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onResume()
	{
		/* Stel in dat we van deze lijst komen */
		isTest = false;
		// isTest is set before this call, so it is already in place when the base resume logic
		// runs.
		super.onResume();
	}
}
