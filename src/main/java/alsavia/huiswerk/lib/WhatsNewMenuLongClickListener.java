package alsavia.huiswerk.lib;

import android.content.Intent;
import android.view.View;

/**
 * OnLongClickListener for the menu button of the release notes: a long press opens the screen
 * that sends the log (SendLogCat).
 */
final class WhatsNewMenuLongClickListener implements View.OnLongClickListener {

	private WhatsNew whatsNew;

	WhatsNewMenuLongClickListener(WhatsNew whatsNew) {
		this.whatsNew = whatsNew;
	}

	public final boolean onLongClick(View v) {
		whatsNew.startActivity(new Intent(whatsNew, SendLogCat.class));
		return true;
	}
}
