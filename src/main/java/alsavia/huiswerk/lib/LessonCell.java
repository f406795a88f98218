package alsavia.huiswerk.lib;

import android.graphics.Color;

final class LessonCell {
	/**
	 * Left false, the adapter draws a short cell with just the lesson number.
	 */
	public boolean showTimes = false;
	public int flags;
	public int day;
	public int lessonHour;
	public int beginTime;
	public int endTime;
	public String subject;
	public String room;
	public int color;
	public long rowId;

	// Only day, hour, subject and room are taken from the arguments; the rest gets defaults.
	LessonCell(EditRoosterWeek e, boolean isFirstCol, int d, int h, int b, int end, String s, String r, int f,
			int c, long id) {
		day = d;
		lessonHour = h;
		beginTime = 0;
		endTime = 0;
		subject = s;
		room = r;
		flags = 0;

		// Defaults to black, so drawn text uses the contrasting colour for black.
		color = Color.BLACK;

		rowId = 0;
	}
}
