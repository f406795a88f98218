/*
 * Opens a date picker preset to the day held in the editor's shared static calendar. The chosen
 * date goes to the editor's dateSetListener and is not handled here.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;

import java.util.Calendar;

final class DatePickerClickListener2 implements View.OnClickListener {
	private EditRoosterWijzigingen editRoosterWijzigingen;

	DatePickerClickListener2(EditRoosterWijzigingen ew) {
		editRoosterWijzigingen = ew;
	}

	@Override
	public final void onClick(View v) {
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
		int year = EditRoosterWijzigingen.calendar.get(Calendar.YEAR);
		int month = EditRoosterWijzigingen.calendar.get(Calendar.MONTH);
		int day = EditRoosterWijzigingen.calendar.get(Calendar.DAY_OF_MONTH);
		Dialog dDialog = new DatePickerDialog(editRoosterWijzigingen, editRoosterWijzigingen.dateSetListener,
				year, month, day);
		dDialog.show();
	}
}
