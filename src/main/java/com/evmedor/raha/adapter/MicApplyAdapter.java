/*
 * Binds a room's microphone entries into two kinds of row, chosen by microphone type. Type 0 gets
 * a row with agree and refuse buttons. Any other type gets a ranked row with an up-mic button. The
 * constructor's list is held by reference, not copied, so later changes by the caller appear after
 * a notify call. Each button calls a method on the IChatRoomServiceImpl singleton with the room id
 * and an id from the row's entry. Agree and refuse only show a toast for the result, while a
 * successful up-mic call redraws the whole list.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MicApplyAdapter extends RecyclerView.Adapter<MicApplyAdapter.BaseMicViewHolder> {
	/**
	 * Replaced by the constructor's list; getItemCount reports 0 while this is null.
	 */
	private List<ChatRoomMicPhoneDomain> micList = new ArrayList<>();

	private Context context;
	/**
	 * Keeps the last view inflated by onCreateViewHolder; the fallback branch there wraps this
	 * view in a plain BaseMicViewHolder.
	 */
	private View inflatedView;
	/**
	 * Room id sent with every service call made from the row buttons.
	 */
	private long roomId;

	public MicApplyAdapter(Context context, List<ChatRoomMicPhoneDomain> list ,long roomId) {
		this.context = context;
		micList = list;
		this.roomId = roomId;
	}

	@Override
	public int getItemCount() {
		return micList != null ? micList.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Microphone type 0 maps to view type 0 (apply row) and every other value maps to 1
		// (up-mic row); onCreateViewHolder chooses the layout by these same two numbers.
		if (micList.get(position).getMicroPhoneType() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(BaseMicViewHolder holder, int position) {
		final ChatRoomMicPhoneDomain micPhone = micList.get(position);
		// The avatar is loaded before the row kind is checked because headView lives in the shared
		// base holder; default_head_img is the fallback image.
		ImageLoader.getInstance().loadErrorImage(
					context,
					micPhone.getProfilePath(),
					R.drawable.default_head_img,
					holder.headView
			);
		if (holder instanceof ApplyMicViewHolder) {
			ApplyMicViewHolder applyMicViewHolder = (ApplyMicViewHolder) holder;

			applyMicViewHolder.micName.setText(micPhone.getNickname());
			((ApplyMicViewHolder) holder).ageGender.setAgeAndGender(micPhone.getAge(), micPhone.getSex());
			// A missing VIP icon URL hides the level image but keeps its space, since INVISIBLE is
			// used rather than GONE.
			if (micPhone.getVipIcoUrl2() == null) {
				((ApplyMicViewHolder) holder).moneyLevel.setVisibility(View.INVISIBLE);
			} else {
				ImageLoader.getInstance().loadErrorImage(
						context,
						micPhone.getVipIcoUrl2(),
						R.drawable.chat_avatar_default_ss,
						((ApplyMicViewHolder) holder).moneyLevel
				);
			}

			((ApplyMicViewHolder) holder).agreeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Agree sends inviteUser with the room id and the entry's ssId; a result of 1
					// shows "success" and any other value shows "failed".
					IChatRoomServiceImpl.getInstance().inviteUser(roomId,micPhone.getSsId(), new ResultCallback<Long>() {
						@Override
						public void onSuccess(Long aLong) {
							if (aLong == 1){
								MyUtils.showToast(context,"success");
							}else {
								MyUtils.showToast(context,"failed");
							}
						}

						@Override
						public void onError(Exception e) {

						}
					});
				}
			});

			((ApplyMicViewHolder) holder).refuseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refuse sends getWelfareReward with the same room id and ssId and reads its
					// result the same way, with 1 meaning success.
					IChatRoomServiceImpl.getInstance().getWelfareReward(roomId,micPhone.getSsId(), new ResultCallback<Long>() {
						@Override
						public void onSuccess(Long aLong) {
							if (aLong == 1){
								MyUtils.showToast(context,"success");
							}else {
								MyUtils.showToast(context,"failed");
							}
						}

						@Override
						public void onError(Exception e) {

						}
					});
				}
			});
		} else if (holder instanceof UpMicViewHolder) {
			UpMicViewHolder upMicViewHolder = (UpMicViewHolder) holder;

			// Only the first row hides its up-mic button, and every later row shows it. Both
			// states are set because holders are reused: a holder bound at position 0 and later
			// rebound at position 3 would otherwise keep a hidden button.
			if (position == 0) {
				upMicViewHolder.upMicButton.setVisibility(View.INVISIBLE);
			} else {
				upMicViewHolder.upMicButton.setVisibility(View.VISIBLE);
			}

			upMicViewHolder.micName.setText(micPhone.getNickname());
			((UpMicViewHolder) holder).ageGender.setAgeAndGender(micPhone.getAge(), micPhone.getSex());
			((UpMicViewHolder) holder).rankText.setText(String.valueOf(micPhone.getOrder()));
			if (micPhone.getVipIcoUrl2() == null) {
				((UpMicViewHolder) holder).moneyLevel.setVisibility(View.INVISIBLE);
			} else {
				ImageLoader.getInstance().loadErrorImage(
						context,
						micPhone.getVipIcoUrl2(),
						R.drawable.chat_avatar_default_ss,
						((UpMicViewHolder) holder).moneyLevel

				);
			}
			ImageLoader.getInstance().loadErrorImage(
					context,
					micPhone.getVipIcoUrl2(),
					R.drawable.chat_avatar_default_ss,
					((UpMicViewHolder) holder).moneyLevel
			);
			((UpMicViewHolder) holder).upMicButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Up-mic passes the entry's microphoneId rather than its ssId, and on any
					// success value it redraws every row with notifyDataSetChanged.
					IChatRoomServiceImpl.getInstance().buyVipMembership(roomId, micPhone.getMicrophoneId(), new ResultCallback<Long>() {
						@Override
						public void onSuccess(Long aLong) {
							notifyDataSetChanged();
						}

						@Override
						public void onError(Exception e) {

						}
					});

				}
			});
		}
	}

	@Override
	public BaseMicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The layouts follow getItemViewType: 0 inflates item_group_apply_mic_second and 1
		// inflates item_group_apply_mic.
		if (viewType == 0) {
			inflatedView = LayoutInflater.from(context)
					.inflate(R.layout.item_group_apply_mic_second, viewGroup, false);
			return new ApplyMicViewHolder(inflatedView);
		} else if (viewType == 1) {
			inflatedView = LayoutInflater.from(context)
					.inflate(R.layout.item_group_apply_mic, viewGroup, false);
			return new UpMicViewHolder(inflatedView);
		}
		return new BaseMicViewHolder(inflatedView);
	}

	/**
	 * Base holder shared by both row kinds; it finds head_view so onBindViewHolder can load the
	 * avatar without knowing which kind of row it has.
	 */
	class BaseMicViewHolder extends RecyclerView.ViewHolder {

		CircleImageView headView;

		public BaseMicViewHolder(View inflatedView) {
			super(inflatedView);
			this.headView = (CircleImageView) inflatedView.findViewById(R.id.head_view);
		}
	}

	/**
	 * Holder for type-0 rows; it looks up the age and gender view, the level image, the name, and
	 * the agree and refuse buttons.
	 */
	class ApplyMicViewHolder extends BaseMicViewHolder {

		AgeGenderView ageGender;
		ImageView moneyLevel;

		TextView micName;

		ImageView agreeButton;
		ImageView refuseButton;

		public ApplyMicViewHolder(View inflatedView) {
			super(inflatedView);
			this.headView = (CircleImageView) inflatedView.findViewById(R.id.head_view);
			this.ageGender = (AgeGenderView) inflatedView.findViewById(R.id.agv);
			this.moneyLevel = (ImageView) inflatedView.findViewById(R.id.user_money_level);
			this.agreeButton = (ImageView) inflatedView.findViewById(R.id.agree_mic);
			this.refuseButton = (ImageView) inflatedView.findViewById(R.id.refuse_mic);
			this.micName = (TextView) inflatedView.findViewById(R.id.mic_name);
		}
	}

	/**
	 * Holder for all other rows; sit_paiming holds the rank text and up_mic the button.
	 */
	class UpMicViewHolder extends BaseMicViewHolder {

		AgeGenderView ageGender;
		ImageView moneyLevel;

		TextView micName;

		ImageView upMicButton;

		TextView rankText;

		public UpMicViewHolder(View inflatedView) {
			super(inflatedView);
			this.headView = (CircleImageView) inflatedView.findViewById(R.id.head_view);
			this.ageGender = (AgeGenderView) inflatedView.findViewById(R.id.agv);
			this.moneyLevel = (ImageView) inflatedView.findViewById(R.id.user_money_level);
			this.micName = (TextView) inflatedView.findViewById(R.id.mic_name);
			this.upMicButton = (ImageView) inflatedView.findViewById(R.id.up_mic);
			this.rankText = (TextView) inflatedView.findViewById(R.id.sit_paiming);
		}
	}
}
