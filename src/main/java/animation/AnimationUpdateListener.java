/*
 * Animator listener of the LogoView's entry animation (mode 2): each frame's value becomes the
 * logo's drawn fraction of its curve, and the logo is redrawn.
 */
package animation;

import android.animation.ValueAnimator;

import ru.brarodex.app.ui.widget.LogoView;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int mode;

    public AnimationUpdateListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        LogoView logo = (LogoView) target;
        logo.progress = (Float) animator.getAnimatedValue();
        logo.invalidate();
    }
}
