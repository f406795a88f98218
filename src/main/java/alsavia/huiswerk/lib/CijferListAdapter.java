package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Adapter that shows the grades of one subject in {@link CijferVakList}: grade, weight,
 * description and date
 */
public final class CijferListAdapter extends SimpleCursorAdapter {

	/**
	 * Class constructor; cursor must be a CijferCursor.
	 */
	public CijferListAdapter(CijferVakList cijferVakList, Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
	}

	/**
	 * The text becomes e.g. "5 (2x) Test (14 March 2015)"; as in the shared text, a factor of 100
	 * is not shown and the month of the stored date is zero-based.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		CijferCursor grade = (CijferCursor) cursor;
		StringBuilder sb = new StringBuilder(TimeUtils.formatDecimal(grade.getGrade()));
		sb.append(" ");
		if (grade.getFactor() != 100) {
			sb.append("(");
			sb.append(TimeUtils.formatDecimal(grade.getFactor()));
			sb.append("x) ");
		}
		sb.append(grade.getDescription());
		int date = grade.getDate();
		sb.append(TimeUtils.formatDate(" (dd MMMM yyyy)",
				new Date(date / 10000 - 1900, (date % 10000) / 100, date % 100)));
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		if (text != null) {
			text.setText(sb.toString());
		}
	}
}
