package alsavia.huiswerk.lib;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

final class ConfirmClearDialogListener implements DialogInterface.OnClickListener {
  private HuisWerkExpandableListActivity activity;

  ConfirmClearDialogListener(HuisWerkExpandableListActivity listActivity) {
    activity = listActivity;
  }

  /**
   * Yes removes the done items of this list's kind (homework or tests), with their reminder and
   * photo; No only closes the dialog.
   */
  public final void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // The ids are collected first, so no row is deleted while the cursor is still read.
      List<Long> doneIds = new ArrayList<Long>();
      HomeworkCursor homework = activity.database.getHomework(HomeworkColumns.datum);
      for (; !homework.isAfterLast(); homework.moveToNext()) {
        if (homework.getDone() != 0 && (homework.getTest() != 0) == activity.isTest) {
          doneIds.add(Long.valueOf(homework.getId()));
        }
      }
      homework.close();
      for (Long id : doneIds) {
        activity.database.deleteHomework(id.longValue());
      }

      ((HuisWerkMain) activity.getParent()).updateHomeworkTabCount(activity.database
          .countUndoneHomework());
      ((HuisWerkMain) activity.getParent()).updateTestTabCount(activity.database
          .countUndoneTests());
      HuisWerkMain.broadcastRefresh(activity.context);
      activity.groupCursor.requery();
      activity.expandAll();
    }
  }
}
