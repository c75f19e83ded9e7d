/*
 * Handles the answer after the accept button is pressed on a pending leave row, reached from
 * LeaveAcceptClickListener through setMemberLevel with level 1. Code 1 records state 3 on the
 * adapter and the message, shows the passed badge on the clicked row and hands the message to
 * MessageRepository. Codes 16, 0 and 2 show toasts, and a null result or any other code changes
 * nothing.
 */
package com.evmedor.raha.adapter;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.utils.MyUtils;

class LeaveAcceptCallback implements ResultCallback<Integer> {

  final LeaveAcceptClickListener listener;

  LeaveAcceptCallback(LeaveAcceptClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(Integer result) {

      if (result != null && result == 16){
          MyUtils.showToast(listener.adapter.context, MyUtils.getStringById(R.string.Family_apply_timeout));
      } else if (result != null) {
          if (result == 0) {
              MyUtils.showToast(listener.adapter.context, "\u62d2\u7edd\u5931\u8d25");
          } else if (result == 1) {
              // Storing 3 in the message makes a later rebind take onBindViewHolder's state 3
              // branch and draw the agreed-to-leave text.
              listener.adapter.checkedState = 3;
              listener.message.setIsChecked(listener.adapter.checkedState);
              listener.holder.statusText.setBackgroundResource(R.drawable.bg_ffac4c_fede2c);
              listener.holder.statusText.setText(listener.adapter.context.getString(R.string.passed));
              listener.holder.resultLayout.setVisibility(View.VISIBLE);
              listener.holder.actionButtons.setVisibility(View.GONE);
              MessageRepository.getInstance().addMessage(listener.message, new LeaveAcceptCallbackStub());
          } else if (result == 2) {
              MyUtils.showToast(listener.adapter.context, "\u767b\u5f55\u5931\u6548");
          }
      }

      }

  @Override
  public void onError(Exception exception) {
    MyUtils.showToast(listener.adapter.context, "\u62d2\u7edd\u5f02\u5e38");

  }

}
