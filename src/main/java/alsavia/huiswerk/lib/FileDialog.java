package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hzj.jizuoye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File chooser. It opens in the folder named by the START_PATH extra and lists its folders and
 * files: tapping a folder opens it, tapping a file selects it for the select button. The new
 * button shows a name field instead, for a file in the current folder. The chosen path goes back
 * in the RESULT_PATH extra with RESULT_OK; leaving otherwise gives RESULT_CANCELED.
 */
public class FileDialog extends ListActivity {
  /** Path of the folder that is listed. */
  String currentPath;
  /** The file tapped last in the current folder, or null. */
  File selectedFile;
  /** Name field of the create layout. */
  EditText fileNameInput;

  private TextView pathText;
  private Button selectButton;
  private LinearLayout selectLayout;
  private LinearLayout createLayout;
  /** The file of each list row, in row order. */
  private final List<File> rowFiles = new ArrayList<File>();

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.filedialog);

    pathText = (TextView) findViewById(R.id.fdPath);
    selectLayout = (LinearLayout) findViewById(R.id.fdSelectLayout);
    createLayout = (LinearLayout) findViewById(R.id.fdCreateLayout);
    fileNameInput = (EditText) findViewById(R.id.fdFileName);
    selectButton = (Button) findViewById(R.id.fdButtonSelect);
    selectButton.setOnClickListener(new FileDialogOkListener(this));
    findViewById(R.id.fdButtonNew).setOnClickListener(new FileDialogClearListener(this));
    findViewById(R.id.fdButtonCancel).setOnClickListener(new FileDialogNavigateListener(this));
    findViewById(R.id.fdButtonCreate).setOnClickListener(new FileDialogNewFileListener(this));

    showFolder(new File(getIntent().getStringExtra("START_PATH")));
  }

  /**
   * Lists the folder: first "../" for its parent when it has one, then its folders (ending in "/")
   * and files sorted by path. A folder that cannot be listed shows only the parent row.
   */
  private void showFolder(final File folder) {
    currentPath = folder.getPath();
    selectedFile = null;
    selectButton.setEnabled(false);
    pathText.setText(currentPath);

    rowFiles.clear();
    final List<String> rowNames = new ArrayList<String>();
    if (folder.getParentFile() != null) {
      rowFiles.add(folder.getParentFile());
      rowNames.add("../");
    }
    final File[] files = folder.listFiles();
    if (files != null) {
      Arrays.sort(files);
      for (final File file : files) {
        rowFiles.add(file);
        rowNames.add(file.isDirectory() ? file.getName() + "/" : file.getName());
      }
    }
    setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rowNames));
  }

  /**
   * A readable folder is opened; an unreadable one only gets a message. A file becomes the
   * selected file and its path is shown above the list.
   */
  @Override
  protected void onListItemClick(final ListView listView, final View row, final int position,
      final long id) {
    final File file = rowFiles.get(position);
    if (file.isDirectory()) {
      if (file.canRead()) {
        showFolder(file);
      } else {
        new AlertDialog.Builder(this).setTitle(getString(R.string.fdcannotread, file.getName()))
            .setPositiveButton(android.R.string.ok, new FileDialogNoOpListener(this)).show();
      }
    } else {
      selectedFile = file;
      pathText.setText(file.getPath());
      selectButton.setEnabled(true);
    }
  }

  /**
   * Swaps the new and select buttons for the name field with its cancel and create buttons.
   */
  void showCreateLayout(final View clicked) {
    selectLayout.setVisibility(View.GONE);
    createLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Back from the name field to the new and select buttons; the keyboard opened for the name
   * field is hidden through the window of the clicked view.
   */
  void hideCreateLayout(final View clicked) {
    createLayout.setVisibility(View.GONE);
    selectLayout.setVisibility(View.VISIBLE);
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(clicked.getWindowToken(), 0);
  }
}
