/*
 * Photo view that zooms around a point: zoomTo scales the picture from its current placement by
 * the ratio of the new scale to the old one, keeping the focus point still. The picture starts
 * fitted to the view at scale 1. ZoomGestureListener drives it from a pinch and
 * ZoomAnimatorListener from an animator.
 */
package app.ui.components;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableView extends AppCompatImageView {
    public float scale = 1f;

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void zoomTo(float scale, float focusX, float focusY) {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale / this.scale, scale / this.scale, focusX, focusY);
        this.scale = scale;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
