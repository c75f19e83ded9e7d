// Stand-in for com.cxd.banner.BannerItemBinder (com.cxd banner library, not served): fills the page of one item.
package com.cxd.banner;

public interface BannerItemBinder<V, T> {
    void bindItem(V page, T item, int position);

    void onPageSelected(int position);
}
