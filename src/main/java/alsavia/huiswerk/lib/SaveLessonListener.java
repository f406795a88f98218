/*
 * Saves a one-off schedule change for the chosen lesson hour and date. With no subject selected it
 * only shows a warning. Otherwise it updates the existing change row or inserts a new one, then
 * broadcasts refreshes. The editor is closed in both cases.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.util.Calendar;

final class SaveLessonListener implements View.OnClickListener {
	private EditRoosterWijzigingen e;

	SaveLessonListener(EditRoosterWijzigingen wijzigingen) {
		e = wijzigingen;
	}

	@Override
	public final void onClick(View v) {

		// Same key as used when deleting: year * 10000 + zero-based month * 100 + day.
		Integer date = EditRoosterWijzigingen.calendar.get(Calendar.YEAR) * 10000
				+ (EditRoosterWijzigingen.calendar.get(Calendar.MONTH) * 100)
				+ EditRoosterWijzigingen.calendar.get(Calendar.DAY_OF_MONTH);

		NamedItem ni = (NamedItem) EditRoosterWijzigingen.subjectSpinner.getSelectedItem();
		HourItem hi = (HourItem) EditRoosterWijzigingen.hourSpinner.getSelectedItem();

		// Ids of 0 or below mean no real subject was picked. In teacher mode the message names a
		// class instead of a subject.
		if (ni.id <= 0) {
			String gvk = HuisWerkMain.isDocentMode() ? e.getString(R.string.geenklasgekozen) : e
					.getString(R.string.geenvakgekozen);
			Toast.makeText(e, gvk, Toast.LENGTH_LONG).show();
		} else {
			LessonCursor lessonCursor = e.database.getLessonsForPeriodAndDate(hi.hour, date);
			// An existing row for this hour and date is updated in place. Otherwise a new row is
			// inserted, taking its timetable id from TimeUtils.
			if (lessonCursor.getCount() > 0) {
				e.database.updateRoosterles(lessonCursor.getId(), -1, hi.hour,
						EditRoosterWijzigingen.startTime, EditRoosterWijzigingen.endTime, ni.id,
						EditRoosterWijzigingen.roomEdit.getText().toString(), date, EditRoosterWijzigingen.teacherEdit.getText().toString(),
						EditRoosterWijzigingen.emailEdit.getText().toString(), EditRoosterWijzigingen.phoneEdit.getText().toString());
			} else {
				e.database.insertRoosterles(TimeUtils.getTimetableId(EditRoosterWijzigingen.context), -1, hi.hour,
						EditRoosterWijzigingen.startTime, EditRoosterWijzigingen.endTime, ni.id,
						EditRoosterWijzigingen.roomEdit.getText().toString(), date, EditRoosterWijzigingen.teacherEdit.getText().toString(),
						EditRoosterWijzigingen.emailEdit.getText().toString(), EditRoosterWijzigingen.phoneEdit.getText().toString());
			}
			lessonCursor.close();
			HuisWerkMain.broadcastRefresh(EditRoosterWijzigingen.context);
			HuisWerkMain.broadcastPrefsRefresh(EditRoosterWijzigingen.context);
		}

		e.finish();
	}
}
