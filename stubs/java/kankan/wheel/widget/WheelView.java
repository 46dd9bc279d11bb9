// Stand-in for android-wheel kankan.wheel.widget.WheelView (not served by any registry here): a vertical picker that
// shows visibleItems rows of its adapter's items with the current item in the middle row. setCurrentItem changes the
// current item and tells the changing listeners. A vertical drag scrolls by whole rows: the scrolling listeners hear
// when it starts and ends, and the changing listeners each item it passes. (No fling: the wheel stops where the finger
// lets go.) The app fills the wheels from an OkHttp thread, so the rows are rebuilt on the UI thread.
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private volatile int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private float downY;
    private int downItem;
    private boolean scrolling;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final Runnable showItems = new Runnable() {
        @Override
        public void run() {
            showItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        refresh();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        refresh();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) showItems();
        else ui.post(showItems);
    }

    // One row per visible item, the current item in the middle and marked; rows beyond either end stay empty.
    private void showItems() {
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View row = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : null;
            if (row == null) row = new View(getContext());
            row.setBackgroundColor(i == currentItem ? 0x14000000 : 0);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downItem = currentItem;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(ev.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
                }
                if (scrolling) scrollTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrollTo(ev.getY());
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // Dragging up by one row height moves to the next item, down to the previous one; stops at the ends.
    private void scrollTo(float y) {
        int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int target = Math.max(0, Math.min(count - 1, downItem + Math.round((downY - y) / rowHeight)));
        setCurrentItem(target);
    }
}
