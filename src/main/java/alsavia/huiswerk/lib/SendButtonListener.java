package alsavia.huiswerk.lib;

import android.view.View;

/**
 * OnClickListener for the send button: saves the log to a file and offers it to be sent by e-mail.
 */
final class SendButtonListener implements View.OnClickListener {

	private SendLogCat sendLogCat;

	SendButtonListener(SendLogCat sendLogCat) {
		this.sendLogCat = sendLogCat;
	}

	public final void onClick(View v) {
		TimeUtils.saveLogcatAndMail(sendLogCat);
	}
}
