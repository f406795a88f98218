/*
 * On save, this gathers the timetable form's static fields and either updates the existing
 * timetable or creates a new one, then closes the screen.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditRoosterSaveClickListener implements View.OnClickListener {

	private EditRooster parent;

	EditRoosterSaveClickListener(EditRooster parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		// The holiday checkbox is stored as the int 1 or 0.
		int hCheck = (EditRooster.holidayCheck.isChecked()) ? 1 : 0;
		// A positive id updates the existing rooster. Anything else creates a new one, always inactive
		// (active 0).
		if (EditRooster.roosterId > 0)
			parent.database.updateRooster(EditRooster.roosterId, EditRooster.nameEdit.getText()
					.toString(), EditRooster.startDate, EditRooster.endDate, EditRooster.timetableType,
					EditRooster.orderEdit.getText().toString(), hCheck, EditRooster.rotationCount,
					EditRooster.active);
		else
			parent.database.createRooster(EditRooster.nameEdit.getText().toString(),
					EditRooster.startDate, EditRooster.endDate, EditRooster.timetableType,
					EditRooster.orderEdit.getText().toString(),
					hCheck, EditRooster.rotationCount, 0);
		// finish runs after either database call returns, so the screen closes in both cases.
		parent.finish();
	}

}
