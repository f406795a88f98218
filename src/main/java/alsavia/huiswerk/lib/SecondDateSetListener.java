package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Class that handles set date events from the date picker
 */
final class SecondDateSetListener implements DatePickerDialog.OnDateSetListener
{

	/**
	 * Constructor for the class
	 * 
	 * @param oAct activity that created this listener
	 */
	SecondDateSetListener(EditHuiswerk oAct)
	{
	}

	/**
	 * Method that is called when the user has set a date for the homework item
	 * 
	 * @param view the view containing the date widget
	 * @param year year that was set
	 * @param month month that was set
	 * @param day day that was set
	 */
	public final void onDateSet(DatePicker view, int year, int month, int day)
	{
		// Update the dates
		EditHuiswerk.dueDate.set(Calendar.YEAR, year);
		// The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
		EditHuiswerk.dueDate.set(Calendar.MONTH, month);
		EditHuiswerk.dueDate.set(Calendar.DAY_OF_MONTH, day);
		EditHuiswerk.dueDateValue = year * 10000 + month * 100 + day;

		// Convert the date...
		String sFormat = "EEE dd MMMM";
		// This Date constructor takes years since 1900 and a zero-based month, hence year - 1900.
		Date oDate = new Date(year - 1900, month, day);
		String sNewDate = TimeUtils.formatDate(sFormat, oDate);

		// .. and set it in the label
		EditHuiswerk.dateButton.setText(sNewDate);
	}

}
