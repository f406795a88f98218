package alsavia.huiswerk.lib;

import android.os.IBinder;

/**
 * The view that hands its touch events to a DragController. The floating copy of the dragged
 * view is added to the window of this view.
 */
public interface DragEventHandler {

    /** The token of the window the floating copy is added to. */
    IBinder getWindowToken();
}
