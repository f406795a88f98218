/*
 * When the lesson-hour spinner changes, stores the one-based hour in EditRoosterUur's static hour
 * and reloads the times for that hour.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.AdapterView;

public final class LessonCountListener implements
		AdapterView.OnItemSelectedListener {
	private EditRoosterUur roosterUur;

	public LessonCountListener(EditRoosterUur uur) {
		roosterUur = uur;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		// Spinner position 0 is lesson hour 1.
		EditRoosterUur.hour = EditRoosterUur.hourSpinner
				.getSelectedItemPosition() + 1;
		roosterUur.loadRoosterTimes();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
