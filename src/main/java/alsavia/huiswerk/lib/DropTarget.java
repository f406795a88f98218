package alsavia.huiswerk.lib;

/**
 * A view that a DragController can drop a DragSource on.
 */
public interface DropTarget {

    /**
     * Called when a source is dropped on this target, before the source's onDrop.
     *
     * @param source the dragged view
     */
    void acceptDrop(DragSource source);

    /** Shows that a drop here is possible: the dragged view is above this target. */
    void highlightDrop();

    /** Shows this target as normal again. */
    void clearHighlight();
}
