/*
 * Turns vertical touches on the picker's hue strip into a hue. It pushes that hue to the
 * saturation/value view, the hue cursor and the new-color preview.
 */
package alsavia.huiswerk.lib;

import android.view.MotionEvent;
import android.view.View;

final class ColorWheelTouchListener implements View.OnTouchListener {

	ColorPickerDialog picker;

	ColorWheelTouchListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			float y = event.getY();
			// Touches above or below the strip are clamped into its height.
			if (y < 0.f) {
				y = 0.f;
			}
			if (y > picker.viewHue.getMeasuredHeight()) {
				// Keeping y just under the height makes the bottom edge map to a tiny positive hue
				// rather than exactly 0.
				y = picker.viewHue.getMeasuredHeight() - 0.001f;
			}
			// Hue runs from 360 at the top down toward 0 at the bottom: with height 200 and y 50,
			// 360 - 1.8 * 50 = 270.
			float hue = 360.f - 360.f / picker.viewHue.getMeasuredHeight() * y;
			// y of 0 yields 360, which is folded to 0 so the hue stays in [0, 360).
			if (hue == 360.f) {
				hue = 0.f;
			}
			picker.setHue(hue);
			// update view
			picker.viewSatVal.setHue(picker.getHue());
			picker.updateHueCursor();
			picker.viewNewColor.setBackgroundColor(picker.getColor());
			handled = true;
		}
		return handled;
	}

}
