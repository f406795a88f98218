package alsavia.huiswerk.lib;

import android.view.View;

final class EditVakantieSaveListener implements View.OnClickListener {
  private EditVakantie activity;

  EditVakantieSaveListener(EditVakantie editVakantie) {
    activity = editVakantie;
  }

  public final void onClick(View arg0) {
    // Works on the static database and datumBegin shared through EditVakantie, not on this
    // activity instance.
    // The old row goes first, as the first day is the key and may have changed.
    EditVakantie.database.deleteVakantie(EditVakantie.datumBegin.intValue());
    EditVakantie.database.insertVakantie(EditVakantie.dateOf(EditVakantie.beginPicker),
        EditVakantie.dateOf(EditVakantie.endPicker), EditVakantie.nameEditText.getText().toString());

    HolidayChecker.load(EditVakantie.database);

    HuisWerkMain.broadcastRefresh(EditVakantie.context);

    HuisWerkMain.broadcastPrefsRefresh(EditVakantie.context);

    // The activity finishes only after both refresh broadcasts have gone out.
    activity.finish();

  }
}
