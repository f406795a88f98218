/*
 * Handles the choice of photo source for a homework item. The negative button opens the gallery
 * picker and the positive button starts the camera; other buttons do nothing. Request codes 2 and
 * 1 let the activity's result handler tell the two apart.
 */
package alsavia.huiswerk.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

final class ImageSourceListener implements DialogInterface.OnClickListener {
	private EditHuiswerkFotoButtonListener hfbl;

	ImageSourceListener(EditHuiswerkFotoButtonListener l) {
		hfbl = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			hfbl.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;

		case DialogInterface.BUTTON_POSITIVE:
			// Determine location and name of photo.
			File dir = new File(Environment.getExternalStorageDirectory(), "alsavia.huiswerk");

			// Create directory if it doesn't exist.
			if (!dir.exists()) dir.mkdir();

			// The file name comes from the current time in milliseconds. The file and its path are
			// stored statically before the camera starts, so they can be read when the result
			// returns.
			EditHuiswerk.photoFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			EditHuiswerk.tempPhotoPath = EditHuiswerk.photoFile.getAbsolutePath();
			// Start camera, pass file location.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(EditHuiswerk.photoFile));
			hfbl.activity.startActivityForResult(intent, 1);

			break;
		}
	}
}
