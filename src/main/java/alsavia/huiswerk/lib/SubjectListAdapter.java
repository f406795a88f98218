package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adapter that shows the subjects of {@link CijferList}, each with its weighted average grade
 */
public final class SubjectListAdapter extends SimpleCursorAdapter {

	/**
	 * Class constructor; cursor must be a GradeSubjectCursor.
	 */
	public SubjectListAdapter(CijferList cijferList, Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
	}

	/**
	 * The text becomes "name: average", the average weighted by factor as in CijferList, e.g.
	 * grade 800 at factor 100 and 500 at factor 200 give 600.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		GradeSubjectCursor subject = (GradeSubjectCursor) cursor;
		int numerator = 0;
		int weightSum = 0;
		CijferCursor grades = CijferList.db.getCijfersForVak(subject.getVakId());
		for (; !grades.isAfterLast(); grades.moveToNext()) {
			numerator += grades.getGrade() * grades.getFactor();
			weightSum += grades.getFactor();
		}
		grades.close();
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		if (text != null) {
			text.setText(subject.getNaam() + ": " + TimeUtils.formatScore(weightSum > 0 ? numerator / weightSum : 0));
		}
	}
}
