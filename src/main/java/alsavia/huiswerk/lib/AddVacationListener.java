package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Add button of {@link VakantieList}: opens EditVakantie with _begin 0, so a new holiday is made.
 */
final class AddVacationListener implements View.OnClickListener {

	private VakantieList vakantieList;

	AddVacationListener(VakantieList vakantieList) {
		this.vakantieList = vakantieList;
	}

	public final void onClick(View v) {
		Intent i = new Intent(vakantieList, EditVakantie.class);
		Bundle extras = new Bundle();
		extras.putInt("_begin", 0);
		i.putExtras(extras);
		vakantieList.startActivity(i);
	}
}
