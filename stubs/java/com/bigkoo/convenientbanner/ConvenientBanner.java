// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.ConvenientBanner), which no registry here serves:
// a horizontal RecyclerView that snaps to one page at a time, each page inflated from the creator's layout and filled
// by its Holder, with a row of indicator dots at the bottom. Scroll events go to the OnPageChangeListener, and
// onPageSelected tells the index of each new page the pager comes to rest on. Pages run from the first to the last
// and do not wrap around (the app turns looping off).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign { CENTER_HORIZONTAL }

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicator;
    private List<T> datas = new ArrayList<>();
    private int[] indicatorIds;
    private OnPageChangeListener onPageChangeListener;
    private int page;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                checkPage();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) onPageChangeListener.onScrolled(recyclerView, dx, dy);
                checkPage();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator holderCreator, List<T> datas) {
        this.datas = datas;
        page = 0;
        pager.setAdapter(new RecyclerView.Adapter<Holder<T>>() {
            @SuppressWarnings("unchecked")
            @Override
            public Holder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(holderCreator.getLayoutId(), parent, false);
                return holderCreator.createHolder(itemView);
            }

            @Override
            public void onBindViewHolder(Holder<T> holder, int position) {
                holder.updateUI(ConvenientBanner.this.datas.get(position));
            }

            @Override
            public int getItemCount() {
                return ConvenientBanner.this.datas.size();
            }
        });
        showIndicator();
        return this;
    }

    /** Two drawables: [0] for the other pages' dots, [1] for the current page's dot. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        showIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Only false is honoured: this stand-in's pages never wrap around. */
    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    // When the pager is at rest, the page it snapped to becomes the current page.
    private void checkPage() {
        if (pager.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
        View snapped = snapHelper.findSnapView(layoutManager);
        if (snapped == null || layoutManager.getPosition(snapped) == page) return;
        page = layoutManager.getPosition(snapped);
        showIndicator();
        if (onPageChangeListener != null) onPageChangeListener.onPageSelected(page);
    }

    private void showIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null) return;
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            dot.setImageResource(indicatorIds[i == page ? 1 : 0]);
            indicator.addView(dot);
        }
    }
}
