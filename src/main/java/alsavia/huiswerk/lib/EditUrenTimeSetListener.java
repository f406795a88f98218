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
		// Relies on spareButton having been set when the picker was opened.
		EditUren.spareButton.setText(TimeUtils.formatTimeOfDay(hour, minute));
		int id = EditUren.spareButton.getId();
		int tmpI = id % 100;
		CustomCursor tmpEd = parent.database.getLesuur(tmpI);
		int updBegin = tmpEd.getStartTime();  
		int updEnd = tmpEd.getEndTime();
		// Only the side that was picked changes, packed as hhmm. For example, 9:05 gives 905.
		if (id < 100) {
			updBegin = hour * 100 + minute;  
		} else {
			updEnd = hour * 100 + minute;
		}
		tmpEd.close();
		parent.database.updateLesuren(tmpI, updBegin, updEnd);
	}

}
