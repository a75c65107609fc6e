/*
 * Builds ViewPager pages from a list of Frame. Each page is a FrameLayout holding the frame image
 * and, unless the adapter was made for photo mode, the overlay image stacked above it. The shared
 * ImageLoader fills both images asynchronously. The list is held by reference, so after the caller
 * changes it, refresh must be called for the pager to see the new count.
 */
package com.km.photooncake.decorator.frames;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows one frame a page and, when not in photo mode, its overlay over it.
 */
public class FrameAdapter extends PagerAdapter {

    private Context context;
    private List<Frame> frames;
    private boolean isCakePhoto;

    public FrameAdapter(Context context, List<Frame> frames, boolean isCakePhoto) {
        this.context = context;
        this.frames = frames;
        this.isCakePhoto = isCakePhoto;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        Frame frame = frames.get(position);
        addImage(page, frame.frameUrl);
        // Added after the frame so it draws on top, since FrameLayout draws its children in the
        // order they were added.
        if (!isCakePhoto) {
            addImage(page, frame.overlayUrl);
        }
        // The page itself is both the view added to the container and the key returned, which
        // isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    private void addImage(FrameLayout page, String url) {
        ImageView imageView = new ImageView(context);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
