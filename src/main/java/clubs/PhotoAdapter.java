/*
 * Pages of a club's photo gallery for a ViewPager2: one ImageView per photo URL, loaded with
 * Glide. On the club page (an opener is given) the photos are cropped to fill the page and a tap
 * opens the full-screen viewer through the opener; in the full-screen viewer (no opener) each
 * photo is shown whole on black.
 */
package clubs;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import gallery.PhotoOpener;

public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final PhotoOpener opener;
    public final String name;
    public final int count;
    public final List<String> urls;

    public PhotoAdapter(PhotoOpener opener, String name, int count, List<String> urls) {
        this.opener = opener;
        this.name = name;
        this.count = count;
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // ViewPager2 requires pages that fill the pager.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (opener != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(opener);
        } else {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setBackgroundColor(Color.BLACK);
        }
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setContentDescription(name + ", фото " + (position + 1) + " из " + count);
        if (opener != null) Glide.with(image).load(urls.get(position)).centerCrop().into(image);
        else Glide.with(image).load(urls.get(position)).fitCenter().into(image);
    }
}
