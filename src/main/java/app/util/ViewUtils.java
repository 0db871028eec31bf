/*
 * Static view helpers shared by the screens: dp to pixel conversion, showing or hiding a view,
 * setting a text and hiding the view when there is none, short messages in a Snackbar, the soft
 * keyboard, a "+7 XXX XXX-XX-XX" phone mask, and opening links, phone numbers and the share sheet
 * with Intents.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Pattern;

public final class ViewUtils {

    /** A complete number as the phone mask writes it: "+7 999 123-45-67". */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^\\+7 \\d{3} \\d{3}-\\d{2}-\\d{2}$");

    private ViewUtils() {
    }

    /** dp to whole pixels for the context's screen density. */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the text, or hides the view when the text is null or empty. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        boolean has = text != null && text.length() > 0;
        if (has) view.setText(text);
        setVisible(view, has);
    }

    /**
     * Shows the message in a long Snackbar under the view's screen. Nothing happens without a
     * message or when the view is gone or detached (a reply that arrives after its screen closed).
     */
    public static void showMessage(View view, CharSequence message) {
        if (view == null || message == null || !view.isAttachedToWindow()) return;
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Hides the soft keyboard of the view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Keeps the field in the form "+7 XXX XXX-XX-XX" while the user types: the digits are taken
     * from whatever was typed or pasted (a leading country code 7 or 8 is dropped) and written back
     * with the mask, the cursor at the end.
     */
    public static void attachPhoneFormatter(final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) return;
                String typed = s.toString().trim();
                String digits = typed.replaceAll("\\D", "");
                if (!digits.isEmpty() && (typed.startsWith("+")
                        || digits.length() > 10 && (digits.charAt(0) == '7' || digits.charAt(0) == '8'))) {
                    digits = digits.substring(1);
                }
                if (digits.length() > 10) digits = digits.substring(0, 10);
                StringBuilder out = new StringBuilder("+7 ");
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3) out.append(' ');
                    else if (i == 6 || i == 8) out.append('-');
                    out.append(digits.charAt(i));
                }
                String formatted = out.toString();
                if (formatted.equals(s.toString())) return;
                editing = true;
                s.replace(0, s.length(), formatted);
                editing = false;
                input.setSelection(input.getText().length());
            }
        });
    }

    /**
     * Opens the link (web page, "tel:", map or bot link) in the app that handles it; a short toast
     * says so when no app can.
     */
    public static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    /**
     * Opens a link to the site inside this app, whose link routing shows the matching screen;
     * falls back to {@link #openUrl(Context, String)} when the app does not take the link.
     */
    public static void openSiteLink(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, url);
        }
    }

    /** Offers the text to the apps that share plain text, with the title as subject. */
    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(send, title));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Не удалось открыть ссылку", Toast.LENGTH_SHORT).show();
        }
    }
}
