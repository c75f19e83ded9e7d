// Stand-in for com.cxd.banner.BannerListener (com.cxd banner library, not served): fills the page of one item.
package com.cxd.banner;

import android.view.View;

public interface BannerListener<T> {
    void onBind(View page, T item, int position);

    void onPageSelected(int position);
}
