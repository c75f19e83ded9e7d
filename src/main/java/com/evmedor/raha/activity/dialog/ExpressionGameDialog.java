/*
 * Shows a bottom dialog that fetches a room's expression list, keeps items of certain types, lays
 * them out in a four-column grid, and on a tap dismisses itself and hands the chosen item to a
 * listener. The constructor stores the room id and calls initDialog, which inflates the layout,
 * finds the grid, sizes the window and then calls loadExpressions. loadExpressions filters the
 * cached allExpressions if it already has items and otherwise requests the list from the chat-room
 * service. Both paths refill expressions and then call setupRecycler, which builds a fresh adapter
 * over that list. For type 3 items the click handler picks a random number, puts it into the
 * animation URL and looks up a matching name.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExpressionGameDialog extends BaseDialog {
	private RecyclerView recyclerView;
	private List<ExpressionDomain> allExpressions = new ArrayList<>();
	private List<ExpressionDomain> expressions = new ArrayList<>();
	private OnExpressionSelectListener listener;
	private int itemWidth;
	private String roomId = "";

	public ExpressionGameDialog(Context context, String roomId) {
		super(context, R.style.send_gift_dialog);
		AppPreferences.setRoomShowAllMic(false);
		this.roomId = roomId;
		// initDialog has to run after roomId is assigned, because it ends in loadExpressions,
		// which sends roomId to the service.
		initDialog();
	}

	private void initViews() {
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		// Icon width in pixels, from 60 + 20 = 80 dp; bindItem applies it to every cell.
		itemWidth = MyUtils.dpToPx(60 + 20);
	}

	private void initDialog() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.AnimBottom);
		View contentLayout = LayoutInflater.from(context).inflate(R.layout.expression_game_dialog, null, false);
		setContentView(contentLayout);
		// initViews runs after setContentView so that findView can locate the RecyclerView in the
		// inflated layout.
		initViews();
		setCanceledOnTouchOutside(true);
		setGravityByPosition(0);
		setWidthRatio(0.0);
		setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT);
		// updateLayout is called after the gravity, width and height setters, so it sees their
		// values.
		updateLayout();
		loadExpressions();

	}

	public void setListener(boolean isPackage, OnExpressionSelectListener listener) {
		this.listener = listener;
	}

	public void loadExpressions() {
		// Cached path: no request is made, and only items of type 3 or 4 are kept.
		if (allExpressions.size() > 0) {
			expressions.clear();
			for (ExpressionDomain domain : allExpressions) {
				if (domain.getType() == 3 || domain.getType() == 4) {
					expressions.add(domain);
				}
			}
			setupRecycler();
			return;
		}
		IChatRoomServiceImpl.getInstance().getExpressionList(roomId, new ResultCallback<List<ExpressionDomain>>() {
			@Override
			public void onSuccess(List<ExpressionDomain> list) {
				expressions.clear();
				if (list != null) {
					// allExpressions is replaced only while it is still empty, so a list cached by
					// an earlier response is kept and filtered instead.
					if (allExpressions.size() <= 0) {
						allExpressions.clear();
						allExpressions.addAll(list);
					}
					for (ExpressionDomain domain : allExpressions) {
						if (domain.getType() == 3 || domain.getType() == 4||domain.getType()==5) {
							expressions.add(domain);
						}
					}
					// A null list leaves expressions cleared and the grid is not rebuilt.
					setupRecycler();
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	private void setupRecycler() {
		// Four columns, so for example 10 items fill 3 rows.
		int spanCount = 4;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
		recyclerView.setLayoutManager(gridLayoutManager);
		// The adapter is given the expressions list itself, so that list must be filled before
		// this call.
		BaseListAdapter<ExpressionDomain> adapter = new BaseListAdapter<ExpressionDomain>(context, expressions) {
			@Override
			public void bindItem(BaseViewHolder holder, int position, ExpressionDomain data) {
				ImageView iv_allExp = holder.getImageView(R.id.iv_allExp);
				ImageView iv_expression = holder.getImageView(R.id.iv_expression);
				//设置item/动态设置宽高
				LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) iv_expression.getLayoutParams();
				l_params.width = itemWidth;
				iv_expression.setLayoutParams(l_params);

				String iconUrl = data.getIconUrl();
				// Requests an 80 by 80 variant of the icon through COSClient.
				String securedUrl = COSClient.pullSizeImagePath(mContext, iconUrl, 80, 80);
				ImageLoader.getInstance().loadErrorImage(ExpressionGameDialog.this.context, securedUrl, R.drawable.fail_default_img, iv_expression);
				iv_allExp.setVisibility(View.GONE);
				holder.setText2(R.id.tv_expression, data.getName());
				// The item is stored on the view so the click listener can read it back.
				holder.itemView.setTag(data);
			}

			@Override
			public int getLayoutId(int viewType) {
				return R.layout.item_expression_game;
			}
		};
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				// The dialog is dismissed before any check, so every tap closes it even when no
				// callback follows.
				dismiss();
				ExpressionDomain expressionDomain = (ExpressionDomain) view.getTag();
				if (listener != null && expressionDomain != null) {
					// The static URL is read before the item is changed and is passed as
					// staticUrl.
					String iconUrl = expressionDomain.getStaticUrl();
					// For the listed ids the animation URL is cleared to null, and the listener
					// gets no description or URL.
					if (expressionDomain.getId() == 20
							|| expressionDomain.getId() == 22
							|| expressionDomain.getId() == 23) {
						expressionDomain.setAniUrl(null);
						listener.onSelect(false, expressionDomain, null, null);
					} else if (expressionDomain.getType() == 3) {
						if (expressionDomain.getTotalNum() > 0) {
							int totalNum = expressionDomain.getTotalNum();
							String aniUrl = expressionDomain.getAniUrl();
							// Gives a value in 1..totalNum; for example totalNum 6 yields 1 to 6,
							// and nextInt needs the positive bound checked above.
							int gamePosition = new Random().nextInt(totalNum) + 1;//得到随机值
							if (totalNum > 0) {
								// The pick replaces the placeholder, so "a{n}.png" with pick 4
								// becomes "a4.png".
								if (aniUrl.contains("{n}")) {
									aniUrl = aniUrl.replace("{n}", String.valueOf(gamePosition));
								}
							}
							String picName = expressionDomain.getPicName();
							String desc = "";
							if (!TextUtils.isEmpty(picName)) {
								String[] names = picName.split(",");
								// Converts the 1-based pick to an index: picName "x,y,z" with pick
								// 2 gives index 1, which is "y"; an index out of range leaves desc
								// empty.
								gamePosition--;
								if (names != null && (gamePosition >= 0 && gamePosition < names.length)) {
									desc = names[gamePosition];
								}
							}
							// Stores the resolved URL on the item object itself, which is the same
							// instance held in expressions and allExpressions.
							expressionDomain.setAniUrl(aniUrl);
							listener.onSelect(false, expressionDomain, desc, iconUrl);
						}
					}
				}
			}
		});

	}


	/**
	 * Callback for a chosen expression; this dialog passes false for fromGiftPackage in both of
	 * its calls.
	 */
	public interface OnExpressionSelectListener {
		void onSelect(boolean fromGiftPackage,
		              ExpressionDomain expressionDomain,
		              String desc, String staticUrl);
	}
}
