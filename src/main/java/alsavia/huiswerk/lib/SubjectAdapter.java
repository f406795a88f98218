package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adapter that shows the subjects of {@link Vakken}, each row in its subject colour
 */
public final class SubjectAdapter extends SimpleCursorAdapter {

	private Vakken vakken;

	/**
	 * Class constructor; cursor must be a SubjectCursor3.
	 */
	public SubjectAdapter(Vakken vakken, Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.vakken = vakken;
	}

	/**
	 * The row's tag holds the subject id as an Integer, which SubjectMenuListener and
	 * Vakken.onCreateContextMenu read. A tap edits the subject, a long press opens the context
	 * menu. A subject without a vakinfo row is shown on white.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		int id = (int) ((SubjectCursor3) cursor).getId();
		view.setTag(Integer.valueOf(id));
		view.setOnClickListener(vakken.subjectListener);
		vakken.registerForContextMenu(view);

		int color = Color.WHITE;
		SubjectCursor2 info = vakken.database.getVakinfo(id);
		if (info.getCount() > 0) {
			color = info.getColor();
		}
		info.close();
		view.setBackgroundColor(color);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		if (text != null) {
			text.setTextColor(TimeUtils.contrastingTextColor(color));
		}
	}
}
