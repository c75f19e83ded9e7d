/*
 * Runs a two-seat singing room with a boss seat and a singer seat, a voice channel,
 * background-music mixing, chat-room messages and room decoration. onCreate builds the screen only
 * after an app-version check passes; initViews must run before initRoomData, because it creates
 * the presenter and the views that initRoomData binds to it. Mic state is kept in the shared room
 * cache as 2 (closed) or 3 (open), and refreshMicVoice turns it into seat mute icons plus a
 * MicStateCallback that swaps the mic button image. Because a failed version check leaves the
 * presenter null, the lifecycle methods test it before touching any views.
 */
package com.evmedor.raha.activity.room;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.rtc.MusicStreamingClient;
import com.evmedor.raha.rtc.StreamingClient;
import com.evmedor.raha.rtc.VoiceEventListener;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.dialog.ExpressionDialog;
import com.evmedor.raha.activity.dialog.RoomMoreDialog;
import com.evmedor.raha.activity.dialog.RoomTopicDialog;
import com.evmedor.raha.activity.image.ImageSaver;
import com.evmedor.raha.activity.ipresenter.DemandedSongView;
import com.evmedor.raha.activity.ipresenter.SingleKRoomPresenter;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.cache.ChatRoomDataCache;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.core.DemandedSongManager;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.core.RoomActivityCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.DemandedSongDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.SingleChatRoomNewAttachment;
import com.evmedor.raha.im.domain.TicketInvalidAttachment;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.ChatRoomNotifierImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.EnterEventHub;
import com.evmedor.raha.utils.GiftAnimationManager;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.ImageUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.StoragePathManager;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.AudioToneDialog;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.SingleRippleViewLayout;
import com.evmedor.raha.widget.fallingview.FallingView;

import io.agora.rtc.IRtcEngineEventHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RaSingleKRoomActivity extends RaBaseActivity implements View.OnClickListener,
		VoiceEventListener, RoomActivityCallback, DemandedSongView
{
	public SingleKRoomPresenter singleKRoomPresenter;
	/**
	 * A static map, so it outlives any one activity instance and is shared by all of them.
	 */
	public static Map<Long, GiftDomain> giftCache = new HashMap<>();
	public ImageButton micButton;
	private ImageButton moreButton;
	private ImageButton expressionButton;

	/**
	 * True while the user has muted themselves with the mic button. In that state
	 * onMicStateChanged ignores remote mic changes for non-owners.
	 */
	private boolean isMicClosedByUser = false;

	private FrameLayout normalGiftLayout;
	private SingleRippleViewLayout bossRippleView;
	private SingleRippleViewLayout singerRippleView;

	private LinearLayout inRoomLayout;
	private LinearLayout roomTitleLayout;
	private FrameLayout baseLayout;
	private FrameLayout highVipLayout;
	private CircleImageView inRoomVipHeadView;
	private FrameLayout inRoomVipYellowLayout;
	private FrameLayout selectMusicLayout;
	private EmojiTextView inRoomNameView,singGiftResultView;
	private EmojiTextView inRoomNameYellowView;
	private FallingView fallingView;
	private LottieAnimationView giftFullLottieView;
	private ImageView backView;
	private ImageView quitView;
	private ImageView closeView;
	private ImageView mountsShowView;
	private SVGAImageView svgaImageView;
	private ImageButton giftButton;

	private TextView roomTitleView, tiaoyinView, newMsgView,musicNameView;
	private ImageView inRoomVipView, inRoomVipYellowVipView,inRoomVipVestView,changeSongButton;
	private SVGAImageView carSvgaView;
	private ExpressionDialog giftDialog;
	private AudioToneDialog audioEffectHelper;
	private RoomMoreDialog moreMenuDialog;
	private RoomTopicDialog topicDialog;
	private BaseDialog photoDialog;
	private RecyclerView micRecyclerView;
	private ImageView titleEditView;
	private ImageView wholeView;
	private TextView roomTitleContentView;

	/**
	 * Voice channel name, built in initViews as "onerumi" plus the room's crId; for example, crId
	 * 42 gives "onerumi42".
	 */
	private String roomTempKey = "";
	private String bossAccid;
	private String bossAvatar;
	private ChatRoomInfoDomain chatRoomInfoDomain;
	private ChatRoomListener chatService = new ChatRoomNotifierImpl();

	public boolean isReloadData = false;
	private boolean songPlaying;
	/**
	 * 0 selects the plain room icons and bosses' invite flow; any other value selects the gkroom
	 * icons, and 2 has its own invite branch in handleBossSeatClick.
	 */
	int roomThemeType = 0;
	private boolean isFromPrivate = false;
	/**
	 * Set when the owner sends the ticket-invalid message. leaveRoom then notifies the boss even
	 * if the boss seat is no longer occupied, and resets it after notifying.
	 */
	private boolean ticketInvalidSent = false;

	/**
	 * Created in initMusicPlayer and handed to the shared audio pre-processing, which mixes it
	 * into the outgoing stream.
	 */
	private StreamingClient musicStreamingClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_kroom);
		// Keeps the screen on for the whole time the room is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			window.getDecorView().setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// If the installed version code is below the stored chat-room minimum, only the upgrade
		// dialog is shown and confirming it finishes the activity. No views or presenter are set
		// up on that path.
		int curVersion = MyUtils.getVersionCode(activity);
		if (curVersion < AppPreferences.getChatRoomVersion())
		{
			DialogHelper.showOneButtonDialog(activity, "请升级最新版本", new DialogHelper.ConfirmListener()
			{
				@Override
				public void onConfirm()
				{
					activity.finish();
				}
			});
		} else
		{

			// The order matters: initViews reads the intent and creates the presenter,
			// initRoomData binds views and enters the room, and refreshRoomTitle needs both the
			// views and the room data.
			initViews();
			initRoomData();
			initAudioEffects();
			refreshRoomTitle();
		}
	}

	/**
	 * Each tone-dialog change is applied live to the shared audio pre-processing and also
	 * persisted, so initMusicPlayer can restore the mic and accompaniment volumes on the next
	 * join.
	 */
	private void initAudioEffects()
	{
		audioEffectHelper = new AudioToneDialog(this, new AudioToneDialog.ToneEffectListener()
		{
			@Override
			public void onMicVolumeChanged(float value)
			{
				RaBaseActivity.getAudioVideoPreProcessing().setMicVolValue(value);
				AppPreferences.setMicroVolume(value);
			}

			@Override
			public void onSoundVolumeChanged(float value)
			{
				RaBaseActivity.getAudioVideoPreProcessing().setAccompyVolValue(value);
				AppPreferences.setAccompanyVolume(value);
			}

			@Override
			public void onVoiceChanged(int value)
			{
				RaBaseActivity.getAudioVideoPreProcessing().setEffect(value);
				AppPreferences.setEffectVolume(value);
			}

			@Override
			public void onEffectChanged(int value)
			{
				RaBaseActivity.getAudioVideoPreProcessing().setAudioEffect(value);
				AppPreferences.setEffectVolume(value);
			}
		});
	}

	/**
	 * Starts polling if it is not already running, binds views to the presenter, enters and loads
	 * the room, then either starts a fresh voice join or restores the song controls from an
	 * already playing demanded song.
	 */
	private void initRoomData()
	{
		if (!PollingScheduler.getInstance().isRunning())
		{
			PollingScheduler.getInstance().start(PollingScheduler.defaultInterval);
		}
		String chatRoomIdStr = "";
		if (chatRoomInfoDomain != null)
		{
			// chatRoomInfoDomain is never null here, because initViews substitutes an empty domain
			// when the intent has none.
			chatRoomIdStr = "" + chatRoomInfoDomain.getCrId();
		}
		EnterEventHub.bindViews(mountsShowView, carSvgaView);
		EventPoster.postEvent9003();
		giftDialog = new ExpressionDialog(this, chatRoomIdStr);


		singleKRoomPresenter.bindViews(normalGiftLayout, micRecyclerView, inRoomLayout, inRoomNameView, singerRippleView, bossRippleView, giftFullLottieView, micButton, isReloadData, inRoomVipView, inRoomVipYellowLayout, inRoomVipHeadView, inRoomVipYellowVipView, inRoomVipVestView, inRoomNameYellowView, svgaImageView, highVipLayout, roomThemeType, singGiftResultView);
		singleKRoomPresenter.enterRoom(chatRoomInfoDomain);

		singleKRoomPresenter.observeUserInfo(true);
		singleKRoomPresenter.loadRoomData();
		Sheng.getRoomTempCache().setYunxinId(String.valueOf(chatRoomInfoDomain.getNeteaseChatId()));
		// A reload clears any previous demanded song before joining the channel. A non-reload
		// entry with a song still playing restores the pause icon, tag 1, the song name and
		// position instead.
		if (isReloadData)
		{
			DemandedSongManager.getInstance().setDemandedSongDomain(null);
			DemandedSongManager.getInstance().setPlaying(false);

			handleRoomJoinFailure();
		} else if (DemandedSongManager.getInstance().isPlaying())
		{
			DemandedSongDomain demandedSongDomain = DemandedSongManager.getInstance().getDemandedSongDomain();
			changeSongButton.setImageResource(R.drawable.single_pause);
			changeSongButton.setTag(1);
			if (demandedSongDomain != null)
			{
				singleKRoomPresenter.setSongPosition(demandedSongDomain.getPosition());
				singleKRoomPresenter.setCurrentSongDomain(demandedSongDomain);
				musicNameView.setText(demandedSongDomain.getOmName());
			}
		}
		setActivityModel(chatRoomInfoDomain);
		singleKRoomPresenter.setGiftDomain(Sheng.getRoomTempCache().getGiftDomain());
	}

	/**
	 * Builds the more-menu dialog once and reuses it; the menu's three actions open background
	 * settings, the song picker or the tone dialog.
	 */
	private void showMoreMenu(final View targetView)
	{
		if (moreMenuDialog == null)
		{
			moreMenuDialog = new RoomMoreDialog(this);
		}
		if (!moreMenuDialog.isShowing())
		{
			moreMenuDialog.showWithListener(new RoomMoreDialog.RoomMoreListener()
			{
				@Override
				public void onThemeClick()
				{
					openRoomBgSetting();
				}

				@Override
				public void onActionOneClick()
				{
					singleKRoomPresenter.showSongDialog();
				}

				@Override
				public void onActionTwoClick()
				{
					audioEffectHelper.show();
				}
			});
		}
	}

	/**
	 * Registers this activity for worker events, sets the audio profile, prepares music mixing and
	 * then joins the voice channel named by roomTempKey.
	 */
	private void handleRoomJoinFailure()
	{
		getRoomWorker().addEventHandler(this);
		RoomManager.Companion.getInstance().setAudioProfile(0, 1);
		initMusicPlayer();

		// If roomTempKey equals this sentinel literal, only a failure toast is shown and no join
		// is attempted.
		if ("onesigo0".equals(roomTempKey))
		{
			showShortToast("加入房间失败，退出重试~");
		} else
		{
			String streamingName = roomTempKey;
			// The cast keeps only the low 32 bits of the long ssId, which is then used as the
			// channel uid.
			int uid = (int) Sheng.getInstance().getCurrentUser().getSsId();
			RoomManager.Companion.getInstance().joinChannelWithReset(streamingName, uid);
		}

		// When the current account is the boss, the mic starts out closed.
		if (bossAccid != null && bossAccid.equals(NimUserCache.getAccount()))
		{
			setMicState(true);
		}
	}

	private void openRoomBgSetting()
	{
		RaRoomBgSettingActivity.start(activity, chatRoomInfoDomain.getCrId());
	}


	/**
	 * Sends the new topic while keeping the current title and tag. The view and the cached domain
	 * change only when the server returns 1; any other result or an error leaves both untouched.
	 */
	private void updateRoomAffiche(final String roomTopic)
	{
		IChatRoomServiceImpl.getInstance().updateRoomProfile(chatRoomInfoDomain.getCrId(), "", chatRoomInfoDomain.getRoomTitle(), roomTopic, chatRoomInfoDomain.getRoomTag(), 2, new ResultCallback<Long>()
		{
			@Override
			public void onSuccess(Long aLong)
			{
				if (aLong == 1)
				{
					setRoomTitle(roomTopic);
					chatRoomInfoDomain.setRoomAffiche(roomTopic);
				}
			}

			@Override
			public void onError(Exception e)
			{

			}
		});
	}

	/**
	 * The change-song button's tag holds the play state: 1 means a song is playing and the pause
	 * icon is shown, 0 means stopped. Playing stops mixing and clears the demanded song, while
	 * stopped asks the presenter to start one.
	 */
	private void toggleSong()
	{
		// The unboxing cast relies on the tag always being set: initViews sets it to 0 and the
		// song paths set it to 0 or 1.
		int state = (int) changeSongButton.getTag();
		if (state == 1)
		{
			musicNameView.setText(getString(R.string.single_room_choose_song));
			RaBaseActivity.getAudioVideoPreProcessing().stopMusicmixing();
			DemandedSongManager.getInstance().setDemandedSongDomain(null);
			DemandedSongManager.getInstance().setPlaying(false);
			changeSongButton.setImageResource(R.drawable.single_play);
			changeSongButton.setTag(0);
		} else
		{
			singleKRoomPresenter.startSong();

		}
	}

	/**
	 * Reads the room, boss account and avatar from the intent, stores them in the shared room
	 * cache, creates the presenter, then finds views and wires clicks.
	 */
	private void initViews()
	{

		Intent intent = getIntent();
		isFromPrivate = intent.getBooleanExtra("is_from_private", false);
		// When the extra is absent the default is true, so a plain launch takes the reload path in
		// initRoomData and onRoomEntered; onNewIntent uses false as its default.
		isReloadData = getIntent().getBooleanExtra("is_reload_data", true);
		chatRoomInfoDomain = (ChatRoomInfoDomain) getIntent().getSerializableExtra("privat_room_domain");
		roomThemeType = 0;
		if (chatRoomInfoDomain == null)
		{
			chatRoomInfoDomain = new ChatRoomInfoDomain();
		}
		chatRoomInfoDomain.setSingChatRoom(true);
		bossAccid = getIntent().getStringExtra("privat_bossaccid");
		bossAvatar = getIntent().getStringExtra("privat_bossavatar");
		chatRoomInfoDomain.setRoomImage(chatRoomInfoDomain.getProfilePath());
		Sheng.getRoomTempCache().setChatRoomInfoDomain(chatRoomInfoDomain);
		Sheng.getRoomTempCache().setBossAccid(bossAccid);
		Sheng.getRoomTempCache().setBossAvatar(bossAvatar);
		// The result is the channel name used by handleRoomJoinFailure; for example, crId 42 gives
		// "onerumi42".
		roomTempKey = String.format("onerumi%s", chatRoomInfoDomain.getCrId());

		singleKRoomPresenter = new SingleKRoomPresenter(this, chatService, "" + chatRoomInfoDomain.getCrId());

		quitView = (ImageView) findViewOf(R.id.ibt_quit);
		baseLayout = (FrameLayout) findViewOf(R.id.fl_base);

		// Padding the base layout by the status-bar height keeps content below the transparent
		// status bar that onCreate set up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			baseLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
		}

		wholeView = (ImageView) findViewOf(R.id.wholeLayout);
		backView = (ImageView) findViewOf(R.id.back);
		roomTitleView = (TextView) findViewOf(R.id.tv_roomTitle);
		titleEditView = (ImageView) findViewOf(R.id.iv_title_edit);
		titleEditView.setOnClickListener(this);
		closeView = (ImageView) findViewOf(R.id.iv_closeView);
		closeView.setOnClickListener(this);

		selectMusicLayout = (FrameLayout) findViewOf(R.id.selectMusic);
		selectMusicLayout.setOnClickListener(this);

		roomTitleLayout = (LinearLayout) findViewOf(R.id.ll_roomtitle);
		editTopicIcon = (ImageView) findViewOf(R.id.iv_edt_topic);
		roomTitleContentView = (TextView) findViewOf(R.id.tv_roomtitle_content);
		roomTitleLayout.setOnClickListener(this);
		moreButton = (ImageButton) findViewOf(R.id.more);
		fallingView = (FallingView) findViewOf(R.id.fallingView);
		normalGiftLayout = (FrameLayout) findViewOf(R.id.flay_normal_gift);
		bossRippleView = (SingleRippleViewLayout) findViewOf(R.id.boss_img);
		singerRippleView = (SingleRippleViewLayout) findViewOf(R.id.singer_img);
		expressionButton = (ImageButton) findViewOf(R.id.expression);
		// The boss seat starts without an invite marker and with voice state 0; the singer seat
		// starts with the invite marker.
		bossRippleView.updateSeatInvite(false);
		bossRippleView.setTag(R.id.voice_state_id, 0);
		singerRippleView.updateSeatInvite(true);
		micRecyclerView = (RecyclerView) findViewOf(R.id.mic_list_rv);
		giftButton = (ImageButton) findViewOf(R.id.ibt_liwu);
		musicNameView = (TextView) findViewOf(R.id.tv_music_name);
		micButton = (ImageButton) findViewOf(R.id.ibt_mic);
		giftFullLottieView = (LottieAnimationView) findViewOf(R.id.lottie_gift_full);
		mountsShowView = (ImageView) findViewOf(R.id.iv_store_mounts_show_mounts);
		inRoomLayout = (LinearLayout) findViewOf(R.id.ll_inRoom);
		inRoomNameView = (EmojiTextView) findViewOf(R.id.tv_inRoomName);
		inRoomNameView.getPaint().setFakeBoldText(true);
		TextView inRoomTextView = (TextView) findViewOf(R.id.tv_inRoom_text);
		inRoomVipView = (ImageView) findViewOf(R.id.iv_inRoomVip);
		inRoomVipYellowLayout = (FrameLayout) findViewOf(R.id.fl_inRoomVip_yellow);
		inRoomVipHeadView = (CircleImageView) findViewOf(R.id.iv_inRoomVip_yellow_head);
		inRoomVipYellowVipView = (ImageView) findViewOf(R.id.iv_inRoomVip_yellow_vip);
		inRoomVipVestView = (ImageView) findViewOf(R.id.iv_inRoomVip_yellow_vest);
		inRoomNameYellowView = (EmojiTextView) findViewOf(R.id.tv_inRoomName_yellow);
		svgaImageView = (SVGAImageView) findViewOf(R.id.svga_image_view);
		carSvgaView = (SVGAImageView) findViewOf(R.id.svga_car);
		highVipLayout = (FrameLayout) findViewOf(R.id.fl_high_vip);
		changeSongButton = (ImageView) findViewOf(R.id.fl_change_song);
		// Initial play state is 0 (stopped), which toggleSong depends on.
		changeSongButton.setTag(0);
		tiaoyinView = (TextView) findViewOf(R.id.tv_tiaoyin);
		newMsgView = (TextView) findViewOf(R.id.tv_new_msg);
		singGiftResultView = (EmojiTextView) findViewOf(R.id.tv_sing_gift_result);
		changeSongButton.setOnClickListener(this);
		tiaoyinView.setOnClickListener(this);
		quitView.setOnClickListener(this);
		newMsgView.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		bossRippleView.setOnClickListener(this);
		singerRippleView.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		micButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		bossRippleView.setInviteVisible(View.VISIBLE);

		// Fixes the header to show the title and close button and to hide the title-edit and quit
		// buttons.
		roomTitleView.setVisibility(View.VISIBLE);
		closeView.setVisibility(View.VISIBLE);
		titleEditView.setVisibility(View.GONE);
		quitView.setVisibility(View.GONE);
	}

	/**
	 * Launches the camera to write into a fixed temp.jpg in the chat picture cache.
	 * onActivityResult reads the same path when it handles this request code.
	 */
	private void openCamera(int requestCode)
	{
		String path = StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg";
		File f = new File(path);
		// The catch branch sends the same intent, so a failure to create the file does not stop
		// the camera from launching.
		try
		{
			f.createNewFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, requestCode);
		} catch (Exception e)
		{
			e.printStackTrace();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Uploads a local image, and on success uses the returned result as a custom background (type
	 * 2). Read failures, progress and upload failures are ignored.
	 */
	private void uploadChatPic(String filePath)
	{
		COSClient.getInstance().uploadImage(filePath, new COSUploadListener()
		{
			@Override
			public void upLoadSuccess(String result)
			{
				// The background is updated only when this success callback runs on the main
				// thread.
				if (Thread.currentThread() == Looper.getMainLooper().getThread())
				{
					updateRoomBackground(result, 2);
				}
			}

			@Override
			public void fileCannotRead()
			{
			}

			@Override
			public void onProgress(long progress, long max)
			{

			}

			@Override
			public void upLoadFailed(String msg)
			{
			}
		});
	}

	private void setRoomTitle(String topic)
	{
		roomTitleContentView.setText(topic);
	}

	/**
	 * Creates the music streaming client, registers it with the shared pre-processing, and
	 * restores the saved mic and accompaniment volumes with the effect reset to 0.
	 */
	private void initMusicPlayer()
	{
		musicStreamingClient = new MusicStreamingClient();
		musicStreamingClient.setMusicStateListener(new MusicStreamingClient.MusicStateListener()
		{
			@Override
			public void onMusicStateChanged(long iMusicState, long playPos, boolean isOver)
			{
				// When playback ends, the song label and mixing levels are reset on the UI thread,
				// with mic volume 1.3 and accompaniment 0.8. Progress updates instead record the
				// position and mark the song as playing from the callback thread.
				if (isOver)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							musicNameView.setText(getString(R.string.single_room_choose_song));
							RaBaseActivity.getAudioVideoPreProcessing().setAudioEffect(0);
							RaBaseActivity.getAudioVideoPreProcessing().setMicVolValue(1.3f);
							RaBaseActivity.getAudioVideoPreProcessing().setAccompyVolValue(0.8f);
							songPlaying = false;
						}
					});
				} else
				{
					DemandedSongManager.getInstance().setPlayPosition(playPos);
					DemandedSongManager.getInstance().setPlaying(true);
				}
			}
		});
		// The client must be set before registerPreProcessing so that the registered processing
		// has a music source to mix.
		RaBaseActivity.getAudioVideoPreProcessing().setStreamingClient(musicStreamingClient);
		RaBaseActivity.getAudioVideoPreProcessing().registerPreProcessing();
		RaBaseActivity.getAudioVideoPreProcessing().setAudioEffect(0);
		RaBaseActivity.getAudioVideoPreProcessing().setAccompyVolValue(AppPreferences.getAccompanyVolume());
		RaBaseActivity.getAudioVideoPreProcessing().setMicVolValue(AppPreferences.getMicroVolume());
	}

	/**
	 * Event 2002 carries a map with "roomBg" and "customBackground" entries, which are forwarded
	 * to the room as a background message.
	 */
	@Override
	public void onSystemEvent(MessageEvent event)
	{
		if (event.getState() == 2002)
		{
			HashMap<String, String> bgMap = (HashMap<String, String>) event.getObj();
			String roomBg = bgMap.get("roomBg");
			String customBg = bgMap.get("customBackground");
			singleKRoomPresenter.sendRoomMessage(roomBg, customBg);
		}
	}

	/**
	 * Only non-owners react to this. A self-muted user keeps their state; otherwise state 1 opens
	 * the mic (status 3, button clickable) and any other state closes it (status 2, button not
	 * clickable).
	 */
	@Override
	public void onMicStateChanged(int state)
	{
		if (!singleKRoomPresenter.isOwnerUser())
		{
			if (isMicClosedByUser)
			{
				return;
			}
			if (state == 1)
			{
				micButton.setClickable(true);
				Sheng.getRoomTempCache().setMicStatus(3);
				refreshMicVoice();
			} else
			{
				micButton.setClickable(false);
				Sheng.getRoomTempCache().setMicStatus(2);
				refreshMicVoice();
			}
		}
	}

	/**
	 * Passes the flag, together with a MicStateCallback that will redraw the mic button, to
	 * setVoiceCallback.
	 */
	public void setMicState(boolean mutClose)
	{
		setVoiceCallback(mutClose, new MicStateCallback(this, mutClose));
	}

	/**
	 * Posts one UI-thread task per speaker and does nothing until the presenter has room info.
	 */
	@Override
	public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos)
	{
		if (singleKRoomPresenter.chatRoomInfo == null)
		{
			return;
		}

		for (final IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : infos)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Uid 0 is the local user in these reports, so it is replaced with the local
					// room status code before being matched to a seat. This writes into the report
					// object itself.
					if (volumeInfo.uid == 0)
					{
						volumeInfo.uid = NimUserCache.getRoomStatusCode();
					}
					// Volumes below 9 are dropped, so only audible speech animates a seat; for
					// example, 8 is skipped and 9 is passed on.
					if (volumeInfo.volume >= 9)
					{
						singleKRoomPresenter.onMicStatusChanged(volumeInfo.uid, volumeInfo.volume);
					}

				}
			});
		}
	}

	/**
	 * Handles the photo dialog's three buttons: camera (request 3006), album (request 3005) and
	 * cancel.
	 */
	class RoomPhotoPickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btn_user_camera:
					photoDialog.dismiss();
					// From API 23 on, the camera opens only if the permission helper reports that
					// the permission is already granted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (PermissionUtils.requestCameraPermissions(activity))
						{
							openCamera(3006);
						}
					} else
					{
						openCamera(3006);
					}
					break;
				case R.id.btn_user_album:
					photoDialog.dismiss();

					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					PackageManager packageManager = activity.getPackageManager();
					ComponentName cn = intent.resolveActivity(packageManager);
					if (cn == null)
					{
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.setType("image/*");
						try
						{
							startActivityForResult(i, 3005);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					try
					{
						List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 1);

						boolean isIntentSafe = list.size() > 0;

						if (isIntentSafe)
						{
							startActivityForResult(intent, 3005);
						}
					} catch (Exception e)
					{
					}
					break;
				case R.id.btn_user_cancel:
					if (photoDialog != null && photoDialog.isShowing())
					{
						photoDialog.dismiss();
					}
					break;
			}
		}
	}

	/**
	 * Marks the room state as 2. If the current user owns the room, it first sends the boss a
	 * silent ticket-invalid P2P message, then leaves the room and finishes the activity.
	 */
	public void exitRoomWithTicketCheck()
	{
		// The message is not counted as unread and is not pushed to the device.
		singleKRoomPresenter.changeRoomState(2);
		if (singleKRoomPresenter.isOwnerUser())
		{
			// Must be set before leaveRoom, which uses it to notify the boss.
			ticketInvalidSent = true;
			IMMessage message = MessageBuilder.createCustomMessage(bossAccid, SessionTypeEnum.P2P, new TicketInvalidAttachment());
			Map<String, Object> extension = new HashMap<>();
			extension.put("ticketInvalid", true);
			message.setLocalExtension(extension);
			CustomMessageConfig config = new CustomMessageConfig();
			config.enableUnreadCount = false;
			config.enablePush = false;
			message.setConfig(config);
			NIMClient.getService(MsgService.class).sendMessage(message, false);
		}
		leaveRoom();
		finish();
	}

	/**
	 * Records the boss as the invited account and sends a room invite, then shows the boss's
	 * avatar masked on the boss seat until they join.
	 */
	public void sendRoomInviteMessage(ChatRoomInfoDomain chatRoomInfoDomain)
	{
		if (StringUtils2.isEmpty(bossAccid))
		{
			return;
		}
		Sheng.getRoomTempCache().setInvitedAccid(bossAccid);

		IMMessage message = null;
		String showType = chatRoomInfoDomain.getShowType();
		// Only the "common" show type builds a message; for any other type message stays null and
		// the method returns before sending.
		switch (showType)
		{
			case "common":
				SingleChatRoomNewAttachment attachment2 = new SingleChatRoomNewAttachment(chatRoomInfoDomain);
				message = MessageBuilder.createCustomMessage(bossAccid, SessionTypeEnum.P2P, attachment2);
				message.setPushContent(getString(R.string.text_tab_message_room_invita));
				Map<String, Object> value2 = new HashMap<>();
				// The push payload identifies the sender by "rh" plus their ssId and their
				// nickname.
				value2.put("sessionId", "rh" + Sheng.getInstance().getCurrentUser().getSsId());
				value2.put("nickName", Sheng.getInstance().getCurrentUser().getNickname());
				message.setPushPayload(value2);
				break;
		}

		if (message == null)
		{
			return;
		}
		NIMClient.getService(MsgService.class).sendMessage(message, false);
		// The placeholder user carries only the avatar, with an empty nickname and account.
		UserDomain userDomain = new UserDomain();
		userDomain.setNickname("");
		userDomain.setProfilePath(bossAvatar);
		userDomain.setAccId("");
		bossRippleView.setOnBossUser(userDomain);
		bossRippleView.showMask();
	}

	/**
	 * Sends a background change to the server. Type 1 means a preset background, and any other
	 * type, such as 2 from uploads, means a custom image URL. Only a result of 1 updates the
	 * domain and broadcasts the change.
	 */
	public void updateRoomBackground(final String streamUrl, final int type)
	{
		IChatRoomServiceImpl.getInstance().sendChatMessage(chatRoomInfoDomain.getCrId(), streamUrl, type, new ResultCallback<Long>()
		{
			@Override
			public void onSuccess(Long result)
			{
				if (result != null && result != 0)
				{
					if (result == 1)
					{
						// The preset and custom backgrounds exclude each other: setting one clears
						// the other, both locally and in the broadcast message.
						if (type == 1)
						{
							chatRoomInfoDomain.setRoomBg(streamUrl);
							chatRoomInfoDomain.setCustomBackground("");
							singleKRoomPresenter.sendRoomMessage(streamUrl, "");
						} else
						{
							chatRoomInfoDomain.setRoomBg("");
							chatRoomInfoDomain.setCustomBackground(streamUrl);
							singleKRoomPresenter.sendRoomMessage("", streamUrl);
						}
					}
				}
			}

			@Override
			public void onError(Exception e)
			{
			}
		});
	}

	public String getRoomName()
	{
		return roomTitleView.getText().toString();
	}

	/**
	 * Shows the song as playing: its name, the pause icon and tag 1, which toggleSong reads.
	 */
	@Override
	public void addDemandedSong(DemandedSongDomain demandedSongDomain)
	{
		musicNameView.setText(demandedSongDomain.getOmName());
		changeSongButton.setImageResource(R.drawable.single_pause);
		changeSongButton.setTag(1);
	}

	/** This screen shows no demanded-song list: nothing to refresh. */
	@Override
	public void refreshDemandedList()
	{
	}

	/** This screen shows no demanded-song count. */
	@Override
	public void updateSongCount(int count)
	{
	}

	/**
	 * Builds the bottom photo dialog only on the first call and reuses it afterwards.
	 */
	public void showPhotoDialog()
	{
		if (photoDialog == null)
		{
			photoDialog = new BaseDialog(getContext(), R.style.send_gift_dialog);
			photoDialog.setContentView(R.layout.dialog_user_info_head);
			photoDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
			photoDialog.setGravityByPosition(0);
			photoDialog.setCanceledOnTouchOutside(true);
			photoDialog.setWidthRatio(0.0);
			photoDialog.setHeightDp(137.0f);
			photoDialog.updateLayout();

			Button cameraBtn = (Button) photoDialog.findViewById(R.id.btn_user_camera);
			Button albumBtn = (Button) photoDialog.findViewById(R.id.btn_user_album);
			Button cancleBtn = (Button) photoDialog.findViewById(R.id.btn_user_cancel);
			cameraBtn.setOnClickListener(new RoomPhotoPickListener());
			albumBtn.setOnClickListener(new RoomPhotoPickListener());
			cancleBtn.setOnClickListener(new RoomPhotoPickListener());
		}
		photoDialog.show();
	}

	/**
	 * Stops polling and releases the voice room, notifies the other seat's occupant, resets the
	 * shared room caches, then exits every chat room.
	 */
	public void leaveRoom()
	{
		PollingScheduler.getInstance().stop();
		RoomManager.Companion.getInstance().releaseRoom();
		// Occupancy is read before resetSeat below clears the singer seat.
		boolean singStatus = singerRippleView.isSeatOccupied();
		boolean bossSatus = bossRippleView.isSeatOccupied();
		if (singleKRoomPresenter.chatRoomInfo != null)
		{
			if (singleKRoomPresenter.chatRoomInfo.getCreator().equals(NimUserCache.getAccount()))
			{
				// The creator notifies the boss when the boss seat is occupied or a ticket-invalid
				// message has just been sent; either way boss info must be present. The flag is
				// then cleared so it affects only this leave.
				if (bossSatus && bossRippleView.getBosInfo() != null || ticketInvalidSent && bossRippleView.getBosInfo() != null)
				{
					chatService.onSendMessage(singleKRoomPresenter.chatRoomInfo.getRoomId(), bossRippleView.getBosInfo().getAccId(), NimUserCache.getUserInfo().getName(), singleKRoomPresenter.getRoomExtra());
					ticketInvalidSent = false;
				}

			} else
			{
				if (singStatus && singerRippleView.getSingerInfo() != null)
				{
					chatService.onSendMessage(singleKRoomPresenter.chatRoomInfo.getRoomId(), singerRippleView.getSingerInfo().getAccId(), NimUserCache.getUserInfo().getName(), singleKRoomPresenter.getRoomExtra());
				}
			}
			// The cached mic status returns to 3 (open) before the room cache is reset.
			Sheng.getRoomTempCache().setMicStatus(3);
			singerRippleView.resetSinger();
			singerRippleView.resetSeat();
			Sheng.getRoomTempCache().reset();
		}
		// This runs even when the presenter has no room info.
		NIMClient.getService(ChatRoomService.class).exitChatRooms(ChatRoomModeEnum.ALL);
	}

	/**
	 * On a reload entry, the owner immediately runs the boss-seat flow, which may send an invite,
	 * and a non-owner starts muted. Only the owner sees the more button.
	 */
	@Override
	public void onRoomEntered()
	{
		if (isReloadData)
		{
			if (singleKRoomPresenter.isOwnerUser())
			{
				handleBossSeatClick();
			} else
			{
				isMicClosedByUser = true;
				Sheng.getRoomTempCache().setMicStatus(2);
				refreshMicVoice();

			}
		}
		if (singleKRoomPresenter.isOwnerUser())
		{
			moreButton.setVisibility(View.VISIBLE);
		} else
		{
			moreButton.setVisibility(View.GONE);
		}
	}

	private ImageView editTopicIcon;

	/**
	 * Sets the header title from a nickname cut to 5 characters plus "..."; for example,
	 * "abcdefgh" becomes "abcde...". The room topic is shown as well.
	 */
	public void refreshRoomTitle()
	{
		UserDomain currentUser = Sheng.getInstance().getCurrentUser();
		if (currentUser != null && chatRoomInfoDomain != null)
		{
			UserService service = NIMClient.getService(UserService.class);
			String title = currentUser.getNickname();
			if (title == null)
			{
				title = "";
			}
			if (title.length() > 5)
			{
				title = title.substring(0, 5) + "...";
			}
			// The current user is the room's own user when the ssIds match. In that case their own
			// name is used and the topic edit icon is shown; otherwise the name is looked up under
			// the "rh"-prefixed account.
			if (currentUser.getSsId() == chatRoomInfoDomain.getSsId())
			{
				if (service.getUserInfo(bossAccid) != null)
				{
					service.getUserInfo(bossAccid).getName();
				}
				if (editTopicIcon != null) editTopicIcon.setVisibility(View.VISIBLE);
				roomTitleView.setText(String.format(Locale.CHINA, getString(R.string.room_single_room_title), title));
				setRoomTitle(chatRoomInfoDomain.getRoomAffiche());
			} else
			{
				String bossTitle = service.getUserInfo("rh" + chatRoomInfoDomain.getSsId()) == null ? "" : service.getUserInfo("rh" + chatRoomInfoDomain.getSsId()).getName();
				if (bossTitle == null)
				{
					bossTitle = "";
				}
				if (bossTitle.length() > 5)
				{
					bossTitle = bossTitle.substring(0, 5) + "...";
				}
				if (editTopicIcon != null) editTopicIcon.setVisibility(View.GONE);
				roomTitleView.setText(String.format(Locale.CHINA, getString(R.string.room_single_room_title), bossTitle));
				setRoomTitle(chatRoomInfoDomain.getRoomAffiche());
			}
		}
	}

	@Override
	public void onRoomNotify()
	{

	}

	@Override
	public void onRoomRefresh()
	{

	}

	@Override
	public void onMediaInfo(String fileId, int duration, int width)
	{
	}

	@Override
	public void onUserOffline(int userId)
	{

	}

	@Override
	public void onRoleStateChanged(int role, int reason)
	{

	}

	@Override
	public void onClientRoleChanged(int newRole, boolean isEnd)
	{

	}

	@Override
	public void onEvent(int eventType, Object... data)
	{
	}

	@Override
	public void onOnlineSizeText(String onlineSize)
	{
	}

	@Override
	public void onOnlineMembersChanged(int onlineSize, int onlineMembers)
	{
	}

	/**
	 * Mixes the song file into the stream only if it exists locally; otherwise a toast says the
	 * file is missing.
	 */
	@Override
	public void playSong(String ussic)
	{
		if (StoragePathManager.fileExists(ussic))
		{
			RaBaseActivity.getAudioVideoPreProcessing().startMusicmixing(ussic);
		} else
		{
			showShortToast("歌曲文件不存在~");
		}
	}

	/**
	 * Confirming goes through exitRoomWithTicketCheck, so the owner's ticket-invalid message is
	 * sent before leaving; cancelling does nothing.
	 */
	public void showQuitConfirm()
	{
		DialogHelper.showMsgDialogWithCancel(this, "确定退出？", new DialogHelper.ConfirmCancelListener()
		{
			@Override
			public void onConfirm()
			{
				exitRoomWithTicketCheck();
			}

			@Override
			public void onCancel2()
			{

			}
		});
	}

	/**
	 * For an occupied seat, shows the occupant's user card unless it is the current user. For an
	 * empty seat, invites the known boss account, or without one opens the room-info dialog or
	 * dismisses it depending on isFromPrivate and theme.
	 */
	public void handleBossSeatClick()
	{
		if (bossRippleView.isSeatOccupied())
		{
			if (bossRippleView.getBosInfo() != null)
			{
				if (bossRippleView.getBosInfo().getSsId() != NimUserCache.getRoomStatusCode())
				{
					singleKRoomPresenter.showUserCard(bossRippleView.getBosInfo().getSsId(), bossRippleView.getBosInfo().getNickname());
				}
			}
		} else
		{
			if (roomThemeType == 2)
			{
				if (singleKRoomPresenter != null)
				{
					if (!TextUtils.isEmpty(bossAccid))
					{
						bossRippleView.setInviteVisible(View.GONE);
						sendRoomInviteMessage(chatRoomInfoDomain);
						// Disabling the seat after an invite stops a second tap from sending
						// another one.
						bossRippleView.setClickable(false);
						bossRippleView.setEnabled(false);
					} else
					{
						if (!isFromPrivate)
						{
							singleKRoomPresenter.showRoomInfoDialog();
						} else
						{
							singleKRoomPresenter.onDialogDismiss();
						}
					}
				}
			} else
			{
				// For themes other than 2, an empty boss account re-enables the seat and dismisses
				// the dialog instead of showing room info.
				if (TextUtils.isEmpty(bossAccid))
				{
					if (singleKRoomPresenter != null)
					{
						bossRippleView.setClickable(true);
						bossRippleView.setEnabled(true);
						singleKRoomPresenter.onDialogDismiss();
					}
				} else
				{
					bossRippleView.setInviteVisible(View.GONE);
					sendRoomInviteMessage(chatRoomInfoDomain);
					bossRippleView.setClickable(false);
					bossRippleView.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Turns cached mic status 2 into a muted icon and a closed mic, and any other status into an
	 * unmuted icon and an open mic.
	 */
	public void refreshMicVoice()
	{
		int status = Sheng.getRoomTempCache().getMicStatus();
		// The owner's mute icon is drawn on the singer seat, while everyone else's is drawn on the
		// boss seat.
		if (singleKRoomPresenter.isOwnerUser())
		{
			if (status == 2)
			{
				if (singerRippleView != null)
				{
					singerRippleView.setMuitVoice(true);
					setMicState(true);
				}
			} else
			{
				if (singerRippleView != null)
				{
					singerRippleView.setMuitVoice(false);
					setMicState(false);
				}
			}
		} else
		{
			if (status == 2)
			{
				if (bossRippleView != null)
				{
					bossRippleView.setMuitVoice(true);
					setMicState(true);
				}
			} else
			{
				if (bossRippleView != null)
				{
					bossRippleView.setMuitVoice(false);
					setMicState(false);
				}
			}
		}
	}

	/**
	 * Falling effects need a URL and an amount of at least 520. 520 spawns for 60, 1314 for 90 and
	 * 3344 for 120, and any other amount of 520 or more keeps 60; for example, 1000 gives 60.
	 */
	public void showGiftEffect(String gifUrl, int amount)
	{
		if (!TextUtils.isEmpty(gifUrl) && amount >= 520)
		{
			int spawnDuration = 60;
			if (520 == amount)
			{
				spawnDuration = 60;
			} else if (1314 == amount)
			{
				spawnDuration = 90;
			} else if (3344 == amount)
			{
				spawnDuration = 120;
			}
			GiftAnimationManager.enqueueFallingGift(fallingView, gifUrl, spawnDuration);
		}
	}

	/**
	 * Handles results only when the result is OK: 3006 is the camera photo and 3005 is an album
	 * pick, and both end in uploadChatPic.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 3006:
					String fileStr = StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg";
					int rotation = ImageUtils.getExifRotation(fileStr);//获取到的角度
					// The photo is re-saved upright to the same path using its EXIF rotation, so
					// the uploaded image is not sideways.
					Bitmap bitmap = ImageUtils.decodeRotatedBitmap(activity, fileStr, rotation);
					fileStr = ImageUtils.saveBitmapAsJpeg(bitmap, fileStr).getAbsolutePath();
					uploadChatPic(fileStr);
					// The bitmap is recycled only after the saved file path has been taken.
					bitmap.recycle();
					break;
				case 3005:
					// A null result returns before super.onActivityResult is called.
					if (data == null)
					{
						return;
					}
					Uri originalUri = data.getData();
					try
					{
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor cursor = MediaStore.Images.Media.query(getContext().getContentResolver(), originalUri, proj);
						cursor.moveToFirst();
						// The picked URI is turned into a file path through the DATA column. Any
						// failure, such as a null cursor, is swallowed and nothing is uploaded.
						String photoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
						cursor.close();
						uploadChatPic(photoPath);
					} catch (Exception e)
					{
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With no singer, the room is left and the activity closes. With a singer, the activity closes
	 * only if the overlay-permission check passes, and the room is not left here.
	 */
	@Override
	public void onBackPressed()
	{
		if (singleKRoomPresenter.getSinger() == null)
		{
			leaveRoom();
			super.onBackPressed();
		} else
		{
			if (PermissionUtils.requestOverlayPermission(this, null))
			{
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
				onBackPressed();
				break;
			case R.id.ibt_quit:
				showQuitConfirm();
				break;
			case R.id.tv_new_msg:
				singleKRoomPresenter.showEditMessageDialog();
				break;
			case R.id.ibt_chat:
				singleKRoomPresenter.showEditMessageDialog();
				break;
			// The owner gets an editor that saves the topic through updateRoomAffiche; other users
			// see the topic read-only.
			case R.id.ll_roomtitle:
				if (chatRoomInfoDomain == null)
				{
					return;
				}
				///创建者
				if (singleKRoomPresenter.isOwnerUser())
				{
					topicDialog = new RoomTopicDialog(activity);
					String msg = chatRoomInfoDomain.getRoomAffiche();
					topicDialog.showTopicEditor(msg, new RoomTopicDialog.OnTopicConfirmListener()
					{
						@Override
						public void onConfirm(String topic)
						{
							updateRoomAffiche(topic);
						}
					});
				} else
				{
					DialogHelper.showRoomTopicDialog(activity, chatRoomInfoDomain.getRoomAffiche(), 1);
				}
				break;
			case R.id.selectMusic:
				singleKRoomPresenter.showSongDialog();
				break;
			case R.id.tv_tiaoyin:
				audioEffectHelper.show();
				break;
			// Plays or stops the song according to the button's tag.
			case R.id.fl_change_song:
				toggleSong();
				break;
			case R.id.boss_img:
				if (bossRippleView.isSeatOccupied())
				{
					if (bossRippleView.getBosInfo() != null)
					{
						///如果不是自己
						if (bossRippleView.getBosInfo().getSsId() != NimUserCache.getRoomStatusCode())
						{
							MyUtils.openUserZone(activity, bossRippleView.getBosInfo().getSsId());
						}
					}
				}
				break;
			case R.id.singer_img:
				if (singerRippleView.getSingerInfo() != null)
				{
					if (singerRippleView.getSingerInfo().getSsId() != NimUserCache.getRoomStatusCode())
					{
						MyUtils.openUserZone(activity, singerRippleView.getSingerInfo().getSsId());
					}
				}
				break;
			// Acts only while the boss seat is occupied. If the boss is the current user they edit
			// the topic; otherwise, if the singer is the current user, they view the topic
			// read-only.
			case R.id.iv_title_edit:
				if (bossRippleView.isSeatOccupied())
				{
					if (bossRippleView.getBosInfo() != null)
					{
						///如果是自己
						if (bossRippleView.getBosInfo().getSsId() == Sheng.getInstance().getCurrentUser().getSsId())
						{
							singleKRoomPresenter.editRoomTopic();
							return;
						}
					}
					if (singerRippleView.getSingerInfo() != null)
					{
						///如果是自己
						if (singerRippleView.getSingerInfo().getSsId() == Sheng.getInstance().getCurrentUser().getSsId() && chatRoomInfoDomain != null)
						{
							DialogHelper.showRoomTopicDialog(this, chatRoomInfoDomain.getRoomAffiche(), 1);
						}
					}
				}
				break;
			case R.id.iv_closeView:
				DialogHelper.showExitRoomDialog(activity, new DialogHelper.ConfirmCancelListener()
				{
					@Override
					public void onCancel2()
					{
						onBackPressed();
					}

					@Override
					public void onConfirm()
					{
						exitRoomWithTicketCheck();
					}
				});
				break;
			// The dialog is created lazily. A non-empty gift URL sends a static expression, and
			// without one a plain custom message is sent.
			case R.id.expression:
				if (giftDialog == null)
				{
					String chatRoomIdStr = "";
					if (chatRoomInfoDomain != null)
					{
						chatRoomIdStr = "" + chatRoomInfoDomain.getCrId();
					}
					giftDialog = new ExpressionDialog(this, chatRoomIdStr);
				}
				if (!giftDialog.isShowing())
				{
					giftDialog.setExpressionListener(false, new ExpressionDialog.OnExpressionSelectListener()
					{
						@Override
						public void onExpressionSelected(boolean longGif, long amount,
														  String buttonText, String toAccId,
														  String nickname, String giftUrl)
						{
							if (!TextUtils.isEmpty(giftUrl))
							{
								singleKRoomPresenter.chatMessagePresenter.sendStaticExpression(buttonText, toAccId, nickname, giftUrl);
							} else
							{
								singleKRoomPresenter.sendCustomMessage(buttonText, toAccId, nickname);
							}
						}
					});
					giftDialog.show();
					giftDialog.loadExpressions();
				}
				break;
			case R.id.ibt_liwu:
				singleKRoomPresenter.showMicMenu();
				break;
			case R.id.more:
				showMoreMenu(view);
				break;
			// Toggles self-mute. It sets the cached status to 3 (open) or 2 (closed) and redraws,
			// and while muted, remote state changes are ignored for non-owners.
			case R.id.ibt_mic:
				if (isMicClosedByUser)
				{
					isMicClosedByUser = false;
					Sheng.getRoomTempCache().setMicStatus(3);
					refreshMicVoice();
				} else
				{
					isMicClosedByUser = true;
					Sheng.getRoomTempCache().setMicStatus(2);
					refreshMicVoice();
				}
				break;
		}
	}

	/**
	 * The back key is consumed and routed through onBackPressed, so its singer and overlay checks
	 * always apply.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * After replacing the stored intent, a retry count above 1 gives up: the room is marked
	 * inactive, left and finished. A reload with count 0 rejoins with the new domain, and count 1
	 * changes nothing more.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// This local value shadows the field, so the field keeps the value read in initViews, and
		// its default here is false rather than true.
		boolean isReloadData = getIntent().getBooleanExtra("is_reload_data", false);
		int retryTimes = getIntent().getIntExtra("retry_times", 0);

		if (retryTimes > 1)
		{
			showShortToast("房间异常~,请退出重试");
			Sheng.getRoomTempCache().setRoomActive(false);
			leaveRoom();
			finish();
			return;
		}

		if (isReloadData && retryTimes == 0)
		{
			ChatRoomInfoDomain chatRoomInfoDomain = (ChatRoomInfoDomain) intent.getSerializableExtra("privat_room_domain");
			singleKRoomPresenter.rejoinRoom(chatRoomInfoDomain);
		}
	}

	/**
	 * Undoes what initRoomData set up: it stops user-info observation, removes this activity as a
	 * worker event handler, releases the entry-effect views and shuts down both seats' workers.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (singleKRoomPresenter == null)
		{
			return;
		}
		singleKRoomPresenter.reloadMessages();
		singleKRoomPresenter.observeUserInfo(false);
		singleKRoomPresenter.onPause();
		getRoomWorker().removeEventHandler(this);
		EnterEventHub.release();
		singerRippleView.shutdownWorker();
		bossRippleView.shutdownWorker();
	}

	/**
	 * A null domain gets the bundled default. A non-empty custom background is loaded at screen
	 * size; otherwise roomBg is treated as an integer cover id whose URL is loaded at 360x640.
	 */
	public void setActivityModel(ChatRoomInfoDomain chatRoomInfoDomain)
	{
		if (chatRoomInfoDomain == null)
		{
			wholeView.setBackgroundDrawable(new BitmapDrawable(ImageSaver.loadBitmap(activity, R.drawable.kroom_bg03)));
		} else
		{
			if (StringUtils2.isNotEmpty(chatRoomInfoDomain.getCustomBackground()))
			{
				String url = COSClient.pullSizeImagePathPx(activity, chatRoomInfoDomain.getCustomBackground(), MyUtils.getScreenWidth(activity), MyUtils.getScreenHeight(activity));
				ImageLoader.getInstance().loadErrorImage(activity, url, R.drawable.kroom_bg03, wholeView);
			} else
			{
				String roomBg = chatRoomInfoDomain.getRoomBg();
				try
				{
					// A roomBg that is null or not numeric makes parseInt throw, and the catch
					// shows the default image. A failed cover lookup also shows the default and
					// reloads the cover list.
					ChatRoomDataCache.loadBgCover(Integer.parseInt(roomBg), new ResultCallback<String>()
					{
						@Override
						public void onSuccess(String s)
						{
							String url = COSClient.pullSizeImagePathPx(activity, s, 360, 640);
							ImageLoader.getInstance().loadErrorImage(activity, url, R.drawable.kroom_bg03, wholeView);
						}

						@Override
						public void onError(Exception e)
						{
							ImageLoader.getInstance().loadErrorImage(activity, "", R.drawable.kroom_bg03, wholeView);
							ChatRoomDataCache.loadBgCovers();
						}
					});
				} catch (Exception e)
				{
					ImageLoader.getInstance().loadErrorImage(activity, "", R.drawable.kroom_bg03, wholeView);
				}
			}
		}
	}

	/**
	 * Posts event 9007 with value 2 when both seats are occupied and 0 otherwise, such as when
	 * only the boss seat is filled.
	 */
	@Override
	protected void onPause()
	{
		if (singleKRoomPresenter == null)
		{
			super.onPause();
			return;
		}
		if (singleKRoomPresenter.getSinger() != null)
		{
			singleKRoomPresenter.getSinger().getProfilePath();
		}
		MessageEvent event = new MessageEvent(9007);
		boolean _singStatus = singerRippleView.isSeatOccupied();
		boolean _bossSatus = bossRippleView.isSeatOccupied();
		event.setEventInt((_singStatus && _bossSatus) ? 2 : 0);
		EventBus.getDefault().post(event);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Seat queues are resumed on start and cleared on stop, so seat work runs only while the room
	 * is visible.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		if (singleKRoomPresenter == null)
		{
			return;
		}
		singerRippleView.resumeQueue();
		bossRippleView.resumeQueue();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (singleKRoomPresenter == null)
		{
			return;
		}
		singerRippleView.clearQueue();
		bossRippleView.clearQueue();
	}
}
