package alsavia.huiswerk.lib;

import android.content.DialogInterface;

final class EditUrenConfirmDialogListener implements DialogInterface.OnClickListener {

	private EditUren parent;

	EditUrenConfirmDialogListener(EditUren parent){
		this.parent = parent;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// BUTTON1 confirms: delete the hours first, then refresh week and list so they drop them.
		case DialogInterface.BUTTON1:
			EditUren.deleteHours(parent);
			// update week
			HuisWerkMain.updateWeek(EditUren.activityContext);
			// update list
			HuisWerkMain.updateList(EditUren.activityContext);
			break;
		case DialogInterface.BUTTON2:
			// do nothing!
			break;
		}
	}

}
