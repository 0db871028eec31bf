/*
 * Pinch listener that multiplies the view's current scale by each scale factor and zooms around
 * the gesture's focus.
 */
package app.ui.components;

import android.view.ScaleGestureDetector;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableView view;

    public ZoomGestureListener(ZoomableView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        ZoomableView view = this.view;
        float scale = view.scale;
        view.zoomTo(detector.getScaleFactor() * scale, detector.getFocusX(), detector.getFocusY());
        // Returning true tells ScaleGestureDetector the event was used, so the next factor is
        // measured from this point.
        return true;
    }
}
