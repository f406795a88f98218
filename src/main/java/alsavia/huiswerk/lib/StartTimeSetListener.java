/*
 * Packs the picked time as hour * 100 + minute into the editor's static startTime, so 8:30 becomes
 * 830, and shows it formatted on the start-time button.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	StartTimeSetListener(EditRoosterWijzigingen wijzigingen) {
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		EditRoosterWijzigingen.startTime = hourOfDay * 100 + minute;
		EditRoosterWijzigingen.startTimeButton.setText(TimeUtils.formatHhmm(EditRoosterWijzigingen.startTime));
	}
}
