package alsavia.huiswerk.lib;

/**
 * One lesson period shown by HuisWerkWidget4x2. Times are stored as HHMM, e.g. 830 for 08:30.
 */
final class LessonSlot2
{
	public boolean	used;
	public boolean	changed;
	public int		hour;
	public int		startTime;
	public int		endTime;
	public String	subject;
	public String	room;
	public boolean	homeworkDone;
	public boolean	hasTest;
	public int		color;
	public long		subjectId;
	public boolean	cancelled;

	/**
	 * The widget is passed by its caller but not kept.
	 */
	LessonSlot2(final HuisWerkWidget4x2 widget, final boolean used, final boolean changed,
			final int hour, final int startTime, final int endTime, final String subject,
			final String room, final boolean homeworkDone, final boolean hasTest, final int color,
			final long subjectId, final boolean cancelled)
	{
		this.used = used;
		this.changed = changed;
		this.hour = hour;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subject = subject;
		this.room = room;
		this.homeworkDone = homeworkDone;
		this.hasTest = hasTest;
		this.color = color;
		this.subjectId = subjectId;
		this.cancelled = cancelled;
	}
}
