package alsavia.huiswerk.lib;

/**
 * Input filter for the shortest break field of the silent mode settings: the text must stay a
 * whole number of minutes from 0 to 120, or empty while typing. An edit that would make it
 * anything else is dropped.
 */
final class BreakInputFilter extends MinutesInputFilter {

    /**
     * The settings argument is not kept.
     */
    BreakInputFilter(InstellingenStil settings) {
        super(120);
    }
}
