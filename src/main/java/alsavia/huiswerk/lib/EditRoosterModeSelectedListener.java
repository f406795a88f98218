/*
 * Reacts to the timetable-type spinner by storing the selected item's value in the static
 * timetableType, which the save listener later writes. It then changes which extra form fields
 * appear. For the types that show the order field, it also installs one of EditRooster's order
 * filters and reloads the saved order text into that field.
 */
package alsavia.huiswerk.lib;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;

public final class EditRoosterModeSelectedListener implements
		AdapterView.OnItemSelectedListener {

	/**
	 * The parent argument is ignored; the listener works only through EditRooster's static fields.
	 */
	public EditRoosterModeSelectedListener(EditRooster parent) {

	}

	public final void onItemSelected(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// The type comes from the selected item's value, not from the position argument, so
		// spinner order and type numbers need not match.
		RoosterTypeItem item = (RoosterTypeItem) EditRooster.typeSpinner.getSelectedItem();
		// timetableType decides which extra fields show. 0 hides them all, 2 shows only the rotation
		// spinner, and 1 and 3-5 show the order and holiday fields. Values outside 0-5 leave the
		// visibility as it was.
		EditRooster.timetableType = item.value;
		switch (EditRooster.timetableType) {
		case 0:
			EditRooster.rotationSpinner.setVisibility(View.GONE);
			EditRooster.orderEdit.setVisibility(View.GONE);
			EditRooster.holidayCheck.setVisibility(View.GONE);
			EditRooster.orderLabel.setVisibility(View.GONE);
			EditRooster.holidayLabel.setVisibility(View.GONE);
			EditRooster.rotationLabel.setVisibility(View.GONE);
			break;
		// Types 1, 3, 4 and 5 set the same visibility and differ only in which order filter is
		// installed.
		case 1:
			EditRooster.rotationSpinner.setVisibility(View.GONE);
			EditRooster.orderEdit.setVisibility(View.VISIBLE);
			EditRooster.holidayCheck.setVisibility(View.VISIBLE);
			EditRooster.orderLabel.setVisibility(View.VISIBLE);
			EditRooster.holidayLabel.setVisibility(View.VISIBLE);
			EditRooster.rotationLabel.setVisibility(View.GONE);
			// The filter is set before setText, so orderText is passed through the new filter; any
			// character the filter rejects makes the whole field empty.
			EditRooster.orderEdit.setFilters(new InputFilter[] { EditRooster.twoWeekOrderFilter });
			EditRooster.orderEdit.setText(EditRooster.orderText);
			break;
		// orderEdit keeps whatever filter and text it last had, and the save listener still reads
		// its text for this type.
		case 2:
			EditRooster.rotationSpinner.setVisibility(View.VISIBLE);
			EditRooster.orderEdit.setVisibility(View.GONE);
			EditRooster.holidayCheck.setVisibility(View.GONE);
			EditRooster.orderLabel.setVisibility(View.GONE);
			EditRooster.holidayLabel.setVisibility(View.GONE);
			EditRooster.rotationLabel.setVisibility(View.VISIBLE);
			break;
		case 3:
			EditRooster.rotationSpinner.setVisibility(View.GONE);
			EditRooster.orderEdit.setVisibility(View.VISIBLE);
			EditRooster.holidayCheck.setVisibility(View.VISIBLE);
			EditRooster.orderLabel.setVisibility(View.VISIBLE);
			EditRooster.holidayLabel.setVisibility(View.VISIBLE);
			EditRooster.rotationLabel.setVisibility(View.GONE);
			EditRooster.orderEdit.setFilters(new InputFilter[] { EditRooster.threeWeekOrderFilter });
			EditRooster.orderEdit.setText(EditRooster.orderText);
			break;
		case 4:
			EditRooster.rotationSpinner.setVisibility(View.GONE);
			EditRooster.orderEdit.setVisibility(View.VISIBLE);
			EditRooster.holidayCheck.setVisibility(View.VISIBLE);
			EditRooster.orderLabel.setVisibility(View.VISIBLE);
			EditRooster.holidayLabel.setVisibility(View.VISIBLE);
			EditRooster.rotationLabel.setVisibility(View.GONE);
			EditRooster.orderEdit.setFilters(new InputFilter[] { EditRooster.fourWeekOrderFilter });
			EditRooster.orderEdit.setText(EditRooster.orderText);
			break;
		case 5:
			EditRooster.rotationSpinner.setVisibility(View.GONE);
			EditRooster.orderEdit.setVisibility(View.VISIBLE);
			EditRooster.holidayCheck.setVisibility(View.VISIBLE);
			EditRooster.orderLabel.setVisibility(View.VISIBLE);
			EditRooster.holidayLabel.setVisibility(View.VISIBLE);
			EditRooster.rotationLabel.setVisibility(View.GONE);
			EditRooster.orderEdit.setFilters(new InputFilter[] { EditRooster.tenWeekOrderFilter });
			EditRooster.orderEdit.setText(EditRooster.orderText);
			break;
		}
	}

	/**
	 * When nothing is selected, timetableType keeps its previous value.
	 */
	public final void onNothingSelected(AdapterView arg0) {
	}

}
