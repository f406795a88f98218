package alsavia.huiswerk.lib;

import android.view.View;

import java.util.Calendar;

/**
 * Click listener for the button that sets up the next course homework can be added to
 */
final class NextButtonClickListener implements View.OnClickListener
{
	private EditHuiswerk m_oAct; // Reference to the activity that created this object

	/**
	 * Constructor for the class
	 * 
	 * @param oActivity activity that created this object
	 */
	NextButtonClickListener(EditHuiswerk oActivity)
	{
		// Store the activity
		this.m_oAct = oActivity;
	}

	/**
	 * Method called when the user clicks the button
	 * 
	 * @param view button that was clicked
	 */
	public final void onClick(View view)
	{
		// Get the selected subject
		EditHuiswerk.subjectId = ((NamedItem) EditHuiswerk.subjectSpinner.getSelectedItem()).id;

		// Now see if there is an extra occurrence for the current spinner selection
		if (m_oAct.findNextLessonDate() == true)
		{
			// Update the spinner
			m_oAct.selectSubjectInSpinner();
			m_oAct.updateDateDisplay();
		}
		else
		{
			// No next lesson found, move on to the next day
			EditHuiswerk.dueDate.add(Calendar.DAY_OF_MONTH, 1);
			// add() above rolls over month and year ends. The value is packed as year*10000 +
			// month*100 + day with Calendar's zero-based month. For example, month 2 and day 5
			// give low digits 0205.
			EditHuiswerk.dueDateValue =
				EditHuiswerk.dueDate.get(Calendar.YEAR) * 10000 + EditHuiswerk.dueDate.get(Calendar.MONTH) * 100
					+ EditHuiswerk.dueDate.get(Calendar.DAY_OF_MONTH);
			m_oAct.updateDateDisplay();
		}
	}
}
