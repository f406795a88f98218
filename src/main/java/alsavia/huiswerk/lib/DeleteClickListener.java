package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Delete button of {@link EditVak}: removes the subject and its vakinfonew row, refreshes lists
 * and widgets and closes the screen.
 */
final class DeleteClickListener implements View.OnClickListener {

	private EditVak activity;

	DeleteClickListener(EditVak activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.database.deleteSubject(EditVak.rowId);
		activity.database.deleteVakinfo(EditVak.rowId);
		HuisWerkMain.broadcastRefresh(activity);
		activity.finish();
	}
}
