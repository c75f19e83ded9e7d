/*
 * Handles the answer after the refuse button is pressed on a pending join row, reached from
 * LeaveRejectClickListener through setMemberAdmin with false. Code 1 records state 2, hides the
 * buttons, shows the rejected badge and hands the message to MessageRepository. Codes 16, 0, 2 and
 * 12 show toasts; a null result or any other code changes nothing.
 */
package com.evmedor.raha.adapter;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.utils.MyUtils;

class LeaveRejectCallback implements ResultCallback<Integer> {

  final LeaveRejectClickListener listener;

  LeaveRejectCallback(LeaveRejectClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(Integer result) {

      if (result != null && result == 16){
          MyUtils.showToast(listener.adapter.context, MyUtils.getStringById(R.string.Family_apply_timeout));
      } else if (result != null) {
          if (result == 0) {
              MyUtils.showToast(listener.adapter.context, "\u63a5\u53d7\u5931\u8d25");
          } else if (result == 1) {
              // State 2 is what onBindViewHolder reads to redraw the join text with the rejected
              // badge.
              listener.adapter.checkedState = 2;
              listener.message.setIsChecked(listener.adapter.checkedState);
              listener.holder.actionButtons.setVisibility(View.GONE);
              listener.holder.resultLayout.setVisibility(View.VISIBLE);
              listener.holder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
              listener.holder.statusText.setText(listener.adapter.context.getString(R.string.rejected));
              MessageRepository.getInstance().addMessage(listener.message, new LeaveRejectCallbackStub());
          } else if (result == 2) {
              MyUtils.showToast(listener.adapter.context, "\u767b\u5f55\u5931\u6548");
          } else if (result == 12) {
              // Code 12 is handled only here and in RefuseCallback, using the over-size string
              // resource.
              MyUtils.showToast(listener.adapter.context, MyUtils.getStringById(R.string.family_apply_over_size));
          }
      }

    }

  @Override
  public void onError(Exception exception) {
    MyUtils.showToast(listener.adapter.context, "\u63a5\u53d7\u5f02\u5e38");

  }

}
