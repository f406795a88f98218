package alsavia.huiswerk.lib;

import android.view.View;

/**
 * A view that can be picked up and dragged by a DragController.
 */
public interface DragSource {

    /**
     * Called on the dragged view when the drag ends.
     *
     * @param target the view it was dropped on, or null when it was dropped on none
     * @param success whether it was dropped on a target
     */
    void onDrop(View target, boolean success);
}
