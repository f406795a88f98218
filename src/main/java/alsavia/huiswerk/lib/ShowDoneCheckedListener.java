package alsavia.huiswerk.lib;

import android.widget.CompoundButton;

final class ShowDoneCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private HuisWerkExpandableListActivity activity;

  ShowDoneCheckedListener(HuisWerkExpandableListActivity listActivity) {
    activity = listActivity;
  }

  /**
   * The list is queried again with or without the done items, the choice is stored for the next
   * start, and the new groups are opened.
   */
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.showDone = isChecked;
    activity.reloadList();
    activity.storeShowDone();
    activity.expandAll();
  }
}
