// Stand-in for com.cxd.banner.BannerHolder (com.cxd banner library, not served): fills the page of one item.
package com.cxd.banner;

public interface BannerHolder<V, T> {
    void onBind(V page, T item, int position);

    void onPageSelected(int position);
}
