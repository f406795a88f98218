/*
 * Click handler for the list activity's show/hide button, which slides the button bar and the top
 * bar together. The activity's buttonsShown flag picks the direction. Each tap starts two
 * animations, one on showHideLayout and one on topLayout. Each animation gets its own listener
 * class, built with the activity.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hzj.jizuoye.R;

final class ToggleButtonsClickListener implements View.OnClickListener {
  private HuisWerkExpandableListActivity activity;

  ToggleButtonsClickListener(HuisWerkExpandableListActivity listActivity) {
    activity = listActivity;
  }

  /**
   * Each branch flips buttonsShown before it animates, so a tap during an animation reverses the
   * direction.
   */
  public final void onClick(View v) {
    Animation anim;
    // The hide branch uses the Hide listener on the button bar and the Frame listener on the top
    // bar; the show branch uses the Show and ShowFrame listeners.
    if (activity.buttonsShown) {
      activity.buttonsShown = false;
      anim = AnimationUtils.loadAnimation(activity.context,
          R.anim.buttons_down);
      anim.setAnimationListener(new CollapsibleSectionHideAnimationListener(
          activity));
      // Both animations start in the same tap, so the two bars move together.
      activity.showHideLayout.startAnimation(anim);

      anim = AnimationUtils
          .loadAnimation(activity.context, R.anim.topbuttons_up);
      anim.setAnimationListener(new CollapsibleSectionFrameAnimationListener(
          activity));
      activity.topLayout.startAnimation(anim);
    } else {
      activity.buttonsShown = true;
      anim = AnimationUtils.loadAnimation(activity.context, R.anim.buttons_up);
      anim.setAnimationListener(new CollapsibleSectionShowAnimationListener(
          activity));
      activity.showHideLayout.startAnimation(anim);

      anim = AnimationUtils.loadAnimation(activity.context,
          R.anim.topbuttons_down);
      anim.setAnimationListener(new CollapsibleSectionShowFrameAnimationListener(
          activity));
      activity.topLayout.startAnimation(anim);
    }
  }
}
