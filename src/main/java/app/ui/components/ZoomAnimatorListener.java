/*
 * Animator update listener that passes each animated value to ZoomableView.zoomTo as the scale,
 * keeping the zoom focus at the point given at construction.
 */
package app.ui.components;

import android.animation.ValueAnimator;

public final class ZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomableView view;
    public final float focusX;
    public final float focusY;

    public ZoomAnimatorListener(ZoomableView view, float focusX, float focusY) {
        this.view = view;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs the animator to produce Float values.
        view.zoomTo((Float) animator.getAnimatedValue(), focusX, this.focusY);
    }
}
