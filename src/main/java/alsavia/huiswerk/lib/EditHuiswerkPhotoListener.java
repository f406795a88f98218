/*
 * Opens the homework photo in HuiswerkFoto when photoPath is set, passing the path as "_foto" and,
 * as "_title", the selected subject's label and the date button's text joined by " - "; with no
 * photo the click does nothing.
 */
package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class EditHuiswerkPhotoListener implements View.OnClickListener
{
private EditHuiswerk activity;

  EditHuiswerkPhotoListener(EditHuiswerk editHuiswerk)
  {
  activity = editHuiswerk;
  }

  public final void onClick(View v)
  {
    if(EditHuiswerk.photoPath.length() > 0) {
    NamedItem s = (NamedItem)EditHuiswerk.subjectSpinner.getSelectedItem();
    Intent i = new Intent(activity, HuiswerkFoto.class);
    Bundle extras = new Bundle();
    extras.putString("_foto", EditHuiswerk.photoPath);
    extras.putString("_title", s.label + " - " + EditHuiswerk.dateButton.getText());
    i.putExtras(extras);
    activity.startActivity(i);
    }
  }
}
