/*
 * Shows a dialog listing a snapshot of the chat room's messages, rebuilt from the presenter each
 * time the dialog is shown. onCreate sets the layout and window settings, then initViews binds the
 * views and attaches an adapter to the filteredMsgs list. show() refills that same list in place,
 * keeping only message types 8 and 44 in reverse order, then refreshes the adapter and the
 * empty-state view. setChatRoomInfo may be called before or after the views exist, because the
 * title is applied in whichever of the two runs later.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomMsgDialog extends BaseDialog implements View.OnClickListener {

	private Activity activity;
	private ImageView closeButton;

	private TextView titleText;
	private TwinklingRefreshLayout refreshLayout;
	private RecyclerView msgList;
	private ImageView emptyView;

	/**
	 * Shared by reference with the adapter: show() edits this list in place and then notifies the
	 * adapter, so reassigning the field would leave the adapter showing a stale list.
	 */
	private List<ChatRoomMsgDomain> filteredMsgs = new ArrayList<>();
	private ChatRoomMsgAdapter adapter;
	private GroupKRoomPresenter presenter;
	public ChatRoomInfoDomain chatRoomInfo;

	public ChatRoomMsgDialog(Activity activity, GroupKRoomPresenter presenter) {
		super(activity, R.style.send_gift_dialog);
		this.activity = activity;
		this.presenter = presenter;
	}

	private void initViews() {
		closeButton = findViewById(R.id.close);
		ImageView bgView = findViewById(R.id.iv_room_bg);
		titleText = findViewById(R.id.tv_title);
		refreshLayout = findView(R.id.refreshLayout);
		msgList = findViewById(R.id.talk_msg);
		emptyView = findViewById(R.id.empty_arrow);

		closeButton.setOnClickListener(this);

		final FixLinearLayoutManager linearLayoutManager = new FixLinearLayoutManager(activity);
		msgList.setLayoutManager(linearLayoutManager);
		adapter = new ChatRoomMsgAdapter(activity, filteredMsgs);
		msgList.setAdapter(adapter);
		adapter.setOnItemClickListener(new ChatRoomMsgAdapter.ChatMsgItemClickListener() {
			@Override
			public void onItemClick(ChatRoomMsgDomain domain, int position) {

			}
		});

		// 禁用下拉刷新
		refreshLayout.setEnableRefresh(false);
		// 禁用上拉加载
		refreshLayout.setEnableLoadmore(false);

		// Covers a room info set before the dialog was first created; setChatRoomInfo covers the
		// later case.
		if (chatRoomInfo != null) {
			titleText.setText(chatRoomInfo.getRoomTitle());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close: {
				dismiss();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_gift_detail);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		setGravityByPosition(2);
		setWidthRatio(0.0);
		setHeightDp(-1);
		updateLayout();
		// Must follow setContentView, since findViewById only finds views once the content is set.
		initViews();
	}

	public void setChatRoomInfo(ChatRoomInfoDomain chatRoomInfo) {
		this.chatRoomInfo = chatRoomInfo;
		// titleText stays null until onCreate has run; the title then comes from initViews
		// instead.
		if (chatRoomInfo != null && titleText != null) {
			titleText.setText(chatRoomInfo.getRoomTitle());
		}
	}

	@Override
	public void show() {
		// Called first because Dialog.show() runs onCreate on the first show, and the adapter and
		// emptyView used below only exist after that.
		super.show();
		// Works on a copy, so the loop below does not iterate the presenter's own list.
		List<ChatRoomMsgDomain> chatRoomMsgDomains = new ArrayList<>();
		chatRoomMsgDomains.addAll(presenter.getChatRoomMsgList());
		if (chatRoomMsgDomains.size() > 0) {
			filteredMsgs.clear();
			for (ChatRoomMsgDomain msg : chatRoomMsgDomains) {
				// Example: presenter types [8, 3, 44] give filtered [8, 44], which the reverse
				// below turns into [44, 8].
				if (msg.getMsgType() == 8 || msg.getMsgType() == 44) {
					filteredMsgs.add(msg);
				}
			}
			Collections.reverse(filteredMsgs);
			adapter.notifyDataSetChanged();
			if (filteredMsgs.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
