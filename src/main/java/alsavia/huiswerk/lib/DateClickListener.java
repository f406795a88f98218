package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Date button of {@link EditCijfer}: opens a date picker on the grade's date; the chosen date goes
 * to the activity's dateSetListener.
 */
final class DateClickListener implements View.OnClickListener {

	private EditCijfer activity;

	DateClickListener(EditCijfer activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		new DatePickerDialog(activity, activity.dateSetListener,
				EditCijfer.calendar.get(Calendar.YEAR),
				EditCijfer.calendar.get(Calendar.MONTH),
				EditCijfer.calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
