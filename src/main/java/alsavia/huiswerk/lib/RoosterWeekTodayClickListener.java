package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Calendar;

//A N D R O I D   C L A S S  *****************************
final class RoosterWeekTodayClickListener implements android.view.View.OnClickListener
{
	private RoosterWeek roosterWeek;
	
	RoosterWeekTodayClickListener(RoosterWeek week)
	{
		roosterWeek = week;
	}
	
	@Override
	public void onClick(View v)
	{
		// change period to current week
		roosterWeek.currentDate = Calendar.getInstance();
		HuisWerkMain.setCalendar(roosterWeek.currentDate);
		// show current week
		roosterWeek.resetToWeekStart();
		roosterWeek.loadWeekData();
		roosterWeek.populateDayColumns();
		// animate
		Animation animatie = AnimationUtils.loadAnimation(RoosterWeek.parentActivity, com.hzj.jizuoye.R.anim.top_to_bottom);
		// The animation starts only after the columns are filled, so the new week is what slides
		// in.
		RoosterWeek.weekLayout.startAnimation(animatie);
	}
}
