/*
 * Saves the lesson being edited. With no valid subject it only shows a toast; otherwise it updates
 * the lesson already at that timetable slot or inserts a new one. It then refreshes the week and
 * list and closes the editor.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.Toast;

import com.hzj.jizuoye.R;

final class EditRoosterUurSaveClickListener implements View.OnClickListener {

	private EditRoosterUur parent;

	EditRoosterUurSaveClickListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		LessonCursor course;
		NamedItem item = (NamedItem) EditRoosterUur.subjectSpinner.getSelectedItem();
		// Day and hour are re-read from the spinners, 1-based, so saving uses their current
		// positions even if no selection event fired.
		EditRoosterUur.day = EditRoosterUur.daySpinner.getSelectedItemPosition() + 1;
		EditRoosterUur.hour = EditRoosterUur.hourSpinner.getSelectedItemPosition() + 1;
		// An id of 0 or below means no real subject. The message depends on teacher mode, and the
		// editor stays open.
		if (item.id <= 0) {
            String tmpStr;
			if (HuisWerkMain.isDocentMode()) {
				tmpStr = parent.getString(R.string.geenklasgekozen);
			} else {
				tmpStr = parent.getString(R.string.geenvakgekozen);
			}
			Toast toast = Toast.makeText(parent, tmpStr, Toast.LENGTH_LONG);
			toast.show();
		} else { // save data
			// This uses the same folding as delete: week 1 leaves the day unchanged, while week 3,
			// day 5 gives 5 + 14 = 19.
			int translatedDay = (EditRoosterUur.day + ((EditRoosterUur.week - 1) * 7));
			course = parent.database.getLessonForWeekdayAndPeriod(
					EditRoosterUur.roosterId, translatedDay, EditRoosterUur.hour);
			// An existing row at this slot is updated in place; only an empty slot gets an insert.
			if (course.getCount() > 0) {
				parent.database.updateRoosterles(course.getId(), translatedDay, EditRoosterUur.hour,
						EditRoosterUur.startTime, EditRoosterUur.endTime, item.id,
						EditRoosterUur.roomEdit.getText().toString(),
						0, EditRoosterUur.teacherEdit.getText().toString(), 
						EditRoosterUur.emailEdit.getText().toString(),
						EditRoosterUur.phoneEdit.getText().toString());
			} else {
				parent.database.insertRoosterles(EditRoosterUur.roosterId, translatedDay,
						EditRoosterUur.hour, EditRoosterUur.startTime, EditRoosterUur.endTime,
						item.id, EditRoosterUur.roomEdit
						.getText().toString(), 0, EditRoosterUur.teacherEdit
						.getText().toString(), EditRoosterUur.emailEdit.getText()
						.toString(), EditRoosterUur.phoneEdit.getText().toString());
			}
			// The cursor is closed in both branches before the refresh calls.
			course.close();
			// update week
			HuisWerkMain.updateWeek(EditRoosterUur.context);
			// update list
			HuisWerkMain.broadcastRefresh(EditRoosterUur.context);
			parent.finish();
		}
	}

}
