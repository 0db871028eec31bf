/*
 * Receives two results for ProfileEditFragment. onResult gets the photo Uri picked for the avatar
 * and displays it cropped to a circle. onPick gets the checked option of the rating-source choice
 * and stores the matching source string on the fragment before updating the rating hints.
 */
package app.profile;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.chip.ChipGroup;

import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * Handles the picked avatar photo and the chosen rating source.
 */
public final class ProfileEditCallbacks implements ActivityResultCallback, ChipGroup.OnCheckedStateChangeListener {
    public final ProfileEditFragment fragment;

    public ProfileEditCallbacks(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        final Uri uri = (Uri) result;
        if (uri != null) {
            // Storing the Uri and clearing dirty means the save branch of ProfileEditClickListener
            // computes removePhoto as false, since it needs dirty true and photoUri null.
            fragment.photoUri = uri;
            fragment.dirty = false;
            final ImageView avatar = fragment.requireView().findViewById(R.id.pPhoto);
            Glide.with(avatar).load(uri).circleCrop().into(avatar);
            ViewUtils.setVisible(fragment.requireView().findViewById(R.id.photoRemove), true);
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup group, java.util.List checked) {
        // An empty selection is treated as the option sourceSelf. Example: sourceRttf gives
        // "RTTF", sourceTtw gives "TTW", and an empty list or any other id gives "SELF".
        int which = checked.isEmpty() ? R.id.sourceSelf : (Integer) checked.get(0);
        fragment.ratingSource = which == R.id.sourceRttf ? "RTTF"
                : which == R.id.sourceTtw ? "TTW" : "SELF";
        fragment.updateRatingHints();
    }
}
