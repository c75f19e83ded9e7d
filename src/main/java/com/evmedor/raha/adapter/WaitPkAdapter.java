/*
 * Lists PK entries waiting to be joined, showing each one's avatar, nickname, a same-room flag and
 * a type label. Every bind attaches a new handler to the row's join button, which passes that
 * entry's game id to the PkJoinListener if one is set.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.PKListInfoBean;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

/**
 * description：等待中的PK列表适配器
 */
public class WaitPkAdapter extends RecyclerView.Adapter<WaitPkAdapter.PkHolder> {
    private Context context;
    /**
     * Kept by reference from the constructor and read on every bind.
     */
    private List<PKListInfoBean> pkList;
    private PkJoinListener listener;

    public PkJoinListener getListener() {
        return listener;
    }

    public void setListener(PkJoinListener listener) {
        this.listener = listener;
    }
    public WaitPkAdapter(Context context, List<PKListInfoBean> pkList) {
        this.context = context;

        this.pkList = pkList;
    }
    @Override
    public void onBindViewHolder(WaitPkAdapter.PkHolder holder, int i) {
        final PKListInfoBean pkInfo = pkList.get(i);
        //拉取image
        ImageLoader.getInstance().loadCosImage(context,65,65,R.drawable.circle_head_default,holder.pkCircle,pkInfo.getProfilePath());

        //姓名
        holder.pkName.setText(pkInfo.getNickname());
        //是否是同一个房间
        if (pkInfo.getCrId() == pkInfo.getToCrId()) {
            // The flag shows when the entry's crId equals its toCrId; INVISIBLE keeps its space
            // when hidden.
            holder.sameRoomFlag.setVisibility(View.VISIBLE);
        } else {
            holder.sameRoomFlag.setVisibility(View.INVISIBLE);
        }
        //类型
        if (pkInfo.getType() == 1 || pkInfo.getType() == 2) {
            // Types 1 and 2 are labelled pk; any other value, such as 0 or 3, gets Room pk.
            holder.pkTypeText.setText("pk");


        } else {

            holder.pkTypeText.setText("Room pk");



        }

        // The handler captures pkInfo, so the id sent belongs to the entry last bound to this row.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.joinGame(pkInfo.getGameId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pkList.size();
    }

    @Override
    public WaitPkAdapter.PkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the RecyclerView's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wait_pk ,parent,false);
        PkHolder pkHolder = new PkHolder(view);
        return pkHolder;

    }

    public void setOnItemClickListener(PkItemClickListener itemClickListener) {}


    class PkHolder extends RecyclerView.ViewHolder {
        private ImageView pkCircle;
        private TextView pkName;
        private TextView sameRoomFlag;
        private TextView pkTypeText;
        private Button joinButton;
        public PkHolder(View view){
            super(view);
            pkCircle = (ImageView) view.findViewById(R.id.pkcircle);
            pkName = (TextView) view.findViewById(R.id.pkname);
            sameRoomFlag = (TextView) view.findViewById(R.id.room_is_same);

            joinButton = (Button) view.findViewById(R.id.joinButton);
            pkTypeText = (TextView) view.findViewById(R.id.pk_type_tv);



        }

    }


    public interface PkJoinListener{

        /**
         * Receives the game id of the entry whose join button was tapped.
         */
        void joinGame(long gameId);

    }


    public interface PkItemClickListener{



    }
}
