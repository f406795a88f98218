package alsavia.huiswerk.lib;

/**
 * Entry of the day and hour spinners in EditRoosterUur: a day or lesson hour number and its label.
 */
final class HourItem2 {
	public long value;
	public String label;

	HourItem2(EditRoosterUur parent, long value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * The spinner's ArrayAdapter shows the label.
	 */
	@Override
	public final String toString() {
		return label;
	}
}
