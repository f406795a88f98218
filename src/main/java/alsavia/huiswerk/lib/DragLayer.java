/*
 * A FrameLayout that forwards touch interception, touch events and unhandled focus moves to a
 * DragController, and swallows key events while a drag is in progress. setDragController must be
 * called before any event arrives, because all four overrides use the field.
 */
package alsavia.huiswerk.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayer extends FrameLayout implements DragEventHandler {

	private DragController dragController;
		
    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// The check short-circuits, so during a drag key events are consumed and never reach the
    	// children.
    	return dragController.isDragging() || super.dispatchKeyEvent(event);
    }

    @Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
        return dragController.dispatchUnhandledMove(focused, direction);
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController.onInterceptTouchEvent(ev);
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        return dragController.onTouchEvent(event);
    }
        
}
