/*
 * Touch handler for the saturation and value area of ColorPickerDialog. Each down, move or up
 * event maps the touch point to saturation and value, moves the target marker and previews the new
 * colour.
 */
package alsavia.huiswerk.lib;

import android.view.MotionEvent;
import android.view.View;

final class SeekTouchListener implements View.OnTouchListener {
  private ColorPickerDialog owner;

  SeekTouchListener(ColorPickerDialog colorPicker) {
    owner = colorPicker;
  }
  public final boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_MOVE
        || event.getAction() == MotionEvent.ACTION_DOWN
        || event.getAction() == MotionEvent.ACTION_UP) {
      float x = event.getX();
      float y = event.getY();
      // A point dragged outside the area is clamped to its edges, so saturation and value stay
      // between 0 and 1.
      if (x < 0.F)
        x = 0.F;
      if (x > owner.viewSatVal.getMeasuredWidth())
        x = owner.viewSatVal.getMeasuredWidth();
      if (y < 0.F)
        y = 0.F;
      if (y > owner.viewSatVal.getMeasuredHeight())
        y = owner.viewSatVal.getMeasuredHeight();

      // Saturation rises from left to right and value falls from top to bottom; on a 200 by 100
      // area, x 50 and y 100 give saturation 0.25 and value 0.
      owner.setSat(1.F / owner.viewSatVal.getMeasuredWidth() * x);
      owner.setVal(1.F - 1.F / owner.viewSatVal.getMeasuredHeight() * y);

      owner.updateSatBriTarget();
      owner.viewNewColor.setBackgroundColor(owner.getColor());
      // Returning true consumes down, move and up events; any other action is left unhandled.
      return true;
    }
    return false;
  }
}
