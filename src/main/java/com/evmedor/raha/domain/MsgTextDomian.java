/*
 * Represents one chat-room message in one of two shapes: a text message built from sender and room
 * fields, or a control message that keeps only a type flag and its raw extension map. Both shapes
 * share typeFlag, which holds a ControlMsgType value for control messages. The nested enum fixes
 * the numbering those flags use. Apart from the constructors and the enum there is no logic, and
 * any field the chosen constructor does not set stays null or zero.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MsgTextDomian implements Serializable {

    private String nickname;
    private long ssId;
    private long crId;
    private String content;
    private int typeFlag;
    private String profileUrl;
    private int giftNum;
    private String giftUrl;
    /**
     * The setter keeps the caller's list reference, so later changes the caller makes to that list
     * are visible here.
     */
    private List<Long> ssIds;
    private int microphoneId;
    /**
     * Both the constructor and the setter keep the caller's map itself rather than a copy, so
     * entries the caller adds or removes later also change this message's extension.
     */
    private Map<String,Object> originalExtension;
    private String nickName2;
    private String vipUrl;
    private String vestRemark;


    /**
     * Leaves every field at its default, including typeFlag 0, which matches no ControlMsgType
     * value because those start at 1.
     */
    public MsgTextDomian() {
    }

    /** A control message whose fields stay in its remote extension. */
    public MsgTextDomian(int typeFlag, Map<String, Object> originalExtension) {
        this.typeFlag = typeFlag;
        // Unlike the longer constructor, this one sets no sender or room fields, so nickname,
        // ssId, crId and content stay null or zero.
        this.originalExtension = originalExtension;
    }

    /**
     * The callers pass empty values in the sixth, eighth, ninth and tenth places; those are not
     * kept.
     */
    public MsgTextDomian(long ssId, int microphoneId, String nickname, int typeFlag, long crId, String unused6,
                         String nickName2, String unused8, String unused9, int unused10, String vipUrl,
                         String vestRemark, String content) {
        // Fills nine of the fourteen fields; profileUrl, giftNum, giftUrl, ssIds and
        // originalExtension are not among them, so a message built this way has a null
        // originalExtension.
        this.ssId = ssId;
        this.microphoneId = microphoneId;
        this.nickname = nickname;
        this.typeFlag = typeFlag;
        this.crId = crId;
        this.nickName2 = nickName2;
        this.vipUrl = vipUrl;
        this.vestRemark = vestRemark;
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public List<Long> getSsIds() {
        return ssIds;
    }

    public void setSsIds(List<Long> ssIds) {
        this.ssIds = ssIds;
    }

    public int getMicrophoneId() {
        return microphoneId;
    }

    public void setMicrophoneId(int microphoneId) {
        this.microphoneId = microphoneId;
    }

    public Map<String,Object> getOriginalExtension() {
        return originalExtension;
    }

    public void setOriginalExtension(Map<String,Object> originalExtension) {
        this.originalExtension = originalExtension;
    }

    public String getNickName2() {
        return nickName2;
    }

    public void setNickName2(String nickName2) {
        this.nickName2 = nickName2;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getVestRemark() {
        return vestRemark;
    }

    public void setVestRemark(String vestRemark) {
        this.vestRemark = vestRemark;
    }

    /**
     * The typeFlag of a room control message (the remote extension's "typeFlag"). The values are
     * the app's own numbering, shared by every sender and receiver through getValue().
     */
    public enum ControlMsgType {
        /**
         * The numbers run from 1 to 85 without gaps in declaration order, so today getValue()
         * equals ordinal() + 1: CHAT_BROADCAST, for example, is the fifth constant, with ordinal 4
         * and value 5. Inserting or reordering constants would change ordinal() but leave each
         * getValue() untouched. Changing a number here breaks agreement with every other sender
         * and receiver.
         */
        ALL_USER_GIFT(1),
        LUCKY_WHEEL(2),
        LUDO_GAME_CREATE_WORLD(3),
        GIFT_ALL_NO(4),
        CHAT_BROADCAST(5),
        TIRE_CHANGE(6),
        ROOM_BOX_NOTIFICATE(7),
        ROOM_SMASH_BOX_NOTIFICATE(8),
        OPEN_ROULETTE(9),
        OPEN_ROULETTE_FULL_USER(10),
        LUCK_STAR_TODAY(11),
        WINNER_ROULETTE(12),
        JOIN_ROULETTE(13),
        OUT_ROULETTE(14),
        AUTO_ROULETTE_REWARD(15),
        SUPER_REDPACKAGE_NOTIFY(16),
        AUTO_ROULETTE_RESULT(17),
        LUCK_BAG_BIG_COIN(18),
        TURN_GAME_OVER(19),
        TURN_GAME_LUCKY_REWARD(20),
        TURN_GAME_LUCKY_REWARD_NEW(21),
        TURN_GAME_SHOW_LUCKY_POOL(22),
        TURN_GAME_BETTING_RESULT(23),
        TURN_GAME_SOMEONE_BETTING(24),
        AWARD_ROCKET(25),
        AWARD_ROCKET_PRECENT(26),
        OPEN_VIP(27),
        SLOT_GAME_NOTIFY(28),
        SLOT_GAME_WINNER_MSG(29),
        JOIN_ROOM_MEMBER(30),
        CAPSULE_TOY_MSG(31),
        SMASH_EGG_ALL_NOTIFY(32),
        SMASH_EGG_ALL_NOTIFY2(33),
        LUCKY_REWARD(34),
        CAPSULE_TOY_MSG2(35),
        SMASH_EGG_MSG(36),
        CHARM_STATE_CHANGE(37),
        GIFT_ADD(38),
        GIFT_UPDATE(39),
        GIFT_BOTH(40),
        LUDO_START(41),
        LUDO_ROLL_NOTICE(42),
        LUDO_ROLL_RESULT(43),
        LUDO_MOVE(44),
        LUDO_JOIN(45),
        LUDO_GAME_QUIT(46),
        LUDO_GAME_CREATE(47),
        LUDO_GAME_GIVE_UP(48),
        LUDO_GAME_OVER(49),
        OFFICIAL_HB_RAIN_UPDATE(50),
        ROOM_HBRAINLIST(51),
        ROOM_HBRAINOVER(52),
        ROLL_DICE(53),
        LOTTERY_END(54),
        LOTTERY_START(55),
        LOTTERY_WINNER_RESULT(56),
        LOTTERY_WINNER_SCREEN(57),
        LOTTERY_WINNER_BANNER(58),
        PK_POWER_UPATE(59),
        PK_FINISH(60),
        PK_JOIN_OR_QUIT(61),
        PK_WAIT_QUIT(62),
        PK_AUTO_INVITE(63),
        HEADLINES_BROADCAST(64),
        AUTO_PK_WAIT_TIME(65),
        AUTO_PK_START(66),
        PK_WINNER_NOTIFY(67),
        THREE_POKE_BANNER(68),
        USER_BOOKMAKER_START(69),
        BROADCAST_SQUARE(70),
        BROADCAST_SQUARE_CUSTOM(71),
        UPROOMCONTROL(72),
        DOWNROOMCONTROL(73),
        UPCHANNEL(74),
        DOWNCHANNEL(75),
        MUTE_USERVOICE(76),
        CANCEL_MUTE_USERVOICE(77),
        CANCEL_DOWNREQUEST(78),
        LOCK_MIC(79),
        SEAT_APPLICATION(80),
        AGREE_TO_BE_SEATED(81),
        LOWER_SEAT(82),
        SEAT_TOP(83),
        REFUSE_MIC(84),
        CANCEL_SEAT(85);

        /**
         * The number written as typeFlag; it is fixed per constant and cannot change after
         * construction.
         */
        private final int value;

        ControlMsgType(int value) {
            this.value = value;
        }

        /**
         * The enum has no reverse lookup, so turning a received typeFlag back into a constant
         * takes a scan of values() comparing getValue(); a number outside 1 to 85 matches no
         * constant.
         */
        public int getValue() {
            return value;
        }
    }
}
