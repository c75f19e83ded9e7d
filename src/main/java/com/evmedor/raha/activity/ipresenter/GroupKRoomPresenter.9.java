package com.evmedor.raha.activity.ipresenter;
import android.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.activity.dialog.PrivateChatDialog;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.room.RoomRankingDialog;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.d.BoxGiftShowListener;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.GiftBoardDialog;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Presenter for a room screen that keeps its views, message list, mic seats and banner queues.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {
    private RecyclerView micRecyclerView;
    private ChatRoomMsgAdapter2 micAdapter;
    public ChatRoomMessaePresenter messagePresenter;
    public String roomId;
    public List<ChatRoomMsgDomain>  msgList;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    private LinearLayout bottomBar;

    private GiftBoardDialog giftBanner;

    private EmojiTextView emojiTextView;


    private ImageView avatarView;
    private TextView heatTextView;
    private ImageView badgeView;

    private RoomRankingDialog charmRankDialog;
    private LottieAnimationView lottieView;

    private FrameLayout giftContainer;

    private CircleImageView hyReturnHeadIcon;

    private ImageView avatarImage;

    private ImageView bannerImage;
    private EmojiTextView hyNickName;

    private SVGAImageView svgaView;
    private FrameLayout effectContainer;

    private PrivateChatDialog giftDialog;


    public void initViews(RecyclerView micRecyclerView, LinearLayout bottomBar,

                           EmojiTextView emojiTextView,
                           ImageView badgeView, ImageView avatarView, TextView heatTextView,
                           RoomRankingDialog charmRankDialog, LottieAnimationView lottieView,

                           FrameLayout giftContainer,

                           CircleImageView hyReturnHeadIcon, ImageView avatarImage, ImageView bannerImage,
                           EmojiTextView hyNickName, SVGAImageView svgaView, FrameLayout effectContainer,
                           PrivateChatDialog giftDialog
                           ) {
        this.giftDialog = giftDialog;
        this.micRecyclerView = micRecyclerView;
        initMsgList();

        this.bottomBar = bottomBar;
        this.emojiTextView = emojiTextView;
        this.avatarView = avatarView;
        this.heatTextView = heatTextView;
        this.badgeView = badgeView;
        this.charmRankDialog = charmRankDialog;
        this.lottieView = lottieView;
        this.giftContainer = giftContainer;
        this.hyReturnHeadIcon = hyReturnHeadIcon;
        this.avatarImage = avatarImage;
        this.bannerImage = bannerImage;
        this.hyNickName = hyNickName;
        this.svgaView = svgaView;
        this.effectContainer = effectContainer;


        // Binding and the GiftBoardDialog below read messagePresenter, roomId, micAdapter and
        // msgList, so these must already be set when initViews reaches this point.
        messagePresenter.bindMessageList(micRecyclerView, micAdapter, msgList);
        // giftBanner only exists after initViews, so calling setMicControl earlier throws a
        // NullPointerException.
        giftBanner = new GiftBoardDialog(activity, roomId, messagePresenter);

        chatAdapter = new RoomEnterQueue(this);
        // Periodic refresh starts last, after every view field and the queue are assigned.
        startPeriodicRefresh();
    }
    private RoomEnterQueue chatAdapter;
    /**
     * Both queues are FIFO, so banners and grabs are handled in arrival order.
     */
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<HbGrabDomain> hbGrabQueue = new LinkedList<>();
    private AlertDialog alertDialog = null;

    private GiftBoxAwardDialog bannerDialog;

    public void leaveRoomDefault() {
        leaveRoom(0, false);
    }

    public void setMicControl(boolean isShow, boolean addLottery, long mSsId, int mType) {
        // a positive seat id selects only that mic, otherwise all mics are passed on
        ArrayList<ChatRoomMicPhoneDomain> list = new ArrayList<>();
        if (mSsId > 0) {
            // Only the first mic with a matching seat id is taken; an unmatched id passes an empty
            // list. A null micPhoneList throws here or below.
            for (ChatRoomMicPhoneDomain d : micPhoneList) {
                if (mSsId == d.getSsId()) {
                    list.add(d);
                    break;
                }
            }
        } else {
            // A new list holding the same mic objects, so later adds or removals on micPhoneList
            // do not change what was passed.
            list.addAll(micPhoneList);
        }

        giftBanner.showWithMics(addLottery, mSsId, list, mType);
        // With isShow false the board gets the mic data but stays hidden.
        if (isShow) {
            giftBanner.show();
        }
    }
}
