/*
 * Stores the picked date in EditRoosterWijzigingen's static calendar and shows it, formatted, on
 * the editor's static date button. The constructor argument is not kept.
 */
package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

final class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
	DateSetListener2(EditRoosterWijzigingen ew) {
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		EditRoosterWijzigingen.calendar.set(Calendar.YEAR, year);
		EditRoosterWijzigingen.calendar.set(Calendar.MONTH, monthOfYear);
		EditRoosterWijzigingen.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// This Date constructor counts years from 1900 and months from 0, hence year - 1900.
		String dateString = TimeUtils.formatDate("EEE dd MMMM yyyy", new Date(year - 1900, monthOfYear,
				dayOfMonth));

		EditRoosterWijzigingen.dateButton.setText(dateString);
	}
}
