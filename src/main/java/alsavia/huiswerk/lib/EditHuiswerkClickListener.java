/*
 * Handles the button that moves the due date back: it stores the spinner's subject id, then tries
 * an earlier lesson date and, failing that, steps back one day.
 */
package alsavia.huiswerk.lib;

import android.view.View;

import java.util.Calendar;

final class EditHuiswerkClickListener implements View.OnClickListener
{
private EditHuiswerk activity;

  EditHuiswerkClickListener(EditHuiswerk editHuiswerk)
  {
  activity = editHuiswerk;
  }

  public final void onClick(View v)
  {
  NamedItem s = (NamedItem)EditHuiswerk.subjectSpinner.getSelectedItem();
  EditHuiswerk.subjectId = s.id;

    if(activity.findPreviousLessonDate()) {
    EditHuiswerk.selectSubjectInSpinner();

    activity.updateDateDisplay();

    } else {
    // Een dag terug
    EditHuiswerk.dueDate.add(Calendar.DAY_OF_MONTH, -1);
    // Calendar.MONTH counts from 0, so 5 March 2024 gives 20240000 + 200 + 5 = 20240205.
    EditHuiswerk.dueDateValue = (10000 * EditHuiswerk.dueDate.get(Calendar.YEAR)) + 
                (100  * EditHuiswerk.dueDate.get(Calendar.MONTH)) +
                EditHuiswerk.dueDate.get(Calendar.DATE);

    activity.updateDateDisplay();
    }
  }
}
