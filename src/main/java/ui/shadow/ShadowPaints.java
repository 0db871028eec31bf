/*
 * Holds shared gradient stop arrays and per-instance paints for drawing a shadow; the constructor
 * gives outerPaint the strongest shadow color and builds copyPaint from blurPaint.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Paints, colors and gradient stops used to draw a shadow.
 */
public final class ShadowPaints {
  public static final int[] colors = new int[3];
  public static final float[] positions = new float[] { 0f, .5f, 1f };

  public static final int[] gradientColors = new int[4];
  /**
   * Both first stops are 0, so the first two of the four gradient colors start at the same point.
   */
  public static final float[] gradientPositions = new float[] { 0f, 0f, .5f, 1f };

  public final Path path = new Path();
  public final Paint clearPaint = new Paint();

  public final Paint blurPaint;

  public final Paint copyPaint;
  public final Paint outerPaint = new Paint();

  // Black with alpha 68, 20 and 0
  public final int shadowColorStrong = ColorUtils.setAlphaComponent(Color.BLACK, 68);
  public final int shadowColorMid = ColorUtils.setAlphaComponent(Color.BLACK, 20);
  public final int shadowColorWeak = ColorUtils.setAlphaComponent(Color.BLACK, 0);

  public ShadowPaints() {
    outerPaint.setColor(shadowColorStrong);

    // Fully transparent paint
    clearPaint.setColor(Color.TRANSPARENT);

    blurPaint = new Paint(Paint.DITHER_FLAG);
    blurPaint.setStyle(Paint.Style.FILL);
    // Copied after blurPaint gets its dither flag and fill style, so copyPaint starts with both.
    copyPaint = new Paint(blurPaint);
  }
}
