package alsavia.huiswerk.lib;

import android.view.View;

/**
 * OnClickListener for the crash button: stops the app with an exception on purpose, so that a
 * crash shows up in the log that the send button mails.
 */
final class CrashButtonListener implements View.OnClickListener {

	private SendLogCat sendLogCat;

	CrashButtonListener(SendLogCat sendLogCat) {
		this.sendLogCat = sendLogCat;
	}

	public final void onClick(View v) {
		throw new RuntimeException("Test crash from " + sendLogCat.getLocalClassName());
	}
}
