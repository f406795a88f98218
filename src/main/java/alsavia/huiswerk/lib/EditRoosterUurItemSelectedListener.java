/*
 * On selection, this sets the static day from the day spinner's position and has the editor reload
 * the lesson times for that day.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

public final class EditRoosterUurItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	private EditRoosterUur parent;

	public EditRoosterUurItemSelectedListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// Days are 1-based: position 0 becomes day 1.
		EditRoosterUur.day = EditRoosterUur.daySpinner.getSelectedItemPosition() + 1;
		parent.loadRoosterTimes();
	}

	public final void onNothingSelected(AdapterView arg0) {

	}

}
