package alsavia.huiswerk.lib;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Date picker event handler.
 *
 */
final class DatePickerClickListener implements View.OnClickListener {
    private EditHuiswerk activity;
    
    /**
     * Constructor for Date picker event handler
     */
    DatePickerClickListener(EditHuiswerk aHef) {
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
        // The dialog opens on the current due date. Calendar months are zero-based, which is what
        // DatePickerDialog expects, so no adjustment is needed. The chosen date goes to
        // dateSetListener.
        new DatePickerDialog(activity, activity.dateSetListener,
                EditHuiswerk.dueDate.get(Calendar.YEAR),
                EditHuiswerk.dueDate.get(Calendar.MONTH),
                EditHuiswerk.dueDate.get(Calendar.DAY_OF_MONTH)).show();
    }
}
