/*
 * Shows a list of NetEase IM messages as a RecyclerView chat, picking a left or right text, image
 * or audio row from each message's type and direction. getItemViewType turns type and direction
 * into a number, onCreateViewHolder maps that number to a layout and holder subclass, and
 * onBindViewHolder fills the shared avatar, status and time views before the type-specific ones.
 * Click and long-click handlers read the holder or position stored in view tags at bind time and
 * pass them to the ChatActionListener set by the host screen. The message list is shared by
 * reference with the caller, so changes to it need the usual notify calls.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaFamilyChatActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.SendEffectAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.TimeDiffUtils;
import com.evmedor.raha.widget.EmojiTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows come from a caller-owned message list; every row holder is a
 * ChatItemViewHolder subclass so the shared header views can be bound without knowing the message
 * type.
 */
public class FamilyChatMsgListAdapter extends RecyclerView.Adapter<FamilyChatMsgListAdapter.ChatItemViewHolder> {

    private Context context;
    /**
     * Replaced in the constructor by the caller's list, so this starting empty list only matters
     * until then.
     */
    private List<IMMessage> messages = new ArrayList<IMMessage>();
    private LayoutInflater inflater;
    /**
     * Avatar path of the signed-in user, read once in the constructor; outgoing rows use it
     * instead of the per-message extension value.
     */
    private String selfProfilePath;
    private UserDomain currentUser;
    private ChatActionListener chatActionListener;

    /**
     * Used only on failed outgoing messages; the bind step stores the adapter position as the
     * button tag. The range check drops taps whose stored position is past the end of a list that
     * has shrunk since binding.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (pos >= 0 && pos <= messages.size() - 1) {
                if (chatActionListener != null) {
                    chatActionListener.onResendClick(pos);
                }
            }
        }
    };
    /**
     * Shared by image rows; the tag is the whole holder, so the listener gets the bound message
     * through holder.domain.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (chatActionListener != null && holder != null) {
                chatActionListener.onItemClick(holder);
            }
        }
    };

    /**
     * Direction decides left or right layout, avatar source, whether the status label shows, and
     * which voice icons are used.
     */
    private boolean isIncoming(IMMessage item) {
        return item.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Views common to every row layout; a subclass adds the type-specific ones. isFromMe starts
     * true but is set again on every bind, so a recycled holder never keeps the old direction.
     */
    public static class ChatItemViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public boolean isFromMe = true;
        public ImageView headPhoto;
        public TextView msgTime;
        public ProgressBar sendProgress;
        public Button reSendButton;
        private TextView mTvState;
        public IMMessage domain;
        /**
         * Adapter position at the last bind, read by the long-click listeners to report which
         * message was pressed.
         */
        public Integer privateMessageIndex;

        public ChatItemViewHolder(View itemView) {
            super(itemView);
            headPhoto = (ImageView) itemView.findViewById(R.id.iv_userhead);
            msgTime = (TextView) itemView.findViewById(R.id.tv_sendtime);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.send_progress);
            reSendButton = (Button) itemView.findViewById(R.id.reset_send);
            mTvState = (TextView) itemView.findViewById(R.id.tv_msg_state);
        }
    }

    /**
     * Holder for audio rows; voiceText only carries spacing text whose length depends on the
     * clip's duration.
     */
    public class ChatAudioViewHolder extends ChatItemViewHolder {
        public LinearLayout voiceLayout;
        public TextView voiceText;
        public TextView voiceLen;
        public ImageView voiceImage;

        public ChatAudioViewHolder(View itemView) {
            super(itemView);
            voiceLayout = (LinearLayout) itemView.findViewById(R.id.voice_layout);
            voiceText = (TextView) itemView.findViewById(R.id.chat_voice_text);
            voiceLen = (TextView) itemView.findViewById(R.id.chat_voice_len);
            voiceImage = (ImageView) itemView.findViewById(R.id.chat_voice_image);
        }
    }

    /**
     * Holder for text rows and for custom messages that carry a SendEffectAttachment, which fall
     * through to the default view type.
     */
    public class ChatTxtViewHolder extends ChatItemViewHolder {
        public LinearLayout textLayout;
        public EmojiTextView msgContent;
        public ImageView normalImage;

        public ChatTxtViewHolder(View itemView) {
            super(itemView);
            textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
            msgContent = (EmojiTextView) itemView.findViewById(R.id.tv_chatcontent);
            normalImage = (ImageView) itemView.findViewById(R.id.normalimage);
        }
    }

    /**
     * Holder for image rows; the thumbnail goes in image and taps on imageLayout reach
     * itemClickListener.
     */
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
     * Needs an Activity because getLayoutInflater is read from it, and the avatar click later
     * casts the context to RaFamilyChatActivity. If no user is signed in, selfProfilePath stays
     * null and outgoing avatars load with a null path.
     */
    public FamilyChatMsgListAdapter(Activity context, List<IMMessage> mInfoList) {
        this.context = context;
        messages = mInfoList;
        if (Sheng.getInstance().getCurrentUser() != null) {
            currentUser = Sheng.getInstance().getCurrentUser();
            selfProfilePath = currentUser.getProfilePath();
            currentUser.getNickname();
        }
        inflater = context.getLayoutInflater();
    }

    /**
     * Maps the number from getItemViewType to a layout: the hundreds digit is the kind (1 text, 2
     * image, 3 audio) and the units digit the side (1 incoming/left, 2 outgoing/right). 365 and
     * 366 share the left and right text layouts. Any other value, including the 0 that unmatched
     * message types get from super.getItemViewType, gets a left text row.
     */
    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 101:
            case 365:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_left, parent, false));
                break;
            case 102:
            case 366:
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
            default:
                holder = new ChatTxtViewHolder(inflater.inflate(R.layout.item_chat_txt_left, parent, false));
                break;
        }
        return (ChatItemViewHolder) holder;
    }

    /**
     * Full bind. The common part runs only when the position is in range: it reads extension
     * fields, sets direction, status label, avatar and time. Then the row's holder class picks the
     * type-specific branch. mTvState is hidden first so a recycled row never shows the label from
     * its previous message.
     */
    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position) {

        holder.mTvState.setVisibility(View.GONE);
        // 获取咨询实体类
        IMMessage item = null;
        if (messages != null && position >= 0 && getItemCount() > 0 && position < getItemCount())
            item = messages.get(position);
        String airBubbleUrlLeftTop = null;
        String airBubbleUrlLeftBottom = null;
        String airBubbleUrlRightTop = null;
        String airBubbleUrlRightBottom = null;
        String airBubbleUrlLeftBottomBig = null;
        String airBubbleUrlRightBottomBig = null;
        String userPrifileUrl = null;
        // Stays 0 when the extension has no ssId or holds a value that cannot be cast to int; the
        // avatar click then passes 0.
        long ssId = 0;
        if (item != null) {
            Map<String,Object> remoteExtension = item.getRemoteExtension();
            // Each lookup has its own try so a value of the wrong type leaves only that one
            // variable null (or ssId 0) and the other keys still load.
            if (remoteExtension != null) {
                try {
                    airBubbleUrlLeftTop = (String) remoteExtension.get("airBubbleUrlLeftTop");
                } catch (Exception e) {
                }
                try {
                    airBubbleUrlLeftBottom = (String) remoteExtension.get("airBubbleUrlLeftBottom");
                } catch (Exception e) {
                }
                try {
                    airBubbleUrlRightTop = (String) remoteExtension.get("airBubbleUrlRightTop");
                } catch (Exception e) {
                }
                try {
                    airBubbleUrlRightBottom = (String) remoteExtension.get("airBubbleUrlRightBottom");
                } catch (Exception e) {
                }
                try {
                    airBubbleUrlLeftBottomBig = (String) remoteExtension.get("airBubbleUrlLeftBottomBig");
                } catch (Exception e) {
                }
                try {
                    airBubbleUrlRightBottomBig = (String) remoteExtension.get("airBubbleUrlRightBottomBig");
                } catch (Exception e) {
                }
                try {
                    userPrifileUrl = (String) remoteExtension.get("userPrifileUrl");
                } catch (Exception e) {
                }
                try {
                    ssId = (int) (remoteExtension.get("ssId"));
                } catch (Exception e) {
                }
            }
            if (isIncoming(item)) {
                holder.isFromMe = false;
            } else {
                holder.isFromMe = true;
            }

            // Outgoing rows show the signed-in user's avatar and the status label; incoming rows
            // take the sender's avatar from the "userPrifileUrl" extension key and hide the label.
            String profileUrl;
            if (holder.isFromMe) {
                profileUrl = selfProfilePath;
                holder.mTvState.setVisibility(View.VISIBLE);
            } else {
                profileUrl = userPrifileUrl;
                holder.mTvState.setVisibility(View.GONE);
            }

            // Both controls are hidden before the switch, so every status branch starts from a
            // clean recycled row. The default branch relies on this for the resend button.
            holder.sendProgress.setVisibility(View.GONE);
            holder.reSendButton.setVisibility(View.GONE);
            MsgStatusEnum sendProgress = item.getStatus();
            switch (sendProgress) {
                case sending:
                    holder.mTvState.setText(context.getString(R.string.msg_sending));
                    holder.sendProgress.setVisibility(View.VISIBLE);
                    holder.reSendButton.setVisibility(View.GONE);
                    break;
                // Only a failed send shows the resend button, tagged with this position for
                // resendClickListener.
                case fail:
                    holder.mTvState.setText(context.getString(R.string.msg_failed));
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.reSendButton.setVisibility(View.VISIBLE);
                    holder.reSendButton.setTag(position);
                    holder.reSendButton.setOnClickListener(resendClickListener);
                    break;
                // A delivered message shows read or unread according to the remote read receipt,
                // with a grey or green label colour.
                case success:
                    boolean hasRead = item.isRemoteRead();
                    if (hasRead) {
                        holder.mTvState.setText(context.getString(R.string.msg_read));
                        holder.mTvState.setTextColor(Color.parseColor("#999999"));
                    } else {
                        holder.mTvState.setText(context.getString(R.string.msg_unread));
                        holder.mTvState.setTextColor(Color.parseColor("#60CAAF"));
                    }
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.reSendButton.setVisibility(View.GONE);
                    break;
                default:
                    holder.mTvState.setText(context.getString(R.string.msg_unread));
                    holder.sendProgress.setVisibility(View.GONE);
                    break;
            }

            // Requests a 40x40 version of the avatar through COSClient, with a default avatar as
            // placeholder and corners rounded by 2dp converted to pixels.
            ImageLoader.getInstance().loadRounded(context,
                    COSClient.pullSizeImagePath(context, profileUrl, 40, 40),
                    R.drawable.chat_avatar_default_ss,
                    MyUtils.dpToPx(2.0F),
                    holder.headPhoto);

            // Copied into an effectively final local so the anonymous click listener can capture
            // it. The click needs the hosting context to be a RaFamilyChatActivity.
            long finalSsId = ssId;
            holder.headPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RaFamilyChatActivity) context).showUserZone(holder.isFromMe, finalSsId);
                }
            });

            holder.privateMessageIndex = position;

            // An incoming voice clip keeps its progress spinner until its attachment is
            // transferred and has a non-empty local path, whatever the send status switch set
            // above.
            if (!holder.isFromMe && item.getMsgType() == MsgTypeEnum.audio) {
                if (item.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((AudioAttachment) item.getAttachment()).getPath())) {
                    holder.sendProgress.setVisibility(View.GONE);
                } else {
                    holder.sendProgress.setVisibility(View.VISIBLE);
                }
            }
            holder.domain = item;

            // 发送时间
            holder.msgTime.setText(MyUtils.formatTime(item.getTime(), "MM-dd HH:mm"));
            // The first row always shows its time. Later rows hide it when
            // TimeDiffUtils.isWithinOneMinute is true for this message and the one before. For
            // example, a message at 10:00:50 after one at 10:00:20 would share the earlier stamp.
            if (position == 0) {
                holder.msgTime.setVisibility(View.VISIBLE);
            } else if (position < getItemCount()) {
                IMMessage lastItem = messages.get(position - 1);
                if (TimeDiffUtils.isWithinOneMinute(item.getTime(), lastItem.getTime())) {
                    holder.msgTime.setVisibility(View.GONE);
                } else {
                    holder.msgTime.setVisibility(View.VISIBLE);
                }
            }
        }
        // The row view carries its own holder so handlers that get only the View can reach the
        // bound message.
        holder.itemView.setTag(holder);
        if (holder instanceof ChatTxtViewHolder) {
            ChatTxtViewHolder txtHolder = (ChatTxtViewHolder) holder;
            // Plain text resets the bubble background and margins before styling, so a recycled
            // view keeps no earlier padding. White text on the right bubble, dark grey on the
            // left.
            if (item.getMsgType() == MsgTypeEnum.text) {
                txtHolder.msgContent.setBackgroundResource(0);
                if (holder.isFromMe) {
                    txtHolder.msgContent.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtHolder.msgContent.setTextColor(Color.parseColor("#303030"));
                }
                // The cast only works when the text view's parent is a FrameLayout; for any other
                // parent the exception is swallowed and the margins stay as inflated.
                try {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) txtHolder.msgContent.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    txtHolder.msgContent.setLayoutParams(layoutParams);
                } catch (Exception e) {

                }
                if (holder.isFromMe) {
                    txtHolder.msgContent.setBackgroundResource(R.drawable.bg_chat_right_new);
                } else {
                    txtHolder.msgContent.setBackgroundResource(R.drawable.bg_chat_left_new);
                }
                txtHolder.textLayout.setVisibility(View.VISIBLE);
                txtHolder.msgContent.setEmojiText(item.getContent());
                txtHolder.normalImage.setVisibility(View.GONE);
                txtHolder.msgContent.setVisibility(View.VISIBLE);
                txtHolder.msgContent.setTag(holder);
                // A new TextLongClickListener per bind, which reads the holder from the tag set
                // just above.
                txtHolder.msgContent.setOnLongClickListener(new TextLongClickListener());
            } else {
                // Non-text messages in a text holder get text only when the attachment is a
                // SendEffectAttachment; other attachment types leave the recycled views as they
                // were.
                if (item.getAttachment() != null && item.getAttachment() instanceof SendEffectAttachment) {
                    if (holder.isFromMe) {
                        txtHolder.msgContent.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        txtHolder.msgContent.setTextColor(Color.parseColor("#303030"));
                    }
                    SendEffectAttachment customAttachment = (SendEffectAttachment) item.getAttachment();
                    txtHolder.msgContent.setText(customAttachment.getContent());
                    txtHolder.msgContent.setBackgroundResource(holder.isFromMe
                            ? R.drawable.bg_chat_right_new
                            : R.drawable.bg_chat_left_new);
                }
            }
        } else if (holder instanceof ChatImageViewHolder) {
            ChatImageViewHolder imgHolder = (ChatImageViewHolder) holder;
            imgHolder.imageLayout.setVisibility(View.VISIBLE);
            // Remote URLs (starting with "http") are resized to 80x80 through COSClient. Other
            // strings that StringUtils2.isValidUrl accepts load as local files. Anything else,
            // null included, shows the failure image straight away.
            ImageAttachment msg = (ImageAttachment) item.getAttachment();
            String localPath = msg.getUrl();
            if (null != localPath && localPath.startsWith("http")) {
                String cosUrl = COSClient.pullSizeImagePath(context, localPath, 80, 80);
                ImageLoader.getInstance().loadErrorImage(context, cosUrl, R.drawable.fail_default_img, imgHolder.image);
            } else if (StringUtils2.isValidUrl(localPath)) {
                ImageLoader.getInstance().loadFile(context, localPath, R.drawable.fail_default_img, imgHolder.image);
            } else {
                imgHolder.image.setImageResource(R.drawable.fail_default_img);
            }
            imgHolder.imageLayout.setTag(holder);
            imgHolder.imageLayout.setOnLongClickListener(new ItemLongClickListener());
            imgHolder.imageLayout.setOnClickListener(itemClickListener);
        } else if (holder instanceof ChatAudioViewHolder) {
            ChatAudioViewHolder audioHolder = (ChatAudioViewHolder) holder;
            // The row whose message uuid matches the listener's currently playing id restarts its
            // frame animation after rebinding; all other rows show the static icon.
            // getCurPlayMsgId must not return null while a listener is set, since equals is called
            // on its result.
            if (null != chatActionListener && chatActionListener.getCurPlayMsgId().equals(item.getUuid())) {
                if (audioHolder.isFromMe) {
                    audioHolder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
                } else {
                    audioHolder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
                }
                AnimationDrawable animationDrawable = (AnimationDrawable) audioHolder.voiceImage.getDrawable();
                animationDrawable.start();
            } else {
                if (audioHolder.isFromMe) {
                    audioHolder.voiceImage.setImageResource(R.drawable.my_luying_up);
                } else {
                    audioHolder.voiceImage.setImageResource(R.drawable.ta_yuying_up);
                }
            }
            audioHolder.voiceLayout.setVisibility(View.VISIBLE);

            // Duration is in milliseconds and shown as whole seconds with a '' suffix. Longer
            // clips get more spacing text. For example, 12500 gives "12''" and six spaces because
            // it is over 10000 but not over 30000; 31000 gives fourteen spaces.
            AudioAttachment msg = (AudioAttachment) item.getAttachment();
            long duration = msg.getDuration();
            audioHolder.voiceLen.setText(duration / 1000 + "''");
            if (duration > 30 * 1000) {
                audioHolder.voiceText.setText("              ");
            } else if (duration > 10 * 1000) {
                audioHolder.voiceText.setText("      ");
            } else {
                audioHolder.voiceText.setText("");
            }

            audioHolder.voiceLayout.setTag(holder);
            audioHolder.voiceLayout.setOnLongClickListener(new ItemLongClickListener());
            // The position is fixed in the listener when the row is bound and given to
            // onAudioClick as the message index.
            audioHolder.voiceLayout.setOnClickListener(new AudioClickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        if (messages != null)
            return messages.size();
        else
            return 0;
    }

    /**
     * Codes are 101/102 for text, 201/202 for image and 301/302 for audio, incoming first. For
     * example, an outgoing image gives 202. Other message types, or a position past the end, fall
     * back to the default type, which onCreateViewHolder turns into a left text row.
     */
    @Override
    public int getItemViewType(int position) {

        if (messages != null) {
            if (position + 1 <= messages.size()) {
                IMMessage data = messages.get(position);

                MsgTypeEnum chatType = data.getMsgType();
                switch (chatType) {
                    case text:
                        if (isIncoming(data)) {
                            return 101;
                        } else {
                            return 102;
                        }
                    case image:
                        if (isIncoming(data)) {
                            return 201;
                        } else {
                            return 202;
                        }
                    case audio:
                        if (isIncoming(data)) {
                            return 301;
                        } else {
                            return 302;
                        }
                    default:
                        break;
                }

            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the same list the adapter reads from, so changes made through it must be followed by
     * notify calls.
     */
    public List<IMMessage> getList() {
        return messages;
    }

    // payload部分刷新
    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ChatAudioViewHolder) {
                int status = (int) payloads.get(0);
                ChatAudioViewHolder audioHolder = (ChatAudioViewHolder) holder;
                if (1 == status) {
                    if (audioHolder.isFromMe) {
                        audioHolder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
                    } else {
                        audioHolder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
                    }
                    AnimationDrawable animationDrawable = (AnimationDrawable) audioHolder.voiceImage.getDrawable();
                    animationDrawable.start();
                } else {
                    if (audioHolder.isFromMe) {
                        audioHolder.voiceImage.setImageResource(R.drawable.my_luying_up);
                    } else {
                        audioHolder.voiceImage.setImageResource(R.drawable.ta_yuying_up);
                    }
                }
            }
        }
    }

    /**
     * Used by image and audio rows. Reports the bound position with no text and isText false.
     */
    private class ItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
            if (null != chatActionListener) {
                chatActionListener.onMessageLongClick(holder.privateMessageIndex, null, false);
            }
            return true;
        }
    }

    /**
     * Passes the text as shown by the EmojiTextView, so the listener gets it without looking the
     * message up again.
     */
    private class TextLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ChatTxtViewHolder textHolder = (ChatTxtViewHolder) v.getTag();
            if (null != chatActionListener) {
                chatActionListener.onMessageLongClick(textHolder.privateMessageIndex, textHolder.msgContent.getEmojiText(), true);
            }
            return true;
        }
    }

    /**
     * Starts the playing animation at once on tap, then gives the listener the running
     * AnimationDrawable so playback code can stop it later.
     */
    private class AudioClickListener implements View.OnClickListener {
        int position = -1;

        public AudioClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            ChatAudioViewHolder audioHolder = (ChatAudioViewHolder) v.getTag();
            if (audioHolder.isFromMe) {
                audioHolder.voiceImage.setImageResource(R.drawable.chat_to_voice_ani);
            } else {
                audioHolder.voiceImage.setImageResource(R.drawable.chat_from_voice_ani);
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) audioHolder.voiceImage.getDrawable();
            animationDrawable.start();
            if (null != chatActionListener) {
                chatActionListener.onAudioClick(audioHolder, animationDrawable, position);
            }
        }
    }

    /**
     * May be left unset; every handler checks for null before calling it, except the image-click
     * path, which also checks.
     */
    public void setChatActionListener(ChatActionListener chatActionListener) {
        this.chatActionListener = chatActionListener;
    }

    /**
     * Callbacks from rows to the host screen. The index values are adapter positions as of the
     * last bind of that row.
     */
    public interface ChatActionListener {
        void onItemClick(ChatItemViewHolder holder);

        void onAudioClick(ChatItemViewHolder holder, AnimationDrawable ani, int messageIndex);

        void onResendClick(int messageIndex);

        void onMessageLongClick(int messageIndex, CharSequence content, boolean isText);

        /**
         * Uuid of the message being played, compared with each audio row's uuid during binding to
         * decide whether to animate.
         */
        String getCurPlayMsgId();
    }
}
