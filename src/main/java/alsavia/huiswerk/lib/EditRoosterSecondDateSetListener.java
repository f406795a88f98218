/*
 * Stores the picked end date packed as year*10000 + month*100 + day, with the dialog's month as
 * given, and shows it formatted on the end date button.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EditRoosterSecondDateSetListener implements DatePickerDialog.OnDateSetListener {

	EditRoosterSecondDateSetListener(EditRooster parent){

	}
	
	public final void onDateSet(DatePicker view, int year, int month,
			int day) {
		EditRooster.endDate = year * 10000 + month * 100 + day;
		EditRooster.endDateButton.setText(TimeUtils.formatYyyymmdd(EditRooster.endDate));
	}

}
