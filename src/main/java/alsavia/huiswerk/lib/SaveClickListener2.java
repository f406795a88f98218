package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Delete button event handler.
 */
final class SaveClickListener2 implements View.OnClickListener {
    /**
     * A click deletes the grade whose id is in the static EditCijfer.cijferId, then closes the
     * editing activity.
     */
    private EditCijfer activity;
    /**
     * Constructor for delete button event handler
     */
    SaveClickListener2(EditCijfer aTef) {
        super();
        activity = aTef;
    }

    /**
     * On click delete event handler
     * 
     * @param v View that was clicked
     */
    @Override
    public final void onClick(final View v) {
        // Delete item
        activity.database.deleteCijfer(EditCijfer.cijferId);

        // Done
        activity.finish();
    }
}
