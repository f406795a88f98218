package alsavia.huiswerk.lib;

import android.content.Intent;
import android.view.View;

/**
 * Add button of {@link Vakken}: opens EditVak without an _id, so a new subject is made.
 */
final class AddSubjectListener implements View.OnClickListener {

	private Vakken vakken;

	AddSubjectListener(Vakken vakken) {
		this.vakken = vakken;
	}

	public final void onClick(View v) {
		vakken.startActivity(new Intent(vakken, EditVak.class));
	}
}
