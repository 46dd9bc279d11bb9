// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry here
// serves. A ViewGroup around one content view (the first child in the layout file), with a text header above it and a
// text footer below it. A downward drag while the content is at its top pulls the header in; let go past the header
// height, it stays shown and the OnRefreshListener runs until finishRefresh. An upward drag at the content's end does
// the same with the footer and the OnLoadMoreListener until finishLoadMore, unless no more data is set. The app calls
// the finish / no-more-data methods from OkHttp threads, so they change state at once and move views on the UI thread.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private View content;
    private final TextView header, footer;
    private int headerHeight, footerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private volatile boolean noMoreData;
    private volatile int state = IDLE;
    private final int touchSlop;
    private float downY;
    private final Handler ui = new Handler(Looper.getMainLooper());
    // Shows the current state: offset back to 0 when idle, texts of header and footer.
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            if (state == IDLE) setOffset(0);
            header.setText(state == REFRESHING ? "正在刷新..." : "下拉可以刷新");
            footer.setText(noMoreData ? "没有更多数据了" : state == LOADING ? "正在加载..." : "上拉加载更多");
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context);
        footer = label(context);
        setHeaderHeight(60);
        setFooterHeight(60);
        sync.run();
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(header);
        addView(footer);
    }

    /** Header height in dp. */
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
        return this;
    }

    /** Footer height in dp. */
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) state = IDLE;
        ui.post(sync);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == LOADING) state = IDLE;
        ui.post(sync);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        ui.post(sync);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (content != null) content.measure(exactly(w), exactly(h));
        header.measure(exactly(w), exactly(headerHeight));
        footer.measure(exactly(w), exactly(footerHeight));
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (content != null) content.layout(0, 0, w, h);
        header.layout(0, -headerHeight, w, 0);
        footer.layout(0, h, w, h + footerHeight);
    }

    private void setOffset(float y) {
        if (content != null) content.setTranslationY(y);
        header.setTranslationY(y);
        footer.setTranslationY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) return startDrag(ev.getY() - downY);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(dy)) pull(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startDrag(dy)) release(pull(dy), ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // A drag past the touch slop starts pulling: down at the content's top, up at its end.
    private boolean startDrag(float dy) {
        if (state == IDLE && content != null) {
            if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) state = PULL_DOWN;
            else if (dy < -touchSlop && loadMoreListener != null && !noMoreData && !content.canScrollVertically(1))
                state = PULL_UP;
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    // Moves content, header and footer by half the drag beyond the slop.
    private int pull(float dy) {
        int offset = state == PULL_DOWN ? (int) Math.max(0, (dy - touchSlop) / 2) : (int) Math.min(0, (dy + touchSlop) / 2);
        setOffset(offset);
        if (state == PULL_DOWN) header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
        else footer.setText(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
        return offset;
    }

    private void release(int offset, boolean up) {
        if (up && state == PULL_DOWN && offset >= headerHeight) {
            state = REFRESHING;
            setOffset(headerHeight);
            sync.run();
            refreshListener.onRefresh(this);
        } else if (up && state == PULL_UP && -offset >= footerHeight) {
            state = LOADING;
            setOffset(-footerHeight);
            sync.run();
            loadMoreListener.onLoadMore(this);
        } else {
            state = IDLE;
            sync.run();
        }
    }
}
