/*
 * Stores the picked start time as hour*100 + minute, so 14:20 becomes 1420, and shows it formatted
 * on the begin time button.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EditRoosterUurStartTimeSetListener implements
		TimePickerDialog.OnTimeSetListener {

	EditRoosterUurStartTimeSetListener(EditRoosterUur parent){

	}
	
	public final void onTimeSet(TimePicker view, int hour,
			int minute) {
		EditRoosterUur.startTime = hour * 100 + minute;
		EditRoosterUur.beginTimeButton.setText(TimeUtils.formatTimeOfDay(hour, minute));
	}

}
