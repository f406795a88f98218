package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * OK button of the backup success dialog: the backup is written, so the screen
 * closes.
 */
final class BackupDoneListener implements DialogInterface.OnClickListener
{
   private final BackupRestore backupRestore;

   BackupDoneListener(final BackupRestore backupRestore)
   {
      this.backupRestore = backupRestore;
   }

   public final void onClick(final DialogInterface dialog, final int which)
   {
      backupRestore.finish();
   }
}
