package alsavia.huiswerk.lib;

import android.content.DialogInterface;

/**
 * OK button of the restore failure dialog: closes the dialog and leaves the screen open for another
 * try. The backupRestore argument is not kept.
 */
final class RestoreFailedListener implements DialogInterface.OnClickListener
{
   RestoreFailedListener(final BackupRestore backupRestore)
   {
   }

   public final void onClick(final DialogInterface dialog, final int which)
   {
      dialog.dismiss();
   }
}
