package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the minutes before and after a lesson field of the silent mode settings: the
 * text must stay a whole number of minutes from 0 to 60, or empty while typing. An edit that would
 * make it anything else is dropped.
 */
final class MinutesInputFilter implements InputFilter {

    /** Highest number of minutes the field takes. */
    private static final int MAX_MINUTES = 60;

    /**
     * The settings argument is not kept.
     */
    MinutesInputFilter(InstellingenStil settings) {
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
                && Integer.parseInt(result) <= MAX_MINUTES) {
            return null;
        }
        return "";
    }
}
