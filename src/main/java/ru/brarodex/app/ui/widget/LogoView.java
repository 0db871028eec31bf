/*
 * Draws a wordmark by hand: the text, a short horizontal accent bar, and a curved line ending in a
 * ringed dot. onMeasure sizes the view from textSize and the text width. onSizeChanged scales and
 * places the curve and starts a one-time 900 ms animator from 0 to 1. onDraw draws the curve up to
 * progress of its length through pathMeasure. All curve geometry lives in a 60-unit box multiplied
 * by scale.
 */
package ru.brarodex.app.ui.widget;

import androidx.core.graphics.PathParser;

import androidx.core.content.res.ResourcesCompat;

import animation.AnimationUpdateListener;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.brarodex.app.R;

/**
 * Логотип рисуется через Canvas: надпись и линия, которая прорисовывается
 * анимацией через {@link PathMeasure}, с точкой на конце.
 */
public class LogoView extends View {
  public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public final Path logoPath = new Path();
  public final Path animPath = new Path();
  public final PathMeasure pathMeasure = new PathMeasure();
  public final float[] position = new float[2];

  public final float textSize;
  /**
   * At 1 the whole curve is drawn; below 1, only that fraction. Starting at 1 means the full logo
   * shows if no animation runs.
   */
  public float progress = 1f;
  /**
   * Limits the entry animation to the first size change.
   */
  public boolean animated;

  // Масштаб и сдвиг линии логотипа.
  public float scale, offsetX, offsetY;
  // X начала текста и Y базовой линии.
  public float textX, textY;

  public LogoView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    @SuppressLint("CustomViewStyleable") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LogoView);
    // logoSize, defaulting to 28dp in pixels. It sets the view height and the curve scale, and
    // 0.72 of it becomes the text size.
    textSize = a.getDimension(R.styleable.LogoView_logoSize, 28f * context.getResources().getDisplayMetrics().density);
    a.recycle();

    int textColor = context.getColor(R.color.text_primary);
    textPaint.setColor(textColor);
    textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.onest_bold));
    textPaint.setTextSize(textSize * 0.72f);
    textPaint.setLetterSpacing(-0.02f);

    strokePaint.setColor(textColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    // accentPaint and ringPaint copy the finished stroke setup and then change only color or
    // width, so they must be set after strokePaint.
    accentPaint.set(strokePaint);
    accentPaint.setColor(context.getColor(R.color.primary));

    fillPaint.setColor(context.getColor(R.color.surface));
    ringPaint.set(strokePaint);

    if (isInEditMode()) progress = 1f;
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Matches the scale onMeasure computes. Example: textSize 84px with h 84 gives scale 1.4,
    // offsetX -25.2 and offsetY 11.2.
    scale = textSize / 60f;
    offsetX = -0.3f * 60f * scale;
    offsetY = (h - textSize) / 2f + scale * 8f;

    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    // Ascent is negative, so subtracting half of ascent plus descent puts the baseline where the
    // glyphs sit centered in the height.
    textY = h / 2f - (metrics.ascent + metrics.descent) / 2f;

    // Линия в собственных координатах: масштабируем, затем сдвигаем.
    Path linePath = PathParser.createPathFromPathData("M24 10 C 34 -5, 46 -3, 58 44.5 C 63 32, 70 27, 78 24");
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    matrix.postTranslate(offsetX, offsetY);
    linePath.transform(matrix);
    logoPath.set(linePath);
    // Until this first runs, pathMeasure holds no path and onDraw measures a length of 0.
    pathMeasure.setPath(logoPath, false);

    strokePaint.setStrokeWidth(5f * scale);
    accentPaint.setStrokeWidth(5f * scale);
    ringPaint.setStrokeWidth(4.2f * scale);

    if (!animated && !isInEditMode()) {
      animated = true;
      ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
      animator.setDuration(900L);
      animator.setInterpolator(new DecelerateInterpolator(1.6f));
      animator.addUpdateListener(new AnimationUpdateListener(this, 2));
      animator.start();
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float h = textSize;
    // Текст начинается правее линии логотипа.
    textX = 0.32f * h + (scale = h / 60f) * 78f;
    float textW = textPaint.measureText("Отскок");
    // The wanted width is the text plus its start offset plus 2px; resolveSize lets the parent's
    // spec cap or fix it.
    int resolvedW = View.resolveSize(Math.round(textW + textX + 2f), widthMeasureSpec);
    int resolvedH = View.resolveSize(Math.round(h), heightMeasureSpec);
    setMeasuredDimension(resolvedW, resolvedH);
  }

  @Override
  public final void onDraw(@NonNull Canvas canvas) {
    canvas.drawText("Отскок", textX, textY, textPaint);

    // Горизонтальная черта.
    float barStartX = offsetX + 46f * scale;
    // With scale 1.4 and offsetX -25.2, the bar runs from x 39.2 to 100.8 at y 79.1.
    float barY = offsetY + 48.5f * scale;
    float barEndX = offsetX + 90f * scale;
    canvas.drawLine(barStartX, barY, barEndX, barY, accentPaint);

    // Линия прорисовывается по мере анимации; точка ставится в её конец.
    float len = pathMeasure.getLength();
    if (progress >= 1f) {
      canvas.drawPath(logoPath, strokePaint);
      pathMeasure.getPosTan(len, position, null);
    } else {
      animPath.reset();
      // Passing true starts the segment with a move, so the partial curve grows from the curve's
      // start.
      pathMeasure.getSegment(0f, len * progress, animPath, true);
      canvas.drawPath(animPath, strokePaint);
      pathMeasure.getPosTan(len * progress, position, null);
    }
    // The dot has a 6.2-unit radius. It is filled with the surface color and then ringed in the
    // stroke color, so it covers the line end under it.
    float r = 6.2f * scale;
    float cx = position[0], cy = position[1];
    canvas.drawCircle(cx, cy, r, fillPaint);
    canvas.drawCircle(cx, cy, r, ringPaint);
  }
}
