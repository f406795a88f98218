/*
 * Click handler that opens the clicked view's own context menu; the activity passed in is not
 * kept.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener {

  ContextMenuClickListener(HuisWerkExpandableListActivity listActivity) {
  }

  public final void onClick(View v) {
    // Show the contextmenu
    v.showContextMenu();
  }
}
