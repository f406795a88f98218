/*
 * Forwards each click on its view to the held RoosterWeek so it shows the following week; the
 * listener keeps only that reference, set in its constructor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

//A N D R O I D  -> roosterWeek *****************************************************************************************
final class RoosterWeekFirstActionListener implements android.view.View.OnClickListener
{
	private RoosterWeek roosterWeek;
	
	RoosterWeekFirstActionListener(RoosterWeek week)
	{
		roosterWeek = week;
	}
	
	@Override
	public void onClick(View v)
	{
		roosterWeek.showNextWeek();
	}
}
