/*
 * Builds a rounded card container whose look is read once from XML attributes in the constructor:
 * fill color, corner radius, stroke color and stroke width. Radius and stroke are final, so only
 * the fill can change later, through setPlateColor. The constructor also goes through
 * setPlateColor, so the first color and later colors follow one path. That path replaces the
 * background drawable and decides the elevation from the fill and the stroke width.
 */
package ru.brarodex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import ui.shadow.ShadowPaints;

import app.ui.components.RoundRectDrawable;

import ru.brarodex.app.R;

/**
 * Plate — a rounded "card" container, the common surface for list items, form
 * sections and content blocks.
 *
 * It carries a background color, a corner radius and an optional stroke.
 *
 * Corner radius is derived from the {@code rDM} dimension resource by default,
 * so several plates in the same list share one radius. A plate can still
 * override it per instance via an XML attribute.
 */
public class Plate extends LinearLayout {

  /**
   * Fixed at construction, with transparent as the default. Every background that setPlateColor
   * rebuilds reuses this value together with strokeWidth.
   */
  public final int strokeColor;
  public final float strokeWidth;

  /** Corner radius in px; defaults to the shared rDM dimension. */
  public final float cornerRadius;

  public Plate(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Plate);
    final int defaultColor = context.getColor(R.color.bg_panel);
    // A plate with no color attribute falls back to bg_panel, which is also the only fill that
    // setPlateColor lifts with elevation.
    final int plateColor = a.getColor(R.styleable.Plate_plateColor, defaultColor);

    // Radius comes from the rDM dimension unless overridden per plate.
    cornerRadius = a.getDimension(
        R.styleable.Plate_plateRadius,
        context.getResources().getDimension(R.dimen.rDM));

    // Read but not used.
    a.getInt(R.styleable.Plate_plateShadow, 2);
    strokeColor = a.getColor(R.styleable.Plate_plateStrokeColor, Color.TRANSPARENT);
    strokeWidth = a.getDimension(R.styleable.Plate_plateStrokeWidth, 0f);
    // The TypedArray must not be read after recycle, so every attribute is pulled into a local or
    // a field first.
    a.recycle();

    // Apply the initial color through setPlateColor so the stroke and
    // conditional elevation are derived exactly like after a live change.
    setPlateColor(plateColor);

    // Clip children to the rounded background so content cannot bleed past
    // the corners of the card.
    setClipToOutline(true);
  }

  /** Sets the card background color. */
  public void setPlateColor(@ColorInt int color) {
    // A new drawable is made on each call, taking radius and stroke from the final fields, so only
    // the fill differs between calls.
    setBackground(new RoundRectDrawable(color, cornerRadius, strokeColor, strokeWidth));

    // Subtle lift only on the default "panel" fill with no stroke; other
    // cards stay flat.
    boolean liftShadow = color == getContext().getColor(R.color.bg_panel) && strokeWidth <= 0f;
    // The lift is 2dp turned into pixels, so on a density-3.0 screen the elevation is 6px. Any
    // other fill, or any stroke width above zero, gives 0.
    setElevation(liftShadow ? 2f * getResources().getDisplayMetrics().density : 0f);
    // Extra shadow setup on API 28+.
    if (liftShadow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      ShadowPaints shadow = new ShadowPaints();
      setOutlineAmbientShadowColor(shadow.shadowColorStrong);
      setOutlineSpotShadowColor(shadow.shadowColorStrong);
    }
  }
}
