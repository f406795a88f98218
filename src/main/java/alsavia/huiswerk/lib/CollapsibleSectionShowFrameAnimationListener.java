package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;

final class CollapsibleSectionShowFrameAnimationListener implements
		Animation.AnimationListener {

	private HuisWerkExpandableListActivity section;

	CollapsibleSectionShowFrameAnimationListener(
			HuisWerkExpandableListActivity section) {
		this.section = section;
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The top layout is shown when the animation starts, so it slides in visibly.
	 */
	public void onAnimationStart(Animation animation) {
		section.topLayout.setVisibility(View.VISIBLE);
	}

}
