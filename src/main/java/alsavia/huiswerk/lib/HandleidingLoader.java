/*
 * Runnable that loads a bundled HTML page from the app assets into the Handleiding activity's
 * WebView, choosing the page by the land string resource.
 */
package alsavia.huiswerk.lib;

import com.hzj.jizuoye.R;

final class HandleidingLoader implements Runnable {
  private Handleiding handleiding;

  HandleidingLoader(Handleiding h) {
    handleiding = h;
  }

  public final void run() {
    // Check language
    String url = "file:///android_asset/";
    // Only the value russia, in any letter case, selects the other page.
    if (handleiding.getString(R.string.land).compareToIgnoreCase("russia") == 0) {
      url += "homeworkru.html";
    } else {
      url += "homework.html";
    }

    // Set zoom level
    handleiding.webView.setInitialScale(1);
    handleiding.webView.loadUrl(url);
    handleiding.webView.setInitialScale(75);
  }
}
