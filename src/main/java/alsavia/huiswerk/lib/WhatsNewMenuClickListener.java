package alsavia.huiswerk.lib;

import android.view.View;

/**
 * OnClickListener for the menu button of the release notes: closes them, back to the menu.
 */
final class WhatsNewMenuClickListener implements View.OnClickListener {

	private WhatsNew whatsNew;

	WhatsNewMenuClickListener(WhatsNew whatsNew) {
		this.whatsNew = whatsNew;
	}

	public final void onClick(View v) {
		whatsNew.finish();
	}
}
