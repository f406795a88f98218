/*
 * Click handler that switches the FileDialog to its create layout, empties the file name field and
 * gives that field focus.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class FileDialogClearListener implements View.OnClickListener {
  private FileDialog dialog;

  FileDialogClearListener(FileDialog fileDialog) {
    dialog = fileDialog;
  }

  public final void onClick(View arg0) {
    dialog.showCreateLayout(arg0);
    dialog.fileNameInput.setText("");
    dialog.fileNameInput.requestFocus();
  }
}
