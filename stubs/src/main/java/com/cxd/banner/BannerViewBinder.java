// Stand-in for com.cxd.banner.BannerViewBinder (com.cxd banner library, not served): fills the page of one item.
package com.cxd.banner;

public interface BannerViewBinder<V, T> {
    void onBindView(V page, T item, int position);

    void onPageSelected(int position);
}
