/*
 * Dialog button handler that does nothing on click; the FileDialog passed in is not kept.
 */
package alsavia.huiswerk.lib;

import android.content.DialogInterface;

final class FileDialogNoOpListener implements DialogInterface.OnClickListener {
  FileDialogNoOpListener(FileDialog fileDialog) {
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
