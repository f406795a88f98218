package alsavia.huiswerk.lib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

//A N D R O I D  -> roosterDag *****************************************************************************************
final class RoosterDagDetailClickListener implements android.view.View.OnClickListener
{
	private RoosterDag roosterDag;	
	
	RoosterDagDetailClickListener(RoosterDag dag)
	{
		roosterDag = dag;
	}
	
	@Override
	public void onClick(View view)
	{		
		// The view tag must be an Integer row index into roosterDag.rows; a null tag throws here.
		int position = (Integer)view.getTag();
		RoosterDagItem item = roosterDag.rows[position];
		
		String details = "";
		// Chapter and page lines are added only when non-empty, each with its own header and
		// newline.
		if (item.chapter.length() > 0)
			details += TimeUtils.getChapterHeader(roosterDag.context) + item.chapter + "\n";
		if (item.page.length() > 0)
			details += TimeUtils.getPageHeader(roosterDag.context) + item.page + "\n";
		details += item.description;
		
		// The lesson header with day, day/month, slot, times, subject and teacher appears only
		// when homeworkId is non-zero; otherwise only the long-press hint is shown.
		if (item.homeworkId != 0)
		{
			String header = TimeUtils.getDayName(RoosterDag.parentContext, item.dayOfWeek);
			String lesNummer = TimeUtils.formatLessonNumber(item.timeSlot, false);
			String tijd = String.format(" %d/%d  [%s] %s~%s\n", item.dayOfMonth, item.month, lesNummer, TimeUtils.formatHhmm(item.startTime), TimeUtils.formatHhmm(item.endTime));
			header += tijd + item.subject + " (" + item.teacher + ")\n\n";
			details = header + details;
			details += "\n\n" + roosterDag.getString(com.hzj.jizuoye.R.string.longpresshint);
			Toast  toast = Toast.makeText(RoosterDag.parentContext, details,  Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			details = roosterDag.getString(com.hzj.jizuoye.R.string.longpresshint);
			Toast  toast = Toast.makeText(RoosterDag.parentContext, details,  Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
