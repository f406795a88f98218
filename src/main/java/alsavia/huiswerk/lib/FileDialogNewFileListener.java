/*
 * Click handler that returns a new file path as the FileDialog's RESULT_OK result and closes it.
 * The path is the current folder, a slash and the typed name, so /x plus notes gives /x/notes.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class FileDialogNewFileListener implements View.OnClickListener {
  private FileDialog dialog;

  FileDialogNewFileListener(FileDialog fileDialog) {
    dialog = fileDialog;
  }

  public final void onClick(View arg0) {
    // With an empty name nothing happens and the dialog stays open.
    if (dialog.fileNameInput.getText().length() > 0) {
      // Return file path
      dialog.getIntent().putExtra("RESULT_PATH",
          dialog.currentPath + "/" + dialog.fileNameInput.getText());
      dialog.setResult(FileDialog.RESULT_OK, dialog.getIntent());
      dialog.finish();
    }
  }
}
