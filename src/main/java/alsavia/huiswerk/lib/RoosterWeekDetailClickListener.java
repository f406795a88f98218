package alsavia.huiswerk.lib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

//A N D R O I D  -> roosterWeek *****************************************************************************************
final class RoosterWeekDetailClickListener implements android.view.View.OnClickListener
{
	private RoosterWeek roosterWeek;
	
	RoosterWeekDetailClickListener(RoosterWeek week)
	{
		roosterWeek = week;
	}
	
	@Override
	public void onClick(View view)
	{
		Integer tag = (Integer) view.getTag();
	    // The tag packs day * 100 + lesson index, for example 305 gives day 3, lesson 5; lesson
	    // indexes must stay below 100.
	    int dagNummer = tag / 100;
	    int lesIndex = tag - (100 * dagNummer);
	    RoosterWeekItem item = roosterWeek.lessonCells[dagNummer][lesIndex];
	    
	    String details = "";
		// chapter, page and description start empty in RoosterWeekItem, so an unfilled cell falls
		// through to the hint-only toast.
		if (item.chapter.length() > 0)
			details += TimeUtils.getChapterHeader(roosterWeek.context) + item.chapter + "\n";
		if (item.page.length() > 0)
			details += TimeUtils.getPageHeader(roosterWeek.context) + item.page + "\n";
		details += item.description;
		
		// The lesson header is added whenever any detail text exists, regardless of subjectId.
		if (details.length() > 0)
		{
			String dag = TimeUtils.getDayName(RoosterWeek.parentActivity, item.dayOfWeek);
			String lesNummer = TimeUtils.formatLessonNumber(item.timeSlot, false);
			String tijd = String.format(" %d/%d  [%s] %s~%s\n", item.dayOfMonth, item.month, lesNummer, TimeUtils.formatHhmm(item.startTime), TimeUtils.formatHhmm(item.endTime));
			dag += tijd + item.subjectName + " (" + item.teacher + ")\n\n";
			details = dag + details;
			details += "\n\n" + roosterWeek.getString(com.hzj.jizuoye.R.string.longpresshint);
			Toast  toast = Toast.makeText(RoosterWeek.parentActivity, details,  Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			details = roosterWeek.getString(com.hzj.jizuoye.R.string.longpresshint);
			Toast  toast = Toast.makeText(RoosterWeek.parentActivity, details,  Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
