package alsavia.huiswerk.lib;

/**
 * Made by Roosters while it is constructed. It keeps the activity it is given and does nothing
 * else.
 */
final class RoostersListener {
	private Roosters roosters;

	RoostersListener(Roosters roosters) {
		this.roosters = roosters;
	}
}
