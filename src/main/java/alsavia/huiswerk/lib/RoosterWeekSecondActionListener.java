package alsavia.huiswerk.lib;

import android.view.View;

//A N D R O I D  -> roosterWeek *****************************************************************************************
final class RoosterWeekSecondActionListener implements android.view.View.OnClickListener
{
	private RoosterWeek roosterWeek;
	
	RoosterWeekSecondActionListener(RoosterWeek week)
	{
		roosterWeek = week;
	}
	
	@Override
	public void onClick(View v)
	{
		// The second action button pages back; RoosterWeekFirstActionListener pages forward.
		roosterWeek.showPreviousWeek();
	}
}
