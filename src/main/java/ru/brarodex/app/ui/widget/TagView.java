/*
 * Styles a text view as a single-line chip. The font, 12.5sp size, padding and 26dp minimum height
 * are fixed. Background and text colors come from XML, defaulting to tag_default and fg_on_color.
 * Every color change builds a new rounded drawable through setTagColor, which lets a reused view
 * be recolored through setColors.
 */
package ru.brarodex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.fonts.FontLoader;

import app.ui.components.RoundRectDrawable;

import ru.brarodex.app.R;

import app.util.ViewUtils;

import widget.BaseTextView;

/**
 * TagView — a tag chip rendered as rounded text (13dp corner radius).
 *
 * Background and text colors come from XML attributes, mirroring
 * {@link ScoreBox}'s pattern. {@link #setColors} rebinds the background (and
 * text color) for list reuse without standing up a fresh view.
 */
public class TagView extends BaseTextView {

  public TagView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView);
    final int tagColor = a.getColor(R.styleable.TagView_tagColor,
        context.getColor(R.color.tag_default));
    final int tagText = a.getColor(R.styleable.TagView_tagTextColor,
        context.getColor(R.color.fg_on_color));
    a.recycle();

    setTypeface(FontLoader.load(context, R.font.rubik_medium));
    setAllCaps(false);
    setTextColor(tagText);
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12.5f);
    setIncludeFontPadding(false);
    setGravity(Gravity.CENTER);
    setMaxLines(1);
    setMinHeight(ViewUtils.dp(context, 26));
    // The padding is 10dp on each side and 3dp above and below. With the 26dp minimum height and
    // centered gravity, short text sits in the middle of the chip.
    setPadding(ViewUtils.dp(context, 10), ViewUtils.dp(context, 3),
        ViewUtils.dp(context, 10), ViewUtils.dp(context, 3));

    // The first background goes through the same method that later changes use.
    setTagColor(tagColor);
  }

  /** Sets tag background and text color. */
  public final void setColors(@ColorInt int bgColor, @ColorInt int textColor) {
    setTagColor(bgColor);
    setTextColor(textColor);
  }

  /** Sets tag background color, keep text color. */
  public void setTagColor(@ColorInt int color) {
    // The radius is worked out again from the context's density on every call, so 13dp becomes
    // 26px at density 2.0.
    setBackground(new RoundRectDrawable(color, ViewUtils.dp(getContext(), 13), 2));
  }
}
