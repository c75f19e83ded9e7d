/*
 * Lets the current user share a chat room with people they follow, one at a time or several at
 * once. onCreate reads the room's id, show id, name and image from the launching intent, builds
 * the views and binds the shared friendList to the adapter, and onResume reloads that list from
 * the follow service. A tap on a friend either toggles its check mark in multi-select mode or
 * opens a confirm dialog whose confirm action runs inviteFriend. In multi-select mode invitations
 * go out as custom peer-to-peer IM messages from a background thread; otherwise a room service
 * call is made and its numeric result picks the toast shown.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.ShareFriendAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.im.domain.ShareRoomAttachment;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaShareFriendActivity extends RaBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView cancelMultiButton;
    private EditText searchInput;
    private ImageButton cleanButton;
    private TextView multiSelectButton;
    private TextView sendButton;
    private TextView selectAllButton;
    private LinearLayout searchResultLayout;
    private RecyclerView friendRecyclerView;
    /**
     * Zero when the intent has no "chatroomid" extra, because zero is the default passed to
     * getLongExtra; chatShowId behaves the same way.
     */
    private long chatRoomId;
    private long chatShowId;
    private String chatRoomName;
    private String chatRoomImage;
    private UserDomain currentUser;
    private String keyword;
    private ShareFriendAdapter friendAdapter;
    /**
     * Shared with the adapter by reference, so loadFollowList clears and refills this same list
     * instead of replacing it.
     */
    private List<UserFollowDomain> friendList = new ArrayList<>();
    /**
     * Decides whether a friend tap toggles a check or opens the dialog, and whether inviteFriend
     * sends to all checked friends or calls the room service for one friend.
     */
    private boolean multiSelectMode = false;

    /**
     * Runs on every non-empty text change and asks for matching accounts from offset 0 with
     * Integer.MAX_VALUE as the page size; a null result returns early.
     */
    private void searchUsers(String query) {
        AccountServiceImpl.getInstance().fetchPageOfAccounts(0, Integer.MAX_VALUE, query, new ResultCallback<List<UserDomain>>() {

            @Override
            public void onSuccess(List<UserDomain> users) {
                if (users == null) return;
                int size = users.size();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * domain is null when the dialog comes from the send button; the multi-select branch of
     * inviteFriend reads check flags instead of this argument. Cancel does nothing.
     */
    private void showShareDialog(UserFollowDomain domain) {
        DialogHelper.showMsgDialogWithCancel(this, getString(R.string.share_tlitle), new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {
                inviteFriend(domain);
            }
        });
    }

    /**
     * Sender profile attached by sendMessage2 to every outgoing message; only nickname and profile
     * path come from currentUser, the other keys carry fixed values. currentUser must be non-null
     * here.
     */
    private Map<String, Object> buildRemoteExtension() {
        UserDomain selfUserDomain = currentUser;
        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("nickName", selfUserDomain.getNickname());
        remoteExtension.put("userPrifileUrl", selfUserDomain.getProfilePath());
        remoteExtension.put("vip", -1);
        remoteExtension.put("vipIcoUrl", "");
        remoteExtension.put("vipIcoUrl2", "");
        remoteExtension.put("vip_valid", 0);
        remoteExtension.put("familyid", "-1");
        remoteExtension.put("familyname", "");
        return remoteExtension;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friend);
        this.chatRoomId = getIntent().getLongExtra("chatroomid", 0);
        this.chatShowId = getIntent().getLongExtra("chatshowid", 0);
        this.chatRoomName = getIntent().getStringExtra("chatroom_name");
        this.chatRoomImage = getIntent().getStringExtra("chatroom_iamge");
        // Must be set before onResume, since loadFollowList and the message builders dereference
        // currentUser.
        this.currentUser = Sheng.getInstance().getCurrentUser();
        initViews();
        // Creates friendAdapter, which the follow-list callback started in onResume uses; onCreate
        // runs before onResume, so the adapter exists by then.
        initFriendList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user returns to this screen.
        loadFollowList();
    }

    private void loadFollowList() {
        // Requests the first 100 follows, offset 0, of the current user.
        SocialServiceImpl.getInstance().getFollowList(currentUser.getSsId(), 0, 100, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> follows) {
                // A null or empty result leaves the previous list and its check marks untouched.
                if (follows != null && follows.size() > 0) {
                    friendList.clear();
                    friendList.addAll(follows);
                    friendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewOf(R.id.ib_back);
        cancelMultiButton = (TextView) findViewOf(R.id.tv_cancel);
        searchInput = (EditText) findViewOf(R.id.et_search);
        cleanButton = (ImageButton) findViewOf(R.id.ibt_clean);
        multiSelectButton = (TextView) findViewOf(R.id.tv_multi);
        sendButton = (TextView) findViewOf(R.id.tv_send);
        selectAllButton = (TextView) findViewOf(R.id.tv_all);
        searchResultLayout = (LinearLayout) findViewOf(R.id.ll_search_result);
        friendRecyclerView = (RecyclerView) findViewOf(R.id.rv_friend);

        backButton.setOnClickListener(this);
        cancelMultiButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        multiSelectButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new SearchTextWatcher());
    }

    private void inviteFriend(UserFollowDomain domain) {
        if (multiSelectMode) {
            // Send an invitation message to every checked friend, spaced out over time
            final List<UserFollowDomain> targets = new ArrayList<>(friendList);
            // The list is copied on the UI thread so the worker iterates a fixed snapshot even if
            // loadFollowList refills friendList meanwhile; check flags are still read from the
            // shared entry objects.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The preference flag stays true for the whole bulk send and is set back to
                    // false after the loop.
                    AppPreferences.setCallSurplusPush(true);
                    for (UserFollowDomain o : targets) {
                        if (o.isChecked()) {
                            // The IM account is the friend's ssId prefixed with "rh", for example
                            // ssId 42 gives "rh42".
                            sendRoomInvitation("rh" + o.getSsId());
                            // The pause follows only checked friends, so with four checked the
                            // loop takes about two seconds.
                            SystemClock.sleep(500);
                        }
                    }
                    AppPreferences.setCallSurplusPush(false);
                }
            }).start();

        } else {
            // Single-friend path: result 1 shows the success toast and closes the screen, 3 shows
            // the too-many toast, and null or any other value shows "invite fail !". onError shows
            // nothing.
            IChatRoomServiceImpl.getInstance().transferCoins(domain.getSsId(), chatRoomId, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
                    if (result != null && result.longValue() == 1) {
                        showShortToast(activity.getString(R.string.room_invite_success));
                        // Closing 500 ms after the toast keeps the screen up briefly instead of
                        // finishing at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (result != null && result.longValue() == 3) {
                        showShortToast(activity.getString(R.string.room_invite_too_much));
                    } else {
                        showShortToast("invite fail !");
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initFriendList() {
        friendAdapter = new ShareFriendAdapter(this, friendList);
        friendRecyclerView.setAdapter(friendAdapter);
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        friendRecyclerView.setLayoutManager(layoutManager);
        friendAdapter.setOnItemClickListener(new ShareFriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(UserFollowDomain userFollowDomain, int position) {
                if (multiSelectMode) {
                    // Toggles by index into friendList rather than through the passed object,
                    // which relies on adapter positions matching friendList indices.
                    friendList.get(position).setChecked(!friendList.get(position).isChecked());
                    friendAdapter.notifyDataSetChanged();
                } else {
                    showShareDialog(userFollowDomain);
                }
            }
        });
    }

    /**
     * The attachment carries sender ssId, room id, show id, room name and image, then an empty
     * string and 1, in the order ShareRoomAttachment's constructor takes them.
     */
    public void sendRoomInvitation(String account) {
        ShareRoomAttachment roomAttachment = new ShareRoomAttachment(currentUser.getSsId(),
                chatRoomId, chatShowId, chatRoomName, chatRoomImage, "", 1);
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P,
                roomAttachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
        message.setPushContent("You receive a room invitation, click enter");
        Map<String, Object> extras = new HashMap<>();
        // The push payload names the sender with the same "rh" prefix used for recipients.
        extras.put("sessionId", "rh" + currentUser.getSsId());
        extras.put("nickName", currentUser.getNickname());
        message.setPushPayload(extras);
        sendMessage2(message, false);
    }

    public void sendMessage2(final IMMessage message, boolean resend) {
        // Setting the remote extension here, just before sending, gives every message sent through
        // this method the sender's profile.
        message.setRemoteExtension(buildRemoteExtension());
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                String errorMsg = "私信发送失败 code : " + code;
                // Treat this failure code as delivered and mark the local message accordingly
                if (code == 7101) {
                    message.setStatus(MsgStatusEnum.success);
                    // updateIMMessageStatus writes the changed status back to the SDK's local
                    // message store.
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                }
            }

            @Override
            public void onException(Throwable exception) {
                String errorMsg = "私信发送异常";
                errorMsg += exception.getLocalizedMessage();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_clean:
                searchInput.setText("");
                break;
            case R.id.ib_back:
                onBackPressed();
                break;
            // Marks every entry in friendList; the select-all button is shown only after entering
            // multi-select mode.
            case R.id.tv_all:
                for (UserFollowDomain o : friendList) {
                    o.setChecked(true);
                }
                friendAdapter.notifyDataSetChanged();
                break;
            // Leaving multi-select mode clears every check flag, so a later multi-select session
            // starts with nothing selected.
            case R.id.tv_cancel:
                backButton.setVisibility(View.VISIBLE);
                cancelMultiButton.setVisibility(View.GONE);
                multiSelectButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                multiSelectMode = false;
                friendAdapter.setSelectMode(false);
                for (UserFollowDomain o : friendList) {
                    o.setChecked(false);
                }
                friendAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_send:
                // Passes null because the multi-select send reads the checked entries rather than
                // a single friend.
                showShareDialog(null);
                break;
            // Entering multi-select mode swaps the back and multi buttons for cancel, send and
            // select-all, then redraws the rows in select mode.
            case R.id.tv_multi:
                backButton.setVisibility(View.GONE);
                cancelMultiButton.setVisibility(View.VISIBLE);
                multiSelectButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                multiSelectMode = true;
                friendAdapter.setSelectMode(true);
                friendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed range and stores it in keyword.
            String query = searchInput.getText().toString();
            keyword = query;
            // Empty text hides the keyboard, the result panel and the clean button; INVISIBLE
            // keeps the button's layout space.
            if (TextUtils.isEmpty(query)) {
                InputMethodManager inputMethodManager = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchResultLayout.setVisibility(View.GONE);
                cleanButton.setVisibility(View.INVISIBLE);
            } else {
                // A request goes out on every keystroke, so typing "abc" calls searchUsers three
                // times.
                searchResultLayout.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.VISIBLE);
                searchUsers(query);
            }
        }
    }
}
