package alsavia.huiswerk.lib;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Places the hue cursor and the saturation/brightness target of a {@link ColorPickerDialog} once
 * its views have been measured, then stops listening.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ColorPickerDialog picker;
	private final View view;

	LayoutListener(ColorPickerDialog picker, View view) {
		this.picker = picker;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		picker.updateHueCursor();
		picker.updateSatBriTarget();
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
