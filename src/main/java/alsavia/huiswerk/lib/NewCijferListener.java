package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Add button of {@link CijferVakList}: opens EditCijfer for a new grade of the subject.
 */
final class NewCijferListener implements View.OnClickListener {

	private CijferVakList cijferVakList;

	NewCijferListener(CijferVakList cijferVakList) {
		this.cijferVakList = cijferVakList;
	}

	public final void onClick(View v) {
		cijferVakList.openEditCijfer();
	}
}
