package alsavia.huiswerk.lib;

/**
 * One period of today for the automatic silent mode of HuisWerkAlarmReceiver. Times are stored as
 * HHMM, e.g. 830 for 08:30.
 */
final class AlarmSlot
{
	public int		startTime;
	public int		endTime;
	public boolean	enabled;
	public boolean	holiday;

	/**
	 * The receiver, the period number, the date key and the changed flag are passed by the
	 * receiver but not kept: nothing reads them from a slot.
	 */
	AlarmSlot(final HuisWerkAlarmReceiver receiver, final int period, final int startTime,
			final int endTime, final int date, final boolean enabled, final boolean changed,
			final boolean holiday)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.enabled = enabled;
		this.holiday = holiday;
	}
}
