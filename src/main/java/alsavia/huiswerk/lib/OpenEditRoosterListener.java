/*
 * On a click, starts the EditRooster activity from the Roosters screen this listener was built
 * with, without passing any extras.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.view.View;

final class OpenEditRoosterListener implements View.OnClickListener {

	private Roosters roosters;
	
	OpenEditRoosterListener(Roosters roosters) {
		this.roosters = roosters;
	}

	public final void onClick(View v) {
		Intent i = new Intent(roosters, EditRooster.class);
		roosters.startActivity(i);	         
	}
}
