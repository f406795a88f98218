package alsavia.huiswerk.lib;

import android.view.View;

/**
 * klasse die de activity sluit bij een klik
 * 
 */
final class FinishClickListener implements View.OnClickListener
{
  private EditCijfer activity = null;

  /**
   * @param activity
   *          de activity die gesloten wordt
   */
  FinishClickListener(final EditCijfer activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    // Closes the EditCijfer activity passed to the constructor; it must not be null.
    activity.finish();
  }
}
