package alsavia.huiswerk.lib;

import android.content.DialogInterface;

//A N D R O I D   C L A S S   U T I L I T Y  *****************************
final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private ColorPickerDialog pickerDlg;
	
	ConfirmClickListener(ColorPickerDialog parentDlg)
	{
		pickerDlg = parentDlg;
	}
	
	/**
	 * Any button reports the picker's current colour; with no listener set, the click does
	 * nothing.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		if (pickerDlg.listener != null)
		{
			pickerDlg.listener.onColorSelected(pickerDlg.getColor());
		}
	}
}
