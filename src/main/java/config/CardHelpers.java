/*
 * Card and image helpers shared by several screens. loadImage puts a photo from its URL into an
 * avatar view, cropped to a circle, or clears the view when there is no photo. addGroupGame adds
 * an open group game as a card to a list: title, when, club with metro, level, how many have
 * signed up of how many places, what is left, tables, price and the weekly mark, then the note; a
 * tap on the card runs the given action (open the game).
 */
package config;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.clubs.RunnableClickListener;
import ru.brarodex.app.data.model.GroupGame;
import ru.brarodex.app.ui.widget.Plate;

public final class CardHelpers {

    public static void loadImage(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).circleCrop().into(view);
    }

    public static void addGroupGame(ViewGroup container, GroupGame game, Runnable onClick) {
        Context context = container.getContext();
        Plate card = new Plate(context, null);
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 16);
        card.setPadding(pad, dp(context, 12), pad, dp(context, 12));

        addLine(card, game.title != null && !game.title.isEmpty() ? game.title : "Игра", 16f, true);
        addLine(card, game.when != null ? game.when : join(" ", game.day, game.time), 14f, false);
        addLine(card, join(" · ", game.club, game.metro != null ? "м. " + game.metro : null), 14f, false);
        addLine(card, join(" · ", game.level,
                game.max > 0 ? "записались " + game.going + " из " + game.max : null,
                game.free,
                game.tables > 0 ? "столов: " + game.tables : null,
                game.price,
                game.repeat ? "каждую неделю" : null), 13f, false);
        if (game.note != null && !game.note.isEmpty()) {
            addLine(card, "«" + game.note + "»", 13f, false);
        }

        card.setOnClickListener(new RunnableClickListener(onClick, 0));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(context, 16), 0, dp(context, 16), dp(context, 8));
        container.addView(card, params);
    }

    /** Adds a text line; an empty text adds nothing. */
    private static void addLine(LinearLayout card, String text, float sizeSp, boolean bold) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView line = new TextView(card.getContext());
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) {
            line.setTypeface(Typeface.DEFAULT_BOLD);
        }
        card.addView(line);
    }

    /** Joins the non-empty parts with the separator. */
    private static String join(String separator, String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(part);
        }
        return out.toString();
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
