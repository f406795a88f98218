package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class EditRoosterWeekClickListener implements View.OnClickListener {
	private Roosters roosters;
	
	
	EditRoosterWeekClickListener(Roosters roosters) {
		this.roosters = roosters;
	}

	public final void onClick(View aView) {
		// Open het scherm om het rooster te wijzigen en geef de rooster-id mee
		int roosterId = (Integer) aView.getTag();
		Intent i = new Intent(Roosters.activityContext, EditRoosterWeek.class);
		Bundle bundle = new Bundle();
		bundle.putInt("_roosterid", roosterId);
		i.putExtras(bundle);
		roosters.startActivity(i);	         
	}
}
