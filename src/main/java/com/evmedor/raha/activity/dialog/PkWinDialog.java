/*
 * A dialog shown to announce a PK winner: it displays the winner's avatar, a room id, and the
 * first three awards with their images and names. A countdown of the given number of seconds shows
 * the time left as m:ss and closes the dialog when it runs out. The confirm button joins the PK
 * through PKServiceImpl.joinPkV2, either directly or after a mic request made through the
 * presenter, depending on presenter.canApplyMic. The dialog closes when the join returns code 1.
 * The overridden dismiss stops the timer however the dialog is closed.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AwardModel;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomErrorMessages;
import com.evmedor.raha.widget.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class PkWinDialog extends BaseDialog {
    private ImageView winImage;
    private String winnerAvatarUrl;
    private TextView roomIdText;
    private TextView rewardName1Text,rewardName2Text,rewardName3Text;
    private ImageView rewardImage1,rewardImage2,rewardImage3;
    private String roomId;
    private String reward1Url,reward2Url,reward3Url;
    private String reward1Name,reward2Name,reward3Name;
    private RelativeLayout confirmButton;
    /**
     * Length of the auto-close countdown, in seconds.
     */
    private long countdownSeconds;
    /**
     * Compared with the current room's id to choose which side, 1 or 2, is passed to joinPkV2.
     */
    private long firstRoomId;
    private TextView timeText;
    private long pkId;
    private CountDownTimer countDownTimer;
    private GroupKRoomPresenter presenter;

    /**
     * The list must hold at least three awards, because indexes 0 to 2 are read without a check;
     * any awards after the third are ignored.
     */
    public PkWinDialog(Context context, GroupKRoomPresenter presenter,String winnerAvatarUrl, String roomId, List<AwardModel> list, long countdownSeconds, long firstRoomId, long pkId) {
        super(context, R.style.dialog_tran);
        this.winnerAvatarUrl = winnerAvatarUrl;
        reward1Url=list.get(0).getUrl();
        reward2Url=list.get(1).getUrl();
        reward3Url=list.get(2).getUrl();
        this.roomId = roomId;
        this.reward1Name=list.get(0).getDialGiftName();
        this.reward2Name=list.get(1).getDialGiftName();
        this.reward3Name=list.get(2).getDialGiftName();
        this.countdownSeconds = countdownSeconds;
        this.firstRoomId = firstRoomId;
        this.pkId = pkId;
        this.presenter = presenter;
        initWindow();
    }

    private void initViews() {
        winImage=findViewById(R.id.pK_win_image);
        roomIdText=findViewById(R.id.pK_win_room_id);
        rewardName1Text=findViewById(R.id.pk_reward_name_1);
        rewardName2Text=findViewById(R.id.pk_reward_name_2);
        rewardName3Text=findViewById(R.id.pk_reward_name_3);

        RelativeLayout rewardView=findViewById(R.id.pk_win_confirm);
        rewardImage1=findViewById(R.id.pK_win_reward_1);
        rewardImage2=findViewById(R.id.pK_win_reward_2);
        rewardImage3=findViewById(R.id.pK_win_reward_3);
        confirmButton=findViewById(R.id.btnOK);
        timeText=findViewById(R.id.pk_win_time);

        // All four images are loaded with the same 50 by 50 rounded size and the same default
        // placeholder.
        ImageLoader.getInstance().loadRoundedSized(context,winnerAvatarUrl,R.drawable.circle_head_default,50,50,15,winImage);
        ImageLoader.getInstance().loadRoundedSized(context,reward1Url,R.drawable.circle_head_default,50,50,15,rewardImage1);
        ImageLoader.getInstance().loadRoundedSized(context,reward2Url,R.drawable.circle_head_default,50,50,15,rewardImage2);
        ImageLoader.getInstance().loadRoundedSized(context,reward3Url,R.drawable.circle_head_default,50,50,15,rewardImage3);

        roomIdText.setText(String.valueOf(roomId));
        rewardName1Text.setText(reward1Name);
        rewardName2Text.setText(reward2Name);
        rewardName3Text.setText(reward3Name);

        // The timer ticks once a second over countdownSeconds * 1000 ms; for example, 30 seconds
        // gives ticks from about 0:30 down.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("m:ss");
                // Formatting in UTC makes the remaining milliseconds read as a duration, so 125000
                // ms shows as "2:05" and is not shifted by the device's time zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeText.setText(dateFormat.format(millisUntilFinished));
            }
            @Override
            public void onFinish() {
                // Closing through dismiss also cancels the timer.
                dismiss();
            }
        };
        countDownTimer.start();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id is read at click time, so it reflects the room the presenter holds
                // at that moment.
                final long crId = presenter.getRoomInfo().getCrId();
                if (presenter.canApplyMic) {
                    // The join side is 1 when the user is in the first room and 2 otherwise.
                    PKServiceImpl.Companion.getInstance().joinPkV2(pkId, crId, crId == firstRoomId ? 1 : 2, -1, new ResultCallback<PKServiceImpl.PKModel>() {
                        @Override
                        public void onSuccess(PKServiceImpl.PKModel data) {
                            if (data != null) {
                                int code = data.getCode();
                                if (code == 1) {
                                    presenter.refreshPkInfo(false);
                                    dismiss();
                                } else {
                                    // Any code other than 1 keeps the dialog open and shows the
                                    // text RoomErrorMessages gives for that code.
                                    showToast(RoomErrorMessages.Companion.getErrorMessage((long)code));
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {

                        }
                    });
                }else{
                    //申请上麦
                    presenter.tryRequestMic(new ActionCallback() {
                        @Override
                        public void onAction() {
                            PKServiceImpl.Companion.getInstance().joinPkV2(pkId, crId, crId == firstRoomId ? 1 : 2, -1, new ResultCallback<PKServiceImpl.PKModel>() {
                                @Override
                                public void onSuccess(PKServiceImpl.PKModel data) {
                                    if (data != null) {
                                        int code = data.getCode();
                                        if (code == 1) {
                                            presenter.refreshPkInfo(false);
                                            dismiss();
                                        } else {
                                            showToast(RoomErrorMessages.Companion.getErrorMessage((long)code));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception error) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * The layout must be set before initViews, because initViews finds its views in the dialog's
     * content.
     */
    private void initWindow() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimCenter);
        }
        setGravityByPosition(2);
        setHeightDp(-2);
        setWidthDp(-2);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_pk_win);
        updateLayout();
        initViews();
    }

    @Override
    public void dismiss() {
        // Cancelling here covers all ways of closing, including a tap outside and onFinish, so the
        // timer does not keep ticking on a dismissed dialog.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
