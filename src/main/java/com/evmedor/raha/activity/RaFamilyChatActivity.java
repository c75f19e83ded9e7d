/*
 * Runs a family group chat screen: it binds the chat views, reads the group and family ids from
 * the launching intent, and creates a FamilyChatMsgPresenter keyed by the group id, which then
 * calls back into this activity through the FamilyChatView methods. Clicks and touches switch the
 * input bar between text, hold-to-speak, the expression panel and the photo panel. Photos from the
 * album (request 1) or camera (request 2) are compressed and handed to presenter.sendImage,
 * falling back to the uncompressed path if compression fails. Each onResume checks login, reloads
 * family info and room count, then connects and reloads messages; onPause leaves the chat and
 * onDestroy unregisters the presenter's observers.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.FamilyChatMsgPresenter;
import com.evmedor.raha.activity.ipresenter.FamilyChatView;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.adapter.FamilyChatMsgListAdapter;
import com.evmedor.raha.callback.CompressCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.ImageUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.StoragePathManager;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.ExpressionViewLayout;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.VoiceRecordDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加群后的聊天界面。
 */
public class RaFamilyChatActivity extends RaBaseActivity implements FamilyChatView {
    // 禁词库
    private List<String> badWords = new ArrayList<>();

    /**
     * Bottom sheet holding the camera, album and cancel buttons; it is created lazily by onAlbum
     * through initUserInfoDialog, and the click listener dismisses it before acting on any of its
     * buttons.
     */
    private BaseDialog userInfoDialog;
    /**
     * Live indicator image; onResume loads the gif_live animation into it each time the screen
     * resumes.
     */
    private ImageView liveStateImage;

    // 返回按钮
    private ImageButton backButton;

    /**
     * Title bar text, filled by loadFamilyInfo as the family name followed by "(members/limit)"
     * and scrolled as a marquee.
     */
    private TextView titleText;

    /**
     * Group id from the "group_id_tag" extra, 0 when absent; it is passed to the presenter as a
     * string.
     */
    private long groupId;

    /**
     * Family id from the "family_id_tag" extra, 0 when absent; the navigation clicks only open
     * other screens when it is greater than 0.
     */
    private long familyId;

    /**
     * Text read from the input by the send listener on its latest click.
     */
    private String messageText;

    /**
     * Full-screen image preview; it is non-null only while a preview is open, and both dismissal
     * paths set it back to null.
     */
    private Dialog imageDialog;

    /**
     * Voice recording dialog: scrollToLatest shows it, finger moves on the hold-to-speak view
     * switch it between cancel and recording states, and refreshMessages and onDestroy dismiss it.
     */
    private VoiceRecordDialog voiceRecorder;
    // 发送按钮
    private ImageView sendButton;
    // 表情按钮
    private ImageView expressionButton;
    // 菜单按钮
    private ImageView sendMoreButton;

    // 输入消息
    private EditText messageInput;

    // 消息列表
    private RecyclerView messageList;

    // 公告
    private TextView groupNoticeText;

    // 拍照或相册布局
    private LinearLayout sendPhotoLayout;

    // 语音图标即按住说话图标
    private ImageView voiceButton;

    // 键盘图标
    private ImageView keyboardButton;

    // 拍照
    private Button cameraButton;

    // 相册
    private Button albumButton;

    // 取消
    private Button cancelButton;

    // 编辑
    private TextView zoneEditButton;

    /**
     * Shows the followed room count as "<count> <family_room_playing text>", set by loadRoomCount.
     */
    private TextView roomPlayingText;

    // 按住说话
    private TextView holdSpeakText;

    // 表情选择
    private ExpressionViewLayout expressionLayout;

    // 下拉刷新布局
    private TwinklingRefreshLayout refreshLayout;

    // 消息presenter
    private FamilyChatMsgPresenter presenter;

    // 关闭公告
    private ImageView closeNoticeButton;

    // 当前用户是否为族长
    private boolean isFamilyLeader;

    // 家族空间入口
    private ImageView userZoneButton;

    /**
     * Room entry row; loadRoomCount hides it when the family follows no rooms, and clicking it
     * opens the room list for this family.
     */
    private LinearLayout familyRoomsLayout;

    /**
     * 界面点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared handler for every button wired to clickListener; it dispatches on the view id, so
        // a view only reaches a case here if it was given this listener.
        @Override
        public void onClick(View v) {
            // Stays 0 unless the user zone case can read the leader id from the edit button's tag.
            long familyLeader = 0;
            switch (v.getId()) {
                case R.id.btn_user_camera:
                    userInfoDialog.dismiss();
                    // Permission code 4 is used both ways: a true return opens the camera at once,
                    // otherwise the listener opens it later when code 4 is granted.
                    boolean granted = PermissionUtils.requestPermission(RaFamilyChatActivity.this, 4,
                            new PermissionUtils.PermissionGrantedListener() {
                                @Override
                                public void onGranted(int permissionCode) {
                                    if (4 == permissionCode) openCamera();
                                }
                            });
                    if (granted) {
                        openCamera();
                    }
                    break;
                case R.id.btn_user_album:
                    userInfoDialog.dismiss();
                    openAlbum();
                    break;
                case R.id.btn_user_cancel:
                    userInfoDialog.dismiss();
                    break;
                case R.id.ibt_chat_back:
                    finish();
                    break;
                case R.id.iv_message_voice:
                    // Switches to voice mode by hiding the text field and mic icon and showing the
                    // keyboard icon and the hold-to-speak bar; the keyboard case below is the
                    // exact reverse.
                    messageInput.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.VISIBLE);
                    holdSpeakText.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_message_keyboard:
                    messageInput.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                    holdSpeakText.setVisibility(View.GONE);
                    break;
                case R.id.family_group_rooms:
                    // The rooms screen receives the current mode as a long "language" extra, the
                    // family id and the localized "Rooms" title.
                    if (familyId > 0) {
                        Intent intent = new Intent(activity, RaActivitiesCountryActivity.class);
                        intent.putExtra("language", (long) Sheng.getInstance().getMode());
                        intent.putExtra("family_id", familyId);
                        intent.putExtra("countryName", activity.getString(R.string.rank_activity_Rooms));
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.groupChatEdit:
                    // 群编辑
                    if (familyId > 0) {
                        // Passes the notice currently shown so the editor starts from it, or an
                        // empty string when there is no text.
                        String noticeStr = (groupNoticeText.getText() != null) ? groupNoticeText.getText().toString() : "";
                        Intent intent = new Intent(RaFamilyChatActivity.this, EditFamilyGroupBoradActivity.class);
                        intent.putExtra("family_id_tag", familyId);
                        intent.putExtra("family_notice_tag", noticeStr);
                        startActivity(intent);
                    }
                    break;
                case R.id.ibt_chat_user_zone:
                    // 进入家族空间
                    if (familyId > 0 && zoneEditButton.getTag() != null) {
                        try {
                            // Casting the initial Integer tag to long throws ClassCastException,
                            // which is caught, so before family info arrives the member list opens
                            // with a leader id of 0.
                            familyLeader = (long) zoneEditButton.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(RaFamilyChatActivity.this, FamilyChatMemberListActivity.class);
                        intent.putExtra("family_id_tag", familyId);
                        intent.putExtra("family_leader_tag", familyLeader);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_message_expression:
                    // Opening the expression panel hides the keyboard, forces text mode and closes
                    // the photo panel, so at most one of the two panels is visible at a time.
                    if (expressionLayout.getVisibility() == View.GONE) {
                        showEmptyState();
                        messageInput.setVisibility(View.VISIBLE);
                        voiceButton.setVisibility(View.VISIBLE);
                        keyboardButton.setVisibility(View.GONE);
                        holdSpeakText.setVisibility(View.GONE);
                        expressionLayout.setVisibility(View.VISIBLE);
                        sendPhotoLayout.setVisibility(View.GONE);
                    } else {
                        expressionLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.iv_send_more:
                    // Toggles the photo panel and always closes the expression panel.
                    sendPhotoLayout.setVisibility(sendPhotoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts the family's followed rooms by requesting them for the current mode from offset 0
     * with an Integer.MAX_VALUE limit. An empty list hides the room row; a list of 3 shows the row
     * with "3 " plus the playing label; a null list shows the row but leaves the text unchanged.
     */
    private void loadRoomCount() {
        long mode = Sheng.getInstance().getMode();
        IChatRoomServiceImpl.getInstance().getFollowedRooms(familyId, mode, 0, Integer.MAX_VALUE, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> list) {
                if (list != null && list.size() == 0) {
                    familyRoomsLayout.setVisibility(View.GONE);
                } else {
                    familyRoomsLayout.setVisibility(View.VISIBLE);
                    if (list != null) {
                        roomPlayingText.setText(list.size() + " " + activity.getString(R.string.family_room_playing));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On error only the pull-to-refresh state is ended, finishing load-more if that is
                // active and otherwise the refresh.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });

    }

    /**
     * 关闭聊天图片大图显示dialog
     */
    private class DismissImageDialogListener implements View.OnTouchListener {
        /**
         * Any touch-down on the preview closes it and clears the field; returning false leaves the
         * event unconsumed.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (imageDialog != null) {
                    imageDialog.dismiss();
                    imageDialog = null;
                }
            }
            return false;
        }
    }

    /**
     * 聊天图片显示
     */
    private void showImageDialog(String url, MsgTypeEnum type, boolean isNetMode) {
        // A new dialog is built on every call and replaces the field; the url is loaded into the
        // large image view with fail_default_img as the error image.
        imageDialog = new Dialog(this, R.style.send_gift_dialog);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setCancelable(true);
        // The touch listener sits on the inflated root, so a touch anywhere on the preview closes
        // it.
        View view = getLayoutInflater().inflate(R.layout.chat_image_dialog, null);
        view.setOnTouchListener(new DismissImageDialogListener());
        ImageView imageView = (ImageView) view.findViewById(R.id.largeimage);
        ImageLoader.getInstance().loadErrorImage(this, url, R.drawable.fail_default_img, imageView);

        imageDialog.setContentView(view);
        Window window = imageDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizes the dialog window to the full screen width and height reported by MyUtils.
        lp.width = MyUtils.getScreenWidth(this);
        lp.height = MyUtils.getScreenHeight(this);
        // With FLAG_DIM_BEHIND added below, a dim amount of 0.9 darkens the chat behind the
        // preview almost entirely.
        lp.dimAmount = 0.9f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        imageDialog.show();
    }

    /**
     * Builds the photo source sheet: bottom gravity, a 137 dp height, the bottom animation, and
     * cancel on outside touch.
     */
    private void initUserInfoDialog() {
        userInfoDialog = new BaseDialog(this, R.style.send_gift_dialog);
        userInfoDialog.setContentView(R.layout.dialog_user_info_head);
        userInfoDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        userInfoDialog.setGravityByPosition(0);
        userInfoDialog.setCanceledOnTouchOutside(true);
        userInfoDialog.setWidthRatio(0);
        userInfoDialog.setHeightDp(137);
        userInfoDialog.updateLayout();
        // These buttons exist only after this method runs, so their cases in clickListener can
        // only fire after onAlbum has been called.
        cameraButton = (Button) userInfoDialog.findViewById(R.id.btn_user_camera);
        albumButton = (Button) userInfoDialog.findViewById(R.id.btn_user_album);
        cancelButton = (Button) userInfoDialog.findViewById(R.id.btn_user_cancel);
        cameraButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * 绑定界面元素
     */
    private void initViews() {
        // Every field bound here is used by bindListeners and initExpressionLayout, so onCreate
        // must call this method before them.
        messageInput = findViewOf(R.id.et_message_input);
        sendButton = findViewOf(R.id.iv_message_send);
        expressionButton = findViewOf(R.id.iv_message_expression);
        liveStateImage = findViewOf(R.id.live_state);
        voiceButton = findViewOf(R.id.iv_message_voice);
        groupNoticeText = findViewOf(R.id.familtGroupTitle);
        // A TextView only scrolls as a marquee while selected, hence setSelected(true) here and on
        // the title.
        groupNoticeText.setSelected(true);//设置跑马灯
        groupNoticeText.setText("");
        keyboardButton = findViewOf(R.id.iv_message_keyboard);
        familyRoomsLayout = findViewOf(R.id.family_group_rooms);
        holdSpeakText = findViewOf(R.id.tv_hold_speak);
        zoneEditButton = findViewOf(R.id.groupChatEdit);
        // Initial Integer tag; see the user zone case for how a tag that is still 0 is handled.
        zoneEditButton.setTag(0);
        roomPlayingText = findViewOf(R.id.roomPlayingNum);
        expressionLayout = findViewOf(R.id.expressionViewLayout);
        closeNoticeButton = findViewOf(R.id.closeFamilyNitice);
        backButton = findViewOf(R.id.ibt_chat_back);
        titleText = findViewOf(R.id.tv_chat_title);
        titleText.setSelected(true);//设置跑马灯
        userZoneButton = findViewOf(R.id.ibt_chat_user_zone);
        refreshLayout = findViewOf(R.id.refresh_chat);
        messageList = findViewOf(R.id.rv_chat_msg);
        sendPhotoLayout = findViewOf(R.id.ll_send_photo);
        sendMoreButton = findViewOf(R.id.iv_send_more);
        voiceRecorder = new VoiceRecordDialog(this);
        // Vertical, non-reversed layout; isAtBottom casts this manager to LinearLayoutManager when
        // reading positions.
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
    }

    /**
     * 关闭图片预览dialog
     */
    private void dismissImageDialog() {
        // Safe to call repeatedly: after the first call the field is null and later calls do
        // nothing.
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
    }

    /**
     * 从Uri中获取图片地址，并进行发送
     */
    private boolean sendImageFromUri(Uri uri) {
        // Resolves a picked image to a file path through the MediaStore DATA column, then
        // compresses it and sends the compressed file, or the original path if compression fails.
        // It returns true once compression has been started; any exception while querying or
        // reading the cursor returns false instead.
        try {
            String columnName = MediaStore.Images.Media.DATA;
            String[] proj = {columnName};

            Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(), uri, proj);
            int actual_image_column_index;
            String img_path;
            // The result of moveToFirst is not checked; reading from an empty cursor throws and
            // ends in the catch, returning false.
            cursor.moveToFirst();
            actual_image_column_index = cursor.getColumnIndex(proj[0]);
            img_path = cursor.getString(actual_image_column_index);
            // Held in a final local so the failure callback can still send the original file.
            final String filePath = img_path;


            ImageUtils.compressImage(Sheng.getInstance(), filePath, new CompressCallback() {
                @Override
                public void compressSuccess(String filePath) {
                    presenter.sendImage(filePath);
                }

                @Override
                public void compressFailed(Throwable e) {
                    presenter.sendImage(filePath);
                }
            });
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开拍照
     */
    private void openCamera() {
        // The camera writes its photo to temp.jpg in the chat picture cache, and onActivityResult
        // reads the same path for request code 2.
        File file = new File(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg");
        try {
            file.createNewFile();
            Intent intent1 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent1, 2);
        } catch (Exception e) {
            e.printStackTrace();
            // The catch launches the same intent as the try, so the camera still opens when
            // creating the file fails.
            Intent intent1 = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent1, 2);
        }
    }

    /**
     * 设置监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // 语音按钮按住录音，松开发送
        holdSpeakText.setOnTouchListener(new View.OnTouchListener() {
            // Every event first hides the keyboard. A y value below 0 means the finger is above
            // the view's top edge: at a y of -20, a move shows the cancel state and a release
            // calls finishRecord(true), while a release inside the view calls finishRecord(false).
            // Returning true consumes the events so the view keeps receiving MOVE and UP.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showEmptyState();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        presenter.startRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            voiceRecorder.showCancel();
                        } else {
                            voiceRecorder.showRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() < 0) {
                            presenter.finishRecord(true);
                        } else {
                            presenter.finishRecord(false);
                        }
                        break;
                }
                return true;
            }
        });
        // These views all share clickListener, which tells them apart by id.
        voiceButton.setOnClickListener(clickListener);
        keyboardButton.setOnClickListener(clickListener);
        zoneEditButton.setOnClickListener(clickListener);
        familyRoomsLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        userZoneButton.setOnClickListener(clickListener);
        expressionButton.setOnClickListener(clickListener);
        sendMoreButton.setOnClickListener(clickListener);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input shows the more button and makes send INVISIBLE, which keeps its
                // space in the layout; any text shows send and removes the more button.
                if (StringUtils2.isEmpty(messageInput.getText().toString())) {
                    sendButton.setVisibility(View.INVISIBLE);
                    sendMoreButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    sendMoreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // Touching the input closes both panels; returning false lets the EditText still take
        // focus and place the cursor.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sendPhotoLayout.setVisibility(View.GONE);
                expressionLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // send message
        sendButton.setOnClickListener(new SendMessageClickListener());

        // list touch moved
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showEmptyState();
                sendPhotoLayout.setVisibility(View.GONE);
                expressionLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // 下滑列表加载更多聊天记录
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pulling down asks the presenter for older messages with
                // QueryDirectionEnum.QUERY_OLD.
                presenter.queryMessages(QueryDirectionEnum.QUERY_OLD, true);
            }
        });
    }

    /**
     * 数据bundle值读取
     */
    private void readIntentExtras() {
        // Both ids fall back to 0 when the extras are missing, and in that case the presenter is
        // created for the group id "0".
        groupId = getIntent().getLongExtra("group_id_tag", 0);
        familyId = getIntent().getLongExtra("family_id_tag", 0);
        // The presenter is created here, after initViews, and every later lifecycle callback uses
        // it.
        presenter = new FamilyChatMsgPresenter(this, String.valueOf(groupId));
    }

    /**
     * 发送消息
     */
    private class SendMessageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Empty text only shows a toast. Any banned word found as a substring also blocks
            // sending and leaves the text in place: if the list held "ab", then "xaby" would be
            // rejected. The check uses String.contains, so it is case-sensitive.
            messageText = messageInput.getText().toString();
            if (StringUtils2.isEmpty(messageText)) {
                showShortToast(getString(R.string.toast_private_message_no_message));
                return;
            }

            // 消息有敏感词则拒绝进行发送
            for (String badWord : badWords) {
                if (messageText.contains(badWord)) {
                    showShortToast(getString(R.string.toast_private_message_contain_dirty));
                    return;
                }
            }
            // Clearing the input before sending fires onTextChanged, which swaps the send button
            // back to the more button.
            messageInput.setText("");
            presenter.sendText(messageText);
        }
    }

    /**
     * open photo album
     */
    private void openAlbum() {
        // Picks an image from external storage under request code 1; the return value of
        // resolveActivity is discarded.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PackageManager packageManager = getPackageManager();
        intent.resolveActivity(packageManager);
        if (packageManager == null) {
            Intent imageGet = new Intent(Intent.ACTION_GET_CONTENT);
            imageGet.setType("image/*");
            startActivityForResult(imageGet, 1);
        } else {
            try {
                // Starts the picker only if at least one activity can handle the pick intent;
                // otherwise, or if the query throws, it shows a toast.
                List imageList = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                if (imageList.size() > 0)
                    startActivityForResult(intent, 1);
                else
                    showShortToast("您的设备没有安装可识别的文件管理器哦，请安装后再试~");
            } catch (Exception e) {
                showShortToast("无法进入文件管理器");
            }

        }
    }

    /**
     * Links the expression picker to the message input so chosen expressions go into it, starts
     * the picker hidden, and loads it with service 1; its listener callbacks do nothing.
     */
    private void initExpressionLayout() {
        // 表情选择界面
        expressionLayout.setInputMes(messageInput);
        expressionLayout.setVisibility(View.GONE);
        expressionLayout.setService(1L);
        expressionLayout.refresh();

        expressionLayout.setExpressionChangeListener(new ExpressionViewLayout.ExpressionChangeListener() {
            @Override
            public void onTransparentClick() {

            }

            @Override
            public void onSettingsClick() {

            }
        });
    }

    /**
     * 系统事件处理
     */
    @Override
    public void onSystemEvent(MessageEvent event) {
        // Only two states are acted on: 1010 reloads messages when a presenter exists, and 2015
        // closes the screen. Null events and all other states are ignored after the base class has
        // handled them.
        super.onSystemEvent(event);
        if (event == null) {
            return;
        }
        switch (event.getState()) {
            case 1010:
                if (presenter != null)
                    presenter.reloadMessages();
                break;
            case 2015:
                finish();
                break;
        }
    }

    @Override
    public void showEmptyState() {
        // Only hides the soft keyboard; panels, the hold-to-speak view and the list touch handler
        // call it before changing the input area.
        MyUtils.hideSoftKeyboard(this, messageInput);
    }

    @Override
    public void refreshMessages() {
        // Dismisses the voice recording dialog; nothing else happens here.
        this.voiceRecorder.dismiss();
    }

    /**
     * For the current user the session id argument is ignored and the logged-in user's ssId is
     * opened instead.
     */
    public void showUserZone(boolean isMe, long sessionId) {
        long ssId = 0;
        if (isMe) {
            ssId = Sheng.getInstance().getCurrentUser().getSsId();
        } else {
            ssId = sessionId;
        }
        MyUtils.openUserZone(activity, ssId);
    }

    @Override
    public void showItemMenu(FamilyChatMsgListAdapter.ChatItemViewHolder data) {
        // Tapping an image message previews its local path when one exists and otherwise its
        // remote url; for a custom message the text content is used as the image url; other
        // message types do nothing.
        NIMMessage message = data.domain;
        // message type image
        if (message.getMsgType() == MsgTypeEnum.image) {
            // The cast assumes that an image message always carries an ImageAttachment.
            ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
            // 预览自己手机上的图片
            if (imageAttachment.getPath() != null) {
                showImageDialog(imageAttachment.getPath(), message.getMsgType(), false);
            } else {
                // 预览网络图片
                showImageDialog(imageAttachment.getUrl(), message.getMsgType(), true);
            }
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            showImageDialog(message.getContent(), message.getMsgType(), true);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ends the pull-to-refresh animation whatever value is passed.
        refreshLayout.finishRefreshing();
    }

    // 根据消息状态更新列表项中的发送状态显示
    @Override
    public void insertMessage(int position, IMMessage message) {
        // Updates the send status of an already laid-out row; if the row at this position is off
        // screen, findViewByPosition returns null and nothing changes.
        View msgView = messageList.getLayoutManager().findViewByPosition(position);
        if (msgView == null) return;
        ProgressBar progressBar = (ProgressBar) msgView.findViewById(R.id.send_progress);
        TextView statusView = (TextView) msgView.findViewById(R.id.tv_msg_state);
        Button resend = (Button) msgView.findViewById(R.id.reset_send);
        MsgStatusEnum messageStatus = message.getStatus();
        switch (messageStatus) {
            case sending:
                statusView.setText(activity.getString(R.string.msg_sending));
                progressBar.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                break;
            case success:
                // A sent message shows as read in grey (#999999) or unread in green (#60CAAF),
                // depending on remote read status.
                if (message.isRemoteRead()) {
                    statusView.setText(activity.getString(R.string.msg_read));
                    statusView.setTextColor(Color.parseColor("#999999"));
                } else {
                    statusView.setText(activity.getString(R.string.msg_unread));
                    statusView.setTextColor(Color.parseColor("#60CAAF"));
                }
                progressBar.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                break;
            case fail:
                statusView.setText(activity.getString(R.string.msg_failed));
                progressBar.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                // Stores the row position on the resend button as an Integer for whatever handles
                // the resend click.
                resend.setTag(Integer.valueOf(position));
                break;
            default:
                // Other statuses show the unread label and hide the progress bar, leaving the
                // resend button's visibility as it was.
                statusView.setText(activity.getString(R.string.msg_unread));
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void scrollToLatest() {
        // Shows the voice dialog already in its recording state; the hold-to-speak touches then
        // switch it between cancel and recording.
        voiceRecorder.show();
        voiceRecorder.showRecording();
    }

    /**
     * 刷新当前家族信息
     */
    public void loadFamilyInfo() {
        // On success the title becomes name plus member count and limit, for example
        // "Team(12/50)". The leader's ssId is stored on the edit button as a Long, and only the
        // leader sees that button. Errors are ignored, so the previous title and notice stay on
        // screen.
        FamilyServiceImpl.getInstance().getFamilyInfo(familyId, new ResultCallback<FamilyInfoBean>() {
            @Override
            public void onSuccess(FamilyInfoBean bean) {
                // The notice is updated only when one is present; the title and member count always.
                if (StringUtils2.isNotEmpty(bean.getNotice())) {
                    groupNoticeText.setText(bean.getNotice());
                }
                titleText.setText(bean.getTitile() + "(" + bean.getGroupNumbers() + "/" + (bean.getGroupLimit()) + ")");
                // Storing a Long lets the long cast in the user zone click succeed from now on.
                zoneEditButton.setTag(Long.valueOf(bean.getSsId()));
                if (bean.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                    isFamilyLeader = true;
                    zoneEditButton.setVisibility(View.VISIBLE);
                    // The close-notice button is hidden in both branches, so it never appears from
                    // here.
                    closeNoticeButton.setVisibility(View.GONE);
                } else {
                    zoneEditButton.setVisibility(View.GONE);
                    closeNoticeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void removeMessageAt(int index) {
        if (messageList != null) {
            // Scrolls so the given index is visible; the adapter's contents are not changed here.
            messageList.scrollToPosition(index);
        }
    }

    /**
     * 判断列表是否在最底端
     */
    @Override
    public boolean isAtBottom() {
        // Treats the list as at the bottom when it has visible children, the last visible row is
        // at least the second to last, and it is not scrolling. With 20 items the last visible
        // position must be 18 or higher; an empty list has no children and returns false.
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int state = messageList.getScrollState();
        return visibleCount > 0 && lastVisiblePosition >= totalCount - 2 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from openAlbum and 2 from openCamera. An album pick that is
        // cancelled or cannot be sent simply ends here with nothing sent.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK && sendImageFromUri(data.getData())) return;
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the same temp.jpg path that openCamera gave the camera app.
                final File tempFile = new File(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg");

                ImageUtils.compressImage(Sheng.getInstance(), tempFile.getAbsolutePath(), new CompressCallback() {
                    @Override
                    public void compressSuccess(String filePath) {
                        presenter.sendImage(filePath);
                    }

                    @Override
                    public void compressFailed(Throwable e) {
                        presenter.sendImage(tempFile.getAbsolutePath());
                    }
                });
            }
        }
    }

    /**
     * 选择照片相关
     */
    public void onAlbum(View v) {
        // Creates the photo sheet on first use and shows it only when it is not already showing,
        // so repeated taps do not stack it.
        if (userInfoDialog == null)
            initUserInfoDialog();
        if (userInfoDialog != null && !userInfoDialog.isShowing())
            userInfoDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the input bar stays visible
        // above it.
        super.onCreate(savedInstanceState);
        // 窗口自己顶起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.group_chat_msg_activity);
        setFullScreenStyle(false);
        // 绑定界面元素
        initViews();
        // 读取intent extras
        readIntentExtras();
        // 监听器
        bindListeners();
        // Banned words are loaded last; until then the list is the empty one created with the
        // field.
        initExpressionLayout();
        // 禁词列表
        this.badWords = Sheng.getInstance().getBadWordLists();
    }

    @Override
    protected void onDestroy() {
        // Teardown closes any open preview, unregisters the presenter's observers and dismisses
        // the voice dialog.
        super.onDestroy();
        dismissImageDialog();
        presenter.registerObservers(false);
        if (voiceRecorder != null) {
            voiceRecorder.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 退出
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the chat on every pause; onResume connects again, so the two calls stay paired.
        presenter.leaveChat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is sent to phone login and this screen closes; the return skips all
        // presenter calls.
        if (!Sheng.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, RaLoginInputPhoneActivity.class));
            finish();
            return;
        }
        loadFamilyInfo();
        loadRoomCount();

        // Loads the animated live indicator, using the trancolor drawable as its placeholder
        // resource.
        ImageLoader.getInstance().loadResourceSized(activity, R.drawable.gif_live, R.drawable.trancolor, liveStateImage);

        // Connects the chat before reloading messages, on every resume.
        presenter.connectChat();
        presenter.reloadMessages();
    }

    @Override
    public void setMsgAdapter(FamilyChatMsgListAdapter adapter) {
        // The adapter arrives through this view callback; the list shows no messages until it is
        // called.
        if (messageList != null) {
            messageList.setAdapter(adapter);
        }
    }
}
