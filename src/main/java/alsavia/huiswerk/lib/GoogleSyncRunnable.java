package alsavia.huiswerk.lib;

import android.content.pm.ActivityInfo;

/**
 * The calendar sync that GoogleSyncDialogListener runs on its own thread. With Google sync on,
 * every homework item is written to the calendar again under the current settings; with it off,
 * every event the app made is removed. Then the progress dialog is closed and the screen
 * orientation, locked by the listener, is released again.
 */
final class GoogleSyncRunnable implements Runnable {
    private final GoogleSyncDialogListener dialogListener;

    GoogleSyncRunnable(final GoogleSyncDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public final void run() {
        final InstellingenGoogle settings = dialogListener.settings;
        final HuiswerkDatabase database = new HuiswerkDatabase(settings.getApplicationContext());
        database.loadCalendarPreferences();
        if (TimeUtils.isGoogleSyncEnabled(settings)) {
            database.rescheduleAllHomeworkCalendar();
        } else {
            database.removeAllCalendarEvents();
        }
        database.close();

        // Dialog.dismiss may be called from any thread; it hands the work to the UI thread.
        InstellingenGoogle.dismissProgress();
        settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
