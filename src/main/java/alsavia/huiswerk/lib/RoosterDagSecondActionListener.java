/*
 * Forwards each click on its view to the held RoosterDag so it advances to the next day; the only
 * state is that reference, set in the constructor.
 */
package alsavia.huiswerk.lib;

import android.view.View;

//A N D R O I D  -> roosterDag *****************************************************************************************
final class RoosterDagSecondActionListener implements android.view.View.OnClickListener
{
	private RoosterDag roosterDag;
	
	RoosterDagSecondActionListener(RoosterDag dag)
	{
		roosterDag = dag;
	}
	
	@Override
	public void onClick(View v)
	{
		roosterDag.goToNextDay();		
	}
}
