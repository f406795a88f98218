/*
 * Answers a launcher's request to create a shortcut: it returns, as its result, an intent naming a
 * shortcut that opens EditHuiswerk with the add icon and add label, then finishes without showing
 * anything.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hzj.jizuoye.R;

public class EditHuiswerkShortcut extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent selectShortcutIntent = new Intent(this, EditHuiswerk.class);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_add);
        Intent shortcutIntent = new Intent();

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, selectShortcutIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.toevoegen));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // The launcher's install action is set on the returned intent.
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        setResult(Activity.RESULT_OK, shortcutIntent);
        finish();
      }
}
