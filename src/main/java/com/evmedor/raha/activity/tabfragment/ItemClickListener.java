/*
 * Handles a tap on one good-ID card. It stores the tapped id as the fragment's selection and
 * redraws the list so bindItem moves the check icon. It then opens the fragment's BuyDialog for
 * that record.
 */
package com.evmedor.raha.activity.tabfragment;

import android.view.View;

import com.evmedor.raha.service.IShoppingService;
import com.evmedor.raha.utils.MyUtils;

 class ItemClickListener implements View.OnClickListener {
    final GoodIdAdapter adapter;
    final IShoppingService.GoodIdBean data;

    ItemClickListener(GoodIdAdapter goodIdAdapter, IShoppingService.GoodIdBean data) {
        this.adapter = goodIdAdapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        MyUtils.disableViewTemporarily(v);
        adapter.fragment.selectedGoodId = data.getId();
        adapter.notifyDataSetChanged();

        adapter.fragment.new BuyDialog(adapter.context, data).show();
    }
}
