/*
 * Stores the picked end time as hour*100 + minute, so 9:05 becomes 905, and shows it formatted on
 * the end time button.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EditRoosterUurEndTimeSetListener implements
		TimePickerDialog.OnTimeSetListener {

	EditRoosterUurEndTimeSetListener(EditRoosterUur parent){

	}
	
	public final void onTimeSet(TimePicker view, int hour,
			int minute) {
		EditRoosterUur.endTime = hour * 100 + minute;
		EditRoosterUur.endTimeButton.setText(TimeUtils.formatTimeOfDay(hour, minute));
	}

}
