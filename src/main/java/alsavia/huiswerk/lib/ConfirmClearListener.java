package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * Answer to the question of {@link CijferVakList} whether to delete the grades. Yes deletes the
 * grades of the shown subject and empties the list; no does nothing.
 */
final class ConfirmClearListener implements DialogInterface.OnClickListener {

	ConfirmClearListener(CijferVakList cijferVakList) {
	}

	@SuppressWarnings("deprecation")
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			CijferVakList.database.deleteVakinfoCijfers(CijferVakList.vakId);
			CijferVakList.cijferCursor.requery();
		}
	}
}
