/*
 * Input filter that keeps an insertion only if every character is 1, 2 or 3. null keeps the text,
 * and "" drops the whole insertion, so typing 4 adds nothing.
 */
package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.text.Spanned;

final class EditRoosterDigit1to3Filter implements InputFilter {

	EditRoosterDigit1to3Filter(EditRooster parent) {

	}

	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if ((source.charAt(i) != '1') && (source.charAt(i) != '2')
					&& (source.charAt(i) != '3')) {
				return "";
			}
		}
		return null;
	}

}
