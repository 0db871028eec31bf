/*
 * Builds a score tile: a vertical, centered stack of a numeric value view over a label view, sized
 * by a size attribute and filled from a color attribute. The constructor and setBoxColor pick the
 * text colors from the fill's luminance. setScoreAndLabel fills both views and maps known source
 * codes to display text. The layout editor preview calls it with sample data.
 */
package ru.brarodex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import androidx.core.graphics.ColorUtils;

import app.fonts.FontLoader;

import app.ui.components.RoundRectDrawable;

import ru.brarodex.app.R;

import app.util.ViewUtils;

/**
 * ScoreBox — a rounded tile with a rating value (large tabular-figure numeral)
 * and a small label under it.
 *
 * Three sizes (small / medium / hero). The text color is picked automatically
 * against the fill's luminance for readability.
 */
public class ScoreBox extends LinearLayout {

  public final TextView valueView;
  public final TextView labelView;
  public final float cornerRadius;
  /**
   * Holds the same 2 that the constructor passes as the drawable's third argument, so setBoxColor
   * rebuilds the background the same way.
   */
  public final int strokeWidth;

  public ScoreBox(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreBox);
    // size: 0 = small, 1 = medium, 2 = hero
    final int size        = a.getInt(R.styleable.ScoreBox_scoreSize, 1);
    final int color       = a.getColor(R.styleable.ScoreBox_scoreColor, Color.TRANSPARENT);
    a.getBoolean(R.styleable.ScoreBox_scoreLabel, false);  // read but unused
    a.getBoolean(R.styleable.ScoreBox_scoreMono, false);
    a.recycle();

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    // Rounded-corner flat surface with a 14dp radius.
    cornerRadius = ViewUtils.dp(context, 14);
    strokeWidth = 2;
    // A transparent fill means no background drawable at all rather than a clear one, and
    // setBoxColor keeps the same rule.
    if (color != Color.TRANSPARENT) {
      setBackground(new RoundRectDrawable(color, cornerRadius, 2));
    }

    final Typeface mono = FontLoader.load(context, R.font.ibmplexmono_medium);
    final Typeface label = FontLoader.load(context, R.font.rubik_medium);

    valueView = new TextView(context);
    valueView.setTypeface(mono);
    // A hair of negative tracking tightens the figures so they read as one solid
    // numeral.
    valueView.setLetterSpacing(-0.03f);
    // Luminance-based text colour so labels stay legible on dark/colored cards.
    final boolean lightText = color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) < 0.4;
    valueView.setTextColor(lightText ? 0xFFFFFFFF : context.getColor(R.color.fg_primary));
    valueView.setIncludeFontPadding(false);
    valueView.setGravity(Gravity.CENTER);
    valueView.setFontFeatureSettings("tnum");

    labelView = new TextView(context);
    labelView.setTypeface(label);
    // An alpha of 0xD9 is about 85% opaque, so the label is a slightly dimmer white than the
    // value.
    labelView.setTextColor(lightText ? 0xD9FFFFFF : context.getColor(R.color.fg_muted));
    labelView.setIncludeFontPadding(false);
    labelView.setGravity(Gravity.CENTER);

    // For example, size 2 gives a 40sp value, a 12.5sp label, 6dp padding and an 88x72dp minimum.
    // Size 0 gives 18sp, 10.5sp, 4dp and 40x40dp.
    final float valuePx = size == 0 ? 18f : (size == 2 ? 40f : 24f);
    final float labelPx = size == 0 ? 10.5f : (size == 2 ? 12.5f : 11.5f);
    // The sizes are in sp, so they scale with the user's font size setting.
    valueView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, valuePx);
    labelView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, labelPx);
    valueView.setMaxLines(1);
    labelView.setMaxLines(1);

    final int padding = ViewUtils.dp(context, size == 0 ? 4 : 6);
    setPadding(padding, padding, padding, padding);

    addView(valueView);
    addView(labelView);
    // Gap between the score and its label.
    ((LayoutParams) labelView.getLayoutParams()).topMargin = ViewUtils.dp(context, 3);

    // Minimum tile dimensions scale with size.
    final int minW = size == 0 ? 40 : (size == 2 ? 88 : 56);
    final int minH = size == 0 ? 40 : (size == 2 ? 72 : 48);
    setMinimumWidth(ViewUtils.dp(context, minW));
    setMinimumHeight(ViewUtils.dp(context, minH));

    // Runs only in the layout editor, so the preview shows a filled tile.
    if (isInEditMode()) {
      setScoreAndLabel(412, "RTTF");
    }
  }

  /**
   * Sets the rating value and a source label. Known sources ("RTTF" / "TTW" /
   * "BRARODEX" / "SELF") are shown by their display names, anything else as is.
   */
  public final void setScoreAndLabel(int score, String rating) {
    valueView.setText(String.valueOf(score));
    final String labelText;
    // Null is turned into an empty string first, because switching on a null String throws. A null
    // rating therefore shows an empty label.
    switch (rating != null ? rating : "") {
      case "RTTF": labelText = "RTTF"; break;
      case "TTW": labelText = "TTW"; break;
      case "SELF": labelText = "самооц."; break;
      case "BRARODEX": labelText = "Топспин"; break;
      default: labelText = rating != null ? rating : ""; break;
    }
    labelView.setText(labelText);
  }

  /** Swaps the tile fill color. */
  public void setBoxColor(@ColorInt int color) {
    // The text colors follow the new fill's luminance, as in the constructor.
    setBackground(color == Color.TRANSPARENT
        ? null
        : new RoundRectDrawable(color, cornerRadius, strokeWidth));
    final boolean lightText = color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) < 0.4;
    valueView.setTextColor(lightText ? 0xFFFFFFFF : getContext().getColor(R.color.fg_primary));
    labelView.setTextColor(lightText ? 0xD9FFFFFF : getContext().getColor(R.color.fg_muted));
  }
}
