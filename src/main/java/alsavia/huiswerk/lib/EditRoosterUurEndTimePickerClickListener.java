/*
 * Opens a time dialog preset from endTime, which is stored as hour*100 + minute, so 1345 splits
 * into 13 and 45. The clock style follows the device's 24-hour setting.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

final class EditRoosterUurEndTimePickerClickListener implements
		View.OnClickListener {

	private EditRoosterUur parent;

	EditRoosterUurEndTimePickerClickListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		int hour = EditRoosterUur.endTime / 100;
		int minute = EditRoosterUur.endTime % 100;

		new TimePickerDialog(parent, parent.endTimeSetListener, hour, minute, DateFormat
				.is24HourFormat(parent.getApplicationContext())).show();
	}

}
