/*
 * Interpolation used by animations.
 */
package anim;

import com.google.android.material.animation.AnimationUtils;

public final class AnimationMath {
    /** The value fraction of the way from start to end, e.g. 0.25 of 100 to 0 gives 75. */
    public static int interpolate(int start, float fraction, int end) {
        return AnimationUtils.lerp(start, end, fraction);
    }
}
