package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;

final class CollapsibleSectionShowAnimationListener implements
		Animation.AnimationListener {
	private HuisWerkExpandableListActivity section;

	CollapsibleSectionShowAnimationListener(
			HuisWerkExpandableListActivity section) {
		this.section = section;
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Runs when the animation starts, so the bottom buttons slide in while visible and the arrow
	 * points down to hide them again.
	 */
	public void onAnimationStart(Animation animation) {
		section.bottomLayout.setVisibility(View.VISIBLE);
		section.toggleButton.setImageResource(android.R.drawable.arrow_down_float);
	}

}
