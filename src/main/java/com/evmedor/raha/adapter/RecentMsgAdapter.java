/*
 * Binds recent private chat contacts into list rows built on BaseListAdapter. A contact whose
 * getSsId is -1 becomes a fixed system-message row and binding stops there. Every other row gets a
 * 50 by 50 resized avatar, the nickname, a one-line preview chosen from the message type and
 * content, the formatted time and an unread badge. The preview never shows the message text
 * itself: it maps content to a fixed image or new-message string, or to set texts for custom
 * attachment types.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.domain.RecentMsgDomain;
import com.evmedor.raha.im.domain.CustomAttachment;
import com.evmedor.raha.im.domain.SendEffectAttachment;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.EmojiTextView;

import java.util.List;

public class RecentMsgAdapter extends BaseListAdapter<RecentMsgDomain> {

    public RecentMsgAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_room_chat_private;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, RecentMsgDomain item) {
        ImageView headImageView = holder.getImageView(R.id.img);
        // The system row clears the time, hides the unread badge and returns early, so none of the
        // contact fields are read.
        if(item.getSsId() == -1l){
            ImageLoader.getInstance().loadResourceId(context,R.drawable.message_system,headImageView);
            holder.setText2(R.id.msg_user,"System message");
            EmojiTextView msgUserTv = (EmojiTextView) holder.getView(R.id.tv_msg);
            msgUserTv.setText("System message");
            holder.setText2(R.id.tv_time,"");
            holder.getTextView(R.id.chat_hint).setVisibility(View.GONE);
            return;
        }

        // Requests a 50 by 50 sized version of the avatar path; the default head image is shown if
        // loading fails.
        String url = COSClient.getInstance().pullSizeImagePath(context,item.getAvatar(),50,50);
        ImageLoader.getInstance().loadErrorImage(context, url, R.drawable.default_head_img, headImageView);
        holder.setText2(R.id.msg_user,item.getNickName());
        if(item.getRecentContact().getMsgType().equals(MsgTypeEnum.custom)){
            // Custom messages are described by their attachment type; type 40 must carry a
            // SendEffectAttachment, or the cast throws ClassCastException.
            CustomAttachment customAttachment = (CustomAttachment) item.getRecentContact().getAttachment();
            int type = customAttachment.getType();
            switch (type) {
                case 40:
                    SendEffectAttachment effectAttachment = (SendEffectAttachment) customAttachment;
                    effectAttachment.getContent();
                    String msgTipsStr;
                    String content = effectAttachment.getContent();
                    // Only content equal to the bracketed literal maps to the image notification
                    // string; any other content, including plain text, gets the generic
                    // new-message string. A null content would throw NullPointerException in this
                    // String switch.
                    switch (content){
                        case"[图片]":
                            msgTipsStr = context.getResources().getString(R.string.notification_image);
                            break;
                        default:
                            msgTipsStr = context.getResources().getString(R.string.notification_new_msg);
                            break;
                    }
                    EmojiTextView msgUserTv = (EmojiTextView) holder.getView(R.id.tv_msg);
                    msgUserTv.setText(msgTipsStr);
                    break;
                case 50:
                    EmojiTextView msgUserTv2 = (EmojiTextView) holder.getView(R.id.tv_msg);
                    msgUserTv2.setText("[私信送礼]请使用房间外私信查收。");
                    break;
                default:
                    EmojiTextView msgUserTv3 = (EmojiTextView) holder.getView(R.id.tv_msg);
                    // Unrecognised custom types fall back to the msg_tips string, set through
                    // setEmojiText.
                    msgUserTv3.setEmojiText(context.getResources().getString(R.string.msg_tips));
                    break;
            }
        }else{
            item.getRecentContact().getContent();
            String msgTipsStr;
            String content = item.getRecentContact().getContent();
            switch (content){
                case"[图片]":
                    msgTipsStr = context.getResources().getString(R.string.notification_image);
                    break;
                default:
                    msgTipsStr = context.getResources().getString(R.string.notification_new_msg);
                    break;
            }
            EmojiTextView msgUserTv = (EmojiTextView) holder.getView(R.id.tv_msg);
            msgUserTv.setText(msgTipsStr);
        }

        holder.setText2(R.id.tv_time,MyUtils.formatMonthDayTime(item.getRecentContact().getTime()));
        if(item.getRecentContact() != null) {
            // The badge shows the unread count and is hidden when the count is 0, so a read
            // conversation shows no number.
            holder.getTextView(R.id.chat_hint).setText("" + item.getRecentContact().getUnreadCount());
            holder.getTextView(R.id.chat_hint).setVisibility(item.getRecentContact().getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
        }

    }
}
