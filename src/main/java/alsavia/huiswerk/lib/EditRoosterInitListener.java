package alsavia.huiswerk.lib;

/**
 * Made by EditRooster while it is constructed. It keeps the activity it is given and does nothing
 * else.
 */
final class EditRoosterInitListener {

	private EditRooster parent;

	EditRoosterInitListener(EditRooster parent) {
		this.parent = parent;
	}

}
