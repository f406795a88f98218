package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Save button of {@link EditVak}: stores name and short name in vakken, and colour, teacher, phone
 * and email in vakinfonew, then refreshes lists and widgets and closes the screen.
 */
final class SaveClickListener3 implements View.OnClickListener {

	private EditVak activity;

	SaveClickListener3(EditVak activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String name = EditVak.nameEditText.getText().toString();
		String shortName = EditVak.shortNameEditText.getText().toString();
		String teacher = EditVak.teacherEditText.getText().toString();
		String phone = EditVak.phoneEditText.getText().toString();
		String email = EditVak.emailEditText.getText().toString();
		long id = EditVak.rowId;

		if (id == 0) {
			activity.database.insertSubject(name, shortName);
			// The new row got the highest id in vakken.
			SubjectCursor3 subjects = activity.database.getSubjects(SubjectColumns.naam);
			for (; !subjects.isAfterLast(); subjects.moveToNext()) {
				if (subjects.getId() > id) {
					id = subjects.getId();
				}
			}
			subjects.close();
			activity.database.insertVakinfo(id, EditVak.color, teacher, phone, email);
		} else {
			activity.database.updateSubject(id, name, shortName);
			// A subject may have no vakinfonew row yet; then one is inserted.
			SubjectCursor2 info = activity.database.getVakinfo(id);
			boolean hasInfo = info.getCount() > 0;
			info.close();
			if (hasInfo) {
				activity.database.updateVakinfo(id, EditVak.color, teacher, phone, email);
			} else {
				activity.database.insertVakinfo(id, EditVak.color, teacher, phone, email);
			}
		}

		HuisWerkMain.broadcastRefresh(activity);
		activity.finish();
	}
}
