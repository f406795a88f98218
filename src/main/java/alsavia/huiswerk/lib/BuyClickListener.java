package alsavia.huiswerk.lib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * OnClickListener for the buy button of the Pro tab: opens the store page of the pro edition.
 * Buying happens in the store; nothing here changes the edition of this app.
 */
final class BuyClickListener implements View.OnClickListener {

	private HuisWerkPro huisWerkPro;

	BuyClickListener(HuisWerkPro huisWerkPro) {
		this.huisWerkPro = huisWerkPro;
	}

	/**
	 * The pro edition is looked up under this package's name with "pro" appended, a name that
	 * TimeUtils.isStandardEdition counts as not standard.
	 */
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ huisWerkPro.getPackageName() + "pro"));
		huisWerkPro.startActivity(intent);
	}
}
