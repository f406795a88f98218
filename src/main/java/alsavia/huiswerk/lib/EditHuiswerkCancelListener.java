/*
 * Handles the cancel button of the homework editor: before closing, it deletes the photo file at
 * the shared photoPath unless that path equals the photo already stored for this homework. A photo
 * taken during an abandoned edit therefore does not stay on disk.
 */
package alsavia.huiswerk.lib;

import android.view.View;

import java.io.File;

final class EditHuiswerkCancelListener implements View.OnClickListener
{
private EditHuiswerk activity;

  EditHuiswerkCancelListener(EditHuiswerk editHuiswerk)
  {
  activity = editHuiswerk;
  }

  public final void onClick(View v)
  {
    // An empty photoPath means no photo was chosen, so no file is touched.
    if(EditHuiswerk.photoPath.length() > 0) { // bestand schrappen
      if(EditHuiswerk.homeworkId == 0) { // nieuwe foto - verwijder hem altijd
      File f = null;

      f = new File(EditHuiswerk.photoPath);
        if(f.exists()) {
        f.delete();
        }
      } else {
      PhotoCursor c = activity.database.getHomeworkPhoto(EditHuiswerk.homeworkId);

        if(c.getCount() > 0) {
          if(c.getPhotoPath().compareTo(EditHuiswerk.photoPath) != 0) { // vervang - verwijder de nieuwe
          File f = null;

          f = new File(EditHuiswerk.photoPath);
            if(f.exists()) {
            f.delete();
            }
          }
        } else {
        File f = null;
        f = new File(EditHuiswerk.photoPath);
          if(f.exists()) {
          f.delete();
          }
        }

      c.close();
      }

    }

  activity.finish();
  }
}
