/*
 * Holds one chat-room message or room event as a plain serializable bean. The int msgType holds a
 * type code, and the public static constants supply the code values. Every other field is set and
 * read on its own through a getter and setter. The only logic is in getNickName, which strips
 * carriage returns and line feeds on each read, and in the static getTypeMessage, which returns
 * the TYPE_MESSAGE code. No setter validates or links fields, so the caller decides which fields a
 * given type fills. Unset fields keep Java defaults (null, 0, false), except diceList, which
 * starts as an empty list.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息实体类
 */
public class ChatRoomMsgDomain implements Serializable {

    //自动更新的系统稀牌通知
    public static final int TYPE_PROMPT = 100001;
    //加入房间玩家的头像文字
    public static final int TYPE_POSTER = 100002;
    //加入房间玩家的头像
    public static final int TYPE_JOIN_ROOM_MEMBER = 100003;
    //中奖消息通知
    public static final int TYPE_WINNING_MSG = 100004;
    //PK结果通知
    public static final int TYPE_PK_RESULT = 100005;

    /**
     * Every code constant in this class has a distinct value, so all of them can be labels of one
     * switch over msgType without a duplicate-label error.
     */
    public static final int TYPE_SLOT_GAME_WINNER = 10002;

    /**
     * msgType is a plain int, so nothing restricts it to these codes; a value with no constant
     * here is stored and returned unchanged.
     */
    public static final int TYPE_HB_RAIN_RESULT = 100047;

    //插入在留言列表中的骰子点数
    public static final int TYPE_DICE_RESULT_IN_MSG_LIST = 10050;

    //骰子点
    public static final int TYPE_DICE_LIST = 50;

    public static final int TYPE_LOG = 1;                            //log

    /**
     * Value 0 is also the default of an unset msgType and the value getTypeMessage returns, so a
     * fresh instance reads as this type until setMsgType is called.
     */
    public static final int TYPE_MESSAGE = 0;                        //聊天消息和欢迎留言

    public static final int TYPE_USERJOIN = 2;                        //进入房间通知

    public static final int TYPE_NOTIFICATION = 3;                    //房间内数据变更通知

    /**
     * SUOND_MSG lacks the TYPE_ prefix the other codes use, so a search for TYPE_ constants will
     * not find it.
     */
    public static final int SUOND_MSG = 4;                        //系统消息

    public static final int TYPE_BOSS_QUIT = 5;                        //老板退出房间

    public static final int TYPE_SINGER_QUIT = 6;                    //歌手退出房间

    // 普通礼物
    public static final int TYPE_GIFT_NORMAL = 7;

    // 全屏礼物
    public static final int TYPE_GIFT_FULL_SCREEN = 8;

    // 全屏魔法礼物
    public static final int TYPE_GIFT_MAGIC_FULL_SCREEN = 44;

    // 全屏幸运礼物
    public static final int TYPE_GIFT_FULL_SCREEN_LUCK_GIFT = 43;

    public static final int TYPE_CHANGE_KROOMBG = 9;                        //修改背景

    public static final int TYPE_MESSAGE_ADDIMG = 10;                        //设置图片

    /**
     * Codes are not declared in numeric order (13 comes before 12, 11 and 14), so check values
     * rather than positions before adding a new code.
     */
    public static final int TYPE_SENDGIFT_ALLMIC = 13;                        // 全麦礼物

    //VIP数据变更
    public static final int TYPE_VIP_UPDATE = 12;

    //动态表情
    public static final int TYPE_DYNAMIC_EXPRESSION = 11;

    //动态表情结果
    public static final int TYPE_DYNAMIC_EXPRESSION_RESULT = 14;

    //广播消息
    public static final int TYPE_BROADCAST = 15;

    //发送头饰
    public static final int TYPE_SEND_HEADDRESS = 16;

    //静态表情
    public static final int TYPE_STATIC_EXPRESSION = 17;

    //静态表情结果
    public static final int TYPE_STATIC_EXPRESSION_RESULT = 18;

    //礼物盒为空
    public static final int TYPE_GIFT_BOX_EMPTY = 20;

    //红包信息
    public static final int TYPE_ROOM_COMMON_HB = 19;

    //更新房间盒子显示（更新头饰 座驾）
    public static final int TYPE_ROOM_BOX_NOTIFICATION = 28;
    //控制显示视屏的开关
    public static final int TYPE_ROOM_VIDEO_SCREEN = 27;
    //控制切换房间切换
    public static final int TYPE_ROOM_CHANGE_SCREEN = 26;

    /**
     * Also out of order: 30 is declared before 29, then 31 follows.
     */
    public static final int TYPE_SINGLE_CHANGE_MODE = 30;
    public static final int TYPE_ALL_MIC_EXPRESSION = 29;
    public static final int TYPE_ROOM_LOTS_CHANGE = 31;
    // 房间盒子摇动通知
    public static final int TPE_ROOM_SMASH_BOX_NITIFICATION = 32;

    // 动画订单
    public static final int TYPE_ROOM_ANIME_ORDER = 33;
    public static final int TYPE_ROOM_ROULETTE = 34;
    //  注销Roulette TypeMessage
    public static final int TYPE_ROOM_OUT_ROULETTE = 35;
    //  火箭发射Type
    public static final int TYPE_ROOM_ROCKET_AWARD = 36;
    // 全服礼物通知
    public static final int TYPE_ALL_ROOM_GIFT_BANNER = 37;

    // 房间图片Type
    public static final int TYPE_ROOM_PIC = 38;

    /**
     * YTPE_HB_NOTICE_START, like TPE_ROOM_SMASH_BOX_NITIFICATION above, does not begin with TYPE_,
     * so prefix-based searches miss it too.
     */
    public static final int YTPE_HB_NOTICE_START = 48;

    /**
     * Among the small codes, 21 to 25, 39 to 42 and 45 to 47 are unused, while 50 is already taken
     * by TYPE_DICE_LIST.
     */
    public static final int TYPE_SCREEN_MSG_SWITCH_NOTICE = 49;
    /**
     * Defaults to 0, which equals TYPE_MESSAGE, so a message whose type was never set is
     * indistinguishable from a plain chat message.
     */
    private int msgType;

    /**
     * Starts as an empty ArrayList rather than null, so getDiceList returns a usable list until
     * setDiceList is given null.
     */
    private List<String> diceList = new ArrayList<>();

    private String accId;

    private long redBagId;// 红包id

    private String toName;
    /**
     * vipId and nobleId are longs here, while ChatRoomUserInfoDomain keeps nobleId as an int, so
     * copying between the two classes needs a cast.
     */
    private long vipId;
    private long nobleId;

    private String savePath;
    /**
     * Kept exactly as set, line breaks included; they are removed only in the copy that
     * getNickName returns.
     */
    private String nickName;
    /**
     * ssId and toSsId are primitive longs, so they read 0 until set and cannot show "absent" as
     * null.
     */
    private long ssId;
    private String avator;
    private int extra;
    /**
     * Stored and returned unchanged; unlike nickName, line breaks in the text are kept.
     */
    private String msg;

    private boolean sendState;
    private long toSsId;
    private int adminType;
    /**
     * Untyped slot: the getter returns Object, so a reader must cast to whatever the writer
     * stored. Java serialization of this message also requires the stored object to be
     * serializable.
     */
    private Object extObj;

    /**
     * Reads comboNum, which is declared below this method; Java allows a method body to use a
     * field declared later.
     */
    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    //连击数,用于客户端显示
    private int comboNum;

    /**
     * Date is mutable, and the getter and setter pass the same reference, so changing the returned
     * Date changes this message.
     */
    private Date postDate;
    //-------礼物消息增加----------
    private int giftNum;
    /**
     * Two separate gift ids with no link in this class; setting one leaves the other at its old
     * value or 0.
     */
    private long bigGiftId;
    private long smallGiftId;
    private String giftName;
    private String commodityName;

    private String toAvator;
    private String previewUrl;
    private String staticUrl;
    private String imgUrl;
    private String smallIcon;
    private String smallIcon2;
    private String smallIcon3;
    /**
     * vipValid and nobleIsValid are longs, not booleans, so any validity test is a numeric
     * comparison made by the caller.
     */
    private long vipValid;
    private long nobleIsValid;            //贵族是否有效
    private String fansMedalText; //粉丝团徽章
    private String fansMedalUrl;

    //粉丝成就徽章，佩戴的勋章列表
    private String woreMedals;

    /**
     * A String switch rather than a boolean; the class compares it to nothing, so its accepted
     * values are fixed by whoever fills it.
     */
    private String danmuOpen;        //弹幕开关
    /**
     * Serializing a message with this field set also needs GiftBannerBean to be serializable.
     */
    private GiftBannerBean giftBannerBean;

    //抽签结果
    private String drawLotResult;
    /**
     * Separate from giftSendTime and postDate; no method keeps these three time values in step.
     */
    private long time;

    private String expressionName;
    private String expressionResult;

    /**
     * vestRemarkBroadCast and vestRemark are independent fields; setting one does not change the
     * other.
     */
    private String vestRemarkBroadCast;

    private String vestRemark;

    private String welcome;//徽章欢迎语

    private String rechargeBadge;
    /**
     * Set by the caller, not computed from msg, so it can differ from msg.length().
     */
    private int msgLen;//私聊消息长度

    public String getRechargeBadge() {
        return rechargeBadge;
    }

    public void setRechargeBadge(String rechargeBadge) {
        this.rechargeBadge = rechargeBadge;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    private String guardianUrl; //守护头像
    private int guardianId; //守护级别
    /**
     * hbId is an int while redBagId is a long; the class keeps them as two unrelated fields.
     */
    private int hbId;

    private int days;

    private String nobleIcoUrl;
    private String familyIcon;
    private String familyTitle;

    /**
     * A raw long with no conversion; it is not derived from postDate or time.
     */
    private long giftSendTime;
    /**
     * 入场车
     */
    private String vipUrl;
    private String vipUrl2;

    private long giftLuckReward;    //礼物中奖主播收到的金币

    private long crId;
    private int lotsState;
    private int notifyType;//活动类型

    //  动画订单信息
    private int bestCoin;
    private String bestNickName;//取昵称
    private String awardName; //中奖名称
    private int awardNum;//中奖数值
    private int awardType;//中奖类型

    private String nobleName;
    /**
     * Carried as given; the class neither generates nor checks this id.
     */
    private String mesUUId;

    private String boxRewardUrl;//箱子奖品图片
    private String boxUrl;//箱子底部背景图
    private String boxText;
    private String boxName;
    /**
     * Initialised to 0, which is also the int default; it is an int flag, not a boolean, and any
     * int is accepted.
     */
    private int isAllMic = 0; //判断是否房间全公共麦
    /**
     * A count held as a String, so numeric use needs parsing by the caller, which fails on
     * non-digit text.
     */
    private String boxRewardCount;

    /**
     * Static and constant: it always returns 0, equal to TYPE_MESSAGE, and ignores every
     * instance's msgType.
     */
    public static int getTypeMessage() {
        return 0;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setHbId(int hbId) {
        this.hbId = hbId;
    }

    public int getHbId() {
        return hbId;
    }

    public int getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(int guardianId) {
        this.guardianId = guardianId;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public void setGuardianUrl(String guardianUrl) {
        this.guardianUrl = guardianUrl;
    }

    public String getVestRemark() {
        return vestRemark;
    }

    public void setVestRemark(String vestRemark) {
        this.vestRemark = vestRemark;
    }

    public String getVestRemarkBroadCast() {
        return vestRemarkBroadCast;
    }

    public void setVestRemarkBroadCast(String vestRemarkBroadCast) {
        this.vestRemarkBroadCast = vestRemarkBroadCast;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing it changes this
     * message.
     */
    public List<String> getDiceList() {
        return diceList;
    }

    /**
     * Replaces the reference without copying; passing null makes later getDiceList calls return
     * null.
     */
    public void setDiceList(List<String> diceList) {
        this.diceList = diceList;
    }

    public String getDanmuOpen() {
        return danmuOpen;
    }

    public void setDanmuOpen(String danmuOpen) {
        this.danmuOpen = danmuOpen;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public long getRedBagId() {
        return redBagId;
    }

    public void setRedBagId(long redBagId) {
        this.redBagId = redBagId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public long getVipId() {
        return vipId;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public long getNobleId() {
        return nobleId;
    }

    public void setNobleId(long nobleId) {
        this.nobleId = nobleId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * replaceAll treats "\r|\n" as a regular expression matching each single carriage return or
     * line feed, so "Ann\r\nLee" comes back as "AnnLee". The field itself keeps the breaks, and a
     * new string is built on every call.
     */
    public String getNickName() {
        if (null != nickName) {
            return nickName.replaceAll("\r|\n", "");
        } else {
            // Here nickName is null, and it is returned directly because calling replaceAll on it
            // would throw NullPointerException.
            return nickName;
        }
    }

    /**
     * Stores the raw value; stripping happens later, on read.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Accepts any int, including values with no matching constant.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isSendState() {
        return sendState;
    }

    public void setSendState(boolean sendState) {
        this.sendState = sendState;
    }

    public long getToSsId() {
        return toSsId;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public Object getExtObj() {
        return extObj;
    }

    /**
     * Overwrites any earlier object without checks; the previous value is simply dropped.
     */
    public void setExtObj(Object extObj) {
        this.extObj = extObj;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getBigGiftId() {
        return bigGiftId;
    }

    public void setBigGiftId(long bigGiftId) {
        this.bigGiftId = bigGiftId;
    }

    public long getSmallGiftId() {
        return smallGiftId;
    }

    public void setSmallGiftId(long smallGiftId) {
        this.smallGiftId = smallGiftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public long getVipValid() {
        return vipValid;
    }

    public void setVipValid(long vipValid) {
        this.vipValid = vipValid;
    }

    public long getNobleIsValid() {
        return nobleIsValid;
    }

    public void setNobleIsValid(long nobleIsValid) {
        this.nobleIsValid = nobleIsValid;
    }

    public String getToAvator() {
        return toAvator;
    }

    public void setToAvator(String toAvator) {
        this.toAvator = toAvator;
    }

    public String getFansMedalText() {
        return fansMedalText;
    }

    public void setFansMedalText(String fansMedalText) {
        this.fansMedalText = fansMedalText;
    }

    public String getFansMedalUrl() {
        return fansMedalUrl;
    }

    public void setFansMedalUrl(String fansMedalUrl) {
        this.fansMedalUrl = fansMedalUrl;
    }

    public String getWoreMedals() {
        return woreMedals;
    }

    public void setWoreMedals(String woreMedals) {
        this.woreMedals = woreMedals;
    }

    public GiftBannerBean getGiftBannerBean() {
        return giftBannerBean;
    }

    public void setGiftBannerBean(GiftBannerBean giftBannerBean) {
        this.giftBannerBean = giftBannerBean;
    }

    public String getDrawLotResult() {//获取抽签结果--->中奖结果
        return drawLotResult;
    }

    public void setDrawLotResult(String drawLotResult) {
        this.drawLotResult = drawLotResult;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getSmallIcon2() {
        return smallIcon2;
    }

    public void setSmallIcon2(String smallIcon2) {
        this.smallIcon2 = smallIcon2;
    }

    public String getSmallIcon3() {
        return smallIcon3;
    }

    public void setSmallIcon3(String smallIcon3) {
        this.smallIcon3 = smallIcon3;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public void setExpressionName(String expressionName) {
        this.expressionName = expressionName;
    }

    public String getExpressionResult() {
        return expressionResult;
    }

    public void setExpressionResult(String expressionResult) {
        this.expressionResult = expressionResult;
    }

    public String getNobleIcoUrl() {
        return nobleIcoUrl;
    }

    public void setNobleIcoUrl(String nobleIcoUrl) {
        this.nobleIcoUrl = nobleIcoUrl;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public String getFamilyTitle() {
        return familyTitle;
    }

    public void setFamilyTitle(String familyTitle) {
        this.familyTitle = familyTitle;
    }

    public long getGiftSendTime() {
        return giftSendTime;
    }

    public void setGiftSendTime(long giftSendTime) {
        this.giftSendTime = giftSendTime;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getVipUrl2() {
        return vipUrl2;
    }

    public void setVipUrl2(String vipUrl2) {
        this.vipUrl2 = vipUrl2;
    }

    public String getBoxRewardCount() {
        return boxRewardCount;
    }

    public void setBoxRewardCount(String boxRewardCount) {
        this.boxRewardCount = boxRewardCount;
    }

    public long getGiftLuckReward() {
        return giftLuckReward;
    }

    public void setGiftLuckReward(long giftLuckReward) {
        this.giftLuckReward = giftLuckReward;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public int getLotsState() {
        return lotsState;
    }

    public void setLotsState(int lotsState) {
        this.lotsState = lotsState;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getBestCoin() {
        return bestCoin;
    }

    public void setBestCoin(int bestCoin) {
        this.bestCoin = bestCoin;
    }

    public String getBestNickName() {
        return bestNickName;
    }

    public void setBestNickName(String bestNickName) {
        this.bestNickName = bestNickName;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getNobleName() {
        return nobleName;
    }

    public void setNobleName(String nobleName) {
        this.nobleName = nobleName;
    }

    public String getMesUUId() {
        return mesUUId;
    }

    public void setMesUUId(String mesUUId) {
        this.mesUUId = mesUUId;
    }

    public String getBoxRewardUrl() {
        return boxRewardUrl;
    }

    public void setBoxRewardUrl(String boxRewardUrl) {
        this.boxRewardUrl = boxRewardUrl;
    }

    public String getBoxUrl() {
        return boxUrl;
    }

    public void setBoxUrl(String boxUrl) {
        this.boxUrl = boxUrl;
    }

    public String getBoxText() {
        return boxText;
    }

    public void setBoxText(String boxText) {
        this.boxText = boxText;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public int getIsAllMic() {
        return isAllMic;
    }

    /**
     * Nothing limits the value to 0 and 1.
     */
    public void setIsAllMic(int isAllMic) {
        this.isAllMic = isAllMic;
    }

    public void setMsgLen(int msgLen) {
        this.msgLen = msgLen;
    }

    public int getMsgLen() {
        return msgLen;
    }
}
