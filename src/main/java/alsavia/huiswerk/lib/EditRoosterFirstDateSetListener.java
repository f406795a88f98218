/*
 * Stores the picked start date packed as year*10000 + month*100 + day, using the dialog's month as
 * given, and shows it formatted on the start date button.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EditRoosterFirstDateSetListener implements DatePickerDialog.OnDateSetListener {

	EditRoosterFirstDateSetListener(EditRooster parent){

	}
	
	public final void onDateSet(DatePicker view, int year, int month,
			int day) {
		EditRooster.startDate = year * 10000 + month * 100 + day;
		EditRooster.startDateButton.setText(TimeUtils.formatYyyymmdd(EditRooster.startDate));
	}

}
