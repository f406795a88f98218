/*
 * Click handler that passes the delete action to the given EditVakantie activity's delete method.
 */
package alsavia.huiswerk.lib;

import android.view.View;

public final class EditVakantieDeleteListener implements View.OnClickListener {
  private EditVakantie activity;

  public EditVakantieDeleteListener(EditVakantie editVakantie) {
    activity = editVakantie;

  }

  public final void onClick(View arg0) {
    activity.delete();
  }
}
