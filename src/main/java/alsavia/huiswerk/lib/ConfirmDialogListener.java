package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * Answer to the question of {@link CijferList} whether to delete all grades. Yes deletes them and
 * rebuilds the screen, so the list and the average show the empty state; no does nothing.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	private CijferList cijferList;

	ConfirmDialogListener(CijferList cijferList) {
		this.cijferList = cijferList;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			CijferList.db.deleteAllCijfers();
			cijferList.recreate();
		}
	}
}
