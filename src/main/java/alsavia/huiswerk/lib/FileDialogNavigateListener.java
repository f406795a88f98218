package alsavia.huiswerk.lib;

import android.view.View;

final class FileDialogNavigateListener implements View.OnClickListener {
  private FileDialog dialog;

  FileDialogNavigateListener(FileDialog fileDialog) {
    dialog = fileDialog;
  }

  /**
   * The clicked view itself is passed on as the selected file.
   */
  public final void onClick(View selectedFile) {
    dialog.setSelectedFile(selectedFile);
  }
}
