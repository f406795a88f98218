/*
 * Builds a hue, saturation and value color picker inside an AlertDialog. The current color lives
 * in the shared hsv array. The touch listeners on the hue bar and the saturation/value square, and
 * the dialog's OK, Cancel and cancel listeners, are each handed this object and work through its
 * getters and setters. The two update methods turn hsv back into marker positions from the views'
 * measured sizes, so they only place markers correctly after layout.
 */
package alsavia.huiswerk.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hzj.jizuoye.R;

public class ColorPickerDialog {

	private ImageView viewCursor;
	final AlertDialog dialog;
	final ColorListener listener;
	/**
	 * Index 0 holds hue in degrees; indices 1 and 2 hold saturation and value from 0 to 1, as
	 * Color.colorToHSV and HSVToColor use them.
	 */
	final float[] hsv = new float[3];

	final View viewHue;
	final AmbilWarnaKotak viewSatVal;
	final ViewGroup container;
	private View viewOldColor;
	final View viewNewColor;

	public ColorPickerDialog(Context context, int color, ColorListener listener) {
		this.listener = listener;

		Color.colorToHSV(color, hsv);

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);

		viewHue = view.findViewById(R.id.ambilwarna_viewHue);
		viewSatVal = (AmbilWarnaKotak) view.findViewById(R.id.ambilwarna_viewSatBri);
		viewCursor = (ImageView) view.findViewById(R.id.ambilwarna_cursor);
		viewOldColor = view.findViewById(R.id.ambilwarna_warnaLama);
		viewNewColor = view.findViewById(R.id.ambilwarna_warnaBaru);
		viewTarget = (ImageView) view.findViewById(R.id.ambilwarna_target);
		container = (ViewGroup) view.findViewById(R.id.ambilwarna_viewContainer);
		view.findViewById(R.id.hexval);

		viewSatVal.setHue(hsv[0]);
		viewOldColor.setBackgroundColor(color);
		viewNewColor.setBackgroundColor(color);

		viewHue.setOnTouchListener(new ColorWheelTouchListener(this));

		viewSatVal.setOnTouchListener(new SeekTouchListener(this));

		dialog = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
				.setOnCancelListener(new DismissListener(this)).create();

		dialog.setView(view, 0, 0, 0, 0);

		// Registered on the view tree so that work can run once the dialog view has been laid out
		// and measured.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, view));
	}

	float getHue() {
		return hsv[0];
	}

	void setHue(float hue) {
		hsv[0] = hue;
	}

	int getColor() {
		return Color.HSVToColor(hsv);
	}

	void setSat(float sat) {
		hsv[1] = sat;
	}

	void setVal(float val) {
		hsv[2] = val;
	}

	protected final void updateHueCursor() {
		// Hue 0 maps to the bottom and 360 to the top: on a 360-pixel bar, hue 90 gives y = 360 -
		// 90 = 270. Hue 0 would give the full height, so it is moved to the top instead.
		float y = viewHue.getMeasuredHeight() - (hsv[0] * viewHue.getMeasuredHeight() / 360.f);
		if (y == viewHue.getMeasuredHeight()) y = 0.f;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewCursor.getLayoutParams();
		lp.leftMargin = (int) (viewHue.getLeft() - Math.floor(viewCursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
		lp.topMargin = (int) (y + viewHue.getTop() - Math.floor(viewCursor.getMeasuredHeight() / 2) - container.getPaddingTop());
		viewCursor.setLayoutParams(lp);
	}

	private ImageView viewTarget;

	protected final void updateSatBriTarget() {
		// Saturation runs left to right and value bottom to top: on a 200 by 100 square, sat 0.5
		// and val 0.75 put the target at x 100, y 25, centered by subtracting half its size.
		float x = hsv[1] * viewSatVal.getMeasuredWidth();
		float y = (1.f - hsv[2]) * viewSatVal.getMeasuredHeight();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewTarget.getLayoutParams();
		lp.leftMargin = (int) (x + viewSatVal.getLeft() - Math.floor(viewTarget.getMeasuredWidth() / 2) - container
				.getPaddingLeft());
		lp.topMargin = (int) (y + viewSatVal.getTop() - Math.floor(viewTarget.getMeasuredHeight() / 2) - container
				.getPaddingTop());
		viewTarget.setLayoutParams(lp);
	}

}
