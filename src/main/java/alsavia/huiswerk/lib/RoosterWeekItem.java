package alsavia.huiswerk.lib;

import android.graphics.Color;

//T A B L E   I T E M   C L A S S  *****************************************************************************************
final class RoosterWeekItem
{
	public boolean changed 	  = false;
	public boolean selected   = false;
	@SuppressWarnings("unused")
	public boolean marked;
	public String  rawKey;
	public int     lessonIndex;
	public int     dayOfWeek;
	public int     lessonTotal;
	public int     timeSlot;
	public int     startTime;
	public int     endTime;
	public int     slotEnd;
	public String  subject;
	public String  teacher;
	public String  location;
	public int     noteCount;
	public int     priority;
	public int     flagsA;
	public boolean visible;
	public boolean active     = false;
	@SuppressWarnings("unused")
	public int     colorValue;
	public int     textColor;
	public String  subjectCode;
	public String  groupCode;
	@SuppressWarnings("unused")
	public String  title;
	@SuppressWarnings("unused")
	public boolean completed;
	public String  homework;
	public String  remark;
	public String  summary;

	RoosterWeekItem(RoosterWeek week, boolean marked, boolean cancelled,
			boolean notify, String title, int lessonTotal, int day, int dayOfWeek,
			int openPeriods, int lessonIndex, int lessonNumber, String subjectCodeA,
			String subjectCodeB, String group, int priority, int deleted, int colorValue,
			boolean attendance, boolean completed, int textColor, int colorValue2, String rawKey, String subject,
			String description, boolean hasAlarm)
	{
		this.marked = notify;
		this.changed = notify;
		this.rawKey = title;
		this.lessonIndex = day;
		this.dayOfWeek = dayOfWeek;
		this.lessonTotal = lessonTotal;
		this.timeSlot = openPeriods;
		this.startTime = 0;
		this.endTime = 0;
		this.subject = subjectCodeA;
		this.teacher = subjectCodeB;
		this.location = group;
		this.noteCount = 0;
		this.priority = deleted;
		this.flagsA = 0;
		this.visible = true;
		this.active = false;
		this.colorValue = 0;
		this.textColor = Color.DKGRAY;
		this.subjectCode = rawKey;
		this.groupCode = subject;
		this.title = description;
		this.completed = false;
		this.homework = "";
		this.remark = "";
		this.summary = "";
	}
}
