/*
 * Opens a dialog asking where a homework photo should come from, with camera as the positive and
 * gallery as the negative button; one ImageSourceListener, built from this listener, handles both
 * buttons.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.view.View;

import com.hzj.jizuoye.R;

final class EditHuiswerkFotoButtonListener implements View.OnClickListener
{
EditHuiswerk activity;

  EditHuiswerkFotoButtonListener(EditHuiswerk editHuiswerk)
  {
  activity = editHuiswerk;
  }

  public final void onClick(View v)
  {
    ImageSourceListener dialogClickListener = new ImageSourceListener(this);

    AlertDialog.Builder builder2 = new AlertDialog.Builder(EditHuiswerk.context);
    builder2.setMessage(activity.getString(R.string.maakfoto))
      .setPositiveButton(activity.getString(R.string.camera), dialogClickListener)
      .setNegativeButton(activity.getString(R.string.gallery), dialogClickListener).show();
  }
}
