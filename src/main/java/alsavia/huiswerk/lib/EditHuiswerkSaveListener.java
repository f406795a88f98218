/*
 * Saves the homework editor's form when the save button is pressed: it writes the homework row,
 * creating it first when homeworkId is not positive, then makes the photo and notification rows
 * match the form, broadcasts a refresh, shows a summary toast and closes. All input comes from
 * static fields of EditHuiswerk, and homeworkId must be known before the photo and notification
 * steps, which key their rows on it. Nothing is saved without a selected subject.
 */
package alsavia.huiswerk.lib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.hzj.jizuoye.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

final class EditHuiswerkSaveListener implements View.OnClickListener
{
private EditHuiswerk activity;

  EditHuiswerkSaveListener(EditHuiswerk editHuiswerk)
  {
  activity = editHuiswerk;
  }

  public final void onClick(View v)
  {
  NamedItem s = (NamedItem)EditHuiswerk.subjectSpinner.getSelectedItem();
  EditHuiswerk.subjectId = s.id;

  // Same packing as the date-back button: year*10000 + zero-based month*100 + day, so 5 March 2024
  // becomes 20240205.
  Integer dueDateInt = (10000 * EditHuiswerk.dueDate.get(Calendar.YEAR)) + 
                (100  * EditHuiswerk.dueDate.get(Calendar.MONTH)) +
                EditHuiswerk.dueDate.get(Calendar.DATE);

  Integer testFlag = 0; 

    if(EditHuiswerk.testCheckBox.isChecked()) {
    testFlag = 1;
    }

    // An item id of 0 or less counts as no choice; the message names a class in docent mode and a
    // subject otherwise.
    if(s.id <= 0) {
    String t = HuisWerkMain.isDocentMode() ? activity.getString(R.string.geenklasgekozen) :
        activity.getString(R.string.geenvakgekozen);
    Toast.makeText(activity, t, Toast.LENGTH_LONG).show();
    } else {
      if(EditHuiswerk.homeworkId <= 0) { // nieuw
      // The row is inserted with subject id -99 and empty texts, then found again by scanning the
      // status rows for that subject id to learn its homework id; updateHomework below writes the
      // real values.
      activity.database.insertHomework(-99, "", "", "", 0, 0, dueDateInt);

      // Nu de id van de opgeslagen
      HomeworkStatusCursor c = activity.database.getHomeworkStatus(HomeworkStatusOrder.datum);

        // If no row has subject id -99, homeworkId keeps its previous value and the photo step
        // below is skipped.
        for(; !c.isAfterLast(); c.moveToNext()) {
          if(c.getSubjectId() == -99) {
          EditHuiswerk.homeworkId = c.getHomeworkId();
          break;
          }
        }
      c.close();
      activity.database.updateHomework(
        EditHuiswerk.homeworkId, s.id, EditHuiswerk.chapterInput.getText().toString(),
        EditHuiswerk.pageInput.getText().toString(), EditHuiswerk.descriptionInput.getText().toString(), EditHuiswerk.done, testFlag, dueDateInt);
      } else {
      activity.database.updateHomework(
        EditHuiswerk.homeworkId, s.id, EditHuiswerk.chapterInput.getText().toString(),
        EditHuiswerk.pageInput.getText().toString(), EditHuiswerk.descriptionInput.getText().toString(), EditHuiswerk.done, testFlag, dueDateInt);
      }

      // Foto's verwerken
      if(EditHuiswerk.photoPath.length() > 0) {
        if(EditHuiswerk.homeworkId > 0) {
        PhotoCursor c = activity.database.getHomeworkPhoto(EditHuiswerk.homeworkId);

          if(c.getCount() > 0) {
            // A different path means the photo was replaced: the old file is deleted before the
            // row points to the new path; an equal path leaves both alone.
            if(c.getPhotoPath().compareTo(EditHuiswerk.photoPath) != 0) { // vervang
            File f = null;

            f = new File(c.getPhotoPath());
              if(f.exists()) {
              f.delete();
              }

            activity.database.updateHomeworkPhoto(EditHuiswerk.homeworkId, EditHuiswerk.photoPath);
            }
          } else { // nieuwe
          activity.database.insertHomeworkPhoto(EditHuiswerk.homeworkId, EditHuiswerk.photoPath);
          }

        c.close();
        EditHuiswerk.setPhotoSaved(true);
        }
      } else {
      // No photo chosen: any stored photo file and its row are removed.
      PhotoCursor c = activity.database.getHomeworkPhoto(EditHuiswerk.homeworkId);

        if(c.getCount() > 0) { // verwijder
        File f = null;

        f = new File(c.getPhotoPath());
          if(f.exists()) {
          f.delete();
          }

        activity.database.deleteHomeworkPhoto(EditHuiswerk.homeworkId);
        }

      c.close();
      }

      if(EditHuiswerk.notificationCheckBox.isChecked()) {
      // Packed as year*100000000 + zero-based month*1000000 + day*10000 + notificationTime; year
      // 2024, month 2, day 5 and a time of 1430 give 202402051430. The long literal keeps the year
      // term from overflowing int.
      long notifyDate = (100000000L * EditHuiswerk.notificationDate.get(Calendar.YEAR)) +
                        (  1000000 * EditHuiswerk.notificationDate.get(Calendar.MONTH)) +
                        (    10000 * EditHuiswerk.notificationDate.get(Calendar.DATE)) +
                        EditHuiswerk.notificationTime;

      NotificationCursor nc = activity.database.getHomeworkNotify(EditHuiswerk.homeworkId);

        if(nc.getCount() > 0) {
        activity.database.updateHomeworkNotify(EditHuiswerk.homeworkId, notifyDate, 0);
        } else { // new
        activity.database.insertHomeworkNotify(EditHuiswerk.homeworkId, notifyDate, 0);
        }

      nc.close();
      } else {
      NotificationCursor nc = activity.database.getHomeworkNotify(EditHuiswerk.homeworkId);

        if(nc.getCount() > 0) {
        activity.database.deleteHomeworkNotify(EditHuiswerk.homeworkId);
        }

      nc.close();
      }

      HuisWerkMain.broadcastRefresh(EditHuiswerk.context);

    int soort = testFlag;
    String t = soort == 0 ? activity.getString(R.string.rooster_menu_huiswerk) :
        activity.getString(R.string.toets);
    String toastText = t + ": \n" + s.label + ": \n";
    
    // java.util.Date counts years from 1900 and takes the zero-based month, so only the year needs
    // shifting.
    Date newDate = new Date(EditHuiswerk.dueDate.get(Calendar.YEAR) - 1900, 
          EditHuiswerk.dueDate.get(Calendar.MONTH), EditHuiswerk.dueDate.get(Calendar.DAY_OF_MONTH));

    toastText += TimeUtils.formatDate("EEE dd MMMM", newDate) + "\n\n";
      if(EditHuiswerk.chapterInput.getText().toString().length() > 0) {
      toastText += TimeUtils.getChapterHeader(EditHuiswerk.context) + EditHuiswerk.chapterInput.getText().toString() + "\n";
      }
      if(EditHuiswerk.pageInput.getText().toString().length() > 0) {
      toastText += TimeUtils.getPageHeader(EditHuiswerk.context) + EditHuiswerk.pageInput.getText().toString() + "\n";
      }
      toastText += EditHuiswerk.descriptionInput.getText().toString();
    Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();

    activity.finish();
    }
  }
}
