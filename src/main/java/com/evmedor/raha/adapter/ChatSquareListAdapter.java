/*
 * Shows chat-square messages in a RecyclerView, one row per IM message, choosing a left or right
 * layout by sender and message kind. getItemViewType sorts each message into a view-type constant,
 * and onCreateViewHolder inflates the matching layout and holder subclass. onBindViewHolder then
 * reads the sender's profile data from the message's remote extension map and fills the shared
 * header views: name, level colour, VIP badge, avatar and time stamp. After that it fills the
 * type-specific content. Clicks and long presses are passed to the ChatActionListener and
 * NickNameLongClickListener set by the host, and each clickable view is tagged with its holder so
 * handlers can find the row.
 */
package com.evmedor.raha.adapter;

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
import com.evmedor.raha.activity.ipresenter.LongCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.HBAttachment;
import com.evmedor.raha.im.domain.HBPasswordAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TimeDiffUtils;
import com.evmedor.raha.widget.EmojiTextView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The adapter holds the message list by reference, so the owner changes that same list and then
 * calls the notify methods to refresh rows.
 */
public class ChatSquareListAdapter extends RecyclerView.Adapter<ChatSquareListAdapter.ChatItemViewHolder> {

    // 文本消息(对方发出)
    private static final int MESSAGE_TXT_LEFT = 101;
    // 文本消息(是自己发出)
    private static final int MESSAGE_TXT_RIGHT = 102;
    // 图片消息(对方发出)
    private static final int MESSAGE_IMG_LEFT = 201;
    // 图片消息(是自己发出)
    private static final int MESSAGE_IMG_RIGHT = 202;
    // 语音消息(对方发出)
    private static final int MESSAGE_AUDIO_LEFT = 301;
    // 语音消息(是自己发出)
    private static final int MESSAGE_AUDIO_RIGHT = 302;


    /**
     * The HB and HB_PWD view types cover only custom messages whose attachment is an HBAttachment
     * or an HBPasswordAttachment; any other custom attachment falls through to the default view
     * type.
     */
    private static final int MESSAGE_HB_LEFT = 317;

    private static final int MESSAGE_HB_RIGHT = 318;

    private static final int MESSAGE_HB_PWD_LEFT = 319;

    private static final int MESSAGE_HB_PWD_RIGHT = 320;


    /**
     * This is the list passed to the constructor, not a copy; it may be null, which every read
     * here checks for.
     */
    private List<IMMessage> messages;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    /**
     * Reassigned from Sheng.getInstance() at the start of every bind, so each row uses the user
     * logged in at that moment.
     */
    private UserDomain currentUser;
    private View.OnClickListener voiceClickListener;
    private ChatActionListener chatActionListener;
    /**
     * Its onResult receives the sender's numeric id when an avatar is tapped.
     */
    private LongCallback profilePresenter;
    /**
     * Null until setOnNickNameLongClickListener is called; every long-click handler checks for
     * null before using it.
     */
    private NickNameLongClickListener nickNameListener;

    /**
     * The inflater is built once from the given context and reused for every view holder.
     */
    public ChatSquareListAdapter(Context context, List<IMMessage> list) {
        this.context = context;
        this.messages = list;
        inflater = LayoutInflater.from(context);
    }

    //等級顏色
    private int callLevelBG(long level) {
        // Maps a level to a name colour. Ranges are exclusive at the low end and inclusive at the
        // high end: level 7 falls in 6..9 and gives "#92d65a". Levels 22 to 29 each have their own
        // colour. Level 0 or 1, negatives and anything above 29 keep the default "#1f1f1f".
        int ret = Color.parseColor("#1f1f1f");
        if (level > 1 && level <= 5) {
            ret = Color.parseColor("#d5b56b");
        } else if (level > 5 && level <= 9) {
            ret = Color.parseColor("#92d65a");
        } else if (level > 9 && level <= 13) {
            ret = Color.parseColor("#8cb43c");
        } else if (level > 13 && level <= 16) {
            ret = Color.parseColor("#d7a800");
        } else if (level > 16 && level <= 19) {
            ret = Color.parseColor("#52badd");
        } else if (level > 19 && level <= 21) {
            ret = Color.parseColor("#ff8dc8");
        } else if (level == 22) {
            ret = Color.parseColor("#ffb518");
        } else if (level == 23) {
            ret = Color.parseColor("#de71e6");
        } else if (level == 24) {
            ret = Color.parseColor("#cc9bf9");
        } else if (level == 25) {
            ret = Color.parseColor("#fbb727");
        } else if (level == 26) {
            ret = Color.parseColor("#ff5e3b");
        } else if (level == 27) {
            ret = Color.parseColor("#f44a9b");
        } else if (level == 28) {
            ret = Color.parseColor("#e57da0");
        } else if (level == 29) {
            ret = Color.parseColor("#ef1616");
        }
        return ret;
    }

    public interface ChatActionListener {
        void onMessageLongClick(int index, CharSequence content, boolean isAddCollect);

        String getCurPlayMsgId();

        void onHbClick(ChatItemViewHolder holder, long hbId);

        void onPasswordHbClick(ChatItemViewHolder holder, long roomId);
    }

    public interface NickNameLongClickListener {
        void onNickNameLongClick(String content);
    }

    /**
     * A message counts as incoming only if its direction is In and its sender account is not "rh"
     * plus the current user's ssId. Both conditions are needed because the second one catches the
     * user's own messages that arrive with direction In.
     */
    private boolean isIncoming(IMMessage Msg) {
        boolean myMessage;
        try {
            // If there is no current user, or getSsId throws, the exception is caught and the
            // message is treated as not the user's own, so the direction alone decides.
            myMessage = ("rh" + Sheng.getInstance().getCurrentUser().getSsId()).equals(Msg.getFromAccount());
        } catch (Exception e) {
            myMessage = false;
        }
        return Msg.getDirect() == MsgDirectionEnum.In && !myMessage;
    }

    /**
     * Out-of-range positions, and message types with no case here, return the base class value.
     * onCreateViewHolder maps that value to the plain text holder with the normal layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return super.getItemViewType(position);
        }
        IMMessage message = messages.get(position);
        switch (message.getMsgType()) {
            case text:
                if (isIncoming(message)) {
                    return MESSAGE_TXT_LEFT;
                } else {
                    return MESSAGE_TXT_RIGHT;
                }
            case image:
                if (isIncoming(message)) {
                    return MESSAGE_IMG_LEFT;
                } else {
                    return MESSAGE_IMG_RIGHT;
                }
            case audio:
                if (isIncoming(message)) {
                    return MESSAGE_AUDIO_LEFT;
                } else {
                    return MESSAGE_AUDIO_RIGHT;
                }
            // Example: an incoming custom message with an HBPasswordAttachment gives
            // MESSAGE_HB_PWD_LEFT. A custom attachment of any other class breaks out of the switch
            // and gets the default type.
            case custom: {
                MsgAttachment attachment = message.getAttachment();
                if (isIncoming(message)) {
                    if (attachment instanceof HBAttachment) {
                        return MESSAGE_HB_LEFT;
                    } else if (attachment instanceof HBPasswordAttachment) {
                        return MESSAGE_HB_PWD_LEFT;
                    }
                } else {
                    if (attachment instanceof HBAttachment) {
                        return MESSAGE_HB_RIGHT;
                    } else if (attachment instanceof HBPasswordAttachment) {
                        return MESSAGE_HB_PWD_RIGHT;
                    }
                }
                break;
            }

        }
        return super.getItemViewType(position);
    }

    /**
     * Each view type maps to one layout and one holder subclass. Left and right variants share a
     * holder class and differ only in layout. The default branch reuses ChatTxtViewHolder so that
     * unknown types still bind through the text path.
     */
    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) { // 不同的viewType构建不同的viewHolder
            case MESSAGE_TXT_LEFT:
                return new ChatTxtViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_txt_left, parent, false));
            case MESSAGE_TXT_RIGHT:
                return new ChatTxtViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_txt_right, parent, false));
            case MESSAGE_IMG_LEFT:
                return new ChatImageViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_img_left, parent, false));
            case MESSAGE_IMG_RIGHT:
                return new ChatImageViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_img_right, parent, false));
            case MESSAGE_AUDIO_LEFT:
                return new ChatAudioViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_audio_left, parent, false));
            case MESSAGE_AUDIO_RIGHT:
                return new ChatAudioViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_audio_right, parent, false));
            case MESSAGE_HB_LEFT:
                return new ChatHBViewHolder(inflater.inflate(R.layout.item_chatsquare_hb_left, parent, false));
            case MESSAGE_HB_RIGHT:
                return new ChatHBViewHolder(inflater.inflate(R.layout.item_chatsquare_hb_right, parent, false));
            case MESSAGE_HB_PWD_LEFT:
                return new ChatHBPWDViewHolder(inflater.inflate(R.layout.item_chatsquare_hb_pwd_left, parent, false));
            case MESSAGE_HB_PWD_RIGHT:
                return new ChatHBPWDViewHolder(inflater.inflate(R.layout.item_chatsquare_hb_pwd_right, parent, false));
            default:
                return new ChatTxtViewHolder(
                        inflater.inflate(R.layout.item_chatsquare_normal, parent, false));
        }
    }

    /**
     * Binding runs in a fixed order: decide the side, parse the sender's extension fields, fill
     * the shared header views, set the time stamp, then fill the content for the holder's
     * subclass. A null or out-of-range message returns early and leaves the recycled views as they
     * were.
     */
    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position) {
        currentUser = Sheng.getInstance().getCurrentUser();
        IMMessage message = null;
        if (messages != null && position >= 0 && messages.size() > 0 && position < messages.size()) {
            message = messages.get(position);
        }
        if (message == null) {
            return;
        }

        // isFromMe is set on every bind because holders are recycled between rows from different
        // senders.
        if (isIncoming(message)) {
            holder.isFromMe = false;
        } else {
            holder.isFromMe = true;
        }
        ////////////////////解析会话Extension////////////////////
        String realNickName = null;
        int ssId = 0;
        String userPrifileUrl = null;
        long userLevel = 0;
        String bgUrl = null;
        String realVipUrl = null;
        // 2 is the default for the VIP flag; only the value 1 makes another sender's VIP badge
        // show.
        int vipIsValid = 2;
        int airBubblesPast;
        String airBubbleUrl = null;
        String airBubbleUrlLeftTop = null;
        String airBubbleUrlLeftBottom = null;
        String airBubbleUrlRightTop = null;
        String airBubbleUrlRightBottom = null;
        String airBubbleUrlLeftBottomBig = null;
        String airBubbleUrlRightBottomBig = null;
        String airBubblesColor = null;
        Map<String, Object> map = message.getRemoteExtension();
        // vip_valid is read outside the try block, so a missing key gives null and the default 2,
        // instead of an exception.
        Object vipValid = map != null ? map.get("vip_valid") : null;
        // The casts run in order. A missing or wrongly typed value among nickName, ssId, vip or
        // airBubblesPast throws, the outer catch logs it, and every field after it keeps its
        // default. For example, with no "ssId" key the name is still set but the avatar URL, level
        // and VIP fields stay unset.
        try {
            if (map != null) {
                realNickName = (String) map.get("nickName");
                ssId = (int) map.get("ssId");
                userPrifileUrl = (String) map.get("userPrifileUrl");
                userLevel = (int) map.get("vip");
                bgUrl = (String) map.get("vipIcoUrl");
                realVipUrl = (String) map.get("vipIcoUrl2");
                vipIsValid = vipValid == null ? 2 : (int) vipValid;
                airBubblesPast = (int) map.get("airBubblesPast");
                airBubbleUrl = (String) map.get("airBubbleUrl");
                airBubblesColor = (String) map.get("airBubblesColor");
                // Each corner URL is cast in its own try block, so a bad value in one leaves only
                // that field null and does not stop the ones after it.
                try {
                    airBubbleUrlLeftTop = (String) map.get("airBubbleUrlLeftTop");
                } catch (Exception ignored) {
                }
                try {
                    airBubbleUrlLeftBottom = (String) map.get("airBubbleUrlLeftBottom");
                } catch (Exception ignored) {
                }
                try {
                    airBubbleUrlRightTop = (String) map.get("airBubbleUrlRightTop");
                } catch (Exception ignored) {
                }
                try {
                    airBubbleUrlRightBottom = (String) map.get("airBubbleUrlRightBottom");
                } catch (Exception ignored) {
                }
                try {
                    airBubbleUrlLeftBottomBig = (String) map.get("airBubbleUrlLeftBottomBig");
                } catch (Exception ignored) {
                }
                try {
                    airBubbleUrlRightBottomBig = (String) map.get("airBubbleUrlRightBottomBig");
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The user's own rows take the avatar, name and VIP data from the current user object;
        // other rows use the extension values, with "" in place of null.
        String headImg = holder.isFromMe
                ? currentUser.getProfilePath()
                : (userPrifileUrl == null ? "" : userPrifileUrl);

        // For another sender the badge is shown only when vipIsValid is 1. In that case vipIcoUrl2
        // is used if present; otherwise vipIcoUrl is used with "nn.png" replaced by "zz.png"; if
        // both are absent the result is "". An empty result hides the badge further down.
        String vipUrl = holder.isFromMe
                ? ((currentUser.getVipIsValid() == 1)
                ? currentUser.getVipIcoUrl2() : "") :
                ((vipIsValid == 1)
                        ? ((realVipUrl == null && bgUrl != null) ? bgUrl.replace("nn.png", "zz.png") : (realVipUrl != null ? realVipUrl : "")) : "");

        String realname = holder.isFromMe ? currentUser.getNickname() : (realNickName == null ? "" : realNickName);
        // Both send-state views are hidden first so that a recycled holder starts clean; the
        // status switch and the audio check below may change them.
        holder.reSendButton.setVisibility(View.GONE);
        holder.sendProgress.setVisibility(View.GONE);
        MsgStatusEnum status = message.getStatus();
        switch (status) {
            case fail:
                holder.sendProgress.setVisibility(View.GONE);
                holder.reSendButton.setVisibility(View.GONE);
                // On failure the resend button is tagged with the adapter position so that a click
                // handler can find the message.
                holder.reSendButton.setTag(position);
                break;
            case sending:
                holder.sendProgress.setVisibility(View.GONE);
                holder.reSendButton.setVisibility(View.GONE);
                break;
            case success:
                holder.sendProgress.setVisibility(View.GONE);
                holder.reSendButton.setVisibility(View.GONE);
                break;
            default:
                holder.sendProgress.setVisibility(View.GONE);
                break;
        }
        // The name is copied into a final local so the long-click listeners can capture it.
        final String nickName = realname;
        holder.mTvName.setText(realname);
        // Takes the level from the extension's "vip" value, even for the user's own rows; when
        // parsing failed it stays 0 and gives the default colour.
        holder.mTvName.setTextColor(callLevelBG(userLevel));
        holder.mTvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (nickNameListener != null)
                    nickNameListener.onNickNameLongClick(nickName);
                // Returns false so that the name view can still handle the long press in other
                // ways.
                return false;
            }
        });

        if (!TextUtils.isEmpty(vipUrl)) {
            ImageLoader.getInstance().loadErrorImage(context,vipUrl,0,holder.mIvVip);
            holder.mIvVip.setVisibility(View.VISIBLE);
        } else {
            holder.mIvVip.setVisibility(View.GONE);
        }
        holder.mIvVip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (nickNameListener != null) nickNameListener.onNickNameLongClick(nickName);
                return false;
            }
        });
        holder.headPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (nickNameListener != null) nickNameListener.onNickNameLongClick(nickName);
                // Unlike the name and badge listeners, this one returns true and consumes the long
                // press, so the avatar's click listener does not also fire for it.
                return true;
            }
        });
        // Asks for a 50 by 50 version of the avatar path, then loads it with 2dp rounded corners
        // and the default avatar as placeholder.
        String _headImg = COSClient.pullSizeImagePath(context, headImg, 50, 50);
        ImageLoader.getInstance().loadRounded(context, _headImg, R.drawable.chat_avatar_default_ss, MyUtils.dpToPx(2.0F), holder.headPhoto);
        // The extension's ssId wins when it is positive; otherwise the id is parsed from the
        // sender account, where "rh42" gives 42 and an unparsable account gives -1.
        final long userId = ssId > 0 ? ssId : parseSsId(message.getFromAccount());
        holder.headPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profilePresenter.onResult(userId);
            }
        });
        // Stores the adapter position so that TextLongClickListener can report which row was
        // long-pressed.
        holder.privateMessageIndex = position;
        // 对方的语音未下载完成时显示进度条
        if (!holder.isFromMe && message.getMsgType() == MsgTypeEnum.audio) {
            // For another sender's audio, the progress bar stays visible until the attachment is
            // transferred and has a non-empty local path.
            if (message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((AudioAttachment) message.getAttachment()).getPath())) {
                holder.sendProgress.setVisibility(View.GONE);
            } else {
                holder.sendProgress.setVisibility(View.VISIBLE);
            }
        }
        holder.domain = message;
        // The holder is set as the row's tag, and as the tag of the clickable content views below,
        // so that shared listeners can get back the message and position.
        holder.itemView.setTag(holder);
        //聊天时间
        holder.msgTime.setText(MyUtils.formatTime(message.getTime(), "MM-dd HH:mm"));
        // The first row always shows its time. Each later row hides it when its time is within one
        // minute of the row above, so a quick run of messages shares one stamp.
        if (position == 0) {
            holder.msgTime.setVisibility(View.VISIBLE);
        } else if (position < messages.size()) {
            if (TimeDiffUtils.isWithinOneMinute(message.getTime(), messages.get(position - 1).getTime())) {
                holder.msgTime.setVisibility(View.GONE);
            } else {
                holder.msgTime.setVisibility(View.VISIBLE);
            }
        }
        // 根据消息类型显示item
        if (holder instanceof ChatTxtViewHolder) { // 文本消息
            ChatTxtViewHolder txtHolder = (ChatTxtViewHolder) holder;
            // Bubble styling applies only to real text messages. Other messages bound through the
            // default holder show only their content, without this background or colour.
            if (message.getMsgType() == MsgTypeEnum.text) {
                txtHolder.msgContent.setBackgroundResource(0);
                // Compares the extension ssId with the current user's ssId, not isFromMe. When the
                // extension had no ssId it stays 0, and the row takes the dark text and the left
                // bubble.
                txtHolder.msgContent.setTextColor(Color.parseColor((ssId == Sheng.getInstance().getCurrentUser().getSsId()? "#ffffff": "#303030")));
                try {
                    // The cast only works when msgContent sits in a FrameLayout. For any other
                    // parent the exception is swallowed and the margins stay as they are in the
                    // layout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) txtHolder.msgContent.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    txtHolder.msgContent.setLayoutParams(layoutParams);
                } catch (Exception e) {
                }
                // The bubble background is set after the margins are reset, and uses the same ssId
                // comparison as the text colour.
                txtHolder.msgContent.setBackgroundResource(ssId == Sheng.getInstance().getCurrentUser().getSsId() ? R.drawable.bg_chat_right_new : R.drawable.bg_chat_left_new);
            }
            txtHolder.textLayout.setVisibility(View.VISIBLE);
            txtHolder.msgContent.setEmojiText(message.getContent());
            txtHolder.normalImage.setVisibility(View.GONE);
            txtHolder.msgContent.setVisibility(View.VISIBLE);
            txtHolder.msgContent.setTag(holder);
            txtHolder.msgContent.setOnLongClickListener(new TextLongClickListener());
        } else if (holder instanceof ChatImageViewHolder) { // 图片消息
            ChatImageViewHolder imageHolder = (ChatImageViewHolder) holder;
            imageHolder.imageLayout.setVisibility(View.VISIBLE);
            // The attachment is cast without a check. This is only safe because the image view
            // types are produced only for MsgTypeEnum.image messages.
            String url = ((ImageAttachment) message.getAttachment()).getUrl();
            ImageLoader.getInstance().loadErrorImage(context, url, R.drawable.fail_default_img, imageHolder.image);
            imageHolder.imageLayout.setTag(holder);
            // itemClickListener gets the image layout, whose tag is the holder, so it can find the
            // message from the view.
            imageHolder.imageLayout.setOnClickListener(itemClickListener);
        } else if (holder instanceof ChatAudioViewHolder) {
            ChatAudioViewHolder audioHolder = (ChatAudioViewHolder) holder;
            // The listener's current play id is compared with this message's uuid. A match shows
            // the animated voice drawable for the row's side and starts it; anything else shows
            // the still icon.
            if (chatActionListener != null && chatActionListener.getCurPlayMsgId().equals(message.getUuid())) {
                if (audioHolder.isFromMe) {
                    audioHolder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
                } else {
                    audioHolder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
                }

                // The cast holds because the two animated resources set just above become the
                // view's drawable.
                AnimationDrawable animation = (AnimationDrawable) audioHolder.voiceImage
                        .getDrawable();
                animation.start();
            } else {
                if (audioHolder.isFromMe) {
                    audioHolder.voiceImage.setImageResource(R.drawable.my_luying_up);
                } else {
                    audioHolder.voiceImage.setImageResource(R.drawable.ta_yuying_up);
                }
            }
            audioHolder.voiceLayout.setVisibility(View.VISIBLE);
            // The duration is in milliseconds and is shown as whole seconds, rounded down: 12500
            // gives "12''". The padding text widens the bubble by bands: over 30000 gets the
            // longer padding, over 10000 the shorter one, and the rest none.
            long duronMilli = ((AudioAttachment) message.getAttachment()).getDuration();
            audioHolder.voiceLen.setText((duronMilli / 1000) + "''");
            if ((duronMilli) > 30000) {
                audioHolder.voiceText.setText("              ");
            } else if (duronMilli > 10000) {
                audioHolder.voiceText.setText("      ");
            } else {
                audioHolder.voiceText.setText("");
            }
            audioHolder.voiceLayout.setTag(holder);
            audioHolder.voiceLayout.setOnClickListener(voiceClickListener);
        } else if (holder instanceof ChatHBViewHolder) {
            ChatHBViewHolder hbViewHolder = (ChatHBViewHolder) holder;
            final HBAttachment hbAttachment = (HBAttachment) message.getAttachment();
            if (hbAttachment != null) {
                // The stored state is looked up under the HB id as a string key. -1, -3 and -4
                // each show their own string and the grey mask. -2, and any other stored value,
                // show hongbao_get with no mask.
                long hb_state = AppPreferences.getRahaLongValue(hbAttachment.getHbId() + "");
                // The mask is hidden before the state check because a recycled holder may still be
                // showing it from an earlier row.
                hbViewHolder.mIvMask.setVisibility(View.GONE);
                if (hb_state == -2) {
                    hbViewHolder.mTvHbState.setText(context.getString(R.string.hongbao_get));
                } else if (hb_state == -1) {
                    hbViewHolder.mTvHbState.setText(context.getString(R.string.hongbao_finsh));
                    hbViewHolder.mIvMask.setVisibility(View.VISIBLE);
                } else if (hb_state == -3) {
                    hbViewHolder.mTvHbState.setText(context.getString(R.string.hongbao_past));
                    hbViewHolder.mIvMask.setVisibility(View.VISIBLE);
                } else if (hb_state == -4) {
                    hbViewHolder.mTvHbState.setText(context.getString(R.string.hongbao_already_received));
                    hbViewHolder.mIvMask.setVisibility(View.VISIBLE);
                } else {
                    hbViewHolder.mTvHbState.setText(context.getString(R.string.hongbao_get));
                }
                hbViewHolder.mTvBlessing.setText(hbAttachment.getBlessing());
                hbViewHolder.mFraHongbao.setTag(holder);
                // The click passes the holder and the HB id to onHbClick; nothing happens when no
                // ChatActionListener is set.
                hbViewHolder.mFraHongbao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chatActionListener != null) {
                            chatActionListener.onHbClick(holder, hbAttachment.getHbId());
                        }
                    }
                });
            }
        } else if (holder instanceof ChatHBPWDViewHolder) {
            ChatHBPWDViewHolder pwdViewHolder = (ChatHBPWDViewHolder) holder;
            final HBPasswordAttachment hbPasswordAttachment = (HBPasswordAttachment) message.getAttachment();
            if (hbPasswordAttachment != null) {
                // Type 0 uses the normal icon, text and backgrounds, and any other type uses the
                // super set. Inside each branch, getMode() == 2 swaps the left and right
                // backgrounds for both sides.
                if (hbPasswordAttachment.getHbType() == 0) {
                    pwdViewHolder.hbIcon.setImageResource(R.drawable.normal_hb_icon);
                    pwdViewHolder.mTvHbType.setText(R.string.hongbao_normal);
                    if (pwdViewHolder.isFromMe) {
                        if (Sheng.getInstance().getMode() == 2) {
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.hb_layout_left);
                        } else {
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.hb_layout_right);
                        }
                    } else {
                        if(Sheng.getInstance().getMode() == 2){
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.hb_layout_right);
                        }else  {
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.hb_layout_left);
                        }
                    }

                } else {
                    pwdViewHolder.hbIcon.setImageResource(R.drawable.super_hb_icon);
                    pwdViewHolder.mTvHbType.setText(R.string.hongbao_super);
                    if (pwdViewHolder.isFromMe) {
                        if (Sheng.getInstance().getMode() == 2) {
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.super_hb_layout_left);
                        } else {
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.super_hb_layout_right);
                        }
                    } else {
                        if(Sheng.getInstance().getMode() == 2){
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.super_hb_layout_right);
                        }else{
                            pwdViewHolder.mFraHbPwd.setBackgroundResource(R.drawable.super_hb_layout_left);
                        }
                    }

                }
                // Shows the attachment's total coin count as plain digits.
                pwdViewHolder.mTvHbNum.setText(String.valueOf(hbPasswordAttachment.getTotalCoin()));
                pwdViewHolder.mFraHbPwd.setTag(holder);
                pwdViewHolder.mFraHbPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chatActionListener != null) {
                            // A click passes the holder and the attachment's room id, not an HB
                            // id, to onPasswordHbClick.
                            chatActionListener.onPasswordHbClick(holder, hbPasswordAttachment.getRoomId());
                        }
                    }
                });
            }
        }
    }

    public ChatActionListener getChatActionListener() {
        return chatActionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the null checks in getItemViewType and
        // onBindViewHolder.
        return messages == null ? 0 : messages.size();
    }


    /**
     * Returns the same list instance the adapter renders from, so edits through it change what the
     * adapter shows.
     */
    public List<IMMessage> getList() {
        return messages;
    }

    /**
     * Looks up the header views shared by every row type. A lookup gives null when the inflated
     * layout has no view with that id. isFromMe, domain and privateMessageIndex are reset on each
     * bind.
     */
    public static class ChatItemViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public ImageView headPhoto;
        public TextView msgTime;
        public ProgressBar sendProgress;
        public Button reSendButton;
        public boolean isFromMe = true;
        public IMMessage domain;
        public Integer privateMessageIndex;
        public TextView mTvName;

        public ImageView mIvVip;

        public ChatItemViewHolder(View itemView) {
            super(itemView);
            headPhoto = (ImageView) itemView.findViewById(R.id.iv_userhead);
            msgTime = (TextView) itemView.findViewById(R.id.tv_sendtime);
            mIvVip = (ImageView) itemView.findViewById(R.id.iv_vip);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.send_progress);
            reSendButton = (Button) itemView.findViewById(R.id.reset_send);
        }
    }

    /**
     * An inner class, not a static one, so it can only be built through an adapter instance.
     * contentlayout is looked up but not read anywhere in this adapter.
     */
    public class ChatTxtViewHolder extends ChatItemViewHolder {
        private LinearLayout contentlayout;
        public EmojiTextView msgContent;
        public LinearLayout textLayout;
        public ImageView normalImage;

        public ChatTxtViewHolder(View itemView) {
            super(itemView);
            textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
            msgContent = (EmojiTextView) itemView.findViewById(R.id.tv_chatcontent);
            normalImage = (ImageView) itemView.findViewById(R.id.normalimage);
            contentlayout = (LinearLayout) itemView.findViewById(R.id.contentlayout);
        }
    }

    /**
     * voiceImage holds either a still icon or an AnimationDrawable, depending on whether this
     * row's message is the one playing.
     */
    public class ChatAudioViewHolder extends ChatItemViewHolder {
        public ImageView voiceImage;
        public TextView voiceText;
        public TextView voiceLen;
        public LinearLayout voiceLayout;


        public ChatAudioViewHolder(View itemView) {
            super(itemView);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.voice_layout);
            voiceText = (TextView) itemView.findViewById(R.id.chat_voice_text);
            voiceLen = (TextView) itemView.findViewById(R.id.chat_voice_len);
            voiceImage = (ImageView) itemView.findViewById(R.id.chat_voice_image);
        }
    }

    public class ChatImageViewHolder extends ChatItemViewHolder {
        public LinearLayout imageLayout;
        public ImageView image;

        public ChatImageViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * mIvMask is the overlay shown for the -1, -3 and -4 stored states.
     */
    public class ChatHBViewHolder extends ChatItemViewHolder {
        public View mFraHongbao;
        public TextView mTvBlessing;
        public TextView mTvHbState;
        private ImageView mIvMask;

        public ChatHBViewHolder(View itemView) {
            super(itemView);
            mFraHongbao = itemView.findViewById(R.id.fra_hongbao);
            mTvBlessing = (TextView) itemView.findViewById(R.id.tv_blessing);
            mTvHbState = (TextView) itemView.findViewById(R.id.tv_hb_state);
            mIvMask = (ImageView) itemView.findViewById(R.id.iv_mask);
        }
    }

    /**
     * mFraHbPwd carries the side- and type-dependent background and receives the click.
     */
    public class ChatHBPWDViewHolder extends ChatItemViewHolder {
        public View mFraHbPwd;
        public TextView mTvHbType;
        private ImageView hbIcon;
        private TextView mTvHbNum;

        public ChatHBPWDViewHolder(View itemView) {
            super(itemView);
            mFraHbPwd = itemView.findViewById(R.id.fra_hbPassword);
            mTvHbType = (TextView) itemView.findViewById(R.id.hb_type);
            hbIcon = (ImageView) itemView.findViewById(R.id.hongbao_icon);
            mTvHbNum = (TextView) itemView.findViewById(R.id.hb_coin_num);
        }
    }

    /**
     * TextView 长按事件
     */
    private class TextLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The tag is the holder set during the text bind. The cast only holds for views tagged
            // there, and the listener is only attached to msgContent in that branch.
            ChatTxtViewHolder holder = (ChatTxtViewHolder) v.getTag();
            if (chatActionListener != null) {
                // Reports the row position and the displayed text with isAddCollect set to true;
                // returning true consumes the long press.
                chatActionListener.onMessageLongClick(holder.privateMessageIndex, holder.msgContent.getEmojiText(),
                        true);
            }
            return true;
        }
    }

    public void setOnNickNameLongClickListener(NickNameLongClickListener listener) {
        nickNameListener = listener;
    }

    public void setChatActionListener(ChatActionListener chatActionListener) {
        this.chatActionListener = chatActionListener;
    }

    /**
     * Removes every "rh" in the account, not only a prefix, then parses the rest as a long:
     * "rh1001" gives 1001. Null, or text that is not a number after removal, gives -1.
     */
    public long parseSsId(String msgFromAccount) {
        if (msgFromAccount == null) {
            return -1;
        }
        long ssId = -1;
        try {
            ssId = Long.parseLong(msgFromAccount.replace("rh", ""));
        } catch (Exception e) {
            ssId = -1;
        }
        return ssId;
    }
}
