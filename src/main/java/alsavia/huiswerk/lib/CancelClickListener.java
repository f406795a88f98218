package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Cancel button of {@link EditVak}: closes the screen and stores nothing.
 */
final class CancelClickListener implements View.OnClickListener {

	private EditVak activity;

	CancelClickListener(EditVak activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
