/*
 * Builds square room cards for a two-column grid and makes a tap enter the room through
 * RoomJoinHelper, using the room's crId as text. getItemLayout builds each card's views once: it
 * sizes both roots to cardWidth, puts a dark gradient behind the bottom strip, and swaps coverRL's
 * children for one rounded cover image. bindItem then fills a recycled card and relies on that
 * cover being child 0 of coverRL. cardWidth is fixed in the constructor from the screen width, so
 * card size and image load size always agree. Lists with no rooms show a small empty layout.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter;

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
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

/**
 * Room cards for the two-column room grids (country, family, my groups, onboarding): cover, title,
 * host avatar, tag, online count and country flag. A tap enters the room.
 */
public class ChatRoomAdapter extends EmptyAwareListAdapter<ChatRoomInfoDomain> {
    /**
     * Side of each square card, in pixels. Example: a 1080 px screen at density 3 gives 45dp = 135
     * px, and (1080 - 135) / 2 = 472 after integer division. It is computed once per adapter, so a
     * later change in screen width does not resize cards.
     */
    private final int cardWidth;

    public ChatRoomAdapter(Context context) {
        super(context);
        // Two cards per row share the screen width less 45dp of gaps, as the grids' decorations.
        cardWidth = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 45.0f)) / 2;
    }

    /** The list kind the caller shows (1: onboarding); every kind shows and enters rooms alike. */
    public ChatRoomAdapter(Context context, int type) {
        // The type argument is accepted and dropped, so this adapter behaves the same for every
        // list kind.
        this(context);
    }

    @Override
    protected void bindItem(ViewHolder holder, final ChatRoomInfoDomain room, int position) {
        // A null entry returns early and leaves the recycled holder showing its previous room,
        // including that room's click handler.
        if (room == null) {
            return;
        }
        RelativeLayout coverRl = holder.findViewById(R.id.coverRL);
        TextView roomTitle = holder.findViewById(R.id.roomTitleTV);
        TextView heatTv = holder.findViewById(R.id.heatTV);
        ImageView labelIv = holder.findViewById(R.id.labelIV);
        ImageView countryIv = holder.findViewById(R.id.countryIV);
        CircleImageView headCiv = holder.findViewById(R.id.headCIV);
        // Hidden on every bind, because the card's title comes from roomTitleTV instead.
        holder.findViewById(R.id.roomNameTV).setVisibility(View.GONE);
        ImageLoader.getInstance().loadCosHeadCircle(context, 20, room.getHostSex(), headCiv, room.getProfilePath());
        // The cover loads at cardWidth by cardWidth pixels into child 0 of coverRL. getItemLayout
        // makes the rounded cover that child, so changing that layout step breaks this cast.
        ImageLoader.getInstance().loadCosImageDefaultPx(context, cardWidth, cardWidth, room.getRoomImage(),
                (ImageView) coverRl.getChildAt(0));
        roomTitle.setText(room.getRoomTitle());
        ImageLoader.getInstance().loadObject(context, room.getRoomTagUrl3(), labelIv);
        heatTv.setText(String.valueOf(room.getOnlineNum()));
        // Both branches set visibility, so a recycled card never keeps an earlier room's flag when
        // the new room has none.
        if (room.getCountryFlag() != null) {
            countryIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context, 20, 14, room.getCountryFlag(), countryIv);
        } else {
            countryIv.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so the tap always enters the room that was last
        // bound to this card.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomJoinHelper.enterRoom(context, String.valueOf(room.getCrId()));
            }
        });
    }

    @Override
    protected Object getItemLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab_homepage_hot, null);
        // The tempLL part of the shared item layout is not used by these cards.
        view.findViewById(R.id.tempLL).setVisibility(View.GONE);
        // One square params object is shared by both root containers, so the two stay the same
        // cardWidth size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, cardWidth);
        view.findViewById(R.id.realRootRL).setLayoutParams(lp);
        view.findViewById(R.id.tempRootRL).setLayoutParams(lp);
        // The same 11dp radius rounds the gradient's bottom corners and the cover, so their edges
        // line up.
        int radius = DensityUtils.dpToPx(context, 11f);
        GradientDrawable shade = new GradientDrawable();
        shade.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Runs top to bottom from fully transparent to a translucent black, which darkens the
        // strip under the title and count.
        shade.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")});
        // GradientDrawable takes x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the two bottom corners are rounded.
        shade.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        view.findViewById(R.id.bottomRL).setBackground(shade);
        // The cover is made in code instead of inflated, so its radius can be set to the same
        // value as the shade.
        RoundImageView cover = new RoundImageView(context, 2);
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setRadius(radius);
        RelativeLayout coverRl = view.findViewById(R.id.coverRL);
        // Removing the layout's own children leaves the new cover as child 0, which bindItem
        // reads.
        coverRl.removeAllViews();
        coverRl.addView(cover);
        return view;
    }

    @Override
    protected Object getEmptyLayout() {
        // Returns a layout id, where getItemLayout returns an already built view; the base adapter
        // accepts either.
        return R.layout.adapter_empty_view_small;
    }
}
