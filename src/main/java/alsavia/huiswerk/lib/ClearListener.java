package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Delete button of {@link CijferVakList}: asks whether to delete the subject's grades.
 */
final class ClearListener implements View.OnClickListener {

	private CijferVakList cijferVakList;

	ClearListener(CijferVakList cijferVakList) {
		this.cijferVakList = cijferVakList;
	}

	public final void onClick(View v) {
		cijferVakList.confirmClearAll();
	}
}
