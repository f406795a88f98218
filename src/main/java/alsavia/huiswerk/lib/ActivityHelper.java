package alsavia.huiswerk.lib;

/**
 * Made by the EditRoosterWeek constructor. It keeps the activity it is given and does nothing
 * else.
 */
final class ActivityHelper {
	private EditRoosterWeek editRoosterWeek;

	ActivityHelper(EditRoosterWeek week) {
		editRoosterWeek = week;
	}
}
