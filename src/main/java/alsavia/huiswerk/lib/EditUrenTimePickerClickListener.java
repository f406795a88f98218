/*
 * Opens a time dialog for a lesson-hour button, preset from that hour's stored start or end time.
 * It records the clicked button statically so the time-set listener knows what to update.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

final class EditUrenTimePickerClickListener implements View.OnClickListener {

	private EditUren parent;

	EditUrenTimePickerClickListener(EditUren parent){
		this.parent = parent;
	}
	
	public final void onClick(View v) {
		int hour;
		int minute;
		EditUren.clickedTimeButton = (Button) v;
		int id = EditUren.clickedTimeButton.getId();
		// Button ids encode the slot: below 100 means the start time, 100 or more the end time,
		// and id % 100 is the lesson hour, so id 103 edits the end of hour 3.
		int lessonHour = id % 100;
		if (id < 100) {
			hour = parent.database.getLesuur(lessonHour).getStartTime()/ 100;
			minute = parent.database.getLesuur(lessonHour).getStartTime()% 100;
		} else {
			hour = parent.database.getLesuur(lessonHour).getEndTime()/ 100;
			minute = parent.database.getLesuur(lessonHour).getEndTime()% 100;
		}
		
		new TimePickerDialog(parent, parent.timeSetListener, hour, minute, DateFormat
				.is24HourFormat(parent.getApplicationContext())).show();
	}

}
