/*
 * On any selection in the spinner it is attached to, this has the schedule-change editor refill
 * its form through fillFormForDate; clearing the selection does nothing.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

public final class EditRoosterWijzigingenItemListener implements
		AdapterView.OnItemSelectedListener {
	private EditRoosterWijzigingen parent;

	public EditRoosterWijzigingenItemListener(EditRoosterWijzigingen p) {
		parent = p;
	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		parent.fillFormForDate();
	}

	public final void onNothingSelected(AdapterView arg0) {
	}

}
