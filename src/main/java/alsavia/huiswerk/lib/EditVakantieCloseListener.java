/*
 * Click handler that finishes the given EditVakantie activity and does nothing else.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class EditVakantieCloseListener implements View.OnClickListener {
  private EditVakantie activity;

  EditVakantieCloseListener(EditVakantie editVakantie) {
    activity = editVakantie;
  }

  public final void onClick(View arg0) {
    activity.finish();
  }
}
