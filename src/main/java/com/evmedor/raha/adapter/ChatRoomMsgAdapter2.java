/*
 * Binds each ChatRoomMsgDomain in the caller's messages list to a RecyclerView row.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sends each holder to its bind method. When multi-type mode is on, plain
 * TYPE_MESSAGE items get a compact bubble on the left or right, depending on whether the sender is
 * the current user. Every other item uses one large layout: all its sections are hidden, then the
 * one section matching msgType is shown and filled. Badges and inline icons load asynchronously
 * through ImageLoader, and chains of bitmap callbacks fetch optional icons one after another
 * before the final EmojiTextView text is composed. Clicks go back to the caller through
 * OnItemClickListener, through the GroupKRoomPresenter given to the second constructor, or through
 * the hosting RaGroupKRoomActivity.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaActivitiesDetailActivity;
import com.evmedor.raha.activity.dialog.ImageViewerDialog;
import com.evmedor.raha.activity.dialog.RedPacketRainRecordsDialog;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.TimeDiffUtils;
import com.evmedor.raha.widget.EasyImageListView;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.GifMsgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * View type values are 1 for the left text bubble and 2 for the right one. Any other value,
 * including RecyclerView's default of 0, selects the multi-section layout.
 */
public class ChatRoomMsgAdapter2 extends RecyclerView.Adapter<ChatRoomMsgAdapter2.BaseViewHolder> {

    /**
     * The adapter keeps the caller's own list reference, so any change the caller makes to it is
     * seen here. The caller must notify the adapter after such changes. A null list reports zero
     * items, but both bind methods and getItemViewType index into the list directly.
     */
    private List<ChatRoomMsgDomain> messages;
    /**
     * Read once in each constructor. isSelfMessage compares this user's ssId with every message's
     * mesUUId, so a later change of the current user is not picked up here.
     */
    private UserDomain currentUser;
    /**
     * Compared as a string with a gift banner's crId. This decides whether tapping the banner
     * joins a different room.
     */
    private String currentRoomId;
    private Context context;
    /**
     * Optional. While it is null, taps on a row do nothing beyond the listeners set on the views
     * inside the row.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * False by default, so every row uses the multi-section layout, plain text messages included.
     * Toggling it changes the view types, so rows that are already bound keep their old holders
     * until the adapter is notified.
     */
    private boolean multiTypeEnabled = false;
    /**
     * Set only by the four-argument constructor. The join-invite, invite-others and greet handlers
     * and the gift-banner replay call it, and the gift-banner bind reads its room info.
     */
    private GroupKRoomPresenter groupRoomPresenter;

    /**
     * Leaves groupRoomPresenter null. The current user comes from the Sheng singleton at
     * construction time.
     */
    public ChatRoomMsgAdapter2(Context context, List<ChatRoomMsgDomain> messages, String roomId) {
        this.context = context;
        this.messages = messages;
        this.currentRoomId = roomId;
        this.currentUser = Sheng.getInstance().getCurrentUser();
    }

    /**
     * Same as the three-argument form, but it also keeps the presenter used by the invite,
     * greeting and gift-banner code paths.
     */
    public ChatRoomMsgAdapter2(Context context, List<ChatRoomMsgDomain> messages, String roomId, GroupKRoomPresenter presenter) {
        this.context = context;
        this.messages = messages;
        this.currentRoomId = roomId;
        this.currentUser = Sheng.getInstance().getCurrentUser();
        this.groupRoomPresenter = presenter;
    }

    /**
     * Common base type so that onCreateViewHolder can return either holder kind. onBindViewHolder
     * tells them apart with instanceof.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Holds every section of the multi-section row. The bind code shows one section per message
     * type. Any new section added here also needs a reset to GONE at the top of bindMsgViewHolder,
     * or a recycled row could show two sections at once.
     */
    public class MsgViewHolder extends BaseViewHolder {
        private View messageLayout, roundBackground, giftLayout, expressionLayout;
        private FrameLayout familyIconLayout, bubbleLayout, posterLayout;
        private LinearLayout pictureLayout, stickerLayout, smashEggStyle1Layout, smashEggStyle2Layout, joinLayout, joinGreatLayout;
        private LinearLayout boxLayout, lotLayout, lotPrayLayout, noticeLayout, slotGameLayout, joinMemberLayout, smashEggLayout, hbRainLayout, expensiveLayout, promptLayout, replayLayout;
        private RelativeLayout pkLayout;
        private ImageView familyIconImage, rechargeBadgeImage, nobleIconImage, vipIconImage, roleIconImage, giftImage, joinNobleImage, joinVipImage, promptIconImage, promptAvatarImage;
        private TextView familyIconText, joinInviteText;
        private EmojiTextView messageText, giftNameText1, giftNameText2, purpleMessageText, joinMessageText, giftMessageText;
        private EasyImageListView medalList;
        private TextView giftNumText, expensiveBossName, expensiveToName, expensiveXText, expensiveNumText, noticeText, slotGameContentText, posterTitleText, posterStartTimeText, posterDurationText, joinMemberNicknameText, smashEggNickText, smashEggContentText, smashEggContentText2, hbRainText, hbRainEndText, pkNicknameText, pkContentText, promptContentText;
        private EmojiTextView expressionText, boxPrayText;
        private LinearLayout pointLayout;
        private ImageView pointImage1, pointImage2, pointImage3, pointImage4, pointImage5, wheelBgImage;
        private ImageView userIconImage, pictureImage, expensiveIcon, posterCoverImage, joinMemberAvatarImage, smashEggImage1, smashEggImage2, slotGameAvatarImage, pkAvatarImage, pkResultBgImage;
        private ImageView expensiveBossAvatar;
        private GifImageView gifStickerImage;
        private EmojiTextView contentText;
        private GifMsgView gifMsgView;

        /**
         * All view lookups happen once, when the row is inflated. Binding then only changes
         * content, visibility and listeners, so rebinding never searches the view tree.
         */
        public MsgViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(R.id.ll_MessView);
            roundBackground = itemView.findViewById(R.id.ll_bg_msg_round);
            familyIconLayout = (FrameLayout) itemView.findViewById(R.id.fl_family_icon);
            familyIconImage = (ImageView) itemView.findViewById(R.id.iv_family_icon);
            familyIconText = (TextView) itemView.findViewById(R.id.tv_family_icon);
            rechargeBadgeImage = (ImageView) itemView.findViewById(R.id.iv_recharge_badge);
            nobleIconImage = (ImageView) itemView.findViewById(R.id.iv_noble_icon);
            vipIconImage = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
            roleIconImage = (ImageView) itemView.findViewById(R.id.iv_role_icon);
            medalList = (EasyImageListView) itemView.findViewById(R.id.list_wore_medals);
            messageText = (EmojiTextView) itemView.findViewById(R.id.etv_message);
            giftNameText1 = (EmojiTextView) itemView.findViewById(R.id.giftName1);
            giftNameText2 = (EmojiTextView) itemView.findViewById(R.id.giftName2);
            purpleMessageText = (EmojiTextView) itemView.findViewById(R.id.etv_messg_purple);
            giftLayout = itemView.findViewById(R.id.ll_giftView);
            //加入房间样式
            joinMessageText = (EmojiTextView) itemView.findViewById(R.id.etv_message_join);
            joinNobleImage = (ImageView) itemView.findViewById(R.id.iv_join_nobel);
            joinVipImage = (ImageView) itemView.findViewById(R.id.iv_join_vip);
            joinLayout =itemView.findViewById(R.id.lay_oinView);
            joinGreatLayout=itemView.findViewById(R.id.ll_great);
            joinInviteText=itemView.findViewById(R.id.tv_join_invite);
            //如果开启审核分支,邀请上麦入口隐藏
            if(AppPreferences.getBeforeReview()){
                joinInviteText.setVisibility(View.GONE);
            }
            //赠送礼物样式
            giftMessageText = (EmojiTextView) itemView.findViewById(R.id.etv_message_gift);
            giftImage = (ImageView) itemView.findViewById(R.id.img_url);
            giftNumText = (TextView) itemView.findViewById(R.id.tv_gift_num);
            //表情
            expressionLayout = itemView.findViewById(R.id.ll_expressionView);
            expressionText = (EmojiTextView) itemView.findViewById(R.id.etv_message_expression);
            //猜拳布局
            pointLayout = (LinearLayout) itemView.findViewById(R.id.ll_zhipai);
            pointImage1 = (ImageView) itemView.findViewById(R.id.zhipai01);
            pointImage2 = (ImageView) itemView.findViewById(R.id.zhipai02);
            pointImage3 = (ImageView) itemView.findViewById(R.id.zhipai03);
            pointImage4 = (ImageView) itemView.findViewById(R.id.zhipai04);
            pointImage5 = (ImageView) itemView.findViewById(R.id.zhipai05);

            // 转盘样式
            wheelBgImage = (ImageView) itemView.findViewById(R.id.notify_wheel_bg);
            //福袋布局
            boxLayout = (LinearLayout) itemView.findViewById(R.id.ll_box_group_msg_item);
            boxPrayText = (EmojiTextView) itemView.findViewById(R.id.et_box_pray);
            //占卜布局
            lotLayout = (LinearLayout) itemView.findViewById(R.id.ll_lot_group_msg_item);
            EmojiTextView lotBgText = (EmojiTextView) itemView.findViewById(R.id.et_lots_pray);
            lotPrayLayout = (LinearLayout) itemView.findViewById(R.id.ll_lots_pray_group_msg_item);
            ImageView lotPrayImage1 = (ImageView) itemView.findViewById(R.id.iv_lots_pray_one_group_msg_item);
            ImageView lotPrayImage2 = (ImageView) itemView.findViewById(R.id.iv_lots_pray_two_group_msg_item);
            ImageView lotPrayImage3 = (ImageView) itemView.findViewById(R.id.iv_lots_pray_three_group_msg_item);
            ImageView lotPrayResultImage = (ImageView) itemView.findViewById(R.id.iv_lots_pray_result_group_msg_item);
            //文本
            userIconImage = (ImageView) itemView.findViewById(R.id.msgUserIcon);
            contentText = (EmojiTextView) itemView.findViewById(R.id.etv_message_content);
            bubbleLayout = (FrameLayout) itemView.findViewById(R.id.fl_message_bubble);
            gifMsgView = itemView.findViewById(R.id.img_gif);
            //高消样式
            expensiveLayout = (LinearLayout) itemView.findViewById(R.id.ll_expensive);
            expensiveBossAvatar = itemView.findViewById(R.id.iv_expensive_boss_avatar);
            expensiveBossName = (TextView) itemView.findViewById(R.id.tv_expensive_boss_name);
            expensiveToName = (TextView) itemView.findViewById(R.id.tv_expensive_to_name);
            expensiveIcon = (ImageView) itemView.findViewById(R.id.iv_expensive_icon);
            expensiveXText = (TextView) itemView.findViewById(R.id.tv_expensive_x);
            expensiveNumText = (TextView) itemView.findViewById(R.id.tv_expensive_num);
            //通告样式
            noticeLayout = (LinearLayout) itemView.findViewById(R.id.ll_notice);
            noticeText = (TextView) itemView.findViewById(R.id.etv_notice);
            //图片、表情、贴纸
            pictureLayout = (LinearLayout) itemView.findViewById(R.id.ll_picture);
            pictureImage = (ImageView) itemView.findViewById(R.id.iv_picture);
            gifStickerImage = (GifImageView) itemView.findViewById(R.id.iv_gif_stickers);
            stickerLayout = (LinearLayout) itemView.findViewById(R.id.ll_sticker_list);
            //房间消息提示
            promptLayout = (LinearLayout) itemView.findViewById(R.id.ll_prompt);
            promptIconImage = (ImageView) itemView.findViewById(R.id.iv_prompt_icon);
            promptContentText = (TextView) itemView.findViewById(R.id.tv_prompt_content);
            promptAvatarImage = (ImageView) itemView.findViewById(R.id.iv_prompt_avatar);
            //老虎机游戏中奖提示
            slotGameLayout = (LinearLayout) itemView.findViewById(R.id.ll_slot_game);
            slotGameAvatarImage = (ImageView) itemView.findViewById(R.id.iv_slot_game_avatar);
            slotGameContentText = (TextView) itemView.findViewById(R.id.tv_slot_game_content);
            //直播回放样式
            replayLayout = itemView.findViewById(R.id.replayLL);
            //活动海报
            posterLayout = (FrameLayout) itemView.findViewById(R.id.fl_poster);
            posterCoverImage = (ImageView) itemView.findViewById(R.id.iv_poster_cover);
            posterTitleText = (TextView) itemView.findViewById(R.id.tv_poster_title);
            posterStartTimeText = (TextView) itemView.findViewById(R.id.tv_poster_start_time);
            posterDurationText = (TextView) itemView.findViewById(R.id.tv_poster_duration);
            //加入房间
            joinMemberLayout = (LinearLayout) itemView.findViewById(R.id.ll_join_member);
            joinMemberAvatarImage = itemView.findViewById(R.id.iv_join_member_avatar);
            joinMemberNicknameText = (TextView) itemView.findViewById(R.id.tv_join_member_nickname);
            //砸金蛋
            smashEggLayout = (LinearLayout) itemView.findViewById(R.id.ll_smash_egg);
            smashEggStyle1Layout = (LinearLayout) itemView.findViewById(R.id.ll_smash_egg_style1);
            smashEggStyle2Layout = (LinearLayout) itemView.findViewById(R.id.ll_smash_egg_style2);
            smashEggImage1 = itemView.findViewById(R.id.iv_smash_egg);
            smashEggImage2 = itemView.findViewById(R.id.iv_smash_egg2);
            smashEggNickText = itemView.findViewById(R.id.tv_smash_egg_nick);
            smashEggContentText = itemView.findViewById(R.id.tv_smash_egg_content);
            smashEggContentText2 = itemView.findViewById(R.id.tv_smash_egg_content2);
            //红包雨
            hbRainLayout = itemView.findViewById(R.id.ll_hb_rain);
            hbRainText = itemView.findViewById(R.id.tv_hb_rain);
            hbRainEndText = itemView.findViewById(R.id.tv_hb_rain_end);
            //PK
            pkLayout=itemView.findViewById(R.id.rl_pk);
            pkAvatarImage=itemView.findViewById(R.id.iv_pk_avatar);
            pkResultBgImage=itemView.findViewById(R.id.iv_msg_pk_result_bg);
            pkNicknameText=itemView.findViewById(R.id.tv_pk_nickname);
            pkContentText=itemView.findViewById(R.id.tv_pk_content);
        }
    }

    /**
     * Compact bubble row used only for TYPE_MESSAGE items when multi-type mode is on. It is built
     * from either the left or the right layout, so both layouts must define the same three view
     * ids.
     */
    public class TextMsgViewHolder extends BaseViewHolder {
        private EmojiTextView messageText;
        private ImageView avatarImage;
        private TextView sendTimeText;

        public TextMsgViewHolder(View itemView) {
            super(itemView);
            messageText = (EmojiTextView) itemView.findViewById(R.id.tv_msg_text);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            sendTimeText = itemView.findViewById(R.id.tv_sendtime);

        }
    }


    /**
     * Resets the recycled row to a neutral state, then shows and fills the single section that
     * matches msgType. Unknown types and null entries hide the whole row. The resets must come
     * first, because a recycled holder still carries the visibility, text colors and backgrounds
     * left by whatever message it showed before.
     */
    private void bindMsgViewHolder(MsgViewHolder holder, int position) {
        // A previous bind may have set the whole row to GONE for an unknown type or a null entry,
        // so the row's visibility is restored before anything else.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.messageLayout.setVisibility(View.GONE);
        holder.roundBackground.setVisibility(View.GONE);
        holder.giftImage.setVisibility(View.GONE);
        holder.joinLayout.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.gifMsgView.setVisibility(View.GONE);
        holder.expressionLayout.setVisibility(View.GONE);
        holder.pointLayout.setVisibility(View.GONE);
        // Text colors are reset because the message branch tints messageText by VIP level and the
        // join and roulette branches recolor joinMessageText.
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        holder.joinMessageText.setTextColor(Color.parseColor("#ffffff"));
        holder.joinVipImage.setVisibility(View.GONE);
        holder.joinNobleImage.setVisibility(View.GONE);
        // The user-join branch and notification extra 4 replace this background, so it is put back
        // on every bind.
        holder.joinLayout.setBackgroundResource(R.drawable.bg_round_alpha20);
        holder.boxLayout.setVisibility(View.GONE);
        holder.lotLayout.setVisibility(View.GONE);
        holder.lotPrayLayout.setVisibility(View.GONE);
        holder.expensiveLayout.setVisibility(View.GONE);
        holder.noticeLayout.setVisibility(View.GONE);
        // Notification extras 1 to 3 swap this background for drawable resources and extras 5 and
        // 6 for a new GradientDrawable, so it is restored here.
        holder.noticeLayout.setBackgroundResource(R.drawable.bg_round_alpha20);
        holder.promptLayout.setVisibility(View.GONE);
        holder.slotGameLayout.setVisibility(View.GONE);
        holder.smashEggLayout.setVisibility(View.GONE);
        holder.posterLayout.setVisibility(View.GONE);
        holder.joinMemberLayout.setVisibility(View.GONE);
        holder.hbRainLayout.setVisibility(View.GONE);
        holder.stickerLayout.setVisibility(View.GONE);
        holder.pkLayout.setVisibility(View.GONE);
        // Assumes position is within the list. A null entry is allowed and leads to the final
        // else, which hides the row.
        final ChatRoomMsgDomain domain = messages.get(position);
        if (domain != null) {
            //群组消息点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(domain, holder.getLayoutPosition());
                    }
                }
            });

            int msgType = domain.getMsgType();
            // Plain chat, picture, animated sticker and dice result share the same header (badges,
            // nickname, avatar) and the same bubble. They differ only in what fills the content
            // area under the nickname.
            if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_MESSAGE || domain.getMsgType() == ChatRoomMsgDomain.TYPE_ROOM_PIC || domain.getMsgType() == ChatRoomMsgDomain.TYPE_DYNAMIC_EXPRESSION || domain.getMsgType() == ChatRoomMsgDomain.TYPE_DICE_RESULT_IN_MSG_LIST) {
                holder.messageLayout.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.VISIBLE);
                // Every badge starts hidden. Each one becomes visible only from its own load
                // callback, so a badge whose image fails to load leaves no empty slot.
                holder.familyIconLayout.setVisibility(View.GONE);
                holder.nobleIconImage.setVisibility(View.GONE);
                holder.vipIconImage.setVisibility(View.GONE);
                holder.roleIconImage.setVisibility(View.GONE);
                holder.messageText.setTextColor(Color.WHITE);
                int screenWidth = MyUtils.getScreenWidth(context);
                // userNameViewWidth starts at 131dp. Each badge branch below adds a 3dp margin
                // plus that badge's icon width.
                int userNameViewWidth = MyUtils.dpToPx(131);

                //VIP图标
                if (domain.getVipValid() == 1 && StringUtils2.isNotEmpty(domain.getVipUrl())) {
                    float marginLeft = MyUtils.dpToPx(3);
                    int height = context.getResources().getDimensionPixelSize(R.dimen.vip_icon_width);
                    userNameViewWidth = (int) (userNameViewWidth + marginLeft + height);
                    holder.messageText.setTextColor(MyUtils.getVipColor(domain.getVipId()));
                    // The icon stays GONE, as reset above, until Glide reports the image ready.
                    // Returning false from both callbacks lets Glide go on with its normal
                    // handling, so it still sets the drawable or placeholder on the view itself.
                    ImageLoader.getInstance().loadWithListener(context, domain.getVipUrl(), R.drawable.trancolor, holder.vipIconImage, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.vipIconImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }

                //贵族图标
                //设置贵族
                final long nobleId = domain.getNobleId();
                // Shown when the noble flag is 1. It uses the same load-then-reveal pattern as the
                // VIP icon and reserves a 3dp margin plus the noble icon width.
                if (domain.getNobleIsValid() == 1) {
                    float marginLeftNoble = MyUtils.dpToPx(3);
                    int widthNoble = context.getResources().getDimensionPixelSize(R.dimen.nobel_icon_width);
                    userNameViewWidth = (int) (userNameViewWidth + marginLeftNoble + widthNoble);
                    ImageLoader.getInstance().loadWithListener(context, domain.getNobleIcoUrl(), R.drawable.trancolor, holder.nobleIconImage, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.nobleIconImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }

                //公会图标
                //设置公会或马甲
                if (StringUtils2.isNotEmpty(domain.getFamilyTitle())) {
                    float marginLeft2 = MyUtils.dpToPx(3);
                    int familyNFIconWidth = context.getResources().getDimensionPixelSize(R.dimen.family_icon_width);
                    userNameViewWidth = (int) (userNameViewWidth + marginLeft2 + familyNFIconWidth);
                    TextPaint textPaint = holder.familyIconText.getPaint();
                    // The title label is capped at 30dp of text width. For example, if 30dp
                    // converts to 90px, a title measuring 120px is cut with a trailing ellipsis to
                    // fit 90px, while a title measuring 60px is shown whole.
                    float textWidth = MyUtils.dpToPx(30);
                    float textWidth2 = textPaint.measureText(domain.getFamilyTitle());
                    CharSequence charSequence = domain.getFamilyTitle();
                    if (textWidth2 > textWidth) {
                        charSequence = TextUtils.ellipsize(domain.getFamilyTitle(), textPaint, textWidth, TextUtils.TruncateAt.END);
                    }
                    holder.familyIconText.setText(charSequence);
                    // The family icon is fetched as a bitmap. The whole badge, icon plus title,
                    // becomes visible only once the bitmap arrives. onStart and onError are empty,
                    // so a failed load keeps the badge hidden even though its title text was
                    // already set.
                    ImageLoader.getInstance().loadBitmapCallbackCopy(context, domain.getFamilyIcon(), 0, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap resource) {
                            holder.familyIconImage.setImageBitmap(resource);
                            holder.familyIconLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (StringUtils2.isNotEmpty(domain.getVestRemark())) {
                    float marginLeft2 = MyUtils.dpToPx(3);
                    int vestIconWidth = context.getResources().getDimensionPixelSize(R.dimen.majia_icon_width);
                    userNameViewWidth = (int) (userNameViewWidth + marginLeft2 + vestIconWidth);
                    ImageLoader.getInstance().loadWithListener(context, domain.getVestRemark(), R.drawable.trancolor, holder.roleIconImage, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.roleIconImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }

                //勋章列表
                if (StringUtils2.isNotEmpty(domain.getWoreMedals())) {
                    holder.medalList.setVisibility(View.VISIBLE);
                    String medals = domain.getWoreMedals();
                    ArrayList<String> list = new ArrayList<>();
                    Collections.addAll(list, medals.split(","));
                    holder.medalList.setData(list);
                } else {
                    holder.medalList.setVisibility(View.GONE);
                }

                //充值印记
                if (StringUtils2.isNotEmpty(domain.getRechargeBadge())) {
                    holder.rechargeBadgeImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImageDefault(context, 15, 15, domain.getRechargeBadge(), holder.rechargeBadgeImage);
                } else {
                    holder.rechargeBadgeImage.setVisibility(View.GONE);
                }

                //文字限制
                TextPaint textPaint = holder.messageText.getPaint();
                float textWidth = MyUtils.getScreenWidth(context) - MyUtils.dpToPx(150);
                float textWidth2 = textPaint.measureText(domain.getNickName());
                CharSequence charSequence = domain.getNickName();
                if (textWidth < textWidth2) {
                    charSequence = TextUtils.ellipsize(domain.getNickName(), textPaint, textWidth, TextUtils.TruncateAt.END);
                }
                holder.messageText.setText(charSequence);


                // The avatar URL is rewritten by COSClient.pullSizeImagePath with a 31 by 31 size
                // before it is loaded as a circle over a transparent placeholder.
                COSClient cosClient = COSClient.getInstance();
                String imageUrl = cosClient.pullSizeImagePath(context, domain.getAvator(), 31, 31);
                ImageLoader.getInstance().loadCircle(context, imageUrl, R.drawable.bg_translent, holder.userIconImage);
                holder.messageText.setLongClickable(true);
                // Picture messages need a non-empty image URL. A picture, or an animated sticker,
                // whose URL is empty skips its own branch and falls to the final else, so it is
                // shown as plain text content.
                if (msgType == ChatRoomMsgDomain.TYPE_ROOM_PIC && StringUtils2.isNotEmpty(domain.getImgUrl())) {
                    holder.pictureLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.gifStickerImage.setVisibility(View.GONE);
                    // Only a 100 by 100 pixel thumbnail is loaded here. The pictureLayout click
                    // handler set further down opens the full URL in ImageViewerDialog.
                    String imgUrl = cosClient.pullSizeImagePathPx(context, domain.getImgUrl(), 100, 100);
                    ImageLoader.getInstance().loadErrorImage(context, imgUrl, R.drawable.trancolor, holder.pictureImage);
                } else if (msgType == ChatRoomMsgDomain.TYPE_DYNAMIC_EXPRESSION && StringUtils2.isNotEmpty((domain.getImgUrl()))) {
                    holder.gifStickerImage.setVisibility(View.VISIBLE);
                    holder.stickerLayout.setVisibility(View.GONE);
                    String gifUrl = cosClient.pullSizeImagePath(context, domain.getImgUrl(), 30, 30);
                    holder.contentText.setVisibility(View.GONE);
                    holder.pictureLayout.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadErrorImage(context, gifUrl, 0, holder.gifStickerImage);
                } else if (msgType == ChatRoomMsgDomain.TYPE_DICE_RESULT_IN_MSG_LIST) {
                    List<String> diceList = domain.getDiceList();
                    if (diceList != null && !diceList.isEmpty()) {
                        holder.stickerLayout.setVisibility(View.VISIBLE);
                        holder.gifStickerImage.setVisibility(View.GONE);
                        holder.stickerLayout.removeAllViews();
                        for (int i = 0; i < diceList.size(); i++) {
                            String diceItem = diceList.get(i);
                            ImageView view = new ImageView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 30), DensityUtils.dpToPx(context, 30));
                            if (i > 0) {
                                layoutParams.setMarginStart(DensityUtils.dpToPx(context, 5));
                            }
                            view.setLayoutParams(layoutParams);
                            try {
                                ImageLoader.getInstance().loadResourceNoOption(context, context.getResources().getIdentifier("dice_msg_" + diceItem, "drawable", "com.evmedor.raha"), view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            holder.stickerLayout.addView(view);
                        }
                        String gifUrl = cosClient.pullSizeImagePath(context, domain.getImgUrl(), 30, 30);
                        holder.contentText.setVisibility(View.GONE);
                        holder.pictureLayout.setVisibility(View.GONE);
                        ImageLoader.getInstance().loadErrorImage(context, gifUrl, 0, holder.gifStickerImage);
                    }
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.pictureLayout.setVisibility(View.GONE);
                    holder.gifStickerImage.setVisibility(View.GONE);
                    String msg = domain.getMsg();
                    loadTextBitmapThenBind(holder.contentText, -1, "", "", "", msg, "");
                }

                // A new drawable is built on every bind, so the tint chosen below cannot leak into
                // another row. It has one 4dp corner and three 18dp corners.
                GradientDrawableBuilder byte_drawable = new GradientDrawableBuilder();
                byte_drawable.setCornerRadii(DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 18), DensityUtils.dpToPx(context, 18), DensityUtils.dpToPx(context, 18));
                byte_drawable.setSolidColor(Color.parseColor("#2D000000"));
                GradientDrawable bubbleDrawable = byte_drawable.build();
                // Only senders with a valid VIP flag get a tinted bubble, and the tint depends on
                // nobleId being 1, 2 or 3. Any other nobleId keeps the default fill.
                if (domain.getVipValid() == 1) {
                    if (nobleId == 1) {
                        bubbleDrawable.setColor(Color.parseColor("#6662F4FF"));
                    } else if (nobleId == 2) {
                        bubbleDrawable.setColor(Color.parseColor("#66FFE066"));
                    } else if (nobleId == 3) {
                        bubbleDrawable.setColor(Color.parseColor("#669472D6"));
                    }
                }
                holder.bubbleLayout.setBackground(bubbleDrawable);

            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_BROADCAST) {
                holder.roundBackground.setVisibility(View.VISIBLE);
                String str = domain.getMsg();
                loadBitmapThenSetText(holder.purpleMessageText, domain.getVipUrl2(), domain.getVestRemarkBroadCast(), domain.getNickName(), str);
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_USERJOIN) {
                //进房消息
                holder.joinLayout.setVisibility(View.VISIBLE);
                holder.wheelBgImage.setVisibility(View.GONE);
                holder.joinLayout.setBackgroundResource(R.drawable.join_room_text_bg);
                holder.joinMessageText.setTextColor(Color.parseColor("#ffffff"));
                holder.joinMessageText.setClickable(true);
                holder.joinGreatLayout.setVisibility(View.GONE);
                holder.joinInviteText.setTextColor(Color.WHITE);
                String str = domain.getMsg();
                // userNameViewWidth starts at 110dp and adds the width of everything next to the
                // name: the invite or greet button, the noble icon and the VIP icon. The join
                // text's maximum width is the screen width minus this total. For example, extra 2
                // not yet used, with a noble icon and a VIP icon, reserves 110 + 90 + 30 + 50 =
                // 280dp.
                int userNameViewWidth = MyUtils.dpToPx(110);
                // Extra 1 turns the join line into a quick invite-to-mic prompt. The joiner's name
                // is the part of the message before the localized joined-room phrase.
                if (domain.getExtra() == 1) {
                    //快速邀请上麦
                    holder.joinInviteText.setText("Invite");
                    String name = "";
                    try {
                        // If the phrase is missing, indexOf returns -1 and substring throws. That
                        // exception, like a null message, is caught, so name stays empty and the
                        // prompt is formatted with an empty name.
                        name = str.substring(0, str.indexOf(context.getResources().getString(R.string.joined_room)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    str = String.format(context.getString(R.string.quick_invite_mic), name);
                    GradientDrawableBuilder byteQuickDrawable = new GradientDrawableBuilder();
                    byteQuickDrawable.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_20));
                    byteQuickDrawable.setColors(new int[]{0xFF00D9FE, 0xFF117AFF});
                    byteQuickDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    holder.joinInviteText.setBackground(byteQuickDrawable.build());
                    // A welcome value of "1" is written by the click handlers once the button is
                    // used, so later binds of the same message keep it hidden. It also stops the
                    // extra 90dp from being reserved.
                    if ("1".equals(domain.getWelcome())) {
                        holder.joinInviteText.setVisibility(View.GONE);
                    } else {
                        userNameViewWidth += context.getResources().getDimensionPixelOffset(R.dimen.dp_90);
                        // The review-branch flag is checked again here because setting the button
                        // visible would override the GONE set in the holder constructor.
                        if (!AppPreferences.getBeforeReview()) {
                            holder.joinInviteText.setVisibility(View.VISIBLE);
                        }
                        // The lambda captures this bind's domain and holder, so the invite goes to
                        // the joiner shown at bind time.
                        holder.joinInviteText.setOnClickListener(v -> onJoinInviteClick(domain, holder, v));
                    }
                } else if (domain.getExtra() == 2) {
                    //邀请他人开房
                    str = context.getString(R.string.invite_others_to_room);
                    //邀请
                    holder.joinInviteText.setText(R.string.text_invite);
                    GradientDrawableBuilder byteInviteDrawable = new GradientDrawableBuilder();
                    byteInviteDrawable.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_34));
                    byteInviteDrawable.setColors(new int[]{0xFFFC57A7, 0xFFFFA0A4});
                    byteInviteDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    holder.joinInviteText.setBackground(byteInviteDrawable.build());
                    holder.joinInviteText.setTextColor(Color.WHITE);
                    // Same rule as extra 1: a used button stays hidden, and otherwise it reserves
                    // 90dp and opens the invite dialog when tapped.
                    if (("1").equals(domain.getWelcome())) {
                        holder.joinInviteText.setVisibility(View.GONE);
                    } else {
                        if (!AppPreferences.getBeforeReview()) {
                            holder.joinInviteText.setVisibility(View.VISIBLE);
                        }
                        userNameViewWidth += context.getResources().getDimensionPixelOffset(R.dimen.dp_90);
                        holder.joinInviteText.setOnClickListener(v -> onInviteOthersClick(domain, holder, v));
                    }

                } else {
                    holder.joinInviteText.setVisibility(View.GONE);
                    if (domain.getSsId() == Sheng.getInstance().getCurrentUser().getSsId())
                        holder.joinGreatLayout.setVisibility(View.GONE);
                    else if ("1".equals(domain.getWelcome())) {
                        holder.joinGreatLayout.setVisibility(View.GONE);
                    } else {
                        holder.joinGreatLayout.setVisibility(View.VISIBLE);
                        userNameViewWidth += context.getResources().getDimensionPixelOffset(R.dimen.dp_80);
                    }
                    // str is reassigned above, so this effectively final copy is what the
                    // anonymous listener can capture.
                    String finalStr = str;
                    holder.joinGreatLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the join as greeted and hides the button before sending, so a
                            // rebind does not offer the greeting again. The name is taken the same
                            // way as in the quick-invite path, falling back to an empty string.
                            domain.setWelcome("1");
                            holder.joinGreatLayout.setVisibility(View.GONE);
                            String name = "";
                            try {
                                name = finalStr.substring(0, finalStr.indexOf(context.getResources().getString(R.string.joined_room)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            groupRoomPresenter.sendRandomGreeting(name);
                        }
                    });
                }
                //设置贵族
                int leftDp = 30;
                if (domain.getExtra() != 1 && StringUtils2.isNotEmpty(domain.getNobleIcoUrl())) {
                    holder.joinNobleImage.setVisibility(View.VISIBLE);
                    userNameViewWidth += MyUtils.dpToPx(leftDp);
                    ImageLoader.getInstance().loadErrorImage(context, domain.getNobleIcoUrl(), 0, holder.joinNobleImage);

                }
                leftDp = 50;
                if (domain.getExtra() != 1 && StringUtils2.isNotEmpty(domain.getVipUrl())) {
                    holder.joinVipImage.setVisibility(View.VISIBLE);
                    userNameViewWidth += MyUtils.dpToPx(leftDp);
                    holder.joinMessageText.setMaxWidth(MyUtils.getScreenWidth(context) - userNameViewWidth);
                    ImageLoader.getInstance().loadErrorImage(context, domain.getVipUrl(), 0, holder.joinVipImage);
                    String vipUrl = domain.getVipUrl();
                    long vipId = domain.getVipId();
                    // With a VIP URL, the VIP bitmap is fetched and EmojiTextView composes the
                    // join text with it and the VIP id. A failed fetch still sets the text, with a
                    // null bitmap.
                    loadJoinTextBitmap(holder.joinMessageText, vipId, vipUrl, str);
                } else {
                    holder.joinMessageText.setMaxWidth(MyUtils.getScreenWidth(context) - userNameViewWidth);
                    holder.joinVipImage.setVisibility(View.GONE);
                    // Without a VIP icon, the message is parsed as HTML directly, so any markup in
                    // str is rendered rather than shown.
                    holder.joinMessageText.setText(Html.fromHtml(str));
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_NOTIFICATION) {
                //通知
                holder.noticeLayout.setVisibility(View.VISIBLE);
                holder.wheelBgImage.setVisibility(View.GONE);
                // extra chooses the notice style. Extras 1 to 3 use drawable backgrounds, 4 shows
                // the wheel image, 5 and 6 build a left-to-right gradient with 15dp corners, and
                // any other value keeps white text on the background reset at the top.
                int extra = domain.getExtra();
                if (extra == 1) {
                    holder.noticeText.setTextColor(Color.parseColor("#fff04d"));
                    holder.noticeLayout.setBackgroundResource(R.drawable.join_room_text_bg);
                } else if (extra == 2) {
                    holder.noticeText.setTextColor(Color.parseColor("#30EBF5"));
                    holder.noticeLayout.setBackgroundResource(R.drawable.bg_round_alpha20);
                } else if (extra == 3) {
                    holder.noticeText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.noticeLayout.setBackgroundResource(R.drawable.bg_round_room_notice);
                } else if (extra == 4) {
                    holder.noticeText.setTextColor(Color.parseColor("#ffffff"));
                    holder.wheelBgImage.setVisibility(View.VISIBLE);
                    holder.joinLayout.setBackgroundResource(R.drawable.join_room_text_bg);
                } else if (extra == 5) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColors(new int[]{Color.parseColor("#2D00FFFE"), Color.parseColor("#2D01A5FF")});
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gradientDrawable.setCornerRadius(MyUtils.dpToPx(15));
                    holder.noticeLayout.setBackground(gradientDrawable);
                    holder.noticeText.setTextColor(Color.parseColor("#FFE785"));
                } else if (extra == 6) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColors(new int[]{Color.parseColor("#2DF36805"), Color.parseColor("#2DFFB901")});
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    holder.noticeLayout.setBackground(gradientDrawable);
                    gradientDrawable.setCornerRadius(MyUtils.dpToPx(15));
                    holder.noticeText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.noticeText.setTextColor(Color.parseColor("#ffffff"));
                }
                // A message that is blank after trim hides the section that was just shown. getMsg
                // must not return null here.
                if (StringUtils2.isEmpty(domain.getMsg().trim())) {
                    holder.noticeLayout.setVisibility(View.GONE);
                } else {
                    holder.noticeLayout.setVisibility(View.VISIBLE);
                }
                // Only extras 5 and 6 are parsed as HTML. Every other notice shows its raw text,
                // markup included.
                if (extra == 6 || extra == 5) {
                    holder.noticeText.setText(Html.fromHtml(domain.getMsg()));
                } else {
                    holder.noticeText.setText(domain.getMsg());
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_ROOM_ROULETTE || domain.getMsgType() == ChatRoomMsgDomain.TYPE_ROOM_OUT_ROULETTE) {
                holder.joinMessageText.setClickable(false);
                holder.joinLayout.setVisibility(View.VISIBLE);
                holder.joinGreatLayout.setVisibility(View.GONE);
                holder.wheelBgImage.setVisibility(View.GONE);
                holder.joinMessageText.setTextColor(Color.parseColor("#ffffff"));
                holder.joinMessageText.setEmojiText(domain.getMsg());
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_FULL_SCREEN || domain.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_FULL_SCREEN_LUCK_GIFT || domain.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_MAGIC_FULL_SCREEN) {
                //礼物
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.giftNameText1.setVisibility(View.VISIBLE);
                holder.giftNameText2.setVisibility(View.VISIBLE);
                holder.giftImage.setVisibility(View.VISIBLE);
                holder.giftNumText.setVisibility(View.VISIBLE);
                String nickName = domain.getNickName();
                String toName = domain.getToName();
                String name = nickName + toName;
                TextPaint textPaint = holder.giftMessageText.getPaint();
                String giftNum = domain.getMsg();
                TextPaint textPaintPlus = holder.giftNumText.getPaint();
                float giftNumWidth = textPaintPlus.measureText(giftNum);
                String boxUrl = domain.getBoxUrl();
                String boxName = domain.getBoxName();
                if (TextUtils.isEmpty(boxName)) boxName = "Lucky Gift Box";
                // A non-empty box URL selects the lucky-gift wording. When both names together
                // exceed the available width, each name wider than half of it is cut to half. For
                // example, with 400px available, names of 300px and 150px total 450px, so only the
                // 300px sender is cut to 200px. Names of one character are never cut.
                if (!TextUtils.isEmpty(boxUrl)) {
                    //福袋
                    float giftWidth = textPaint.measureText(context.getString(com.evmedor.raha.R.string.send_luckgift_to));
                    float msgIconWidth = MyUtils.convertDpToPx(context, 25);
                    float nameWidth = textPaint.measureText(name);
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    float screenWidth = wm.getDefaultDisplay().getWidth() - MyUtils.convertDpToPx(context, (56 + 41)) - msgIconWidth - giftNumWidth - giftWidth
                            - holder.giftLayout.getPaddingLeft() - holder.giftLayout.getPaddingRight() - holder.giftNameText1.getPaddingLeft() - holder.giftNameText1.getPaddingRight()
                            - holder.giftNumText.getPaddingLeft() - holder.giftNumText.getPaddingRight();
                    if (screenWidth < nameWidth) {
                        float halfWidth = screenWidth / 2;
                        if (halfWidth < textPaint.measureText(nickName) && nickName != null && 1 < nickName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(nickName, textPaint, halfWidth, TextUtils.TruncateAt.END);
                            nickName = charSequence.toString();
                        }
                        if (halfWidth < textPaint.measureText(toName) && toName != null && 1 < toName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(toName, textPaint, halfWidth, TextUtils.TruncateAt.END);
                            toName = charSequence.toString();
                        }
                    }
                    holder.giftMessageText.setText(context.getString(com.evmedor.raha.R.string.send_luckgift_to));
                    holder.giftNameText1.setText(nickName);
                    holder.giftNameText1.setTextColor(Color.parseColor("#fff04d"));
                    holder.giftNameText2.setText(toName);
                    holder.giftNameText2.setTextColor(Color.parseColor("#fff04d"));
                    holder.giftNumText.setText(domain.getMsg());
                    holder.giftImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(context, domain.getImgUrl(), R.drawable.bg_translent, holder.giftImage);
                } else {
                    //礼物
                    float msgWidth = textPaint.measureText(context.getString(R.string.room_send_gift_txt));
                    float msgIconWidth = MyUtils.convertDpToPx(context, 25);
                    float nameWidth = textPaint.measureText(name);
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    float screenWidth = wm.getDefaultDisplay().getWidth() - MyUtils.convertDpToPx(context, (56 + 41)) - msgIconWidth - giftNumWidth - msgWidth
                            - holder.giftLayout.getPaddingLeft() - holder.giftLayout.getPaddingRight() - holder.giftNameText1.getPaddingLeft() - holder.giftNameText1.getPaddingRight()
                            - holder.giftNumText.getPaddingLeft() - holder.giftNumText.getPaddingRight();
                    // Here the width is split unevenly. If both names are wider than half, each
                    // gets half minus the width of "..". If only one is, it gets whatever the
                    // other leaves, also minus "..". For example, with 400px available, a 300px
                    // sender and a 100px receiver, the sender is cut to 400 - 100 - width(".."). A
                    // name exactly half as wide matches no case and nothing is cut.
                    if (screenWidth < nameWidth) {
                        float nickNameWidth = textPaint.measureText(nickName);
                        float toNameWidth = textPaint.measureText(toName);
                        if (nickNameWidth > screenWidth / 2 && toNameWidth > screenWidth / 2) {
                            if (nickName != null && 1 < nickName.length()) {
                                CharSequence charSequence = TextUtils.ellipsize(nickName, textPaint, (screenWidth / 2 - textPaint.measureText("..")), TextUtils.TruncateAt.END);
                                nickName = charSequence.toString();
                            }
                            if (toName != null && 1 < toName.length()) {
                                CharSequence charSequence = TextUtils.ellipsize(toName, textPaint, screenWidth / 2 - textPaint.measureText(".."), TextUtils.TruncateAt.END);
                                toName = charSequence.toString();
                            }
                        } else if (nickNameWidth > screenWidth / 2 && toNameWidth < screenWidth / 2) {
                            if (nickName != null && 1 < nickName.length()) {
                                CharSequence charSequence = TextUtils.ellipsize(nickName, textPaint, (screenWidth - toNameWidth - textPaint.measureText("..")), TextUtils.TruncateAt.END);
                                nickName = charSequence.toString();
                            }
                            if (toName != null) {
                                int l1 = toName.length();
                            }
                        } else if (toNameWidth > screenWidth / 2 && nickNameWidth < screenWidth / 2) {
                            if (nickName != null) {
                                int l1 = nickName.length();
                            }
                            if (toName != null && 1 < toName.length()) {
                                CharSequence charSequence = TextUtils.ellipsize(toName, textPaint, (screenWidth - nickNameWidth - textPaint.measureText("..")), TextUtils.TruncateAt.END);
                                toName = charSequence.toString();
                            }
                        }
                    }
                    holder.giftMessageText.setText(context.getString(R.string.room_send_gift_txt));
                    holder.giftNameText1.setText(nickName);
                    holder.giftNameText1.setTextColor(Color.parseColor("#ffe785"));
                    holder.giftNameText2.setText(toName);
                    holder.giftNameText2.setTextColor(Color.parseColor("#ffe785"));
                    holder.giftNumText.setText(domain.getMsg());
                    holder.giftImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(context, domain.getImgUrl(), R.drawable.bg_translent, holder.giftImage);
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_BOX_EMPTY) {
                String boxName = domain.getBoxName();
                String boxTitle = TextUtils.isEmpty(boxName) ? "Lucky Gift Box" : boxName;
                String content = "<font color='#fff04d'>" + TextUtils.htmlEncode(String.valueOf(domain.getNickName())) + "</font> open the " + TextUtils.htmlEncode(boxTitle) + "\uff0cbut it is empty\u3002";
                holder.expressionText.setText(Html.fromHtml(content));
                holder.expressionLayout.setVisibility(View.VISIBLE);
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_DYNAMIC_EXPRESSION_RESULT) {
                //表情
                String finalNickName = domain.getNickName();
                String gameName = domain.getExpressionName();
                String winNumber = domain.getExpressionResult();
                if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(winNumber)) {
                    String content = "<font color='#fff04d'>" + TextUtils.htmlEncode(String.valueOf(finalNickName)) + "</font> " + gameName + " number <font color='#fff04d'>" + winNumber + "</font> ";
                    holder.expressionText.setText(Html.fromHtml(content));
                    holder.expressionLayout.setVisibility(View.VISIBLE);
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_SEND_HEADDRESS) {
                holder.giftNameText1.setVisibility(View.VISIBLE);
                holder.giftNameText2.setVisibility(View.VISIBLE);
                holder.giftImage.setVisibility(View.VISIBLE);
                holder.giftNumText.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.VISIBLE);
                String nickName = domain.getNickName();
                String toName = domain.getToName();
                String name = nickName + toName;
                TextPaint textPaint = holder.giftMessageText.getPaint();
                String giftNum = context.getString(R.string.day_30);
                TextPaint textPaintPlus = holder.giftNumText.getPaint();
                float msgWidth = textPaint.measureText(context.getString(R.string.room_send_gift_txt));
                float giftNumWidth = textPaintPlus.measureText(giftNum);
                float msgIconWidth = MyUtils.convertDpToPx(context, 25);
                float nameWidth = textPaint.measureText(name);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                float screenWidth = wm.getDefaultDisplay().getWidth() - MyUtils.convertDpToPx(context, (56 + 41)) - msgIconWidth - giftNumWidth - msgWidth
                        - holder.giftLayout.getPaddingLeft() - holder.giftLayout.getPaddingRight() - holder.giftNameText1.getPaddingLeft() - holder.giftNameText1.getPaddingRight()
                        - holder.giftNumText.getPaddingLeft() - holder.giftNumText.getPaddingRight();
                if (screenWidth < nameWidth) {
                    float nickNameWidth = textPaint.measureText(nickName);
                    float toNameWidth = textPaint.measureText(toName);
                    if (nickNameWidth > screenWidth / 2 && toNameWidth > screenWidth / 2) {
                        if (nickName != null && 1 < nickName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(nickName, textPaint, screenWidth / 2, TextUtils.TruncateAt.END);
                            nickName = charSequence.toString();
                        }
                        if (toName != null && 1 < toName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(toName, textPaint, screenWidth / 2, TextUtils.TruncateAt.END);
                            toName = charSequence.toString();
                        }
                    } else if (nickNameWidth > screenWidth / 2 && toNameWidth < screenWidth / 2) {
                        if (nickName != null && 1 < nickName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(nickName, textPaint, (screenWidth - toNameWidth), TextUtils.TruncateAt.END);
                            nickName = charSequence.toString();
                        }
                        if (toName != null) {
                            int l1 = toName.length();
                        }
                    } else if (toNameWidth > screenWidth / 2 && nickNameWidth < screenWidth / 2) {
                        if (nickName != null) {
                            int l1 = nickName.length();
                        }
                        if (toName != null && 1 < toName.length()) {
                            CharSequence charSequence = TextUtils.ellipsize(toName, textPaint, (screenWidth - nickNameWidth), TextUtils.TruncateAt.END);
                            toName = charSequence.toString();
                        }
                    }
                }

                holder.giftMessageText.setText(context.getString(R.string.room_send_gift_txt));
                holder.giftNameText1.setText(nickName);
                holder.giftNameText1.setTextColor(Color.parseColor("#ffe785"));
                holder.giftNameText2.setText(toName);
                holder.giftNameText2.setTextColor(Color.parseColor("#ffe785"));
                holder.giftNumText.setText(context.getString(R.string.day_30));
                holder.giftImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadErrorImage(context, domain.getPreviewUrl(), R.drawable.bg_translent, holder.giftImage);
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_ROOM_BOX_NOTIFICATION) {
                //福袋
                holder.boxLayout.setVisibility(View.VISIBLE);
                holder.boxPrayText.setTextColor(Color.WHITE);
                String boxUrl = domain.getBoxUrl();
                String boxText = domain.getBoxText();
                loadEmojiBitmapText3(holder.boxPrayText, boxUrl, boxText);
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TPE_ROOM_SMASH_BOX_NITIFICATION) {
                holder.boxLayout.setVisibility(View.VISIBLE);
                holder.boxPrayText.setText(domain.getBoxText());
                holder.boxPrayText.setTextColor(Color.parseColor("#FBDF75"));
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_ALL_ROOM_GIFT_BANNER) {
                holder.expensiveLayout.setVisibility(View.VISIBLE);
                GiftBannerBean giftBannerBean = domain.getGiftBannerBean();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.expensiveLayout.getLayoutParams();
                if (groupRoomPresenter.getRoomInfo() != null && giftBannerBean.getCrId() == groupRoomPresenter.getRoomInfo().getCrId()) {
                    layoutParams.height = MyUtils.dpToPx(84);
                    holder.replayLayout.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = MyUtils.dpToPx(54);
                    holder.replayLayout.setVisibility(View.GONE);
                }
                holder.expensiveLayout.setLayoutParams(layoutParams);
                ImageLoader.getInstance().loadCosCircleImage(context, 31, holder.expensiveBossAvatar, giftBannerBean.getAvatar());
                //文字限制
                TextPaint fromPaint = holder.expensiveBossName.getPaint();
                TextPaint toPaint = holder.expensiveToName.getPaint();
                TextPaint xPaint = holder.expensiveXText.getPaint();
                TextPaint numPaint = holder.expensiveNumText.getPaint();
                // The width for each name is the screen width minus 181dp, minus the "x" mark and
                // the gift count together with their paddings. The sender is cut to that width
                // minus "..". The receiver line also holds the send_gift_to prefix, so the
                // receiver's name is cut to that width minus the prefix and "..".
                float textWidth = MyUtils.getScreenWidth(context) - MyUtils.dpToPx(181);
                textWidth = textWidth - xPaint.measureText("x") - holder.expensiveXText.getPaddingStart() - holder.expensiveXText.getPaddingEnd();
                textWidth = textWidth - numPaint.measureText(giftBannerBean.getGiftNum()) - holder.expensiveNumText.getPaddingStart() - holder.expensiveNumText.getPaddingEnd();

                float textWidth2 = fromPaint.measureText(giftBannerBean.getName());
                float textWidth3 = toPaint.measureText(context.getString(R.string.send_gift_to) + giftBannerBean.getToName());
                String fromName = giftBannerBean.getName();
                if (textWidth2 > textWidth) {
                    CharSequence charSequence = TextUtils.ellipsize(fromName, fromPaint, textWidth - toPaint.measureText(".."), TextUtils.TruncateAt.END);
                    fromName = charSequence.toString();
                }
                holder.expensiveBossName.setText(fromName);

                String toName = giftBannerBean.getToName();
                if (textWidth3 > textWidth) {
                    CharSequence charSequence = TextUtils.ellipsize(toName, toPaint, textWidth - toPaint.measureText(context.getString(R.string.send_gift_to)) - toPaint.measureText(".."), TextUtils.TruncateAt.END);
                    toName = charSequence.toString();
                }

                // The receiver name is escaped before going into the font markup. The send_gift_to
                // prefix comes from resources and is parsed as HTML along with it.
                holder.expensiveToName.setText(Html.fromHtml(context.getString(R.string.send_gift_to) + "<font color='#ffe785'>" + TextUtils.htmlEncode(String.valueOf(toName)) + "</font>"));
                holder.expensiveNumText.setText(giftBannerBean.getGiftNum());
                ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, holder.expensiveIcon, giftBannerBean.getGiftUrl());
                // Plays the gift effect in the current room only when the banner has a nonzero
                // gift id. It passes the avatars and names of both sides from the banner.
                holder.replayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_ALL_ROOM_GIFT_BANNER && groupRoomPresenter != null) {
                            if (giftBannerBean.getGiftId() != 0) {
                                groupRoomPresenter.playGiftEffect(giftBannerBean.getGiftId(), domain.getGiftBannerBean().getAvatar(), domain.getGiftBannerBean().getToAvatar(), domain.getGiftBannerBean().getName(), domain.getGiftBannerBean().getToName());
                            }
                        }
                    }
                });
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_PROMPT) {
                //提示
                if ("followed".equals(holder.promptLayout.getTag())) {
                    holder.promptLayout.setVisibility(View.GONE);
                    return;
                } else {
                    holder.promptLayout.setVisibility(View.VISIBLE);
                    GradientDrawableBuilder byteFollowDrawable = new GradientDrawableBuilder();
                    byteFollowDrawable.setColors(new int[]{Color.parseColor("#54D9FF"), Color.parseColor("#24E0C8")});
                    byteFollowDrawable.setCornerRadius(DensityUtils.dpToPx(context, 20));
                    GradientDrawable followDrawable = byteFollowDrawable.build();
                    // Apply the shape drawable as the background of the LinearLayout
                    holder.promptLayout.setBackground(followDrawable);
                    FrameLayout.LayoutParams followLayoutParams2 = (FrameLayout.LayoutParams) holder.promptLayout.getLayoutParams();
                    // Extra 0 is the follow prompt, 41dp tall, with an avatar loaded from the
                    // toName field. Extra 1 is the gift prompt, 35dp tall, with no avatar.
                    if (domain.getExtra() == 0) {
                        followLayoutParams2.height = MyUtils.dpToPx(41);
                        holder.promptIconImage.setImageResource(R.drawable.img_room_msg_prompt_follow);
                        ImageLoader.getInstance().loadCosCircleImage(context, 30, holder.promptAvatarImage, domain.getToName());
                        holder.promptAvatarImage.setVisibility(View.VISIBLE);
                        holder.promptContentText.setText(context.getResources().getString(R.string.prompt_follow));
                    } else if (domain.getExtra() == 1) {
                        followLayoutParams2.height = MyUtils.dpToPx(35);
                        holder.promptIconImage.setImageResource(R.drawable.img_room_msg_prompt_gift);
                        holder.promptAvatarImage.setVisibility(View.GONE);
                        holder.promptContentText.setText(context.getResources().getString(R.string.prompt_gift));
                    }
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_SLOT_GAME_WINNER) {
                //老虎机游戏赢
                holder.slotGameLayout.setVisibility(View.VISIBLE);
                // The content limit is the screen width minus 170dp. If the lead-in plus the
                // nickname is wider than that, the nickname is cut to the limit minus the lead-in
                // and "..". The result is escaped and inserted, together with the message, into
                // slot_game_msg_winner.
                int maxWidth = MyUtils.getScreenWidth(context) - MyUtils.dpToPx(170);
                TextPaint slotGameTextPaint = holder.slotGameContentText.getPaint();
                float slotGameTextLength = slotGameTextPaint.measureText("Congratulations get in " + domain.getNickName());
                String userName = domain.getNickName();
                if (maxWidth < slotGameTextLength) {
                    CharSequence charSequence = TextUtils.ellipsize(domain.getNickName(), slotGameTextPaint, maxWidth - slotGameTextPaint.measureText("Congratulations get in ") - slotGameTextPaint.measureText(".."), TextUtils.TruncateAt.END);
                    userName = charSequence.toString();
                }
                holder.slotGameContentText.setText(Html.fromHtml(String.format(context.getString(R.string.slot_game_msg_winner), TextUtils.htmlEncode(String.valueOf(userName)), domain.getMsg())));
                ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, holder.slotGameAvatarImage, domain.getAvator());
                holder.slotGameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a positive ssId opens the winner's profile. A message without a
                        // sender id does nothing when tapped.
                        if (domain.getSsId() > 0) {
                            MyUtils.openUserZone(context, domain.getSsId());
                        }
                    }
                });
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_POSTER) {
                holder.posterLayout.setVisibility(View.VISIBLE);
                // The poster fields are filled only when extObj is a PosterDetailBean. The start
                // date is formatted as "MM-dd HH:mm" in an English locale and the duration is
                // shown in hours.
                if (domain.getExtObj() instanceof PosterDetailBean) {
                    PosterDetailBean poster = (PosterDetailBean) domain.getExtObj();
                    holder.posterTitleText.setText(poster.getActivityTitle());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
                    String startDate = simpleDateFormat.format(poster.getStartDate());
                    holder.posterStartTimeText.setText("Time:" + startDate);
                    holder.posterDurationText.setText("Duration:" + poster.getDuration() + "h");
                    ImageLoader.getInstance().loadCosImage(context, 150, 150, R.drawable.trancolor, holder.posterCoverImage, poster.getPosterUrl());
                    holder.posterCoverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RaActivitiesDetailActivity.start(context, poster.getId());
                        }
                    });
                }
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_JOIN_ROOM_MEMBER) {
                // A new gradient background with 25dp corners is set on each bind. Tapping the row
                // opens the member's profile when ssId is positive.
                holder.joinMemberLayout.setVisibility(View.VISIBLE);
                GradientDrawableBuilder memberDrawable = new GradientDrawableBuilder();
                memberDrawable.setColors(new int[]{Color.parseColor("#388FFF"), Color.parseColor("#31B5FF")});
                memberDrawable.setCornerRadius(MyUtils.dpToPx(25));
                holder.joinMemberLayout.setBackground(memberDrawable.build());
                ImageLoader.getInstance().loadCosCircleImage(context, 40, holder.joinMemberAvatarImage, domain.getAvator());
                holder.joinMemberNicknameText.setText(domain.getNickName());
                holder.joinMemberLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (domain.getSsId() > 0) {
                            MyUtils.openUserZone(context, domain.getSsId());
                        }
                    }
                });
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_WINNING_MSG) {
                holder.smashEggLayout.setVisibility(View.VISIBLE);
                // Called after the section is made visible, so any visibility change this call
                // makes is the one that stands.
                ReviewGate.updateVisibilityByReview(holder.smashEggLayout);
                // extra picks one of four styles. Extra 0 uses style 1 with an escaped nickname
                // and an avatar. Extras 1 to 3 use style 2 with the message parsed as HTML and
                // their own backgrounds, and extras 2 and 3 also load an avatar.
                if (domain.getExtra() == 0) {
                    //第一种砸金蛋类型
                    holder.smashEggLayout.setBackgroundResource(R.drawable.bg_room_msg_smash_egg);
                    holder.smashEggStyle1Layout.setVisibility(View.VISIBLE);
                    holder.smashEggStyle2Layout.setVisibility(View.GONE);
                    holder.smashEggContentText.setText(domain.getMsg());
                    holder.smashEggNickText.setText(Html.fromHtml("Congratulation <font color='#F8E71C'>" + TextUtils.htmlEncode(String.valueOf(domain.getNickName())) + "</font>"));
                    ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, holder.smashEggImage1, domain.getAvator());
                } else if (domain.getExtra() == 1) {
                    //第二种砸金蛋类型
                    holder.smashEggLayout.setBackgroundResource(R.drawable.bg_room_msg_smash_egg2);
                    holder.smashEggStyle1Layout.setVisibility(View.GONE);
                    holder.smashEggStyle2Layout.setVisibility(View.VISIBLE);
                    holder.smashEggContentText2.setText(Html.fromHtml(domain.getMsg()));
                } else if (domain.getExtra() == 2) {
                    //第三种砸金蛋类型
                    holder.smashEggLayout.setBackgroundResource(R.drawable.bg_room_msg_smash_egg3);
                    holder.smashEggStyle1Layout.setVisibility(View.GONE);
                    holder.smashEggStyle2Layout.setVisibility(View.VISIBLE);
                    holder.smashEggContentText2.setText(Html.fromHtml(domain.getMsg()));
                    ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, holder.smashEggImage2, domain.getAvator());
                } else if (domain.getExtra() == 3) {
                    //第四种砸金蛋类型
                    holder.smashEggLayout.setBackgroundResource(R.drawable.bg_room_msg_smash_egg4);
                    holder.smashEggStyle1Layout.setVisibility(View.GONE);
                    holder.smashEggStyle2Layout.setVisibility(View.VISIBLE);
                    holder.smashEggContentText2.setText(Html.fromHtml(domain.getMsg()));
                    ImageLoader.getInstance().loadCosImage(context, 40, 40, R.drawable.trancolor, holder.smashEggImage2, domain.getAvator());
                }
                // Extras 0 and 2 open the winner's profile when ssId is positive. Extra 1 joins
                // crId when it is positive and differs from the current room. Extra 3 has no tap
                // action.
                holder.smashEggLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (domain.getExtra() == 0) {
                            if (domain.getSsId() > 0) {
                                MyUtils.openUserZone(context, domain.getSsId());
                            }
                        } else if (domain.getExtra() == 1) {
                            long crId = domain.getCrId();
                            if (crId > 0 && crId != ((RaGroupKRoomActivity) context).presenter.getRoomInfo().getCrId()) {
                                RoomJoinHelper.joinRoom(context, crId + "");
                            }
                        } else if (domain.getExtra() == 2) {
                            if (domain.getSsId() > 0) {
                                MyUtils.openUserZone(context, domain.getSsId());
                            }
                        }
                    }
                });
            } else if (domain.getMsgType() == ChatRoomMsgDomain.YTPE_HB_NOTICE_START) {
                // The start notice hides the end line, which the result branch below shows.
                holder.hbRainLayout.setVisibility(View.VISIBLE);
                holder.hbRainEndText.setVisibility(View.GONE);
                holder.hbRainText.setText(context.getString(R.string.red_envelope_rain_will_start));
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_HB_RAIN_RESULT) {
                holder.hbRainLayout.setVisibility(View.VISIBLE);
                holder.hbRainEndText.setVisibility(View.VISIBLE);
                holder.hbRainText.setText(R.string.this_round_ended);
                // hbId is captured at bind time, so the records dialog opens for the round this
                // row described.
                final int hbId = domain.getHbId();
                holder.hbRainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        RedPacketRainRecordsDialog redPacketRainRecordsDialog = new RedPacketRainRecordsDialog(context, hbId);
                        redPacketRainRecordsDialog.show();
                    }
                });
            } else if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_PK_RESULT) {
                // Extras 1 and 2 format the message into pk_winning_diamond, and extras 3 and 4
                // into pk_winning_diamomd_room. Both results are parsed as HTML.
                int extra=domain.getExtra();
                holder.pkLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadResourceId(context,R.drawable.img_room_msg_list_pk_result_bg,holder.pkResultBgImage);
                ImageLoader.getInstance().loadCosImageDefault(context,35,35,domain.getAvator(),holder.pkAvatarImage);
                holder.pkNicknameText.setText(domain.getNickName());
                if(extra==1||extra==2){
                    holder.pkContentText.setText(Html.fromHtml(String.format(context.getString(R.string.pk_winning_diamond),domain.getMsg())));
                }else if(extra==3||extra==4){
                    holder.pkContentText.setText(Html.fromHtml(String.format(context.getString(R.string.pk_winning_diamomd_room),domain.getMsg())));
                }
            } else {
                // Any msgType without a branch hides the whole row.
                holder.itemView.setVisibility(View.GONE);
            }
            //头像
            holder.userIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof RaGroupKRoomActivity) {
                        if (domain.getSsId() == NimUserCache.getRoomStatusCode()) {
                            return;
                        }
                        MuteUserInfoDomain muteUserInfoDomain = new MuteUserInfoDomain(0, domain.getSsId(), domain.getAccId(), domain.getAdminType(), domain.getNobleId());
                        ((RaGroupKRoomActivity) context).presenter.muteUser(muteUserInfoDomain, domain.getSsId(), domain.getNickName(), false, 0);
                    }

                }
            });
            //文字
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (context instanceof RaGroupKRoomActivity) {
                        ((RaGroupKRoomActivity) context).presenter.sendRoomText(domain.getNickName());
                    }
                    return true;
                }
            });
            // Same guard as the avatar tap, but muteUser gets 2 as its last argument.
            holder.joinMessageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof RaGroupKRoomActivity) {
                        if (domain.getSsId() == NimUserCache.getRoomStatusCode()) {
                            return;
                        }
                        MuteUserInfoDomain muteUserInfoDomain = new MuteUserInfoDomain(0, domain.getSsId(), domain.getAccId(), domain.getAdminType(), domain.getNobleId());
                        ((RaGroupKRoomActivity) context).presenter.muteUser(muteUserInfoDomain, domain.getSsId(), domain.getNickName(), false, 2);
                    }
                }
            });
            // Joins the banner's room only when its crId is positive and, compared as a string,
            // differs from currentRoomId.
            holder.expensiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftBannerBean bean = domain.getGiftBannerBean();
                    if (bean != null && bean.getCrId() > 0
                            && (!String.valueOf(bean.getCrId()).equals(currentRoomId))) {
                        RoomJoinHelper.joinRoom(context, "" + bean.getCrId());
                    }
                }
            });
            // Opens the full image URL, not the 100px thumbnail shown in the row.
            holder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl = domain.getImgUrl();
                    if (StringUtils2.isNotEmpty(imgUrl)) {
                        ImageViewerDialog dialog = new ImageViewerDialog(context, imgUrl, "", true, true);
                        dialog.show();
                    }
                }
            });
            // Joins the notice's room when crId is positive and differs from the room the
            // activity's presenter holds.
            holder.noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long crId = domain.getCrId();
                    if (crId > 0 && crId != ((RaGroupKRoomActivity) context).presenter.getRoomInfo().getCrId()) {
                        RoomJoinHelper.joinRoom(context, "" + crId);
                    }
                }
            });
            holder.promptLayout.setOnClickListener(v -> onPromptClick(domain, holder, v));
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Extra 0 hides the prompt and tags the layout "followed", so later binds of this holder keep
     * it hidden. The icon's "follow" tag limits checkAndFollowRoom to one call per holder. Extra 1
     * asks the presenter to lockControlMic.
     */
    private void onPromptClick(ChatRoomMsgDomain domain, MsgViewHolder viewHolder, View v) {
        if (domain.getExtra() == 0) {
            viewHolder.promptLayout.setVisibility(View.GONE);
            viewHolder.promptLayout.setTag("followed");
            //关注房间
            if (!"follow".equals(viewHolder.promptIconImage.getTag())) {
                ((RaGroupKRoomActivity) context).checkAndFollowRoom();
                viewHolder.promptIconImage.setTag("follow");
            }
        } else if (domain.getExtra() == 1) {
            ((RaGroupKRoomActivity) context).presenter.lockControlMic();
        }

    }

    /**
     * Sets welcome to "1" before hiding the button, so any later bind of this message keeps it
     * hidden. Then it opens the presenter's invite dialog.
     */
    private void onInviteOthersClick(ChatRoomMsgDomain domain, MsgViewHolder viewHolder, View v) {
        domain.setWelcome("1");
        viewHolder.joinInviteText.setVisibility(View.GONE);
        groupRoomPresenter.showInviteDialog();
    }

    /**
     * Same marking as the invite-others path, then sendEnterMessage is called with the joiner's
     * ssId.
     */
    private void onJoinInviteClick(ChatRoomMsgDomain domain, MsgViewHolder viewHolder, View v) {
        domain.setWelcome("1");
        viewHolder.joinInviteText.setVisibility(View.GONE);
        groupRoomPresenter.sendEnterMessage(domain.getSsId());
    }

    /**
     * Bubbles from the current user get the right-side background. The time label is never shown
     * on the first row and always shown on the second. From the third row on, it is hidden when
     * TimeDiffUtils.isWithinOneMinute reports this message and the previous one as within a
     * minute. Both post dates must be non-null.
     */
    private void bindTextMgsView(TextMsgViewHolder holder, int position) {
        final ChatRoomMsgDomain domain = messages.get(position);
        boolean isSelfMsg = isSelfMessage(domain);
        holder.messageText.setEmojiText(domain.getMsg());
        holder.messageText.setBackgroundResource(isSelfMsg ? R.drawable.bg_chat_right_new : R.drawable.bg_chat_left_new);
        COSClient cosClient = COSClient.getInstance();
        int headWidth = 35;
        String imageUrl = cosClient.pullSizeImagePath(context, domain.getAvator(), headWidth, headWidth);
        ImageLoader.getInstance().loadErrorImage(context, imageUrl, R.drawable.default_head_img, holder.avatarImage);
        if (position > 0) {
            if (position == 1) {
                holder.sendTimeText.setVisibility(View.VISIBLE);
            } else {
                long currentTime = domain.getPostDate().getTime();
                long lastTime = messages.get(position - 1).getPostDate().getTime();
                if (TimeDiffUtils.isWithinOneMinute(currentTime, lastTime)) {
                    holder.sendTimeText.setVisibility(View.GONE);
                } else {
                    holder.sendTimeText.setVisibility(View.VISIBLE);
                }
            }
            // The label text is set whenever position is above 0, even when the label is hidden,
            // using the "MM-dd HH:mm" format.
            holder.sendTimeText.setText(MyUtils.formatTime(domain.getPostDate().getTime(), "MM-dd HH:mm"));
        } else {
            holder.sendTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * First step of a three-step chain: optional icon bitmap, then level bitmap, then VIP bitmap.
     * Each is fetched only when its URL is non-empty. A failed load passes null forward instead of
     * stopping, so the text is still set when the last step runs.
     */
    private void loadTextBitmapThenBind(EmojiTextView tv, long vipId, String vip, String iconUrl, String nick, String msg, String level) {
        if (TextUtils.isEmpty(iconUrl)) {
            loadLevelBitmapThenBind(tv, vipId, vip, null, nick, msg, level);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, iconUrl, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    loadLevelBitmapThenBind(tv, vipId, vip, resource, nick, msg, level);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    loadLevelBitmapThenBind(tv, vipId, vip, null, nick, msg, level);
                }
            });
        }
    }

    /**
     * Second step. It carries the icon bitmap from step one and adds the level bitmap, or null
     * when the level URL is empty or its load fails.
     */
    private void loadLevelBitmapThenBind(EmojiTextView tv, long vipId, String vip, Bitmap iconBitmap, String nick, String msg, String level) {
        if (TextUtils.isEmpty(level)) {
            loadBitmapThenSetEmojiText(tv, vipId, vip, iconBitmap, nick, msg, null);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, level, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    loadBitmapThenSetEmojiText(tv, vipId, vip, iconBitmap, nick, msg, resource);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    loadBitmapThenSetEmojiText(tv, vipId, vip, iconBitmap, nick, msg, null);
                }
            });
        }
    }

    /**
     * Broadcast chain: the role icon is fetched first, then loadEmojiBitmapText2 fetches the VIP
     * icon, and only after both is the text set.
     */
    private void loadBitmapThenSetText(EmojiTextView tv, String vip, String role, String nick, String content) {
        if (TextUtils.isEmpty(role)) {
            loadEmojiBitmapText2(tv, vip, null, nick, content);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, role, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    loadEmojiBitmapText2(tv, vip, resource, nick, content);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    loadEmojiBitmapText2(tv, vip, null, nick, content);
                }
            });
        }
    }

    /**
     * Last step. setEmojiBitmapText receives the nickname, the message, vipId, the VIP bitmap, the
     * icon bitmap from the first step and the level bitmap from the second.
     */
    private void loadBitmapThenSetEmojiText(EmojiTextView tv, long vipId, String vip, Bitmap resource, String nick, String msg, Bitmap levelBitmap) {
        if (TextUtils.isEmpty(vip)) {
            tv.setEmojiBitmapText(nick, msg, vipId, null, resource, levelBitmap);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, vip, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap vipBitmap) {
                    tv.setEmojiBitmapText(nick, msg, vipId, vipBitmap, resource, levelBitmap);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    tv.setEmojiBitmapText(nick, msg, vipId, null, resource, levelBitmap);
                }
            });
        }
    }

    /**
     * The box icon is requested even when its URL is empty. Success or error, the text is set,
     * with a null bitmap on error.
     */
    private void loadEmojiBitmapText3(EmojiTextView tv, String vip, String msg) {
        ImageLoader.getInstance().loadBitmapCallbackCopy(context, vip, 0, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap resource) {
                tv.setEmojiBitmapText3(msg, resource);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                tv.setEmojiBitmapText3(msg, null);
            }
        });

    }

    /**
     * An empty URL sets the join text right away with no bitmap. Otherwise the text is set once
     * the VIP bitmap loads, or with null if the load fails.
     */
    private void loadJoinTextBitmap(EmojiTextView tv, long vpId, String url, String msg) {
        if (TextUtils.isEmpty(url)) {
            tv.setJoinText(msg, vpId, null);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, url, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap vipBitmap) {
                    tv.setJoinText(msg, vpId, vipBitmap);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    tv.setJoinText(msg, vpId, null);
                }
            });

        }
    }

    /**
     * The parameter to carries the VIP URL, name the nickname and from the message body, as
     * loadBitmapThenSetText passes them. resource is the role bitmap from the previous step.
     */
    private void loadEmojiBitmapText2(EmojiTextView tv, String to, Bitmap resource, String name, String from) {
        if (TextUtils.isEmpty(to)) {
            tv.setEmojiBitmapText2(name, from, null, resource);
        } else {
            ImageLoader.getInstance().loadBitmapCallbackCopy(context, to, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap vipBitmap) {
                    tv.setEmojiBitmapText2(name, from, vipBitmap, resource);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    tv.setEmojiBitmapText2(name, from, null, resource);
                }
            });
        }
    }

    /**
     * Values 1 and 2 come from getItemViewType only when multi-type mode is on. Every other value
     * inflates the multi-section layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TextMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_room_msg_left, parent, false));
        } else if (viewType == 2) {
            return new TextMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_room_msg_right, parent, false));
        }
        return new MsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_room_msg, parent, false));
    }

    /**
     * Dispatches on the holder's class, not on the view type, so the bind always matches what
     * onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof MsgViewHolder) {
            bindMsgViewHolder((MsgViewHolder) holder, position);
        } else if (holder instanceof TextMsgViewHolder) {
            bindTextMgsView((TextMsgViewHolder) holder, position);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * 是否是自己的消息
     */
    private boolean isSelfMessage(final ChatRoomMsgDomain domain) {
        // Compares the current user's ssId, as a string, with the message's mesUUId.
        // TextUtils.equals returns false when mesUUId is null.
        return TextUtils.equals(String.valueOf(currentUser.getSsId()), domain.getMesUUId());
    }


    /**
     * Changes which layout plain text messages use. See multiTypeEnabled for when the change takes
     * effect.
     */
    public void setMultiTypeEnabled(boolean enabled) {
        multiTypeEnabled = enabled;
    }

    @Override
    public int getItemViewType(int position) {
        // With multi-type mode on, TYPE_MESSAGE returns 2 for the user's own messages and 1 for
        // others. Every other message returns the base value 0. In that mode plain messages never
        // reach the message branch of bindMsgViewHolder.
        if (multiTypeEnabled) {
            ChatRoomMsgDomain domain = messages.get(position);
            if (domain.getMsgType() == ChatRoomMsgDomain.TYPE_MESSAGE) {
                boolean isSelf = isSelfMessage(domain);
                if (isSelf) return 2;//右边
                else return 1;//左边
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Receives the message and the row's layout position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(ChatRoomMsgDomain domain, int pos);
    }

    /**
     * Can be replaced at any time, because the row listeners read this field when the tap happens,
     * not when the row is bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
