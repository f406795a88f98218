/*
 * Starts a Google sync when the dialog's positive button is pressed. It first fixes the screen to
 * its current orientation, then shows an indeterminate progress dialog kept in the static
 * InstellingenGoogle.progressDialog. Finally it runs GoogleSyncRunnable, built from this listener,
 * on a new thread. Any other button does nothing.
 */
package alsavia.huiswerk.lib;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.hzj.jizuoye.R;

/**
 * Listener voor de OK button van de Google Sync dialog
 */
final class GoogleSyncDialogListener implements DialogInterface.OnClickListener {
    InstellingenGoogle settings;

	GoogleSyncDialogListener(InstellingenGoogle googleSettings) {
		settings = googleSettings;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
	   switch (which){
       case DialogInterface.BUTTON_POSITIVE:
          // Lock screen orientation
          Configuration config = settings.getResources().getConfiguration();          
          // Locking the orientation keeps a rotation from recreating the activity while the
          // background sync and its progress dialog are running.
          if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
             settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }
          else {
             settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }
          
          InstellingenGoogle.progressDialog = ProgressDialog.show(settings, "", 
          		   settings.getString(R.string.googlesync), 
          		   true);
          new Thread(new GoogleSyncRunnable(this)).start();
          break;
       default:
          break;
       }
	}
}
