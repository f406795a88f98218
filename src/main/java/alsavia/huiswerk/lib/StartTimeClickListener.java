/*
 * Opens a time picker preset to the editor's stored start time, following the device's 12/24-hour
 * setting. The picked time goes to startTimeSetListener.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

final class StartTimeClickListener implements View.OnClickListener {
	private EditRoosterWijzigingen e;

	StartTimeClickListener(EditRoosterWijzigingen wijzigingen) {
		e = wijzigingen;
	}

	@Override
	public final void onClick(View v) {
		// startTime is packed as hour * 100 + minute, so 830 splits into 8 and 30.
		int hour = EditRoosterWijzigingen.startTime / 100;
		int minute = EditRoosterWijzigingen.startTime % 100;

		TimePickerDialog tpd = new TimePickerDialog(e, e.startTimeSetListener, hour, minute,
				DateFormat.is24HourFormat(e.getApplicationContext()));

		tpd.show();
	}
}
