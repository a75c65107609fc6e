// Stand-in for the Android support library's ViewPager, written for this project:
// shows one adapter page at a time and pages on a horizontal swipe, without animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private int shownPosition = -1;
    private Object shownObject;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            destroyShownPage();
            this.adapter.viewPager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            showCurrentPage();
            if (adapter.getCount() > 0 && listener != null) {
                listener.onPageScrolled(0, 0, 0);
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = clamp(item);
        if (item == currentItem && shownObject != null) {
            return;
        }
        if (smoothScroll) {
            setScrollState(SCROLL_STATE_SETTLING);
        }
        selectPage(item);
        if (smoothScroll) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    // Called by PagerAdapter.notifyDataSetChanged: rebuilds the shown page.
    void dataSetChanged() {
        destroyShownPage();
        int count = adapter.getCount();
        int item = count == 0 ? 0 : clamp(currentItem);
        boolean changed = item != currentItem;
        currentItem = item;
        showCurrentPage();
        if (changed && count > 0 && listener != null) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0, 0);
        }
    }

    private int clamp(int item) {
        return Math.max(0, Math.min(item, adapter.getCount() - 1));
    }

    private void selectPage(int item) {
        currentItem = item;
        showCurrentPage();
        if (listener != null) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0, 0);
        }
    }

    private void setScrollState(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void showCurrentPage() {
        if (adapter == null) {
            return;
        }
        if (shownObject != null && shownPosition == currentItem) {
            return;
        }
        destroyShownPage();
        if (adapter.getCount() == 0) {
            return;
        }
        Object object = adapter.instantiateItem(this, currentItem);
        if (object instanceof View && ((View) object).getParent() == null) {
            addView((View) object);
        }
        shownObject = object;
        shownPosition = currentItem;
        requestLayout();
    }

    private void destroyShownPage() {
        if (shownObject == null) {
            return;
        }
        Object object = shownObject;
        shownObject = null;
        adapter.destroyItem(this, shownPosition, object);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (adapter.isViewFromObject(getChildAt(i), object)) {
                removeViewAt(i);
            }
        }
        shownPosition = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    reportDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(ev, ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        if (dragging || adapter == null || adapter.getCount() == 0) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    // Like the real pager, reports onPageScrolled on every move of a drag (held at either end).
    private void reportDrag(MotionEvent ev) {
        if (listener == null) {
            return;
        }
        int width = Math.max(1, getWidth());
        float pos = currentItem + (downX - ev.getX()) / width;
        pos = Math.max(0, Math.min(pos, adapter.getCount() - 1));
        int position = (int) pos;
        listener.onPageScrolled(position, pos - position, (int) ((pos - position) * width));
    }

    private void endDrag(MotionEvent ev, boolean released) {
        dragging = false;
        float dx = ev.getX() - downX;
        int target = dx < 0 ? currentItem + 1 : currentItem - 1;
        if (released && Math.abs(dx) > touchSlop && target >= 0 && target < adapter.getCount()) {
            setScrollState(SCROLL_STATE_SETTLING);
            selectPage(target);
        } else if (listener != null) {
            listener.onPageScrolled(currentItem, 0, 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }
}
