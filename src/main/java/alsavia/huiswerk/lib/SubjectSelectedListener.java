/*
 * Reacts to a subject chosen in the lesson editor. The entry with id -2 opens the subject editor.
 * Any other entry fills the teacher, email and phone fields' hints from that subject's stored
 * details.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public final class SubjectSelectedListener implements AdapterView.OnItemSelectedListener {
	private EditRoosterUur roosterUur;

	public SubjectSelectedListener(EditRoosterUur uur) {
		roosterUur = uur;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		NamedItem ni = (NamedItem) EditRoosterUur.subjectSpinner.getSelectedItem();
		if (ni.id == -2) roosterUur.startActivity(new Intent(roosterUur, EditVak.class));
		else {
			SubjectCursor2 subjectCursor = roosterUur.database.getVakinfo(ni.id);
			if (subjectCursor.getCount() > 0) {
				EditRoosterUur.teacherEdit.setHint(subjectCursor.getTeacher());
				EditRoosterUur.emailEdit.setHint(subjectCursor.getEmail());
				EditRoosterUur.phoneEdit.setHint(subjectCursor.getPhone());
			} else {
				// An empty result clears the hints, so details from a previously chosen subject
				// don't linger.
				EditRoosterUur.teacherEdit.setHint("");
				EditRoosterUur.emailEdit.setHint("");
				EditRoosterUur.phoneEdit.setHint("");
			}
			subjectCursor.close();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
