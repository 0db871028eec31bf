/*
 * Text view that, whenever a text appearance is applied, also takes a line height from that
 * appearance. This happens only if a theme boolean allows it, and that boolean counts as true when
 * the theme does not set it.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

import resources.ResourceUtils;
import styleables.Styleables;
import theme.ThemeAttrs;
import widget.BaseTextView;

public final class LineHeightTextView extends BaseTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override // widget.BaseTextView, android.widget.TextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (ThemeAttrs.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(resId, Styleables.TEXT_APPEARANCE);
            Context viewContext = getContext();
            // Use the first of the line height attributes that resolves to a value.
            int[] indices = {1, 2};
            // -1 means "not found". The loop stops at the first attribute index that yields a
            // non-negative pixel size, and setLineHeight runs only in that case, otherwise leaving
            // the current line height untouched.
            int lineHeight = -1;
            for (int index = 0; index < 2 && lineHeight < 0; index++) {
                lineHeight = ResourceUtils.readDimensionPixels(viewContext, attributes, indices[index], -1);
            }
            // Safe to recycle here because the value has already been copied into a local.
            attributes.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
