/*
 * Packs the picked time as hour * 100 + minute into the editor's static endTime, so 9:05 becomes
 * 905, and shows it formatted on the end-time button.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	EndTimeSetListener(EditRoosterWijzigingen wijzigingen) {
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		EditRoosterWijzigingen.endTime = hourOfDay * 100 + minute;
		EditRoosterWijzigingen.endTimeButton.setText(TimeUtils.formatHhmm(EditRoosterWijzigingen.endTime));
	}
}
