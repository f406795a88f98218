/*
 * Opens the single-lesson editor for a tapped timetable cell. It passes the week, day, lesson hour
 * and timetable id, plus whether rotating mode (viewMode 2) is on.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class LessonClickListener implements AdapterView.OnItemClickListener {
	private EditRoosterWeek editRoosterWeek;

	LessonClickListener(EditRoosterWeek week) {
		editRoosterWeek = week;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The first columnCount positions form the header row and open nothing.
		if (position < EditRoosterWeek.columnCount) return;

		// Example: 5 columns and position 12 give column 2, row 1.
		int column = position % EditRoosterWeek.columnCount;
		// Minus one skips the header row, so row indexes into cells[column] start at 0.
		int row = position / EditRoosterWeek.columnCount - 1;

		LessonCell cell = editRoosterWeek.cells[column][row];

		Intent i = new Intent(editRoosterWeek, EditRoosterUur.class);
		Bundle b = new Bundle();
		b.putInt("_week", EditRoosterWeek.currentWeek);
		b.putInt("_dag", cell.day);
		b.putInt("_uur", cell.lessonHour);
		b.putInt("_roosterid", EditRoosterWeek.roosterId);
		if (EditRoosterWeek.viewMode == 2) b.putInt("_rotating", 1);
		else b.putInt("_rotating", 0);

		i.putExtras(b);
		editRoosterWeek.startActivity(i);
	}
}
