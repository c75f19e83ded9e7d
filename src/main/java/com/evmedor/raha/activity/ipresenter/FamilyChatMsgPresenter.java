/*
 * Drives a team chat screen on the NetEase NIM SDK. It keeps one message list, which is also the
 * list the adapter shows, in ascending time order. Each change to that list is followed by an
 * adapter notify call. The constructor registers SDK observers for incoming messages, receipts and
 * status changes, and `registerObservers(false)` must later undo them and release audio resources.
 * `connectChat` logs in when needed and starts a history query whose callback prepends older
 * pages. Sends, resends, voice recording and voice playback each update the same list, and
 * playback state reaches the item views through a main-thread `Handler`.
 */
package com.evmedor.raha.activity.ipresenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.FamilyChatMsgListAdapter;
import com.evmedor.raha.audio.AudioPlayer2;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.utils.MessageExtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FamilyChatMsgPresenter extends BasePresenter {

	/**
	 * Returns only the sign of the time difference rather than casting the `long` difference to
	 * `int`, so gaps wider than the `int` range still order correctly; e.g. times 5000 and 3000
	 * give a difference of 2000 and a result of 1.
	 */
	private static Comparator<IMMessage> messageTimeComparator = new Comparator<IMMessage>() {
		@Override
		public int compare(IMMessage o1, IMMessage o2) {
			long time = o1.getTime() - o2.getTime();
			return time == 0 ? 0 : (time < 0 ? -1 : 1);
		}
	};
	/** view **/
	private FamilyChatView chatView;
	/**
	 * Built over the same `messages` instance in the constructor, so any add, remove or sort on
	 * `messages` changes what the adapter displays and must be followed by a notify call.
	 */
	private FamilyChatMsgListAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Created lazily by `startRecording`; `finishRecord` and the max-time callback call it
	 * directly, so they assume a recording has already been started.
	 */
	private AudioRecorder audioRecorder;

	/** data **/
	private String teamId;
	private UserDomain currentUser;

	private AudioPlayer2 audioPlayer;
	private IMMessage anchorMessage;
	/**
	 * Kept in ascending time order: history pages are prepended and incoming messages are appended
	 * and then re-sorted.
	 */
	private List<IMMessage> messages = new ArrayList<>();
	/**
	 * Uuid of the message whose audio is playing; `playOrStopAudio` and `deleteMessage` compare
	 * against it, and the adapter reads it through `getCurPlayMsgId`.
	 */
	private String curPlayMsgId = "";
	/**
	 * Maximum number of messages requested per history query.
	 */
	private int pageSize = 50;
	/**
	 * True until the first successful history result, which triggers one extra `scrollToBottom`.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by `queryMessages` before the query runs; when true, `onHistoryLoaded` skips scrolling
	 * so paging back through older messages keeps the current view position.
	 */
	private boolean loadingHistory = false;
	private void setChatLoading(boolean refreshing) {
		chatView.setRefreshing(refreshing);
	}
	private Map<String, Object> getExtension() {
		Map<String, Object> content = MessageExtUtils.getBaseExtension();

		return content;
	}
	/**
	 * Packs `type` and `data` into a JSON object string used as the anti-spam content, with the
	 * enable flag taken from `isCustom`; `sendText` passes type 1 with the text, and `sendImage`
	 * passes type 2 with the file path.
	 */
	private void setAntiSpam(IMMessage message, boolean isCustom, int type, String data) {
		NIMAntiSpamOption cfg = new NIMAntiSpamOption();
		cfg.enable = isCustom;
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("data", data);
		cfg.content = json.toString();
		message.setNIMAntiSpamOption(cfg);
	}
	private void sendReceipt(String teamId,IMMessage message) {
		NIMClient.getService(MsgService.class).sendMessageReceipt(teamId,message);
	}
	private void sortByTime(List<IMMessage> messages) {
		if (messages.size() == 0) {
			return;
		}
		// `Collections.sort` is stable, so messages with equal timestamps keep their relative
		// order.
		Collections.sort(messages, messageTimeComparator);
	}
	private void removeNotifications(List<IMMessage> messages) {
		// Removal goes through the iterator, so elements are dropped while iterating without a
		// `ConcurrentModificationException`.
		Iterator<IMMessage> it = messages.iterator();
		while (it.hasNext()) {
			IMMessage message = it.next();
			if (message.getMsgType() == MsgTypeEnum.notification) {
				it.remove();
			}
		}
	}
	/**
	 * Chooses the message that history queries page from. An empty list falls back to
	 * `anchorMessage` or to an empty team message with time 0. Otherwise, because the list is
	 * ascending, `QUERY_NEW` anchors on the last (newest) element and `QUERY_OLD` on the first;
	 * with three messages, `QUERY_NEW` uses index 2.
	 */
	private IMMessage getAnchorMessage(QueryDirectionEnum direction) {
		if (messages.size() == 0) {
			return anchorMessage == null ? MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, 0) : anchorMessage;
		}
		int index = (direction == QueryDirectionEnum.QUERY_NEW ? messages.size() - 1 : 0);

		return messages.get(index);
	}
	private void onHistoryLoaded(List<IMMessage> messages) {
		if (messages == null) {
			return;
		}
		if (messages.size() < 0) {
			setChatLoading(false);
		} else {
			sortByTime(messages);
			List<IMMessage> newMsgs = new ArrayList<>();
			newMsgs.addAll(messages);
			// Receipts go only to incoming, not-yet-remote-read messages, skipping custom messages
			// without an attachment; this runs before notifications are filtered out, so incoming
			// notifications also get receipts.
			for (IMMessage msg:newMsgs) {
				if ((msg.getAttachment() == null && msg.getMsgType() == MsgTypeEnum.custom) ||
						(msg.getDirect() != MsgDirectionEnum.In || msg.isRemoteRead())) {
				} else {
					sendReceipt(teamId,msg);
				}
			}
			removeNotifications(messages);
			// The page holds older messages, so it goes in front; the range count is taken after
			// notification removal so it matches the number of rows actually inserted.
			this.messages.addAll(0, messages);
			adapter.notifyItemRangeInserted(0, messages.size());
			if (!loadingHistory) {
				scrollToBottom();
			}
			setChatLoading(true);
		}
	}
	/**
	 * 聊天项点击
	 */

	private class ChatActionHandler implements FamilyChatMsgListAdapter.ChatActionListener {
		@Override
		public void onItemClick(FamilyChatMsgListAdapter.ChatItemViewHolder holder) {
			chatView.showItemMenu(holder);
		}

		@Override
		public void onAudioClick(FamilyChatMsgListAdapter.ChatItemViewHolder holder, final AnimationDrawable animationDrawable, final int position) {
			playOrStopAudio(holder, animationDrawable, position);
		}

		@Override
		public void onResendClick(int position) {
			// The adapter's list is `messages`, so the message is resent in place with `resend`
			// true and is not appended a second time.
			IMMessage msg = adapter.getList().get(position);
			sendMessage5(msg, true);
		}

		@Override
		public String getCurPlayMsgId() {

			return curPlayMsgId;
		}

		@Override
		public void onMessageLongClick(final int position, final CharSequence text, final boolean flag) {
			// `flag` decides whether a copy entry is offered: with it, choice 0 copies the trimmed
			// text and choice 1 deletes; without it, the only choice (0) deletes, which the click
			// handler maps below.
			CharSequence[] items;
			if (flag) {
				items = new CharSequence[]{activity.getString(R.string.msg_copy), activity.getString(R.string.msg_delete)};
			} else {
				items = new CharSequence[]{activity.getString(R.string.msg_delete)};
			}
			try{
				AlertDialog.Builder builder =new AlertDialog.Builder(activity);
				builder.setTitle(null);
				builder.setItems(items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							if(flag){
								ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(text.toString().trim());
							}else{
								deleteMessage(position);
							}
						}else{
							deleteMessage(position);
						}
					}
				});//创建AlertDialog;
				// Kept in a field so `registerObservers(false)` can dismiss a dialog that is still
				// showing.
				dialog=builder.create();
				dialog.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Applies playback UI changes through `Handler` messages. Code 1002 is posted when playback
	 * starts and 1003 when it stops, and they pass payload 1 or 0 to `notifyItemChanged`. A
	 * position of -1 refreshes the whole list instead.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1002:
					int p = (int) msg.obj;
					if (p != -1) {
						adapter.notifyItemChanged(p, Integer.valueOf(1));
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 1003:
					int p1 = (int) msg.obj;
					if (p1 != -1) {
						adapter.notifyItemChanged(p1, Integer.valueOf(0));
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Toggles playback for the clicked item. If its uuid equals `curPlayMsgId`, playback stops at
	 * once. Otherwise the attachment path is handed to the player, and `curPlayMsgId` is set only
	 * when the player reports that playback has started.
	 */
	public void playOrStopAudio(final FamilyChatMsgListAdapter.ChatItemViewHolder holder, final AnimationDrawable animationDrawable, final int p){
		final NIMMessage msg = holder.domain;
		if (curPlayMsgId.equals(msg.getUuid())) {
			audioPlayer.stop();
			// Overwrites the stored uuid so that it no longer matches this message, and the next
			// click on it plays again.
			setCurPlayMsgId("-1L");
			animationDrawable.stop();
			Message msg1 = Message.obtain();
			msg1.what =1003;
			msg1.obj = p;
			handler.sendMessage(msg1);
		} else {
			AudioAttachment audio = (AudioAttachment) msg.getAttachment();
			audioPlayer.play(audio.getPath(), new AudioPlayer2.PlayControlListener() {
				@Override
				public void onPlayStart() {
					setCurPlayMsgId(holder.domain.getUuid());
					Message msg1 = Message.obtain();
					msg1.what =1002;
					msg1.obj = p;
					handler.sendMessage(msg1);
				}
				@Override
				public void onPlayEnd() {
					setCurPlayMsgId("-1L");
					animationDrawable.stop();
					Message msg1 = Message.obtain();
					msg1.what =1003;
					msg1.obj = p;
					handler.sendMessage(msg1);
				}
			});
		}
	}
	/**
	 * Sets the chatting account for this team to `SessionTypeEnum.None` and stops any playback.
	 */
	public void leaveChat(){
		NIMClient.getService(MsgService.class).setChattingAccount(teamId,SessionTypeEnum.None);
		if(audioPlayer!=null){
			audioPlayer.stop();
		}
	}
	/**
	 * The push payload carries the sender's session id, prefixed with "rh", and their nickname;
	 * `sendImage` and voice recording build the same map.
	 */
	public void sendText(String text) {
		IMMessage message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, text);
		Map<String, Object> senderInfo = new HashMap<>();
		senderInfo.put("sessionId", "rh" + currentUser.getSsId());
		senderInfo.put("nickName", currentUser.getNickname());
		message.setPushPayload(senderInfo);
		setAntiSpam(message, true, 1, text);
		sendMessage5(message, false);
	}
	/**
	 * Passes the last index to `chatView.removeMessageAt`; exceptions from the view are swallowed
	 * so callers such as the send and history paths carry on.
	 */
	public void scrollToBottom(){
		if(messages.size()>0){
			try {
				chatView.removeMessageAt(messages.size()-1);
			}catch (Exception e){

			}
		}
	}
	/**
	 * Ignores missing lists and out-of-range positions, such as position 3 in a three-item list,
	 * and stops audio first if the deleted message is the one playing.
	 */
	public void deleteMessage(Integer position){
		if(adapter==null)return;
		if(adapter.getList()==null)return;
		int size=adapter.getList().size();
		if(size<=0||position<0||position>=size)return;
		String uuid=adapter.getList().get(position).getUuid();
		if (curPlayMsgId.equals(uuid)) {
			audioPlayer.stop();
		}
		NIMClient.getService(MsgService.class).deleteChattingHistory(adapter.getList().get(position));
		showToast("删除私信成功");
		// The `int` cast selects `List.remove(int)`; passing the `Integer` unboxed this way avoids
		// `remove(Object)`, which would look for an equal element instead.
		adapter.getList().remove((int)position);
		adapter.notifyItemRemoved(position);
	}
	/**
	 * `loadingHistory` is stored before the asynchronous query so that the callback's
	 * `onHistoryLoaded` sees the caller's choice.
	 */
	public void queryMessages(final QueryDirectionEnum direction, final boolean loadingHistory) {
		this.loadingHistory = loadingHistory;
		NIMClient.getService(MsgService.class)
				.queryMessageListEx(getAnchorMessage(direction),direction, pageSize,true)
				.setCallback(historyCallback);
	}
	/**
	 * On an error code or throwable, only the loading indicator is cleared; on success, the page
	 * is merged and the very first load also scrolls to the bottom.
	 */
	private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
		@Override
		public void onResult(int code, List<IMMessage> messages, Throwable e) {
			if (code != ResponseCode.RES_SUCCESS || e != null) {
				setChatLoading(false);
				return;
			}
			if (messages != null) {
				onHistoryLoaded(messages);
				if(firstLoad){
					firstLoad = false;
					scrollToBottom();
				}
			}
		}
	};
	/**
	 * Reads `isAtBottom` before adding anything, so the list auto-scrolls only when the user was
	 * already at the bottom. New messages for this team are appended, and the whole list is
	 * re-sorted because arrivals can interleave with existing times. The adapter then does a full
	 * refresh.
	 */
	public void onMessagesReceived(List<IMMessage> messages) {
		boolean needScrollToBottom = chatView.isAtBottom();
		int size = this.messages.size();
		boolean needRefresh = false;
		for (IMMessage msg: messages) {
			if (isCurrentTeamMessage(msg)) {
				// Text, image or audio messages pass, and so does a custom message with an
				// attachment; notifications and custom messages without an attachment are dropped.
				if (msg.getAttachment() != null || (msg.getMsgType() != MsgTypeEnum.custom && msg.getMsgType() != MsgTypeEnum.notification)) {
					this.messages.add(msg);
					sendReceipt(teamId, msg);
					needRefresh = true;
				}
			}
		}
		if (needRefresh) {
			int s = this.messages.size();
			if(s>size){
				sortByTime(this.messages);
				adapter.notifyDataSetChanged();
				if(needScrollToBottom){
					scrollToBottom();
				}
			}
		}
	}
	private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> messages) {
			if (messages == null || messages.isEmpty()) {
				return;
			}
			onMessagesReceived(messages);
		}
	};
	private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
		@Override
		public void onEvent(List<MessageReceipt> messageReceipts) {

		}
	};
	/**
	 * Matches only team sessions whose id equals `teamId`; a null session id never matches.
	 */
	public boolean isCurrentTeamMessage(IMMessage message) {
		return message.getSessionType() == SessionTypeEnum.Team && message.getSessionId() != null && (message.getSessionId().equals(teamId));
	}
	/**
	 * Refreshes the row of a non-text message of this team when the SDK reports a status change,
	 * locating it with `indexOf` on the shared list.
	 */
	private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
		@Override
		public void onEvent(IMMessage message) {
			if (isCurrentTeamMessage(message)) {
				// update ui item
				if(message.getMsgType() != MsgTypeEnum.text) {
					int index = messages.indexOf(message);
					adapter.notifyItemChanged(index);
				}
			}
		}
	};
	/**
	 * The activity must implement `FamilyChatView`, or the cast throws `ClassCastException`. The
	 * adapter is attached before observers are registered, so events never reach an unset adapter.
	 * Registration happens here, so the owner must later call `registerObservers(false)`.
	 */
	public FamilyChatMsgPresenter(Activity activity, String sessionId) {
		super(activity);
		chatView=(FamilyChatView)activity;
		messages.clear();
		adapter = new FamilyChatMsgListAdapter(activity, messages);
		adapter.setChatActionListener(new ChatActionHandler());
		chatView.setMsgAdapter(adapter);
		teamId=sessionId;
		currentUser=Sheng.getInstance().getCurrentUser();
		registerObservers(true);
		audioPlayer = AudioPlayer2.getInstance(activity);
	}
	/**
	 * Clears the list before querying so `getAnchorMessage` takes its empty-list branch and
	 * `QUERY_OLD` loads the newest page.
	 */
	public void reloadMessages() {
		messages.clear();
		adapter.notifyDataSetChanged();
		queryMessages(QueryDirectionEnum.QUERY_OLD, false);
	}

	/**
	 * Requires an earlier `startRecording`; `setFlags(0, FLAG_KEEP_SCREEN_ON)` clears the
	 * keep-screen-on flag set there, and `flag` is passed straight to `completeRecord`.
	 */
	public void finishRecord(boolean flag) {
		recording = false;
		// 录音结束，取消屏幕常亮
		activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		audioRecorder.completeRecord(flag);
		chatView.refreshMessages();
	}
	/**
	 * Passing false first clears pending handler messages, the dialog, the player and the
	 * recorder; both paths then pass `register` to the three SDK observer calls, so the same
	 * method adds or removes them.
	 */
	public void registerObservers(boolean register) {
		if (!register) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			if (audioPlayer != null) {
				audioPlayer.release();
			}
			try {
				if (audioRecorder != null) {
					audioRecorder.destroyAudioRecorder();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeReceiveMessage(messageObserver, register);
		service.observeMessageReceipt(receiptObserver,register);
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver,register);
	}
	/**
	 * When logged out, it logs in with the user's account id and token, then marks this team as
	 * the chatting account and loads history. When already logged in, it only sets the chatting
	 * account and loads no history itself.
	 */
	public void connectChat(){
		if(NIMClient.getStatus() == StatusCode.UNLOGIN){
			UserDomain userDomain=getCurrentUser();
			NIMClient.getService(AuthService.class).login(new LoginInfo(userDomain.getAccId(), userDomain.getToken()))
					.setCallback(new RequestCallback<LoginInfo>() {

						@Override
						public void onSuccess(LoginInfo loginInfo) {
							NIMClient.getService(MsgService.class).setChattingAccount(teamId, SessionTypeEnum.Team);
							queryMessages(QueryDirectionEnum.QUERY_OLD, false);
						}

						@Override
						public void onFailed(int i) {
						}

						@Override
						public void onException(Throwable throwable) {

						}
					});

		}else{
			NIMClient.getService(MsgService.class).setChattingAccount(teamId, SessionTypeEnum.Team);
		}
	}
	/**
	 * A new message is appended and inserted before the network call so it shows immediately,
	 * while a resend only refreshes rows. On success, its status becomes success and its current
	 * index goes to `chatView.insertMessage`. Failure code 7101 also marks it successful and saves
	 * that status through `updateIMMessageStatus`.
	 */
	public void sendMessage5(final IMMessage message, boolean resend) {
		message.setRemoteExtension(getExtension());
		if(resend){
			adapter.notifyDataSetChanged();
		}else{
			messages.add(message);
			adapter.notifyItemInserted(messages.size()-1);
			scrollToBottom();
		}
		NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				boolean result = true;
				if(!result){
					return;
				}
				int index = messages.indexOf(message);
				message.setStatus(MsgStatusEnum.success);
				chatView.insertMessage(index, message);
			}

			@Override
			public void onFailed(int i) {
				if (i == 7101) {
					message.setStatus(MsgStatusEnum.success);
					NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
				}
			}

			@Override
			public void onException(Throwable throwable) {
			}
		});

	}
	/**
	 * The empty-state call runs before the file check, so a missing file returns without sending
	 * anything.
	 */
	public void sendImage(String picPath) {
		chatView.showEmptyState();
		File file = new File(picPath);
		if (!file.exists()) {
			return;
		}
		IMMessage message = MessageBuilder.createImageMessage(teamId, SessionTypeEnum.Team, file );
		Map<String, Object> senderInfo = new HashMap<>();
		senderInfo.put("sessionId", "rh" + currentUser.getSsId());
		senderInfo.put("nickName", currentUser.getNickname());
		message.setPushPayload(senderInfo);
		setAntiSpam(message, true, 2, picPath);
		sendMessage5(message, false);
	}

	private boolean recording;

	/**
	 * The recorder is created once, for AAC with a maximum length of 60, and reused; the screen
	 * stays on until `finishRecord` clears the flag.
	 */
	public void startRecording() {
		if (audioRecorder == null) {
			audioRecorder = new AudioRecorder(activity, RecordType.AAC, 60, recordCallback);
		}
		// 设置不息屏，避免录音录到一半屏幕熄灭
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		audioRecorder.startRecord();
	}
	/**
	 * Connects recorder events to this presenter: a successful recording is sent as a new audio
	 * message with the push payload but no anti-spam option, and reaching the limit ends the
	 * recording through `handleEndRecord`.
	 */
	private IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
		@Override
		public void onRecordReady() {
			chatView.scrollToLatest();
		}

		@Override
		public void onRecordStart(File audioFile, RecordType recordType) {
			recording = true;
			onRecordStateChanged(false);
		}

		@Override
		public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
			IMMessage message = MessageBuilder.createAudioMessage(teamId, SessionTypeEnum.Team,audioFile, audioLength);
			Map<String, Object> senderInfo = new HashMap<>();
			senderInfo.put("sessionId", "rh" + currentUser.getSsId());
			senderInfo.put("nickName", currentUser.getNickname());
			message.setPushPayload(senderInfo);
			sendMessage5(message, false);
		}

		@Override
		public void onRecordFail() {
			chatView.refreshMessages();
			// `recording` becomes true only in `onRecordStart`, so a failure before recording
			// began shows no toast.
			if (recording) {
				showToast(activity.getString(R.string.fail));
			}
		}

		@Override
		public void onRecordCancel() {
		}

		@Override
		public void onRecordReachedMaxTime(int maxTime) {
			chatView.refreshMessages();
			audioRecorder.handleEndRecord(true, maxTime);
		}
	};
	private void onRecordStateChanged(boolean end) {
	}
	public void setCurPlayMsgId(String curPlayMsgId){
		this.curPlayMsgId=curPlayMsgId;
	}
}
