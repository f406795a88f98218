/*
 * When the subject spinner of the schedule-change screen changes, this looks up that subject's
 * stored info and shows its teacher, email and phone as hints in the three edit fields. If nothing
 * is found, it blanks all three hints.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

public final class ClassSelectHintListener implements AdapterView.OnItemSelectedListener {
	private EditRoosterWijzigingen parent;

	public ClassSelectHintListener(EditRoosterWijzigingen p) {
		parent = p;
	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// This reads the spinner's current selection rather than the position argument, and
		// item.id keys the database lookup.
		NamedItem item = (NamedItem) parent.subjectSpinner.getSelectedItem();
		SubjectCursor2 subject = parent.database.getVakinfo(item.id);
		if (subject.getCount() > 0) {
			parent.teacherEdit.setHint(subject.getTeacher());
			parent.emailEdit.setHint(subject.getEmail());
			parent.phoneEdit.setHint(subject.getPhone());
		} else {
			parent.teacherEdit.setHint("");
			parent.emailEdit.setHint("");
			parent.phoneEdit.setHint("");
		}
		// The cursor is closed on both branches, after its values have been read.
		subject.close();
	}

	public final void onNothingSelected(AdapterView arg0) {
	}

}
