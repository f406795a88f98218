/*
 * Shows a screen with a crash button and a send button, each wired to its own listener that
 * receives this activity.
 */
package alsavia.huiswerk.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hzj.jizuoye.R;

public class SendLogCat extends Activity
{
HuiswerkDatabase database;

private final View.OnClickListener sendListener = new SendButtonListener(this);
private final View.OnClickListener crashListener = new CrashButtonListener(this);

private static Button crashButton;
private static Button sendButton;

/**
 * Set to the newest instance in onCreate, giving code outside the activity a Context for this
 * screen.
 */
static Context context;

  @Override
  public void onCreate(Bundle b)
  {
  TimeUtils.applyTheme(this);
  super.onCreate(b);
  setContentView(R.layout.sendlogcat);

  context = this;

  crashButton = (Button)findViewById(R.id.btnCrash);
  crashButton.setOnClickListener(crashListener);
  sendButton = (Button)findViewById(R.id.btnSend);
  sendButton.setOnClickListener(sendListener);
  }

}
