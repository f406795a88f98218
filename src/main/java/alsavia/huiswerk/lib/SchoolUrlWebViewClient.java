package alsavia.huiswerk.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the school website: links open in the same view, and the progress bar shows
 * while a page loads.
 */
final class SchoolUrlWebViewClient extends WebViewClient {

	private SchoolUrl schoolUrl;

	SchoolUrlWebViewClient(SchoolUrl schoolUrl) {
		this.schoolUrl = schoolUrl;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		schoolUrl.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		schoolUrl.progressBar.setVisibility(View.GONE);
	}
}
