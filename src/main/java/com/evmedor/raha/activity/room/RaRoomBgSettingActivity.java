/*
 * Lets the user pick a room background from two tabbed lists and confirm it. onCreate finds the
 * views, reads the room id and the caller's class from the intent, and builds the tabs. onResume
 * calls loadRoomInfo, which stores chatRoomInfo, seeds selectedBg from the room's current
 * background and reloads both fragments. The confirm button sends selectedBg through
 * getRoomCapacity, and RoomBgResultCallback handles the reply. On result 7 a RetryTipDialog
 * appears, and its OK button calls setRoomBg, which runs getLikeCount. Both success paths post
 * MessageEvent 2002 and finish this screen.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.dialog.pops.BasePopupWindow;
import com.evmedor.raha.activity.tabfragment.RoomBgListFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaRoomBgSettingActivity extends RaBaseActivity {

	/**
	 * Set by loadRoomInfo on success and null until then; RoomBgResultCallback reads it, and
	 * confirmSelectedBg does nothing while it is null.
	 */
	ChatRoomInfoDomain chatRoomInfo;
	
    private FrameLayout tabContainer;
    private TextView customBgText;
    private ViewPager viewPager;
    private TextView confirmText;
    
    private RoomBgListFragment topicBgFragment;
    private RoomBgListFragment meBgFragment;
    
    private ImageView backImage;
    
    private long roomId;
    
    /**
     * Seeded from the loaded room info or replaced through setSelectedBg; it stays null when the
     * room has no non-empty background and nothing has been selected.
     */
    private BgSelection selectedBg;

	/**
	 * Runtime class of the activity that called start(); comparing it with RaSingleKRoomActivity
	 * picks the load call and the shape of the result event.
	 */
	Class<? extends Activity> callerClass;

	/**
	 * Assigned by RoomBgResultCallback on result 7; setRoomBg disables and re-enables its OK
	 * button around the request.
	 */
	TipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yysroom_bg_setting);
		setFullScreenStyle(true);
		// initViews must run before initData, because initData uses customBgText, viewPager and
		// tabContainer.
		initViews();
		initData();
		bindListeners();
	}

	private void bindListeners() {
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customBgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult checks, so a matching result from the
				// upload screen can close this one.
				RaCustomRoomBgUploadActivity.start(activity, roomId, RaRoomBgSettingActivity.this.callerClass, 1);
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelectedBg();
			}
		});
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.backIV);
		tabContainer = (FrameLayout) findViewById(R.id.tabFL);
		customBgText = (TextView) findViewById(R.id.diyTV);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		confirmText = (TextView) findViewById(R.id.confirmTV);
		// Gives the confirm button a left-to-right two-color gradient with a 26.5dp corner radius.
		GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
		gradientDrawableBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		gradientDrawableBuilder.setColors(new int[]{getResources().getColor(R.color.ss_color), getResources().getColor(R.color.ee_color)});
		gradientDrawableBuilder.setCornerRadius(DensityUtils.dp2px(activity, 26.5f));
		gradientDrawableBuilder.applyTo(confirmText);
	}
	
	private void confirmSelectedBg() {
		// Both are required: the callback needs the selection's values and reads chatRoomInfo's
		// chat id on success.
		if (null != selectedBg && null != chatRoomInfo) {
			int type = this.selectedBg.getType();
			String roomBg = selectedBg.getRoomBg();
			int customIndex = selectedBg.getCustomIndex();
			String bgUrl = this.selectedBg.getBgUrl();
			// The roomBg, bgUrl and customIndex are copied into the callback now, so a later
			// setSelectedBg does not change what the reply handler posts or retries with.
			IChatRoomServiceImpl.getInstance().getRoomCapacity(type, roomId, customIndex, roomBg, new RoomBgResultCallback(this, roomBg, bgUrl, customIndex));
		}
	}

	/**
	 * Called by RetryClickListener with the customIndex from the confirm request. The OK button
	 * stays disabled while the request runs, so repeated taps cannot start overlapping calls, and
	 * both outcomes enable it again.
	 */
	final void setRoomBg(int customIndex) {
		if (null != tipDialog) {
			tipDialog.okText.setEnabled(false);
		}
		DialogHelper.showLoading(activity, "loading...");
		IChatRoomServiceImpl.getInstance().getLikeCount(roomId, customIndex, new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer data) {
				DialogHelper.hideProgressDialog();
				if (null != tipDialog) {
					tipDialog.okText.setEnabled(true);
				}
				// A null result only hides the loader and re-enables OK.
				if (null == data) {
					return;
				}
				// Result 1 reloads the room and closes. Results 2 to 6 show "error:N". Result 7
				// shows the funds dialog. Any other value does nothing.
				switch (data) {
					case 1: {
						{
							if (null != tipDialog && tipDialog.isShowing()) {
								tipDialog.dismiss();
							}
							// Reloads the room, so the event's map carries the server's current
							// roomBg and customBackground rather than the local selection.
							IChatRoomServiceImpl.getInstance().closeRoom(String.valueOf(roomId), new ResultCallback<ChatRoomInfoDomain>() {
								@Override
								public void onSuccess(ChatRoomInfoDomain data) {
									if (null != data) {
										MessageEvent messageEvent = new MessageEvent(2002);
										// A RaSingleKRoomActivity caller gets the backgrounds in
										// the event's map; every other caller gets a chat-room
										// text sent with the chat id and an event with no object.
										if (callerClass == RaSingleKRoomActivity.class) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("roomBg", data.getRoomBg());
											map.put("customBackground", data.getCustomBackground());
											messageEvent.setObj(map);
										} else {
											ChatMessageSender.sendChatRoomText(chatRoomInfo.getNeteaseChatId() + "");
										}
										EventBus.getDefault().post(messageEvent);
										finish();
									}
								}
								@Override
								public void onError(Exception error) {
								}
							});
						}
						break;
					}
					// The empty cases fall through to case 6, so a result of 3 shows "error:3".
					case 2: {
					}
					case 3: {
					}
					case 4: {
					}
					case 5: {
					}
					case 6:
						showShortToast("error:" + data);
						break;
					case 7:
						String message = activity.getString(R.string.not_sufficient_funds);
						DialogHelper.showMsgDialogWithCancel(activity, message,
							new DialogHelper.ConfirmCancelListener() {
								@Override
								public void onConfirm() {
									// Confirming closes the tip dialog and moves to the main
									// screen; cancelling leaves everything as it is.
									tipDialog.dismiss();
									MyUtils.openMainScreen(activity);
								}

								@Override
								public void onCancel2() {
								}
							});
						break;
				}
			}

			@Override
			public void onError(Exception error) {
				DialogHelper.hideProgressDialog();
				if (null != tipDialog) {
					tipDialog.okText.setEnabled(true);
				}
			}
		});
	}

	private void initData() {
		// The room id defaults to 0 when the extra is missing.
		roomId = getIntent().getLongExtra("roomId", 0L);
		// "clazz" is written by start(); a RaSingleKRoomActivity caller does not get the custom
		// upload button.
		this.callerClass = (Class<? extends Activity>) getIntent().getSerializableExtra("clazz");
		if (this.callerClass == RaSingleKRoomActivity.class) {
			customBgText.setVisibility(View.GONE);
		}

		List<String> titles = new ArrayList<String>();
		List<Fragment> list = new ArrayList<Fragment>();
			// The topic fragment receives type 1 and the "me" fragment type 2 as their arguments.
			topicBgFragment = new RoomBgListFragment();
			Bundle topicBundle = new Bundle();
			topicBundle.putInt("type", 1);
			topicBgFragment.setArguments(topicBundle);
			meBgFragment = new RoomBgListFragment();
			Bundle meBundle = new Bundle();
			meBundle.putInt("type", 2);
			meBgFragment.setArguments(meBundle);
			// In a right-to-left layout the tab order is reversed, so index 0 is "topic"
			// left-to-right and "me" right-to-left.
			if (!Sheng.getInstance().isRtl()) {
				titles.add(getString(R.string.topic));
				titles.add(getString(R.string.me));
				list.add(topicBgFragment);
				list.add(meBgFragment);
			} else {
				titles.add(getString(R.string.me));
				titles.add(getString(R.string.topic));
				list.add(meBgFragment);
				list.add(topicBgFragment);
			}

		// The adapter gets the fragments in the same order as the titles, so tab i always labels
		// page i.
		viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), list));
		// Index 0 here and setSelected(0) below both pick the first tab, whichever order was
		// built.
		viewPager.setCurrentItem(0);

		CustomLineTabView.Builder tabBuilder = new CustomLineTabView.Builder();
		tabBuilder.setContext(activity);
		tabBuilder.setViewPager(viewPager);
		tabBuilder.setTitles(titles);
		// The indicator is 25dp wide; selected text is 18 in #333333 and normal text is 15 in
		// #555555.
		tabBuilder.setIndicatorWidth(DensityUtils.dp2px(activity, 25f));
		tabBuilder.setPaddingLeft(0);
		tabBuilder.setPaddingTop(0);
		tabBuilder.setPaddingRight(0);
		tabBuilder.setPaddingBottom(0);
		tabBuilder.setSelectedTextSize(18);
		tabBuilder.setNormalTextSize(15);
		tabBuilder.setSelectedTextColor(Color.parseColor("#333333"));
		tabBuilder.setNormalTextColor(Color.parseColor("#555555"));
		CustomLineTabView tabView = tabBuilder.build();
		tabContainer.addView(tabView);
		tabView.setSelected(0);
	}

	/**
	 * Stores the caller's runtime class, so starting this from RaSingleKRoomActivity hides the
	 * custom button and makes loadRoomInfo use loadHomeBanner.
	 */
	public static void start(Context context, long roomId) {
		Intent intent = new Intent(context, RaRoomBgSettingActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("clazz", context.getClass());
		context.startActivity(intent);
	}

	/**
	 * The two branches differ only in the service call. A non-empty custom background wins as type
	 * 2 with bgUrl; otherwise a non-empty roomBg gives type 1. If both are empty, selectedBg keeps
	 * its previous value. Errors are ignored.
	 */
	private void loadRoomInfo() {
		if (this.callerClass == RaSingleKRoomActivity.class) {
			IChatRoomServiceImpl.getInstance().loadHomeBanner(new ResultCallback<ChatRoomInfoDomain>() {
				@Override
				public void onSuccess(ChatRoomInfoDomain data) {
					if (null != data) {
						chatRoomInfo = data;
						if (null != data.getCustomBackground() && !data.getCustomBackground().equals("")) {
							selectedBg = new BgSelection(2, null, 0, data.getCustomBackground());
						} else if (null != data.getRoomBg() && !data.getRoomBg().equals("")) {
							selectedBg = new BgSelection(1, data.getRoomBg(), 0, null);
						}
						// Both fragments share one try block, so an exception from the topic
						// reload also skips the "me" reload.
						try {
							topicBgFragment.loadData3();
							meBgFragment.loadData3();
						} catch (Exception e) {
						}
					}
				}
				@Override
				public void onError(Exception error) {
				}
			});
		} else {
			IChatRoomServiceImpl.getInstance().closeRoom(String.valueOf(roomId), new ResultCallback<ChatRoomInfoDomain>() {
				@Override
				public void onSuccess(ChatRoomInfoDomain data) {
					if (null != data) {
						chatRoomInfo = data;
						if (null != data.getCustomBackground() && !data.getCustomBackground().equals("")) {
							selectedBg = new BgSelection(2, null, 0, data.getCustomBackground());
						} else if (null != data.getRoomBg() && !data.getRoomBg().equals("")) {
							selectedBg = new BgSelection(1, data.getRoomBg(), 0, null);
						}
						try {
							topicBgFragment.loadData3();
							meBgFragment.loadData3();
						} catch (Exception e) {
						}
					}
				}
				@Override
				public void onError(Exception error) {
				}
			});
		}
	}

	public long getRoomId3() {
		return roomId;
	}

	/**
	 * An exception from the topic fragment skips the "me" refresh and is discarded.
	 */
	public void refreshFragments() {
		try {
			topicBgFragment.refreshAdapter();
			meBgFragment.refreshAdapter();
		} catch (Exception e) {
		}
	}

	public BgSelection getSelectedBg() {
		return selectedBg;
	}

	/**
	 * Replaces the whole selection object instead of changing fields on the old one.
	 */
	public void setSelectedBg(int type, String roomBg, int customIndex, String bgUrl) {
		this.selectedBg = new BgSelection(type, roomBg, customIndex, bgUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 from the upload launch is handled. Result code 1 closes this screen;
		// any other result leaves it open, and onResume reloads the room.
		switch (requestCode) {
			case 1:
				if (null != activity && !activity.isFinishing() && resultCode == 1) {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so a background set on the upload screen is
		// picked up here.
		loadRoomInfo();
	}

	/**
	 * A snapshot of one background choice. loadRoomInfo uses type 2 with bgUrl for a custom
	 * background and type 1 with roomBg for a preset. customIndex is passed to the service calls.
	 */
	public class BgSelection {
		private int type;
		private String roomBg;
		private int customIndex;
		private String bgUrl;

		public BgSelection(int type, String roomBg, int customIndex, String bgUrl) {
			this.type = type;
			this.roomBg = roomBg;
			this.customIndex = customIndex;
			this.bgUrl = bgUrl;
		}

		public int getType() {
			return type;
		}

		public String getBgUrl() {
			return bgUrl;
		}

		public String getRoomBg() {
			return roomBg;
		}

		public int getCustomIndex() {
			return customIndex;
		}
	}

	/**
	 * A popup with cancel and OK buttons; subclasses supply the OK action. Width is 74% of the
	 * screen, so a 1080px screen gives 799px after the int cast.
	 */
	abstract class TipDialog extends BasePopupWindow {
		private LinearLayout container;
		private TextView cancelText;
		private TextView okText;

		public TipDialog(Activity activity) {
			super(activity);
			setWidth((int) (MyUtils.getScreenWidth(activity) * 0.74f));
		}

		@Override
		protected Object getContentLayout() {
			return R.layout.pop_tip;
		}

		/**
		 * A white 15dp card, a grey 22.5dp cancel button and a gradient OK button. Cancel only
		 * dismisses the popup.
		 */
		@Override
		protected void initViews(View view) {
			container = (LinearLayout) view.findViewById(R.id.container);
			cancelText = (TextView) view.findViewById(R.id.cancelTV);
			okText = (TextView) view.findViewById(R.id.okTV);
			GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
			gradientDrawableBuilder.setSolidColor(Color.WHITE);
			gradientDrawableBuilder.setCornerRadius(DensityUtils.dp2px(activity, 15f));
			gradientDrawableBuilder.applyTo(container);
			GradientDrawableBuilder gradientDrawableBuilder3 = new GradientDrawableBuilder();
			gradientDrawableBuilder3.setSolidColor(Color.parseColor("#F0F0F0"));
			gradientDrawableBuilder3.setCornerRadius(DensityUtils.dp2px(activity, 22.5f));
			gradientDrawableBuilder3.applyTo(cancelText);
			GradientDrawableBuilder gradientDrawableBuilder6 = new GradientDrawableBuilder();
			gradientDrawableBuilder6.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
			gradientDrawableBuilder6.setColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
			gradientDrawableBuilder6.setCornerRadius(DensityUtils.dp2px(RaRoomBgSettingActivity.this.activity, 22.5f));
			gradientDrawableBuilder6.applyTo(okText);
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// okText is also enabled and disabled by the enclosing activity's setRoomBg.
			okText.setOnClickListener(getOkListener());
		}

		public abstract View.OnClickListener getOkListener();
	}
}
