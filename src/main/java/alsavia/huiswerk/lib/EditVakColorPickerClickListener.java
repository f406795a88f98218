/*
 * Opens a color picker seeded with the current subject color. The selection listener reaches the
 * activity through the vak field.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditVakColorPickerClickListener implements View.OnClickListener {

	EditVak vak;

	EditVakColorPickerClickListener(EditVak vak) {
		this.vak = vak;
	}

	public final void onClick(View arg0) {
		ColorPickerDialog picker = new ColorPickerDialog(vak, EditVak.color,
				new EditVakColorSelectedListener(this));
		picker.dialog.show();
	}

}
