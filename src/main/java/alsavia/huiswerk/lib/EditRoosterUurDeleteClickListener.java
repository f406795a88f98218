/*
 * Deletes the lesson stored at the edited slot, if there is one, then refreshes the week and list
 * and closes the editor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditRoosterUurDeleteClickListener implements View.OnClickListener {

	private EditRoosterUur parent;

	EditRoosterUurDeleteClickListener(EditRoosterUur parent) {
		this.parent = parent;
	}

	public final void onClick(View v) {
		LessonCursor course;
		
		// Week and weekday fold into one day index: week 2, day 3 gives 3 + 7 = 10.
		int translatedDay = (EditRoosterUur.day + ((EditRoosterUur.week - 1) * 7));
		course = parent.database.getLessonForWeekdayAndPeriod(
				EditRoosterUur.roosterId, translatedDay, EditRoosterUur.hour);
		// An empty slot is not an error, so the refreshes and finish still run.
		if (course.getCount() > 0) {
			parent.database.deleteRoosterles(course.getId());
		} // else: no course to delete...
		course.close();
		// update week
		HuisWerkMain.updateWeek(EditRoosterUur.context);
		// update list
		HuisWerkMain.broadcastRefresh(EditRoosterUur.context);
		parent.finish();
	}

}
