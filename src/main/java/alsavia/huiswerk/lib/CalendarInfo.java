package alsavia.huiswerk.lib;

/**
 * One calendar of the device's calendar provider, as HuiswerkDatabase.getAllCalendars2 lists them
 * for the calendar choice in InstellingenGoogle.
 */
final class CalendarInfo {
    /** The calendar's _id in the provider, as text. */
    final String id;
    /** The calendar's display name. */
    final String name;
    /** The account it belongs to: the Google account name, or "local". */
    final String account;

    CalendarInfo(final String id, final String name, final String account) {
        this.id = id;
        this.name = name;
        this.account = account;
    }
}
