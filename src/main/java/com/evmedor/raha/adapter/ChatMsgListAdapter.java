/*
 * RecyclerView adapter that draws a one-to-one chat: each IMMessage in the list becomes a left
 * (incoming) or right (outgoing) row, picked by message type and, for custom messages, by the
 * attachment class. getItemViewType turns a message into a numeric view type, onCreateViewHolder
 * inflates the matching layout and holder subclass, and onBindViewHolder fills the parts every row
 * shares (avatar, send state, timestamp) before a per-holder branch fills the content. While
 * hasHeader is set, position 0 is a header row and adapter position p shows message p − 1. Taps
 * and long presses go out through one ChatActionListener, which also reports the audio message now
 * playing; a rebind with an integer payload only switches an audio row's playing icon.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.FamilyApplyAttachment;
import com.evmedor.raha.im.domain.FamilyInviteAttachment;
import com.evmedor.raha.im.domain.FamilyOperateAttachment;
import com.evmedor.raha.im.domain.MomentNotifyAttachment;
import com.evmedor.raha.im.domain.OutFamilyApplyAttachment;
import com.evmedor.raha.im.domain.OutFamilyOperateAttachment;
import com.evmedor.raha.im.domain.PrivateGiftAttchment;
import com.evmedor.raha.im.domain.SendEffectAttachment;
import com.evmedor.raha.im.domain.ShareRoomAttachment;
import com.evmedor.raha.im.domain.SingleChatRoomAttachment;
import com.evmedor.raha.im.domain.SingleChatRoomNewAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.TimeDiffUtils;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages are read by adapter position, shifted by one while the header is on; the view types it
 * returns are plain integer codes that must match the cases in onCreateViewHolder.
 */
public class ChatMsgListAdapter extends RecyclerView.Adapter<ChatMsgListAdapter.ChatItemViewHolder> {
    /**
     * Replaced in the constructor by the caller's list itself, so the adapter reads whatever the
     * caller later adds or removes, once a notify call tells RecyclerView.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /**
     * The Activity passed to the constructor; the avatar click casts it to
     * RaSendPrivateMsgActivity, so it must be that activity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private ChatActionListener chatActionListener;
    private UserDomain toUserDomain;// 聊天对象用户信息
    private String myProfilePath;//我的头像
    private UserDomain currentUser;//我的信息
    /**
     * Starts false and removeHeader clears it; while true it adds one row to getItemCount and
     * shifts every message index down by one.
     */
    private boolean hasHeader;

    /**
     * Takes the current user and its avatar path from the Sheng singleton; the inflater comes from
     * the Activity so rows are inflated with the activity's theme.
     */
    public ChatMsgListAdapter(Activity context, UserDomain toUserDomain, List<IMMessage> list) {
        this.mContext = context;
        this.messages = list;
        this.toUserDomain = toUserDomain;
        if (Sheng.getInstance().getCurrentUser() != null) {
            currentUser = Sheng.getInstance().getCurrentUser();
            myProfilePath = currentUser.getProfilePath();
        }
        String myNickName = currentUser.getNickname();
        inflater = context.getLayoutInflater();
    }

    /**
     * The listener may be null; most click paths check for null before calling it.
     */
    public void setChatActionListener(ChatActionListener l) {
        this.chatActionListener = l;
    }


    public ChatActionListener getChatActionListener() {
        return chatActionListener;
    }

    /**
     * With a header and 5 messages this returns 6; a null list gives 0 even with the header on, so
     * the header never shows without a list.
     */
    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size() + (hasHeader ? 1 : 0);
        }
    }

    /**
     * Outgoing codes are the incoming code plus one (101/102, 201/202, 301/302, 309/310 and so
     * on), and the base class default is returned for anything not matched.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions past the end, or a null list, fall back to the base default type rather than
        // reading the list.
        if (messages == null || position + 1 > getItemCount()) {
            return super.getItemViewType(position);
        }
        // 323 is the header code; onCreateViewHolder maps it to item_chat_cp_head and CpViewHoler.
        if (hasHeader && position == 0) {
            //个人用户 Cp信息 头部布局
            return 323;
        }
        // Turn the adapter position into a message index: with the header on, position 3 reads
        // messages.get(2).
        int i = position;
        if (hasHeader) {
            i = position - 1;
        }
        IMMessage im = messages.get(i);
        // Only text, audio, image and custom messages get their own codes; every other message
        // type drops to the default type at the end.
        switch (im.getMsgType()) {
            case text:
                return isIncoming(im) ? 101 : 102;
            case audio:
                return isIncoming(im) ? 301 : 302;
            case image:
                return isIncoming(im) ? 201 : 202;
            // Custom messages are told apart by the runtime class of their attachment, tested in a
            // fixed order; an attachment matching none of the listed classes breaks out to the
            // default type.
            case custom:
                MsgAttachment msgAttachment = im.getAttachment();
                if (isIncoming(im)) {
                    if (msgAttachment instanceof SingleChatRoomAttachment) {
                        return 305;
                    } else if (msgAttachment instanceof FamilyApplyAttachment) {
                        return 309;
                    } else if (msgAttachment instanceof OutFamilyApplyAttachment) {
                        return 375;
                    } else if (msgAttachment instanceof FamilyOperateAttachment) {
                        return 311;
                    } else if (msgAttachment instanceof OutFamilyOperateAttachment) {
                        return 377;
                    } else if (msgAttachment instanceof ShareRoomAttachment) {
                        return 315;
                    } else if (msgAttachment instanceof SingleChatRoomNewAttachment) {
                        return 361;
                    } else if (msgAttachment instanceof SendEffectAttachment) {
                        return 365;
                    } else if (msgAttachment instanceof PrivateGiftAttchment) {
                        return 367;
                    } else if (msgAttachment instanceof FamilyInviteAttachment) {
                        return 369;
                    } else if (msgAttachment instanceof MomentNotifyAttachment) {
                        return 373;
                    }
                } else {
                    // Same class checks as the incoming branch, each returning the outgoing code
                    // one above its incoming partner.
                    if (msgAttachment instanceof SingleChatRoomAttachment) {
                        return 306;
                    } else if (msgAttachment instanceof FamilyApplyAttachment) {
                        return 310;
                    } else if (msgAttachment instanceof OutFamilyApplyAttachment) {
                        return 376;
                    } else if (msgAttachment instanceof FamilyOperateAttachment) {
                        return 312;
                    } else if (msgAttachment instanceof OutFamilyOperateAttachment) {
                        return 378;
                    } else if (msgAttachment instanceof ShareRoomAttachment) {
                        return 316;
                    } else if (msgAttachment instanceof SingleChatRoomNewAttachment) {
                        return 362;
                    } else if (msgAttachment instanceof SendEffectAttachment) {
                        return 366;
                    } else if (msgAttachment instanceof PrivateGiftAttchment) {
                        return 368;
                    } else if (msgAttachment instanceof FamilyInviteAttachment) {
                        return 370;
                    } else if (msgAttachment instanceof MomentNotifyAttachment) {
                        return 374;
                    }
                }
                break;
        }
        // The base default is 0, which onCreateViewHolder has no case for, so those rows get the
        // fallback text holder.
        return super.getItemViewType(position);
    }

    /**
     * A message counts as incoming only when its direction is In; any other direction is drawn as
     * sent by the current user.
     */
    private boolean isIncoming(IMMessage im) {
        return im.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Returns the live list the adapter draws, not a copy, so changes through it must be followed
     * by a notify call.
     */
    public List<IMMessage> getList() {
        return messages;
    }

    /**
     * Each view type code picks one layout and one holder class; the left/right layout pairs share
     * a holder class because their view ids match.
     */
    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatItemViewHolder holder = null;
        // Codes 305, 306, 361, 362 and the default 0 have no case here and leave holder null for
        // the fallback below.
        switch (viewType) {
            case 101:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_left, parent, false));
                break;
            case 102:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_right, parent, false));
                break;
            case 201:
                holder = new ChatImageViewHolder(inflater.inflate(R.layout.item_chat_img_left, parent, false));
                break;
            case 202:
                holder = new ChatImageViewHolder(inflater.inflate(R.layout.item_chat_img_right, parent, false));
                break;
            case 301:
                holder = new ChatAudioViewHolder(inflater.inflate(R.layout.item_chat_audio_left, parent, false));
                break;
            case 302:
                holder = new ChatAudioViewHolder(inflater.inflate(R.layout.item_chat_audio_right, parent, false));
                break;
            case 315:
                holder = new ShareRoomViewHolder(inflater.inflate(R.layout.item_share_room_left, parent, false));
                break;
            case 316:
                holder = new ShareRoomViewHolder(inflater.inflate(R.layout.item_share_room_right, parent, false));
                break;
            // Effect messages reuse the text holder and text layouts, so they bind through the
            // ChatTxtViewHolder branch and show dto.getContent().
            case 365:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_left, parent, false));
                break;
            case 366:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_right, parent, false));
                break;
            case 367:
                holder = new GiftViewHolder(inflater.inflate(R.layout.item_chat_private_gift_left, parent, false));
                break;
            case 368:
                holder = new GiftViewHolder(inflater.inflate(R.layout.item_chat_private_gift_right, parent, false));
                break;
            case 309:
                holder = new FamilyApplyViewHolder(inflater.inflate(R.layout.item_chat_family_left, parent, false));
                break;
            case 310:
                holder = new FamilyApplyViewHolder(inflater.inflate(R.layout.item_chat_family_right, parent, false));
                break;
            // Family-operate results in both directions share the single item_chat_default layout
            // in a text holder.
            case 311:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_default, parent, false));
                break;
            case 312:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_default, parent, false));
                break;
            case 369:
                holder = new FamilyInviteHolder(inflater.inflate(R.layout.item_family_invite_left, parent, false));
                break;
            case 370:
                holder = new FamilyInviteHolder(inflater.inflate(R.layout.item_family_invite_right, parent, false));
                break;
            // Header row; bound by the CpViewHoler branch, which reads currentUser and
            // toUserDomain.
            case 323:
                holder = new CpViewHoler(inflater.inflate(R.layout.item_chat_cp_head, parent, false));
                break;
            case 373:
                holder = new MomentNotifyHolder(inflater.inflate(R.layout.item_chat_moment_notify_left, parent, false));
                break;
            case 374:
                holder = new MomentNotifyHolder(inflater.inflate(R.layout.item_chat_moment_notify_right, parent, false));
                break;
            case 375:
                holder = new OutFamilyApplyViewHolder(inflater.inflate(R.layout.item_chat_out_family_left, parent, false));
                break;
            case 376:
                holder = new OutFamilyApplyViewHolder(inflater.inflate(R.layout.item_chat_out_family_right, parent, false));
                break;
            case 377:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_default, parent, false));
                break;
            case 378:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_default, parent, false));
                break;
        }
        // Any unmatched code still gets a valid holder, so onCreateViewHolder never returns null.
        if (holder == null) {
            holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_left, parent, false));
        }
        return holder;
    }

    /**
     * Binds in three stages: find the message for this position, fill the shared parts (state,
     * avatar, time) when a message exists, then fill the content by the holder's runtime class.
     */
    @Override
    public void onBindViewHolder(final ChatItemViewHolder holder, int position) {

        // The state label is made visible on every bind because recycled holders may carry the
        // GONE set for an incoming row; incoming rows hide it again below.
        final TextView mTvState = holder.mTvState;
        mTvState.setVisibility(View.VISIBLE);
        IMMessage dto = null;
        // dto stays null for the header row (position 0 with the header on) and for out-of-range
        // positions; the shared-part block then does nothing.
        if (messages != null && position >= 0 && getItemCount() > 0 && position < getItemCount()) {
            if (!hasHeader) {
                dto = messages.get(position);
            } else {
                if (position > 0) {
                    dto = messages.get(position - 1);
                }
            }

        }


        if (dto != null) {
            Map<String, Object> remoteExtension = dto.getRemoteExtension();
            try {
                if (remoteExtension != null) {
                    int airBubblesPast = (Integer) remoteExtension.get("airBubblesPast");
                    String airBubbleUrl = (String) remoteExtension.get("airBubbleUrl");
                    String airBubblesColor = (String) remoteExtension.get("airBubblesColor");


                    try {
                        String airBubbleUrlLeftTop = (String) remoteExtension.get("airBubbleUrlLeftTop");
                    } catch (Exception ex) {

                    }

                    try {
                        String airBubbleUrlLeftBottom = (String) remoteExtension.get("airBubbleUrlLeftBottom");
                    } catch (Exception ex) {

                    }


                    try {
                        String airBubbleUrlRightTop = (String) remoteExtension.get("airBubbleUrlRightTop");
                    } catch (Exception ex) {

                    }

                    try {
                        String airBubbleUrlRightBottom = (String) remoteExtension.get("airBubbleUrlRightBottom");
                    } catch (Exception ex) {

                    }


                    try {
                        String airBubbleUrlLeftBottomBig = (String) remoteExtension.get("airBubbleUrlLeftBottomBig");
                    } catch (Exception ex) {

                    }


                    try {
                        String airBubbleUrlRightBottomBig = (String) remoteExtension.get("airBubbleUrlRightBottomBig");
                    } catch (Exception ex) {

                    }


                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // isFromMe is stored on the holder because the click listeners and the content
            // branches read it later, not the message.
            if (isIncoming(dto)) {
                holder.isFromMe = false;
            } else {
                holder.isFromMe = true;
            }


            // Outgoing rows use the current user's avatar; incoming rows use the chat partner's,
            // or an empty path when no partner is set, which loads the default avatar.
            String currentProfilePath = "";
            if (holder.isFromMe) {
                currentProfilePath = myProfilePath;
            } else {
                holder.mTvState.setVisibility(View.GONE);
                if (toUserDomain != null) {
                    currentProfilePath = toUserDomain.getProfilePath();
                } else {
                    currentProfilePath = "";
                }
            }
            // Progress and resend are hidden first so a recycled holder shows neither unless the
            // status below turns one on.
            holder.sendProgress.setVisibility(View.GONE);
            holder.reSendButton.setVisibility(View.GONE);
            MsgStatusEnum status = dto.getStatus();
            // sending shows the spinner, success shows read or unread by isRemoteRead with its own
            // colour, fail shows the resend button, and any other status reads as unread.
            switch (status) {
                case sending:
                    mTvState.setText(mContext.getString(R.string.msg_sending));
                    holder.sendProgress.setVisibility(View.VISIBLE);
                    holder.reSendButton.setVisibility(View.GONE);
                    break;
                case success:
                    if (dto.isRemoteRead()) {
                        mTvState.setText(mContext.getString(R.string.msg_read));
                        mTvState.setTextColor(Color.parseColor("#999999"));
                    } else {
                        mTvState.setText(mContext.getString(R.string.msg_unread));
                        mTvState.setTextColor(Color.parseColor("#60CAAF"));
                    }
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.reSendButton.setVisibility(View.GONE);
                    break;
                // The resend button stores the adapter position as its tag; resendClickListener
                // reads it back and checks it against the message count before calling
                // onResendClick.
                case fail:
                    mTvState.setText(mContext.getString(R.string.msg_failed));
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.reSendButton.setVisibility(View.VISIBLE);
                    holder.reSendButton.setTag(position);
                    holder.reSendButton.setOnClickListener(resendClickListener);
                    break;
                default:
                    mTvState.setText(mContext.getString(R.string.msg_unread));
                    holder.sendProgress.setVisibility(View.GONE);
                    break;
            }


            // The avatar path is sized to 40×40 through COSClient, then drawn rounded with a 2 dp
            // radius, with chat_avatar_default_ss while loading or on failure.
            ImageLoader.getInstance().loadRounded(mContext, COSClient.pullSizeImagePath(mContext, currentProfilePath, 40, 40), R.drawable.chat_avatar_default_ss, MyUtils.dpToPx(2.0F), holder.headPhoto);
            // Tapping either avatar asks the activity to open a user page, passing whether this
            // row is the current user's.
            holder.headPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RaSendPrivateMsgActivity) mContext).openUserZone(holder.isFromMe);
                }
            });
            // Index into messages without the header offset; the long-click listeners pass this to
            // onItemLongClick so the caller can read the list directly.
            holder.privateMessageIndex = hasHeader ? position - 1 : position;

            // An incoming audio row keeps its spinner until the attachment is transferred and has
            // a non-empty local path, so a clip still downloading shows as loading.
            if (!holder.isFromMe && dto.getMsgType() == MsgTypeEnum.audio) {
                if (dto.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((AudioAttachment) dto.getAttachment()).getPath())) {
                    holder.sendProgress.setVisibility(View.GONE);
                } else {
                    holder.sendProgress.setVisibility(View.VISIBLE);
                }

            }

            // The holder keeps the bound message so click callbacks that get only the holder can
            // reach it.
            holder.domain = dto;
            holder.msgTime.setText(MyUtils.formatTime(dto.getTime(), "MM-dd HH:mm"));

            // The first message row always shows its time; later rows hide it when
            // TimeDiffUtils.isWithinOneMinute reports true for this message and the one before.
            if (position == (hasHeader ? 1 : 0)) {
                holder.msgTime.setVisibility(View.VISIBLE);
            } else if (position < getItemCount()) {
                // The previous message is at position − 1 without the header and position − 2 with
                // it: with the header on, position 3 compares messages 2 and 1.
                if (TimeDiffUtils.isWithinOneMinute(dto.getTime(), messages.get(hasHeader ? position - 2 : position - 1).getTime())) {
                    holder.msgTime.setVisibility(View.GONE);
                } else {
                    holder.msgTime.setVisibility(View.VISIBLE);
                }
            }
        }

        // The holder is tagged on the row view itself as well as on the content views the
        // listeners read.
        holder.itemView.setTag(holder);

        // The content branch runs by holder class, so every view type sharing a class (text,
        // effect, operate results, the fallback) takes the same branch.
        if (holder instanceof ChatTxtViewHolder) {
            ChatTxtViewHolder _holder = (ChatTxtViewHolder) holder;
            // Only real text messages get the margin reset and bubble background; other messages
            // in a text holder keep what their layout defines.
            if (dto.getMsgType() == MsgTypeEnum.text) {
                _holder.msgContent.setBackgroundResource(0);
                _holder.msgContent.setTextColor(Color.parseColor(holder.isFromMe ? "#ffffff" : "#303030"));
                try {
                    // The cast works only when the content view sits in a FrameLayout; for any
                    // other parent the exception is swallowed and the margins stay as inflated.
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) _holder.msgContent.getLayoutParams(); //取控件textView当前的布局参数
                    linearParams.leftMargin = 0;
                    linearParams.topMargin = 0;
                    linearParams.rightMargin = 0;
                    linearParams.bottomMargin = 0;
                    _holder.msgContent.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                } catch (Exception ex) {
                }

                // Outgoing bubbles use the _ar drawable when Sheng reports RTL and the _en one
                // otherwise; incoming bubbles always use bg_chat_text_left.
                int resId1 = R.drawable.bg_chat_text_right_ar;
                if (!Sheng.getInstance().isRtl()) {
                    resId1 = R.drawable.bg_chat_text_right_en;
                }

                int resId = holder.isFromMe ? resId1 : R.drawable.bg_chat_text_left;
                _holder.msgContent.setBackgroundResource(resId);

            }


            // For text holders the message's plain content is set through setEmojiText, and the
            // normalImage view is always hidden.
            _holder.textLayout.setVisibility(View.VISIBLE);
            _holder.msgContent.setEmojiText(dto.getContent());

            _holder.normalImage.setVisibility(View.GONE);
            _holder.msgContent.setVisibility(View.VISIBLE);
            _holder.msgContent.setTag(holder);
            // A new listener object is set on each bind; it finds its holder through the tag set
            // just above.
            _holder.msgContent.setOnLongClickListener(new TextLongClickListener());
        } else if (holder instanceof ChatImageViewHolder) {
            // The image branch loads the picture by where its URL points: remote, local file, or
            // neither.
            ChatImageViewHolder _holder = (ChatImageViewHolder) holder;
            _holder.imageLayout.setVisibility(View.VISIBLE);
            ImageAttachment imageAttachment = (ImageAttachment) dto.getAttachment();
            String url = imageAttachment.getUrl();
            // A URL starting with http is resized to 80×80 through COSClient before loading; a
            // null URL skips this branch and goes to the isLocalPath check.
            if (url != null && url.startsWith("http")) {
                String currentImagePath = COSClient.pullSizeImagePath(mContext, url, 80, 80);
                ImageLoader.getInstance().loadImage(mContext, currentImagePath, R.drawable.fail_default_img, _holder.image);
            } else if (StringUtils2.isLocalPath(url)) {
                ImageLoader.getInstance().loadFile(mContext, url, R.drawable.fail_default_img, _holder.image);

            } else {
                // Anything neither remote nor local shows fail_default_img, so a recycled image
                // view never keeps an older picture.
                _holder.image.setImageResource(R.drawable.fail_default_img);

            }

            // Long press goes to ItemLongClickListener (no text content) and a plain tap to
            // imageClickListener, both finding the holder through the tag.
            _holder.imageLayout.setTag(holder);
            _holder.imageLayout.setOnLongClickListener(new ItemLongClickListener());
            _holder.imageLayout.setOnClickListener(imageClickListener);
        } else if (holder instanceof ChatAudioViewHolder) {
            ChatAudioViewHolder _holder = (ChatAudioViewHolder) holder;
            // Voice text colour and bubble background follow the same direction and RTL rules as
            // text bubbles.
            _holder.voiceText.setTextColor(holder.isFromMe ? Color.WHITE : Color.parseColor("#555555"));

            int resId1 = R.drawable.bg_chat_text_right_ar;
            if (!Sheng.getInstance().isRtl()) {
                resId1 = R.drawable.bg_chat_text_right_en;
            }
            int resId = holder.isFromMe ? resId1 : R.drawable.bg_chat_text_left;
            _holder.voiceLayout.setBackgroundResource(resId);

            // A row whose message uuid matches the listener's current playing id rebinds with its
            // animation running, so scrolling back to a playing clip keeps it animated.
            if (chatActionListener != null && chatActionListener.getCurPlayMsgId().equals(dto.getUuid())) {
                //正在播放
                if (_holder.isFromMe) {
                    _holder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
                } else {
                    _holder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
                }
                // The cast needs the chat_*_voice_ani drawables to be animation lists; start() is
                // called each bind because setting a new resource gives a stopped drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) _holder.voiceImage.getDrawable();
                animationDrawable.start();
            } else {
                //未播放
                if (_holder.isFromMe) {
                    _holder.voiceImage.setImageResource(R.drawable.my_luying_up);
                } else {
                    _holder.voiceImage.setImageResource(R.drawable.ta_yuying_up);
                }
            }
            _holder.voiceLayout.setVisibility(View.VISIBLE);
            // Duration is in milliseconds and is cut to whole seconds: 12500 gives "12''".
            long ln = ((AudioAttachment) dto.getAttachment()).getDuration();
            _holder.voiceLen.setText(ln / 1000 + "''");
            StringBuilder sb = new StringBuilder();
            // voiceText gets one space per whole second, up to 30, so its text length grows with
            // the clip: 12500 ms gives 12 spaces and 45000 ms gives 30.
            for (int i = 0; i < Math.min(ln / 1000, 30); i++) {
                sb.append(" ");
            }
            _holder.voiceText.setText(sb.toString());
            _holder.voiceLayout.setTag(holder);
            _holder.voiceLayout.setOnLongClickListener(new ItemLongClickListener());

            // The click listener keeps this adapter position, header included, and passes it to
            // onVoiceClick.
            _holder.voiceLayout.setOnClickListener(new AudioClickListener(position));

        } else if (holder instanceof FamilyApplyViewHolder) {
            // A family-apply row shows the applicant's names and either agree/refuse buttons or a
            // state label, driven by the message's local extension.
            FamilyApplyViewHolder _holder = (FamilyApplyViewHolder) holder;
            FamilyApplyAttachment attachment = (FamilyApplyAttachment) dto.getAttachment();
            if (attachment != null) {
                if (isIncoming(dto)) {
                    _holder.tvNickname.setText(attachment.getNickname());
                    _holder.tvUserName.setText(attachment.getUsername());
                } else {
                    _holder.tvNickname.setText(attachment.getNickname());
                    _holder.tvUserName.setText(attachment.getUsername());
                }
                // The apply state is kept under familyApplyState in the message's local extension;
                // a missing map or key is read as 0.
                Map<String, Object> extension = dto.getLocalExtension();
                if (extension == null) {
                    extension = new HashMap<>();
                }
                Object applyState = extension.get("familyApplyState");
                if (applyState == null) {
                    extension.put("familyApplyState", 0);
                }

                // 0 is pending, 1 agreed, 2 refused; any other value matches no case and leaves
                // the views as they were on the recycled holder.
                int family_msg_state = 0;
                family_msg_state = (int) extension.get("familyApplyState");
                switch (family_msg_state) {
                    case 0: // 待处理
                        // Buttons show only for an incoming apply whose attachment ssId equals the
                        // chat partner's ssId; every other pending row shows the waiting label
                        // instead.
                        if (isIncoming(dto) && toUserDomain != null && toUserDomain.getSsId() == attachment.getSsId()) {
                            _holder.lLayManager.setVisibility(View.VISIBLE);
                            _holder.tvState.setVisibility(View.GONE);
                            // Both buttons carry the holder as tag and share one listener, which
                            // tells agree from refuse by view id.
                            _holder.tvAgree.setTag(holder);
                            _holder.tvAgree.setOnClickListener(familyApplyClickListener);
                            _holder.tvRefuse.setTag(holder);
                            _holder.tvRefuse.setOnClickListener(familyApplyClickListener);
                        } else {
                            _holder.lLayManager.setVisibility(View.GONE);
                            _holder.tvState.setVisibility(View.VISIBLE);
                            _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_wait));
                            _holder.tvState.setTextColor(Color.parseColor("#F88D1C"));
                        }
                        break;
                    case 1: // 已同意
                        _holder.lLayManager.setVisibility(View.GONE);
                        _holder.tvState.setVisibility(View.VISIBLE);
                        _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_agreed));
                        _holder.tvState.setTextColor(Color.parseColor("#50E3C2"));
                        break;
                    case 2: // 已拒绝
                        _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_refused));
                        _holder.tvState.setTextColor(Color.parseColor("#F88D1C"));
                        _holder.tvState.setVisibility(View.VISIBLE);
                        _holder.lLayManager.setVisibility(View.GONE);
                        break;
                }
            }
        } else if (holder instanceof ShareRoomViewHolder) {
            // A share-room row shows one of three frames chosen by inviteType, and tapping it
            // reports the room id.
            ShareRoomViewHolder _holder = (ShareRoomViewHolder) holder;
            // The timestamp is hidden for every share-room row, whatever the one-minute rule set
            // above.
            _holder.msgTime.setVisibility(View.GONE);
            ShareRoomAttachment attachment = (ShareRoomAttachment) dto.getAttachment();
            // A null attachment ends the bind here, leaving the frames and click listener as they
            // were on the recycled holder.
            if (attachment == null) {
                return;
            }

            // inviteType 1 or 3 shows the friend-share frame with room image, 2 shows the summon
            // frame, and any other value shows the mFlChuanPiao frame.
            int inviteType = attachment.getInviteType();

            if (inviteType == 1 || inviteType == 3) {
                _holder.mFlChuanPiao.setVisibility(View.GONE);
                _holder.mFlShareFriend.setVisibility(View.VISIBLE);
                _holder.mFlShareSummon.setVisibility(View.GONE);
                if (attachment.getShowId() > 0) {
                    // Label is the show id in brackets followed by the room name: show id 1234 and
                    // name Party give "【Room ID :1234】Party".
                    _holder.mTvRoomName1.setText("【Room ID :" + attachment.getShowId() + "】" + attachment.getRoomName());
                } else {
                    _holder.mTvRoomName1.setText("【Room ID :" + attachment.getShowId() + "】" + attachment.getRoomName());
                }

                ImageLoader.getInstance().loadImage(mContext,
                        attachment.getRoomImage(), R.drawable.chat_avatar_default_ss, _holder.mIvRoomImage1);
            } else if (inviteType == 2) {
                _holder.mFlChuanPiao.setVisibility(View.GONE);
                _holder.mFlShareFriend.setVisibility(View.GONE);
                _holder.mFlShareSummon.setVisibility(View.VISIBLE);
                if (attachment.getShowId() > 0) {
                    _holder.mTvRoomName2.setText("【Room ID :" + attachment.getShowId() + "】" + attachment.getRoomName());
                } else {
                    _holder.mTvRoomName2.setText("【Room ID :" + attachment.getShowId() + "】" + attachment.getRoomName());
                }
                // The summon frame's content text is always set empty here.
                _holder.mTvSummonContent.setText("");
            } else {
                _holder.mFlChuanPiao.setVisibility(View.VISIBLE);
                _holder.mFlShareFriend.setVisibility(View.GONE);
                _holder.mFlShareSummon.setVisibility(View.GONE);
                _holder.mTvRoomName.setText("【Room ID :" + attachment.getShowId() + "】" + attachment.getRoomName());
            }
            _holder.mesRoomLayout.setTag(holder);
            // The listener is created per bind and captures this bind's attachment, so a tap
            // reports the room id of the message shown at that moment.
            _holder.mesRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatActionListener != null) {
                        chatActionListener.onShareRoomClick(holder, attachment.getRoomId());
                    }
                }
            });
        } else if (holder instanceof CpViewHoler) {
            // The header binds both users' names and 75×75 avatars; it needs currentUser and
            // toUserDomain to be set, since their getters are called directly.
            CpViewHoler _holder = (CpViewHoler) holder;
            _holder.mLeftName.setText(currentUser.getNickname());
            _holder.mRightName.setText(toUserDomain.getNickname());
            String currentImagePath = COSClient.getInstance().pullSizeImagePath(mContext,currentUser.getProfilePath(), 75, 75);
            ImageLoader.getInstance().loadImage(mContext, currentImagePath, R.drawable.default_head_img, _holder.mLeftHead);
            String toImagePath = COSClient.getInstance().pullSizeImagePath(mContext,toUserDomain.getProfilePath(), 75, 75);
            ImageLoader.getInstance().loadImage(mContext, toImagePath, R.drawable.default_head_img, _holder.mRightHead);
            // Both header buttons forward to parameterless listener callbacks, only when a
            // listener is set.
            _holder.mCpInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatActionListener != null) {
                        chatActionListener.onCpInfoClick();
                    }
                }
            });
            _holder.mCpChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatActionListener != null) {
                        chatActionListener.onCpChatClick();
                    }
                }
            });
            _holder.mCpGrade.setText(String.valueOf(Sheng.getInstance().getSessionId()));
        } else if (holder instanceof GiftViewHolder) {
            // Gift rows swap title text and background drawable by direction; the left and right
            // layouts share this holder.
            GiftViewHolder giftHolder = (GiftViewHolder) holder;
            giftHolder.mTvTitle.setText(giftHolder.isFromMe ? mContext.getString(R.string.private_msg_gift_mymsg) : mContext.getString(R.string.private_msg_gift_himmsg));
            giftHolder.mLlGift.setBackgroundResource(giftHolder.isFromMe ? R.drawable.img_private_gift_right_ : R.drawable.img_private_gift_left);

            PrivateGiftAttchment attachment = (PrivateGiftAttchment) dto.getAttachment();
            // The name line shows the count with an X prefix: an amount of 3 shows "X3".
            giftHolder.mTvGiftName.setText("X" + attachment.getAmount());
            // Charm value is amount times after-discount charm, rounded down: 3 × 9.5 = 28.5 gives
            // 28.0, which is formatted into the direction's resource string.
            double amount = Math.floor(attachment.getAmount() * attachment.getAfterDiscountCharm());
            giftHolder.mTvGiftDes.setText(giftHolder.isFromMe ? String.format(mContext.getString(R.string.private_msg_gift_mycontro), amount) : String.format(mContext.getString(R.string.private_msg_gift_himcontro), amount));
            // The gift picture goes through loadCosImage at 60×60 with placeholder 0.
            ImageLoader.getInstance().loadCosImage(mContext, 60, 60, 0, giftHolder.mIvGift, attachment.getUrl());
        } else if (holder instanceof FamilyInviteHolder) {
            // A family-invite row shows the family icon at 65×65, name and invite message; a tap
            // reports the family id.
            FamilyInviteHolder inviteHolder = (FamilyInviteHolder) holder;
            FamilyInviteAttachment attachment = (FamilyInviteAttachment) dto.getAttachment();
            String currentImagePath = COSClient.getInstance().pullSizeImagePath(mContext,attachment.getFamilyIcon(), 65, 65);
            ImageLoader.getInstance().loadImage(mContext, currentImagePath, R.drawable.img_bg_default, inviteHolder.mIvFamilyCover);
            inviteHolder.mTvFamilyName.setText(attachment.getFamilyName());
            inviteHolder.mTvInviteMsg.setText(attachment.getFamilyInviteMsg());
            inviteHolder.mesRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatActionListener.onFamilyInviteClick(attachment.getFamilyId());
                }
            });
        } else if (holder instanceof MomentNotifyHolder) {
            // A moment-notify row shows the attachment's picture at 50×50 and its content text.
            MomentNotifyHolder notifyHolder = (MomentNotifyHolder) holder;
            MomentNotifyAttachment attachment = (MomentNotifyAttachment) dto.getAttachment();
            ImageLoader.getInstance().loadCosImage(mContext, 50, 50, R.drawable.img_bg_default, notifyHolder.mIvPic, attachment.getPictureUrl());
            notifyHolder.mTvContent.setText(attachment.getContent());
            notifyHolder.mTvJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (holder instanceof OutFamilyApplyViewHolder) {
            // Same state logic and key as the family-apply branch, plus a description line, with
            // outFamilyApplyClickListener handling the buttons.
            OutFamilyApplyViewHolder _holder = (OutFamilyApplyViewHolder) holder;
            OutFamilyApplyAttachment attachment = (OutFamilyApplyAttachment) dto.getAttachment();
            if (attachment != null) {
                _holder.tvDesc.setText(attachment.getDesc());
                if (isIncoming(dto)) {
                    _holder.tvNickname.setText(attachment.getNickname());
                    _holder.tvUserName.setText(attachment.getUsername());
                } else {
                    _holder.tvNickname.setText(attachment.getNickname());
                    _holder.tvUserName.setText(attachment.getUsername());
                }

                // Shares the familyApplyState key with the family-apply rows; a missing map or key
                // reads as 0, pending.
                Map<String, Object> extension = dto.getLocalExtension();
                if (extension == null) {
                    extension = new HashMap<>();
                }
                Object applyState = extension.get("familyApplyState");
                if (applyState == null) {
                    extension.put("familyApplyState", 0);
                }
                int out_family_msg_state = 0;
                out_family_msg_state = (int) extension.get("familyApplyState");
                switch (out_family_msg_state) {
                    case 0: // 待处理
                        // As for family applies, the buttons show only when the incoming
                        // attachment's ssId equals the chat partner's.
                        if (isIncoming(dto) && toUserDomain != null && toUserDomain.getSsId() == attachment.getSsId()) {
                            _holder.lLayManager.setVisibility(View.VISIBLE);
                            _holder.tvState.setVisibility(View.GONE);
                            _holder.tvAgree.setTag(holder);
                            _holder.tvAgree.setOnClickListener(outFamilyApplyClickListener);
                            _holder.tvRefuse.setTag(holder);
                            _holder.tvRefuse.setOnClickListener(outFamilyApplyClickListener);
                        } else {
                            _holder.lLayManager.setVisibility(View.GONE);
                            _holder.tvState.setVisibility(View.VISIBLE);
                            _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_wait));
                            _holder.tvState.setTextColor(Color.parseColor("#F88D1C"));
                        }
                        break;
                    case 1: // 已同意
                        _holder.lLayManager.setVisibility(View.GONE);
                        _holder.tvState.setVisibility(View.VISIBLE);
                        _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_agreed));
                        _holder.tvState.setTextColor(Color.parseColor("#50E3C2"));
                        break;
                    case 2: // 已拒绝
                        _holder.tvState.setText(MyUtils.getStringById(R.string.family_apply_msg_refused));
                        _holder.tvState.setTextColor(Color.parseColor("#F88D1C"));
                        _holder.tvState.setVisibility(View.VISIBLE);
                        _holder.lLayManager.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }


    /**
     * With no payload a full bind runs; any payload is read as an integer audio flag and only
     * touches audio holders, so a caller must post an Integer payload and other holders ignore it.
     */
    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ChatAudioViewHolder) {
                // Only the first payload is read; a non-Integer payload would fail this cast.
                int flag = (int) payloads.get(0);
                final ChatAudioViewHolder _holder = (ChatAudioViewHolder) holder;
                // 1 starts the direction's voice animation, any other value sets the idle icon,
                // without rebinding the rest of the row.
                if (1 == flag) {
                    //正在播放
                    if (_holder.isFromMe) {
                        _holder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
                    } else {
                        _holder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
                    }
                    AnimationDrawable animationDrawable = (AnimationDrawable) _holder.voiceImage.getDrawable();
                    animationDrawable.start();
                } else {
                    //未播放
                    if (_holder.isFromMe) {
                        _holder.voiceImage.setImageResource(R.drawable.my_luying_up);
                    } else {
                        _holder.voiceImage.setImageResource(R.drawable.ta_yuying_up);
                    }
                }
            }
        }
    }

    /**
     * Base holder for every row: it finds the shared views (avatar, time, progress, resend, state)
     * by fixed ids; a layout without one of them leaves that field null.
     */
    public static class ChatItemViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public ImageView headPhoto;
        public TextView msgTime;
        /**
         * Set on every message bind from the message direction; the default true applies only
         * before the first bind.
         */
        public boolean isFromMe = true;
        public ProgressBar sendProgress;
        public Button reSendButton;
        private TextView mTvState;
        /**
         * The message last bound to this holder; the header row leaves it unset.
         */
        public IMMessage domain;
        /**
         * Message index without the header offset, set at bind time for the long-click callbacks.
         */
        public Integer privateMessageIndex;

        public ChatItemViewHolder(View view) {
            super(view);
            headPhoto = view.findViewById(R.id.iv_userhead);
            msgTime = view.findViewById(R.id.tv_sendtime);
            sendProgress = view.findViewById(R.id.send_progress);
            reSendButton = view.findViewById(R.id.reset_send);
            mTvState = view.findViewById(R.id.tv_msg_state);
        }
    }

    /**
     * Holder for text-like rows, including effect, operate-result and fallback rows that reuse the
     * text layouts.
     */
    public class ChatTxtViewHolder extends ChatItemViewHolder {
        public LinearLayout textLayout;
        public EmojiTextView msgContent;
        public ImageView normalImage;

        public ChatTxtViewHolder(View view) {
            super(view);
            textLayout = view.findViewById(R.id.text_layout);
            msgContent = view.findViewById(R.id.tv_chatcontent);
            normalImage = view.findViewById(R.id.normalimage);
        }
    }

    /**
     * Holder for image rows; imageLayout takes the click and long-click listeners.
     */
    public class ChatImageViewHolder extends ChatItemViewHolder {
        public LinearLayout imageLayout;
        public ImageView image;

        public ChatImageViewHolder(View view) {
            super(view);
            imageLayout = view.findViewById(R.id.image_layout);
            image = view.findViewById(R.id.image);
        }
    }

    /**
     * Holder for audio rows; voiceImage swaps between idle icons and animation drawables as
     * playback changes.
     */
    public class ChatAudioViewHolder extends ChatItemViewHolder {
        public LinearLayout voiceLayout;
        public TextView voiceText;
        public TextView voiceLen;
        public ImageView voiceImage;

        public ChatAudioViewHolder(View view) {
            super(view);
            voiceLayout = view.findViewById(R.id.voice_layout);
            voiceText = view.findViewById(R.id.chat_voice_text);
            voiceLen = view.findViewById(R.id.chat_voice_len);
            voiceImage = view.findViewById(R.id.chat_voice_image);
        }
    }

    /**
     * Holder for share-room rows with three alternative frames, only one of which the bind leaves
     * visible.
     */
    public class ShareRoomViewHolder extends ChatItemViewHolder {
        public View mesRoomLayout;
        public FrameLayout mFlChuanPiao;
        public FrameLayout mFlShareFriend;
        public FrameLayout mFlShareSummon;
        public TextView mTvRoomName;
        public TextView mTvRoomName1;
        public TextView mTvRoomName2;
        public TextView mTvSummonContent;

        public ImageView mIvRoomImage1;

        public ShareRoomViewHolder(View view) {
            super(view);
            mesRoomLayout = view.findViewById(R.id.fra_mes_room);
            mTvRoomName = view.findViewById(R.id.tv_room_name);
            mFlChuanPiao = view.findViewById(R.id.fl_chuanPiao);
            mFlShareFriend = view.findViewById(R.id.fl_shareFriend);
            mTvRoomName1 = view.findViewById(R.id.tv_roomName1);
            mIvRoomImage1 = view.findViewById(R.id.iv_roomImage1);
            mFlShareSummon = view.findViewById(R.id.fl_shareSummon);
            mTvRoomName2 = view.findViewById(R.id.tv_roomName2);
            mTvSummonContent = view.findViewById(R.id.tv_summon_content);
        }
    }

    /**
     * Holder for family-apply rows; lLayManager wraps the agree and refuse buttons and tvState
     * shows the result.
     */
    public class FamilyApplyViewHolder extends ChatItemViewHolder {
        public RelativeLayout rLayFamily;
        public TextView tvUserName;
        public TextView tvNickname;
        public TextView tvDesc;
        public LinearLayout lLayManager;
        public TextView tvAgree;
        public TextView tvRefuse;
        public TextView tvState;

        public FamilyApplyViewHolder(View view) {
            super(view);
            rLayFamily = view.findViewById(R.id.family_layout);
            tvUserName = view.findViewById(R.id.tv_apply_username);
            tvNickname = view.findViewById(R.id.tv_apply_nickname);
            tvDesc = view.findViewById(R.id.tv_desc);
            lLayManager = view.findViewById(R.id.llay_manager);
            tvAgree = view.findViewById(R.id.tv_agree);
            tvRefuse = view.findViewById(R.id.tv_refuse);
            tvState = view.findViewById(R.id.tv_state);
        }
    }

    /**
     * Same views as FamilyApplyViewHolder, kept as its own class so onBindViewHolder can route it
     * to the out-family branch.
     */
    public class OutFamilyApplyViewHolder extends ChatItemViewHolder {
        public RelativeLayout rLayFamily;
        public TextView tvUserName;
        public TextView tvNickname;
        public TextView tvDesc;

        public LinearLayout lLayManager;
        public TextView tvAgree;
        public TextView tvRefuse;
        public TextView tvState;

        public OutFamilyApplyViewHolder(View view) {
            super(view);
            rLayFamily = view.findViewById(R.id.family_layout);
            tvUserName = view.findViewById(R.id.tv_apply_username);
            tvNickname = view.findViewById(R.id.tv_apply_nickname);
            tvDesc = view.findViewById(R.id.tv_desc);

            lLayManager = view.findViewById(R.id.llay_manager);
            tvAgree = view.findViewById(R.id.tv_agree);
            tvRefuse = view.findViewById(R.id.tv_refuse);
            tvState = view.findViewById(R.id.tv_state);
        }
    }

    /**
     * Holder for family-invite rows; mesRoomLayout takes the tap.
     */
    public class FamilyInviteHolder extends ChatItemViewHolder {
        public View mesRoomLayout;
        public ImageView mIvFamilyCover;
        private TextView mTvFamilyName;
        private TextView mTvInviteMsg;

        public FamilyInviteHolder(View view) {
            super(view);
            mesRoomLayout = view.findViewById(R.id.fra_mes_room);
            mIvFamilyCover = view.findViewById(R.id.iv_family_cover);
            mTvFamilyName = view.findViewById(R.id.tv_family_name);
            mTvInviteMsg = view.findViewById(R.id.tv_invite_msg);
        }
    }

    /**
     * Holder for the header row; mCpInfo and mCpChat are the two buttons forwarded to the
     * listener.
     */
    public class CpViewHoler extends ChatItemViewHolder {
        private RoundImageView mLeftHead;
        private RoundImageView mRightHead;
        private TextView mLeftName;
        private TextView mRightName;
        private TextView mCpInfo;
        private TextView mCpChat;
        private TextView mCpGrade;

        public CpViewHoler(View view) {
            super(view);
            mLeftHead = view.findViewById(R.id.iv_left_head);
            mRightHead = view.findViewById(R.id.iv_right_head);
            mLeftName = view.findViewById(R.id.tv_left_name);
            mRightName = view.findViewById(R.id.tv_right_name);
            mCpInfo = view.findViewById(R.id.tv_unlike);
            mCpChat = view.findViewById(R.id.tv_chat_private);
            mCpGrade = view.findViewById(R.id.tv_cp_grade);
        }
    }

    /**
     * Holder for private gift rows; mLlGift carries the direction's background.
     */
    public class GiftViewHolder extends ChatItemViewHolder {
        private ImageView mIvGift;
        private TextView mTvGiftName;
        private TextView mTvGiftDes;
        private TextView mTvTitle;
        private LinearLayout mLlGift;

        public GiftViewHolder(View view) {
            super(view);
            mLlGift = view.findViewById(R.id.ll_gift);
            mIvGift = view.findViewById(R.id.iv_gift);
            mTvGiftName = view.findViewById(R.id.tv_gift_name);
            mTvGiftDes = view.findViewById(R.id.tv_gift_des);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for moment-notify rows.
     */
    public class MomentNotifyHolder extends ChatItemViewHolder {

        private ImageView mIvPic;
        private TextView mTvContent;
        private TextView mTvJump;

        public MomentNotifyHolder(View view) {
            super(view);
            mIvPic = view.findViewById(R.id.iv_pic);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvJump = view.findViewById(R.id.tv_jump);
        }
    }

    /**
     * Shared resend handler; the tag is the adapter position set when the row was bound as failed.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Positions outside 0..size−1 are dropped, so a stale tag after the list shrank calls
            // nothing.
            if (position >= 0 && position <= messages.size() - 1) {
                if (chatActionListener != null) {
                    chatActionListener.onResendClick(position);
                }
            }
        }
    };

    /**
     * Shared image tap handler; the holder comes from the tag set on imageLayout.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (chatActionListener != null && holder != null) {
                chatActionListener.onImageClick(holder);
            }
        }
    };

    /**
     * Shared by the agree and refuse buttons of family-apply rows; the view id picks the boolean
     * sent to onFamilyApplyResult.
     */
    private View.OnClickListener familyApplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (chatActionListener != null && holder != null) {
                int id = v.getId();
                if (id == R.id.tv_agree) {
                    chatActionListener.onFamilyApplyResult(holder, true);
                } else if (id == R.id.tv_refuse) {
                    chatActionListener.onFamilyApplyResult(holder, false);
                }
            }
        }
    };

    /**
     * Out-family counterpart of familyApplyClickListener, sending to onOutFamilyApplyResult.
     */
    private View.OnClickListener outFamilyApplyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (chatActionListener != null && holder != null) {
                int id = v.getId();
                if (id == R.id.tv_agree) {
                    chatActionListener.onOutFamilyApplyResult(holder, true);
                } else if (id == R.id.tv_refuse) {
                    chatActionListener.onOutFamilyApplyResult(holder, false);
                }
            }
        }
    };


    /**
     * Per-row audio tap handler holding the adapter position captured at bind time.
     */
    private class AudioClickListener implements View.OnClickListener {
        int position = -1;

        public AudioClickListener(int position) {
            this.position = position;
        }

        /**
         * The playing animation starts right away on tap, before the listener is called, so the
         * row shows playback even with no listener set.
         */
        @Override
        public void onClick(View v) {
            ChatAudioViewHolder holder = (ChatAudioViewHolder) v.getTag();
            if (holder.isFromMe) {
                holder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
            } else {
                holder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
            }
            // The started drawable goes to onVoiceClick so the listener can stop it when playback
            // ends.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceImage
                    .getDrawable();
            animationDrawable.start();

            if (chatActionListener != null) {
                chatActionListener.onVoiceClick(holder, animationDrawable, position);
            }
        }
    }

    /**
     * Long press on a text bubble: sends the message index and the bubble's text, with isText
     * true.
     */
    private class TextLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ChatTxtViewHolder holder = (ChatTxtViewHolder) v.getTag();
            if (chatActionListener != null) {
                chatActionListener.onItemLongClick(holder.privateMessageIndex, holder.msgContent.getEmojiText(), true);
            }
            // Returning true consumes the long press, so no click is also fired for it.
            return true;
        }
    }

    /**
     * Long press on image and audio rows: sends the message index with null content and isText
     * false.
     */
    private class ItemLongClickListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (chatActionListener != null) {
                chatActionListener.onItemLongClick(holder.privateMessageIndex, null, false);
            }
            return true;
        }

    }


    /**
     * Callbacks from rows to the screen; getCurPlayMsgId is also read during binding to decide
     * whether an audio row animates.
     */
    public interface ChatActionListener {
        /**
         * Gets the adapter position stored on the resend button.
         */
        void onResendClick(int position);

        void onImageClick(ChatItemViewHolder holder);

        /**
         * Gets the tapped audio holder, its already started animation and the adapter position.
         */
        void onVoiceClick(ChatItemViewHolder holder, AnimationDrawable animationDrawable, int position);

        /**
         * 与familyApplyClickListener 对应
         */
        void onFamilyApplyResult(ChatItemViewHolder holder, boolean result);


        /**
         * 与outFamilyApplyClickListener 对应
         */
        void onOutFamilyApplyResult(ChatItemViewHolder holder, boolean result);


        /**
         * Compared with each audio message uuid on bind.
         */
        String getCurPlayMsgId();

        void onShareRoomClick(ChatItemViewHolder holder, long roomId);

        void onCpInfoClick();

        void onCpChatClick();

        void onFamilyInviteClick(long familyId);

        /**
         * position is the message index without the header offset; content is null and isText
         * false for non-text rows.
         */
        void onItemLongClick(int position, CharSequence content, boolean isText);
    }


    /**
     * The partner's avatar, the apply-button ssId checks and the header row all read this, so
     * every row is redrawn.
     */
    public void setToUserInfo(UserDomain userDomain) {
        this.toUserDomain = userDomain;
        notifyDataSetChanged();
    }

    /**
     * Changes getItemCount and every position mapping without notifying, so the caller must
     * refresh the list after calling it.
     */
    public void removeHeader() {
        this.hasHeader = false;
    }
}
