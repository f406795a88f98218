/*
 * Copies the value of the item selected in the rotation spinner into the static rotationCount,
 * which the save listener writes to the database; clearing the selection leaves it unchanged.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

public final class EditRoosterTypeSelectedListener implements
		AdapterView.OnItemSelectedListener {

	public EditRoosterTypeSelectedListener(EditRooster parent) {

	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		RoosterKindItem item = (RoosterKindItem) EditRooster.rotationSpinner
				.getSelectedItem();
		EditRooster.rotationCount = item.value;
	}

	public final void onNothingSelected(AdapterView arg0) {
	}

}
