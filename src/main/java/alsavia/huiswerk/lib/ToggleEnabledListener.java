/*
 * Enables the notification date and time buttons exactly when the notification checkbox is
 * checked, reading all three as EditHuiswerk statics. The constructor argument is ignored.
 */
package alsavia.huiswerk.lib;

import android.view.View;

public final class ToggleEnabledListener implements View.OnClickListener {

	public ToggleEnabledListener(EditHuiswerk editHuiswerk) {
	}

	@Override
	public final void onClick(View v) {
		if (EditHuiswerk.notificationCheckBox.isChecked()) {
			EditHuiswerk.notificationDateButton.setEnabled(true);
			EditHuiswerk.notificationTimeButton.setEnabled(true);
		} else {
			EditHuiswerk.notificationDateButton.setEnabled(false);
			EditHuiswerk.notificationTimeButton.setEnabled(false);
		}
	}
}
