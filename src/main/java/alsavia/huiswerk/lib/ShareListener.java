package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Share button of {@link CijferVakList}: hands the subject's grades on as text.
 */
final class ShareListener implements View.OnClickListener {

	private CijferVakList cijferVakList;

	ShareListener(CijferVakList cijferVakList) {
		this.cijferVakList = cijferVakList;
	}

	public final void onClick(View v) {
		cijferVakList.shareCijfers();
	}
}
