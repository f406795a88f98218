package alsavia.huiswerk.lib;

import android.view.View;

/**
 * Action button event handler.
 *
 */
final class ActionClickListener implements View.OnClickListener {
    private EditHuiswerk activity;
    
    /**
     * Constructor for Action button event handler
     */
    ActionClickListener(EditHuiswerk aHef) {
        super();
        activity = aHef;
}
    
    /** 
     * On click event handler
     * 
     * @param v View that was clicked
     */
    @Override
    public final void onClick(final View v) {
         // The clicked view is ignored; the click only opens the grade editor.
         activity.openGradeEditor();
    }
}
