/*
 * Click handler that simply finishes the EditRoosterWijzigingen activity it was built with,
 * closing that screen.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	private EditRoosterWijzigingen e;

	CancelListener(EditRoosterWijzigingen wijzigingen) {
		e = wijzigingen;
	}

	@Override
	public final void onClick(View v) {
		e.finish();
	}
}
