package alsavia.huiswerk.lib;

import android.view.View;

final class FileDialogNavigateListener implements View.OnClickListener {
  private FileDialog dialog;

  FileDialogNavigateListener(FileDialog fileDialog) {
    dialog = fileDialog;
  }

  /**
   * The clicked view itself is passed on; its window is used to hide the keyboard.
   */
  public final void onClick(View v) {
    dialog.hideCreateLayout(v);
  }
}
