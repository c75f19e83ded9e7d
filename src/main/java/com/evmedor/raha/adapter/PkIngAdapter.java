/*
 * Shows ongoing PK matches as rows of two profiles with names, ids and a shared countdown, and
 * counts every countdown down once per second. Each full bind restarts a Timer whose task hops to
 * the UI thread, lowers each item's gameEndCountDown by one and calls notifyItemChanged with a
 * payload. The payload routes those ticks to the partial bind, which only rewrites the time text.
 * The context must be an Activity, because the task casts it both to reach the UI thread and to
 * stop once the screen is finishing.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.PKListInfoBean;
import com.evmedor.raha.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * pk ing
 */
public class PkIngAdapter extends RecyclerView.Adapter<PkIngAdapter.PkViewHolder> {
    private Context context;
    private OnPkItemClickListener clickListener;
    private List<PKListInfoBean> pkList;
    /**
     * A single timer and task drive the countdown of every row in the list.
     */
    private Timer timer;
    private TimerTask timerTask = null;
    /**
     * Set to 1 once a countdown has started. This tells the next full bind to cancel and drop the
     * running timer and task before new ones are made.
     */
    private int timerRestart;

    public PkIngAdapter(Context contents, List<PKListInfoBean> pkList) {
        this.context = contents;
        this.pkList = pkList;
    }

    private void startCountdown() {
        timerRestart = 1;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // A new task is built only when none exists. A full bind nulls both the timer and the
            // task before calling this method, so each restart gets fresh ones.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (((Activity) context).isFinishing()) {
                                // The screen is closing, so the countdown ends here.
                                timer.cancel();
                                return;
                            }
                            // The tick runs on the UI thread, so it changes the list on the same
                            // thread that binds rows from it.
                            for (int i = 0; i < pkList.size(); i++) {
                                long t;
                                t = pkList.get(i).getGameEndCountDown();
                                // Counts never go below zero: 5 becomes 4, while 1 or 0 becomes 0.
                                if (t > 1) {
                                    t = t - 1;
                                } else {
                                    t = 0;
                                }
                                pkList.get(i).setGameEndCountDown(t);

                                // The non-empty payload makes RecyclerView call the three-argument
                                // onBindViewHolder, which updates only the time text instead of
                                // reloading images.
                                notifyItemChanged(i, "update-time");
                            }
                        }
                    });
                }
            };
        }
        // The first tick runs one second after scheduling. A TimerTask can be scheduled only once,
        // which is why a restart builds a new timer and task.
        this.timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onBindViewHolder(PkViewHolder holder, int position, List<Object> payloads) {
        // No payload means a normal rebind, which also restarts the countdown timer.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else{//局部刷新
            PKListInfoBean bean = pkList.get(position);
            //计算计时时间
            if(bean.getGameEndCountDown()>1){
                // Formatting in UTC keeps the local time zone from shifting the value.
                SimpleDateFormat formatter =new SimpleDateFormat("m:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A tick showing 65 seconds formats 64900 ms, which prints 1:04.
                String time=formatter.format(bean.getGameEndCountDown()*1000-100);
                holder.countTime.setText(time);
            }else{
                // Once hidden, the time view stays hidden until the next full bind of this holder.
                holder.countTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pkList.size();
    }

    @Override
    public PkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_pk_ing, parent, false);
        return new PkViewHolder(view);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(final PkViewHolder holder, int position) {
        final PKListInfoBean bean = pkList.get(position);

        ImageLoader.getInstance().loadCosImage(context, 50, 50
                , R.drawable.circle_head_default, holder.leftCircle, bean.getProfilePath());

        ImageLoader.getInstance().loadCosImage(context, 50, 50
                , R.drawable.circle_head_default, holder.rightCircle, bean.getProfilePathV2());

        // 利用ViewHolder监听器模型实现onItemClick事件的封装
        holder.leftCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time. This left avatar reports getCrId, and
                    // the right one below reports getToCrId.
                    clickListener.onPkItemClick(view, holder.getLayoutPosition(), bean.getCrId());
                }
            }
        });

        // 利用ViewHolder监听器模型实现onItemClick事件的封装
        holder.rightCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPkItemClick(view, holder.getLayoutPosition(), bean.getToCrId());
                }
            }
        });

        holder.leftName.setText(bean.getNickname());
        holder.rightName.setText(bean.getNicknameV2());
        holder.leftCrId.setText(bean.getCrId() + "");
        holder.rightCrId.setText(bean.getToCrId() + "");

        //计算计时时间
        if(bean.getGameEndCountDown()>1){
            // The pattern shows the minute within the hour and the seconds, so 65 seconds prints
            // 1:05 and anything past an hour wraps: 3700 seconds prints 1:40.
            SimpleDateFormat formatter =new SimpleDateFormat("m:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time=formatter.format(bean.getGameEndCountDown()*1000);
            holder.countTime.setText(time);
            // The view is made visible again here because a partial bind may have hidden this
            // recycled view.
            holder.countTime.setVisibility(View.VISIBLE);
        }else{
            holder.countTime.setVisibility(View.INVISIBLE);
        }

        // The running timer is cancelled before startCountdown reschedules, so at most one task
        // ticks at a time and the one-second interval restarts on every full bind.
        if (timerRestart == 1) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        startCountdown();
    }

    public void setOnItemClickListener(OnPkItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPkItemClickListener {
        void onPkItemClick(View view, int position, long crid);
    }

    class PkViewHolder extends RecyclerView.ViewHolder {
        private ImageView leftCircle;
        private ImageView rightCircle;
        private TextView leftName;
        private TextView countTime;
        private TextView rightName;
        private TextView leftCrId;
        private TextView rightCrId;

        public PkViewHolder(View view) {
            super(view);
            leftCircle =  (ImageView) view.findViewById(R.id.pkleftcircle);
            rightCircle =  (ImageView) view.findViewById(R.id.pkrightcircle);
            leftName = (TextView) view.findViewById(R.id.leftname);
            countTime =  (TextView) view.findViewById(R.id.counttime);
            rightName = (TextView) view.findViewById(R.id.rightname);
            leftCrId = (TextView) view.findViewById(R.id.leftCrIDTV); // ID
            rightCrId = (TextView) view.findViewById(R.id.rightCrIDTV); // ID
        }
    }
}
