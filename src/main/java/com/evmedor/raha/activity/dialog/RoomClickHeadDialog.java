/*
 * Shows a profile card for one chat-room user, filled from a MuteUserInfoDomain (seat and voice
 * data) and a UserDomain, and turns taps on its buttons into presenter calls or new activities.
 * showUserCard is the entry point. It shows the dialog, stores the target in the shared
 * UserCardHolder, starts asynchronous lookups (gift wall, room role, family, badges, follow state)
 * and attaches click listeners. Button visibility is set in layers: the type-specific branches,
 * then applyAdminVisibility for type 1, then updateAdminButtons, with each later step overriding
 * earlier ones. Service callbacks write straight into holder views.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaFamilyCenterActivity;
import com.evmedor.raha.activity.RaFeedbackNewActivity;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.GiftWallModel;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.BadgeServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.UserHeadWearView;

import java.util.List;
import java.util.Locale;

/**
 * The layout and holder are built once in the constructor, so each showUserCard call rebinds the
 * same views to the target passed in.
 */
public class RoomClickHeadDialog extends BaseDialog {

    /**
     * Context passed to the constructor, used for resources, strings and starting activities;
     * image loading and the kick-out dialog partly use the base class's context field instead.
     */
    private Context hostContext;

    /**
     * The single holder created in the constructor; loaders and listeners read the current target
     * from holder.domain, which showUserCard sets before any listener can fire.
     */
    private UserCardHolder holder;

    /**
     * Source of room state: room info, seat lookup by ssid, voice types, and the member model
     * cached by loadRoomMemberRole.
     */
    private GroupKRoomPresenter presenter;
    /**
     * Read from the presenter in the constructor and fetched again in showUserCard if still null;
     * admin type, show type, room id and ssid come from it.
     */
    private ChatRoomInfoDomain roomInfo;

    /**
     * Role of the logged-in user in this room, written only by fetchMyRole's callback; -2 is the
     * starting value and is restored when that lookup fails.
     */
    private int myRole = -2;
    /**
     * Card type from the latest showUserCard call, -2 before the first one; loadRoomMemberRole's
     * callback reads it, so a late reply is judged against the most recent type.
     */
    private int showType = -2;

    public RoomClickHeadDialog(Context context, GroupKRoomPresenter presenter) {
        super(context, R.style.send_gift_dialog);
        this.hostContext = context;
        this.presenter = presenter;
        roomInfo = presenter.getRoomInfo();
        // The content view must be set before UserCardHolder is built, because the holder looks up
        // every view with findViewById, and a dialog without content returns null for each lookup.
        setContentView(R.layout.layout_room_click_head_dialog);
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setHeightDp(-2.0F);
        setWidthDp(-1.0F);
        updateLayout();
        holder = new UserCardHolder(this);
    }

    // 将用户设为房间成员
    private void addRoomMember(long ssid, long crrId, UserCardHolder holder) {
        // The service call named fetchFollowCount adds the member here, and its Long result is a
        // status code: 1 means added, 6 opens the expand-capacity dialog, 7 shows the member-limit
        // toast, and other values change no views.
        AccountServiceImpl.getInstance().fetchFollowCount(ssid, crrId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                showToast(hostContext.getResources().getString(R.string.room_member_successfully));
                // On status 1 both the admin button (member icon and label) and the state badge
                // switch to member, and the presenter reloads that user's member info so later
                // admin taps see the new role.
                if (value == 1) {
                    holder.adminImage.setImageResource(R.drawable.room_member);
                    holder.isAdminText.setText(R.string.title_is_member);
                    presenter.loadMemberInfo(ssid);
                    holder.userStateImage.setImageDrawable(hostContext.getResources().getDrawable(R.drawable.room_member));
                    holder.userStateText.setText(hostContext.getResources().getString(R.string.title_is_member));
                    // Same grey-blue background that loadRoomMemberRole uses for role 2, so both
                    // paths draw the member badge alike.
                    holder.userStateText.setBackgroundColor(Color.parseColor("#636B81"));
                    holder.userStateImage.setVisibility(View.VISIBLE);
                    holder.userStateText.setVisibility(View.VISIBLE);
                } else if (value == 6) {
                    DialogHelper.showExpandRoomMemberDialog(RoomClickHeadDialog.this.context);
                } else if (value == 7) {
                    showToast(getString(R.string.room_member_limit_max));
                }
            }


            @Override
            public void onError(Exception e) {
                showToast(hostContext.getResources().getString(R.string.room_member_fail));
            }
        });
    }

    // 取消用户的房间成员身份
    private void removeRoomMember(long ssid, long crId, UserCardHolder holder) {
        // Removal goes through fetchRelation. Only a result of 1 resets the admin button to
        // visitor and hides the state badge, and the reload uses holder.domain's ssid, the card's
        // current target, rather than the ssid argument.
        AccountServiceImpl.getInstance().fetchRelation(ssid, crId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                showToast(hostContext.getResources().getString(R.string.room_member_canceled));
                if (value == 1) {
                    holder.adminImage.setImageResource(R.drawable.room_vistor);
                    holder.isAdminText.setText(R.string.title_is_visitor);
                    presenter.loadMemberInfo(holder.domain.getSsId());
                    holder.userStateImage.setVisibility(View.GONE);
                    holder.userStateText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                showToast(hostContext.getResources().getString(R.string.room_member_fail));
            }
        });
    }

    /**
     * Down-seat handler for meeting rooms: closes the card, looks up the target's seat again, and
     * passes only indexes above zero to setOnSeatPermission, so a not-found result of -1 does
     * nothing.
     */
    private void onKickMicClick(View view) {
        dismiss();
        int index = getSeatIndex(holder.getDomain().getSsId());
        if (index > 0) {
            presenter.setOnSeatPermission(index);
        }
    }

    /**
     * Reports the presenter's isOnMic flag; every isRoomAdmin check below depends on that flag
     * alone.
     */
    private boolean isRoomAdmin() {
        return presenter.isOnMic;
    }

    /**
     * Holds the card's views, looked up once from the dialog, plus the target user (domain) and
     * the name and avatar path last bound for it.
     */
    class UserCardHolder {

        /**
         * Both reset to "" at the start of bindUserInfo and then filled from the UserDomain.
         */
        public String nickname;
        public String profilePath;

        /**
         * Target of the card, set by showUserCard before listeners are attached; listeners read it
         * at click time, not when they were created.
         */
        public MuteUserInfoDomain domain;
        public MuteUserInfoDomain getDomain() {
            return domain;
        }
        public void setDomain(MuteUserInfoDomain domain) {
            this.domain = domain;
        }

        public LinearLayout bgLayout;     //背景
        private FrameLayout headFrame;
        private TextView titleText;
        private ImageView titleIcon;
        public TextView userIdText;
        public ImageView userCarImage;
        public TextView userWordsText;
        public TextView followStateText;
        public ImageView followImage;
        public LinearLayout lockLayout;
        public ImageView nobleIcon;     //贵族图标
        private ImageView vipIcon;
        public LinearLayout adminLayout;
        public LinearLayout downSeatLayout;

        public ImageView adminImage;
        public TextView isAdminText;
        private ImageView userStateImage;
        public TextView userStateText;
        public LinearLayout atSomeoneLayout;
        public LinearLayout headWearLayout;  //头饰显示
        private LinearLayout powerInfoLayout;
        private ImageView powerLevelImage;
        private TextView joinTimesText;
        private TextView winTimesText;
        private TextView winRateText;
        public ImageView muteImage;
        public ImageView nobleShowImage; //贵族标志
        public ImageView userIconImage;
        public TextView userNameText;
        /**
         * The layout's name color, captured in the constructor before any tint, so bindUserInfo
         * can restore it after a gold name was shown for an earlier target.
         */
        public int defaultNameColor;

        public AgeGenderView ageGenderView;


        public LinearLayout giveGiftLayout;
        // 关注
        public LinearLayout followLayout;
        public UserHeadWearView headWearView;

        public LinearLayout muteLayout;
        public LinearLayout kickMicLayout;
        public LinearLayout kickRoomLayout;
        public ImageView reportImage;


        private LinearLayout giftWallLayout;
        private TextView giftNumText;
        private LinearLayout giftListLayout;
        private LinearLayout familyInfoLayout;
        private ImageView familyIconImage;
        private TextView familyNameText;
        private TextView familyMemberText;
        public FrameLayout bestGuardFrame;
        public ImageView bestGuardAvatar;
        public FrameLayout goodIdFrame;
        public TextView goodIdText;
        public LinearLayout badgeLayout;
        public ImageView rechargeBadgeImage;

        /**
         * The dialog must already have its content view. Starting visibilities set here are later
         * replaced by showUserCard for each target.
         */
        public UserCardHolder(Dialog dialog) {
            bgLayout = dialog.findViewById(R.id.ll_bg);
            headFrame = dialog.findViewById(R.id.ll_head_frame);
            titleText = dialog.findViewById(R.id.tv_title);
            titleIcon = dialog.findViewById(R.id.iv_title_icon);
            userIdText = dialog.findViewById(R.id.tv_user_id);
            userCarImage = dialog.findViewById(R.id.iv_user_car);
            userWordsText = dialog.findViewById(R.id.tv_user_words);
            followStateText = dialog.findViewById(R.id.tv_follow_state);
            followImage = dialog.findViewById(R.id.iv_follow);
            lockLayout = dialog.findViewById(R.id.lock);
            nobleIcon = dialog.findViewById(R.id.user_nobleIco);
            ImageView lockStateImage = dialog.findViewById(R.id.iv_lock_state);
            vipIcon = dialog.findViewById(R.id.iv_user_vip);
            adminLayout = dialog.findViewById(R.id.rl_admin);
            downSeatLayout = dialog.findViewById(R.id.rl_down_seat);
            // Hidden from the start; only updateAdminButtons shows it, and only in meeting rooms.
            downSeatLayout.setVisibility(View.GONE);
            adminImage = dialog.findViewById(R.id.iv_admin);
            isAdminText = dialog.findViewById(R.id.iv_isadmin);
            userStateImage = dialog.findViewById(R.id.image_user_state);
            userStateText = dialog.findViewById(R.id.text_user_state);

            atSomeoneLayout = dialog.findViewById(R.id.at_someone_btn);
            headWearLayout = dialog.findViewById(R.id.ll_head_wear);
            powerInfoLayout = dialog.findViewById(R.id.ll_power_info);
            powerLevelImage = dialog.findViewById(R.id.iv_power_level);
            joinTimesText = dialog.findViewById(R.id.tv_join_times);
            winTimesText = dialog.findViewById(R.id.tv_win_times);
            winRateText = dialog.findViewById(R.id.tv_win_rate);

            muteImage = dialog.findViewById(R.id.iv_mute);
            nobleShowImage = dialog.findViewById(R.id.iv_noble_show);
            userIconImage = dialog.findViewById(R.id.user_icon);
            userNameText = dialog.findViewById(R.id.userName);
            // Read here, before bindUserInfo ever changes the name color.
            defaultNameColor = userNameText.getCurrentTextColor();

            ageGenderView = dialog.findViewById(R.id.userGender);


            giveGiftLayout = dialog.findViewById(R.id.ll_give_gift);
            giveGiftLayout.setVisibility(View.VISIBLE);
            followLayout = dialog.findViewById(R.id.ll_follow);
            followLayout.setVisibility(View.VISIBLE);
            headWearView = dialog.findViewById(R.id.tire_bg_layout);

            muteLayout = dialog.findViewById(R.id.mute);
            muteLayout.setVisibility(View.VISIBLE);
            kickMicLayout = dialog.findViewById(R.id.kickMic);
            kickMicLayout.setVisibility(View.VISIBLE);
            kickRoomLayout = dialog.findViewById(R.id.kickRoom);
            kickRoomLayout.setVisibility(View.GONE);
            reportImage = dialog.findViewById(R.id.iv_jubao);

            giftWallLayout = dialog.findViewById(R.id.ll_gift_wall);
            giftNumText = dialog.findViewById(R.id.tv_gift_num);
            giftListLayout = dialog.findViewById(R.id.ll_gift_list);
            familyInfoLayout = dialog.findViewById(R.id.ll_family_info);
            familyIconImage = dialog.findViewById(R.id.iv_family_icon);
            familyNameText = dialog.findViewById(R.id.tv_family_name);
            familyMemberText = dialog.findViewById(R.id.tv_family_member);
            bestGuardFrame = dialog.findViewById(R.id.fl_best_guard);
            bestGuardAvatar = dialog.findViewById(R.id.iv_best_guard_avatar);
            ImageView bestGuardHead = dialog.findViewById(R.id.iv_best_guard_head);
            goodIdFrame = dialog.findViewById(R.id.fl_good_id);
            goodIdText = dialog.findViewById(R.id.tv_good_id);
            badgeLayout = dialog.findViewById(R.id.room_login_user_info_badge_list);
            rechargeBadgeImage = dialog.findViewById(R.id.iv_recharge_badge);

        }
    }

    /**
     * Seat index the presenter reports for this ssid; code in this class treats values of 0 or
     * more as seated and -1 as not seated.
     */
    private int getSeatIndex(long tag) {
        return presenter.findMicrophoneId(tag);
    }

    /**
     * Voice type the presenter reports for this ssid; updateAdminButtons treats 2 as the
     * adminCanAct case in meeting rooms.
     */
    private int getMicLevel(long tag) {
        return presenter.getVoiceType(tag);
    }

    /**
     * 根据双方的管理权限和麦位状态设置各操作按钮的可见性
     */
    private void updateAdminButtons(RoomClickHeadDialog.UserCardHolder holder) {
        // Admin levels are compared as numbers, the viewer's from roomInfo and the target's from
        // the holder. Levels 1–2 and 3–4 have separate rules below, and a higher number outranks a
        // lower one.
        int mineAdminLevel = roomInfo.getAdminType();
        MuteUserInfoDomain domain = holder.getDomain();
        int targetAdminLevel = domain.getAdminType();
        // In meeting rooms a target whose mic level is 2 is not counted as seated even when found
        // on a seat; the down-seat rule at the end checks adminCanAct on its own.
        boolean targetOnMic = getSeatIndex(domain.getSsId()) >= 0;
        boolean adminCanAct = getMicLevel(domain.getSsId()) == 2;
        if ("meeting".equals(roomInfo.getShowType())) {
            targetOnMic = targetOnMic && !adminCanAct;
        }

        // Blocks run in order, and later ones override earlier ones. Example outside meeting mode,
        // with isRoomAdmin true: viewer 2 and a seated target 0 get admin, mute, lock, kick-mic
        // and kick-room all visible. With a seated target 2, admin, mute, kick-mic and kick-room
        // hide because 2 is not above 2, and only lock stays.
        if ((mineAdminLevel == 1 || mineAdminLevel == 2) && targetAdminLevel == 0) {
            holder.adminLayout.setVisibility(View.VISIBLE);
        } else {
            holder.adminLayout.setVisibility(View.GONE);
        }
        if (isRoomAdmin() && mineAdminLevel > targetAdminLevel && targetOnMic) {
            holder.muteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.muteLayout.setVisibility(View.GONE);
        }
        if (isRoomAdmin() && targetOnMic) {
            holder.lockLayout.setVisibility(View.VISIBLE);
        } else {
            holder.lockLayout.setVisibility(View.GONE);
        }
        if (isRoomAdmin() && mineAdminLevel > targetAdminLevel && targetOnMic) {
            holder.kickMicLayout.setVisibility(View.VISIBLE);
        } else {
            holder.kickMicLayout.setVisibility(View.GONE);
        }

        if ((mineAdminLevel == 1 || mineAdminLevel == 2) && mineAdminLevel > targetAdminLevel) {
            holder.kickRoomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.kickRoomLayout.setVisibility(View.GONE);
        }

        // Viewer levels 3 and 4 do not depend on isRoomAdmin: mute and kick-mic follow only
        // whether the target is seated, kick-room is always shown, and admin and lock keep the
        // results above.
        if (mineAdminLevel == 3 || mineAdminLevel == 4) {
            if (targetOnMic) {
                holder.muteLayout.setVisibility(View.VISIBLE);
                holder.kickMicLayout.setVisibility(View.VISIBLE);
            } else {
                holder.muteLayout.setVisibility(View.GONE);
                holder.kickMicLayout.setVisibility(View.GONE);
            }
            holder.kickRoomLayout.setVisibility(View.VISIBLE);
        }

        // Targets at level 3 or 4 lose all five management buttons whatever the viewer's level,
        // because this runs after the viewer rules.
        if (targetAdminLevel == 3 || targetAdminLevel == 4) {
            holder.adminLayout.setVisibility(View.GONE);
            holder.muteLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.kickMicLayout.setVisibility(View.GONE);
            holder.kickRoomLayout.setVisibility(View.GONE);
        }

        // Meeting rooms never show admin or lock. Down-seat appears only for a level 1 or 2 viewer
        // above the target whose target has mic level 2 or is seated. Example: viewer 2 with a
        // seated target 0 at mic level 1 shows it; viewer 1 with target 1 does not.
        if ("meeting".equals(roomInfo.getShowType())) {
            holder.adminLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.downSeatLayout.setVisibility(View.GONE);
            if ((mineAdminLevel == 1 || mineAdminLevel == 2)
                    && mineAdminLevel > targetAdminLevel
                    && (adminCanAct || targetOnMic)) {
                holder.downSeatLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取礼物墙信息
     * @param userSsId 用户ss id
     */
    private void loadGiftWall(long userSsId){
        // Fetches the target's gift wall. The callback ignores a null model or a null gift list,
        // and errors leave the wall as it was.
        GiftServiceImpl.getInstance().getGiftWallDetail(userSsId, new ResultCallback<GiftWallModel>() {
            @Override
            public void onSuccess(GiftWallModel giftWallModel) {
                if(giftWallModel == null || giftWallModel.getInfo3() == null)
                    return;
                if(holder == null)
                    return;
                // Cleared on each reply so repeated showings do not pile up icons from earlier
                // targets.
                holder.giftListLayout.removeAllViews();
                int giftSize = MyUtils.dpToPx(40);
                int marginLeft = MyUtils.dpToPx(15);
                // Lit-up count over total, e.g. 3 of 12 gives "(3/12)"; Locale.ENGLISH keeps %d
                // digits ASCII whatever the device locale.
                holder.giftNumText.setText(String.format(Locale.ENGLISH, "(%d/%d)", giftWallModel.getLightUpNum(), giftWallModel.getNum()));
                // One 40dp square per gift with a 15dp start margin and a translucent 5dp-rounded
                // background; the image loads at 40x40 with a transparent placeholder.
                for(GiftWallModel.Bean info:giftWallModel.getInfo3()){
                    ImageView giftImg = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(giftSize, giftSize);
                    params.setMarginStart(marginLeft);
                    giftImg.setLayoutParams(params);
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setColor(Color.parseColor("#1AFFFFFF"));
                    builder.setCornerRadius(MyUtils.dpToPx(5));
                    giftImg.setBackground(builder.build());
                    ImageLoader.getInstance().loadCosImage(context, 40, 40,
                            R.drawable.trancolor, giftImg, info.getUrl());
                    holder.giftListLayout.addView(giftImg);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    /**
     * 更新管理员权限显示
     *
     * @param holder 用户信息面板holder
     */
    private void applyAdminVisibility(RoomClickHeadDialog.UserCardHolder holder) {
        // Visibility by viewer level. Level 0 hides admin and kick-room. Level 2 always shows
        // kick-room and shows admin unless the target is level 1. Level 1 shows both for level 0
        // targets and hides both for level 1 targets, leaving other targets unchanged. Mute, lock
        // and kick-mic are hidden in every case.
        if (roomInfo.getAdminType() == 0) {
            holder.adminLayout.setVisibility(View.GONE);
            holder.kickRoomLayout.setVisibility(View.GONE);
        } else if (roomInfo.getAdminType() == 2) {
            if (holder.getDomain().getAdminType() == 1) {
                holder.adminLayout.setVisibility(View.GONE);
                holder.kickRoomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.adminLayout.setVisibility(View.VISIBLE);
                holder.kickRoomLayout.setVisibility(View.VISIBLE);
            }
        } else if (roomInfo.getAdminType() == 1) {
            if (holder.getDomain().getAdminType() == 1) {
                holder.adminLayout.setVisibility(View.GONE);
                holder.kickRoomLayout.setVisibility(View.GONE);
            } else if (holder.getDomain().getAdminType() == 0) {
                holder.kickRoomLayout.setVisibility(View.VISIBLE);
                holder.adminLayout.setVisibility(View.VISIBLE);
            }
        }
        holder.muteLayout.setVisibility(View.GONE);
        holder.lockLayout.setVisibility(View.GONE);
        holder.kickMicLayout.setVisibility(View.GONE);
    }


///////////////////// 事件处理 /////////////////////////////////

    /**
     * 打开最佳守护者的个人主页
     * @param userDomain 用户信息
     * @param view 点击的view
     */
    private void showBestGuardProfile(UserDomain userDomain, View view){
        // Opens the user zone for the id stored as the best guard in the UserDomain.
        MyUtils.openUserZone(context, userDomain.getBestGuard());
    }

  /**
     * 打开用户的网页详情
     * @param userDomain 用户信息
     * @param view 点击的view
     */
    private void openUserWeb(UserDomain userDomain, View view){
        // The page URL is built from the USER_WEB_URL pattern with the logged-in user's login key,
        // the target's ssid and the current mode, and handed to the web view activity under
        // "weburltag".
        Intent intent = new Intent(context, RaWebViewActivity.class);
        UserDomain currentUser = Sheng.getInstance().getCurrentUser();
        intent.putExtra("weburltag", String.format(UrlConstants.USER_WEB_URL, currentUser.getLoginKey(), userDomain.getSsId(), Sheng.getInstance().getMode()));
        context.startActivity(intent);
    }


///////////////////////// 数据加载 /////////////////////////////////////////////////

    /**
     * 展示用户在房间内的角色
     * @param userSsId 用户ss
     * @param crrId 房间id
     * @param holder 用户信息面板holder
     */
    private void loadRoomMemberRole(long userSsId, long crrId, RoomClickHeadDialog.UserCardHolder holder) {

        // Looks up the target's membership in this room. The model is stored in the presenter
        // before any checks, because the admin-button listeners read it to choose between adding
        // and removing.
        AccountServiceImpl.getInstance().fetchRoomMember(userSsId, crrId, new ResultCallback<SSChatRoomMemberModel>() {
            @Override
            public void onSuccess(SSChatRoomMemberModel model) {
                if (model != null) {
                    presenter.setRoomMemberBean(model);
                    // A crId of -1 means no member record: the badge is hidden and the admin
                    // button shows visitor. Otherwise the role picks the badge: 1 admin in gold, 2
                    // member in grey-blue (also setting the admin button to member), 0 owner in
                    // red, and -1 only sets the admin button to visitor.
                    if (model.getCrId() != -1) {
                        holder.userStateImage.setVisibility(View.VISIBLE);
                        holder.userStateText.setVisibility(View.VISIBLE);
                        if (model.getRole() == 1) {
                            holder.userStateImage.setImageDrawable(hostContext.getResources().getDrawable(R.drawable.admin));
                            holder.userStateText.setText(hostContext.getResources().getString(R.string.admin));
                            holder.userStateText.setBackgroundColor(Color.parseColor("#FEC235"));
                            // On type 2 cards the admin button is hidden for targets with role 1.
                            if(showType==2){
                                holder.adminLayout.setVisibility(View.GONE);
                            }
                        } else if (model.getRole() == 2) {
                            holder.adminImage.setImageResource(R.drawable.room_member);
                            holder.isAdminText.setText(R.string.title_is_member);
                            holder.userStateImage.setImageDrawable(hostContext.getResources().getDrawable(R.drawable.room_member));
                            holder.userStateText.setText(hostContext.getResources().getString(R.string.title_is_member));
                            holder.userStateText.setBackgroundColor(Color.parseColor("#636B81"));
                        } else if (model.getRole() == 0) {
                            holder.userStateImage.setImageDrawable(hostContext.getResources().getDrawable(R.drawable.icon_dialog_online_owner_majia));
                            holder.userStateText.setText(hostContext.getResources().getString(R.string.title_is_owner));
                            holder.userStateText.setBackgroundColor(Color.parseColor("#FC4844"));
                        } else if (model.getRole() == -1) {
                            holder.adminImage.setImageResource(R.drawable.room_vistor);
                            holder.isAdminText.setText(R.string.title_is_visitor);
                        }
                    } else {
                        holder.userStateImage.setVisibility(View.GONE);
                        holder.userStateText.setVisibility(View.GONE);
                        holder.adminImage.setImageResource(R.drawable.room_vistor);
                        holder.isAdminText.setText(R.string.title_is_visitor);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only the admin button is hidden; other views keep what they showed.
                holder.adminLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts an asynchronous lookup of the logged-in user's membership in this room; the callback
     * stores the role in myRole, or -2 on error.
     */
    private int fetchMyRole() {
        UserDomain userDomain = Sheng.getInstance().getCurrentUser();
        long username = userDomain.getSsId();
        AccountServiceImpl.getInstance().fetchRoomMember(username, roomInfo.getCrId(), new ResultCallback<SSChatRoomMemberModel>() {
            @Override
            public void onSuccess(SSChatRoomMemberModel model) {
                if (model != null) {
                    myRole = model.getRole();
                }
            }

            @Override
            public void onError(Exception e) {
                myRole = -2;
            }
        });
        return myRole;
    }


    /**
     * 获取家族信息
     * @param familyId 家族id
     */
    private void loadFamilyInfo(long familyId){
        // Fills the family block once the reply arrives. The member text is active count over
        // limit, e.g. 12 of 50 gives "12/50", and errors leave the block unchanged.
        FamilyServiceImpl.getInstance().getFamilyInfo(familyId, new ResultCallback<FamilyInfoBean>() {
            @Override
            public void onSuccess(FamilyInfoBean data) {
                if (data != null && holder != null) {
                    ImageLoader.getInstance().loadCosImage(context,50, 50,
                            R.drawable.trancolor, holder.familyIconImage, data.getFamilyCover());
                    holder.familyNameText.setText(data.getTitile());
                    holder.familyMemberText.setText(data.getActiveNumber() + "/" + data.getUpperLimit());
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    /**
     * 设置各控件用户信息
     * @param holder 用户信息面板holder
     * @param userDomain 用户信息
     */
    public void bindUserInfo(RoomClickHeadDialog.UserCardHolder holder, UserDomain userDomain){
        // Cleared first so a user without a nickname does not keep the previous target's values.
        holder.profilePath = "";
        holder.nickname = "";
        // 家族信息
        if (userDomain.getFamilyId() > 0 && !"meeting".equals(roomInfo.getShowType())) {
            holder.familyInfoLayout.setVisibility(View.VISIBLE);
            loadFamilyInfo(userDomain.getFamilyId());
            holder.familyInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开家族中心
                    RaFamilyCenterActivity.start(context, userDomain.getFamilyId());
                }
            });
        } else {
            holder.familyInfoLayout.setVisibility(View.GONE);
        }
        // Copied into the holder's domain because the @-mention, head-wear and unfollow paths read
        // name and avatar from there, not from the UserDomain.
        holder.getDomain().setNickName(userDomain.getNickname());
        holder.getDomain().setProfilePath(userDomain.getProfilePath());

        String vipIco2 = userDomain.getVipIcoUrl2();
        // The VIP icon needs validity 1 and a non-null, non-empty URL; anything else hides it.
        if (userDomain.getVipIsValid() == 1 && vipIco2 != null && !vipIco2.equals("")) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(hostContext, vipIco2, R.drawable.trancolor, holder.vipIcon);

        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // The name's width is capped by orientation, 141dp in landscape and 81dp otherwise; a
        // failure here is only logged, so binding goes on.
        try{
            Configuration mConfiguration = hostContext.getResources().getConfiguration();
            int ori = mConfiguration.orientation; //获取屏幕方向
            if(ori == Configuration.ORIENTATION_LANDSCAPE){
                holder.userNameText.setMaxWidth(DensityUtils.dpToPx(hostContext, 141));
            }
            else {
                holder.userNameText.setMaxWidth(DensityUtils.dpToPx(hostContext, 81));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        if (userDomain.getNickname() != null) {
            holder.userNameText.setText(userDomain.getNickname());
            holder.nickname=userDomain.getNickname();
            // A discoloration level of 2 paints the name gold (0xFFF4CC27). Other levels use the
            // layout's default color.
            if (userDomain.getRechargeLevelDiscoloration()==2){
                holder.userNameText.setTextColor(0xFFF4CC27);
            } else {
                holder.userNameText.setTextColor(holder.defaultNameColor);
            }
        } else {
            holder.userNameText.setText("");
        }
        // The ordinary ID line is filled only when a username exists; the good-number check below
        // may hide it.
        if (userDomain.getUsername() != null) {
            // 用户ID
            holder.userIdText.setText(String.format(hostContext.getString(R.string.id), String.valueOf(userDomain.getUsername())));
        }
        userDomain.getVipIsValid();
        holder.ageGenderView.setAgeAndGender(userDomain.getAge(), userDomain.getSex());
        // 个性签名
        String mySign = userDomain.getInfo();
        // An empty signature and the literal text "null" both count as missing; INVISIBLE rather
        // than GONE keeps the row's space.
        if(StringUtils2.isEmpty(mySign) || "null".equals(mySign)){
            holder.userWordsText.setVisibility(View.INVISIBLE);
        }else{
            holder.userWordsText.setVisibility(View.VISIBLE);
            holder.userWordsText.setText(hostContext.getResources().getString(R.string.text_motto) + mySign);
        }
        holder.profilePath = userDomain.getProfilePath();
        COSClient.pullSizeImagePath(hostContext, userDomain.getProfilePath(), 58, 58);
        // The avatar loads at 70 from getProfilePathPriority, not from the profilePath stored just
        // above.
        ImageLoader.getInstance().loadCosDefault(hostContext, 70, holder.userIconImage, userDomain.getProfilePathPriority());
        //用户座驾
        String userCarImge=userDomain.getPreviewUrl();
        // An empty car URL clears the image so the previous target's car does not stay on the
        // shared view.
        if(userCarImge!=null&&!userCarImge.equals("")){
            ImageLoader.getInstance().loadErrorImage(hostContext, userCarImge, R.drawable.chat_avatar_default_ss, holder.userCarImage);
        } else {
            holder.userCarImage.setImageDrawable(null);
        }
        //头饰
        String headwearUrl = userDomain.getHeaddressUrl();
        // Head wear loads at 75x75; showUserCard hides headWearView just after showing the dialog.
        holder.headWearView.loadHeadWear(headwearUrl, 75, 75);
        // 对局战绩
        if (userDomain.getPlay() > 0 && !"meeting".equals(roomInfo.getShowType())) {
            holder.joinTimesText.setText(String.valueOf(userDomain.getPlay()));

            holder.winTimesText.setText(String.valueOf(userDomain.getWin()));
            holder.winRateText.setText(userDomain.getWinProbability());

            ImageLoader.getInstance().loadErrorImage(context,userDomain.getGradeIcoUrl(), R.drawable.trancolor,holder.powerLevelImage);
            holder.powerInfoLayout.setVisibility(View.VISIBLE);

        } else {
            holder.powerInfoLayout.setVisibility(View.GONE);
        }
        // 显示最佳守护者
        if (userDomain.getBestGuard() > 0) {
            holder.bestGuardFrame.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosCircleImage(context, 30, holder.bestGuardAvatar, userDomain.getBestProfilePath());

        } else {
            holder.bestGuardFrame.setVisibility(View.GONE);
        }
        // A good-number value of 2 swaps the ordinary ID line for the good-ID frame, which shows
        // the raw username.
        if (userDomain.getIsGoodNum() == 2) {
            holder.goodIdFrame.setVisibility(View.VISIBLE);
            holder.userIdText.setVisibility(View.GONE);
            holder.goodIdText.setText(userDomain.getUsername());
        } else {
            holder.goodIdFrame.setVisibility(View.GONE);
            holder.userIdText.setVisibility(View.VISIBLE);
        }
        // 显示家族头衔
        if (userDomain.getFamilyFlag() == 1) {
            holder.headFrame.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, userDomain.getFamilyIconV2(), 0, holder.titleIcon);
            holder.titleText.setText(userDomain.getTitile());
            holder.titleText.requestFocus();
        } else {
            holder.headFrame.setVisibility(View.GONE);
        }

        // 用户标签
        holder.badgeLayout.removeAllViews();
        BadgeServiceImpl.getInstance().queryBadgesByRole(userDomain.getSsId(), new ResultCallback<List<BadgeBean>>() {
            @Override
            public void onSuccess(List<BadgeBean> badgeBeans) {
                if(!RoomClickHeadDialog.this.isShowing()) return;
                holder.badgeLayout.removeAllViews();
                if (badgeBeans == null || badgeBeans.isEmpty()) return;
                // Badges are 26dp squares with a 5dp end margin, loaded at that pixel size.
                int badgeSize = DensityUtils.dpToPx(RoomClickHeadDialog.this.context, 26);
                int badgePad = DensityUtils.dpToPx(RoomClickHeadDialog.this.context, 5);
                for (BadgeBean bean : badgeBeans) {
                    ImageView imageView = new ImageView(RoomClickHeadDialog.this.context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            badgeSize, badgeSize);
                    params.setMarginEnd(badgePad);
                    imageView.setLayoutParams(params);
                    ImageLoader.getInstance().loadCosPxImage(RoomClickHeadDialog.this.context, badgeSize, badgeSize, bean.getMinIconUrl(), imageView);
                    holder.badgeLayout.addView(imageView);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // 显示充值徽章
        if (StringUtils2.isNotEmpty(userDomain.getRechargeVipIcon())){
            holder.rechargeBadgeImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context, 26, 26,
                    userDomain.getRechargeVipIcon(), holder.rechargeBadgeImage);
        }else{
            holder.rechargeBadgeImage.setVisibility(View.GONE);
        }

    }


///////////////////////////// 弹窗打开 /////////////////////////////////////////////////////////////

    /**
     * 弹出用户信息弹窗
     * @param muteInfo 被点击用户的信息
     * @param isLocked 为true时不开放相应的管理按钮
     * @param type 弹窗类型
     * @param userDomain 用户信息
     */
    public void showUserCard(final MuteUserInfoDomain muteInfo, boolean isLocked, int type, UserDomain userDomain) {
        // Room info may still be null from construction, so it is fetched again. The card is not
        // shown while it is already showing or while presenter or room info is null.
        if(roomInfo == null){
            roomInfo = presenter.getRoomInfo();
        }
        if(isShowing() ||presenter == null || roomInfo == null){
            return;
        }
        // Both lookups start before the dialog is shown, and their callbacks fill holder views
        // whenever they return.
        fetchMyRole();
        loadGiftWall(muteInfo.getSsId());
        // Shown before holder data is bound, so the views update while already visible.
        super.show();
        holder.headWearView.setVisibility(View.GONE);
        // The voice type comes from the presenter and replaces what muteInfo carried; it is stored
        // before the holder takes the domain, so the icon choice below uses it.
        muteInfo.setVoiceType(presenter.getVoiceType(muteInfo.getSsId()));
        holder.setDomain(muteInfo);

        // 贵族背景
        if(muteInfo.getNobleId() == 3){
            holder.nobleShowImage.setVisibility(View.VISIBLE);
            holder.bgLayout.setBackgroundResource(R.drawable.img_room_personal_card_noble_bojue_bg);
        }else{
            holder.nobleShowImage.setVisibility(View.GONE);
            holder.bgLayout.setBackgroundResource(R.drawable.send_head_wear_shape);
        }

        // Voice type 0 shows the open-voice icon and 1 the closed one; other values leave the
        // previous icon.
        if (holder.getDomain().getVoiceType() == 0) {
            holder.muteImage.setImageResource(R.drawable.icon_dialog_click_head_open_voice);
        } else if (holder.getDomain().getVoiceType() == 1) {
            holder.muteImage.setImageResource(R.drawable.icon_dialog_click_head_close_voice);
        }

        // Reads holder.domain, so it must come after setDomain.
        loadRoomMemberRole(holder.domain.getSsId(), roomInfo.getCrId(), holder);

        // The noble icon shows whenever its URL is non-null.
        if (holder.getDomain().getNobleIcoUrl() != null) {
            holder.nobleIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(hostContext, holder.domain.getNobleIcoUrl(), R.drawable.trancolor, holder.nobleIcon);
        } else {
            holder.nobleIcon.setVisibility(View.GONE);
        }
        // 举报
        holder.reportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(hostContext, RaFeedbackNewActivity.class);
                intent.putExtra("userzonessid", holder.getDomain().getSsId());
                hostContext.startActivity(intent);
            }
        });
        // @某人
        holder.atSomeoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mention opens the editor and closes the card only when a nickname is known;
                // otherwise the card stays open.
                if (StringUtils2.isNotEmpty(holder.getDomain().getNickName())) {
                    presenter.openMessageEditor(holder.getDomain().getNickName());
                    dismiss();
                }
            }
        });

        // 头饰
        holder.headWearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head-wear dialog gets name, ssid and avatar path from the domain, which
                // bindUserInfo fills.
                presenter.getkRoomView().showHeadWearDialog(holder.getDomain().getNickName(),
                        holder.getDomain().getSsId(), holder.getDomain().getProfilePath());
                dismiss();
            }
        });

        //用户信息事件
        holder.userIconImage.setImageResource(R.drawable.trancolor);
        holder.userIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                MyUtils.openUserZone(hostContext, holder.getDomain().getSsId());
            }
        });
        // 送礼
        holder.giveGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                // Reads holder.domain at click time and skips the presenter call if it is null.
                MuteUserInfoDomain domain = holder.domain;
                if (domain != null) {
                    presenter.showMicPhoneDialog(domain.getSsId(), domain.getNickName(), domain.getProfilePath());
                }
            }
        });
///////////////// 事件处理 /////////////////////////////////////
        showType = type;
        // Type 0 splits on whether this account is the room's current control account (compared
        // with the NimUserCache account). These branches give a first visibility, and
        // updateAdminButtons, which runs last, sets admin, mute, lock, kick-mic and kick-room
        // again.
        if (type == 0) {
            if (!presenter.getCurRoomControlAccount().equals(NimUserCache.getAccount())) {
                holder.muteLayout.setVisibility(View.GONE);            // 禁麦按钮
                holder.kickMicLayout.setVisibility(View.GONE);         // 踢下麦按钮
                holder.followLayout.setVisibility(View.VISIBLE);       // 关注按钮
                holder.lockLayout.setVisibility(View.GONE);            // 锁麦按钮
                // When roomInfo's ssid is not seated and the viewer's admin type is nonzero, the
                // target's type decides. Type 1 hides kick-room for viewer 1 and shows it
                // otherwise. Type 0 shows kick-room and admin and hides the seat buttons. Type 2
                // hides all five.
                if (getSeatIndex(roomInfo.getSsId()) == -1) {
                    if (roomInfo.getAdminType() != 0) {
                        if (holder.getDomain().getAdminType() == 1) {
                            if (roomInfo.getAdminType() == 1) {
                                holder.kickRoomLayout.setVisibility(View.GONE);  //踢出房间
                            } else {
                                holder.kickRoomLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (holder.getDomain().getAdminType() == 0) {
                            holder.muteLayout.setVisibility(View.GONE);
                            holder.kickMicLayout.setVisibility(View.GONE);

                            holder.lockLayout.setVisibility(View.GONE);
                            holder.kickRoomLayout.setVisibility(View.VISIBLE);
                            holder.adminLayout.setVisibility(View.VISIBLE);
                        } else if(holder.getDomain().getAdminType() == 2) {
                            holder.muteLayout.setVisibility(View.GONE);
                            holder.lockLayout.setVisibility(View.GONE);
                            holder.kickMicLayout.setVisibility(View.GONE);
                            holder.kickRoomLayout.setVisibility(View.GONE);
                            holder.adminLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (presenter.getAdminType() == 2 && !isLocked) {
                    holder.followLayout.setVisibility(View.VISIBLE);
                    holder.kickRoomLayout.setVisibility(View.VISIBLE);  //踢出房间
                    holder.adminLayout.setVisibility(View.VISIBLE);
                    holder.lockLayout.setVisibility(View.VISIBLE);
                    holder.muteLayout.setVisibility(View.VISIBLE);
                    holder.kickMicLayout.setVisibility(View.VISIBLE);
                    holder.giveGiftLayout.setVisibility(View.VISIBLE);
                    holder.lockLayout.setVisibility(View.VISIBLE);
                    if (holder.getDomain().getAdminType() == 1) {
                        holder.adminLayout.setVisibility(View.GONE);
                    }
                    holder.adminLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SSChatRoomMemberModel roomMemberBean = presenter.getRoomMemberBean();
                            if (roomMemberBean != null) {
                                if (roomMemberBean.getRole() == -1) {
                                    addRoomMember(muteInfo.getSsId(),roomInfo.getCrId(), holder);
                                } else if (roomMemberBean.getRole() == 2) {
                                    removeRoomMember(muteInfo.getSsId(), roomInfo.getCrId(), holder);
                                }
                            }
                        }
                    });
                } else if (roomInfo != null && roomInfo.getAdminType() > holder.getDomain().getAdminType() && !isLocked) {
                    holder.kickRoomLayout.setVisibility(View.VISIBLE);
                    holder.lockLayout.setVisibility(View.VISIBLE);
                    holder.muteLayout.setVisibility(View.VISIBLE);
                    holder.kickMicLayout.setVisibility(View.VISIBLE);
                    holder.adminLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.kickRoomLayout.setVisibility(View.GONE);
                    holder.lockLayout.setVisibility(View.GONE);
                    holder.muteLayout.setVisibility(View.GONE);
                    holder.kickMicLayout.setVisibility(View.GONE);
                }
            }else {
                if (isRoomAdmin() && presenter.getAdminType() == 2) {
                    holder.followLayout.setVisibility(View.VISIBLE);       // 关注按钮
                    holder.kickRoomLayout.setVisibility(View.VISIBLE);
                    holder.adminLayout.setVisibility(View.VISIBLE);
                    if (holder.getDomain().getAdminType() == 1) {
                        holder.adminLayout.setVisibility(View.GONE);
                    }
                    // 未上麦
                    if (getSeatIndex(holder.domain.getSsId()) < 0) {
                        holder.muteLayout.setVisibility(View.GONE);
                        holder.kickMicLayout.setVisibility(View.GONE);
                        holder.lockLayout.setVisibility(View.GONE);
                    } else {
                        holder.muteLayout.setVisibility(View.VISIBLE);
                        holder.kickMicLayout.setVisibility(View.VISIBLE);
                        holder.lockLayout.setVisibility(View.VISIBLE);
                    }
                    holder.adminLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SSChatRoomMemberModel roomMemberBean = presenter.getRoomMemberBean();
                            if (roomMemberBean != null) {
                                if (roomMemberBean.getRole() == -1) {                        // 添加房间成员
                                    addRoomMember(muteInfo.getSsId(),roomInfo.getCrId(), holder);
                                } else if (roomMemberBean.getRole() == 2) {                 // 移除房间成员
                                    removeRoomMember(muteInfo.getSsId(), roomInfo.getCrId(), holder);
                                }
                            }
                        }
                    });
                } else if (presenter.getCurRoomControlAccount().equals(NimUserCache.getAccount())) {
                    holder.muteLayout.setVisibility(View.VISIBLE);
                    holder.kickMicLayout.setVisibility(View.VISIBLE);
                    holder.followLayout.setVisibility(View.VISIBLE);
                    holder.kickRoomLayout.setVisibility(View.VISIBLE);
                    holder.adminLayout.setVisibility(View.VISIBLE);
                    // Lock shows only for seat indexes above 0.
                    if (getSeatIndex(holder.domain.getSsId()) > 0) {
                        holder.lockLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.lockLayout.setVisibility(View.GONE);
                    }
                    // A viewer above the target keeps kick-room and admin; otherwise viewer types
                    // other than 0 and 2 keep only kick-room. Example: viewer 1 and target 1 gives
                    // kick-room alone.
                    if (roomInfo != null && roomInfo.getAdminType() > holder.getDomain().getAdminType()) {
                        holder.kickRoomLayout.setVisibility(View.VISIBLE);
                        holder.adminLayout.setVisibility(View.VISIBLE);
                    } else if (roomInfo.getAdminType() != 0 && roomInfo.getAdminType() != 2) {
                        holder.kickRoomLayout.setVisibility(View.VISIBLE);
                        holder.adminLayout.setVisibility(View.GONE);
                        holder.muteLayout.setVisibility(View.GONE);
                        holder.kickMicLayout.setVisibility(View.GONE);
                        holder.lockLayout.setVisibility(View.GONE);
                    }
                    // A level-2 target hides all five buttons for this viewer.
                    if(holder.getDomain().getAdminType() == 2){
                        holder.muteLayout.setVisibility(View.GONE);
                        holder.lockLayout.setVisibility(View.GONE);
                        holder.kickMicLayout.setVisibility(View.GONE);
                        holder.kickRoomLayout.setVisibility(View.GONE);
                        holder.adminLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        //锁定事件
        holder.lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                // The seat index is looked up again at click time, so a seat change since the card
                // opened is picked up before leaveMicSeat runs.
                int index = getSeatIndex(holder.getDomain().getSsId());
                presenter.leaveMicSeat(index);

            }
        });
        //禁麦事件
        holder.muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                String sendGiftStatue = "\u7981\u97f3\u72b6\u6001" + holder.getDomain().getVoiceType();
                // Passes the target's accId and its current voice type, narrowed to int, to
                // presenter.sendGift.
                presenter.sendGift(holder.getDomain().getAccId(), (int) holder.getDomain().getVoiceType());
            }
        });
        //踢下麦事件
        holder.kickMicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                // Seat looked up at click time and handed to clickMicSeat.
                int index = getSeatIndex(holder.getDomain().getSsId());
                presenter.clickMicSeat(index);
            }
        });


        //踢出房间
        holder.kickRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                // A one-element array lets the handlers inside the listener reach the kick-out
                // dialog, which can only be built after the listener exists.
                final RoomKickOutDialog[] dialog = new RoomKickOutDialog[1];
                RoomKickOutDialog.KickOutListener kickOutListener = new RoomKickOutDialog.KickOutListener() {
                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onUnblock() {
                        // Unblock path: kickMember2 gets ssid, accId and the current seat index,
                        // and its handler closes the kick-out dialog on any message if it is still
                        // showing.
                        presenter.kickMember2(holder.domain.getSsId(), holder.domain.getAccId(), getSeatIndex(holder.getDomain().getSsId()),
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (dialog[0] != null && dialog[0].isShowing()) {
                                            dialog[0].dismiss();
                                        }
                                    }
                                });
                    }

                    @SuppressLint("HandlerLeak")
                    @Override
                    public void onKickOut(int time) {
                        // Kick-out path: same as unblock, but passes the duration chosen in the
                        // kick-out dialog to kickUser.
                        presenter.kickUser(holder.domain.getSsId(), time, holder.domain.getAccId(), getSeatIndex(holder.getDomain().getSsId()),
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (dialog[0] != null && dialog[0].isShowing()) {
                                            dialog[0].dismiss();
                                        }
                                    }
                                });

                    }
                };
                dialog[0] = new RoomKickOutDialog(context, kickOutListener);
                dialog[0].show();
            }
        });
        // 礼物墙
        holder.giftWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomClickHeadDialog.this.dismiss();
                // Opens the target's zone through openUserZoneIfValid with the flag set to true.
                MyUtils.openUserZoneIfValid(context, holder.getDomain().getSsId(), true);
            }
        });

        // A view keeps one click listener, so this replaces any admin listener set in the type 0
        // branches. Cached role -1 adds the member, role 2 removes it, and any other role or a
        // missing model does nothing.
        holder.adminLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSChatRoomMemberModel roomMemberBean = presenter.getRoomMemberBean();
                if (roomMemberBean != null) {
                    if (roomMemberBean.getRole() == -1) {                        // 添加房间成员
                        addRoomMember(muteInfo.getSsId(), roomInfo.getCrId(), holder);
                    } else if (roomMemberBean.getRole() == 2) {                 // 移除房间成员
                        removeRoomMember(muteInfo.getSsId(), roomInfo.getCrId(), holder);
                    }
                }
            }
        });

        // These lambdas capture this call's userDomain, so they act on the user bound in this
        // call.
        holder.downSeatLayout.setOnClickListener(v -> onKickMicClick(v));
        holder.powerInfoLayout.setOnClickListener(v -> openUserWeb(userDomain, v));
        holder.bestGuardFrame.setOnClickListener(v -> showBestGuardProfile(userDomain, v));


        // 数据加载
        if (userDomain != null && userDomain.getSsId() > 0) bindUserInfo(holder, userDomain);


        // The follow state comes from getUserBadges: 0 shows the follow label and icon, while any
        // other value, null included, shows the unfollow ones. The ssid tag is set before the
        // listener because followClickListener reads it; errors leave the follow row unchanged.
        SocialServiceImpl.getInstance().getUserBadges(holder.domain.getSsId(), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                holder.followLayout.setTag(holder.domain.getSsId());
                // 0：未关注
                if (value != null && value == 0){
                    // 刷新之后设置是否关注
                    holder.followStateText.setText(hostContext.getString(R.string.dialog_click_head_follow));
                    holder.followImage.setImageResource(R.drawable.unfollow_someone);
                } else {
                    // 刷新之后设置是否关注
                    holder.followStateText.setText(hostContext.getString(R.string.unFlollow));
                    holder.followImage.setImageResource(R.drawable.follow_someone);
                }
                holder.followLayout.setOnClickListener(followClickListener);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Type 1 hides the seat buttons and applies the viewer-level table; type 2 only hides the
        // seat buttons.
        if (type == 1) {
            holder.muteLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.kickMicLayout.setVisibility(View.GONE);
            applyAdminVisibility(holder);
        } else if (type == 2) {
            holder.muteLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.kickMicLayout.setVisibility(View.GONE);
        }
        // Runs last, so its choices for admin, mute, lock, kick-mic and kick-room are final for
        // this showing; down-seat changes only in meeting rooms.
        updateAdminButtons(holder);
    }

    /**
     * Picks its action by comparing the current label text with the follow and unfollow strings; a
     * label matching neither does nothing.
     */
    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the target ssid set in the getUserBadges callback, unboxed to long here.
            final long ssid = (long) v.getTag();
            String flollow_text = holder.followStateText.getText().toString();
            if (flollow_text.equals(hostContext.getString(R.string.dialog_click_head_follow))) {
                SocialServiceImpl.getInstance().followUser(ssid, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long value) {
                        // Follow result 1 switches label and icon to unfollow; -1 sets only the
                        // unfollow icon and keeps the label; any other value, null included, shows
                        // the failure toast. Errors are ignored.
                        if (value != null && value == 1) {
                            holder.followStateText.setText(hostContext.getString(R.string.unFlollow));
                            holder.followImage.setImageResource(R.drawable.follow_someone);
                        } else if (value != null && value == -1) {
                            holder.followImage.setImageResource(R.drawable.unfollow_someone);
                        } else {
                            showToast(hostContext.getString(R.string.follow_fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            } else if (flollow_text.equals(hostContext.getString(R.string.unFlollow))) {
                // A temporary UserDomain carries the target's name and avatar into the
                // confirmation dialog.
                UserDomain domain = new UserDomain();
                domain.setNickname(holder.domain.getNickName());
                domain.setProfilePath(holder.domain.getProfilePath());
                DialogHelper.showRoomFollowDialog(hostContext, domain, new DialogHelper.ConfirmCancelListener() {

                    @Override
                    public void onConfirm() {
                        // Unfollowing goes through getUserStatus; only a result of 1 restores the
                        // follow label and icon, and other results keep the unfollow state.
                        SocialServiceImpl.getInstance().getUserStatus(ssid, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long value) {
                                if (value != null && value == 1) {
                                    // 取消关注成功
                                    holder.followStateText.setText(hostContext.getString(R.string.dialog_click_head_follow));
                                    holder.followImage.setImageResource(R.drawable.unfollow_someone);
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
            }
        }
    };

}
