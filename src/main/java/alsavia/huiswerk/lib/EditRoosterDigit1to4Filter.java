/*
 * Input filter that keeps an insertion only if every character is 1, 2, 3 or 4. null keeps the
 * text, and "" drops the whole insertion, so typing 5 or 0 adds nothing.
 */
package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.text.Spanned;

final class EditRoosterDigit1to4Filter implements InputFilter {

	EditRoosterDigit1to4Filter(EditRooster parent) {

	}

	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if ((source.charAt(i) != '1') && (source.charAt(i) != '2')
					&& (source.charAt(i) != '3') && (source.charAt(i) != '4')) {
				return "";
			}
		}
		return null;
	}

}
