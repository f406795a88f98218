/*
 * On any change of the checkbox, this shows the mark button only while the test checkbox is
 * checked, then has the homework editor refresh its title.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.CompoundButton;

public final class EditHuiswerkCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	private EditHuiswerk parent;

	public EditHuiswerkCheckedChangeListener(EditHuiswerk p) {
		parent = p;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// This reads the static testCheckBox rather than the isChecked argument.
		if (EditHuiswerk.testCheckBox.isChecked()) {
			EditHuiswerk.editMarkButton.setVisibility(View.VISIBLE);
		} else {
			EditHuiswerk.editMarkButton.setVisibility(View.GONE);
		}
		parent.updateTitle();
	}

}
