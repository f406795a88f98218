package alsavia.huiswerk.lib;

import android.view.View;

final class EditVakantieSaveListener implements View.OnClickListener {
  private EditVakantie activity;

  EditVakantieSaveListener(EditVakantie editVakantie) {
    activity = editVakantie;
  }

  public final void onClick(View arg0) {
    // Works on the static database and vakantieId shared through EditVakantie, not on this
    // activity instance.
    EditVakantie.database.removeVakantie((long) EditVakantie.vakantieId.intValue());

    HolidayChecker.update(EditVakantie.database);

    HuisWerkMain.broadcastRefresh(EditVakantie.context);

    HuisWerkMain.broadcastPrefsRefresh(EditVakantie.context);

    // The activity finishes only after both refresh broadcasts have gone out.
    activity.finish();

  }
}
