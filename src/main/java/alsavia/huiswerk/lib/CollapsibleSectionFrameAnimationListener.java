/*
 * Animation callback that hides the activity's top layout once the animation it is attached to
 * finishes; start and repeat events are ignored.
 */
package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;

final class CollapsibleSectionFrameAnimationListener implements
		Animation.AnimationListener {

	private HuisWerkExpandableListActivity section;

	CollapsibleSectionFrameAnimationListener(
			HuisWerkExpandableListActivity section) {
		this.section = section;

	}

	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the layout stops taking space.
		section.topLayout.setVisibility(View.GONE);
	} 

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

}
