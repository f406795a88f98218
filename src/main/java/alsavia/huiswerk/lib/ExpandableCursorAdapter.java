package alsavia.huiswerk.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.util.Date;

/**
 * Base of the homework and test list adapters. A subclass fills the row fields below for one
 * group or child and then calls getGroupView or getChildView; the bind methods here show those
 * fields in the one-line rows of the platform layout.
 */
abstract class ExpandableCursorAdapter extends SimpleCursorTreeAdapter {
  private HuisWerkExpandableListActivity activity;

  GroupCursor groupCursor;
  /**
   * Packed as yyyymmdd with a 0-based month, like the datum column.
   */
  int groupDate = 0;
  /**
   * Holiday lookup for groupDate; it is closed once the group row is bound.
   */
  HolidayCursor vacation = null;
  String subjectName = "";
  String chapter = "";
  String page = "";
  String description = "";
  String timeText = "";
  boolean isTest = false;
  boolean isDone = false;
  boolean hasPhoto = false;
  long homeworkId = 0;
  /**
   * -1 when the subject has no colour.
   */
  int subjectColor = -1;

  ExpandableCursorAdapter(final HuisWerkExpandableListActivity listActivity,
      final GroupCursor cursor, final Context context, final int groupLayout,
      final int childLayout, final String[] groupFrom, final int[] groupTo,
      final String[] childFrom, final int[] childTo) {
    super(context, cursor, groupLayout, groupFrom, groupTo, childLayout,
        childFrom, childTo);
    activity = listActivity;
    groupCursor = cursor;
  }

  /**
   * A child row keeps the layout's height as its least height and grows with its text.
   */
  @Override
  public View newChildView(final Context context, final Cursor cursor,
      final boolean isLastChild, final ViewGroup parent) {
    View view = super.newChildView(context, cursor, isLastChild, parent);
    ViewGroup.LayoutParams params = view.getLayoutParams();
    ((TextView) view.findViewById(android.R.id.text1)).setMinHeight(params.height);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    return view;
  }

  /**
   * The group row shows its date, followed by the holiday label when a holiday starts that day.
   */
  @Override
  protected void bindGroupView(final View view, final Context context,
      final Cursor cursor, final boolean isExpanded) {
    // java.util.Date counts years from 1900 and takes the 0-based month as stored.
    Date d = new Date(groupDate / 10000 - 1900, (groupDate % 10000) / 100,
        groupDate % 100);
    String text = TimeUtils.formatDate("EEEE dd MMMM", d);
    if (vacation != null) {
      if (vacation.getCount() > 0) {
        text += " - " + context.getString(R.string.vakantie);
      }
      vacation.close();
      vacation = null;
    }
    ((TextView) view.findViewById(android.R.id.text1)).setText(text);
  }

  /**
   * The child row shows the subject on its colour with the lesson end time, then chapter, page
   * and description; a done item is struck through and a photo shows the camera icon. Tapping the
   * row opens the activity's context menu for the homework id held in the row's tag.
   */
  @Override
  protected void bindChildView(final View view, final Context context,
      final Cursor cursor, final boolean isLastChild) {
    TextView text = (TextView) view.findViewById(android.R.id.text1);
    String header = subjectName;
    if (timeText.length() > 0) {
      header += " " + timeText;
    }
    String line = header + "\n";
    if (chapter.length() > 0) {
      line += activity.chapterLabel + " " + chapter + "  ";
    }
    if (page.length() > 0) {
      line += activity.pageLabel + " " + page + "  ";
    }
    line += description;

    SpannableString span = new SpannableString(line);
    if (subjectColor != -1) {
      span.setSpan(new BackgroundColorSpan(subjectColor), 0,
          subjectName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      span.setSpan(new ForegroundColorSpan(TimeUtils
          .contrastingTextColor(subjectColor)), 0, subjectName.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (isDone) {
      span.setSpan(new StrikethroughSpan(), 0, line.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    text.setText(span);
    text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
        hasPhoto ? R.drawable.roostercamera : 0, 0);

    view.setTag((int) homeworkId);
    view.setOnCreateContextMenuListener(activity);
    view.setOnClickListener(activity.contextListener);
  }
}
