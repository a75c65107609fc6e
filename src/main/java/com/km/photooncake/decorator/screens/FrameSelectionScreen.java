/*
 * Lets the user page through frames in a ViewPager, previews the frames on either side, and opens
 * CakeFaceActivity with the chosen index and the cake-photo flag when the pager is tapped.
 * onCreate fills the static FrameCatalog URL lists from its arrays, loads the frames and builds
 * the adapter, and onDestroy empties those lists again. Page callbacks refresh the previews on
 * every scroll step. When scrolling goes idle without a settle, they jump between the first and
 * last page so paging wraps around. A tap is a touch released with no onPageScrolled call since
 * the finger went down, and after a pause onResume rebuilds the adapter and returns to the frame
 * last opened.
 */
package com.km.photooncake.decorator.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdHelper;
import com.km.photooncake.R;
import com.km.photooncake.decorator.frames.Frame;
import com.km.photooncake.decorator.frames.FrameAdapter;
import com.km.photooncake.decorator.frames.FrameCatalog;

import java.util.Collections;
import java.util.List;

public class FrameSelectionScreen extends Activity {
    private ImageLoader imageLoader;
    private List<Frame> frames;
    private FrameAdapter adapter;
    private ViewPager pager;
    /**
     * Position last reported by onPageSelected; wrapToEdge compares it with the first and last
     * page to decide whether to jump.
     */
    private int currentPage;
    private boolean scrolled;
    /**
     * Scroll state from the previous onPageScrollStateChanged call. It is stored only after
     * handleScrollState runs, so settleOnIdle sees the state that came before IDLE.
     */
    private int scrollState;
    private ImageView prevFrameImage, nextFrameImage, prevOverlayImage, nextOverlayImage;
    private TextView titleView;
    private boolean isCakePhoto;
    /**
     * Set in onPause so onResume can tell a return from another screen apart from the first resume
     * after onCreate.
     */
    private boolean paused;
    /**
     * Pager position at the last openSelectedFrame call, restored by onResume; it stays 0 until a
     * frame has been opened.
     */
    private int selectedIndex;

    private void updateTitle() {
        titleView.setText(R.string.frame_selection_label);
    }

    private void setupAdapter() {
        adapter = new FrameAdapter(this, frames, isCakePhoto);
        adapter.refresh();
        pager.setAdapter(adapter);
        updatePreviews();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fills the side previews from FrameCatalog's arrays around the current item, wrapping at both
     * ends. With five frames, page 0 shows entry 4 as previous and entry 1 as next, and page 4
     * shows entry 3 and entry 0. Overlays are skipped in cake-photo mode; otherwise overlayArray
     * is read at the same positions, so it needs an entry for every frame, and both arrays need at
     * least two entries for the length - 2 lookup.
     */
    public void updatePreviews() {

        String url;
        if (pager.getCurrentItem() == 0) {
            url = FrameCatalog.frameArray[FrameCatalog.frameArray.length - 1];
            imageLoader.displayImage(url, prevFrameImage);
            if (!isCakePhoto) {
                url = FrameCatalog.overlayArray[FrameCatalog.overlayArray.length - 1];
                imageLoader.displayImage(url, prevOverlayImage);
            }

        } else {

            url = FrameCatalog.frameArray[pager.getCurrentItem() - 1];
            imageLoader.displayImage(url, prevFrameImage);
            if (!isCakePhoto) {
                url = FrameCatalog.overlayArray[pager.getCurrentItem() - 1];
                imageLoader.displayImage(url, prevOverlayImage);
            }

        }

        // From the last page on, the next preview wraps to entry 0; the view is cleared first so
        // the old image is not left showing while the new one loads.
        if (pager.getCurrentItem() >= FrameCatalog.frameArray.length - 1) {

            nextFrameImage.setImageResource(0);
            String prevUrl;
            prevUrl = FrameCatalog.frameArray[FrameCatalog.frameArray.length - 2];
            url = FrameCatalog.frameArray[0];
            imageLoader.displayImage(prevUrl, prevFrameImage);
            imageLoader.displayImage(url, nextFrameImage);
            if (!isCakePhoto) {
                prevUrl = FrameCatalog.overlayArray[FrameCatalog.overlayArray.length - 2];
                url = FrameCatalog.overlayArray[0];
                imageLoader.displayImage(prevUrl, prevOverlayImage);
                imageLoader.displayImage(url, nextOverlayImage);
            }

        } else {

            url = FrameCatalog.frameArray[pager.getCurrentItem() + 1];
            imageLoader.displayImage(url, nextFrameImage);
            if (!isCakePhoto) {
                url = FrameCatalog.overlayArray[pager.getCurrentItem() + 1];
                imageLoader.displayImage(url, nextOverlayImage);
            }

        }
    }

    public void openSelectedFrame() {
        selectedIndex = pager.getCurrentItem();

        // The frame opens only when it can be shown: its URL is already in the image loader's disk
        // cache, it is a bundled drawable, or it is an http URL and a network connection is up.
        // Because && binds tighter than ||, the connection check applies only to that last case.
        // In any other case the tap does nothing.
        if (ImageLoader.getInstance()
                .getDiskCache().get(FrameCatalog.frameUrls.get(selectedIndex)).exists() || FrameCatalog.frameUrls.get(selectedIndex).contains("drawable://") || FrameCatalog.frameUrls.get(selectedIndex).contains("http://") && isNetworkAvailable()) {

            Intent intent = new Intent(FrameSelectionScreen.this, CakeFaceActivity.class);
            intent.putExtra("frameindex", selectedIndex);
            intent.putExtra("IS_CAKE_PHOTO", isCakePhoto);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        if (AdHelper.isAdReady(FrameSelectionScreen.this.getApplication())) {

            AdHelper.showAd();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        titleView = (TextView) findViewById(R.id.frame_title);
        imageLoader = ImageLoader.getInstance();
        pager = (ViewPager) findViewById(R.id.pager);
        if (getIntent() != null && getIntent().getExtras() != null) {
            isCakePhoto = getIntent().getExtras().getBoolean("IS_CAKE_PHOTO", false);
        }

        updateTitle();
        nextFrameImage = (ImageView) findViewById(R.id.imgView_nextImageFrame);
        prevFrameImage = (ImageView) findViewById(R.id.imgView_prevImageFrame);
        nextOverlayImage = (ImageView) findViewById(R.id.imgView_nextImageOverlay);
        prevOverlayImage = (ImageView) findViewById(R.id.imgView_prevImageOverlay);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            // Wraps only when IDLE follows a state other than SETTLING. A swipe that flings to a
            // neighbour goes DRAGGING, SETTLING, IDLE and stays put, while a drag held at page 0
            // against the edge goes DRAGGING, IDLE and jumps to the last page.
            private void settleOnIdle() {
                if (!isDragSettling()) {
                    wrapToEdge();
                }
            }

            private boolean isDragSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

            // Jumps from one end of the pager to the other so paging wraps around
            private void wrapToEdge() {
                // The jump is made without animation, so the pager does not visibly scroll through
                // every page in between.
                int lastPage = pager.getAdapter().getCount() - 1;
                if (currentPage == 0) {
                    pager.setCurrentItem(lastPage, false);
                } else if (currentPage == lastPage) {
                    pager.setCurrentItem(0, false);
                }
            }

            private void handleScrollState(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    settleOnIdle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Order matters here: handleScrollState has to read scrollState before it is
                // overwritten with the new state.
                handleScrollState(state);
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolled = true;
                // Runs for each scroll step, so the previews switch as soon as getCurrentItem
                // reports the new page. Setting scrolled here is what makes the touch listener
                // treat the gesture as a swipe rather than a tap.
                updatePreviews();

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        };
        pager.setOnPageChangeListener(listener);

        // A touch released without scrolling counts as a click on the pager
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrolled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!scrolled) {
                            // performClick goes to the click listener set below, which calls
                            // openSelectedFrame.
                            v.performClick();
                            scrolled = false;
                        }
                }
                // Returning false leaves the event to the pager, so swiping keeps working
                // alongside the tap detection.
                return false;
            }
        });
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectedFrame();
            }
        });

        // openSelectedFrame reads frameUrls by pager position, so it must be filled before any
        // tap. onDestroy empties both lists so a later onCreate does not append a second copy.
        Collections.addAll(FrameCatalog.frameUrls, FrameCatalog.frameArray);
        Collections.addAll(FrameCatalog.overlayUrls, FrameCatalog.overlayArray);
        frames = FrameCatalog.load(this, 1);

        setupAdapter();

        if (AdHelper.isAdReady(FrameSelectionScreen.this.getApplication())) {

            AdHelper.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (FrameCatalog.frameUrls.size() > 0) {
            FrameCatalog.frameUrls.clear();
        }
        if (FrameCatalog.overlayUrls.size() > 0) {
            FrameCatalog.overlayUrls.clear();
        }
        super.onDestroy();
    }

    /**
     * Steps forward with a smooth scroll, going from the last page back to page 0; an ad follows
     * each step when one is ready.
     */
    public void onNext(View view) {
        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(0);

        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        if (AdHelper.isAdReady(FrameSelectionScreen.this.getApplication())) {

            AdHelper.showAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public void onPrevious(View view) {
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(pager.getAdapter().getCount());

        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
        if (AdHelper.isAdReady(FrameSelectionScreen.this.getApplication())) {

            AdHelper.showAd();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the adapter and previews after a pause, then moves back to the frame that was
        // last opened.
        if (paused) {
            paused = false;
            setupAdapter();
            pager.setCurrentItem(selectedIndex);
        }
        super.onResume();
    }
}
