/*
 * Input filter that accepts an edit only if every inserted character is a digit from 0 to 9.
 */
package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.text.Spanned;

final class EditRoosterDigit0to9Filter implements InputFilter {

	EditRoosterDigit0to9Filter(EditRooster parent) {

	}

	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if ((source.charAt(i) != '1') && (source.charAt(i) != '2')
					&& (source.charAt(i) != '3') && (source.charAt(i) != '4')
					&& (source.charAt(i) != '5') && (source.charAt(i) != '6')
					&& (source.charAt(i) != '7') && (source.charAt(i) != '8')
					&& (source.charAt(i) != '9') && (source.charAt(i) != '0')) {
				// Returning an empty string drops the whole insertion: pasting "12a" inserts
				// nothing.
				return "";
			}
		}
		// null keeps the inserted text unchanged, so deletions, which have an empty source, always
		// pass.
		return null;
	}

}
