/*
 * Handles subject selection in the homework editor. A special entry opens the subject editor,
 * while a different subject resets the due date to its next lesson, or keeps the old date if none
 * is found.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public final class EditHuiswerkSubjectSelectListener implements
		AdapterView.OnItemSelectedListener {

	private EditHuiswerk parent;

	public EditHuiswerkSubjectSelectListener(EditHuiswerk parent) {
		this.parent = parent;
	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		NamedItem item = (NamedItem) EditHuiswerk.subjectSpinner.getSelectedItem();
		// id -2 marks the entry that opens EditVak instead of choosing a subject.
		if (item.id == -2) {
			parent.startActivity(new Intent(parent, EditVak.class));
		} else {
			if (item.id != EditHuiswerk.subjectId) {
				EditHuiswerk.subjectId = item.id;
				// The old date is cloned first so it can be restored when findNextLessonDate
				// returns false; reselecting the current subject skips all of this.
				Calendar tOldD = (Calendar) EditHuiswerk.dueDate.clone();
				EditHuiswerk.dueDate = Calendar.getInstance();
				EditHuiswerk.dueDateValue = 0;
				if (parent.findNextLessonDate()) {
					parent.updateDateDisplay();
				} else {
					EditHuiswerk.dueDate = (Calendar) tOldD.clone();
				}
			}
		}
	}

	public final void onNothingSelected(AdapterView arg0) {
	}

}
