/*
 * Forwards each click on its view to the held RoosterWijzigingen so it opens a new change entry;
 * the listener keeps only that reference, set once in its constructor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

//A N D R O I D  -> roosterWijzigingen *********************************************************************************
final class RoosterWijzigingenFirstActionListener implements android.view.View.OnClickListener
{
	private RoosterWijzigingen roosterWijzigingen;
	
	RoosterWijzigingenFirstActionListener(RoosterWijzigingen wijzigingen)
	{
		roosterWijzigingen = wijzigingen;
	}
	
	@Override
	public void onClick(View v)
	{
		roosterWijzigingen.openNewEntry();
	}
}
