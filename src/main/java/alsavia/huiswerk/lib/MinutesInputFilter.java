package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the minutes before and after a lesson field of the silent mode settings: the
 * text must stay a whole number of minutes from 0 to 60, or empty while typing. An edit that would
 * make it anything else is dropped.
 */
class MinutesInputFilter implements InputFilter {

    /** Highest number of minutes the field takes. */
    private final int maxMinutes;

    /**
     * The settings argument is not kept.
     */
    MinutesInputFilter(InstellingenStil settings) {
        this(60);
    }

    MinutesInputFilter(int maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            return null;
        }
        // More than three digits cannot be within range, and would overflow parseInt if long.
        if (result.length() <= 3 && result.matches("[0-9]+")
                && Integer.parseInt(result) <= maxMinutes) {
            return null;
        }
        return "";
    }
}
