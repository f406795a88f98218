/*
 * Feeds the weekly timetable grid. Positions run row by row over columnCount columns: the first
 * row holds day headers and each further row is one lesson hour, with cells read from the week
 * editor's cells[column][row]. getItemViewType picks a header, a timed lesson cell or a short
 * cell, and getView inflates the matching layout and fills it. Text is drawn in a color that
 * contrasts with the cell's color.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzj.jizuoye.R;

public final class TimetableAdapter extends BaseAdapter {
	private EditRoosterWeek editRoosterWeek;
	private LayoutInflater layoutInflater;

	public TimetableAdapter(EditRoosterWeek er) {
		editRoosterWeek = er;
		layoutInflater = (LayoutInflater) editRoosterWeek.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// One header row plus one row per hour: 5 columns and 8 hours give 5 * 9 = 45 positions.
		return EditRoosterWeek.columnCount * (EditRoosterWeek.numHours + 1);
	}

	@Override
	public final Object getItem(int position) {
		// Header positions have no LessonCell and return null.
		if (position < EditRoosterWeek.columnCount) return null;

		int column = position % EditRoosterWeek.columnCount;
		int row = position / EditRoosterWeek.columnCount - 1;

		return editRoosterWeek.cells[column][row];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Header positions return before getItem is called, so the cast below never receives null.
		if (position < EditRoosterWeek.columnCount) return 0; // Header cell.

		LessonCell c = (LessonCell) getItem(position);
		if (c.showTimes) return 1; // Time cell.

		return 2; // Short cell.
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		int viewType = getItemViewType(position);

		switch (viewType) {

		// Header cell.
			case 0:
				v = layoutInflater.inflate(R.layout.editroosterweekkop, null);

				TextView tv = (TextView) v.findViewById(R.id.dag);
				if (EditRoosterWeek.viewMode == 2) {
					// A header's position equals its column, so cells[position][0] is that
					// column's first cell and its day labels the column. Rotating mode (viewMode
					// 2) shows the day number instead of a day name.
					if (tv != null) tv.setText(String.format("%d", editRoosterWeek.cells[position][0].day));
				} else {
					if (tv != null) tv.setText(TimeUtils.getDayName(EditRoosterWeek.activityContext,
							editRoosterWeek.cells[position][0].day));
				}
				break;

			// Time cell.
			case 1:
				v = layoutInflater.inflate(R.layout.editroosterweekcel, null);

				LessonCell cell = (LessonCell) getItem(position);

				LinearLayout ll = (LinearLayout) v.findViewById(R.id.rlcel);
				TextView beginView = (TextView) v.findViewById(R.id.begin);
				TextView endView = (TextView) v.findViewById(R.id.einde);
				TextView subjectView = (TextView) v.findViewById(R.id.vak);
				TextView locationView = (TextView) v.findViewById(R.id.lokaal);

				if (ll != null) {
					// The background fades from the cell's color at the top to a lighter variant
					// at the bottom.
					int[] colors = new int[] { cell.color, TimeUtils.lightenColor(cell.color) };

					ll.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
				}

				if (subjectView != null) {
					subjectView.setText(cell.subject);
					subjectView.setTextColor(TimeUtils.contrastingTextColor(cell.color));
				}
				if (locationView != null) {
					locationView.setText(cell.room);
					locationView.setTextColor(TimeUtils.contrastingTextColor(cell.color));
				}

				if (cell.showTimes) {
					if (beginView != null) {
						beginView.setText(TimeUtils.formatHhmm(cell.beginTime));
						beginView.setTextColor(TimeUtils.contrastingTextColor(cell.color));
					}
					if (endView != null) {
						endView.setText(TimeUtils.formatHhmm(cell.endTime));
						endView.setTextColor(TimeUtils.contrastingTextColor(cell.color));
					}
				} else {
					if (beginView != null) beginView.setText("");
					if (endView != null) endView.setText("");
				}
				break;

			// Short cell.
			case 2:
				v = layoutInflater.inflate(R.layout.editroosterweekcelleeg, null);

				LessonCell lesCell = (LessonCell) getItem(position);

				TextView lesuurView = (TextView) v.findViewById(R.id.lesuur);
				// Short cells show only the lesson hour's number, with no subject or times.
				lesuurView.setText(TimeUtils.formatLessonNumber(lesCell.lessonHour, false));

				break;
		}

		return v;
	}

	@Override
	public final int getViewTypeCount() {
		// Must match the three type values 0, 1 and 2 returned by getItemViewType.
		return 3;
	}
}
