/*
 * Click handler that asks the owning list activity to show its clear confirmation dialog.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
  private HuisWerkExpandableListActivity activity;

  ClearClickListener(HuisWerkExpandableListActivity listActivity) {
    activity = listActivity;
  }

  public final void onClick(View v) {
    activity.confirmClear();
  }
}
