/*
 * Completes the photo upload that follows a profile save. It reports the stored Ok result of the
 * profile save, not the upload's response. Both outcomes end in onProfileSaved.
 */
package app.profile;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class PhotoUploadCallback extends ApiCallback {
    public final ProfileEditFragment fragment;
    public final Generic.Ok result;

    public PhotoUploadCallback(ProfileEditFragment fragment, Fragment owner, Generic.Ok result) {
        super(owner);
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void onSuccess(Object response) {
        Generic.Ok uploaded = (Generic.Ok) response;
        fragment.onProfileSaved(result);
    }

    @Override
    public final void onError(ApiException e) {
        ProfileEditFragment screen = fragment;
        // A failed upload still finishes the save flow, because the profile itself was already
        // accepted; the message only notes the photo.
        ViewUtils.showMessage(screen.getView(), "Анкета сохранена, но фото не загрузилось: " + e.getMessage());
        screen.onProfileSaved(result);
    }
}
