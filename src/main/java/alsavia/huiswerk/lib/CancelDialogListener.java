package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * Cancel button of {@link ColorPickerDialog}: cancels the dialog as the back key does, so
 * {@link DismissListener} runs and the colour is not passed on.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(ColorPickerDialog picker) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
