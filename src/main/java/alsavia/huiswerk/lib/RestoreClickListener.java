package alsavia.huiswerk.lib;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

/**
 * Restore button: lets the user choose the backup file in FileDialog, starting in the backup
 * directory. BackupRestore.onActivityResult restores the database from the chosen path.
 */
final class RestoreClickListener implements View.OnClickListener
{
   private final BackupRestore backupRestore;

   RestoreClickListener(final BackupRestore backupRestore)
   {
      this.backupRestore = backupRestore;
   }

   public final void onClick(final View v)
   {
      Intent intent = new Intent(backupRestore, FileDialog.class);
      intent.putExtra("START_PATH",
            Environment.getExternalStorageDirectory().getPath() + "/alsavia.huiswerk");
      backupRestore.startActivityForResult(intent, BackupRestore.requestRestore);
   }
}
