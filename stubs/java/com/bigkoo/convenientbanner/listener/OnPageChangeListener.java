// Stand-in for ConvenientBanner 2.1.x com.bigkoo.convenientbanner.listener.OnPageChangeListener: the scroll events of
// the banner's RecyclerView and the index of the page it settles on.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
