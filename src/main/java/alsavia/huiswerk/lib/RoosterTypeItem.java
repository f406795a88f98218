package alsavia.huiswerk.lib;

/**
 * Entry of the timetable type spinner in EditRooster: the stored type value and its label.
 */
final class RoosterTypeItem {
	public int value;
	public String label;

	RoosterTypeItem(EditRooster parent, int value, String label) {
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
