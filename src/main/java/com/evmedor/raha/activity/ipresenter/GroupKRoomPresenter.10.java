package com.evmedor.raha.activity.ipresenter;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.KRoomHugUserDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.utils.GiftAnimationManager;
import com.evmedor.raha.utils.GiftComboUtils;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.BaseDialog;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 * Room presenter that turns chat-room IM messages into ChatRoomMsgDomain and drives gift, banner,
 * box and expression effects. It passes itself to playBoxAnimation as the BoxGiftShowListener.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {

    private BaseDialog roomDialog;
    private ImageView effectImageView;
    private RoomHelper roomHelper;
    private LottieAnimationView lottieView;
    private EmojiTextView noticeTextView;
    public ChatRoomInfoDomain roomInfo;
    private PkValueCompareDialog pkValueCompareDialog;
    private PKInfoBean pkInfo;
    private KRoomHugUserDialog hugUserDialog;
    private TextView heatTextView;
    private SVGAImageView svgaView;
    private GiftBoxAwardDialog giftBoxAwardDialog;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<LotteryRecordDomain> lotteryRecordQueue = new LinkedList<>();
    public Queue<HbGrabDomain> hbGrabQueue = new LinkedList<>();
    public Queue<MsgTextDomian> msgTextQueue = new LinkedList<>();
    public Queue<ChatRoomMsgDomain> chatMsgQueue = new LinkedList<>();
    /**
     * -1 means the current user holds no mic seat. Case 29 accepts only 0..9.
     */
    public int currentMicIndex = -1;
    private Queue<HBDomain> hbQueue = new LinkedList<>();
    public boolean isBannerShowing = false;
    private SSChatRoomMemberModel memberModel;
    private boolean isReleased;
    public ChatRoomMessaePresenter messagePresenter;
    private ChatRoomView roomView;
    public List<ChatRoomMsgDomain> msgList;
    private Handler handler;

    /**
     * 把云信消息解析为 ChatRoomMsgDomain
     *
     * @param message
     * @param showLoading 为 true 时只解析消息，不播放动画、不刷新界面
     * @return 解析失败时类型为 100000
     */
    public ChatRoomMsgDomain parseMessage(IMMessage message, boolean showLoading) {

        // The domain is created up front so that the catch below can still return it, marked
        // 100000.
        ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
        int msgType = 0;

        String content = null;
        String imgUrl = "";
        // -1 means no gift id. The checks later use giftId > -1 to tell gift messages apart.
        long giftId = -1;
        int userMicroId = -1;
        int roomMicroId = -1;
        String boxUrl = "";
        String boxEmptyUrl = "";
        try {

            msgDomain.setAccId(message.getFromAccount());
            // messagePresenter must be set before parsing, otherwise every message becomes 100000.
            msgDomain.setSsId(messagePresenter.findSsIdByAccount(message.getFromAccount()));

            switch (message.getMsgType()) {
                case audio: {
                    AudioAttachment attachment = (AudioAttachment) message.getAttachment();
                    // For audio, the text is the local attachment path, and the duration is
                    // narrowed to int for msgLen.
                    content = attachment.getPath();
                    msgType = 4;
                    msgDomain.setMsgLen((int) attachment.getDuration());
                    msgDomain.setSavePath(content);
                    break;
                }
                case text:
                    content = message.getContent();

                    Map<String, Object> extMap = message.getRemoteExtension();
                    // Extension values are read with unboxing casts, so a missing key throws
                    // NullPointerException and a Long or String value throws ClassCastException.
                    // Both land in the outer catch, which turns the message into type 100000.
                    msgType = (int) extMap.get("type");

                    switch (msgType) {

                        case 0: {
                            try {
                                String isBarrage = (String) extMap.get("isBarrage");
                                // Only the value "1" is stored. Other values, or a non-String that
                                // fails the cast, leave the barrage flag unset.
                                if ("1".equals(isBarrage)) {
                                    msgDomain.setDanmuOpen(isBarrage);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                        case 200:
                            msgDomain.setRedBagId((int) extMap.get("hbId"));
                            break;
                        case 7:
                        case 202:
                            break;
                        case 10002: {
                            Object ssIdO = extMap.get("ssId");
                            // A missing ssId falls back to 0 instead of failing the whole message.
                            // This replaces the id found from the sender account.
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            msgDomain.setMsg(message.getContent());
                            break;
                        }
                        case 10050:
                            // A missing "result" array throws, and the message becomes 100000.
                            msgDomain.setDiceList(JSON.parseArray(new JSONObject(extMap).getJSONArray("result").toJSONString(), String.class));
                            break;
                        case 100047: {
                            int hbId = (int) extMap.get("hbId");
                            int crId = (int) extMap.get("crId");
                            String bestNickName = (String) extMap.get("bestNickName");
                            int bestCoin = (int) extMap.get("bestCoin");
                            msgDomain.setHbId(hbId);
                            msgDomain.setCrId(crId);
                            msgDomain.setBestNickName(bestNickName);
                            msgDomain.setBestCoin(bestCoin);
                            // Removing the red packet is only possible when hosted by
                            // RaGroupKRoomActivity.
                            if (activity instanceof RaGroupKRoomActivity) {
                                ((RaGroupKRoomActivity) activity).removeRedPacket(hbId);
                            }
                            break;
                        }
                        case 2: {
                            Object ssIdO = extMap.get("ssId");
                            Object flagO = extMap.get("flag");

                            int userId0 = ssIdO == null ? 0 : (int) ssIdO;
                            int flag0 = flagO == null ? 0 : (int) flagO;

                            msgDomain.setSsId(userId0);
                            msgDomain.setExtra(flag0);
                            break;
                        }
                        case 3: {
                            Object extraO = extMap.get("extra");
                            Object crIdO = extMap.get("crId");

                            if (extraO != null) {
                                msgDomain.setExtra((Integer) extraO);
                            }

                            if (crIdO != null) {
                                msgDomain.setCrId((int) crIdO);
                            }
                            break;
                        }
                        case 8:
                        case 43: {//礼物
                            giftId = (int) extMap.get("giftId");
                            imgUrl = (String) extMap.get("imgurl");
                            String toAvatar = (String) extMap.get("toUserPrifileUrl");
                            String fromAvatar = (String) extMap.get("userPrifileUrl");
                            String toName = (String) extMap.get("toName");
                            int fromId = (int) extMap.get("ssId");
                            int toId = (int) extMap.get("toSsId");
                            int comboNum = 0;
                            // comboNum is optional. 0 means it is read from the message text
                            // further down.
                            if (extMap.get("comboNum") != null)
                                comboNum = (int) extMap.get("comboNum");

                            int smallGiftId = -1;
                            if (extMap.get("smallGiftId") != null)
                                smallGiftId = (int) extMap.get("smallGiftId");

                            String userName = "";
                            if (extMap.get("nickName") != null) {
                                userName = (String) extMap.get("nickName");
                            }
                            msgDomain.setNickName(userName);

                            String giftName = "";
                            if (extMap.get("giftName") != null) {
                                giftName = (String) extMap.get("giftName");
                            }
                            msgDomain.setGiftName(giftName);

                            if (extMap.get("vip") != null) {

                                int vipId = (int) extMap.get("vip");
                                msgDomain.setVipId(vipId);
                            }

                            int isAllMic = 0;
                            // The instanceof check lets a non-Integer isAllMic count as 0 instead
                            // of throwing.
                            if (extMap.get("isAllMic") instanceof Integer && (Integer) extMap.get("isAllMic") == 1) {
                                isAllMic = 1;
                            }

                            try {
                                boxUrl = (String) extMap.get("boxUrl");

                                if (extMap != null && extMap.get("boxRewardUrl") != null && extMap.get("boxRewardCount") != null) {

                                    msgDomain.setBoxRewardUrl((String) extMap.get("boxRewardUrl"));
                                    Object boxRewardCountO = extMap.get("boxRewardCount");
                                    // The reward count is accepted as an Integer or a String. Any
                                    // other type leaves it unset. Missing URL or count clears both
                                    // fields.
                                    if (boxRewardCountO instanceof Integer) {
                                        msgDomain.setBoxRewardCount(String.valueOf(((Integer) extMap.get("boxRewardCount")).intValue()));
                                    } else if (boxRewardCountO instanceof String) {
                                        msgDomain.setBoxRewardCount((String) extMap.get("boxRewardCount"));
                                    }
                                } else {
                                    msgDomain.setBoxRewardUrl(null);
                                    msgDomain.setBoxRewardCount(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                msgDomain.setBoxName((String) extMap.get("boxName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Object giftNum = extMap.get("giftNumber");
                            if (giftNum instanceof Integer) {

                                int giftNumber = (int) giftNum;
                            }

                            if (!TextUtils.isEmpty(boxUrl)) {

                                msgDomain.setBoxUrl(boxUrl);
                            }

                            //没有连击数时从 "X数量" 文本中取
                            if (comboNum == 0) {

                                if (!TextUtils.isEmpty(content)) {

                                    if (content.contains("X")) {
                                        comboNum = 1;

                                        try {
                                            comboNum = Integer.parseInt(content.replace("X", "").replace(" ", ""));
                                        } catch (Exception e) {
                                        }
                                    }

                                }
                            }

                            msgDomain.setComboNum(comboNum);
                            msgDomain.setSmallGiftId(smallGiftId);
                            msgDomain.setImgUrl(imgUrl);
                            msgDomain.setToName(toName);
                            msgDomain.setAvator(fromAvatar);
                            msgDomain.setToAvator(toAvatar);

                            // Seat indices are looked up before any animation because
                            // playAllMicGift needs both the sender's and the receiver's seat.
                            userMicroId = findMicrophoneId(fromId);
                            roomMicroId = findMicrophoneId(toId);

                            if (!showLoading) {
                                // Box gifts skip the normal gift animation here. Their box
                                // animation is played after the common fields are filled.
                                if (TextUtils.isEmpty(boxUrl)) {
                                    if (giftId > -1) {
                                        if (!Sheng.getRoomTempCache().giftEffectClosed) {
                                            GiftAnimationManager.playGiftAnimation(lottieView, RaGroupKRoomActivity.giftMap, giftId, null,
                                                    svgaView, fromAvatar, toAvatar, msgDomain.getNickName(), msgDomain.getToName());
                                        }
                                    } else {
                                        if (msgDomain.getComboNum() >= 0) {
                                            GiftComboUtils.Companion comboUtils = GiftComboUtils.Companion;
                                            comboUtils.getInstance().addComboMessage(msgDomain);
                                            comboUtils.getInstance().startCombo();
                                        }
                                        if (isAllMic != 0) {
                                            playAllMicGift(imgUrl, userMicroId, roomMicroId, false);
                                        }
                                    }
                                }

                                // Heat refresh is throttled to at most one per 1000 ms, with the
                                // last time kept in AppPreferences. The refresh is posted one
                                // second later, so gifts at 0 ms, 400 ms and 1200 ms schedule
                                // refreshes only for the first and the third.
                                long tm = System.currentTimeMillis();
                                long ext = tm - AppPreferences.getExpenseSumTime();
                                if (ext >= 1000) {
                                    AppPreferences.setExpenseSumTime(tm);

                                    // postDelayed on heatTextView runs the refresh on that view's
                                    // UI thread, so heatTextView must be set before live gift
                                    // messages arrive.
                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            refreshHeat();
                                            roomView.refreshGiftRank();
                                        }
                                    }, 1000);
                                }

                                // Charm uses its own timestamp, separate from heat. It refreshes
                                // only when the room's switchCharm is 0.
                                if (roomInfo != null && roomInfo.getSwitchCharm() == 0
                                        && tm - AppPreferences.getCharmSumTime() >= 1000) {
                                    AppPreferences.setCharmSumTime(tm);

                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            refreshCharm();
                                        }
                                    }, 1000);
                                }
                            }
                            break;
                        }
                        case 9:
                            // This runs even while loading history, unlike most live-only side
                            // effects.
                            refreshRoomState(false);
                            break;
                        case 31: {
                            if (!showLoading) {
                                int lotsState = (int) extMap.get("lotsState");
                                int ssId = (int) extMap.get("ssId");
                                ((Integer) extMap.get("id")).intValue();
                                String smallIcon = (String) extMap.get("smallIcon");
                                String smallIcon2 = (String) extMap.get("smallIcon2");
                                String smallIcon3 = (String) extMap.get("smallIcon3");
                                String drawLotUrl = (String) extMap.get("url");
                                String drawLotUrl2 = (String) extMap.get("url2");
                                String drawLotIcon = (String) extMap.get("smallIcon2");
                                String drawLotResult = "";
                                try {
                                    drawLotResult = (String) extMap.get("drawLotResult");
                                } catch (Exception e) {
                                }

                                msgDomain.setLotsState(lotsState);
                                msgDomain.setSmallIcon(smallIcon);
                                msgDomain.setSmallIcon2(smallIcon2);
                                msgDomain.setSmallIcon3(smallIcon3);
                                msgDomain.setDrawLotResult(drawLotResult);
                                findMicrophoneId(ssId);
                            }
                            break;
                        }
                        case 32: {
                            String boxText = (String) extMap.get("boxText");
                            msgDomain.setBoxText(boxText);
                            break;
                        }
                        case 44: {
                            // The id arrives as an int and is widened to long for the banner call.
                            long giftId44 = (int) extMap.get("giftId");
                            String giftName = (String) extMap.get("giftName");
                            String giftImgUrl = (String) extMap.get("imgurl");
                            String toName = (String) extMap.get("toName");
                            int fromId = (int) extMap.get("ssId");
                            int toId = (int) extMap.get("toSsId");

                            msgDomain.setImgUrl(giftImgUrl);
                            msgDomain.setGiftName(giftName);
                            msgDomain.setToName(toName);
                            msgDomain.setToSsId(toId);
                            msgDomain.setSsId(fromId);
                            int fromMicro = findMicrophoneId(fromId);
                            int toMicro = findMicrophoneId(toId);

                            if (!showLoading) {
                                // The banner is sent only for non-negative gift ids. History
                                // parsing still fills the fields above.
                                if (giftId44 > -1) {
                                    sendGiftBanner(giftId44, giftImgUrl, fromMicro, toMicro);
                                }

                                long tm = System.currentTimeMillis();
                                long ext = tm - AppPreferences.getExpenseSumTime();
                                if (ext >= 1000) {
                                    AppPreferences.setExpenseSumTime(tm);

                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            refreshHeat();
                                        }
                                    }, 1000);
                                }
                            }
                            break;
                        }
                        case 11: {
                            if (!showLoading) {

                                int tSsId = (int) extMap.get("toSsId");
                                String gifUrl = (String) extMap.get("imgurl");
                                int fromMicro = findMicrophoneId(tSsId);
                                String expressionName = (String) extMap.get("expressionName");
                                String expressionResult = (String) extMap.get("result");

                                // An empty result or a sender on a mic seat marks the message
                                // 100000 so it is handled as not for the chat list. showGifMessage
                                // is still called in both cases. In history parsing the type stays
                                // 11.
                                if (StringUtils2.isEmpty(expressionResult)) {
                                    msgType = 100000;
                                }

                                if (fromMicro >= 0) {
                                    msgType = 100000;
                                }
                                showGifMessage(gifUrl, fromMicro, tSsId, expressionName, expressionResult, "", message);
                            }
                            imgUrl = (String) extMap.get("imgurl");
                            msgDomain.setImgUrl(imgUrl);
                            break;
                        }
                        case 12: {
                            if (!showLoading) {

                                String nickName = (String) extMap.get("nickName");
                                String iconURL = (String) extMap.get("vipUrl");
                                String levelName = (String) extMap.get("vipName");

                                String content2 = nickName + activity.getString(R.string.vip_update_hint);

                                if (!TextUtils.isEmpty(levelName)) {
                                    content2 += levelName;
                                }

                                sendRoomNotice(content2, iconURL);
                            }
                            break;
                        }
                        case 13: {
                            if (!showLoading) {

                                int isAllUser = (int) (extMap.get("isAllUser"));
                                String imageUrl = (String) extMap.get("imgurl");
                                String numText = (String) extMap.get("numText");
                                String toName = (String) extMap.get("toName");

                                String userUrl = (String) extMap.get("profilePath");
                                String userUrl2 = (String) extMap.get("toProfilePath");

                                Map<String, Object> remoteExtension = message.getRemoteExtension();
                                String name = null;
                                if (remoteExtension != null) {
                                    name = (String) remoteExtension.get("nickName");
                                }

                                GiftBannerBean giftBannerBean = new GiftBannerBean();
                                giftBannerBean.setAnimType(0);
                                giftBannerBean.setIsAllUser(isAllUser);
                                giftBannerBean.setGiftUrl(imageUrl);
                                // A missing count or sender name becomes "". toName and the
                                // avatars are passed through as they are, including null.
                                giftBannerBean.setGiftNum(numText == null ? "" : numText);
                                giftBannerBean.setName(name == null ? "" : name);
                                giftBannerBean.setToName(toName);

                                giftBannerBean.setAvatar(userUrl);
                                giftBannerBean.setToAvatar(userUrl2);

                                // The bean is queued first and playNextGiftBanner is then asked to
                                // take from giftBannerQueue.
                                giftBannerQueue.add(giftBannerBean);

                                playNextGiftBanner();
                            }
                            break;
                        }
                        case 14: {
                            String nickName = (String) extMap.get("nickName");
                            String expressionName = (String) extMap.get("expressionName");

                            String expressionResult = (String) extMap.get("result");

                            msgDomain.setExpressionName(expressionName);
                            msgDomain.setExpressionResult(expressionResult);

                            break;
                        }
                        case 15: {

                            String remarkUrl = (String) extMap.get("vipUrl");
                            String remark = (String) extMap.get("vestRemarkBroadCast");

                            msgDomain.setVipUrl2(remarkUrl);
                            msgDomain.setVestRemarkBroadCast(remark);

                            break;
                        }
                        case 16: {

                            String toName2 = (String) extMap.get("toName");
                            int tSsId2 = (int) extMap.get("toSsId");
                            String commodityName = (String) extMap.get("commodityName");
                            String previewUrl = (String) extMap.get("previewUrl");
                            String days = (String) extMap.get("days");

                            msgDomain.setToName(toName2);
                            msgDomain.setToSsId(tSsId2);
                            msgDomain.setCommodityName(commodityName);
                            msgDomain.setPreviewUrl(previewUrl);
                            if (!TextUtils.isEmpty(days)) {
                                // A non-numeric days string throws and marks the message 100000.
                                msgDomain.setDays(Integer.parseInt(days));
                            }
                            break;
                        }
                        case 17: {
                            if (!showLoading) {

                                int uid = (int) extMap.get("toSsId");
                                String imgUrl2 = (String) extMap.get("imgurl");
                                int fromMicro = findMicrophoneId(uid);

                                String expressionName2 = (String) extMap.get("expressionName");
                                String expressionResult2 = (String) extMap.get("result");
                                String staticUrl2 = (String) extMap.get("staticUrl");

                                showGifMessage(imgUrl2, fromMicro, uid, expressionName2, expressionResult2, staticUrl2, message);
                            }
                            break;
                        }
                        case 18: {

                            String expressionName3 = (String) extMap.get("expressionName");
                            String expressionResult3 = (String) extMap.get("result");
                            String staticUrl3 = (String) extMap.get("staticUrl");

                            msgDomain.setExpressionName(expressionName3);
                            msgDomain.setExpressionResult(expressionResult3);
                            msgDomain.setStaticUrl(staticUrl3);
                            break;
                        }
                        case 19: {

                            if (!showLoading) {
                                // The id arrives as an int and is widened to long.
                                long hbId = (int) extMap.get("hbId");
                                roomView.onRedPacketReceived(hbId);
                            }
                            break;
                        }
                        case 20: {
                            if (!showLoading) {
                                try {
                                    // These fill the outer boxUrl and boxEmptyUrl so that the box
                                    // animation after the switch can use them. Each read fails on
                                    // its own without stopping the others.
                                    boxUrl = (String) extMap.get("boxUrl");
                                } catch (Exception e) {
                                }
                                try {
                                    boxEmptyUrl = (String) extMap.get("boxEmptyUrl");
                                } catch (Exception e) {
                                }
                                try {
                                    msgDomain.setBoxName((String) extMap.get("boxName"));
                                } catch (Exception e) {
                                }
                            }
                            break;
                        }
                        case 26: {
                            String typeImgUrl = (String) extMap.get("imgurl");
                            int typeChange = (int) extMap.get("typechange");

                            // This calls into the room view regardless of showLoading.
                            roomView.onGiftReceived(typeChange, typeImgUrl);
                            break;
                        }
                        case 27: {

                            if (!showLoading) {
                                int uid = (int) extMap.get("uid");
                                boolean enable = (boolean) extMap.get("enable");
                                // The sender's own follow change is ignored. "enable" must be a
                                // Boolean.
                                if (uid != getCurrentUserId()) {
                                    roomView.setFollowState(enable, uid);
                                }
                            }
                            break;
                        }
                        case 28:
                            msgDomain.setBoxUrl((String) extMap.get("boxUrl"));
                            msgDomain.setBoxText((String) extMap.get("boxText"));
                            break;
                        case 29: {
                            int micIndex = currentMicIndex;
                            // The expression is resent only when this user holds a mic seat from 0
                            // to 9 and the expression dialog exists. Otherwise the message is only
                            // parsed.
                            if (!showLoading && micIndex >= 0 && micIndex <= 9 && getRoomHost().getExpressionDialog() != null) {

                                int faceId = (int) (extMap.get("faceId"));
                                ExpressionDomain expression = getRoomHost().getExpressionDialog().findExpression(faceId);
                                if (expression != null) {
                                    Sheng.getInstance().getCurrentUser().getSsId();

                                    String staticImg = expression.getStaticUrl();
                                    // Expressions with a static image go out as static expressions
                                    // with built content. The rest pick a random frame and are
                                    // sent as image expressions.
                                    if (!TextUtils.isEmpty(staticImg)) {

                                        String aniUrl = expression.getAniUrl();
                                        String sendContent = MyUtils.buildExpressionContent(expression.getTotalNum(), expression.getShowNum());

                                        messagePresenter.sendStaticExpression(aniUrl, expression.getName(), sendContent, staticImg);
                                    } else {

                                        int dd = expression.getTotalNum();
                                        String aniUrl = expression.getAniUrl();

                                        //随机一个值
                                        Random random = new Random();
                                        // value is in 1..dd. For dd 6 and value 4, "{n}" in the
                                        // animation URL becomes "4" and picture names
                                        // "a,b,c,d,e,f" give strings[3], "d". The bounds check
                                        // leaves imgUrlStr empty when PicName has fewer entries
                                        // than totalNum.
                                        int value = random.nextInt(dd) + 1;
                                        if (dd > 0 && aniUrl.contains("{n}")) {

                                            aniUrl = aniUrl.replace("{n}", String.valueOf(value));
                                        }

                                        String imgUrlStr = "";
                                        String PicName = expression.getPicName();

                                        if (!TextUtils.isEmpty(PicName)) {
                                            String[] strings = PicName.split(",");
                                            if (strings != null && value - 1 >= 0 && value - 1 < strings.length) {
                                                imgUrlStr = strings[value - 1];
                                            }
                                        }

                                        //发送普通图片
                                        messagePresenter.sendImageExpression(aniUrl, expression.getName(), imgUrlStr);

                                    }
                                }
                            }
                            break;
                        }
                        case 34: {
                            int mySteId = (int) extMap.get("ssId");
                            int cr_id_user = (int) extMap.get("crId");
                            content = (String) extMap.get("msg");
                            break;
                        }
                        case 35:
                            // The shown text comes from the extension's "msg", not the IM content.
                            content = (String) extMap.get("msg");
                            break;
                        case 36: {
                            int awardType = 0;
                            int awardNum = 0;
                            String awardName = "";
                            if (extMap.get("awardType") != null) {
                                awardType = (int) (extMap.get("awardType"));
                            }

                            if (extMap.get("awardName") != null) {
                                awardName = (String) extMap.get("awardName");
                            }
                            if (extMap.get("awardNum") != null) {
                                awardNum = (int) (extMap.get("awardNum"));
                            }
                            msgDomain.setAwardType(awardType);
                            msgDomain.setAwardName(awardName);
                            msgDomain.setAwardNum(awardNum);

                            break;
                        }
                        case 37: {

                            String broadCastBean = (String) extMap.get("allRoomGiftBean");

                            GiftBannerBean giftBannerBean = JSON.parseObject(broadCastBean, GiftBannerBean.class);

                            msgDomain.setGiftBannerBean(giftBannerBean);

                            break;
                        }
                        case 38: {
                            String imageUrl4 = (String) extMap.get("imageUrl");
                            msgDomain.setImgUrl(imageUrl4);
                            break;
                        }
                        case 48: {
                            if (!showLoading) {
                                checkHbRainStart();
                            }
                            break;
                        }
                        case 49: {

                            if (!showLoading) {
                                fetchRoomInfo2();
                            }
                            break;
                        }
                        case 50: {
                            if (!showLoading) {

                                JSONObject json = new JSONObject(extMap);
                                List<String> result = JSON.parseArray(json.getJSONArray("result").toJSONString(), String.class);

                                int fromMicro2 = findMicrophoneId(json.getInteger("ssId").intValue());

                                // A sender on a mic seat gets the result shown at the seat.
                                // Otherwise the raw message is appended to the chat list.
                                if (fromMicro2 >= 0) {
                                    String image = json.getString("imgurl");
                                    sendChatMessage(image, fromMicro2, result, message);
                                } else {
                                    messagePresenter.appendMessage(message);
                                }
                            }
                            break;
                        }
                        case 100001: {
                            Object extra = extMap.get("extra");
                            Object toName3 = extMap.get("toName");

                            msgDomain.setExtra(extra == null ? 0 : (int) extra);
                            msgDomain.setToName(extra == null ? "" : (String) toName3);
                            break;
                        }
                        case 100002: {
                            Object posterJson = extMap.get("posterJson");
                            // posterJson is parsed only when it is a String. Otherwise extObj
                            // stays unset.
                            if (posterJson instanceof String) {
                                PosterDetailBean posterDetailBean = JSON.parseObject((String) posterJson, PosterDetailBean.class);
                                msgDomain.setExtObj(posterDetailBean);
                            }
                            break;
                        }
                        case 100003: {
                            Object ssIdO = extMap.get("ssId");
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            break;
                        }
                        case 100004: {

                            Object ssIdO = extMap.get("ssId");
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            msgDomain.setMsg(message.getContent());
                            Object winningTypeO = extMap.get("winningType");
                            int winningType = winningTypeO == null ? 0 : (int) winningTypeO;
                            msgDomain.setExtra(winningType);

                            Object crId = extMap.get("crId");
                            // A missing crId is stored as 0.
                            long crIdL = crId == null ? 0 : (int) crId;
                            msgDomain.setCrId(crIdL);
                            break;
                        }
                        case 100005: {
                            Object pkType0 = extMap.get("pkType");
                            // Only an Integer pkType is kept as the extra value.
                            if (pkType0 instanceof Integer) {
                                msgDomain.setExtra((Integer) pkType0);
                            }

                            break;
                        }
                        default:
                            //未知类型
                            msgType = 100000;
                            break;
                    }
                    break;
                // Message kinds other than audio and text keep type 0 and a null text.
                default:
                    break;
            }

            // The shared fields are written after the switch, so per-type overrides of content
            // (cases 34 and 35 read "msg" from the extension) end up as the message text. Types
            // that never set content keep the IM text, or null for unhandled message kinds.
            msgDomain.setMsg(content);
            msgDomain.setMsgType(msgType);
            msgDomain.setPostDate(new Date(message.getTime()));
            msgDomain.setTime(message.getTime());
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            if (null != remoteExtension) {
                Object nickName0 = remoteExtension.get("nickName");
                Object useravator = remoteExtension.get("userPrifileUrl");
                Object adminTypeO = remoteExtension.get("adminType");

                Object vipO = remoteExtension.get("vip");
                Object vipIcoUrl = remoteExtension.get("vipIcoUrl");
                Object vipIcoUrl2 = remoteExtension.get("vipIcoUrl2");
                Object vip_validO = remoteExtension.get("vip_valid");
                Object roomNum = remoteExtension.get("vestRemark");

                Object guardType = remoteExtension.get("guardType");
                Object guardId = remoteExtension.get("guardIcoUrl");

                Object nobleIcoUrl = remoteExtension.get("nobleIcoUrl");
                Object nobleName = remoteExtension.get("nobleName");
                Object nobleIsValid = remoteExtension.get("nobleIsValid");
                Object nobleId = remoteExtension.get("nobleId");
                Object familyTitle = remoteExtension.get("titile");
                Object familyIcon = remoteExtension.get("familyIcon");
                Object badgeList = remoteExtension.get("userWearBadgeList");
                Object rechargeIcon = remoteExtension.get("rechargeVipIcon");

                String nickname = nickName0 == null ? "" : (String) nickName0;
                String avatar = useravator == null ? "" : (String) useravator;
                int adminType0 = adminTypeO == null ? 0 : (int) adminTypeO;
                int vipId = (int) (vipO == null ? 0 : (int) vipO);

                // This block runs after the switch and rewrites nickname, avatar and vip id from
                // the same extension keys. Per-type values for these fields are replaced, with ""
                // or 0 when the key is absent.
                msgDomain.setNickName(nickname);
                msgDomain.setAvator(avatar);
                msgDomain.setAdminType(adminType0);

                msgDomain.setVipId(vipId);

                if (vipIcoUrl2 == null && vipIcoUrl != null) {
                    // When only vipIcoUrl is present, the icon is derived by swapping the file
                    // ending: ".../v3nn.png" becomes ".../v3zz.png". vipIcoUrl2, when present, is
                    // used as it is.
                    vipIcoUrl = ((String) vipIcoUrl).replace("nn.png", "zz.png");
                    msgDomain.setVipUrl((String) vipIcoUrl);
                } else if (vipIcoUrl2 != null) {
                    msgDomain.setVipUrl((String) vipIcoUrl2);
                } else {
                    msgDomain.setVipUrl("");
                }

                msgDomain.setVipValid((int) (vip_validO == null ? 0 : (int) vip_validO));
                msgDomain.setVestRemark(roomNum == null ? "" : (String) roomNum);
                msgDomain.setGuardianId(guardType == null ? 0 : (int) guardType);
                msgDomain.setGuardianUrl(guardId == null ? "" : (String) guardId);
                msgDomain.setMesUUId(message.getUuid());

                msgDomain.setNobleIcoUrl(nobleIcoUrl == null ? "" : (String) nobleIcoUrl);
                msgDomain.setNobleName(nobleName == null ? "" : (String) nobleName);
                msgDomain.setNobleIsValid(nobleIsValid == null ? 0 : (int) nobleIsValid);
                msgDomain.setNobleId(nobleId == null ? 0 : (int) nobleId);

                msgDomain.setFamilyIcon(familyIcon == null ? "" : (String) familyIcon);
                msgDomain.setFamilyTitle(familyTitle == null ? "" : (String) familyTitle);

                msgDomain.setWoreMedals(badgeList == null ? "" : (String) badgeList);
                msgDomain.setRechargeBadge(rechargeIcon == null ? "" : (String) rechargeIcon);

            }

            // Every parsed message is cached, including history, before the live-only steps below.
            Sheng.getRoomTempCache().cacheMessage(msgDomain);

            // Gift records are kept only for live type 8 and 44 messages, not for history.
            if (!showLoading) {
                if (msgDomain.getMsgType() == 8 || msgDomain.getMsgType() == 44) {
                    setGiftRecord(msgDomain);
                }
            }

            // Historical messages (showLoading true) return here, after caching. They never
            // trigger luck rewards or box animations.
            if (showLoading) {

                return msgDomain;
            }

            // This point is reached only for live messages. remoteExtension is not null-checked
            // here: a message without an extension map throws, and the outer catch marks it
            // 100000.
            Object giftLuckReward = remoteExtension.get("giftLuckReward");

            // Only a positive Integer reward is shown. The reward count overwrites any
            // boxRewardCount set from the gift fields before the message is queued for
            // showNextBoxReward.
            if (giftLuckReward instanceof Integer) {

                if ((int) giftLuckReward > 0) {
                    msgDomain.setBoxRewardCount(String.valueOf((int) giftLuckReward));

                    chatMsgQueue.add(msgDomain);

                    showNextBoxReward();
                }
            }

            // Without a box URL there is nothing more to play. Box URLs come only from case 8/43
            // and from case 20 when live.
            if (TextUtils.isEmpty(boxUrl)) {

                return msgDomain;
            }

            // Order matters here: an empty-box URL wins over a gift id, a gift id wins over
            // parsing the "X count" text, and the plain box animation is the fallback.
            if (!TextUtils.isEmpty(boxEmptyUrl)) {

                GiftAnimationManager.playBoxAnimation(lottieView, svgaView, RaGroupKRoomActivity.giftMap, 80005L, boxUrl, boxEmptyUrl, this, null, 0, 0, msgDomain);

            } else if (giftId > -1) {

                //开始播放盒子
                GiftAnimationManager.playBoxAnimation(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, "", 0, 0, msgDomain);
            } else if (!TextUtils.isEmpty(content) && content.contains("X")) {

                try {
                    // The count comes from text such as "X 600", which becomes 600 and reaches 520
                    // or more, so showBigGiftEffect is used instead. "X 3" plays the box
                    // animation. A parse failure also falls back to the box animation.
                    int boxRewardCount0 = Integer.parseInt(content.replace("X", "").replace(" ", ""));

                    if (boxRewardCount0 >= 520) {

                        ((RaGroupKRoomActivity) activity).showBigGiftEffect(imgUrl, boxRewardCount0);
                    } else {

                        //开始播放盒子
                        GiftAnimationManager.playBoxAnimation(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
                    }
                } catch (Exception e) {

                    //开始播放盒子
                    GiftAnimationManager.playBoxAnimation(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
                }

            } else {

                //开始播放盒子
                GiftAnimationManager.playBoxAnimation(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
            }

        } catch (Exception e) {
            // Any failure inside parsing yields a partly filled domain with type 100000, the same
            // marker used for unknown types. Callers must check the type rather than assume the
            // fields are complete.
            msgDomain.setMsgType(100000);
        }

        return msgDomain;
    }

}
