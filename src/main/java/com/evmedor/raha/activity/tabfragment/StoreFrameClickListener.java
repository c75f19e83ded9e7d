/*
 * Handles a tap on a store card. It records the tapped commodity as the fragment's selection and
 * redraws the whole list so the mark moves. Then it opens the purchase dialog for that commodity.
 */
package com.evmedor.raha.activity.tabfragment;

import android.view.View;

import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.utils.MyUtils;

class StoreFrameClickListener implements View.OnClickListener {
    final StoreFrameAdapter adapter;
    final ShoppingCommodityDomain domain;

    StoreFrameClickListener(StoreFrameAdapter adapter, ShoppingCommodityDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }

    @Override
    public void onClick(View view) {
        MyUtils.disableViewTemporarily(view);
        StoreFramesFragment fragment = adapter.fragment;
        fragment.selectedCommodityId = domain.getCommodityId();
        adapter.notifyDataSetChanged();
        // BuyDialog is an inner class of the fragment, so it has to be created through the
        // fragment instance.
        StoreFramesFragment.BuyDialog dialog = fragment.new BuyDialog(adapter.context, domain);
        dialog.show();
    }
}
