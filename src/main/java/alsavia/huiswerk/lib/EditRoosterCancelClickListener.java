/*
 * Closes the timetable edit screen on click without saving anything.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditRoosterCancelClickListener implements View.OnClickListener {

	private EditRooster parent;

	EditRoosterCancelClickListener(EditRooster parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		parent.finish();
	}

}
