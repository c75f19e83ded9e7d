/*
 * Fills a RecyclerView with family system messages in one of two layouts, chosen once per adapter
 * by the type passed in. Family rows let the owner answer join or leave requests; verify rows show
 * the status of the user's own requests. Each row's look comes from the message's checked state,
 * its flag and whether it is older than 24 hours. Pending family rows get click listeners that
 * call FamilyServiceImpl; their callbacks write the outcome into checkedState, the message and the
 * bound row, so a later rebind draws the same result.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.util.List;

public class FamilyMessageAdapter extends RecyclerView.Adapter<FamilyMessageAdapter.BaseViewHolder> {

    /**
     * The list is stored by reference. A null list yields zero rows, and getItemViewType falls
     * back to the base type.
     */
    private List<SystemMessageDomain> messages;
    /**
     * Package-visible so the click listeners and callbacks in this package can show toasts and
     * read strings through it.
     */
    Context context;
    /**
     * One field for the whole adapter, not one per row: each bind overwrites it with the bound
     * message's value, and the callbacks set it to 1 to 4 before copying it into their message.
     */
    int checkedState; //1已接受，2已拒绝，3已同意离开，4已拒绝离开
    /**
     * Fixed at construction, so every row in one adapter uses the same layout.
     */
    private int familyType;//1为家庭消息，其他为验证消息

    /**
     * A type of 1 gives family rows with buttons; any other value gives read-only verify rows.
     */
    public FamilyMessageAdapter(Context context, List<SystemMessageDomain> messageDomainList, int type) {
        this.context = context;
        this.messages = messageDomainList;
        this.familyType = type;
    }

    /**
     * Type 100 inflates the family layout, and every other type, including 101, inflates the
     * verify layout. Inflating with attachToRoot set to false leaves attaching the view to
     * RecyclerView.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 100) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_family_message, parent, false);
            return new FamilyMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_family_verify_message, parent, false);
            return new VerifyMessageViewHolder(view);
        }
    }

    /**
     * Every position gets the same type, derived from familyType; for example, type 1 gives 100
     * and anything else gives 101. With a null list the base value is returned, but getItemCount
     * is then 0, so no holder is built from it.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages != null) {
            return familyType == 1 ? 100 : 101;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Copies the message's isChecked value into checkedState, then branches on the holder class.
     * Family rows are drawn by testing expiry first, then states 1 to 4, then the flag of a
     * still-pending message; verify rows test expiry first, then the flag. Every branch that draws
     * a row loads the sender's avatar at 54 by 54 with a round default image.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        SystemMessageDomain message = messages.get(position);
        message.getContent();
        // Every branch below reads this shared copy. Any value a callback left in checkedState is
        // replaced here by the bound message's stored value.
        checkedState = message.getIsChecked();
        if (holder instanceof FamilyMessageViewHolder) {
            FamilyMessageViewHolder messageHolder = (FamilyMessageViewHolder) holder;

            // A new listener is set on each bind so that a recycled row opens the zone of its
            // current sender, not a previous one.
            messageHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context, message.getFromSsId());
                }
            });
            // 检查消息是否已过期（超过24小时）
            boolean isExpired = checkedState == 0 && (message.getPublishDate() + 24 * 60 * 60 * 1000L) < System.currentTimeMillis();

            // Only an unanswered row (state 0) can expire. It expires when publishDate plus
            // 86,400,000 ms is earlier than now; for example, a message published at 1,000,000 ms
            // is expired once the clock passes 87,400,000. Answered rows keep their result at any
            // age.
            if (isExpired) {
                // 设置过期状态样式
                if (message.getFlag() == 20){
                    // Only flags 20 and 21 set the name line on an expired row.
                    messageHolder.applyName.setText(message.getFromNickname() + "apply to join your family");
                } else if (message.getFlag() == 21){
                    messageHolder.applyName.setText(message.getFromNickname() + "apply to left your family");
                }
                // An expired row hides the buttons and shows the grey expired badge, so the
                // request can no longer be answered from it.
                messageHolder.resultLayout.setVisibility(View.VISIBLE);
                messageHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                messageHolder.statusText.setText(context.getString(R.string.expired));
                messageHolder.actionButtons.setVisibility(View.GONE);
                ImageLoader.getInstance().loadCosImage(context,
                        54,
                        54,
                        R.drawable.circle_head_default,
                        messageHolder.avatar,
                        message.getFromProfilePath());
            } else {
                // 正常消息状态
                // 设置消息内容和按钮文本
                if (checkedState == 1) {
                    // State 1 is written by AcceptCallback. It shows the join text with the
                    // nickname filled into the format string, hides the buttons and shows the
                    // passed badge.
                    messageHolder.applyName.setText(String.format(context.getString(R.string.xxxxxx_choose_to_join_your_family_click_confirm_he_will_join_your_family_and_become_your_family_member), message.getFromNickname()));
                    messageHolder.actionButtons.setVisibility(View.GONE);//控制按钮的展示
                    messageHolder.resultLayout.setVisibility(View.VISIBLE);
                    messageHolder.statusText.setBackgroundResource(R.drawable.bg_ffac4c_fede2c);//控制状态的背景
                    messageHolder.statusText.setText(context.getString(R.string.passed));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            messageHolder.avatar,
                            message.getFromProfilePath());
                } else if (checkedState == 2) {
                    // State 2 is written by LeaveRejectCallback. It shows the same join text as
                    // state 1 but with the grey rejected badge.
                    messageHolder.applyName.setText(String.format(context.getString(R.string.xxxxxx_choose_to_join_your_family_click_confirm_he_will_join_your_family_and_become_your_family_member), message.getFromNickname()));
                    messageHolder.actionButtons.setVisibility(View.GONE);
                    messageHolder.resultLayout.setVisibility(View.VISIBLE);
                    messageHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                    messageHolder.statusText.setText(context.getString(R.string.rejected));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            messageHolder.avatar,
                            message.getFromProfilePath());
                } else if (checkedState == 3) {
                    // State 3 is written by LeaveAcceptCallback. It shows the leave text with the
                    // passed badge.
                    messageHolder.applyName.setText(String.format(context.getString(R.string.You_have_agreed_to_leave_your_family), message.getFromNickname()));
                    messageHolder.actionButtons.setVisibility(View.GONE);
                    messageHolder.statusText.setBackgroundResource(R.drawable.bg_ffac4c_fede2c);
                    messageHolder.statusText.setText(context.getString(R.string.passed));
                    messageHolder.resultLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            messageHolder.avatar,
                            message.getFromProfilePath());
                } else if (checkedState == 4) {
                        // State 4 is written by RefuseCallback. It shows the refused-leave text
                        // with the rejected badge.
                        messageHolder.applyName.setText(String.format(context.getString(R.string.You_have_refused_to_leave_your_family), message.getFromNickname()));
                    messageHolder.resultLayout.setVisibility(View.VISIBLE);
                    messageHolder.actionButtons.setVisibility(View.GONE);
                    messageHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                    messageHolder.statusText.setText(context.getString(R.string.rejected));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            messageHolder.avatar,
                            message.getFromProfilePath());
                } else {
                    // Any other state that has not expired is treated as pending: the buttons are
                    // shown, the result row is hidden, and the flag picks the text and the click
                    // handlers.
                    messageHolder.actionButtons.setVisibility(View.VISIBLE);
                    messageHolder.resultLayout.setVisibility(View.GONE);
                    // For a flag 20 row, refuse goes to LeaveRejectClickListener (setMemberAdmin
                    // with false) and accept goes to AcceptClickListener (setMemberAdmin with
                    // true). New listeners are set on each bind so they hold this message and
                    // holder.
                    if (message.getFlag() == 20) {
                        messageHolder.applyName.setText(String.format(context.getString(R.string.xxxxxx_choose_to_join_your_family_click_confirm_he_will_join_your_family_and_become_your_family_member), message.getFromNickname()));
                        // 设置按钮监听器
                        messageHolder.refuseButton.setOnClickListener(new LeaveRejectClickListener(this, message, messageHolder));
                        messageHolder.acceptButton.setOnClickListener(new AcceptClickListener(this, message, messageHolder));
                        ImageLoader.getInstance().loadCosImage(context,
                                54,
                                54,
                                R.drawable.circle_head_default,
                                messageHolder.avatar,
                                message.getFromProfilePath());
                    } else if (message.getFlag() == 21) {
                        // For a flag 21 row, refuse goes to RefuseClickListener (setMemberLevel
                        // with 2) and accept goes to LeaveAcceptClickListener (setMemberLevel with
                        // 1).
                        messageHolder.applyName.setText(message.getFromNickname() + "apply to left yur family");
                        messageHolder.refuseButton.setOnClickListener(new RefuseClickListener(this, message, messageHolder));
                        messageHolder.acceptButton.setOnClickListener(new LeaveAcceptClickListener(this, message, messageHolder));
                        ImageLoader.getInstance().loadCosImage(context,
                                54,
                                54,
                                R.drawable.circle_head_default,
                                messageHolder.avatar,
                                message.getFromProfilePath());
                    }
                }
            }
        } else {
            // onCreateViewHolder builds only the two holder classes, so any holder that is not a
            // family holder is a verify holder.
            VerifyMessageViewHolder verifyMessageViewHolder = (VerifyMessageViewHolder) holder;
            verifyMessageViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context, message.getFromSsId());
                }
            });

            // 检查消息是否已过期（超过24小时）
            boolean isExpired = (message.getFlag() == 26 || message.getFlag() == 27) && (message.getPublishDate() + 24 * 60 * 60 * 1000L) < System.currentTimeMillis();

            // Verify rows can expire only while pending (flags 26 and 27), using the same
            // 86,400,000 ms window. Flags 22 to 25 show their result at any age.
            if (isExpired) {
                // 设置过期状态样式
                verifyMessageViewHolder.messageText.setText("your apply time out");
                // An expired verify row shows a fixed text with the grey expired badge.
                verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                verifyMessageViewHolder.statusText.setText(context.getString(R.string.expired));
                ImageLoader.getInstance().loadCosImage(context,
                        54,
                        54,
                        R.drawable.circle_head_default,
                        verifyMessageViewHolder.avatar,
                        message.getFromProfilePath());
            } else {
                // 正常消息状态
                if (message.getFlag() == 26) {//申请加入家庭
                    // Pending flags 26 and 27 both use the pinkish under-review badge and differ
                    // only in their text.
                    verifyMessageViewHolder.messageText.setText(context.getString(R.string.You_apply_to_join_the_xxx_family));
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_ff4c4c_ff779f_18);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.under_review));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                } else if (message.getFlag() == 27) {//申请离开家庭
                    verifyMessageViewHolder.messageText.setText("You apply to left the family");
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_ff4c4c_ff779f_18);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.under_review));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                } else if (message.getFlag() == 24) {//申请离开家庭已接受
                    // Flags 24 and 25 share the leave text and differ only in badge: passed or
                    // rejected.
                    verifyMessageViewHolder.messageText.setText("You apply to left the family");
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_ffac4c_fede2c);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.passed));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                } else if (message.getFlag() == 25) {//申请离开家庭被拒绝
                    verifyMessageViewHolder.messageText.setText("You apply to left the family");
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.rejected));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                } else if (message.getFlag() == 22) {
                    // Flags 22 and 23 share the join text and differ only in badge: passed or
                    // rejected.
                    verifyMessageViewHolder.messageText.setText(context.getString(R.string.You_apply_to_join_the_xxx_family));
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_ffac4c_fede2c);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.passed));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                } else if (message.getFlag() == 23) {
                    verifyMessageViewHolder.messageText.setText(context.getString(R.string.You_apply_to_join_the_xxx_family));
                    verifyMessageViewHolder.statusText.setBackgroundResource(R.drawable.bg_d8d8d8);
                    verifyMessageViewHolder.statusText.setText(context.getString(R.string.rejected));
                    ImageLoader.getInstance().loadCosImage(context,
                            54,
                            54,
                            R.drawable.circle_head_default,
                            verifyMessageViewHolder.avatar,
                            message.getFromProfilePath());
                }
            }
        }
    }

    /**
     * Common parent that lets one adapter return both row holders; it adds nothing to
     * RecyclerView.ViewHolder.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for verify rows. Its views are looked up once when the holder is created, so each
     * bind only sets values.
     */
    public class VerifyMessageViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView messageText;
        private TextView statusText;

        public VerifyMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.leftCircleView);
            messageText = itemView.findViewById(R.id.accept_familying_other);
            statusText = itemView.findViewById(R.id.checkStatus);
        }
    }

    /**
     * Holder for family rows. resultLayout, statusText and actionButtons are package-visible
     * because the callbacks change them after a server answer; the other views are used only by
     * the adapter.
     */
    public class FamilyMessageViewHolder extends BaseViewHolder {
        LinearLayout resultLayout;
        TextView statusText;
        LinearLayout actionButtons;
        private ImageView avatar;
        private TextView applyName;
        private TextView refuseButton;
        private TextView acceptButton;

        public FamilyMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.leftCircleView);
            refuseButton = itemView.findViewById(R.id.family_refuse);
            acceptButton = itemView.findViewById(R.id.family_accept);
            applyName = itemView.findViewById(R.id.applyName);
            // Every family branch of onBindViewHolder sets both actionButtons and resultLayout,
            // one visible and one gone, so a recycled row never shows both at once.
            actionButtons = itemView.findViewById(R.id.family_messgae_lot);
            resultLayout = itemView.findViewById(R.id.family_messgae_lot1);
            statusText = itemView.findViewById(R.id.family_message_biaoshi);
        }
    }
}
