/*
 * Click handler that opens EditHuiswerk for a new entry and passes the list's isTest flag under
 * _toets; no _id is sent, unlike the edit action in the list's context menu.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NewHuiswerkClickListener implements View.OnClickListener {
  private HuisWerkExpandableListActivity activity;

  NewHuiswerkClickListener(HuisWerkExpandableListActivity listActivity) {
    activity = listActivity;
  }

  public final void onClick(View v) {
    Intent l = new Intent(activity.context, EditHuiswerk.class);
    Bundle c = new Bundle();
    c.putBoolean("_toets", activity.isTest);
    l.putExtras(c);
    activity.startActivity(l);
  }
}
