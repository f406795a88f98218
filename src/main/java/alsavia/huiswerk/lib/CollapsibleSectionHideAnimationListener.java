/*
 * Animation callback that, when its animation ends, removes the activity's bottom layout from view
 * and switches the toggle button's image to the up drawable; start and repeat events are ignored.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;

import com.hzj.jizuoye.R;

final class CollapsibleSectionHideAnimationListener implements
		Animation.AnimationListener {
	private HuisWerkExpandableListActivity section;

	CollapsibleSectionHideAnimationListener(
			HuisWerkExpandableListActivity section) {
		this.section = section;
	}

	public void onAnimationEnd(Animation animation) {
		section.bottomLayout.setVisibility(View.GONE);
		// The image is swapped only when the animation completes, not when it starts.
		section.toggleButton.setImageResource(R.drawable.up);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
