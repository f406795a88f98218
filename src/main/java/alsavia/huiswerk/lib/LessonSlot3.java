package alsavia.huiswerk.lib;

/**
 * One lesson period shown by HuisWerkWidget4x4. Times are stored as HHMM, e.g. 830 for 08:30.
 */
final class LessonSlot3
{
	public boolean	used;
	public boolean	extra;
	public int		number;
	public int		start;
	public int		end;
	public String	subject;
	public String	room;
	public boolean	done;
	public boolean	exam;
	public int		color;
	public long		subjectId;
	public boolean	cancelled;

	/**
	 * The widget is passed by its caller but not kept.
	 */
	LessonSlot3(final HuisWerkWidget4x4 widget, final boolean used, final boolean extra,
			final int number, final int start, final int end, final String subject,
			final String room, final boolean done, final boolean exam, final int color,
			final long subjectId, final boolean cancelled)
	{
		this.used = used;
		this.extra = extra;
		this.number = number;
		this.start = start;
		this.end = end;
		this.subject = subject;
		this.room = room;
		this.done = done;
		this.exam = exam;
		this.color = color;
		this.subjectId = subjectId;
		this.cancelled = cancelled;
	}
}
