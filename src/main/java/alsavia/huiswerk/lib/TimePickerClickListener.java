package alsavia.huiswerk.lib;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;

/**
 * Time picker event handler.
 *
 */
final class TimePickerClickListener implements View.OnClickListener {
    private EditHuiswerk activity;
    
    /**
     * Constructor for Time picker event handler
     */
    TimePickerClickListener(EditHuiswerk aHef) {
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
        // Time is stored as hours * 100 + minutes
        final int theHour = EditHuiswerk.notificationTime / 100;
        // For example, 1545 gives hour 15 and minute 45. The dialog uses 24-hour mode when the
        // device setting asks for it, and the result goes to timeSetListener.
        final int theMinute = EditHuiswerk.notificationTime % 100;
        new TimePickerDialog(activity, activity.timeSetListener, theHour,
                theMinute, DateFormat.is24HourFormat(activity
                        .getApplicationContext())).show();
    }

}
