/*
 * Closes the lesson editor on click; nothing from the form is written to the database.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditRoosterUurCancelClickListener implements View.OnClickListener {

	private EditRoosterUur parent;

	EditRoosterUurCancelClickListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		parent.finish();		
	}

}
