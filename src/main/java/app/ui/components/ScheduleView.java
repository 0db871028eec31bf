/*
 * Weekly availability grid of 7 day columns by 3 parts of the day. The selection is a set of keys
 * "<day>_<part>" built from SlotUtils.DAY_KEYS and SlotUtils.PERIOD_KEYS. set loads keys through
 * SlotUtils.expand, and onDraw paints day titles, part labels and colored cells. In editable mode a
 * tap toggles one cell, a whole day column or a whole part row. setEditable switches between a
 * compact read-only size set and a larger touch one, and changes to the selection refresh the
 * content description through SlotUtils.describe.
 */
package app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.fonts.FontLoader;
import app.util.ViewUtils;
import app.util.SlotUtils;
import ru.brarodex.app.R;

public final class ScheduleView extends View {
    public boolean editable;
    /**
     * Selected keys, shared by drawing, touch toggling and the content description.
     */
    public final HashSet selected = new HashSet<>();
    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();
    /**
     * The size fields are not final because setEditable replaces them.
     */
    public int cellHeight;
    public final int gap;
    public final int weekendGap;
    public int labelWidth;
    public int headerHeight;
    public int cornerRadius;
    public final Typeface regularTypeface;
    public final Typeface boldTypeface;

    public ScheduleView(Context context) {
        super(context, null);
        cellHeight = ViewUtils.dp(context, 30.0F);
        gap = ViewUtils.dp(context, 4.0F);
        weekendGap = ViewUtils.dp(context, 10.0F);
        labelWidth = ViewUtils.dp(context, 50.0F);
        headerHeight = ViewUtils.dp(context, 22.0F);
        cornerRadius = ViewUtils.dp(context, 7.0F);
        regularTypeface = FontLoader.load(context, R.font.manrope_medium);
        boldTypeface = FontLoader.load(context, R.font.manrope_semibold);
        textPaint.setTypeface(regularTypeface);
        textPaint.setTextSize(ViewUtils.dp(context, 11.5F));
    }

    public final void updateDescription() {
        // Formats a copy of the selection. An empty result picks one of two fixed texts by mode;
        // otherwise the text gets a prefix that depends on mode.
        String text = SlotUtils.describe(new ArrayList<>(selected));
        setContentDescription(text.isEmpty()
                ? this.editable
                ? "\u0412\u0440\u0435\u043c\u044f \u043d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u043e. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u044f\u0447\u0435\u0439\u043a\u0443, \u0434\u0435\u043d\u044c \u0438\u043b\u0438 \u0447\u0430\u0441\u0442\u044c \u0434\u043d\u044f."
                : "\u0412\u0440\u0435\u043c\u044f \u043d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u043e"
                : (this.editable ? "\u0412\u044b\u0431\u0440\u0430\u043d\u043e: "
                : "\u0421\u0432\u043e\u0431\u043e\u0434\u0435\u043d: ").concat(text));
    }

    // Left edge of a day column; columns from the sixth on are shifted by the weekend gap.
    public final float columnX(int day, float cellWidth) {
        float left = labelWidth;
        int gap = this.gap;
        // For example, with labelWidth 50, cellWidth 40, gap 4 and weekendGap 10, day 4 starts at
        // 44 * 4 + 50 = 226 and day 5 at 44 * 5 + 50 + 6 = 276.
        return (cellWidth + gap) * day + left + (day >= 5 ? weekendGap - gap : 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Context context = getContext();
        // Splits the width left after the label column, the weekend gap and six regular gaps
        // evenly across seven columns.
        float cellWidth = (getWidth() - labelWidth - weekendGap - gap * 6.0F) / 7.0F;
        Paint textPaint = this.textPaint;
        textPaint.setTextAlign(Paint.Align.CENTER);
        String[] days = SlotUtils.DAY_KEYS;
        HashSet selected = this.selected;
        Typeface regularTypeface = this.regularTypeface;
        Typeface boldTypeface = this.boldTypeface;
        for (int day = 0; day < 7; day++) {
            // A day title is bold and highlighted only in editable mode, and only when all three
            // of its parts are selected.
            boolean wholeDay = this.editable
                    && selected.contains(days[day] + "_morning")
                    && selected.contains(days[day] + "_day")
                    && selected.contains(days[day] + "_evening");
            textPaint.setColor(context.getColor(wholeDay ? R.color.orangeInk : R.color.text_mute));
            textPaint.setTypeface(wholeDay ? boldTypeface : regularTypeface);
            // Titles are centered over their column, with a baseline a fixed dp above the header's
            // bottom that depends on mode.
            canvas.drawText(SlotUtils.DAY_TITLES[day], cellWidth / 2.0F + columnX(day, cellWidth), this.headerHeight - ViewUtils.dp(context, this.editable ? 12.0F : 8.0F), textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        String[] parts = SlotUtils.PERIOD_KEYS;
        for (int part = 0; part < 3; part++) {
            int headerHeight = this.headerHeight;
            float top = (cellHeight + gap) * part + headerHeight;
            // Starting from editable means a part label is never highlighted in read-only mode.
            boolean wholePart = this.editable;
            for (int day = 0; day < 7; day++) {
                wholePart &= selected.contains(days[day] + "_" + parts[part]);
            }
            textPaint.setColor(context.getColor(wholePart ? R.color.orangeInk : R.color.text_mute));
            textPaint.setTypeface(wholePart ? boldTypeface : regularTypeface);
            String title = SlotUtils.PART_TITLES[part];
            float centerY = cellHeight / 2.0F + top;
            float descent = textPaint.descent();
            // Subtracting half of ascent plus descent centers the text vertically on the row.
            canvas.drawText(title, 0.0F, centerY - (textPaint.ascent() + descent) / 2.0F, textPaint);
            for (int day = 0; day < 7; day++) {
                boolean contains = selected.contains(days[day] + "_" + parts[part]);
                Paint cellPaint = this.cellPaint;
                cellPaint.setColor(context.getColor(contains ? R.color.accent : R.color.surface));
                float left = columnX(day, cellWidth);
                RectF cellRect = this.cellRect;
                cellRect.set(left, top, left + cellWidth, cellHeight + top);
                float radius = cornerRadius;
                canvas.drawRoundRect(cellRect, radius, radius, cellPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        int size = View.MeasureSpec.getSize(widthSpec);
        int headerHeight = this.headerHeight;
        int height = cellHeight * 3 + headerHeight;
        // Height is the header plus three rows plus the two gaps between rows.
        setMeasuredDimension(size, gap * 2 + height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.editable) {
            return super.onTouchEvent(event);
        }
        // ACTION_DOWN is consumed so the view receives the matching ACTION_UP; the toggle happens
        // on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float cellWidth = (getWidth() - labelWidth - weekendGap - this.gap * 6.0F) / 7.0F;
        int row = -1;
        int column = -1;
        int gap = this.gap;
        // Each column's hit area extends half a gap on each side, and day 4 uses half the weekend
        // gap on its right; where areas overlap, the last matching day wins.
        for (int day = 0; day < 7; day++) {
            if (event.getX() >= columnX(day, cellWidth) - gap / 2.0F) {
                float x = event.getX();
                float right = columnX(day, cellWidth) + cellWidth;
                int slack = day == 4 ? weekendGap : gap;
                if (x <= slack / 2.0F + right) {
                    column = day;
                }
            }
        }
        // Taps below the grid clamp to row 2, taps in a gap count toward the row above, and taps
        // in the header leave row at -1.
        if (event.getY() >= headerHeight) {
            row = Math.min(2, (int) ((event.getY() - headerHeight) / (cellHeight + gap)));
        }
        // A cell, a whole day or a whole part of the week is toggled depending on where the tap landed.
        ArrayList list = new ArrayList<>();
        String[] parts = SlotUtils.PERIOD_KEYS;
        String[] days = SlotUtils.DAY_KEYS;
        if (column >= 0 && row >= 0) {
            list.add(days[column] + "_" + parts[row]);
        } else if (column >= 0) {
            for (int part = 0; part < 3; part++) {
                String partKey = parts[part];
                list.add(days[column] + "_" + partKey);
            }
        } else if (row >= 0 && event.getX() < labelWidth) {
            for (int day = 0; day < 7; day++) {
                list.add(days[day] + "_" + parts[row]);
            }
        }
        if (list.isEmpty()) {
            return true;
        }
        Set selected = this.selected;
        // If every targeted key is already selected, all are removed; otherwise all are added, so
        // a partly selected day becomes fully selected.
        if (selected.containsAll(list)) {
            selected.removeAll(list);
        } else {
            selected.addAll(list);
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        updateDescription();
        invalidate();
        return true;
    }

    public void set(List<String> list) {
        HashSet selected = this.selected;
        selected.clear();
        // Input goes through SlotUtils.expand before it replaces the selection.
        selected.addAll(SlotUtils.expand(list));
        updateDescription();
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        Context context = getContext();
        // Switching mode resizes cells, header, labels, corners and text; requestLayout then runs
        // onMeasure again with the new heights.
        cellHeight = ViewUtils.dp(context, editable ? 44.0F : 30.0F);
        headerHeight = ViewUtils.dp(context, editable ? 36.0F : 22.0F);
        labelWidth = ViewUtils.dp(context, editable ? 58.0F : 50.0F);
        cornerRadius = ViewUtils.dp(context, editable ? 10.0F : 7.0F);
        textPaint.setTextSize(ViewUtils.dp(context, editable ? 13.0F : 11.5F));
        setClickable(editable);
        updateDescription();
        requestLayout();
    }
}
