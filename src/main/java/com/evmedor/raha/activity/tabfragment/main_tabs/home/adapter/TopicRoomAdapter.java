/*
 * Turns chat room records into fixed-ratio cards in a recycler list, each with a cover image, the
 * owner's avatar and name, and up to three participant avatars. The constructor works out the card
 * size once from the screen width. createItemViewHolder applies that size to each inflated card
 * and gives it a rounded grey placeholder. bindItem fills the views and makes a tap join the room.
 * The view holder looks up the child views and gives the label a translucent rounded background.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.BaseListAdapter;

public class TopicRoomAdapter extends BaseListAdapter<ChatRoomInfoDomain,TopicRoomAdapter.TopicRoomViewHolder> {

	private final int itemWidth, itemHeight;

	public TopicRoomAdapter(Context context) {
		super(context);
		// Card width is the screen width minus 30dp, measured once, so cards keep this size even
		// if the screen width changes later.
		itemWidth = MyUtils.getScreenWidth(context)-DensityUtils.dpToPx(context,30f);
		// Keeps a 345:160 width-to-height ratio; for example, a width of 1035 px gives
		// 1035*160/345 = 480 px.
		itemHeight = (int) (itemWidth*160/345f);
	}

	@Override
	protected TopicRoomViewHolder createItemViewHolder(int viewType, ViewGroup parent) {
		ViewGroup viewGroup  = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_main_tab_homepage_new_topicroom, parent, false);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The first child of the inflated root gets the computed size and is centred horizontally
		// through RelativeLayout rules.
		viewGroup.getChildAt(0).setLayoutParams(lp);
		
		GradientDrawableBuilder foregroundBuilder = new GradientDrawableBuilder();
		foregroundBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15f));
		foregroundBuilder.setSolidColor(Color.LTGRAY);
		// A light grey card with 15dp rounded corners stays visible behind the cover image until
		// it loads in bindItem.
		foregroundBuilder.applyTo(viewGroup.findViewById(R.id.backgroundRIV));
		
		return new TopicRoomViewHolder(viewGroup);
	}

	@Override
	protected void bindItem(TopicRoomViewHolder holder, ChatRoomInfoDomain item, int position) {
		if(item != null) {
			holder.labelText.setText(item.getTopicTagIdName());
			holder.onlineNumText.setText(String.valueOf(item.getOnlineNum()));
			holder.roomTitle.setText(item.getTopicRoomTitle());
			holder.ownerNickText.setText(item.getHouseOwnerNickName());
			ImageLoader.getInstance().loadCosImageDefault(context, itemWidth, itemHeight, item.getTopicTagUrl(), holder.backgroundImage);
			ImageLoader.getInstance().loadCosCircleImage(context, 15, holder.ownerHeadImage, item.getProfilePath());

			// The profile paths come as one comma-separated string, and only the first three
			// entries are used. Slot 0 loads at 35 and the other slots at 25. Missing or blank
			// entries clear their slot, so a recycled holder never keeps the previous room's
			// avatar; for example, "a,,b" loads a, clears slot 1 and loads b.
			if (!TextUtils.isEmpty(item.getUserProfilePath())) {
				String[] array = item.getUserProfilePath().split(",");

				for (int i = 0; i < 3; i++) {
					int size = i == 0 ? 35 : 25;
					CircleImageView circleImageView = null;
					switch (i) {
						case 0:
							circleImageView = holder.micHeadOne;
							break;
						case 1:
							circleImageView = holder.micHeadTwo;
							break;
						case 2:
							circleImageView = holder.micHeadThree;
							break;
					}
					if (array.length > i && !TextUtils.isEmpty(array[i])) {
						ImageLoader.getInstance().loadCosImageDefault(context, size, size, array[i], circleImageView);
					} else {
						circleImageView.setImageBitmap(null);
					}
				}
			} else {
				holder.micHeadOne.setImageBitmap(null);
				holder.micHeadTwo.setImageBitmap(null);
				holder.micHeadThree.setImageBitmap(null);
			}
			// The listener is replaced on every bind, so a tap always joins the room currently
			// bound to this holder.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomJoinHelper.joinRoom(context,String.valueOf(item.getCrId()));
				}
			});
		}

	}

	@Override
	protected Object getEmptyLayout() {
		// This layout is shown when the list has no items.
		return R.layout.adapter_empty_view_small;
	}

	public class TopicRoomViewHolder extends RecyclerView.ViewHolder {
		private RoundImageView backgroundImage;
		private CircleImageView micHeadOne, micHeadTwo, micHeadThree;
		private TextView onlineNumText, labelText, ownerNickText, roomTitle;
		private CircleImageView ownerHeadImage;

		public TopicRoomViewHolder(View itemView) {
			super(itemView);
			backgroundImage = itemView.findViewById(R.id.backgroundRIV);
			roomTitle = itemView.findViewById(R.id.roomTitleTV);
			micHeadOne = itemView.findViewById(R.id.micHeadCIV1);
			micHeadTwo = itemView.findViewById(R.id.micHeadCIV2);
			micHeadThree = itemView.findViewById(R.id.micHeadCIV3);
			onlineNumText = itemView.findViewById(R.id.onlineNumTV);
			labelText = itemView.findViewById(R.id.labelTV);
			ownerHeadImage = itemView.findViewById(R.id.roomOwnerHeadCIV);
			ownerNickText = itemView.findViewById(R.id.roomOwnerNickTV);
			{
				GradientDrawableBuilder builder = new GradientDrawableBuilder();
				builder.setCornerRadius(DensityUtils.dpToPx(context,12.5f));
				// The colour is white with alpha 0x33, roughly 20% opaque.
				builder.setSolidColor(0x33FFFFFF);
				builder.applyTo(labelText);
			}
		}

	}

}
