package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Class that handles set time events from the time picker
 */
final class HomeworkTimeSetListener implements TimePickerDialog.OnTimeSetListener
{

	/**
	 * Constructor for the class
	 * 
	 * @param oAct activity that created this listener
	 */
	HomeworkTimeSetListener(EditHuiswerk oAct)
	{
	}

	/**
	 * Method that is called when the user has set a time
	 * 
	 * @param view the view containing the time widget
	 * @param iHour hour that was set
	 * @param iMinute minute that was set
	 */
	public final void onTimeSet(TimePicker view, int iHour, int iMinute)
	{
		// Update the time values
		EditHuiswerk.notificationTime = iHour * 100 + iMinute;

		// Update the display
		EditHuiswerk.notificationTimeButton.setText(TimeUtils.formatTimeOfDay(iHour, iMinute));
	}

}
