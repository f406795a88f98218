package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Class that opens the datepicker dialog when the user clicks on a button
 */
final class DueDatePickerOpener implements View.OnClickListener
{
	private EditHuiswerk m_oAct; // Parent activity that started this listener

	/**
	 * Constructor for the class
	 * 
	 * @param oAct activity that created this listener
	 */
	DueDatePickerOpener(EditHuiswerk oAct)
	{
		// Store the parent activity
		this.m_oAct = oAct;
	}

	/**
	 * Method called when the button is clicked
	 * 
	 * @param view view that was clicked
	 */
	public final void onClick(View view)
	{
		// Opens on the stored notification date. Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects.
		int year = EditHuiswerk.notificationDate.get(Calendar.YEAR);
		int month = EditHuiswerk.notificationDate.get(Calendar.MONTH);
		int day = EditHuiswerk.notificationDate.get(Calendar.DAY_OF_MONTH);
		// The chosen date goes to notificationDateSetListener.
		new DatePickerDialog(this.m_oAct, m_oAct.notificationDateSetListener, year, month, day).show();
	}

}
