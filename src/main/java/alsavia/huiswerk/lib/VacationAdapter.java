package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adapter that shows the holidays of {@link VakantieList}: name, first and last day
 */
public final class VacationAdapter extends SimpleCursorAdapter {

	/**
	 * Class constructor; cursor must be a HolidayListCursor.
	 */
	public VacationAdapter(VakantieList vakantieList, Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
	}

	/**
	 * The text becomes "name: first day - last day" in place of the bound _id.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		HolidayListCursor holiday = (HolidayListCursor) cursor;
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		if (text != null) {
			text.setText(holiday.getName() + ": " + TimeUtils.formatYyyymmdd(holiday.getBegin())
					+ " - " + TimeUtils.formatYyyymmdd(holiday.getEnd()));
		}
	}
}
