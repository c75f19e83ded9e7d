/*
 * Receives one page of per-member live data for RaAgencyLiveDataActivity and writes it straight
 * into that activity's list and paging state. With a non-empty term, page 0 replaces the list,
 * later pages append, and pageOffset advances by 30; with an empty term the list is always
 * replaced and the offset stays as it is.
 */
package com.evmedor.raha.activity

import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.UserLiveDataBean
import com.evmedor.raha.utils.StringUtils2

class SearchCallback(
    private val term: String,
    val activity: RaAgencyLiveDataActivity,
) : ResultCallback<List<UserLiveDataBean>> {

    override fun onSuccess(s: List<UserLiveDataBean>?) {
        val hasTerm = StringUtils2.isNotEmpty(term)
        if (hasTerm) {
            if (activity.pageOffset == 0) {
                activity.mDataList.clear()
            }

            if (!s.isNullOrEmpty()) {
                activity.mDataList.addAll(s)
            }

            // Advances even when the page was empty or null, e.g. 0 becomes 30 after the first
            // page.
            activity.pageOffset += 30
        } else {
            activity.mDataList.clear()
            if (!s.isNullOrEmpty()) {
               activity.mDataList.addAll(s)
            }
        }

       // Runs on both branches; onError changes neither the list nor the offset.
       activity.mAdapter.notifyDataSetChanged()
    }

    override fun onError(e: Exception?) {
    }
}
