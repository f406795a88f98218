package alsavia.huiswerk.lib;

import android.content.DialogInterface;

final class EditUrenConfirmDialogListener implements DialogInterface.OnClickListener {

	private EditUren parent;

	EditUrenConfirmDialogListener(EditUren parent){
		this.parent = parent;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// BUTTON1 confirms: apply the hours first, then refresh week and list so they show them.
		case DialogInterface.BUTTON1:
			EditUren.applyToTimetable(parent);
			// update week
			HuisWerkMain.updateWeek(EditUren.activityContext);
			// update list
			HuisWerkMain.broadcastRefresh(EditUren.activityContext);
			break;
		case DialogInterface.BUTTON2:
			// do nothing!
			break;
		}
	}

}
