/*
 * Deletes the homework item whose id is held in EditHuiswerk's static homeworkId, clears that id
 * to 0, broadcasts a refresh and closes the editor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class DeleteHuiswerkListener implements View.OnClickListener {
	private EditHuiswerk editHuiswerk;

	DeleteHuiswerkListener(EditHuiswerk huiswerk) {
		editHuiswerk = huiswerk;
	}

	@Override
	public final void onClick(View v) {
		editHuiswerk.database.deleteHomework(EditHuiswerk.homeworkId);
		EditHuiswerk.homeworkId = 0;
		HuisWerkMain.broadcastRefresh(EditHuiswerk.context);
		editHuiswerk.finish();
	}
}
