/*
 * Click handler that returns the selected file's path as the FileDialog's RESULT_OK result and
 * closes the dialog; while no file is selected, a click does nothing.
 */
package alsavia.huiswerk.lib;

import android.view.View;

final class FileDialogOkListener implements View.OnClickListener {
  private FileDialog dialog;

  FileDialogOkListener(FileDialog fileDialog) {
    dialog = fileDialog;
  }

  public final void onClick(View arg0) {
    if (dialog.selectedFile != null) {
      dialog.getIntent().putExtra("RESULT_PATH", dialog.selectedFile.getPath());
      dialog.setResult(FileDialog.RESULT_OK, dialog.getIntent());
      dialog.finish();
    }
  }
}
