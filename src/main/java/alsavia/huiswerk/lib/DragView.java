/*
 * Shows a copied region of a bitmap as a floating view in its own sub-panel window, drawn at 90%
 * size and with alpha 200. The registration offsets keep the touch point at the same spot on the
 * image. addToWindow must come before moveTo, which reuses the stored layoutParams.
 * removeFromWindow takes the view out, and the copied bitmap is recycled on detach.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class DragView extends View {
	
	private Bitmap bitmap;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int offsetX;
	private int offsetY;
	private float dragScale = 0.9f;
	
	public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
			int left, int top, int width, int height) {
		super(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		Matrix scale = new Matrix();
		// (width + 0) / width is 1, so the region is copied at full size; for example width 120
		// gives 1.0.
		float scaleFactorWidth = (float)(width + 0) / (float)width;
		scale.setScale(scaleFactorWidth, scaleFactorWidth);
		this.bitmap = Bitmap.createBitmap(bitmap, left, top, width, height, scale, true);
		offsetX = registrationX;
		offsetY = registrationY;
	}

	final void removeFromWindow() {
		windowManager.removeView(this);
	}
	
	final void moveTo(int x, int y) {
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        // For example, a touch at (300, 500) with registration (40, 20) puts the window at (260,
        // 480).
        layoutParams.x = x - offsetX;
        layoutParams.y = y - offsetY;
        windowManager.updateViewLayout(this, layoutParams);
		
    }

    public final void addToWindow(IBinder windowToken, int x, int y) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
	            WindowManager.LayoutParams.WRAP_CONTENT,
	            WindowManager.LayoutParams.WRAP_CONTENT, x - offsetX,
	            y - offsetY, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
	            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
	            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
	            PixelFormat.TRANSLUCENT);
		// With TOP|LEFT gravity, x and y are measured from the top-left corner of the screen.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;         
		layoutParams.token = windowToken;
		layoutParams.setTitle("DragView");
        this.layoutParams = layoutParams;
        windowManager.addView(this, layoutParams);
    }
	
	@Override
    protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling the bitmap on detach means this view cannot be drawn again after
		// removeFromWindow.
		bitmap.recycle();
    }

    @Override 
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is exactly the size of the copied region, whatever the parent asks.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }
    
     @Override
	protected final void onDraw(Canvas canvas) {
		Paint clearPaint = new Paint();
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setColor(0);
		clearPaint.setAlpha(0x00);
		canvas.drawRect(0, 0, getWidth(), getHeight(), clearPaint);
        
        float scale = dragScale;
        // The image is shrunk around its centre; for a 100-pixel-high bitmap at 0.9 the drawing
        // moves down 5 pixels before scaling.
        if (scale < 0.999f) {         	
            float hh = bitmap.getHeight();
            float hw = bitmap.getWidth();
            canvas.translate((hw - hw * scale) / 2.0f, (hh - hh * scale) / 2.0f);
            canvas.scale(scale, scale);
        }
        Paint p = new Paint();
        // Alpha 200 out of 255 leaves the dragged image partly see-through.
        p.setAlpha(200);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, p);
    }
}
