/*
 * Opens a time dialog preset from startTime, which is stored as hour*100 + minute, so 830 splits
 * into 8 and 30. The clock style follows the device's 24-hour setting.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

final class EditRoosterUurStartTimePickerClickListener implements
		View.OnClickListener {

	private EditRoosterUur parent;

	EditRoosterUurStartTimePickerClickListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		int hour = EditRoosterUur.startTime / 100;
		int minute = EditRoosterUur.startTime % 100;

		new TimePickerDialog(parent, parent.beginTimeSetListener, hour, minute, DateFormat
				.is24HourFormat(parent.getApplicationContext())).show();
	}

}
