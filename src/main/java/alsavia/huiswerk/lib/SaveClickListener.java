package alsavia.huiswerk.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.util.Calendar;

/**
 * Save button of {@link EditCijfer}: stores a new grade (cijferId 0) or changes the shown one, then
 * closes the screen. Without a chosen subject a toast shows and the screen stays open.
 */
final class SaveClickListener implements View.OnClickListener {

	private EditCijfer activity;

	SaveClickListener(EditCijfer activity) {
		this.activity = activity;
	}

	/**
	 * Grades and factors are stored in hundredths: "7,5" or "7.5" gives 750. An empty or
	 * unreadable field gives 0.
	 */
	private static long hundredths(EditText field) {
		try {
			return Math.round(Double.parseDouble(field.getText().toString().replace(',', '.')) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final void onClick(View v) {
		NamedItem subject = (NamedItem) EditCijfer.subjectSpinner.getSelectedItem();
		// Ids below 1 are the prompt and the add entry of the spinner.
		if (subject == null || subject.id <= 0) {
			String text = HuisWerkMain.isDocentMode() ? activity.getString(R.string.geenklasgekozen)
					: activity.getString(R.string.geenvakgekozen);
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			return;
		}
		// Same packing as elsewhere: year * 10000 + zero-based month * 100 + day.
		long date = EditCijfer.calendar.get(Calendar.YEAR) * 10000
				+ EditCijfer.calendar.get(Calendar.MONTH) * 100
				+ EditCijfer.calendar.get(Calendar.DATE);
		String description = EditCijfer.descriptionEdit.getText().toString();
		long grade = hundredths(EditCijfer.gradeEdit);
		long factor = hundredths(EditCijfer.factorEdit);

		if (EditCijfer.cijferId == 0) {
			activity.database.insertCijfer(subject.id, description, date, grade, factor);
		} else {
			activity.database.updateCijfer(EditCijfer.cijferId, subject.id, description, date, grade,
					factor);
		}
		activity.finish();
	}
}
