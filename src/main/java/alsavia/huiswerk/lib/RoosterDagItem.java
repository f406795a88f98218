/*
 * Holds the data for one lesson row of the day schedule, stored in RoosterDag.rows and read by
 * RoosterDagDetailClickListener to build its toast. The constructor copies the slot, times,
 * subject, room, dayKey, teacher, phone, email and date parts, and gives the other fields fixed
 * values.
 */
package alsavia.huiswerk.lib;

import android.graphics.Color;

//T A B L E   I T E M   C L A S S  *****************************************************************************************
final class RoosterDagItem
{
	@SuppressWarnings("unused")
	public boolean fromChange     = false;
	public int     timeSlot;
	public int     startTime;
	public int     endTime;
	public String  subject;
	public String  room;
	public int     subjectId;
	@SuppressWarnings("unused")
	public int     dayKey;
	public int     homeworkId;
	@SuppressWarnings("unused")
	public boolean noUndoneEntry;
	@SuppressWarnings("unused")
	public boolean hasTest;
	@SuppressWarnings("unused")
	public boolean hasUndoneHomework;
	@SuppressWarnings("unused")
	public int     changeId;
	@SuppressWarnings("unused")
	public int     backgroundColor;
	@SuppressWarnings("unused")
	public String  teacher;
	public String  phone;
	public String  email;
	@SuppressWarnings("unused")
	public boolean hasPhoto;
	/**
	 * dayOfMonth and month are printed unchanged in the toast header, so day 14 with month 3 shows
	 * as " 14/3".
	 */
	public int     dayOfMonth;
	public int     dayOfWeek;
	public int     month;
	public boolean lessonCancelled;
	public String  page;
	public String  chapter;
	public String  description;
	/**
	 * The constructor does not assign this field, so it stays false until a caller sets it.
	 */
	public boolean hasLesson   = false;

	/**
	 * Most flags and counters get fixed defaults whatever is passed; homeworkId always starts at 0,
	 * so the detail toast shows only the hint until it is set.
	 */
	RoosterDagItem(RoosterDag dag, boolean fromChange, boolean hasPhoto, boolean isHoliday,
			int timeSlot, int startTime, int endTime, String room, String subject, String teacher,
			int lessonIndex, int dayKey, int subjectId, boolean hasUndoneHomework, boolean hasTest, boolean lessonCancelled,
			int changeId, int backgroundColor, String page, String phone, String email, boolean attendance,
			int dayOfMonth, int dayOfWeek, int month, boolean hasAlarm)
	{
		this.timeSlot = timeSlot;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subject = subject;
		this.room = room;
		this.subjectId = 0;
		this.dayKey = dayKey;
		this.homeworkId = 0;
		this.noUndoneEntry = true;
		this.hasTest = false;
		this.hasUndoneHomework = false;
		this.changeId = 0;
		this.backgroundColor = Color.DKGRAY;
		this.teacher = teacher;
		this.phone = phone;
		this.email = email;
		this.hasPhoto = false;
		this.dayOfMonth = dayOfMonth;
		this.dayOfWeek = dayOfWeek;
		this.month = month;
		this.lessonCancelled = false;
		// Empty strings rather than null let the detail listener call length() on chapter and page
		// without a null check, so a fresh item adds no chapter or page lines.
		this.page = "";
		this.chapter = "";
		this.description = "";
	}
}
