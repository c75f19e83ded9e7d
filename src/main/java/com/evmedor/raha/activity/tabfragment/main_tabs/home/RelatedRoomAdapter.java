/*
 * Grid adapter that shows related rooms as square cards, two per row, and opens a room when a card
 * is tapped. getItemLayout builds each card: it sizes the card roots to cardWidth, adds a bottom
 * gradient, and replaces the cover container's children with one rounded image. bindItem then
 * finds that image as child 0 to load the room picture. getEmptyLayout supplies a fixed-height
 * placeholder, and the card width is computed once in the constructor.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.RelatedRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.Locale;

/*-------------------房间列表Adapter-------------------------*/
class RelatedRoomAdapter extends EmptyAwareListAdapter<RelatedRoomInfoDomain> {
    private final int cardWidth;

    RelatedRoomAdapter(TabRelatedFragment fragment, Context context) {
        super(context);
        int sw = MyUtils.getScreenWidth(this.context);
        int margins = DensityUtils.dpToPx(this.context, 45.0f);
        // Subtracts 45dp (the two 15dp outer gaps plus the two 7.5dp inner gaps set by
        // TabRelatedFragment's item decoration), then halves the rest; at density 3 on a 1080px
        // screen, 45dp is 135px and (1080 - 135) / 2 = 472px with integer division.
        cardWidth = (sw - margins) / 2;
    }

    @Override
    protected void bindItem(ViewHolder holder, RelatedRoomInfoDomain room, int pos) {
        RelativeLayout coverRl = holder.findViewById(R.id.coverRL);
        TextView roomTitle = holder.findViewById(R.id.roomTitleTV);
        TextView heatTv = holder.findViewById(R.id.heatTV);
        TextView roomNameTv = holder.findViewById(R.id.roomNameTV);
        ImageView labelIv = holder.findViewById(R.id.labelIV);
        ImageView newLockIv = holder.findViewById(R.id.lockIV);
        ImageView countryIv = holder.findViewById(R.id.countryIV);
        CircleImageView headCiv = holder.findViewById(R.id.headCIV);
        // A sex value of "1" passes 1 to the head loader; any other value, null included, passes
        // 2.
        ImageLoader.getInstance().loadCosHeadCircle(context,20, "1".equals(room.getSex()) ? 1 : 2,headCiv, room.getProfilePath());
        // Child 0 is the RoundImageView that getItemLayout placed in coverRL as its only child.
        ImageView cover = (ImageView) coverRl.getChildAt(0);
        ImageLoader.getInstance().loadCosImageDefaultPx(context,cardWidth, cardWidth, room.getRoomImage(), cover);
        roomTitle.setText(room.getRoomTitle());
        ImageLoader.getInstance().loadObject(context, room.getRoomTagUrl3(), labelIv);
        roomNameTv.setVisibility(View.GONE);
        // A missing online count is written back into the room object as "0", so the model itself
        // changes, not just the label.
        if (room.getOnlineNum() == null)
            room.setOnlineNum("0");
        heatTv.setText(room.getOnlineNum() + "");
        if (room.getCountryFlag() != null) {
            countryIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context,20, 14, room.getCountryFlag(), countryIv);
        } else {
            countryIv.setVisibility(View.GONE);
        }
        // A new listener per bind captures the current room, so a recycled card opens the room it
        // now shows.
        holder.getItemView().setOnClickListener(new RoomClickListener(this, room));
    }

    @Override
    protected Object getItemLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab_homepage_hot, null);
        view.findViewById(R.id.tempLL).setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, cardWidth);
        view.findViewById(R.id.realRootRL).setLayoutParams(lp);
        view.findViewById(R.id.tempRootRL).setLayoutParams(lp);
        RelativeLayout bottomRL = view.findViewById(R.id.bottomRL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Fades from fully transparent at the top to translucent black at the bottom of the bottom
        // bar.
        drawable.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")});
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom corners are rounded, matching the 11dp radius of the cover image.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, DensityUtils.dpToPx(context, 11f), DensityUtils.dpToPx(context, 11f), DensityUtils.dpToPx(context, 11f), DensityUtils.dpToPx(context, 11f)});
        bottomRL.setBackground(drawable);

        RoundImageView cover = new RoundImageView(context, 2);
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setRadius(DensityUtils.dpToPx(context, 11f));

        RelativeLayout coverRl = view.findViewById(R.id.coverRL);
        // The inflated cover content is removed so coverRL holds exactly the one image that
        // bindItem relies on.
        coverRl.removeAllViews();
        coverRl.addView(cover);

        return view;
    }

    @Override
    protected Object getEmptyLayout() {
        int w = MyUtils.getScreenWidth(context);
        int h = DensityUtils.dpToPx(context, 350);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view_small, null, false);
        view.setLayoutParams(layoutParams);

        // Uses the locale's language, not the view's layout direction: for Arabic the placeholder
        // shifts 7.5dp right, for every other language 7.5dp left, half of the 15dp item spacing.
        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().equals("ar")) {
            view.setTranslationX(DensityUtils.dpToPx(context, 7.5f));
        } else {
            view.setTranslationX(-DensityUtils.dpToPx(context, 7.5f));
        }

        return view;
    }

    /*-------------进入房间事件-------------*/
    static class RoomClickListener implements View.OnClickListener {
        final RelatedRoomAdapter adapter;
        final RelatedRoomInfoDomain domain;

        RoomClickListener(RelatedRoomAdapter adapter, RelatedRoomInfoDomain domain) {
            this.adapter = adapter;
            this.domain = domain;
        }

        @Override
        public void onClick(View v) {
            // The adapter reference is kept only to reach its context here; the room id is
            // converted to a string by concatenation.
            RoomJoinHelper.joinRoom(adapter.context, (domain.getCrId() + ""));
        }
    }
}
