package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * Cancel listener of {@link ColorPickerDialog}. Only {@link ConfirmClickListener} passes a colour
 * on, so a cancelled dialog just closes and the colour the caller holds stays as it was.
 */
final class DismissListener implements DialogInterface.OnCancelListener {

	DismissListener(ColorPickerDialog picker) {
	}

	public final void onCancel(DialogInterface dialog) {
		// Nothing to undo: the picked colour lives only in this dialog.
	}
}
