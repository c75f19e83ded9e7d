/*
 * Bottom-anchored popup that shows a room's host avatar, title and fee, and lets the user join.
 * loadRoomAndShow fetches room data through IChatRoomServiceImpl.closeRoom and shows the popup
 * only when that succeeds. The confirm button then calls fetchFollowCount and maps its numeric
 * result to a join callback, a toast or a dialog. roomInfo is set in the load callback from
 * Sheng's room temp cache, and it gates both click handlers.
 */
package com.evmedor.raha.activity.dialog.pops;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.ToastHelper;

/**
 * 进房付费信息弹窗
 */
public class EnterRoomFeeTipPop extends BasePopupWindow {

    private CircleImageView avatarView;
    private TextView roomNameView;
    private TextView confirmButton;
    private ChatRoomInfoDomain roomInfo;
    private OnJoinListener joinListener;
    private  GradientDrawable background;
    public EnterRoomFeeTipPop(Activity activity) {
        // Set after the base constructor, replacing its wrap-content width and alpha animation
        // style.
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.pop_bottom_animation);
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.pop_enter_room_30s_follow_tip;
    }

    /**
     * Nothing is shown when roomId is null or the load reports an error, since onError is empty.
     */
    public void loadRoomAndShow(final int layoutId,final String roomId) {
        if (roomId == null){
            return;
        }
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain data) {
                // Stored from the cache rather than taken from data; its getCrId and getSsId drive
                // the join request and the avatar click.
                roomInfo = Sheng.getRoomTempCache().getChatRoomInfoDomain();
                ImageLoader.getInstance().loadCosHeadCircle(activity, 80,data.getHostSex(),avatarView,data.getProfilePath());
                roomNameView.setText(data.getRoomTitle());
                // The fee from the loaded data is formatted into the join_dialog_member_fee
                // string.
                confirmButton.setText(String.format(activity.getString(R.string.join_dialog_member_fee),data.getFee()));
                // Shown at the bottom with no offset, passing a view freshly inflated from
                // layoutId as the parent argument.
                showAtLocation(LayoutInflater.from(activity).inflate(layoutId,null),Gravity.BOTTOM,0,0);
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    @Override
    protected void initViews(View view) {
        avatarView = view.findViewById(R.id.headCIV);
        roomNameView = view.findViewById(R.id.roomNameTV);
        confirmButton = view.findViewById(R.id.confirmTV);
        TextView memberFeeTV = view.findViewById(R.id.memberFeeTV);
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded, at 20dp.
        int radius = DensityUtils.dpToPx(activity,20);
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        View topBgView = view.findViewById(R.id.topViewLL);
        topBgView.setBackground(background);

        // The field is reused, so after this line it holds the button's gradient rather than the
        // top panel's drawable.
        background = new GradientDrawable();
        background.setOrientation(GradientDrawable.Orientation.TL_BR);
        background.setColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
        // The confirm button gets a 25dp corner radius over a two-color diagonal gradient running
        // from top-left to bottom-right.
        background.setCornerRadius(DensityUtils.dpToPx(activity,25));
        confirmButton.setBackground(background);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful load do nothing, because roomInfo is still null.
                if (roomInfo != null){
                    AccountServiceImpl.getInstance().fetchFollowCount(Sheng.getInstance().getCurrentUser().getSsId(), roomInfo.getCrId(), new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long data) {
                            // Result codes: 1 or 3 call onJoin, 5 shows the insufficient-funds
                            // toast, 6 opens the expand-room-member dialog and 7 shows the
                            // member-limit toast. Any other value only dismisses. Every successful
                            // response dismisses the popup, while an error leaves it open.
                            if (data == 1) {
                                if (joinListener != null) {
                                    joinListener.onJoin();

                                }
                            } else if (data == 3){
                                if (joinListener != null) {
                                    joinListener.onJoin();
                                }
                            }
                            if (data == 5){
                                ToastHelper.showShortResource(R.string.not_sufficient_funds);
                            } else if (data == 6){
                                DialogHelper.showExpandRoomMemberDialog(activity);
                            } else if (data == 7){
                                ToastHelper.showShortResource(R.string.room_member_limit_max);
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user zone for the room's ssId, but only once a load has set roomInfo.
                if (roomInfo != null){
                    MyUtils.openUserZone(activity,roomInfo.getSsId());
                }
            }
        });
    }

    /**
     * Called on join results 1 and 3. It may be left unset, since each call is null-checked.
     */
    public interface OnJoinListener {
        void onJoin();
    }

    public void setOnJoinListener(OnJoinListener listener){
        this.joinListener = listener;
    }

}
