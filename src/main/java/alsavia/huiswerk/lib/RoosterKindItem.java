package alsavia.huiswerk.lib;

/**
 * Entry of the rotation spinner in EditRooster: the number of rotating days and its label.
 */
final class RoosterKindItem {
	public int value;
	public String label;

	RoosterKindItem(EditRooster parent, int value, String label) {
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
