package alsavia.huiswerk.lib;

import android.view.View;

final class EditUrenActionClickListener implements View.OnClickListener {

	private EditUren parent;

	EditUrenActionClickListener(EditUren parent){
		this.parent = parent;
	}
	
	/**
	 * Clicking applies all edited hours through the activity's static helper.
	 */
	public final void onClick(View v) {
		EditUren.applyHours(parent);
	}

}
