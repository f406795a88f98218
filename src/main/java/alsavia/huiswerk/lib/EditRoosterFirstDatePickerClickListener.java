/*
 * Opens a date dialog preset from the static start date, which is kept as the single number
 * year*10000 + month*100 + day.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.view.View;

final class EditRoosterFirstDatePickerClickListener implements View.OnClickListener {

	private EditRooster parent;

	EditRoosterFirstDatePickerClickListener(EditRooster parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		// show dialog
		Integer year;
		Integer month;
		Integer day;
		// Integer division and remainder unpack the three parts; the month goes to the dialog
		// exactly as stored, matching what the date-set listener saves.
		year = EditRooster.startDate / 10000;
		month = (EditRooster.startDate % 10000) / 100;
		day = EditRooster.startDate % 100;
		new DatePickerDialog(parent, parent.startDateSetListener, year, month, day).show();
	}

}
