package alsavia.huiswerk.lib;

import android.view.View;
import android.view.animation.Animation;

import com.hzj.jizuoye.R;

/**
 * AnimationListener for the arrow that points at the side menu: when its animation has ended the
 * arrow is hidden again.
 */
final class ArrowAnimationListener implements Animation.AnimationListener {

    private HuisWerkMain main;

    ArrowAnimationListener(HuisWerkMain main) {
        this.main = main;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        main.findViewById(R.id.pijl).setVisibility(View.GONE);
    }
}
