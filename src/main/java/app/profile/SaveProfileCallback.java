/*
 * Finishes a profile save. On error it re-enables submit and shows the server message; if the
 * error names a known field, it marks that input and scrolls to it. On success it may re-encode
 * and upload the chosen photo, chaining PhotoUploadCallback. In every branch (no photo, photo read
 * failure, upload success or upload failure) onProfileSaved runs exactly once.
 */
package app.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.core.ApiCallback;
import app.network2.ApiClient;
import app.network2.ApiException;
import app.util.ViewUtils;
import com.google.gson.JsonNull;
import com.google.gson.JsonElement;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class SaveProfileCallback extends ApiCallback {
    public final ProfileEditFragment fragment;
    public final View formView;
    public final TextView messageView;
    public final View submitButton;

    public SaveProfileCallback(ProfileEditFragment fragment, Fragment f, View submitButton, TextView messageView, View formView) {
        super(f);
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.messageView = messageView;
        this.formView = formView;
    }

    @Override
    public final void onError(ApiException e) {
        // The button is re-enabled first, so the user can retry even when no matching field is
        // found below.
        submitButton.setEnabled(true);
        messageView.setText(e.getMessage());
        messageView.setVisibility(View.VISIBLE);
        String field = null;
        // A key is taken only from a "field" entry that is not a JSON null; fieldIdsByKey
        // then maps it to a view id, and an unknown key leaves id null.
        if (e.response != null && e.response.has("field")) {
            Object fe = e.response.get("field");
            if (!(fe instanceof JsonNull)) {
                field = ((JsonElement) e.response.get("field")).getAsString();
            }
        }
        Integer id = null;
        ProfileEditFragment fr = fragment;
        if (field != null) {
            id = (Integer) fr.fieldIdsByKey.get(field);
        }
        NestedScrollView scroll = formView.findViewById(R.id.scroll);
        if (id != null) {
            TextInputLayout til = formView.findViewById(id);
            til.setError(e.getMessage());
            til.requestFocus();
            // smooth scroll so the failed field ends up 80dp below the top
            scroll.smoothScrollTo(0, Math.max(0, til.getTop() - ViewUtils.dpToPx(fr.requireContext(), 80.0f)));
            // Returning here keeps the fallback scroll call below from also running.
            return;
        }
        // 130 is View.FOCUS_DOWN
        scroll.fullScroll(130);
    }

    @Override
    public final void onSuccess(Object o) {
        Generic.Ok r = (Generic.Ok) o;
        ProfileEditFragment f = fragment;
        // A null photoUri means no new photo was picked, so the save is complete right away.
        if (f.photoUri != null) {
            try {
                InputStream in = f.requireContext().getContentResolver().openInputStream(f.photoUri);
                Bitmap src = BitmapFactory.decodeStream(in);
                if (in != null) {
                    in.close();
                }
                if (src == null) {
                    throw new IllegalStateException("decode");
                }
                // Shrinks only when a side exceeds 1024 and keeps the aspect ratio; for example,
                // 3000x2000 gives k = min(0.3413, 0.512) = 0.3413, which yields 1024x683.
                if (src.getWidth() > 1024 || src.getHeight() > 1024) {
                    float k = Math.min(1024.0f / src.getWidth(), 1024.0f / src.getHeight());
                    src = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * k), Math.round(src.getHeight() * k), true);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                src.compress(Bitmap.CompressFormat.JPEG, 88, baos);
                ApiClient client = ApiClient.instance;
                client.postImage(client.buildCityRequest("/profile/photo").build(), baos.toByteArray(), new PhotoUploadCallback(f, f, r));
            } catch (Exception e) {
                ProfileEditFragment fr = f;
                ViewUtils.showError(fr.getView(), "Анкета сохранена, но фото прочитать не удалось.");
                fr.onProfileSaved(r);
            }
        } else {
            f.onProfileSaved(r);
        }
    }
}
