/*
 * Holds one cell of the week grid, stored in RoosterWeek.lessonCells by day and lesson index and
 * read by RoosterWeekDetailClickListener to build its toast. The constructor copies the date
 * parts, slot, subject names, location, dateKey, teacher and contact fields and gives the other
 * fields fixed values.
 */
package alsavia.huiswerk.lib;

import android.graphics.Color;

//T A B L E   I T E M   C L A S S  *****************************************************************************************
final class RoosterWeekItem
{
	public boolean holiday 	  = false;
	public boolean hasLesson   = false;
	@SuppressWarnings("unused")
	public boolean marked;
	public String  holidayName;
	public int     dayOfMonth;
	public int     dayOfWeek;
	public int     month;
	public int     timeSlot;
	public int     period;
	public int     startTime;
	public int     endTime;
	public String  subject;
	public String  subjectName;
	public String  location;
	public int     subjectId;
	public int     dateKey;
	public int     homeworkId;
	public boolean allHomeworkDone;
	public boolean hasTest     = false;
	@SuppressWarnings("unused")
	public int     changeId;
	public int     color;
	public String  teacher;
	public String  phone;
	@SuppressWarnings("unused")
	public String  email;
	@SuppressWarnings("unused")
	public boolean cancelled;
	public String  page;
	public String  chapter;
	public String  description;

	RoosterWeekItem(RoosterWeek week, boolean marked, boolean cancelled,
			boolean holiday, String holidayName, int month, int dayOfMonth, int dayOfWeek,
			int timeSlot, int lessonIndex, int lessonNumber, String subject,
			String subjectName, String location, int priority, int dateKey, int colorValue,
			boolean attendance, boolean completed, int textColor, int colorValue2, String teacher, String phone,
			String email, boolean hasAlarm)
	{
		this.marked = holiday;
		this.holiday = holiday;
		this.holidayName = holidayName;
		this.dayOfMonth = dayOfMonth;
		this.dayOfWeek = dayOfWeek;
		this.month = month;
		this.timeSlot = timeSlot;
		// startTime is set to 0 and endTime keeps its int default of 0, so the week detail toast
		// formats both as formatHhmm(0) unless a caller fills them in.
		this.period = 0;
		this.startTime = 0;
		this.subject = subject;
		this.subjectName = subjectName;
		this.location = location;
		this.subjectId = 0;
		this.dateKey = dateKey;
		this.homeworkId = 0;
		this.allHomeworkDone = true;
		this.hasTest = false;
		this.changeId = 0;
		this.color = Color.DKGRAY;
		this.teacher = teacher;
		this.phone = phone;
		this.email = email;
		this.cancelled = false;
		// With chapter, page and description empty, the detail listener builds no text and shows
		// only the long-press hint.
		this.page = "";
		this.chapter = "";
		this.description = "";
	}
}
