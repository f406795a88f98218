/*
 * Shows a photo attached to a homework item in a zoomable WebView. The intent supplies an id, a
 * photo path and a title; when the id is positive, the database gives a title built from subject
 * name and date, and the photo path it holds replaces the one from the intent. The path is then
 * wrapped in an HTML img tag and loaded against a base URL under external storage.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.hzj.jizuoye.R;

import java.io.File;
import java.util.Date;

/***
 * Klas voor het laten zien van een foto die als huiswerk is
 * toegevoegd
 *      
 */
public class HuiswerkFoto extends Activity
{
  private HuiswerkDatabase database;
  private WebView          webView;

  /**
   * {@inheritDoc}
   * 
   */
  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
	TimeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.huiswerkfoto);

    database = new HuiswerkDatabase(this);

    webView = (WebView) findViewById(R.id.wvFoto);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setUseWideViewPort(true);
    // With a wide viewport, scale 1 opens at the lowest zoom so the whole photo is in view; the
    // built-in controls zoom in from there.
    webView.setInitialScale(1);

    // vul de dialoog met de gegevens
    long iId = 0L;
    String fotofile = "", title = "";
    final Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      iId = bundle.getLong("_id");
      fotofile = String.valueOf(bundle.getString("_foto"));
      title = String.valueOf(bundle.getString("_title"));
    }
    if (iId > 0)
    {
      final HomeworkCursor2 homework = database.getHomeworkById(iId);
      if (homework.getCount() > 0)
      {
        // The date is stored as year*10000 + month*100 + day; e.g. a value Y0315 splits into Y, 3
        // and 15, and the month goes straight into Date, which counts months from 0.
        final Integer datum = homework.getDate();
        final int deel1 = datum / 10000;
        final int deel2 = datum % 10000 / 100;
        final int deel3 = datum % 100;
        final String string = TimeUtils.formatDate(" EEEE dd MMMM", new Date(
            (deel1 - 1900), deel2, deel3));
        title = homework.getSubjectName() + " - " + string;

      }
      homework.close();

      // A stored photo path wins over the _foto extra.
      final PhotoCursor photo = database.getHomeworkPhoto(iId);
      if (photo.getCount() > 0)
      {
        fotofile = photo.getPhotoPath();
      }
      photo.close();
    }
    setTitle(title);
    // With no path nothing is loaded and the WebView stays blank.
    if (fotofile.length() > 0)
    {
      final File extFile = Environment.getExternalStorageDirectory();
      final String htmldata = "<html><body><header><h1>Title</h1></header><section><img src=\"file://"
          + fotofile
          + "\" align=left><p>Content</p></section></body></html>";
      webView.loadDataWithBaseURL("file://" + extFile
          + "/alsavia.huiswerk/", htmldata, "text/html", "utf-8", "");
    }
  }
}
