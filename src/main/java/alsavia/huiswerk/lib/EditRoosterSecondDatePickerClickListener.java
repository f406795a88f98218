/*
 * Opens a date dialog preset from the static end date, which is kept as year*10000 + month*100 +
 * day.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.view.View;

final class EditRoosterSecondDatePickerClickListener implements
		View.OnClickListener {

	private EditRooster parent;

	EditRoosterSecondDatePickerClickListener(EditRooster parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		// show dialog
		Integer year;
		Integer month;
		Integer day;
		// Division and remainder unpack the parts, and the month goes to the dialog as stored,
		// matching the end date-set listener.
		year = EditRooster.endDate / 10000;
		month = (EditRooster.endDate % 10000) / 100;
		day = EditRooster.endDate % 100;
		new DatePickerDialog(parent, parent.endDateSetListener, year, month, day).show();
	}

}
