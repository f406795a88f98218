package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tap on a subject row of {@link Vakken}: opens EditVak for the subject whose id is the row's tag.
 */
final class SubjectMenuListener implements View.OnClickListener {

	private Vakken vakken;

	SubjectMenuListener(Vakken vakken) {
		this.vakken = vakken;
	}

	public final void onClick(View v) {
		Intent i = new Intent(vakken, EditVak.class);
		Bundle extras = new Bundle();
		// EditVak reads _id as a long.
		extras.putLong("_id", ((Integer) v.getTag()).longValue());
		i.putExtras(extras);
		vakken.startActivity(i);
	}
}
