/*
 * Deletes the stored schedule change for the selected lesson hour on the editor's chosen date,
 * then broadcasts both refreshes and closes the editor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

import java.util.Calendar;

final class DeleteLessonListener implements View.OnClickListener {
	private EditRoosterWijzigingen editRoosterWijzigingen;

	DeleteLessonListener(EditRoosterWijzigingen aw) {
		editRoosterWijzigingen = aw;
	}

	@Override
	public final void onClick(View v) {
		// The key is year * 10000 + zero-based month * 100 + day. It must match how
		// SaveLessonListener builds it.
		Integer date = EditRoosterWijzigingen.calendar.get(Calendar.YEAR) * 10000
				+ (EditRoosterWijzigingen.calendar.get(Calendar.MONTH) * 100)
				+ EditRoosterWijzigingen.calendar.get(Calendar.DAY_OF_MONTH);

		HourItem ph = (HourItem) EditRoosterWijzigingen.hourSpinner.getSelectedItem();

		LessonCursor lessonCursor = editRoosterWijzigingen.database.getLessonsForPeriodAndDate(ph.hour, date);

		// Only the cursor's current row is deleted, and nothing happens when no change exists.
		if (lessonCursor.getCount() > 0) {
			editRoosterWijzigingen.database.deleteRoosterWijziging(lessonCursor.getId());
		}
		lessonCursor.close();
		HuisWerkMain.broadcastRefresh(EditRoosterWijzigingen.context);
		HuisWerkMain.broadcastPrefsRefresh(EditRoosterWijzigingen.context);
		editRoosterWijzigingen.finish();
	}
}
