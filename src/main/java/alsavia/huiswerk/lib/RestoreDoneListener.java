package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * OK button of the restore success dialog: the data is restored and reloaded, so
 * the screen closes.
 */
final class RestoreDoneListener implements DialogInterface.OnClickListener
{
   private final BackupRestore backupRestore;

   RestoreDoneListener(final BackupRestore backupRestore)
   {
      this.backupRestore = backupRestore;
   }

   public final void onClick(final DialogInterface dialog, final int which)
   {
      backupRestore.finish();
   }
}
