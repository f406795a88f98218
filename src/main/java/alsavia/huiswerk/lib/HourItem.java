package alsavia.huiswerk.lib;

/**
 * Entry of the lesson hour spinner in EditRoosterWijzigingen: the hour number and its label. It
 * also splits a time stored as hhmm, e.g. 1345, into its hour and minute.
 */
final class HourItem {
	public int hour;
	public String label;

	HourItem(EditRoosterWijzigingen parent, int hour, String label) {
		this.hour = hour;
		this.label = label;
	}

	/**
	 * Hour of an hhmm time: 1345 gives 13.
	 */
	static int GetHour(final int hhmm) {
		return hhmm / 100;
	}

	/**
	 * Minute of an hhmm time: 1345 gives 45.
	 */
	static int GetMinute(final int hhmm) {
		return hhmm % 100;
	}

	/**
	 * The spinner's ArrayAdapter shows the label.
	 */
	@Override
	public final String toString() {
		return label;
	}
}
