package alsavia.huiswerk.lib;

/**
 * One lesson period shown by HuisWerkWidget4x1. Times are stored as HHMM, e.g. 830 for 08:30.
 */
final class LessonSlot
{
	public boolean	filled;
	public boolean	changed;
	public int		period;
	public int		startTime;
	public int		endTime;
	public String	subjectName;
	public String	room;
	public boolean	homeworkDone;
	public boolean	hasTest;
	public int		color;
	public long		subjectId;
	public boolean	cancelled;

	/**
	 * The widget is passed by its caller but not kept.
	 */
	LessonSlot(final HuisWerkWidget4x1 widget, final boolean filled, final boolean changed,
			final int period, final int startTime, final int endTime, final String subjectName,
			final String room, final boolean homeworkDone, final boolean hasTest, final int color,
			final long subjectId, final boolean cancelled)
	{
		this.filled = filled;
		this.changed = changed;
		this.period = period;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subjectName = subjectName;
		this.room = room;
		this.homeworkDone = homeworkDone;
		this.hasTest = hasTest;
		this.color = color;
		this.subjectId = subjectId;
		this.cancelled = cancelled;
	}
}
