package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adapter that shows the timetables in the list of Roosters, the active one in bold with a check
 * mark.
 */
public final class TimetableListAdapter extends SimpleCursorAdapter {

   private Roosters roosters;

   /**
    * Class constructor
    */
   public TimetableListAdapter(Roosters roosters, Context context, int layout, Cursor cursor,
		   String[] from, int[] to) {
      super(context, layout, cursor, from, to);
      this.roosters = roosters;
   }

   /**
    * Each row carries its timetable ID as tag: a click opens the week editor for it, a long press
    * the context menu of Roosters.
    */
   @Override
   public void bindView(View view, Context context, Cursor cursor) {
      super.bindView(view, context, cursor);
      int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
      view.setTag(id);
      view.setOnClickListener(roosters.weekEditorClickListener);
      roosters.registerForContextMenu(view);

      TextView name = (TextView) view.findViewById(android.R.id.text1);
      if (name != null) {
         boolean active = (id == TimeUtils.getTimetableId(context));
         name.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
         name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
               active ? android.R.drawable.checkbox_on_background : 0, 0);
      }
   }
}
