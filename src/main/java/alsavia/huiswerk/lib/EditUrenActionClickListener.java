package alsavia.huiswerk.lib;

import android.view.View;

final class EditUrenActionClickListener implements View.OnClickListener {

	private EditUren parent;

	EditUrenActionClickListener(EditUren parent){
		this.parent = parent;
	}
	
	/**
	 * Clicking asks whether the hours should be applied to the timetable.
	 */
	public final void onClick(View v) {
		EditUren.showApplyDialog(parent);
	}

}
