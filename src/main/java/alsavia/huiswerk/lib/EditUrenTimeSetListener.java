/*
 * Writes the picked time onto the clicked button and stores it in that lesson hour's row, keeping
 * the row's other bound.
 */
package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EditUrenTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	private EditUren parent;

	EditUrenTimeSetListener(EditUren parent){
		this.parent = parent;
	}
	
	public final void onTimeSet(TimePicker view, int hour,
			int minute) {
		// Relies on clickedTimeButton having been set when the picker was opened.
		EditUren.clickedTimeButton.setText(TimeUtils.formatTimeOfDay(hour, minute));
		int id = EditUren.clickedTimeButton.getId();
		int lessonHour = id % 100;
		// The stored row supplies the unchanged bound; with the click listener's id decoding, id 5
		// replaces the start of hour 5 and keeps its end.
		CustomCursor lesuur = parent.database.getLesuur(lessonHour);
		int updBegin = lesuur.getStartTime();  
		int updEnd = lesuur.getEndTime();
		if (id < 100) {
			updBegin = hour * 100 + minute;  
		} else {
			updEnd = hour * 100 + minute;
		}
		// The cursor is closed before updateLesuren, which receives only plain int values.
		lesuur.close();
		parent.database.updateLesuren(lessonHour, updBegin, updEnd);
	}

}
