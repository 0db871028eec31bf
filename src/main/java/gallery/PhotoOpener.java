/*
 * Opens a club's photos full screen. It is the click listener of the gallery's pages: a tap opens
 * PhotoViewerFragment at the page the inline pager shows, in the club page's child fragment
 * manager, where the club page listens for the viewer's "photo_viewer" result to follow it.
 */
package gallery;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class PhotoOpener implements View.OnClickListener {
    public final Fragment fragment;
    public final List<String> urls;
    public final ViewPager2 pager;
    public final String name;

    public PhotoOpener(Fragment fragment, List<String> urls, ViewPager2 pager, String name) {
        this.fragment = fragment;
        this.urls = urls;
        this.pager = pager;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isAdded() || fragment.getChildFragmentManager().isStateSaved()) return;
        Bundle args = new Bundle();
        args.putStringArrayList(PhotoViewerFragment.ARG_URLS, new ArrayList<>(urls));
        args.putInt(PhotoViewerFragment.ARG_POS, pager.getCurrentItem());
        args.putString(PhotoViewerFragment.ARG_NAME, name);
        PhotoViewerFragment viewer = new PhotoViewerFragment();
        viewer.setArguments(args);
        viewer.show(fragment.getChildFragmentManager(), PhotoViewerFragment.RESULT_KEY);
    }
}
