/*
 * Builds a user profile page for the id passed in the "userzonessid" extra. onCreate binds views,
 * then initData picks the owner or visitor layout, sets up the list adapters and starts separate
 * asynchronous loads: profile, badges, current room, posts, owned store items, gift wall and
 * follow state. Most callbacks only fill and show or hide their own section, so sections appear in
 * whatever order the replies arrive. The profile reply stores user, which the photo loader, the
 * wallpaper fallback and several click handlers read, and it also starts the photo and car
 * animation loads. State shared between callbacks and listeners is userId, user, isFollowing,
 * chatRoomInfo and headerHeight.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.ImagePreviewDialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.domain.GiftWallModel;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.BadgeService;
import com.evmedor.raha.service.DynamicService;
import com.evmedor.raha.service.GiftService;
import com.evmedor.raha.service.IAccountService;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.service.IShoppingService;
import com.evmedor.raha.service.UserSocialService;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.BadgeServiceImpl;
import com.evmedor.raha.service.impl.DynamicServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.ImageService;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.UserHeadWearView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.blurkit.BlurKit;
import com.evmedor.raha.widget.shape.RadiusShape;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen used both for the signed-in user and for other users; isSelf() decides which
 * controls show, both in initData and in several click handlers.
 */
public class RaUserHomepageNewActivity extends RaBaseActivity {

	private NestedScrollView scrollView;
	private LinearLayout backLayout, moreLayout;
	private RelativeLayout headParentLayout, cardLayout, cpHeadParentLayout;
	private ImageView wallpaperIcon;
	private CircleImageView headImage;
	private UserHeadWearView headWearView;
	private TextView nickText;
	private LinearLayout gongxianLayout;
	private TextView gongxianText;
	private LinearLayout meiliLayout;
	private TextView meiliText;
	private AgeGenderView ageGenderView;
	private TextView usernameText, goodIdText, goodIdOnlyText;
	private RelativeLayout usernameLayout, goodIdLayout;
	private TextView fansText, followsText, visitorsText, roomsText;
	private LinearLayout fansLayout, followsLayout, visitorsLayout, roomsLayout;
	private ImageView constellationIcon, countryFlagIcon, vipIcon, familyIcon;
	private TextView bioText;
	private LinearLayout photosLayout, cpRuleLayout;
	private CircleImageView cardCp2HeadImage, cardCp1HeadImage, cpSmall1HeadImage, cpSmall2HeadImage;
	private View cardCp2HeadCoverView, cardCp1HeadCoverView;
	private ImageView  cpWearless1Icon, cpWearless2Icon;
	private TextView cpCoinText, cpDayText;
	private LinearLayout familyLayout;
	private TextView familyNameText;
	private ImageView familyCoverIcon;
	private TextView familyMemberText;
	private LinearLayout gradeLayout;
	private ImageView gradeIcon;
	private TextView winText, playText, winProbText;
	private LinearLayout badgesParentLayout, badgesLayout;
	private TextView badgeMoreText;
	private LinearLayout dynamicLayout;
	private TextView dynamicMoreText;
	private RecyclerView dynamicRecycler;
	private LinearLayout shopLayout;
	private RecyclerView shopRecycler;
	private RecyclerView giftRecycler1, giftRecycler2;
	private ImageView followIcon, chatIcon;
	private LinearLayout inRoomLayout;
	private CircleImageView inRoomHeadImage;
	private TextView inRoomNameText;
	private LinearLayout operationsLayout, editInfoLayout;

	/**
	 * Comes from the "userzonessid" extra and is 0 when the extra is missing; with 0, isSelf() is
	 * false and every request is sent with 0.
	 */
	private long userId;
	/**
	 * Null until the profile request succeeds; every click handler that reads it checks for null
	 * first and does nothing before the reply.
	 */
	private UserDomain user;
	SVGAParser svgaParser;
	SVGAImageView cpSvgaView;
	/**
	 * Card height in pixels. It is set once in initData and reused for the scroll threshold and
	 * for the size of the wallpaper image request.
	 */
	private int headerHeight;
	/**
	 * Mirrors the follow icon. Only server replies in loadFollowState, follow and unfollow change
	 * it, and the follow click reads it to choose which request to send.
	 */
	private boolean isFollowing = false;
	private EmptyAwareListAdapter<DynamicBean> dynamicAdapter;
	/**
	 * Raw type because its list mixes ShoppingCommodityDomain items with the Integer -1 store
	 * entry.
	 */
	private EmptyAwareListAdapter shopAdapter;
	private EmptyAwareListAdapter giftAdapter1;
	private EmptyAwareListAdapter giftAdapter2;
	/**
	 * Set only when the room lookup returns a crId above 0; the in-room bar click does nothing
	 * while it is null.
	 */
	private ChatRoomInfoDomain chatRoomInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yys_user_homepage);
		setFullScreenStyle(false);
		View statusView = findViewById(R.id.statusView);
		// On KitKat and later the spacer view takes the status bar height so the header starts
		// below it; on earlier versions the spacer collapses to 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
		} else {
			statusView.getLayoutParams().height = 0;
		}
		// BlurKit has to be initialised before any bitmap callback calls blur, and those callbacks
		// can fire as soon as the loads started in initData return.
		BlurKit.init(activity);
		// Order matters: initData writes to bound views and adapters and setClickListeners
		// attaches to views, so bindViews must run first.
		bindViews();
		initData();
		setClickListeners();
	}

	private void initData() {
		userId = getIntent().getLongExtra("userzonessid", 0);
		// Keeps a 375:326 width to height ratio. For example, a 1080 px wide screen gives 1080 ×
		// 326 / 375 = 938.88, truncated by the int cast to 938 px.
		headerHeight = (int) (MyUtils.getScreenWidth(activity) * 326f / 375.0f);

		// Owners get the edit bar and the badge "more" link. Visitors get the follow/chat bar
		// instead and no badge link.
		if (isSelf()) {
			editInfoLayout.setVisibility(View.VISIBLE);
			operationsLayout.setVisibility(View.GONE);

			badgeMoreText.setVisibility(View.VISIBLE);
		} else {
			editInfoLayout.setVisibility(View.GONE);
			operationsLayout.setVisibility(View.VISIBLE);

			badgeMoreText.setVisibility(View.GONE);
		}

		// Replaces the card's layout params with LinearLayout ones at the computed height, so the
		// card is expected to sit in a LinearLayout parent.
		LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				headerHeight);
		cardLayout.setLayoutParams(cardParams);

		// Adapters are created before any request is sent, so the callbacks below always find them
		// non-null.
		initDynamicRecycler();
		initShopRecycler();
		initGiftRecyclers();

		// These requests run concurrently and none waits for another. The exception is loadPhotos,
		// which is started from the profile callback.
		loadUserInfo(userId);
		loadBadges();
		loadChatRoom();
		loadDynamics();

		loadShopCommodities();
		loadGiftWall();
		loadFollowState();
	}

	/**
	 * Requests the profile through fetchVisitorCount. On success it stores the result in user and
	 * fills the header card, rank pills, ids, icons, counters, family card and game section. Both
	 * success and error dismiss the progress dialog; a null result or an error leaves the views as
	 * they were.
	 */
	private void loadUserInfo(long userZoneSsId) {
		IAccountService accountService = AccountServiceImpl.getInstance();

		accountService.fetchVisitorCount(userZoneSsId, new ResultCallback<UserDomain>() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(UserDomain userInfo) {

				DialogHelper.hideProgressDialog();

				if (userInfo != null) {
					// Assigned before loadPhotos runs, because the photo callback falls back to
					// user's profile path when the user has no photos.
					user = userInfo;

					loadPhotos();

					// When viewing oneself, copies the fresh bio into the current user object,
					// which the edit screen later receives.
					if (isSelf()) {
						Sheng.getInstance().getCurrentUser().setInfo(user.getInfo());
					}

					// A non-zero bestGuard switches the header to the paired layout. It shows this
					// user's avatar next to the guard's avatar, at 65 in the card and 48 in the
					// small row.
					if (userInfo.getBestGuard() != 0) {
						cpHeadParentLayout.setVisibility(View.VISIBLE);
						headParentLayout.setVisibility(View.GONE);

						cpCoinText.setVisibility(View.VISIBLE);
						cpDayText.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().loadCosCircleImage(activity, 65, cardCp1HeadImage, userInfo.getProfilePath());
						ImageLoader.getInstance().loadCosCircleImage(activity, 65, cardCp2HeadImage, userInfo.getBestProfilePath());
						ImageLoader.getInstance().loadCosCircleImage(activity, 48, cpSmall1HeadImage, userInfo.getProfilePath());
						ImageLoader.getInstance().loadCosCircleImage(activity, 48, cpSmall2HeadImage, userInfo.getBestProfilePath());

						// For example, 12 days shows as "12 day"; the suffix is a fixed English
						// word.
						cpDayText.setText(userInfo.getBestGuardDays() + " day");
						cpCoinText.setText(String.valueOf(userInfo.getBestGuardCoin()));

						// Picks one frame drawable for both guard avatars. It is the rank frame
						// when specialHeaddressLogo is 2, otherwise a right-to-left or
						// left-to-right variant chosen from the current direction.
						int guardWearlessIcon = 0;
						if (userInfo.getSpecialHeaddressLogo() == 2) {
							guardWearlessIcon = R.drawable.img_cp_rank_head;
						} else {
							if (Sheng.getInstance().isRtl()) {
								guardWearlessIcon = R.drawable.user_zone_guard_wearless_ar;
							} else {
								guardWearlessIcon = R.drawable.user_zone_guard_wearless_en;
							}
						}
						ImageLoader.getInstance().loadResourceNoOption(activity, guardWearlessIcon, cpWearless1Icon);
						ImageLoader.getInstance().loadResourceNoOption(activity, guardWearlessIcon, cpWearless2Icon);
						cardCp1HeadCoverView.setBackgroundResource(guardWearlessIcon);
						cardCp2HeadCoverView.setBackgroundResource(guardWearlessIcon);

						// The blurred avatar wallpaper is requested here only when cpFirst is 1
						// and there is no car animation. loadPhotos also writes wallpaperIcon, so
						// whichever bitmap callback finishes last decides what is shown.
						if (userInfo.getCpFirst()==1&&StringUtils2.isEmpty(userInfo.getCarSvg())) {
							loadBlurredWallpaper(userInfo);
						}
					} else {
						// Without a guard, the single avatar and its 90×90 head-wear are shown.
						// The second small slot gets a placeholder, and its click opens the help
						// page.
						cpHeadParentLayout.setVisibility(View.GONE);
						headParentLayout.setVisibility(View.VISIBLE);

						cpCoinText.setVisibility(View.INVISIBLE);
						cpDayText.setVisibility(View.INVISIBLE);

						ImageLoader.getInstance().loadCosCircleImage(activity, 65, headImage, userInfo.getProfilePath());
						headWearView.loadHeadWear(userInfo.getHeaddressUrl(), 90, 90);

						ImageLoader.getInstance().loadCosCircleImage(activity, 48, cpSmall1HeadImage, userInfo.getProfilePath());
						cpSmall2HeadImage.setImageResource(R.drawable.icon_guard_nobody);
					}

					// One 15 dp radius shared by both rank pills.
					float cornerSize = MyUtils.dpToPx(15);
					// The contribution pill shows only for a positive rank; for example, rank 3
					// reads "TOP:3", and zero or a negative value hides it.
					if (userInfo.getRankGX() > 0) {
						gongxianLayout.setVisibility(View.VISIBLE);

						GradientDrawableBuilder gongxianBg = new GradientDrawableBuilder();
						gongxianBg.setColors(new int[] { 0xFFB83AF3, 0xFF8C46F7 });
						gongxianBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
						// In right-to-left layouts the radius goes into the other pair of
						// arguments, so the rounded side of the pill is mirrored.
						if (Sheng.getInstance().isRtl()){
							gongxianBg.setRadii(0, cornerSize, cornerSize, 0);
						}else {
							gongxianBg.setRadii(cornerSize, 0, 0, cornerSize);
						}

						gongxianLayout.setBackground(gongxianBg.build());

						gongxianText.setText("TOP:" + userInfo.getRankGX());
					} else {
						gongxianLayout.setVisibility(View.GONE);
					}

					// The car animation is attempted only when getCarUrl is non-empty, but the
					// animation itself is decoded from getCarSvg.
					if (StringUtils2.isNotEmpty(userInfo.getCarUrl())){
						loadCarSvgIfPresent(userInfo);
					}

					// Same pattern as the contribution pill, with its own gradient colours and
					// getRankML.
					if (userInfo.getRankML() > 0) {
						meiliLayout.setVisibility(View.VISIBLE);

						GradientDrawableBuilder meiliBg = new GradientDrawableBuilder();
						meiliBg.setColors(new int[] { 0xFFF3B53A, 0xFFDA46F7 });
						meiliBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
						if (Sheng.getInstance().isRtl()){
							meiliBg.setRadii(0, cornerSize, cornerSize, 0);
						}else {
							meiliBg.setRadii(cornerSize, 0, 0, cornerSize);
						}

						meiliLayout.setBackground(meiliBg.build());

						meiliText.setText("TOP:" + userInfo.getRankML());
					} else {
						meiliLayout.setVisibility(View.GONE);
					}

					// A value of 2 turns the nickname gold. Other values keep the layout colour,
					// and no branch sets it back.
					if (userInfo.getRechargeLevelDiscoloration() == 2) {
						nickText.setTextColor(0xFFF4CC27);
					}
					nickText.setText(userInfo.getNickname());
					ageGenderView.setAgeAndGender(userInfo.getAge(), userInfo.getSex());
					// With isGoodNum 1 the username shows once, in the standalone text. Otherwise
					// it appears in both the username row and the good-id row.
					if (userInfo.getIsGoodNum() == 1) {
						usernameLayout.setVisibility(View.GONE);
						goodIdLayout.setVisibility(View.GONE);
						goodIdOnlyText.setVisibility(View.VISIBLE);

						goodIdOnlyText.setText(userInfo.getUsername());
					} else {
						usernameLayout.setVisibility(View.VISIBLE);
						usernameText.setText(userInfo.getUsername());

						goodIdLayout.setVisibility(View.VISIBLE);
						goodIdText.setText(userInfo.getUsername());
						goodIdOnlyText.setVisibility(View.GONE);
					}

					ImageLoader.getInstance().loadCosImageDefault(activity, 34, 14, userInfo.getConstellationUrl(), constellationIcon);
					// The VIP icon needs both a valid flag of 1 and a non-null second icon url.
					if (userInfo.getVipIsValid() == 1 && userInfo.getVipIcoUrl2() != null) {
						vipIcon.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().loadCosImageDefault(activity, 55, 18, userInfo.getVipIcoUrl2(), vipIcon);
					} else {
						vipIcon.setVisibility(View.GONE);
					}
					if (userInfo.getFamilyId() != 0 && !TextUtils.isEmpty(userInfo.getFamilyIcon())) {
						familyIcon.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().loadCosImageDefault(activity, 65, 18, userInfo.getFamilyIcon(), familyIcon);
					} else {
						familyIcon.setVisibility(View.GONE);
					}
					// Must be computed after the three visibility decisions above. The shared row
					// is hidden only when the VIP icon, the family icon and the username row are
					// all GONE.
					boolean shouldHideParent = (vipIcon.getVisibility() == View.GONE && familyIcon.getVisibility() == View.GONE && usernameLayout.getVisibility() == View.GONE);

					ViewParent vipParent = vipIcon.getParent();
					if (vipParent instanceof View) {
						((View) vipParent).setVisibility(shouldHideParent ? View.GONE : View.VISIBLE);
					}

					bioText.setText(userInfo.getInfo());
					ImageLoader.getInstance().loadCosImageDefault(activity, 20, 10, userInfo.getCountryFlag(), countryFlagIcon);

					// Counters go through formatCount, so 1500 fans shows as 1.5k.
					fansText.setText(formatCount(userInfo.getFansNum()));
					followsText.setText(formatCount(userInfo.getFollowNum()));
					visitorsText.setText(formatCount(userInfo.getVisitNum()));
					roomsText.setText(formatCount(userInfo.getJoinRooms()));

					// The family card appears for any non-zero family id, even without an icon.
					// Members show as active/limit, for example 12/50.
					if (userInfo.getFamilyId() != 0) {
						familyLayout.setVisibility(View.VISIBLE);

						familyNameText.setText(userInfo.getTitile());
						ImageLoader.getInstance().loadCosImageDefault(activity, 53, 53, userInfo.getFamilyCover(), familyCoverIcon);
						familyMemberText.setText(userInfo.getActiveNumber() + "/" + userInfo.getUpperLimit());
					} else {
						familyLayout.setVisibility(View.GONE);
					}

					// The game section needs at least one play. The win probability text is shown
					// exactly as the server sent it.
					if (userInfo.getPlay() > 0) {
						gradeLayout.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().loadCosImageDefault(activity, 47, 20, userInfo.getGradeIcoUrl(), gradeIcon);
						winText.setText(String.valueOf(userInfo.getWin()));
						playText.setText(String.valueOf(userInfo.getPlay()));
						winProbText.setText(userInfo.getWinProbability());
					} else {
						gradeLayout.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onError(Exception e) {
				// Only the dialog is dismissed; every section keeps its layout defaults.
				DialogHelper.hideProgressDialog();
			}
		});
	}

	/**
	 * Fetches a 100×100 copy of the avatar, blurs it with radius 20 and sets it as the wallpaper.
	 * The return value of blur is not used; the same bitmap object is then shown. Exceptions are
	 * printed and the wallpaper stays as it was.
	 */
	final void loadBlurredWallpaper(UserDomain domain) {
		String smallImageUrl = COSClient.pullSizeImagePath(Sheng.getInstance(), domain.getProfilePath(), 100, 100);
		ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), smallImageUrl, 0, new ImageLoader.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				try {
					BlurKit.getInstance().blur(bitmap, 20);
					wallpaperIcon.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 * Both conditions are needed: a missing extra gives userId 0, and 0 never counts as self. For
	 * example, userId 57 with a current ssId of 57 returns true.
	 */
	private boolean isSelf() {
		return userId > 0 && userId == Sheng.getInstance().getCurrentUser().getSsId();
	}

	/**
	 * Horizontal strip of 65 dp post thumbnails built in code. bindItem finds the image and the
	 * play icon by child index.
	 */
	private void initDynamicRecycler() {
		dynamicRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		dynamicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);

				// Spacing: the first item has no leading gap and each later one gets 15 dp. The
				// last item also gets a 20 dp trailing gap, so a single item gets 0 left and 20 dp
				// right.
				if (parent.getChildAdapterPosition(view) == 0) {
					outRect.left = 0;
				} else {
					outRect.left = DensityUtils.dpToPx(activity, 15);
				}

				if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1){
					outRect.right = DensityUtils.dpToPx(activity, 20);
				}
			}
		});
		dynamicAdapter = new EmptyAwareListAdapter<DynamicBean>(activity) {

			@Override
			protected Object getItemLayout() {
				// Child 0 is the rounded thumbnail with a thin border, and child 1 is the centred
				// 30 dp play icon; bindItem relies on this order.
				int childSize = DensityUtils.dpToPx(context, 65);
				RelativeLayout itemLayout = new RelativeLayout(context);
				itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(childSize, childSize));

				RoundImageView itemImage = new RoundImageView(context,2);
				itemImage.setLayoutParams(new RelativeLayout.LayoutParams(childSize, childSize));
				itemImage.setRadius(DensityUtils.dpToPx(context, 8));
				itemImage.setBorder(Color.parseColor("#E9E8E6"), DensityUtils.dpToPx(context, 0.5f));
				itemLayout.addView(itemImage);

				ImageView itemIcon = new ImageView(context);
				int iconSize = DensityUtils.dpToPx(context, 30);
				RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
				iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				itemIcon.setLayoutParams(iconParams);
				itemIcon.setImageResource(R.drawable.icon_play);
				itemLayout.addView(itemIcon);

				return itemLayout;
			}

			@Override
			protected Object getEmptyLayout() {
				return null;
			}

			@Override
			protected void bindItem(ViewHolder holder, DynamicBean bean, int position) {
				RelativeLayout itemLayout= (RelativeLayout) holder.getItemView();
				RoundImageView itemImage = (RoundImageView) itemLayout.getChildAt(0);
				ImageView itemIcon = (ImageView) itemLayout.getChildAt(1);

				ImageLoader.getInstance().loadCosImageDefault(context, 65, 65, bean.getUrl(), itemImage);
				// Type 1 entries are images and hide the play icon; type 2 entries are video
				// covers and show it.
				int type = bean.getType();
				if (type == 1) {
					itemIcon.setVisibility(View.GONE);
				} else if (type == 2) {
					itemIcon.setVisibility(View.VISIBLE);
				}

				holder.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		};
		dynamicRecycler.setAdapter(dynamicAdapter);
	}

	/**
	 * Horizontal strip of owned store items and, for the owner, a trailing buy entry.
	 */
	private void initShopRecycler() {
		shopRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		shopRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);

				// Only items after the first get the 15 dp leading gap. A view with no adapter
				// position reports -1 and also gets none.
				if (parent.getChildAdapterPosition(view) > 0) {
					outRect.left = DensityUtils.dpToPx(activity, 15);
				}

				if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1){
					outRect.right = DensityUtils.dpToPx(activity, 20);
				}
			}
		});
		shopAdapter = new EmptyAwareListAdapter<Object>(activity) {

			@Override
			protected Object getItemLayout() {
				// Child 0 is the 65 dp rounded image and child 1 the pill-shaped one-line label
				// below it; bindItem relies on this order.
				LinearLayout itemLayout = new LinearLayout(context);
				RoundImageView itemImage = new RoundImageView(context,2);

				int childSize = DensityUtils.dpToPx(context, 65);
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(childSize, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemLayout.setLayoutParams(parentParams);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(childSize, childSize);
				itemImage.setLayoutParams(imageParams);
				itemImage.setRadius(DensityUtils.dpToPx(context, 8));
				itemImage.setBorder(Color.parseColor("#E9E8E6"), DensityUtils.dpToPx(context, 0.5f));
				itemLayout.addView(itemImage);



				TextView itemLabel = new TextView(context);
				LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 65), DensityUtils.dpToPx(context, 25));
				labelParams.topMargin = DensityUtils.dpToPx(context, 10);
				itemLabel.setGravity(Gravity.CENTER);
				itemLabel.setLayoutParams(labelParams);
				itemLabel.setTextColor(Color.parseColor("#333333"));
				itemLabel.setTextSize(10);
				itemLabel.setMaxLines(1);
				itemLabel.setEllipsize(TextUtils.TruncateAt.END);

				GradientDrawableBuilder labelBgBuilder = new GradientDrawableBuilder();
				labelBgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 12.5f));
				labelBgBuilder.setSolidColor(Color.parseColor("#F9F9F8"));
				labelBgBuilder.into(itemLabel);
				itemLayout.addView(itemLabel);

				return itemLayout;
			}

			@Override
			protected Object getEmptyLayout() {
				return null;
			}

			@Override
			protected void bindItem(ViewHolder holder, Object t, int position) {
				LinearLayout itemLayout = (LinearLayout) holder.getItemView();
				RoundImageView itemIcon = (RoundImageView) itemLayout.getChildAt(0);
				TextView itemText = (TextView) itemLayout.getChildAt(1);
				// Views are recycled between the two kinds of entry, so each branch resets the
				// border, label visibility and click listener instead of relying on creation
				// defaults.
				if (t instanceof ShoppingCommodityDomain) {
					itemText.setVisibility(View.VISIBLE);
					itemIcon.setBorder(Color.parseColor("#E9E8E6"), DensityUtils.dpToPx(context, 0.5f));
					itemIcon.invalidate();

					ShoppingCommodityDomain bean = (ShoppingCommodityDomain) t;
					ImageLoader.getInstance().loadCosImageDefault(context, 65, 65, bean.getPreviewUrl(), itemIcon);

					// The label reads "lasting" for perpetual items (flag 1); otherwise it shows
					// the Remains string plus the day count, for example Remains followed by 7.
					String days = context.getString(R.string.Remains) + " " + bean.getDaysCount();
					itemText.setText(bean.getPerpetualFlag() == 1 ? "lasting" : days);
					holder.getItemView().setOnClickListener(null);
				} else if (t instanceof Integer
						&& (Integer) t == -1) { //>购买
					// This is the -1 entry added by loadShopCommodities: no border, no label, the
					// buy icon, and a click that opens RaStoreActivity with 0.
					itemText.setVisibility(View.INVISIBLE);
					itemIcon.setBorder(0,0);
					itemIcon.invalidate();
					itemIcon.setImageResource(R.drawable.icon_user_zone_buy_car);

					holder.getItemView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							RaStoreActivity.start(activity, 0);
						}
					});
				}
			}
		};
		shopRecycler.setAdapter(shopAdapter);
	}

	/**
	 * Two 4-column grids that do not scroll vertically themselves, so they move with the page
	 * scroll. One decoration instance adds a 15 dp bottom gap under every cell in both grids.
	 */
	private void initGiftRecyclers() {
		giftRecycler1.setLayoutManager(new GridLayoutManager(activity, 4) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		giftRecycler2.setLayoutManager(new GridLayoutManager(activity, 4) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});

		RecyclerView.ItemDecoration giftGridDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.bottom = DensityUtils.dpToPx(activity, 15);
			}
		};
		giftRecycler1.addItemDecoration(giftGridDecoration);
		giftRecycler2.addItemDecoration(giftGridDecoration);

		giftAdapter1 = new GiftWallAdapter(activity);
		giftAdapter2 = new GiftWallAdapter(activity);

		giftRecycler1.setAdapter(giftAdapter1);
		giftRecycler2.setAdapter(giftAdapter2);
	}

	/**
	 * Fills the first grid from getInfo5 and the second from getInfo6. An error leaves both grids
	 * empty.
	 */
	private void loadGiftWall() {
		GiftService giftService = GiftServiceImpl.getInstance();
		giftService.getGiftWall(userId, new ResultCallback<GiftWallModel>() {
			@Override
			public void onSuccess(GiftWallModel giftWallModel) {
				giftAdapter1.setList(giftWallModel.getInfo5());
				giftAdapter2.setList(giftWallModel.getInfo6());
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Lists the user's photos and uses the reply twice: to choose the wallpaper source and to
	 * rebuild the photo strip. The wallpaper uses the first photo, else the profile image, both
	 * requested at screen width by headerHeight, else the default head drawable. Each path blurs
	 * with radius 20 before setting wallpaperIcon.
	 */
	private void loadPhotos() {
		ImageService imageService = ImageService.getInstance();
		imageService.listImages(userId, 0, 5, new ResultCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				String imageUrl = null;
				if (data != null && !data.isEmpty()) {
					imageUrl = COSClient.getInstance().pullSizeImagePathPx(activity, data.get(0), MyUtils.getScreenWidth(activity), headerHeight);
				} else if(user!=null&&!StringUtils2.isEmpty(user.getProfilePath())){
					imageUrl = COSClient.getInstance().pullSizeImagePathPx(activity, user.getProfilePath(), MyUtils.getScreenWidth(activity), headerHeight);
				}
				if (imageUrl != null){
					ImageLoader.getInstance().loadBitmapCallbackCopy(activity, imageUrl, R.drawable.circle_head_default, new ImageLoader.BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							// Null bitmaps are skipped, so the wallpaper keeps its previous image.
							if (bitmap != null) {
								try {
									BlurKit.getInstance().blur(bitmap, 20);
									wallpaperIcon.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onError() {

						}
					});
				}else {
					ImageLoader.getInstance().loadResourceBitmap(activity, R.drawable.circle_head_default, R.drawable.circle_head_default, new ImageLoader.BitmapCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								try {
									BlurKit.getInstance().blur(bitmap, 20);
									wallpaperIcon.setImageBitmap(bitmap);
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onError() {

						}
					});
				}

				// Cleared first so that a repeated call does not duplicate thumbnails.
				photosLayout.removeAllViews();

				// Each photo becomes a 65 dp rounded thumbnail with a 15 dp end margin. Tapping
				// thumbnail i opens the preview on the whole list at index i, so the third photo
				// opens at index 2.
				if (data != null && !data.isEmpty() && data.size() > 0) {
					int photoSize = DensityUtils.dpToPx(activity, 65);
					for (int i = 0; i < data.size(); i++) {
						RoundImageView image = new RoundImageView(activity, 2);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoSize, photoSize);
						params.setMarginEnd(DensityUtils.dpToPx(activity, 15));
						image.setLayoutParams(params);
						image.setRadius(DensityUtils.dpToPx(activity, 8));
						image.setBorder(Color.parseColor("#E9E8E6"), DensityUtils.dpToPx(activity, 0.5f));
						photosLayout.addView(image);

						ImageLoader.getInstance().loadCosImageDefault(activity, 65, 65, data.get(i), image);
						// Copied into a final local so that each listener captures its own index.
						final int finalI = i;
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(@NonNull View view) {
								MyUtils.disableViewTemporarily(view);
								new ImagePreviewDialog(activity, data,finalI) {
									@Override
									public String getImageUrl(Object item) {
										return String.valueOf(item);
									}
								}.show();
							}
						});
					}
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * With no sender avatar key, starts the car animation straight away with a null bitmap.
	 * Otherwise it first loads a 100×100 copy of this user's profile image and passes that bitmap
	 * on. If that image load errors, loadCarSvg is not called.
	 */
	private void loadCarSvgIfPresent(UserDomain userInfo) {
		if (StringUtils2.isEmpty(userInfo.getSendCommodityUserAvatorKey())){
			loadCarSvg(userInfo, null);
		}else {
			String smallImageUrl = COSClient.pullSizeImagePath(Sheng.getInstance(), userInfo.getProfilePath(), 100, 100);
			ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), smallImageUrl, 0, new ImageLoader.BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					loadCarSvg(userInfo, bitmap);
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onError() {

				}
			});
		}
	}

	/**
	 * Creates a fresh parser and decodes the animation from getCarSvg. The result goes to
	 * CommodityNicknameSvgaCallback together with this activity, the optional bitmap and the
	 * profile. A malformed url is printed, and nothing is decoded.
	 */
	private void loadCarSvg(UserDomain info, Bitmap bitmap) {
		svgaParser = new SVGAParser(activity);

		try {
			svgaParser.decodeFromURL(new URL(info.getCarSvg()), new CommodityNicknameSvgaCallback(this
					, bitmap, info), new SVGAParser.PlayCallback() {
				@Override
				public void onPlay(List<? extends File> files) {

				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the badge row from scratch on each success. An empty or null list hides the
	 * section, and an error leaves it hidden as bindViews set it.
	 */
	private void loadBadges() {
		BadgeService badgeService = BadgeServiceImpl.getInstance();
		badgeService.queryBadgesByRole(userId, new ResultCallback<List<BadgeBean>>() {
			@Override
			public void onSuccess(List<BadgeBean> data) {
				if (data != null && !data.isEmpty()) {
					badgesParentLayout.setVisibility(View.VISIBLE);
					badgesLayout.removeAllViews();

					int badgeSize = DensityUtils.dpToPx(activity, 65);
					int badgeMargin = DensityUtils.dpToPx(activity, 10);
					for (int i = 0; i < data.size(); i++) {
						BadgeBean badge = data.get(i);
						ImageView image = new ImageView(activity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(badgeSize, badgeSize);
						// End margin goes on every badge except the last, so three badges get 10
						// dp gaps after the first two only.
						if (i != data.size() - 1) {
							params.setMarginEnd(badgeMargin);
						}
						image.setLayoutParams(params);
						// Every badge opens the same badge screen for the viewed user.
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RaBadgeActivity.launch(activity, userId);
							}
						});
						ImageLoader.getInstance().loadCosPxImage(activity, badgeSize, badgeSize, badge.getIconUrl(), image);

						badgesLayout.addView(image);
					}
				} else {
					badgesParentLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Flattens posts into thumbnails. A post with workUrl becomes one image entry per
	 * comma-separated url, so "a.jpg,b.jpg" gives two type 1 entries. A post with only a video
	 * becomes one type 2 entry using its cover. Image urls take priority when a post has both, and
	 * posts with neither add nothing.
	 */
	private void loadDynamics() {
		DynamicService dynamicService = DynamicServiceImpl.getInstance();
		dynamicService.loadSkillDynamics(false, userId,0, 10, new ResultCallback<List<DynamicListDomain>>() {
			@Override
			public void onSuccess(List<DynamicListDomain> data) {
				if (data != null && data.size() != 0){
					dynamicLayout.setVisibility(View.VISIBLE);

					List<DynamicBean> dynamicItems = new ArrayList<>();
					for (DynamicListDomain bean : data) {
						if (!TextUtils.isEmpty(bean.getWorkUrl())) {
							String[] urls = bean.getWorkUrl().split(",");
							if (urls.length > 0) {
								for (String url : urls) {
									dynamicItems.add(new DynamicBean(1, url, bean));
								}
							}
						} else if (!TextUtils.isEmpty(bean.getWorkVideo())) {
							dynamicItems.add(new DynamicBean(2, bean.getVideoIcon(), bean));
						}
					}

					dynamicAdapter.setList(dynamicItems);
				}else {
					dynamicLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * For the owner the section is always shown and ends with the -1 buy entry. For a visitor, an
	 * empty list hides it, while a non-empty list leaves its visibility as the layout set it.
	 */
	private void loadShopCommodities() {
		IShoppingService shoppingService = ShoppingServiceImpl.getInstance();
		shoppingService.getCommodityList(userId, 2, 0, 10, new ResultCallback<List<ShoppingCommodityDomain>>() {
			@Override
			public void onSuccess(List<ShoppingCommodityDomain> data) {
				List<Object> shopItems = new ArrayList<>();
				shopItems.addAll(data);
				if (isSelf()){
					shopLayout.setVisibility(View.VISIBLE);

					// -1 is the entry leading to the store
					shopItems.add(-1);
				}else if(data.isEmpty()){
					shopLayout.setVisibility(View.GONE);
				}

				shopAdapter.setList(shopItems);
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Initial follow state comes from getUserBadges. Replies of 1 or 2 count as following and
	 * anything else as not following, and the icon is set to match.
	 */
	private void loadFollowState() {
		UserSocialService socialService = SocialServiceImpl.getInstance();
		socialService.getUserBadges(userId, new ResultCallback<Long>() {
			@Override
			public void onSuccess(Long data) {
				if (data == 1 || data == 2){
					isFollowing = true;
					followIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_user_homepage_follow_1));
				}else {
					isFollowing = false;
					followIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_user_homepage_follow_0));
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * For another user, asks for their current room through exitRoom. A reply with crId above 0
	 * shows the in-room bar with the room cover and title, and stores the room for the join click.
	 * For oneself, or a reply without a room, the bar is hidden.
	 */
	public void loadChatRoom() {
		if (!isSelf()) {
			IChatRoomService chatRoomService = IChatRoomServiceImpl.getInstance();
			chatRoomService.exitRoom(userId, new ResultCallback<ChatRoomInfoDomain>() {
				@Override
				public void onSuccess(ChatRoomInfoDomain data) {
					if (data!=null&&data.getCrId() > 0){
						inRoomLayout.setVisibility(View.VISIBLE);

						chatRoomInfo = data;
						ImageLoader.getInstance().loadCosAvatar(activity, 40, 40, data.getRoomImage(), inRoomHeadImage);
						inRoomNameText.setText(data.getRoomTitle());
					}else {
						inRoomLayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		}else {
			inRoomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and applies the backgrounds built in code. It must run before initData
	 * and setClickListeners, which both use these fields.
	 */
	private void bindViews() {
		scrollView = findViewById(R.id.nsv);

		cardLayout = findViewById(R.id.cardRL);
		wallpaperIcon = findViewById(R.id.wallpaperIV);
		backLayout = findViewById(R.id.backLL);
		moreLayout = findViewById(R.id.moreLL);
		cpHeadParentLayout = findViewById(R.id.cardCpHeadParentRL);
		cardCp1HeadCoverView = findViewById(R.id.cardCp1HeadCoverView);
		cardCp2HeadCoverView = findViewById(R.id.cardCp2HeadCoverView);
		cardCp1HeadImage = findViewById(R.id.cardCp1HeadCIV);
		cardCp2HeadImage = findViewById(R.id.cardCp2HeadCIV);

		headParentLayout = findViewById(R.id.headParentRL);
		headImage = findViewById(R.id.headCIV);
		headWearView = findViewById(R.id.headUHWV);
		nickText = findViewById(R.id.nickTV);
		gongxianLayout = findViewById(R.id.gongxianLL);
		gongxianText = findViewById(R.id.gongxianTV);
		meiliLayout = findViewById(R.id.meiliLL);
		meiliText = findViewById(R.id.meiliTV);
		ageGenderView = findViewById(R.id.agv);

		// These four are found by literal integer ids instead of R.id constants, so they resolve
		// only while those values match the ids generated for the layout.
		usernameLayout = findViewById(2131296610);
		usernameText = findViewById(2131296611);
		familyIcon = findViewById(2131297026);
		vipIcon = findViewById(2131298862);

		fansText = findViewById(R.id.fansTV);
		followsText = findViewById(R.id.followsTV);
		visitorsText = findViewById(R.id.visitorsTV);
		roomsText = findViewById(R.id.roomsTV);
		fansLayout = findViewById(R.id.fansLL);
		followsLayout = findViewById(R.id.followsLL);
		visitorsLayout = findViewById(R.id.visitorsLL);
		roomsLayout = findViewById(R.id.roomsLL);

		goodIdLayout = findViewById(R.id.infoGoodIdParentRL);
		goodIdText = findViewById(R.id.infoGoodIdTV);
		goodIdOnlyText = findViewById(R.id.infoGoodIdOnlyTV);
		constellationIcon = findViewById(R.id.constellationIV);
		countryFlagIcon = findViewById(R.id.countryFlagIV);
		bioText = findViewById(R.id.bioTV);
		photosLayout = findViewById(R.id.photosPriviewLL);
		LinearLayout cpLayout = findViewById(R.id.cpParentLL);
		cpRuleLayout = findViewById(R.id.cpRuleLL);
		cpSmall1HeadImage = findViewById(R.id.cpSmall1HeadIV);
		cpSmall2HeadImage = findViewById(R.id.cpSmall2HeadIV);
		cpWearless1Icon = findViewById(R.id.cp1WearlessView);
		cpWearless2Icon = findViewById(R.id.cp2WearlessView);
		cpCoinText = findViewById(R.id.cpCoinTV);
		cpDayText = findViewById(R.id.cpDayNumTV);
		cpSvgaView = findViewById(R.id.svga_cp);

		familyLayout = findViewById(R.id.familyParentLL);
		familyNameText = findViewById(R.id.familyNameTV);
		familyCoverIcon = findViewById(R.id.familyCoverIV);
		familyMemberText = findViewById(R.id.familyMemberNumTV);
		gradeLayout = findViewById(R.id.gradeParentLL);
		gradeIcon = findViewById(R.id.gradeIV);
		winText = findViewById(R.id.winPlayNumTV);
		playText = findViewById(R.id.playNumTV);
		winProbText = findViewById(R.id.winProbTV);

		badgesParentLayout = findViewById(R.id.badgesParentLL);
		badgesLayout = findViewById(R.id.badgesLL);
		badgeMoreText = findViewById(R.id.badgeMoreTV);
		dynamicLayout = findViewById(R.id.dynamicParentLL);
		dynamicMoreText = findViewById(R.id.dynamicMoreTV);
		dynamicRecycler = findViewById(R.id.dynamicRecycler);
		shopLayout = findViewById(R.id.shopParentLL);
		shopRecycler = findViewById(R.id.shopRecycler);
		LinearLayout gift1Layout = findViewById(R.id.gifts1ParentLL);
		giftRecycler1 = findViewById(R.id.gift1Recycler);
		LinearLayout gift2Layout = findViewById(R.id.gifts2ParentLL);
		giftRecycler2 = findViewById(R.id.gift2Recycler);
		followIcon = findViewById(R.id.followIV);
		chatIcon = findViewById(R.id.chatIV);
		inRoomLayout = findViewById(R.id.inRoomLL);
		inRoomHeadImage = findViewById(R.id.inRoomHeadCIV);
		inRoomNameText = findViewById(R.id.inRoomRoomNameTV);
		operationsLayout = findViewById(R.id.operationsLL);
		editInfoLayout = findViewById(R.id.bottomEditInfoLL);

		// Bottom-to-top two-colour gradient laid over the card.
		GradientDrawableBuilder cardCoverBuilder = new GradientDrawableBuilder();
		cardCoverBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
		cardCoverBuilder.setColors(new int[]{0x22111111,0x00000000});
		cardCoverBuilder.into(findViewById(R.id.cardCoverView));

		GradientDrawableBuilder cpCoinBgBuilder = new GradientDrawableBuilder();
		cpCoinBgBuilder.setSolidColor(Color.WHITE);
		cpCoinBgBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 7.5f));
		// Rounded white background behind the guard coin text.
		cpCoinBgBuilder.into(cpCoinText);

		GradientDrawableBuilder editInfoBgBuilder = new GradientDrawableBuilder();
		editInfoBgBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 26.5f));
		editInfoBgBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		editInfoBgBuilder.setColors(new int[]{
				Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")
		});
		// The edit bar gets a left-to-right gradient with 26.5 dp corners; the play button and the
		// in-room bar get their own gradients below.
		editInfoBgBuilder.into(editInfoLayout);

		GradientDrawableBuilder playBtnBgBuilder = new GradientDrawableBuilder();
		playBtnBgBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 15));
		playBtnBgBuilder.setColors(new int[]{0xFF3FE6AA,0xFF2CB4FF});
		playBtnBgBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		playBtnBgBuilder.into(findViewById(R.id.playBtnLL));

		GradientDrawableBuilder inRoomBuilder = new GradientDrawableBuilder();
		inRoomBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
		inRoomBuilder.setColors(new int[]{
				Color.parseColor("#29ED82"),
				Color.parseColor("#25EED6")
		});
		inRoomBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 25));
		inRoomBuilder.into(inRoomLayout);

		followIcon.setBackground(new ShapeDrawable(new RadiusShape(DensityUtils.dpToPx(activity,25),DensityUtils.dpToPx(activity,3))));
		chatIcon.setBackground(new ShapeDrawable(new RadiusShape(DensityUtils.dpToPx(activity,25),DensityUtils.dpToPx(activity,3))));

		// Data-driven sections start hidden; only their load callbacks make them visible.
		familyLayout.setVisibility(View.GONE);
		gradeLayout.setVisibility(View.GONE);
		badgesParentLayout.setVisibility(View.GONE);
		dynamicLayout.setVisibility(View.GONE);
		inRoomLayout.setVisibility(View.GONE);
	}

	/**
	 * Wires scroll and click behaviour. Listeners read user, chatRoomInfo and isFollowing at click
	 * time, so a click before the matching load finishes does nothing or acts on the defaults.
	 */
	private void setClickListeners() {
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The back and more buttons each hold a light icon at child 0 and a dark one at
				// child 1.
				View backWhite = backLayout.getChildAt(0);
				View moreWhite = moreLayout.getChildAt(0);
				View backBlack = backLayout.getChildAt(1);
				View moreBlack = moreLayout.getChildAt(1);

				// Light icons stay while the scroll offset is above the card height minus 60 dp.
				// With headerHeight 938 and density 3 that is 938 - 180 = 758, so the dark icons
				// show from 758 px onward.
				if (scrollY < headerHeight - DensityUtils.dpToPx(activity, 60)) {
					backWhite.setVisibility(View.VISIBLE);
					backBlack.setVisibility(View.GONE);
					moreWhite.setVisibility(View.VISIBLE);
					moreBlack.setVisibility(View.GONE);
				} else {
					backWhite.setVisibility(View.GONE);
					backBlack.setVisibility(View.VISIBLE);
					moreWhite.setVisibility(View.GONE);
					moreBlack.setVisibility(View.VISIBLE);
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the owner's page the more button reuses the edit action. On a visitor's page
				// it opens the person menu, once the profile has loaded.
				if (isSelf()) {
					editInfoLayout.callOnClick();
				} else {
					if (user != null) {
						Intent intent = new Intent(activity, PersonPopDialogActivity.class);
						intent.putExtra("ssId", user.getSsId());
						startActivity(intent);
					}
				}
			}
		});

		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fans and follows share one screen, told apart by data_type 0 and 1.
				Intent intent = new Intent(activity, RaUserFansActivity.class);
				intent.putExtra("mainpageyyid", userId);
				intent.putExtra("data_type", 0);
				startActivity(intent);
			}
		});

		followsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, RaUserFansActivity.class);
				intent.putExtra("mainpageyyid", userId);
				intent.putExtra("data_type", 1);
				startActivity(intent);
			}
		});

		visitorsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the visitor list without passing userId.
				activity.startActivity(new Intent(activity, RaVisitorActivity.class));
			}
		});

		roomsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rooms list is opened through the fragment host with 4 and the viewed user's
				// ssId in a bundle.
				Bundle bundle = new Bundle();
				bundle.putLong("ssId", userId);
				RaFragmentBoxActivity.startWithBundle(activity, 4, bundle);
			}
		});

		// Shared by the single and the paired avatar views; it previews the profile path as the
		// only image at index 0.
		View.OnClickListener headClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null) {
					List<String> photos = new ArrayList<>();
					photos.add(user.getProfilePath());
					new ImagePreviewDialog(activity, photos, 0) {
						@Override
						public String getImageUrl(Object item) {
							return toUrl((String) item);
						}

						public String toUrl(String path) {
							return path;
						}
					}.show();
				}
			}
		};
		headImage.setOnClickListener(headClickListener);
		cardCp1HeadImage.setOnClickListener(headClickListener);
		cpSmall1HeadImage.setOnClickListener(headClickListener);

		// The guard avatars open the guard's own profile.
		cardCp2HeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null && user.getBestGuard() != 0) {
					MyUtils.openUserZone(activity, user.getBestGuard());
				}
			}
		});

		cpSmall2HeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no guard, the small slot falls back to the help page.
				if (user != null && user.getBestGuard() != 0) {
					MyUtils.openUserZone(activity, user.getBestGuard());
				} else {
					Intent webIntent = new Intent(activity, RaWebViewActivity.class);
					webIntent.putExtra("weburltag", UrlConstants.HELP_URL);
					activity.startActivity(webIntent);
				}
			}
		});

		cpRuleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent webIntent = new Intent(activity, RaWebViewActivity.class);
				webIntent.putExtra("weburltag", UrlConstants.HELP_URL);
				activity.startActivity(webIntent);
			}
		});

		dynamicMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		familyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null && user.getFamilyId() != 0) {
					RaFamilyCenterActivity.start(activity, user.getFamilyId());
				}
			}
		});

		gradeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myRankIntent = new Intent(activity, RaWebViewActivity.class);
				// The rank page url is filled with the signed-in user's login key, ssId and mode,
				// not with the viewed user's id.
				String url = UrlConstants.BASE_URL + "/activities/SGCombatPowerRank/index.html?loginKey=%s&ssId=%s&lan=%s";
				Sheng shengInstance = Sheng.getInstance();
				myRankIntent.putExtra("weburltag", String.format(url
						, shengInstance.getCurrentUserLoginKey()
						, shengInstance.getCurrentUser().getSsId()
						, shengInstance.getMode()));
				activity.startActivity(myRankIntent);
			}
		});

		badgeMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RaBadgeActivity.launch(activity, userId);
			}
		});

		followIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the request from isFollowing; the icon changes only after the server
				// confirms.
				if (!isFollowing){
					follow();
				}else {
					unfollow();
				}
			}
		});

		editInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Editing opens only when the viewed id equals the stored login ssId, even if the
				// bar is visible; the editor receives the current user object.
				if (userId != AppPreferences.getLoginUserSsId()){
					return;
				}
				Intent intent = new Intent(activity, RuEditUserInfoActivity.class);
				intent.putExtra("user_info", Sheng.getInstance().getCurrentUser());
				activity.startActivity(intent);
			}
		});
		chatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					Intent intent = new Intent(activity, RaSendPrivateMsgActivity.class);
					intent.putExtra("private_msg_ssid", user.getSsId());
					intent.putExtra("private_msg_accid", user.getAccId());
					startActivity(intent);
				}
			}
		});
		inRoomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Joins only after loadChatRoom has stored a room.
				if (chatRoomInfo!=null){
					RoomJoinHelper.joinRoom(activity,String.valueOf(chatRoomInfo.getCrId()));
				}
			}
		});
		// Both rank pills open the same ranking screen.
		meiliLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RaRankActivity.start(activity);
			}
		});
		gongxianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RaRankActivity.start(activity);
			}
		});
	}

	/**
	 * Sends the follow request. Only a reply of 1 sets isFollowing to true and swaps the icon;
	 * other replies and errors leave both unchanged.
	 */
	public void follow(){
		UserSocialService socialService = SocialServiceImpl.getInstance();
		socialService.followUser(userId, new ResultCallback<Long>() {
			@Override
			public void onSuccess(Long data) {
				if (data == 1){
					isFollowing = true;
					followIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_user_homepage_follow_1));
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Sends getUserStatus for userId. A reply of 1 sets isFollowing to false and restores the
	 * unfollowed icon; anything else changes nothing.
	 */
	public void unfollow(){
		UserSocialService socialService = SocialServiceImpl.getInstance();
		socialService.getUserStatus(userId, new ResultCallback<Long>() {
			@Override
			public void onSuccess(Long data) {
				if (data == 1){
					isFollowing = false;
					followIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_user_homepage_follow_0));
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	/**
	 * Gift wall grid cell: a full-width RelativeLayout holding one rounded card with the gift icon
	 * above a one-line count label.
	 */
	class GiftWallAdapter extends EmptyAwareListAdapter<GiftWallModel.Bean>{

		protected GiftWallAdapter(Context context) {
			super(context);
		}

		@Override
		protected Object getItemLayout() {

			RelativeLayout itemL = new RelativeLayout(context);
			itemL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			// Card width is a quarter of the screen after 95 dp, using integer division. For
			// example, 1080 px at density 3 gives (1080 - 285) / 4 = 198 px.
			int space = (MyUtils.getScreenWidth(context)-DensityUtils.dpToPx(context, 95))/4;
			LinearLayout contentL = new LinearLayout(context);
			contentL.setLayoutParams(new RelativeLayout.LayoutParams(space, DensityUtils.dpToPx(context, 90)));
			contentL.setOrientation(LinearLayout.VERTICAL);
			contentL.setGravity(Gravity.CENTER);
			GradientDrawableBuilder contentLBuilder = new GradientDrawableBuilder();
			contentLBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
			contentLBuilder.setSolidColor(Color.parseColor("#F8F8F8"));
			contentLBuilder.into(contentL);
			itemL.addView(contentL);

			ImageView giftIcon = new ImageView(context);
			int size = DensityUtils.dpToPx(context,45);
			giftIcon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			contentL.addView(giftIcon);

			LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLP.topMargin = DensityUtils.dpToPx(context, 10);
			labelLP.leftMargin = labelLP.rightMargin = DensityUtils.dpToPx(context, 5);
			TextViewBuilder labelTVBuilder = new TextViewBuilder();
			labelTVBuilder.setContext(context);
			labelTVBuilder.setLayoutParams(labelLP);
			labelTVBuilder.setMaxLines(1);
			labelTVBuilder.setEllipsize(TextUtils.TruncateAt.END);
			labelTVBuilder.setTextSize(10);
			labelTVBuilder.setTextColor(Color.parseColor("#DDDDDD"));
			TextView giftLabel = labelTVBuilder.build();
			contentL.addView(giftLabel);

			return itemL;
		}

		@Override
		protected Object getEmptyLayout() {
			return null;
		}

		@Override
		protected void bindItem(ViewHolder holder, GiftWallModel.Bean bean, int position) {
			RelativeLayout itemL = (RelativeLayout) holder.getItemView();
			LinearLayout contentL = (LinearLayout) itemL.getChildAt(0);
			ImageView giftIcon = (ImageView) contentL.getChildAt(0);
			TextView giftLabel = (TextView) contentL.getChildAt(1);
			ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, bean.getUrl(), giftIcon);
			// Lit gifts (value 1) show their count as "X" plus the amount, for example X3; unlit
			// gifts hide the label.
			if (bean.getLightenUp() == 1){//已点亮
				giftLabel.setVisibility(View.VISIBLE);
				giftLabel.setText("X"+bean.getAmount());
			}else {
				giftLabel.setVisibility(View.GONE);
			}
			holder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyUtils.disableViewTemporarily(view);
					// A new detail dialog is created for each tap.
					new GiftWallDialog(activity).showGift(bean);
				}
			});
		}
	}

	/**
	 * Detail popup for one gift. Views are bound in onInitView and filled in showGift.
	 */
	class GiftWallDialog extends BaseDialog{

		private TextView confirmText;
		private TextView giftValueText;
		private RoundImageView giftImage;
		private TextView expireDateText;
		private TextView amountText;
		private CircleImageView sendHeadImage;
		private TextView sendUserNickText;
		private TextView sendUserNameText;
		private LinearLayout sendLayout;
		private TextView noReceiveText;

		public GiftWallDialog(Activity activity) {
			super(activity);
		}

		@Override
		protected void onInitView(View rootView) {
			confirmText = rootView.findViewById(R.id.confirmTV);
			giftValueText = rootView.findViewById(R.id.giftValTV);
			giftImage = rootView.findViewById(R.id.riv);
			expireDateText = rootView.findViewById(R.id.expireDateTV);
			amountText = rootView.findViewById(R.id.numTV);
			sendHeadImage = rootView.findViewById(R.id.sendHeadCIV);
			sendLayout = rootView.findViewById(R.id.sendLL);
			sendUserNickText = rootView.findViewById(R.id.sendUserNickTV);
			sendUserNameText = rootView.findViewById(R.id.sendUserNameTV);
			noReceiveText = rootView.findViewById(R.id.noReceiveYetTV);
			// Hidden by default; showGift shows it only for unlit gifts.
			noReceiveText.setVisibility(View.GONE);

			GradientDrawableBuilder contentBuilder = new GradientDrawableBuilder();
			contentBuilder.setSolidColor(Color.WHITE);
			contentBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
			contentBuilder.into(rootView.findViewById(R.id.llWrapper));

			GradientDrawableBuilder amountNumBuilder = new GradientDrawableBuilder();
			int radius = DensityUtils.dpToPx(context, 8);
			// The eight values are four x/y pairs: the first two corners stay square and the last
			// two get the 8 dp radius.
			amountNumBuilder.setCornerRadii(new float[]{0, 0, 0, 0,
					radius, radius, radius, radius});
			amountNumBuilder.setSolidColor(Color.parseColor("#AA46DEB5"));
			amountNumBuilder.into(amountText);

			GradientDrawableBuilder giftAreaBuilder = new GradientDrawableBuilder();
			giftAreaBuilder.setSolidColor(Color.parseColor("#F0F0F0"));
			giftAreaBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
			giftAreaBuilder.into(rootView.findViewById(R.id.contentLL));

			confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		@Override
		protected void applyConfig(DialogConfig config) {
			// 300 dp wide, height wrapping its content, centred, with the centre animation style.
			config.width = DensityUtils.dpToPx(context, 300);
			config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			config.gravity = Gravity.CENTER;
			config.animationStyle = R.style.AnimCenter;
		}

		@Override
		protected Object createContent() {
			return R.layout.pop_user_zone_gift_wall;
		}

		/**
		 * Calls show before touching the fields, which are assigned only in onInitView. Lit gifts
		 * get the count badge, a coloured border and the sender block with avatar, nickname, "ID:"
		 * username and add date as yyyy-MM-dd HH:mm:ss. Unlit gifts get the grey border and the
		 * not-received text.
		 */
		public void showGift(GiftWallModel.Bean bean){
			super.show();

			if (bean.getLightenUp()==1){ //已点亮
				amountText.setVisibility(View.VISIBLE);
				amountText.setText("X"+bean.getAmount());
				giftImage.setBorder(Color.parseColor("#AA46DEB5"), DensityUtils.dpToPx(context, 0.5f));
			}else{ //未点亮
				giftImage.setBorder(Color.parseColor("#E9E8E6"), DensityUtils.dpToPx(context, 0.5f));
				amountText.setVisibility(View.GONE);
			}
			giftImage.invalidate();

			giftValueText.setText(String.valueOf(bean.getPrice()));

			if (bean.getLightenUp() == 1){ //已点亮
				sendHeadImage.setVisibility(View.VISIBLE);
				sendLayout.setVisibility(View.VISIBLE);
				noReceiveText.setVisibility(View.GONE);

				ImageLoader.getInstance().loadCosCircleImage(context, 50, sendHeadImage, bean.getSendProfilePath());
				sendUserNickText.setText(bean.getSendNickname());
				sendUserNameText.setText("ID:"+bean.getSendUsername());

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				expireDateText.setText(dateFormat.format(bean.getAddDate()));
			}else { //未点亮
				sendHeadImage.setVisibility(View.GONE);
				sendLayout.setVisibility(View.GONE);
				noReceiveText.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, bean.getUrl(), giftImage);
		}
	}

	/**
	 * One thumbnail in the post strip: type 1 holds an image url and type 2 a video cover url,
	 * with the source post kept in bean.
	 */
	class DynamicBean implements Serializable {
		private int type;
		private String url;
		private DynamicListDomain bean;

		public DynamicBean(int type, String url, DynamicListDomain bean) {
			this.type = type;
			this.url = url;
			this.bean = bean;
		}

		public DynamicListDomain getBean() {
			return bean;
		}

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public void setBean(DynamicListDomain bean) {
			this.bean = bean;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Values under 1000, negatives included, print unchanged. Larger ones are divided by 1000 as a
	 * float and shown with one decimal and a k, so 1000 gives 1.0k, 1500 gives 1.5k and 25400
	 * gives 25.4k.
	 */
	private String formatCount(long count) {
		if (count < 1000) {
			return String.valueOf(count);
		} else {
			DecimalFormat df = new DecimalFormat("###0.0");
			return df.format((float) count / 1000) + "k";
		}
	}

}
