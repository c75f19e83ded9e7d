/*
 * Binds chat-room entries into room cards for a RecyclerView in one of two modes: the room list
 * (type 0) or the user's own rooms (any other type given to the two-argument constructor).
 * bindItem loads the avatar, cover, title, owner name, online count, family badge and country
 * flag, then picks one game badge. In list mode it then shows either a PK pair or a row of
 * signboard images. In own-rooms mode it offers a delete icon that reports to the listener
 * registered through setItemClick. Tapping a card joins the room through RoomJoinHelper.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.BaseListAdapter;
import com.evmedor.raha.widget.shape.HornShape;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 房间列表Adapter
 * </pre>
 */
public class RoomListAdapter extends BaseListAdapter<ChatRoomInfoDomain, RoomListAdapter.ViewHolder> {

    /**
     * Cover load size: 90dp converted to pixels once in the constructor, used for both width and
     * height.
     */
    private final int itemWidth;
    private OnRoomItemClickListener listener;
    /**
     * Set only by the two-argument constructor; any nonzero value selects the own-rooms branch in
     * bindItem.
     */
    private int type = 0; //0房间列表 1我创建的

    public RoomListAdapter(Context context) {
        super(context);
        itemWidth = DensityUtils.dp2px(context, 90);
    }

    @Override
    protected Object getEmptyLayout() {
        return R.layout.adapter_empty_view_small;
    }

    @Override
    protected void bindItem(final ViewHolder holder, final ChatRoomInfoDomain item, int position) {
        if (item != null) {
            // 设置各个控件的内容
            ImageLoader.getInstance().loadCosHeadCircle(context, 24, item.getHostSex(), holder.headImage
                    , item.getProfilePath());
            ImageLoader.getInstance().loadCosImageDefaultPx(context, itemWidth, itemWidth
                    , item.getRoomImage(), holder.coverImage);
            holder.roomTitleText.setText(item.getRoomTitle());
            // Badge priority: a flight-chess status of 1 or 2 shows the ludo icon. Otherwise a
            // game phase of 1 or 2 shows the wheel, and otherwise the label image loads from
            // roomTagUrl3. Exactly one badge stays visible here, unless the PK branch below hides
            // all three.
            if (item.getFlightChessStatus() == 1 || item.getFlightChessStatus() == 2) {
                holder.ludoImage.setVisibility(View.VISIBLE);
                holder.wheelImage.setVisibility(View.GONE);
                holder.labelImage.setVisibility(View.GONE);
            } else {
                if (item.getGameParse() == 1 || item.getGameParse() == 2) {
                    holder.ludoImage.setVisibility(View.GONE);
                    holder.wheelImage.setVisibility(View.VISIBLE);
                    holder.labelImage.setVisibility(View.GONE);
                } else {
                    holder.ludoImage.setVisibility(View.GONE);
                    holder.wheelImage.setVisibility(View.GONE);
                    holder.labelImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadObject(context, item.getRoomTagUrl3(), holder.labelImage);
                }
            }
            // Setting an empty string matters because holders are reused; without it, a row with
            // no owner name would keep the previous row's name.
            if (!TextUtils.isEmpty(item.getHouseOwnerNickName())) {
                holder.roomNameText.setText(item.getHouseOwnerNickName());
            } else {
                holder.roomNameText.setText("");
            }
            holder.heatText.setText(item.getOnlineNum() + "");
            ImageLoader.getInstance().loadCosImageDefault(context, 58, 15, item.getFamilyIconV2()
                    , holder.familyIconImage);
            holder.familyTitleText.setText(item.getFamilyTitile());
            // Only null hides the flag; an empty path still shows the view and is passed to the
            // loader.
            if (item.getCountryFlag() != null) {
                holder.countryImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImageDefault(context, 24, 15, item.getCountryFlag(), holder.countryImage);
            } else {
                holder.countryImage.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> RoomJoinHelper.joinRoom(context, item.getCrId() + ""));

            // In list mode the delete icon is always hidden.
            if (type == 0) {
                holder.deleteImage.setVisibility(View.GONE);
                // A non-empty first PK profile path switches the card to the PK layout. The
                // signboard and all three game badges are hidden, both PK avatars load, and the PK
                // room marker shows only when pkType is 2.
                if (StringUtils2.isNotEmpty(item.getPkUseProfilePath())) {
                    holder.pkLayout.setVisibility(View.VISIBLE);
                    holder.signboardLayout.setVisibility(View.GONE);
                    holder.ludoImage.setVisibility(View.GONE);
                    holder.wheelImage.setVisibility(View.GONE);
                    holder.labelImage.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadObject(context, item.getPkUseProfilePath(), holder.pkUserImage);
                    ImageLoader.getInstance().loadObject(context, item.getPkUseProfilePath2(), holder.pkUser2Image);
                    if (item.getPkType() == 2) {
                        holder.pkRoomImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.pkRoomImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.pkLayout.setVisibility(View.GONE);
                    holder.signboardLayout.setVisibility(View.VISIBLE);
                    // Signboard image URLs are gathered in display order before any view is built.
                    List<String> urlList = new ArrayList<>();

                    int markSize;
                    // A roomMarkRaha of 1 shows only its own 100dp-wide mark. Otherwise up to four
                    // 30dp marks are added in the fixed order mark5, mark2, mark4, then the base
                    // mark, each only when its flag is 1. Example: with only mark5 and the base
                    // flag set, the list is [url5, url].
                    if (item.getRoomMarkRaha() == 1) {
                        markSize = DensityUtils.dp2px(context, 100);
                        urlList.add(item.getRoomMarkUrlRaha());
                    } else {
                        markSize = DensityUtils.dp2px(context, 30);
                        if (item.getRoomMark5() == 1) {
                            urlList.add(item.getRoomMarkUrl5());
                        }
                        if (item.getRoomMark2() == 1) {
                            urlList.add(item.getRoomMarkUrl2());
                        }
                        if (item.getRoomMark4() == 1) {
                            urlList.add(item.getRoomMarkUrl4());
                        }
                        if (item.getRoomMark() == 1) {
                            urlList.add(item.getRoomMarkUrl());
                        }
                    }
                    // Old children are removed first because the holder may be reused; without
                    // this, marks from earlier binds would pile up.
                    holder.signboardLayout.removeAllViews();
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        // Null or empty URLs are skipped, so fewer views than list entries may be
                        // added.
                        if (url != null && !url.equals("")) {
                            ImageView imageView = new ImageView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(markSize, LinearLayout.LayoutParams.MATCH_PARENT);
                            // A 5dp end margin separates marks, and the entry at the last list
                            // index gets none.
                            if (i != urlList.size() - 1) {
                                layoutParams.setMarginEnd(DensityUtils.dp2px(context, 5));
                            }
                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Each mark is requested at markSize wide by 30dp high.
                            ImageLoader.getInstance().loadCosImageDefault(context, markSize, DensityUtils.dp2px(context, 30), url, imageView);
                            holder.signboardLayout.addView(imageView);
                        }
                    }
                }
            } else { //我自己创建的房间 item
                // In own-rooms mode the delete icon appears only when adminType is 0, and the
                // signboard is hidden.
                if (item.getAdminType() == 0) {
                    holder.deleteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteImage.setVisibility(View.GONE);
                }
                holder.signboardLayout.setVisibility(View.GONE);
                // The position comes from getLayoutPosition at click time rather than the
                // bind-time argument, so it matches the row's place when tapped. The null check
                // covers an adapter that never had setItemClick called.
                holder.deleteImage.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onItemClick(item, holder.getLayoutPosition());
                });
            }
        }
    }

    @Override
    protected ViewHolder createItemViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_child_new_room, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's context for the dp
     * conversion. It sets the card's fixed decorations once per inflated view instead of on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView wheelImage; //转盘标志
        private ImageView ludoImage; //游戏标志
        private LinearLayout signboardLayout; //房间名牌
        private ImageView deleteImage;
        private ImageView countryImage;
        private CircleImageView headImage;
        private TextView roomNameText;
        private TextView roomTitleText;
        private TextView heatText;
        private ImageView labelImage;
        private ImageView familyIconImage;
        private TextView familyTitleText;
        private FrameLayout pkLayout;
        private RoundImageView pkUserImage;
        private RoundImageView pkUser2Image;
        private ImageView pkRoomImage;

        public ViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.coverIV);
            wheelImage = itemView.findViewById(R.id.wheelIV); //转盘标志
            ludoImage = itemView.findViewById(R.id.ludoIV); //游戏标志
            signboardLayout = itemView.findViewById(R.id.signboardLL); //房间名牌
            deleteImage = itemView.findViewById(R.id.deleteIV);
            countryImage = itemView.findViewById(R.id.countryIV);
            headImage = itemView.findViewById(R.id.headCIV);
            roomNameText = itemView.findViewById(R.id.roomNameTV);
            roomTitleText = itemView.findViewById(R.id.roomTitleTV);
            heatText = itemView.findViewById(R.id.heatTV);
            labelImage = itemView.findViewById(R.id.labelIV);
            familyIconImage = itemView.findViewById(R.id.familyIconIV);
            familyTitleText = itemView.findViewById(R.id.familyTitleTV);
            pkLayout = itemView.findViewById(R.id.pkFL);
            pkUserImage = itemView.findViewById(R.id.pkUserIV);
            pkUser2Image = itemView.findViewById(R.id.pkUser2IV);
            pkRoomImage = itemView.findViewById(R.id.pkRoomIV);
            // The two horn views get HornShape backgrounds anchored top-start and bottom-start,
            // both in the same light grey.
            itemView.findViewById(R.id.ltHornView).setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_START, 0xFFF7F7F7)));
            itemView.findViewById(R.id.lbHornView).setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.BOTTOM_START, 0xFFF7F7F7)));
            int radius = DensityUtils.dp2px(context, 15);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setSolidColor(Color.WHITE);
            // The 15dp radius fills the middle four of the eight values; in GradientDrawable's
            // corner order these are the top-right and bottom-right corners.
            builder.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            builder.applyTo(itemView.findViewById(R.id.contentLL));
        }
    }

    /**
     * Only own-rooms mode uses this listener, through the delete icon; with none set, delete taps
     * do nothing.
     */
    public void setItemClick(OnRoomItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Chains to the one-argument constructor so itemWidth is computed before type is stored.
     */
    public RoomListAdapter(Context context, int type) {
        this(context);
        this.type = type;
    }

    /**
     * Receives the room and its layout position when its delete icon is tapped.
     */
    public interface OnRoomItemClickListener {
        void onItemClick(ChatRoomInfoDomain item, int position);
    }
}
