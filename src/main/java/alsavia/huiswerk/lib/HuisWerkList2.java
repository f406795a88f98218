/*
 * Shows an expandable list of the date groups that database.getTestDates returns for flag 1, in
 * the same way HuisWerkList1 does for flag 0. The database, cursor and showDone live in the base
 * activity; onCreate fills them, reloadList requeries and replaces the adapter, and storeShowDone
 * saves showDone under a key kept apart from HuisWerkList1's. The back and menu keys go to the
 * hosting HuisWerkMain.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.hzj.jizuoye.R;

public class HuisWerkList2 extends HuisWerkExpandableListActivity
{
	private HuisWerkList2Adapter				listAdapter;

	@Override
	public final void reloadList()
	{
		// The previous cursor stops being managed before it is replaced, so the activity tracks
		// only the new query; the adapter is rebuilt around the new cursor.
		stopManagingCursor(groupCursor);
		groupCursor = database.getTestDates(1L, showDone);
		startManagingCursor(groupCursor);

		listAdapter = new HuisWerkList2Adapter(this, groupCursor, this,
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
		// Same key that onCreate reads, kept separate from the homework list's setting; commit
		// writes synchronously.
		editor.putBoolean("HW_PREF_SHOWDONETOETS", showDone);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		TimeUtils.applyTheme(this);

		setContentView(R.layout.toetslist);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Finished tests are shown unless the user has turned them off.
		showDone = prefs.getBoolean("HW_PREF_SHOWDONETOETS", true);
		database = new HuiswerkDatabase(this);

		groupCursor = database.getTestDates(1L, showDone);
		startManagingCursor(groupCursor);
		listAdapter = new HuisWerkList2Adapter(this, groupCursor, this,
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
		isTest = true;
		// isTest is set first, so the base resume logic already sees the test list's flag.
		super.onResume();
	}
}
