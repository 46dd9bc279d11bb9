// Stand-in for youth Banner 1.4.x com.youth.banner.listener.OnBannerListener: told the index of the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
