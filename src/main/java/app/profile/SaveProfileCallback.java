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
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class SaveProfileCallback extends ApiCallback {
    public final ProfileEditFragment fragment;
    public final View formView;
    public final TextView messageView;
    public final View submitButton;

    public SaveProfileCallback(ProfileEditFragment fragment, Fragment owner, View submitButton, TextView messageView, View formView) {
        super(owner);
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
            Object fieldValue = e.response.get("field");
            if (!(fieldValue instanceof JsonNull)) {
                field = e.response.get("field").getAsString();
            }
        }
        Integer id = null;
        ProfileEditFragment screen = fragment;
        if (field != null) {
            id = screen.fieldIdsByKey.get(field);
        }
        NestedScrollView scroll = formView.findViewById(R.id.scroll);
        if (id != null) {
            TextInputLayout fieldLayout = formView.findViewById(id);
            fieldLayout.setError(e.getMessage());
            fieldLayout.requestFocus();
            // smooth scroll so the failed field ends up 80dp below the top
            scroll.smoothScrollTo(0, Math.max(0, fieldLayout.getTop() - ViewUtils.dp(screen.requireContext(), 80.0f)));
            // Returning here keeps the fallback scroll call below from also running.
            return;
        }
        scroll.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public final void onSuccess(Object response) {
        Generic.Ok ok = (Generic.Ok) response;
        ProfileEditFragment screen = fragment;
        // A null photoUri means no new photo was picked, so the save is complete right away.
        if (screen.photoUri != null) {
            try {
                InputStream input = screen.requireContext().getContentResolver().openInputStream(screen.photoUri);
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                if (input != null) {
                    input.close();
                }
                if (bitmap == null) {
                    throw new IllegalStateException("decode");
                }
                // Shrinks only when a side exceeds 1024 and keeps the aspect ratio; for example,
                // 3000x2000 gives scale = min(0.3413, 0.512) = 0.3413, which yields 1024x683.
                if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {
                    float scale = Math.min(1024.0f / bitmap.getWidth(), 1024.0f / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 88, jpeg);
                ApiClient client = ApiClient.instance;
                client.postImage(client.buildCityRequest("/profile/photo").build(), jpeg.toByteArray(), new PhotoUploadCallback(screen, screen, ok));
            } catch (Exception e) {
                ViewUtils.showMessage(screen.getView(), "Анкета сохранена, но фото прочитать не удалось.");
                screen.onProfileSaved(ok);
            }
        } else {
            screen.onProfileSaved(ok);
        }
    }
}
