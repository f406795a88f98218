/*
 * Opens a time picker preset to the editor's stored end time, following the device's 12/24-hour
 * setting. The picked time goes to endTimeSetListener.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

final class EndTimeClickListener implements View.OnClickListener {
	private EditRoosterWijzigingen e;

	EndTimeClickListener(EditRoosterWijzigingen wijzigingen) {
		e = wijzigingen;
	}

	@Override
	public final void onClick(View v) {
		// endTime is packed as hour * 100 + minute, so 1345 splits into 13 and 45.
		int hour = EditRoosterWijzigingen.endTime / 100;
		int minute = EditRoosterWijzigingen.endTime % 100;

		TimePickerDialog tpd = new TimePickerDialog(e, e.endTimeSetListener, hour, minute,
				DateFormat.is24HourFormat(e.getApplicationContext()));

		tpd.show();
	}
}
