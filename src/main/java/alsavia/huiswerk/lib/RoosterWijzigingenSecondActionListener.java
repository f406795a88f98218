/*
 * Forwards each click on its view to the held RoosterWijzigingen, which shows its clear dialog;
 * the listener holds no state other than that reference, set once in its constructor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

//A N D R O I D  -> roosterWijzigingen *********************************************************************************
final class RoosterWijzigingenSecondActionListener  implements android.view.View.OnClickListener
{
	private RoosterWijzigingen roosterWijzigingen;
	
	RoosterWijzigingenSecondActionListener(RoosterWijzigingen wijzigingen)
	{
		roosterWijzigingen = wijzigingen;
	}
	
	@Override
	public void onClick(View v)
	{
		roosterWijzigingen.showClearDialog();
	}
}
