/*
 * Plays one video work full screen on a loop, with an overlay of the author's profile and a
 * bottom-sheet dialog for comments and gift rewards. onCreate finds the views, builds the player
 * and the comment dialog, fetches the work detail and the author's profile, then starts playback.
 * The DynamicListDomain taken from the launch intent is the shared state: click handlers read it,
 * and it is updated locally after praise, follow, gift and comment calls succeed. Comments load in
 * pages of 20 tracked by commentOffset. Every service call is asynchronous and reports back
 * through a ResultCallback.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.DynamicDetailMoreDialog;
import com.evmedor.raha.activity.dialog.PrivateGiftDialog;
import com.evmedor.raha.activity.dialog.ShareDialog2;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.CommentAdapter;
import com.evmedor.raha.callback.CommentItemListener;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.domain.SSGraphicCommentModel;
import com.evmedor.raha.domain.SharedInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.DynamicServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.CacheUtils;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.video.TikTokController;
import com.evmedor.raha.video.TikTokView;
import com.evmedor.raha.video.cache.PlayerFactory;
import com.evmedor.raha.widget.PrivateGiftViewLayout;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.UserHeadWearView;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every overlay control through one switch on the view id. It also serves as
 * the listener for the more-actions dialog, whose delete, block and report choices come back
 * through onDelete, onBlock and onReport.
 */
public class RaVideoHomePageActivity extends RaBaseActivity implements View.OnClickListener, DynamicDetailMoreDialog.DynamicDetailMoreListener {

    /**
     * The work received under the "dynamicListDomain" extra. If the extra is absent it is null,
     * and startPlay, loadDetail and most click cases then do nothing. After successful praise,
     * follow and gift calls it is changed locally, so a second tap toggles from the new state.
     */
    private DynamicListDomain dynamicDomain;
    private VideoView videoView;
    private TikTokController controller;
    private ArrayList<SSGraphicCommentModel> commentList = new ArrayList<>();
    /**
     * Offset of the next comment page to request. Every successful load advances it by 20. Setting
     * it to 0 makes the next load replace the list instead of appending to it.
     */
    private int commentOffset;
    private BaseDialog commentDialog;
    private TwinklingRefreshLayout refreshLayout;
    private CommentAdapter commentAdapter;

    private ImageView backButton, moreButton, followIcon, familyIcon,
            praiseIcon, inRoomIcon, vipIcon, nobleIcon, familyIconImage, countryFlag;
    private TextView followStateText, familyNameText, infoText, giftCountText,
            heartCountText, inRoomInfoText, countryCodeText;
    /**
     * Target praise state ("1" means praised) and the matching count, both computed in onClick
     * before sendPraise runs. They are copied into dynamicDomain and the UI only once the server
     * confirms.
     */
    private String praiseFlag;
    private int praiseCount;
    private View clickMask;
    private ImageView avatarImage;
    private FrameLayout avatarLayout, familyIconLayout;
    private LinearLayout inRoomLayout, praiseCountLayout, giftLayout, userInfoLayout;
    private BaseListAdapter<GiftRecordDomain> rewardAdapter;
    private TikTokView tikTokView;
    private LinearLayout praiseLayout;
    private ImageView thumbView;
    private TextView nicknameText, tvUserId;
    private UserHeadWearView headView;
    /**
     * Backing list handed to rewardAdapter. Inside initCommentDialog a local RecyclerView has the
     * same name, so that method reaches this field through this.rewardList.
     */
    private List<GiftRecordDomain> rewardList = new ArrayList<>();
    private PlayerFactory playerFactory;
    private FrameLayout playerContainer;

    /**
     * The work whose comments the dialog is showing. bindDomain sets it, and the refresh and
     * load-more listeners use it.
     */
    private DynamicListDomain currentDomain;
    /**
     * Comment the user chose to reply to, or null for a top-level comment. It is cleared when a
     * comment is sent and whenever bindDomain runs.
     */
    private SSGraphicCommentModel replyTarget;

    /**
     * Refuses to open while RoomJoinHelper reports the user is in a room, and shows a message
     * instead. Otherwise it passes the work as a serializable extra under the key that initViews
     * reads back.
     */
    public static void startVideoHome(Context context, DynamicListDomain dynamicListDomain) {
        if (RoomJoinHelper.isInRoom()) {
            DialogUtils.showMessageDialog(context, context.getString(R.string.video_cant_enter_room));
            return;
        }
        Intent intent = new Intent(context, RaVideoHomePageActivity.class);
        intent.putExtra("dynamicListDomain", dynamicListDomain);
        context.startActivity(intent);
    }

    /**
     * Opens the feedback screen with the given id under "userzonessid". onReportClick passes a
     * comment author's ssId here, while onReport passes the work id.
     */
    private void openFeedback(long ssId) {
        Intent intent = new Intent(this, RaFeedbackNewActivity.class);
        intent.putExtra("userzonessid", ssId);
        startActivity(intent);
    }

    /**
     * Closes the screen only when the server returns 1. Any other result, and any error, leaves
     * the screen open without a message.
     */
    private void deleteWork() {
        DynamicServiceImpl.getInstance().removeWorks(String.valueOf(dynamicDomain.getWorkId()), new ResultCallback<Long>() {

            @Override
            public void onSuccess(Long ret) {
                if (ret == 1) {
                    ToastHelper.showShort("删除成功");
                    RaVideoHomePageActivity.this.finish();
                }
            }

            @Override
            public void onError(Exception excetion) {
            }
        });
    }

    /**
     * The ssId argument carries the reply-to comment id as text, with "0" meaning a top-level
     * comment. On a positive result it reloads the first comment page. The local comment count is
     * bumped only if the displayed work is still the one commented on.
     */
    private void sendComment(long workId, String ssId, String comment) {
        DynamicServiceImpl.getInstance().replyComment(workId, ssId, comment, new ResultCallback<Long>() {

            @Override
            public void onSuccess(Long result) {
                if (result > 0) {
                    // Resetting the offset makes loadComments replace the list, so the new comment
                    // appears in place instead of a second copy of the first page being appended.
                    commentOffset = 0;
                    loadComments(workId);
                    if (dynamicDomain != null && dynamicDomain.getWorkId() == workId) {
                        dynamicDomain.setCommentNum(dynamicDomain.getCommentNum() + 1);
                    }
                } else {
                    showShortToast("comment error");
                }
            }

            @Override
            public void onError(Exception excetion) {
                showShortToast("comment error");
            }
        });
    }

    /**
     * Creates a looping player and attaches the controller. The player is not placed in the layout
     * here; startPlay adds it to playerContainer.
     */
    private void initVideoPlayer() {
        videoView = new VideoView(this);
        videoView.setLooping(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        controller = new TikTokController(this);
        videoView.setVideoController(controller);
    }

    /**
     * Requests the first 16 gift records for the work and replaces the list with them; a null
     * response leaves the list empty. rewardAdapter must already exist, and initCommentDialog
     * creates it during onCreate, before any click can reach bindDomain.
     */
    private void loadRewards(long workId) {
        DynamicServiceImpl.getInstance().loadWorkItems(workId, 0, 16, new ResultCallback<List<GiftRecordDomain>>() {
            @Override
            public void onSuccess(List<GiftRecordDomain> rewards) {
                rewardList.clear();
                if (rewards != null) {
                    rewardList.addAll(rewards);
                }
                rewardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception excetion) {

            }
        });
    }

    private void initViews() {
        // May be null if the activity was started without the extra, which is why later methods
        // check it.
        dynamicDomain = (DynamicListDomain) getIntent().getSerializableExtra("dynamicListDomain");

        clickMask = findViewById(R.id.view_click);

        moreButton = findViewOf(R.id.iv_more);
        backButton = findViewOf(R.id.iv_back);

        userInfoLayout = findViewById(R.id.ll_user_info);
        tikTokView = findViewById(R.id.tiktok_View);
        thumbView = tikTokView.findViewById(R.id.iv_thumb);
        playerContainer = findViewById(R.id.container);
        infoText = findViewById(R.id.tv_info);
        nicknameText = findViewById(R.id.tv_nickname);
        heartCountText = findViewById(R.id.tv_heart);

        avatarImage = findViewById(R.id.rd_im_head);
        praiseIcon = findViewById(R.id.im_isPraise);
        praiseLayout = findViewById(R.id.ll_praise);
        inRoomLayout = findViewById(R.id.inRoomLL);
        inRoomInfoText = findViewById(R.id.inRoomInfoTV);
        giftCountText = findViewById(R.id.tv_gift_count);
        vipIcon = findViewById(R.id.iv_vip_icon);
        familyIcon = findViewById(R.id.iv_family_icon_v1);
        nobleIcon = findViewById(R.id.iv_noble_icon);
        headView = findViewById(R.id.tire_bg_layout);

        followIcon = findViewById(R.id.iv_follow);
        followStateText = findViewById(R.id.tv_follow_state);

        countryFlag = findViewById(R.id.iv_flag);
        countryCodeText = findViewById(R.id.tv_country_code);

        inRoomIcon = findViewById(R.id.iv_in_room);
        tvUserId = findViewById(R.id.tv_user_id);
        avatarLayout = findViewById(R.id.fl_avatar);

        familyIconLayout = findViewById(R.id.fl_family_icon);
        familyIconImage = findViewById(R.id.iv_family_icon);
        familyNameText = findViewById(R.id.tv_family_icon);
        giftLayout = findViewById(R.id.ll_gift_count);
        praiseCountLayout = findViewById(R.id.ll_praise_count);

        // Gives the in-room banner a left-to-right gradient pill background with a 12.5 dp corner
        // radius.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColors(new int[]{Color.parseColor("#C559FF"), Color.parseColor("#47C6FF")});
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setCornerRadius(DensityUtils.dpToPx(getContext(), 12.5f));
        builder.applyTo(inRoomLayout);

        avatarImage.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        inRoomIcon.setOnClickListener(this);
        inRoomLayout.setOnClickListener(this);

        // A marquee-ellipsized TextView only scrolls while it is selected, so this keeps long room
        // text moving.
        inRoomInfoText.setSelected(true);
        praiseLayout.setOnClickListener(this);
        findViewById(R.id.ll_give_gift).setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_home_pager).setOnClickListener(this);
        findViewById(R.id.ll_user_info).setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        praiseCountLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        clickMask.setOnClickListener(this);

        // Moves the title bar down by the status bar height, because setupTransparentStatusBar
        // lets content draw beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLayout = findViewById(R.id.rl_title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Releases any earlier playback before setting the new source, so calling this again does not
     * leave the old stream attached. The URL is resolved through playerFactory, which onCreate
     * creates before calling this method.
     */
    private void startPlay() {
        if (dynamicDomain == null) {
            return;
        }
        videoView.release();
        String url = playerFactory.getPlayUrl(dynamicDomain.getWorkVideo());
        L.i("startPlay:   url: " + url);
        videoView.setUrl(url);
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // show the user overlay again while paused
                if (playState == VideoView.STATE_PAUSED) {
                    // Restores the overlay that a tap on view_click hides, so pausing always
                    // brings the profile back.
                    clickMask.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    avatarLayout.setVisibility(View.VISIBLE);
                }

                String msg = " state : " + playStateName(playState);
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }

        });
        // Registers tikTokView as a controller component. The player is inserted at index 0 so it
        // sits beneath the container's other children.
        controller.addControlComponent(tikTokView, true);
        playerContainer.addView(videoView, 0);
        videoView.start();
    }

    /**
     * A work id of 0 is treated as "no work" and nothing is requested. Each request asks for 20
     * comments starting at commentOffset.
     */
    private void loadComments(long workId) {
        if (workId == 0) {
            return;
        }
        DynamicServiceImpl.getInstance().loadGraphicComments(workId, commentOffset, 20, new ResultCallback<List<SSGraphicCommentModel>>() {

            @Override
            public void onSuccess(List<SSGraphicCommentModel> comments) {
                // The size is captured before any clear so the appended range starts at the old
                // end. Example: with 20 comments shown at offset 20, a response of 7 notifies an
                // insert at positions 20 to 26, and the offset becomes 40.
                int count = commentList.size();
                if (commentOffset == 0 && !commentList.isEmpty()) {
                    commentList.clear();
                }

                if (comments != null) {
                    commentList.addAll(comments);
                }

                // An offset of 0 means the list was replaced, so the whole adapter is refreshed
                // rather than just a range.
                if (commentOffset == 0) {
                    commentAdapter.notifyDataSetChanged();
                } else {
                    if (comments != null && comments.size() > 0) {
                        commentAdapter.notifyItemRangeInserted(count, comments.size());
                    }
                }
                // The offset advances even when fewer than 20 comments, or none, come back, so
                // each further load-more asks for the next page after that.
                commentOffset += 20;
                if (refreshLayout != null) {
                    // Ends whichever gesture started the load: load-more is checked first, and
                    // otherwise the pull-to-refresh is finished. Errors also end the gesture so
                    // the spinner does not stay visible.
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishRefreshing();
                    }
                }
            }

            @Override
            public void onError(Exception excetion) {
                if (refreshLayout != null) {
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishRefreshing();
                    }
                }
            }
        });
    }

    /**
     * Clears the comment and reward state for the given work, including any pending reply target,
     * then reloads both lists. The adapters only see the change when the load callbacks notify
     * them.
     */
    private void bindDomain(DynamicListDomain dynamicDomain) {
        this.currentDomain = dynamicDomain;
        commentList.clear();
        commentOffset = 0;
        rewardList.clear();
        replyTarget = null;
        loadComments(dynamicDomain.getWorkId());
        loadRewards(dynamicDomain.getWorkId());
    }

    /**
     * Builds the 500 dp bottom dialog once. It also fills in refreshLayout, rewardAdapter and
     * commentAdapter, which loadComments and loadRewards depend on later.
     */
    private void initCommentDialog() {
        commentDialog = new BaseDialog(activity, R.style.send_gift_dialog);
        commentDialog.setContentView(R.layout.layout_video_comment);
        commentDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        commentDialog.setGravityByPosition(0);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setWidthRatio(0.0);
        commentDialog.setHeightDp(500.0f);
        commentDialog.updateLayout();
        final EditText inputEdit = commentDialog.findViewById(R.id.edt_input);
        final TextView sendButton = commentDialog.findViewById(R.id.iv_send);
        refreshLayout = commentDialog.findViewById(R.id.twinklingRefreshLayout);
        RecyclerView rewardList = commentDialog.findViewById(R.id.rv_reward_list);
        rewardList.setLayoutManager(new GridLayoutManager(activity, 8));
        int screenWidth = MyUtils.getScreenWidth(activity);
        // Splits the width left after eight 30 dp avatars into 16 equal gaps, one on each side of
        // every avatar. The same value is used for the list's outer margins. For example, on a
        // 1080 px screen where 30 dp is 90 px, (1080 - 720) / 16 = 22 px, with integer division
        // truncating.
        int margin = (screenWidth - 8 * MyUtils.dpToPx(30.0f)) / 16;
        LinearLayout.LayoutParams rewardLayoutParams = (LinearLayout.LayoutParams) rewardList.getLayoutParams();
        rewardLayoutParams.setMarginStart(margin);
        rewardLayoutParams.setMarginEnd(margin);
        rewardAdapter = new BaseListAdapter<GiftRecordDomain>(activity, this.rewardList) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, GiftRecordDomain record) {
                ImageView avatar = holder.getImageView(R.id.iv_avatar);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatar.getLayoutParams();
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                // Each cell reuses the margin computed above and loads the giver's avatar as a
                // 30-size circle.
                ImageLoader.getInstance().loadCosCircleImage(context, 30, avatar, record.getProfilePath());
            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.layout_video_reward_list;
            }
        };
        rewardList.setAdapter(rewardAdapter);

        RecyclerView commentListView = commentDialog.findViewById(R.id.rv_comment_list);
        commentListView.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new CommentAdapter(activity, commentList);
        commentAdapter.setOnItemClick(new CommentItemListener() {
            @Override
            public void onAvatarClick(SSGraphicCommentModel comment) {
                MyUtils.openUserZone(activity, comment.getSsId());
            }

            @Override
            public void onReplyClick(SSGraphicCommentModel comment, int position) {
                // Remembers the chosen comment and prefills the input with a coloured "@nickname:"
                // prefix. The nickname is shortened by StringUtils2.ellipsize with a limit of 5.
                // The prefix becomes part of the text that is sent.
                replyTarget = comment;
                if (comment != null) {
                    Spanned mNickNameSpan = Html.fromHtml(String.format(
                            "<font color='#4A90E2'>@%s:</font>",
                            StringUtils2.ellipsize(comment.getNickNameCut(), 5)));

                    inputEdit.setText(mNickNameSpan);
                }
            }

            @Override
            public void onReportClick(SSGraphicCommentModel comment) {
                openFeedback(comment.getSsId());
            }
        });
        commentListView.setAdapter(commentAdapter);
        // This praise button and the send button take turns being visible, driven by the text
        // watcher below.
        final ImageView sendPraiseButton = commentDialog.findViewById(2131297698);
        sendPraiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPraise();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = inputEdit.getText().toString();
                // Input that StringUtils2.isEmpty considers empty is ignored, and nothing is sent.
                if (StringUtils2.isEmpty(comment)) {
                    return;
                }
                // The reply id is read before replyTarget is cleared just below, and 0 marks a
                // top-level comment.
                long replyToId = (replyTarget == null ? 0 : replyTarget.getCommentId());
                inputEdit.setText("");
                replyTarget = null;
                MyUtils.hideSoftKeyboard(activity, inputEdit);
                // The comment is sent against dynamicDomain's work id.
                sendComment(dynamicDomain.getWorkId(), replyToId + "", comment);
            }
        });
        commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Empties the input each time the dialog appears, which also drops any stale
                // "@nickname:" prefix.
                inputEdit.setText("");
            }
        });
        // Load-more continues from the current commentOffset, while refresh first resets it to 0
        // so the first page replaces the list.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (currentDomain != null) {
                    loadComments(currentDomain.getWorkId());
                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (currentDomain != null) {
                    commentOffset = 0;
                    loadComments(currentDomain.getWorkId());
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String comment = inputEdit.getText().toString();
                // Typing shows the send button and hides the praise button. Clearing the text
                // brings the praise button back but leaves the send button's visibility as it was.
                if (comment.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    sendPraiseButton.setVisibility(View.GONE);
                } else {
                    sendPraiseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Treats results 1 and -1 as success and records a follow flag of 1, so the next tap on
     * ll_follow goes to unfollowUser.
     */
    public void followUser() {
        SocialServiceImpl.getInstance().followUser(dynamicDomain.getSsId(), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1 || result == -1) {// 关注成功
                    followStateText.setText(R.string.unFlollow);
                    followIcon.setImageResource(R.drawable.unfollow_someone);
                    dynamicDomain.setFollowFlag(1);
                } else {
                    showShortToast("关注失败");
                }
            }

            @Override
            public void onError(Exception excetion) {
                showShortToast("关注失败");
            }
        });
    }

    /**
     * From Lollipop on, it rewrites the window insets with a top inset of 0 while keeping the
     * default left, right and bottom insets, so content draws under the now-transparent status
     * bar. requestApplyInsets makes the new listener take effect at once.
     */
    protected void setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(),
                        0, defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decor);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    /**
     * Returns the default display's width in pixels, read through Display.getWidth and boxed as a
     * Float.
     */
    public Float getScreenWidth() {
        WindowManager w = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();
        return (float) d.getWidth();
    }

    /**
     * A result of 1 or -1 switches the UI back to "follow" and sets the follow flag to 0. A result
     * of 2 shows the message that intimacy blocks unfollowing. Any other result, or an error,
     * shows a failure toast.
     */
    public void unfollowUser() {
        SocialServiceImpl.getInstance().getUserStatus(dynamicDomain.getSsId(), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1 || result == -1) { // 取消关注成功
                    followStateText.setText(R.string.follow);
                    followIcon.setImageResource(R.drawable.follow_someone);
                    dynamicDomain.setFollowFlag(0);
                } else if (result == 2) {
                    MyUtils.showToast(activity, getString(R.string.intimacy_cannot_be_closed));
                } else {
                    MyUtils.showToast(activity, "unfollow failed");
                }
            }

            @Override
            public void onError(Exception excetion) {
                MyUtils.showToast(activity, "unfollow failed");
            }
        });
    }

    /**
     * Sends two independent requests whose completion order is not fixed. The work detail fills
     * the thumbnail, avatar, counts, praise and follow state, room banner and country. The profile
     * fill the headwear, nickname, ID, badges and motto. Both callbacks write infoText, so
     * whichever finishes last decides its content.
     */
    public void loadDetail() {
        if (dynamicDomain != null) {
            DynamicServiceImpl.getInstance().getDynamic(dynamicDomain.getWorkId(), new ResultCallback<DynamicListDomain>() {
                @Override
                public void onSuccess(DynamicListDomain detail) {
                    ImageLoader.getInstance().loadErrorImage(activity, detail.getVideoIcon(), R.color.black, thumbView);
                    ImageLoader.getInstance().loadCosHeadCircle(activity, 42, detail.getSex(), avatarImage, detail.getProfilePath());
                    heartCountText.setText(detail.getPointNum() + "");
                    // A praise flag of "1" means the current user has already praised the work,
                    // and the icon's selected state shows that.
                    praiseIcon.setSelected("1".equals(detail.getPraiseFlag()));
                    if (1 == detail.getFollowFlag()) {
                        followIcon.setImageResource(R.drawable.unfollow_someone);
                        followStateText.setText(R.string.unFlollow);
                    } else {
                        followIcon.setImageResource(R.drawable.follow_someone);
                        followStateText.setText(R.string.follow);
                    }
                    // The room banner is used only when the author's room id is positive. On
                    // KitKat and later, its margins place it below the status bar plus the title
                    // height, 20 dp from the right edge.
                    if (detail.getInRoomId() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inRoomLayout.getLayoutParams();
                            layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_height), DensityUtils.dpToPx(activity, 20.0f), 0);
                        }
                        inRoomIcon.setVisibility(View.VISIBLE);
                        // Fills the string resource with the room id and then the room title, in
                        // that order.
                        String msg = String.format(activity.getString(R.string.video_in_room_id_and_name), String.valueOf(detail.getInRoomId()), detail.getRoomTitle());
                        inRoomInfoText.setText(msg);
                    } else {
                        inRoomIcon.setVisibility(View.GONE);
                        // Clears any earlier room text so a work without a room shows none.
                        inRoomInfoText.setText(null);
                    }

                    giftCountText.setText(String.valueOf(detail.getWorkGiftNum()));

                    infoText.setText(detail.getInfo());
                    ImageLoader.getInstance().loadErrorImage(activity, detail.getCountryFlag(), R.drawable.trancolor, countryFlag);
                    countryCodeText.setText(detail.getNationalAbbreviation());
                }

                @Override
                public void onError(Exception excetion) {
                }
            });
            AccountServiceImpl.getInstance().fetchVisitorCount(dynamicDomain.getSsId(), new ResultCallback<UserDomain>() {
                @Override
                public void onSuccess(UserDomain result) {
                    headView.loadHeadWear(result.getHeaddressUrl(), 90, 90);
                    nicknameText.setText(result.getNickname());
                    tvUserId.setText("ID:" + result.getUsername());
                    // The VIP badge shows only when the valid flag is 1 and the icon URL is
                    // non-null; otherwise it is removed from the layout.
                    if (result.getVipIsValid() == 1 && result.getVipIcoUrl2() != null) {
                        vipIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosImageDefault(activity, 55, 18, result.getVipIcoUrl2(), vipIcon);
                    } else {
                        vipIcon.setVisibility(View.GONE);
                    }


                    // The family branch needs a non-zero family id and a non-empty V2 icon. The
                    // family layout itself becomes visible only after its bitmap has loaded.
                    if (result.getFamilyId() != 0 && !TextUtils.isEmpty(result.getFamilyIconV2())) {
                        familyIcon.setVisibility(View.GONE);

                        ImageLoader.getInstance().loadCosImageDefault(activity, 65, 18, result.getFamilyIcon(), familyIcon);
                        if (StringUtils2.isNotEmpty(result.getTitile())) {
                            TextPaint textPaint = familyNameText.getPaint();
                            // The family title is allowed 30 dp. Text that measures wider is cut
                            // with an ending ellipsis by TextUtils.ellipsize.
                            float maxWidth = MyUtils.dpToPx(30.0f);
                            float textWidth = textPaint.measureText(result.getTitile());
                            CharSequence content = result.getTitile();
                            if (textWidth > maxWidth) {
                                content = TextUtils.ellipsize(content, textPaint, maxWidth, TextUtils.TruncateAt.END);
                            }
                            familyNameText.setText(content);
                            ImageLoader.getInstance().loadBitmapCallbackCopy(activity, result.getFamilyIconV2(), 0, new ImageLoader.BitmapCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onBitmapLoaded(Bitmap resource) {
                                    familyIconImage.setImageBitmap(resource);
                                    familyIconLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                    } else {
                        familyIcon.setVisibility(View.GONE);
                        familyIconLayout.setVisibility(View.GONE);
                    }
                    // The noble badge follows the same rule as the VIP badge: the valid flag must
                    // be 1 and the URL non-null.
                    if (result.getNobleIsValid() == 1 && result.getNobleIcoUrl() != null) {
                        nobleIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosImageDefault(activity, 18, 18, result.getNobleIcoUrl(), nobleIcon);

                    } else {
                        nobleIcon.setVisibility(View.GONE);
                    }

                    // When all three badges are gone, their shared parent is hidden too, so the
                    // empty row takes no space.
                    if (vipIcon.getVisibility() == View.GONE && familyIcon.getVisibility() == View.GONE && nobleIcon.getVisibility() == View.GONE) {
                        ViewGroup parentLayout = (ViewGroup) vipIcon.getParent();
                        parentLayout.setVisibility(View.GONE);
                    }
                    // An empty motto hides the info line; otherwise it is shown after the
                    // R.string.text_motto prefix.
                    if (StringUtils2.isEmpty(result.getInfo())) {
                        infoText.setVisibility(View.GONE);
                    } else {
                        infoText.setText(getString(R.string.text_motto) + result.getInfo());
                    }

                }

                @Override
                public void onError(Exception excetion) {

                }
            });
        }
    }

    @Override
    public void onDelete() {
        deleteWork();
    }

    /**
     * Sends the praiseFlag held in the field. Only when the server returns 1 are that flag and
     * praiseCount copied into dynamicDomain, the icon and the heart count; other results and
     * errors leave everything unchanged.
     */
    public void sendPraise() {
        DynamicServiceImpl.getInstance().setWorkFlag(dynamicDomain.getWorkId(), praiseFlag, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1) {
                    dynamicDomain.setPraiseFlag(praiseFlag);
                    dynamicDomain.setPointNum(praiseCount);
                    praiseIcon.setSelected("1".equals(praiseFlag));
                    heartCountText.setText(praiseCount + "");
                }
            }

            @Override
            public void onError(Exception excetion) {

            }
        });
    }

    /**
     * Any successful result shows the toast and closes the screen. Errors leave it open without a
     * message.
     */
    @Override
    public void onBlock() {
        SocialServiceImpl.getInstance().unblockUser(dynamicDomain.getSsId(), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                ToastHelper.showShort("屏蔽成功");
                RaVideoHomePageActivity.this.finish();
            }

            @Override
            public void onError(Exception excetion) {

            }
        });
    }

    @Override
    public void onReport() {
        // Reports the work itself by passing its work id to the feedback screen.
        if (dynamicDomain != null) {
            openFeedback(dynamicDomain.getWorkId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 101) {
            data.getStringExtra("follow");
        }
    }

    @Override
    public void onClick(View v) {
        // Most cases do nothing when dynamicDomain is null. The exceptions are back and the
        // overlay mask, which do not need it.
        switch (v.getId()) {
            case R.id.rd_im_head: {
                if (dynamicDomain != null) {
                    MyUtils.openUserZone(this, dynamicDomain.getSsId());
                }
                break;
            }
            case R.id.iv_more: {
                if (dynamicDomain != null) {
                    new DynamicDetailMoreDialog(this, dynamicDomain.getSsId(), this).show();
                }
                break;
            }

            case R.id.im_isPraise:
            case R.id.ll_praise:
            case R.id.ll_praise_count: {
                if (dynamicDomain != null) {
                    // Computes the opposite praise state before calling the server. Example: with
                    // a count of 10 and flag "1", it becomes flag "0" and count 9. Any other flag
                    // becomes "1" with count 11. The count is narrowed to int.
                    praiseCount = (int) dynamicDomain.getPointNum();
                    praiseFlag = dynamicDomain.getPraiseFlag();
                    if ("1".equals(praiseFlag)) {
                        praiseFlag = "0";
                        praiseCount--;
                    } else {
                        praiseFlag = "1";
                        praiseCount++;// 点赞
                    }
                    sendPraise();
                }
                break;
            }
            case R.id.ll_follow: {
                if (dynamicDomain != null) {
                    // A follow flag of 0 means not yet followed. Any other value takes the
                    // unfollow path.
                    if (dynamicDomain.getFollowFlag() == 0) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                }
                break;
            }
            case R.id.iv_in_room: {
                if (dynamicDomain != null) {
                    RoomJoinHelper.joinRoom(activity, String.valueOf(dynamicDomain.getInRoomId()));
                }
                break;
            }
            case R.id.ll_give_gift:
            case R.id.ll_gift_count: {
                if (dynamicDomain != null) {
                    // After gifts are sent, the count is added to the local total and shown. For
                    // example, 5 existing gifts plus 3 sent displays 8.
                    PrivateGiftDialog dialog = new PrivateGiftDialog(activity, 1);
                    dialog.showGift(dynamicDomain.getSsId(), dynamicDomain.getWorkId());
                    dialog.setResultListener(new PrivateGiftViewLayout.GiftSendListener() {
                        @Override
                        public void onGiftSent(GiftDomain gift, int count) {
                            dynamicDomain.setWorkGiftNum(dynamicDomain.getWorkGiftNum() + count);
                            giftCountText.setText(String.valueOf(dynamicDomain.getWorkGiftNum()));
                        }
                    });
                }
                break;
            }
            case R.id.iv_forward: {
                if (dynamicDomain != null) {
                    SharedInfoDomain sharedInfoDomain = new SharedInfoDomain();
                    sharedInfoDomain.setImagePath(dynamicDomain.getVideoIcon());
                    sharedInfoDomain.setTitle(getString(R.string.app_name));
                    sharedInfoDomain.setText(" ");
                    // The share link is formatted with the current user's login key and the work
                    // id.
                    sharedInfoDomain.setWebUrl(String.format(SharedInfoDomain.SHARED_VIDEO_URL, Sheng.getInstance().getCurrentUser().getLoginKey(), dynamicDomain.getWorkId()));
                    new ShareDialog2(activity, sharedInfoDomain, 4).show();
                }
                break;
            }
            case R.id.im_comment:
            case R.id.ll_home_pager: {
                if (commentDialog != null && dynamicDomain != null) {
                    // Each opening of the comment dialog rebinds the work, so the comments and
                    // rewards are reloaded from the first page.
                    bindDomain(dynamicDomain);
                    commentDialog.show();
                }
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }

            case R.id.view_click: {
                // Tapping the mask hides the overlay. The paused-state listener in startPlay
                // brings it back.
                if (userInfoLayout.getVisibility() == View.VISIBLE) {
                    userInfoLayout.setVisibility(View.GONE);
                    clickMask.setVisibility(View.GONE);
                    avatarLayout.setVisibility(View.GONE);
                }
                break;
            }
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. initViews reads the extra and finds the views,
        // initVideoPlayer creates the controller that startPlay uses, playerFactory must exist
        // before startPlay resolves a URL, and initCommentDialog creates the adapters that later
        // loads notify.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_video_home_page);
        initViews();
        setupTransparentStatusBar();
        initVideoPlayer();
        playerFactory = PlayerFactory.create(this);
        initCommentDialog();
        loadDetail();
        startPlay();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the factory, then nulls videoView so the null checks in onPause
        // and onResume skip it. Finally it clears the app's internal cache.
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        playerFactory.release();
        videoView = null;
        CacheUtils.clearInternalCache(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player only while Sheng.getInstance().initialized is false and the player
        // still exists.
        if (!Sheng.getInstance().initialized && videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Turns a VideoView play-state constant into its name for a status message. Any value not
     * listed gives "UNKNOW".
     */
    private String playStateName(int playState) {
        String itemKey;
        switch (playState) {
            case VideoView.STATE_ERROR:
                itemKey = "STATE_ERROR";
                break;
            case VideoView.STATE_IDLE:
                itemKey = "STATE_IDLE";
                break;
            case VideoView.STATE_PAUSED:
                itemKey = "STATE_PAUSED";
                break;
            case VideoView.STATE_BUFFERED:
                itemKey = "STATE_BUFFERED";
                break;
            case VideoView.STATE_PLAYING:
                itemKey = "STATE_PLAYING";
                break;
            case VideoView.STATE_BUFFERING:
                itemKey = "STATE_BUFFERING";
                break;
            case VideoView.STATE_PREPARED:
                itemKey = "STATE_PREPARED";
                break;
            case VideoView.STATE_PREPARING:
                itemKey = "STATE_PREPARING";
                break;
            case VideoView.STATE_START_ABORT:
                itemKey = "STATE_START_ABORT";
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                itemKey = "STATE_PLAYBACK_COMPLETED";
                break;
            default:
                itemKey = "UNKNOW";
                break;
        }
        return itemKey;
    }
}
