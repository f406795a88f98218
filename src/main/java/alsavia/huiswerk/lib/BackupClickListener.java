package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

/**
 * Backup button: lets the user choose or name the backup file in FileDialog, starting in the
 * backup directory. BackupRestore.onActivityResult writes the backup to the chosen path.
 */
final class BackupClickListener implements View.OnClickListener
{
   private final BackupRestore backupRestore;

   BackupClickListener(final BackupRestore backupRestore)
   {
      this.backupRestore = backupRestore;
   }

   public final void onClick(final View v)
   {
      Intent intent = new Intent(backupRestore, FileDialog.class);
      intent.putExtra("START_PATH",
            Environment.getExternalStorageDirectory().getPath() + "/alsavia.huiswerk");
      backupRestore.startActivityForResult(intent, BackupRestore.requestBackup);
   }
}
