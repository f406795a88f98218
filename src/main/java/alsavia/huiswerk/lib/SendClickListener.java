package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

/**
 * Send button: lets the user choose the file to send in FileDialog, starting in the backup
 * directory. BackupRestore.onActivityResult shares it with a text of the homework and timetable.
 */
final class SendClickListener implements View.OnClickListener
{
   private final BackupRestore backupRestore;

   SendClickListener(final BackupRestore backupRestore)
   {
      this.backupRestore = backupRestore;
   }

   public final void onClick(final View v)
   {
      Intent intent = new Intent(backupRestore, FileDialog.class);
      intent.putExtra("START_PATH",
            Environment.getExternalStorageDirectory().getPath() + "/alsavia.huiswerk");
      backupRestore.startActivityForResult(intent, BackupRestore.requestShare);
   }
}
