package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stores the date picked in {@link EditCijfer} in its calendar and shows it on the date button.
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {

	DateSetListener(EditCijfer activity) {
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		EditCijfer.calendar.set(Calendar.YEAR, year);
		EditCijfer.calendar.set(Calendar.MONTH, monthOfYear);
		EditCijfer.calendar.set(Calendar.DATE, dayOfMonth);
		// Same text as EditCijfer shows on opening; Date takes the year minus 1900.
		EditCijfer.dateButton.setText(TimeUtils.formatDate(" dd MMMM yyyy",
				new Date(year - 1900, monthOfYear, dayOfMonth)));
	}
}
