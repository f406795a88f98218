/*
 * Plain holder for one lesson slot in the weekly timetable grid, read by the adapter and the click
 * listener.
 */
package alsavia.huiswerk.lib;

final class LessonCell {
	/**
	 * The constructor never sets this. The adapter shows begin and end times only when it is true.
	 */
	public boolean showTimes = false;
	public int subjectId;
	public int day;
	public int lessonHour;
	public int beginTime;
	public int endTime;
	public String subject;
	public String room;
	public int color;
	public long rowId;

	// The editor and the first-column flag are not kept.
	LessonCell(EditRoosterWeek e, boolean isFirstCol, int d, int h, int b, int end, String s, String r, int f,
			int c, long id) {
		day = d;
		lessonHour = h;
		beginTime = b;
		endTime = end;
		subject = s;
		room = r;
		subjectId = f;
		color = c;
		rowId = id;
	}
}
