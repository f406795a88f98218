package alsavia.huiswerk.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drag and drop between the views registered with addDropTarget. A floating copy of the dragged
 * view follows the finger; the target under it is highlighted, and on release the target and the
 * source are told of the drop. The DragEventHandler passes on its touch events.
 */
public class DragController {

	/** The only drag action: the dragged view changes place with the one it is dropped on. */
	public static final int DRAG_ACTION_MOVE = 0;

	private Context context;
	private DragEventHandler dragLayer;
	private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private boolean dragging = false;
	private DragSource dragSource;
	private View dragSourceView;
	private DragView dragView;
	private DropTarget lastTarget;
	private int motionDownX;
	private int motionDownY;
	private int[] location = new int[2];

	public DragController(Context context) {
		this.context = context;
	}

	public final void setDragLayer(DragEventHandler dragLayer) {
		this.dragLayer = dragLayer;
	}

	/**
	 * Registers a view that others can be dropped on.
	 */
	public final void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public final boolean isDragging() {
		return dragging;
	}

	/**
	 * Starts dragging v from the point where the touch went down. dragInfo and dragAction are not
	 * read: the source is what is dropped, and DRAG_ACTION_MOVE is the only action.
	 */
	public final void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		// The floating copy is a picture of the view as it looks now.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		v.getLocationOnScreen(location);
		dragView = new DragView(context, bitmap, motionDownX - location[0], motionDownY - location[1],
				0, 0, bitmap.getWidth(), bitmap.getHeight());
		dragView.addToWindow(dragLayer.getWindowToken(), motionDownX, motionDownY);
		dragSource = source;
		dragSourceView = v;
		lastTarget = null;
		dragging = true;
	}

	/**
	 * Focus moves by key are not taken over during a drag.
	 */
	public final boolean dispatchUnhandledMove(View focused, int direction) {
		return false;
	}

	/**
	 * Keeps the point where a touch goes down, where a drag starts from. Once a drag has started
	 * the touch is taken from the children and handled here.
	 */
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			motionDownX = (int) ev.getRawX();
			motionDownY = (int) ev.getRawY();
		}
		if (dragging) {
			return onTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Moves the copy and the highlight with the finger, and drops on release. On a drop the target
	 * first takes the source's place (acceptDrop) and then the source takes the target's
	 * (onDrop).
	 */
	public final boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.moveTo(x, y);
			DropTarget target = findDropTarget(x, y);
			if (target != lastTarget) {
				if (lastTarget != null) {
					lastTarget.clearHighlight();
				}
				if (target != null) {
					target.highlightDrop();
				}
				lastTarget = target;
			}
			break;
		case MotionEvent.ACTION_UP:
			DropTarget dropTarget = findDropTarget(x, y);
			if (dropTarget != null) {
				dropTarget.acceptDrop(dragSource);
				dragSource.onDrop((View) dropTarget, true);
			} else {
				dragSource.onDrop(null, false);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * The registered view other than the dragged one that holds the screen point x, y, or null.
	 */
	private DropTarget findDropTarget(int x, int y) {
		for (DropTarget target : dropTargets) {
			View view = (View) target;
			if (view == dragSourceView || view.getVisibility() != View.VISIBLE) {
				continue;
			}
			view.getLocationOnScreen(location);
			if (x >= location[0] && x < location[0] + view.getWidth()
					&& y >= location[1] && y < location[1] + view.getHeight()) {
				return target;
			}
		}
		return null;
	}

	/**
	 * Removes the copy, and every registered view, the dragged one too, shows as normal again.
	 */
	private void endDrag() {
		dragging = false;
		dragView.removeFromWindow();
		dragView = null;
		for (DropTarget target : dropTargets) {
			target.clearHighlight();
		}
		lastTarget = null;
		dragSource = null;
		dragSourceView = null;
	}
}
