/*
 * Binds the dialog's rank rows from fourth place onward. Each row shows its rank number and the
 * avatar, name and money of a user or a room, and gets a RankItemClickListener. No empty-state
 * layout is supplied.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.SuperWinnerDataBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

class SuperWinnerRankAdapter extends EmptyAwareListAdapter<SuperWinnerDataBean.DataBean> {

    SuperWinnerRankAdapter(SuperWinnerDialog dialog, Context context) {
        super(context);
    }

    @Override
    protected Object getEmptyLayout() {
        return null;
    }


    @Override
    protected Object getItemLayout() {
        return R.layout.item_pop_superwinner_new;
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, SuperWinnerDataBean.DataBean data, int position) {
        TextView numView = (TextView) viewHolder.findViewById(R.id.numTV);
        CircleImageView headView = (CircleImageView) viewHolder.findViewById(R.id.headCIV);
        TextView nickView = (TextView) viewHolder.findViewById(R.id.nickTV);
        TextView countView = (TextView) viewHolder.findViewById(R.id.countTV);
        ImageView iconView = (ImageView) viewHolder.findViewById(R.id.iv);
        // The dialog passes this adapter its list from index 3 onward, so position 0 is rank 4.
        // Positions 0-5 get a leading zero, giving 04 to 09, and position 6 shows 10.
        int num = position + 4;
        String s = String.valueOf(num);
        if (position < 6) {
            s = "0" + s;
        }
        numView.setText(s);
        // This uses the same room test as the podium: ssId 0 with a non-zero crId. A null item is
        // never treated as a room.
        final boolean isRoom = data != null && data.getSsId() == 0 && data.getCrId() != 0;

        if (data != null) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosCircleImage(context, 50, headView, isRoom ? data.getRoomIcon() : data.getProfilePath());
            nickView.setText(isRoom ? data.getRoomTitle() : data.getNickname());
            countView.setText(String.valueOf(data.getMoney()));
        } else {
            headView.setImageBitmap(null);
            nickView.setText(null);
            countView.setText(null);
            iconView.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind, so a tap acts on the item currently bound to
        // this holder.
        viewHolder.getItemView().setOnClickListener(new RankItemClickListener(this, isRoom, data));
    }
}
