/*
 * Shows a room's private messages, taken from NIM IMMessage objects, in a RecyclerView.
 * getItemViewType gives 100 for received messages and 101 for the rest, and onCreateViewHolder
 * picks the left or right row layout from that. Each bind styles the bubble by direction and shows
 * the time only when it is far enough from the previous message. It also loads the avatar of the
 * current user or of toUser, and fills the text by message type, with custom attachments told
 * apart by their numeric type. The current user is read once in the constructor, while toUser can
 * be replaced through setToUserInfo.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.CustomAttachment;
import com.evmedor.raha.im.domain.SendEffectAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TimeDiffUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;

import java.util.List;
import java.util.Map;

/**
 * description：房间私聊的适配器
 */
public class PrivateChatAdapter extends RecyclerView.Adapter<PrivateChatAdapter.PrivateMsgHolder> {
    private Context context;
    private UserDomain toUser;
    private UserDomain currentUser;
    /**
     * Read on every bind; the adapter keeps the caller's list reference.
     */
    private List<IMMessage> messages;
    private LayoutInflater inflater;
    /**
     * Scratch value that both direction branches of each bind overwrite before the avatar is
     * loaded.
     */
    private String avatarUrl;

    public PrivateChatAdapter(Context context, UserDomain user,  List<IMMessage> messages) {
        this.context = context;

        this.toUser = user;
        currentUser = Sheng.getInstance().getCurrentUser();

        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    /**
     * description：判断消息的方向--接收的消息
     */
    private boolean isIncoming(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @Override
    public void onBindViewHolder(PrivateMsgHolder holder, final int position) {

        // Guards against out-of-range positions and a null list, leaving the holder as it was.
        if (position < 0 || position >= getItemCount() || messages == null) {
            return;
        }
        final IMMessage message = messages.get(position);



        // isLeft is true for messages that are not incoming, that is, ones the current user sent;
        // the styling below branches on it.
        holder.isLeft = !isIncoming(message);


        // Hidden by default; only the sent-message branch can show it again.
        holder.msgState.setVisibility(View.GONE);
        Map<String, Object> contentMap = message.getRemoteExtension();
        if (contentMap != null) {
            try {
                // A missing key unboxes null and throws NullPointerException, and a non-Integer
                // value throws ClassCastException; both are caught and printed, so binding goes
                // on.
                int vip = (int) (contentMap.get("vip"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The pattern gives a two-digit month and day followed by the 24-hour time.
        holder. sendTime.setText(MyUtils.formatTime(message.getTime(), "MM-dd HH:mm"));// 设置发送时间
        // The first row always shows its time; later rows compare against the previous message's
        // time.
        if (position == 0) {
            holder.sendTime.setVisibility(View.VISIBLE);
        } else if (position < getItemCount()) {
            // 对比两条消息的时间，间隔较近时不显示时间戳
            if (TimeDiffUtils.isWithinOneMinute(message.getTime(), messages.get(position - 1).getTime())) {
                // Hidden when the helper reports this message and the previous one as within a
                // minute of each other, so a quick run of messages shows a single time label.
                holder.sendTime.setVisibility(View.GONE);
            } else {
                holder.sendTime.setVisibility(View.VISIBLE);
            }
        }

        if (holder.isLeft) {
            // Sent messages show the current user's avatar.
            avatarUrl = currentUser.getProfilePath();
            holder.content.setBackgroundResource(R.drawable.tv_msg);// "我"的头像和聊天内容
            holder.content.setTextColor(Color.WHITE);// 文字颜色白色
            // 消息状态样式
            holder.msgState.setVisibility(View.VISIBLE);
            // getStatus() comes from NIM. success is split by isRemoteRead() into read and unread
            // labels with different colours. fail gets the failed label, and any other status
            // hides the view.
            MsgStatusEnum statenum = message.getStatus();// 	获取消息状态，NIM内部消息状态

            switch (statenum) {
                // 消息发送成功
                case success:
                    if (message.isRemoteRead()) {
                        holder.msgState.setText(context.getString(R.string.msg_read));
                        holder.msgState.setTextColor(Color.parseColor("#999999"));
                        // Each branch ends with its own break; without these, the success case
                        // would fall into fail and overwrite the label.
                        break;
                    } else {
                        holder.msgState.setText(context.getString(R.string.msg_unread));
                        holder.msgState.setTextColor(Color.parseColor("#60CAAF"));
                        break;
                    }
                // 消息发送失败
                case fail:
                    holder.msgState.setText(context.getString(R.string.msg_failed));
                    // Only the text is set here, so the colour stays whatever this recycled view
                    // last used.
                    break;
                //其他状况隐藏消息状态控件
                default:
                    // Text and colour are set, but the view is hidden right after, so nothing
                    // shows for other statuses.
                    holder.msgState.setText(context.getString(R.string.msg_unread));
                    holder.msgState.setTextColor(Color.parseColor("#60CAAF"));
                    holder.msgState.setVisibility(View.GONE);
                    break;
            }

        } else {


            holder. msgState.setVisibility(View.GONE);
            // Received messages show the other user's avatar, read from toUser at bind time.
            avatarUrl = toUser.getProfilePath();
            holder.content.setBackgroundResource(R.drawable.tv_msg2);// "对方"的头像和聊天内容
            holder.content.setTextColor(Color.parseColor("#333333"));
           }

        // Asks COSClient for a 40 by 40 version of the avatar path.
        String headUrl = COSClient.pullSizeImagePath(context, avatarUrl, 40, 40);

        // Falls back to default_head_img when the image fails to load.
        ImageLoader.getInstance().loadErrorImage(context, headUrl, R.drawable.default_head_img, holder.avatar);

        switch (message.getMsgType()) {

            //文本消息
            case text:
                holder. content.setEmojiText(message.getContent());
                break;

            //图片消息
            case image:
                holder. content.setEmojiText(context.getResources().getString(R.string.msg_tips));//图片类型--占位
                break;
            //语音消息
            case audio:
                holder. content.setEmojiText(context.getResources().getString(R.string.msg_tips));//语音类型--占位
                break;
            default:
                //对非文本消息类型打特殊处理
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                if (customAttachment ==  null){
                    // Returns with content untouched, so the row keeps the text of the message
                    // this holder last showed.
                    return;
                }
                switch (customAttachment.getType()) {
                    case 40:
                        // Type 40 is cast to SendEffectAttachment, and its own content text is
                        // shown.
                        SendEffectAttachment attachGift = (SendEffectAttachment) customAttachment;
                        holder.content.setText(attachGift.getContent());
                        break;
                    case 28:
                    case 47:
                        holder. content.setEmojiText("房间暂不支持查看红包消息");
                        break;
                    case 50:
                        holder. content.setText("[私信送礼]请使用房间外私信查收。");
                        break;
                    // Types 37 and 26 share the placeholder used for image and audio messages.
                    case 37:
                    case 26:
                        holder. content.setEmojiText(context.getResources().getString(R.string.msg_tips));

                         break;

                    default:
                        // Any other attachment type gets a fixed not-supported text; as the last
                        // case, it needs no break.
                        holder. content.setEmojiText("房间公聊暂不支持查看");


                }

                break;
        }



    }

    @Override
    public int getItemCount() {

        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions or a null list fall back to the base type 0, which
        // onCreateViewHolder maps to the left layout.
        if(messages == null || position < 0 || position >= getItemCount()){
            return super.getItemViewType(position);
        }

        IMMessage message = messages.get(position);

        if (isIncoming(message)) {
            // 别人发的消息
            return 100;
        }
        else {
            return 101;
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public PrivateMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){
            case 100://接收的消息
                // Inflating with a null root drops the layout attributes of the row's root view;
                // the lint warning for this is suppressed.
                return new PrivateMsgHolder(inflater.inflate(R.layout.item_room_private_left, null));

            case 101://发送的消息
                return new PrivateMsgHolder(inflater.inflate(R.layout.item_room_private_right, null));

            default:
                return new PrivateMsgHolder(inflater.inflate(R.layout.item_room_private_left, null));

        }

    }

    public void setToUserInfo(UserDomain user) {
        // Rows already bound keep the old avatar until they are rebound, because this setter does
        // not notify.
        this.toUser = user;
    }

    public  class  PrivateMsgHolder extends  RecyclerView.ViewHolder{

        private CircleImageView avatar;        //头像
        private EmojiTextView nameText;         //昵称
        private TextView sendTime;              //发送时间
        private EmojiTextView content;           //聊天内容
        private TextView msgState;              //消息发送状态
        /**
         * Rewritten on every bind from the message direction.
         */
        public  boolean isLeft = true;     //是否为自己发送的消息

         public PrivateMsgHolder(View view) {
             super(view);

             nameText = (EmojiTextView) view.findViewById(R.id.tv_nickname);
             // The nickname view is hidden for every row.
             nameText.setVisibility(View.GONE);

             avatar = (CircleImageView) view.findViewById(R.id.iv_userhead);
             sendTime = (TextView) view.findViewById(R.id.tv_sendtime);
             content = (EmojiTextView) view.findViewById(R.id.tv_chatcontent);
             msgState = (TextView) view.findViewById(R.id.tv_msg_state);//消息发送状态:已读，失败，未读
         }
    }


}
