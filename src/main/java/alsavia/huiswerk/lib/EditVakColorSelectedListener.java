/*
 * Applies a color chosen in the picker: it stores the color in EditVak.color, paints the color
 * button and saves it in the default shared preferences as the recent color.
 */
package alsavia.huiswerk.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class EditVakColorSelectedListener implements ColorListener {

	private EditVakColorPickerClickListener clickListener;

	EditVakColorSelectedListener(EditVakColorPickerClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onColorSelected(int newColor) {
		EditVak.color = newColor;
		EditVak.colorButton.setBackgroundColor(EditVak.color);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(clickListener.vak
						.getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("HW_PREF_RECENT_COLOR", newColor);
		// commit writes synchronously, so the value is stored before this method returns.
		prefsEditor.commit();
	}

}
