/*
 * Click handler that delegates to the week editor's nextWeek method.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class NextWeekListener implements View.OnClickListener {
	private EditRoosterWeek e;

	NextWeekListener(EditRoosterWeek week) {
		e = week;
	}

	@Override
	public final void onClick(View v) {
		e.nextWeek();
	}
}
