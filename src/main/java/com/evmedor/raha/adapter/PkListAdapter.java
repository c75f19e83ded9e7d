/*
 * Shows PK matches, each with two avatars, two nicknames, a power bar and a countdown text. Type 2
 * counts down to the game end and type 1 counts down the waiting time. The first full bind starts
 * one shared `java.util.Timer` task that runs once a second. On the UI thread that task decrements
 * the matching countdown in every bean and posts an "update-time" payload per row, and the payload
 * bind turns that into a text-only refresh. The context is cast to Activity, so it must be one.
 * Tapping either avatar joins that side's room.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.PKListInfoBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.PkProgressView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class PkListAdapter extends RecyclerView.Adapter<PkListAdapter.PkViewHolder> {
    private Context context;
    private List<PKListInfoBean> pkList;
    /**
     * Picks which countdown field is shown and ticked: 1 uses the waiting countdown, 2 the
     * game-end countdown. Other values bind no avatars, names or time.
     */
    private int type;
    private int pkType;
    /**
     * Created lazily on the first countdown start. It is cancelled only from inside the task, once
     * the Activity is finishing.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask = null;

    public PkListAdapter(Context context, List<PKListInfoBean> pks, int type) {
        this.context = context;
        this.pkList = pks;
        this.type = type;
    }

    @NonNull
    @Override
    public PkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_game_pk_list, parent, false);
        return new PkViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, unlike a null-checked count.
        return pkList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PkViewHolder holder, int position) {
        PKListInfoBean pkInfo = pkList.get(position);

        ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_pk_list_item_bg, holder.backgroundImage);

        if(type == 2){
            ImageLoader.getInstance().loadCircle(context, pkInfo.getProfilePath(), R.drawable.circle_head_default, holder.avatarImage);
            ImageLoader.getInstance().loadCircle(context, pkInfo.getProfilePathV2(), R.drawable.circle_head_default, holder.avatarImage2);
            holder.nicknameText.setText(pkInfo.getNickname());
            holder.nicknameText2.setText(pkInfo.getNicknameV2());
            holder.progressView.setPower(pkInfo.getPower(), pkInfo.getPowerV2());

            // Seconds above 1 are shown. For example, 75 becomes 75000 ms and displays "1:15"; a
            // value of 1 or 0 hides the text.
            if(pkInfo.getGameEndCountDown() > 1){
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(formatCountDown(pkInfo.getGameEndCountDown()*1000));
            }else{
                holder.timeText.setVisibility(View.INVISIBLE);
            }

        }else if(type == 1){
            ImageLoader.getInstance().loadCircle(context, pkInfo.getProfilePath(), R.drawable.circle_head_default, holder.avatarImage);
            ImageLoader.getInstance().loadCircle(context, pkInfo.getProfilePathV2(), R.drawable.circle_head_default, holder.avatarImage2);
            holder.nicknameText.setText(pkInfo.getNickname());
            holder.nicknameText2.setText(pkInfo.getNicknameV2());
            holder.progressView.setPower(pkInfo.getPower(), pkInfo.getPowerV2());

            if(pkInfo.getWaitingCountDown() > 1){
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(formatCountDown(pkInfo.getWaitingCountDown()*1000));
            }else{
                holder.timeText.setVisibility(View.INVISIBLE);
            }
        }

        // Each listener captures the bean from this bind. The left avatar joins `crId` and the
        // right avatar joins `toCrId`.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomJoinHelper.joinRoom(context, String.valueOf(pkInfo.getCrId()));
            }
        });

        holder.avatarImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomJoinHelper.joinRoom(context, String.valueOf(pkInfo.getToCrId()));
            }
        });

        // pkType becomes 1 after the first startCountdown. Later full binds keep the running
        // Timer and task.
        if(pkType != 1) {
            startCountdown(type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PkViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            // The payload content is not inspected; any non-empty payload refreshes only the time
            // text. This path can hide the text but never makes it visible again; only a full bind
            // does that.
            PKListInfoBean pkInfo = pkList.get(position);

            if(type == 2){
                if(pkInfo.getGameEndCountDown() > 1){
                    // Subtracting 100 ms makes m:ss truncate one second lower. For example, 60
                    // gives 59900 ms and shows "0:59", while a full bind of 60 shows "1:00".
                    holder.timeText.setText(formatCountDown(pkInfo.getGameEndCountDown()*1000 - 100));
                }else{
                    holder.timeText.setVisibility(View.INVISIBLE);
                }
            }else if(type == 1){
                if(pkInfo.getWaitingCountDown() > 1){
                    holder.timeText.setText(formatCountDown(pkInfo.getWaitingCountDown()*1000 - 100));
                }else{
                    holder.timeText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 开启倒计时任务
     * */
    private void startCountdown(final int type){
        // Marks a running countdown so later full binds do not start another.
        pkType = 1;

        if(countdownTimer == null){
            countdownTimer = new Timer();
        }

        // The task is built once and keeps the `type` from the first call, even if later calls
        // pass a different one.
        if(countdownTask == null){
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer stops all later runs, so ticks end with the screen;
                    // this cast fails if the context is not an Activity.
                    if(((Activity)context).isFinishing()){
                        countdownTimer.cancel();
                        return;
                    }
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(type == 2){
                                for (int i = 0; i < pkList.size(); i++) {
                                    long countDown = pkList.get(i).getGameEndCountDown();
                                    // Clamps at zero: 5 becomes 4, and 1 or 0 becomes 0, so stored
                                    // countdowns never go negative.
                                    if(countDown > 1){
                                        countDown -= 1;
                                    }else{
                                        countDown = 0;
                                    }

                                    pkList.get(i).setGameEndCountDown(countDown);
                                    notifyItemChanged(i, "update-time");
                                }
                            }else if(type == 1){
                                for (int i = 0; i < pkList.size(); i++) {
                                    long countDown = pkList.get(i).getWaitingCountDown();
                                    if(countDown > 1){
                                        countDown -= 1;
                                    }else{
                                        countDown = 0;
                                    }

                                    pkList.get(i).setWaitingCountDown(countDown);
                                    notifyItemChanged(i, "update-time");
                                }
                            }
                        }
                    });
                }
            };
        }

        // Starts with no delay and then runs every 1000 ms. `Timer.schedule` throws
        // `IllegalStateException` if this task is already scheduled or the timer is cancelled,
        // which the `pkType` guard in `onBindViewHolder` prevents.
        countdownTimer.schedule(countdownTask, 0,1000);
    }

    /**
     * Formats the millis as a UTC time of day so no local offset shifts it. Because the pattern is
     * m:ss, an hour or more shows only the minutes within the hour: 3661 s gives "1:01".
     */
    private String formatCountDown(long millis){
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    class PkViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private ImageView avatarImage;
        private ImageView avatarImage2;
        private TextView nicknameText;
        private TextView nicknameText2;
        private PkProgressView progressView;
        private TextView timeText;

        public PkViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.iv_pk_bg);
            avatarImage = itemView.findViewById(R.id.iv_pk_avatar);
            avatarImage2 = itemView.findViewById(R.id.iv_pk_avatar2);
            nicknameText = itemView.findViewById(R.id.tv_pk_nick);
            nicknameText2 = itemView.findViewById(R.id.tv_pk_nick2);
            timeText = itemView.findViewById(R.id.tv_time);
            progressView = itemView.findViewById(R.id.progress_pk);
        }
    }

    /**
     * 点击事件
     * */
    public void setOnItemClickListener(OnPkItemClickListener listener){

    }

    public interface OnPkItemClickListener {}
}
