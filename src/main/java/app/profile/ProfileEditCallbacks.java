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
            final ImageView avatar = fragment.requireView().findViewById(2131296869);
            Glide.with(avatar).load(uri).circleCrop().into(avatar);
            ViewUtils.setVisible(fragment.requireView().findViewById(2131296900), true);
        }
    }

    @Override
    public void onCheckedChanged(ChipGroup group, java.util.List checked) {
        // An empty selection is treated as the option 2131297018. Example: 2131297017 gives
        // "RTTF", 2131297019 gives "TTW", and an empty list or any other id gives "SELF".
        int which = checked.isEmpty() ? 2131297018 : (Integer) checked.get(0);
        fragment.ratingSource = which == 2131297017 ? "RTTF"
                : which == 2131297019 ? "TTW" : "SELF";
        fragment.updateRatingHints();
    }
}
