// Stand-in for the app's backend (which can't be had): the data it holds, in memory, seeded by code at start.
// Users sign in with their mobile (area code + number, as the app sends it) or id and a password that travels
// MD5-encoded; SMS codes are generated here and kept per mobile; rooms, follows, gifts and the gifts sent, switches,
// VIP levels, banners, default avatars and country codes feed the start screens and the main tabs' first lists.
// Test accounts (a project choice): mobile 966500000001 (area code 966, number 500000001) with password 123456,
// and 966500000002 with 654321; the two follow each other and each owns a room. 966500000003 / 123456 is frozen.
package com.evmedor.raha.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendState implements NimCore.Server {

    /** A user account; json() gives the fields of the app's UserDomain that the stand-in keeps. */
    public static class User {
        public long ssId;
        public String username;
        public String mobile;
        public String passwordMd5;
        public String openId;
        /** 2: the profile is filled in; 1: a new account that still has to fill it in. */
        public int registerUser = 2;
        /** 1: signed up with an SMS code and has no password yet. */
        public int isFirst;
        public String info = "";
        public long charmNum;
        /** The VIP level held for good (seeded accounts); a tier bought counts while its days run (BackendState.vip). */
        public int vip;
        /** The user's own room, null before it has one. */
        public Long crId;
        public final Set<Long> follows = new LinkedHashSet<>();
        public final List<Long> visitedRooms = new ArrayList<>();
        public final Map<String, String> device = new LinkedHashMap<>();
        /** The user's system messages (the app's SystemMessageDomain); a new account gets a welcome. */
        public final List<JSONObject> systemMessages = new ArrayList<>();
        public String nickname;
        public int sex;
        public String profilePath = "";
        public String countryCode = "SA";
        public long coin;
        public String loginKey;
        public String accId;
        public String token;
        public int frozen;
        /** Settings: the message float switch and the room-notice switch as the user set them (0 on, 1 off). */
        public int floatSwitch;
        public int screenNotice;
        /** Settings: the personal (privacy) switches' states by type: 1 friends only, 2 everyone (unset). */
        public final Map<Integer, Integer> personalSwitches = new LinkedHashMap<>();
        /** Settings: the third-party accounts bound to this one ("thirdPartyId:openId"; 5 Facebook, 6 Google). */
        public final Set<String> boundOpenIds = new LinkedHashSet<>();
        /** The state that holds this user: json() counts the user's fans, friends and visitors there (set by addUser). */
        BackendState state;
        /** The family the user has joined (RoutesFamily), null for none. */
        public Family family;
        /** The birthday (epoch ms, 0 = not given) and the interest labels chosen (RoutesProfile). */
        public long birthday;
        public final Set<Long> labels = new LinkedHashSet<>();
        /** The room the user is in now, null when in none (the profile shows it; entering and leaving set it). */
        public Long currentRoom;
        /** The user's own picture on a meeting room's seat (RoutesGift: SAVE_ROOM_PROFILE_BG_URL), "" for none. */
        public String roomProfilePathBg = "";

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("ssId", ssId);
            o.put("username", username);
            o.put("mobile", mobile);
            o.put("viewMobile", mobile);
            o.put("nickname", nickname);
            o.put("info", info);
            o.put("registerUser", registerUser);
            o.put("isFirst", isFirst);
            o.put("infoComplete", registerUser == 2 ? 1 : 0);
            o.put("charmNum", charmNum);
            o.put("vip", state == null ? vip : state.vip(this));
            o.put("followNum", follows.size());
            o.put("crId", crId);
            o.put("sex", sex);
            o.put("profilePath", profilePath);
            o.put("countryCode", countryCode);
            o.put("coin", coin);
            o.put("accountBalance", coin);
            o.put("loginKey", loginKey);
            o.put("accId", accId);
            o.put("token", token);
            o.put("frozen", frozen);
            o.put("floatSwitch", floatSwitch);
            o.put("screenNotice", screenNotice);
            if (state != null) {
                RoutesSocial.putCounts(state, this, o);
            }
            o.put("familyId", family == null ? 0L : family.familyId);
            if (family != null) {
                o.put("familyFlag", 1);
                o.put("titile", family.title);
                o.put("familyNotice", family.notice);
                o.put("familyCover", family.cover);
                o.put("activeNumber", family.members.values().stream().filter(m -> m.state == 1).count());
                o.put("upperLimit", family.upperLimit);
            }
            return o;
        }
    }

    /** A voice room for the home lists. */
    public static class Room {
        public long crId;
        public long ssId;
        public String roomTitle;
        /** The room's country: its calling code as the number the app's room beans carry, and its name. */
        public long countryCode;
        public String country;
        public int onlineNum;
        public long roomTagId = 1;
        public String roomAffiche = "";
        /** 1: open. */
        public int state = 1;
        public User owner;
        /** The room's members (ssIds) and, among them, its admins (RoutesProfile: my rooms, leaving one). */
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> admins = new LinkedHashSet<>();
        /** The most people a personal room lets in: the app turns visitors away once onlineNum reaches it. */
        public int personalRoomMaxNum = 200;
        /** The room's number as users see and search it (the app's showId). */
        public long showId;
        /** The name of the room's tag (roomTagId), shown as "#tag" in the room. */
        public String roomTag = "Chat";
        /** The seats: index 0 the host's, 1..8 the others; the ssId of who sits there, 0 when empty. */
        public final long[] seats = new long[9];
        /** When the room last called its fans and its members to it (RoutesBroadcast.now(), 0 never). */
        public long fansCalledAt;
        public long membersCalledAt;
        /** Seats an admin locked (the app's lockSate 0) and seats whose voice was turned off (voiceType 0), by index. */
        public final boolean[] lockedSeats = new boolean[9];
        public final boolean[] silentSeats = new boolean[9];
        /** 1: a free seat is taken with a tap (free-mic mode); 0: seats are given from the mic queue. */
        public int freeMicrophone = 1;
        /** 1: entering asks for the password; roomPwd is the password as the app's PasswordEncoder encodes it. */
        public int isPrivateRoom;
        public String roomPwd = "";
        /** The room's chat is locked for all but its admins (MUTE_ROOM_URL). */
        public boolean muted;
        /** Who is in the room now, and who has visited it (ssIds, latest last). */
        public final Set<Long> online = new LinkedHashSet<>();
        public final Set<Long> visitors = new LinkedHashSet<>();
        /** Users kicked out, until when (ms); users banned from the room for good (its blacklist). */
        public final Map<Long, Long> kickedUntil = new LinkedHashMap<>();
        public final Set<Long> banned = new LinkedHashSet<>();
        /** The mic queue: who applied for a seat, in the order they applied. */
        public final List<Long> micQueue = new ArrayList<>();
        /** The most admins and members the room takes, what becoming a member costs (coins) and an admin slot costs. */
        public int adminLimit = 2;
        public int memberLimit = 50;
        public long memberFee = 100;
        public long adminSlotPrice = 500;
        /** Until when (ms) the room is put on top of the home lists, and the coins a day on top costs. */
        public long topUntil;
        public long topPrice = 1000;
        /** The times the owner may still put the room on top for free. */
        public int freeHotTimes = 1;
        /** A meeting room's seats whose user holds the mic (the others sit silent, the app's voiceType 2), and how many may. */
        public final boolean[] speaking = new boolean[9];
        public int micLimit = 1;
        /** The room's covers (roomIcon2: upload URLs, comma-separated; the first is its picture) or its short video. */
        public String roomIcon2 = "";
        public String roomVideo = "";
        /** How the app opens the room: common, group, topic, audio_anime or meeting. */
        public String showType = "common";
        /** The language its owner set it up in (1 English, 2 Arabic), when it was made and its country last changed (ms). */
        public int language = 1;
        public long createdAt = System.currentTimeMillis();
        public long countryChangedAt;
        /** A group room: its group type (0: not a group), labels, picture and members with the time each joined (ms). */
        public long groupId;
        public final List<Long> groupLabelIds = new ArrayList<>();
        public String groupIcon = "";
        public final Map<Long, Long> groupMembers = new LinkedHashMap<>();
        /** A topic room: its title, tag, background (a preset's id or an uploaded picture) and cover (likewise). */
        public String topicRoomTitle = "";
        public long topicTagId;
        public long topicBgId;
        public String topicCustomBackground = "";
        public long topicTagUrlId;
        public String topicCustomUrl = "";
        /** The game the room plays now (0: none), as the game rooms' lists read it. */
        public int gameType;
        // room settings and management (RoutesRoomSettings)
        /** The welcome words; the charm on the seats (switchCharm 0 shown, 1 hidden); the chat's lite mode (messageMode 2). */
        public String welcomeMsg = "";
        public int switchCharm;
        public int messageMode = 1;
        /** 1: the owner may switch the lite mode. */
        public int roomConfigurable = 1;
        /** How many dice a roll throws. */
        public int sieveNumber = 1;
        /** The name of the room's language (its code in language). */
        public String languageName = "English";
        /** Until when (ms) a room lock bought for the password lock (isPrivateRoom, roomPwd) lasts. */
        public long lockUntil;
        /** The background: a preset's id (roomBg), or one of the pictures uploaded for the room (customBackground, "" none). */
        public String roomBg = "1";
        public String customBackground = "";
        /** The pictures uploaded as the room's backgrounds by id: the picture's URL and until when it may be used (ms). */
        public final Map<Long, Object[]> customBackgrounds = new LinkedHashMap<>();
        /** Until when (ms) the covers' short video is in review, and the room event adverts applied for (times, ms). */
        public long videoReviewUntil;
        public final List<Long> adverts = new ArrayList<>();

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("crId", crId);
            o.put("ssId", ssId);
            o.put("roomTitle", roomTitle);
            o.put("countryCode", countryCode);
            o.put("country", country);
            o.put("onlineNum", onlineNum);
            o.put("roomImage", roomIcon2.split(",")[0]);
            o.put("showType", showType);
            o.put("roomTagId", roomTagId);
            o.put("roomAffiche", roomAffiche);
            o.put("state", state);
            o.put("neteaseChatId", crId);
            o.put("publicChatRoomNeteaseId", GAME_CHAT_ROOM);
            o.put("houseOwnerNickName", owner.nickname);
            o.put("houseOwnerProfilePath", owner.profilePath);
            o.put("personalRoomMaxNum", personalRoomMaxNum);
            o.put("showId", showId);
            o.put("roomTag", roomTag);
            o.put("invateFans", RoutesBroadcast.secondsLeft(fansCalledAt, RoutesBroadcast.CALL_COOLDOWN_MS));
            o.put("invateMember", RoutesBroadcast.secondsLeft(membersCalledAt, RoutesBroadcast.CALL_COOLDOWN_MS));
            o.put("freeMicrophone", freeMicrophone);
            o.put("isPrivateRoom", isPrivateRoom);
            o.put("roomPwd", roomPwd);
            o.put("muted", muted);
            o.put("memberCount", members.size());
            o.put("memberLimit", memberLimit);
            o.put("fee", memberFee);
            o.put("adminCount", admins.size());
            o.put("adminUserNum", adminLimit);
            o.put("profilePath", owner.profilePath);
            o.put("hostSex", owner.sex);
            // covers, group and topic (RoutesHome)
            o.put("roomIcon2", roomIcon2);
            o.put("roomVideo", roomVideo);
            o.put("flag30", countryChangedAt > System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
            o.put("groupId", groupId);
            o.put("topicRoomTitle", topicRoomTitle);
            o.put("topicTagId", topicTagId);
            o.put("topicBgId", topicBgId);
            o.put("topicCustomBackground", topicCustomBackground);
            o.put("topicBackground", topicCustomBackground);
            o.put("topicTagUrlId", topicTagUrlId);
            o.put("topicCustomUrl", topicCustomUrl);
            // room settings and management (RoutesRoomSettings)
            o.put("welcomeMsg", welcomeMsg);
            o.put("switchCharm", switchCharm);
            o.put("messageMode", messageMode);
            o.put("roomConfigurable", roomConfigurable);
            o.put("sieveNumber", sieveNumber);
            o.put("languageCode", language);
            o.put("language", languageName);
            o.put("roomBg", roomBg);
            o.put("customBackground", customBackground);
            o.put("roomVideoFirstFrameIco", roomVideo.isEmpty() ? "" : roomIcon2.split(",")[0]);
            return o;
        }

        /** The room as the related-rooms lists carry it (the app's RelatedRoomInfoDomain). */
        JSONObject relatedJson() {
            JSONObject o = json();
            o.put("nickname", owner.nickname);
            o.put("profilePath", owner.profilePath);
            o.put("sex", owner.sex);
            o.put("username", owner.username);
            return o;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final List<Room> rooms = new ArrayList<>();
    final List<String[]> countries = new ArrayList<>();
    /** Switches by type (FUNCTION_SWITCH_INFO_URL); 58 opens signing up with an SMS code. Unlisted types are off. */
    public final Map<Integer, Boolean> functionSwitches = new LinkedHashMap<>();
    /**
     * The VIP level a switch's job asks of a user, by type (its vipLimit and vipLimitRoomBgs): 44 a room's cover video,
     * 48 the room's own pictures (the covers' video choice, a picture of one's own as its background). Unlisted: none.
     */
    public final Map<Integer, Integer> switchMinVip = new LinkedHashMap<>();
    /** The activity switches; state 1 on the first tells the app that this version passed review. */
    final List<JSONObject> activitySwitches = new ArrayList<>();
    final List<JSONObject> vipLevels = new ArrayList<>();
    final List<JSONObject> banners = new ArrayList<>();
    /** Dictionary entries by parent code (DICT_BY_PARENT_URL), e.g. the default avatars. */
    final Map<String, List<JSONObject>> dictionary = new LinkedHashMap<>();
    final Map<Long, JSONObject> gifts = new LinkedHashMap<>();
    /** Every gift sent: from ssId, to ssId, giftId, number, crId, time (ms). */
    public final List<long[]> giftsSent = new ArrayList<>();
    // What each area's routes keep (one section an area, so that the areas can be worked on side by side):
    // accounts and uploads (RoutesAccount, RoutesUpload)
    /** The access key and scope of the upload tokens this stand-in hands out. */
    public static final String UPLOAD_ACCESS_KEY = "standin";
    public static final String UPLOAD_SCOPE = "raha";
    /** The uploaded files by their key ("pic/....jpg"), as the upload SDK sent them. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The blocks of resumable uploads not yet made into a file, by their context (what the SDK sends back). */
    final Map<String, byte[]> uploadBlocks = new LinkedHashMap<>();
    /** The key that signs the upload tokens this stand-in hands out (made at start). */
    final byte[] uploadSecret = new byte[20];
    /** The splash advert (ADVERT_SCREEN_URL): id, format (1 image, 2 video), seconds, its file among the uploads, its page. */
    JSONObject advert;
    /** When each mobile was sent an SMS code (ms), and how many a mobile may get in a day. */
    final Map<String, List<Long>> smsSent = new LinkedHashMap<>();
    int smsDailyLimit = 5;
    // rooms, seats and members (RoutesRoom, RoutesRoomSettings)
    /**
     * The switches of the room screen's activities by code (SWITCH_SHOW_V3_URL; activity12 the red-packet rain,
     * activity15 the treasure-box page, activity21 the side menu): the app's SSResSwitchInfoDomain, with "crId" 0 for
     * every room or the one room it is for.
     */
    public final Map<String, List<JSONObject>> roomSwitches = new LinkedHashMap<>();
    /** The posters of rooms' coming events (the app's PosterDetailBean, with the crId of the room). */
    public final List<JSONObject> roomPosters = new ArrayList<>();
    /** The most users one may follow (a follow beyond it answers 6, which opens the app's follow-limit dialog). */
    public int followLimit = 1000;
    /** How many times each user's app has told of 20 minutes spent in rooms (ONLINE_DURATION_URL). */
    final Map<Long, Long> roomStays = new LinkedHashMap<>();
    // room settings and management (RoutesRoomSettings)
    /** The preset room backgrounds by id: their picture among the uploads. */
    final Map<Integer, String> roomBackgrounds = new LinkedHashMap<>();
    /** A picture of the user's own as a room's background (the VIP level it needs: switchMinVip 48): the coins after the first (free) one, its days. */
    long customBgPrice = 500;
    int customBgDays = 30;
    /** Who has made the one free custom background, and the next custom background's id. */
    final Set<Long> customBgFreeUsed = new LinkedHashSet<>();
    long nextCustomBgId = 1;
    /** The room lock's offers by id (days, coins), and the owner's VIP level from which a lock is free. */
    final Map<Long, long[]> lockOffers = new LinkedHashMap<>();
    int lockFreeVip = 5;
    /** The least member fee above 0, and the dice a roll may throw. */
    long leastMemberFee = 50;
    final List<Integer> diceCounts = new ArrayList<>();
    /** More members for a room: how many one purchase adds and its coins. */
    int memberSlots = 10;
    long memberSlotsPrice = 1000;
    /** The languages a room may be in by the app's code, and how long a room's video cover is in review (minutes). */
    final Map<Integer, String> roomLanguages = new LinkedHashMap<>();
    int videoReviewMinutes = 60;
    /** The room event adverts applied for (the app's ad application), oldest first. */
    final List<JSONObject> roomAdverts = new ArrayList<>();

    /** A new open room of the user, with the owner on the host seat. */
    public synchronized Room addRoom(User owner, String title) {
        Room r = new Room();
        r.crId = 200001;
        for (Room other : rooms) {
            r.crId = Math.max(r.crId, other.crId + 1);
        }
        r.showId = r.crId;
        r.ssId = owner.ssId;
        r.owner = owner;
        r.roomTitle = title;
        r.country = countries.get(0)[2];
        r.countryCode = Long.parseLong(countries.get(0)[1]);
        r.seats[0] = owner.ssId;
        owner.crId = r.crId;
        rooms.add(r);
        return r;
    }
    // home lists, ranks and groups (RoutesHome)
    /** The room tags (ALL_ROOM_TAG_URL) by id: English and Arabic name. */
    final Map<Long, String[]> roomTags = new LinkedHashMap<>();
    /** The topic rooms' tags (TOPIC_TAGS_URL) by id: English and Arabic name. */
    final Map<Long, String[]> topicTags = new LinkedHashMap<>();
    /** The topic rooms' preset pictures (TOPICS_AND_BGS_URL) by id: kind ("tag" a cover, "bg" a background), file, name. */
    final Map<Long, String[]> topicPictures = new LinkedHashMap<>();
    /** The group types (GROUP_TYPES_URL) by id: name, picture; their labels by id: group type, English, Arabic name. */
    final Map<Long, String[]> groupTypes = new LinkedHashMap<>();
    final Map<Long, String[]> groupLabels = new LinkedHashMap<>();
    /** The most labels a group may carry, and the most members a group takes. */
    int groupMaxLabels = 3;
    int groupMemberLimit = 50;
    /**
     * The events (posters) by id: the room, title, text, picture, start (ms), duration (h) and times shared; who
     * subscribed to each, with the time (ms).
     */
    final Map<Long, JSONObject> posters = new LinkedHashMap<>();
    final Map<Long, Map<Long, Long>> posterSubscribers = new LinkedHashMap<>();
    /** The pictures an event's poster may take as its background. */
    final List<String> posterBgs = new ArrayList<>(List.of("poster/bg1.png", "poster/bg2.png", "poster/bg3.png"));
    // gifts and red packets (RoutesGift)
    /** How many room texts each user has had counted in each room (WORDS_TJ_URL), keyed "ssId:crId". */
    public final Map<String, Long> roomTexts = new LinkedHashMap<>();
    /**
     * The room's expressions (DYNAMIC_EXPRESSION_LIST3_URL) and expression games (DYNAMIC_EXPRESSION_LIST6_URL), the
     * app's ExpressionDomain: the app draws one of totalNum frames ({n} in aniUrl), picName naming each outcome.
     */
    public final List<JSONObject> expressions = new ArrayList<>();
    public final List<JSONObject> expressionGames = new ArrayList<>();
    /** The room dice (START_SIEVE_URL): its faces, how many a room rolls (crId -> count, 1 unless set), a user's wait. */
    public final List<String> diceFaces = new ArrayList<>();
    public final Map<Long, Integer> roomDice = new LinkedHashMap<>();
    public long diceCooldownMs = 10000;
    /** When each user last rolled the dice (ssId -> ms). */
    public final Map<Long, Long> diceRolls = new LinkedHashMap<>();
    /**
     * The gift board's gifts are the gifts above, each with its tab (classify: 5 common, 100 lucky, 101 naming, 102
     * flag) and kind (giftType "box"); a box gift's prizes (box giftId -> {giftId, weight}...); a lucky gift's returns
     * (multiples of the price given back, with their weights) and the pool they come from (grows by each lucky gift).
     */
    public final Map<Long, List<long[]>> giftBoxPrizes = new LinkedHashMap<>();
    public final List<long[]> luckyReturns = new ArrayList<>();
    public long luckyPool = 10000;
    /** Each user's bag (ssId -> giftId -> how many). */
    public final Map<Long, Map<Long, Integer>> bags = new LinkedHashMap<>();
    /** A gift of this many coins or more (price x number) is bannered in every room (GIFT_ALL_NO). */
    public long bannerCoins = 1000;
    /** Lucky wins: who won how many coins, newest last; the lucky stars not yet claimed (id -> {ssId, coins}). */
    public final List<long[]> luckyWins = new ArrayList<>();
    public final Map<Long, long[]> luckStars = new LinkedHashMap<>();
    long nextLuckStarId = 1;
    /**
     * The lottery: each user's pieces and tickets (ssId -> {pieces, tickets}; a lucky gift gives a piece each, five
     * make a ticket), the numbers entered (ssId, number), whether its period runs, and its pool.
     */
    public final Map<Long, int[]> lotteries = new LinkedHashMap<>();
    public final List<String[]> lotteryNumbers = new ArrayList<>();
    public boolean lotteryOpen = true;
    public long lotteryPool = 100000;

    /** A red packet (the app's HBDomain): source 0 normal, 1 super, 2 a rain; its coins left and who got how many. */
    public static class RedPacket {
        public long hbId;
        public long crId;
        public User sender;
        public int source;
        public long totalCoin;
        public int num;
        public long left;
        public long addTime = System.currentTimeMillis();
        /** Who got how many coins (ssId -> coins), in the order they opened it. */
        public final Map<Long, Long> grabs = new LinkedHashMap<>();
        /** A rain's users who caught a packet of it, and whether it has been shared out. */
        public final Set<Long> enrolled = new LinkedHashSet<>();
        public boolean over;
    }

    /** The red packets sent and rained, by id (past 1000: the app reads smaller answers as codes). */
    public final Map<Long, RedPacket> redPackets = new LinkedHashMap<>();
    long nextHbId = 5001;
    /**
     * Each room's rocket (crId -> {its stage now, then its coins in stages 1 to 4}): the room's gifts fill the stage,
     * and at rocketStageCoins of it the rocket launches (AWARD_ROCKET to the room) and the next stage begins; who gave how
     * much in each stage (crId -> ssId -> coins by stage); a launch's prize for each user in the room, drawn from
     * rocketPrizes ({giftId, number, weight}), waits for its user (ssId -> {giftId, number}).
     */
    public final Map<Long, long[]> rockets = new LinkedHashMap<>();
    public final Map<Long, Map<Long, long[]>> rocketGivers = new LinkedHashMap<>();
    public final long[] rocketStageCoins = {1000, 3000, 6000, 10000};
    public final List<long[]> rocketPrizes = new ArrayList<>();
    public final Map<Long, long[]> rocketAwards = new LinkedHashMap<>();

    /** The room's rocket, a new one at stage 1 if it had none. */
    public synchronized long[] rocket(long crId) {
        return rockets.computeIfAbsent(crId, k -> new long[]{1, 0, 0, 0, 0});
    }

    /** Gifts' coins given in the room go into its rocket's stage; a full stage launches it for those in the room. */
    synchronized void fillRocket(User from, long crId, long coins) {
        long[] rocket = rocket(crId);
        int stage = (int) rocket[0];
        if (stage > rocketStageCoins.length) {
            return;
        }
        rocket[stage] += coins;
        rocketGivers.computeIfAbsent(crId, k -> new LinkedHashMap<>()).computeIfAbsent(from.ssId, k -> new long[5])[stage] += coins;
        if (rocket[stage] >= rocketStageCoins[stage - 1]) {
            rocket[0]++;
            for (User u : RoutesGift.inRoom(this, crId)) {
                long[] prize = null;
                long total = 0;
                for (long[] p : rocketPrizes) {
                    total += p[2];
                }
                long at = (long) (gameRandom.nextDouble() * total);
                for (long[] p : rocketPrizes) {
                    if (prize == null && (at -= p[2]) < 0) {
                        prize = p;
                    }
                }
                rocketAwards.put(u.ssId, new long[]{prize[0], prize[1]});
            }
            RoutesGift.push(crId, obj("typeFlag", 25, "profilePath", from.profilePath, "ssId", (int) from.ssId, "stage", stage));
        }
    }

    /** The packets a user may send (HB_CONFIG_URL) by type (1 normal, 2 super): {configId, coins, grabs}, by coins. */
    public final Map<Integer, List<long[]>> hbConfigs = new LinkedHashMap<>();

    /** A new red packet in the room (a rain when source is 2, from the sender's coins otherwise). */
    public synchronized RedPacket addRedPacket(long crId, User sender, int source, long coins, int num) {
        RedPacket p = new RedPacket();
        p.hbId = nextHbId++;
        p.crId = crId;
        p.sender = sender;
        p.source = source;
        p.totalCoin = coins;
        p.left = coins;
        p.num = num;
        redPackets.put(p.hbId, p);
        return p;
    }

    /** The coins the next of a packet's openers gets: all that is left for the last, else 1 to twice the mean left. */
    public synchronized long grab(RedPacket p) {
        int openers = p.num - p.grabs.size();
        long coins = openers <= 1 ? p.left : 1 + (long) (gameRandom.nextDouble() * Math.max(1, 2 * p.left / openers - 1));
        coins = Math.max(1, Math.min(coins, p.left - (openers - 1)));
        p.left -= coins;
        return coins;
    }

    /** A rain ends: its coins are shared out among those who caught a packet of it, and the room told (ROOM_HBRAINOVER). */
    public synchronized void endRain(RedPacket rain) {
        rain.over = true;
        rain.num = Math.max(1, rain.enrolled.size());
        User best = null;
        for (long ssId : rain.enrolled) {
            User u = users.get(ssId);
            long coins = grab(rain);
            rain.grabs.put(ssId, coins);
            u.coin += coins;
            best = best == null || coins > rain.grabs.get(best.ssId) ? u : best;
        }
        RoutesGift.push(rain.crId, obj("typeFlag", 52, "crId", (int) rain.crId, "hbId", (int) rain.hbId, "roomStage", 0,
                "bestNickName", best == null ? "" : best.nickname, "bestCoin", best == null ? 0 : (int) (long) rain.grabs.get(best.ssId),
                "onlineNum", rain.enrolled.size(), "flag", 2));
    }

    /**
     * The server starts a rain of these coins in the room, for this many users, and tells the room (ROOM_HBRAINLIST,
     * and the text of type 48 on which those in the room count down to it).
     */
    public synchronized RedPacket startRain(long crId, long coins, int num) {
        RedPacket rain = addRedPacket(crId, null, 2, coins, num);
        RoutesGift.push(crId, obj("typeFlag", 51, "crId", (int) crId, "hbId", (int) rain.hbId, "existCurrentRainHB", 0));
        RoutesGift.pushText(crId, obj("type", 48, "crId", (int) crId, "hbId", (int) rain.hbId));
        return rain;
    }

    /** How long a room cools after a rain began before the next (s), as its red-packet panel counts it down. */
    public int rainCooldownSeconds = 600;

    /** What a weighted table ({value, weight}...) gives on a draw. */
    public synchronized long draw(List<long[]> table) {
        long total = 0;
        for (long[] row : table) {
            total += row[1];
        }
        long at = (long) (gameRandom.nextDouble() * total);
        for (long[] row : table) {
            if ((at -= row[1]) < 0) {
                return row[0];
            }
        }
        return table.get(table.size() - 1)[0];
    }

    /**
     * A gift given (from the sender's coins, or from the bag when paid is 0): the receiver gains its worth (price x
     * number) as charm, and giftsSent keeps it for the gift wall and the room's ranking; a gift worth bannerCoins or
     * more is pushed to every room as the server's gift banner.
     */
    public synchronized void giveGift(User from, User to, JSONObject gift, long number, long crId, long paid) {
        long worth = gift.getLongValue("price") * number;
        from.coin -= paid;
        to.charmNum += worth;
        giftsSent.add(new long[]{from.ssId, to.ssId, gift.getLongValue("giftId"), number, Math.max(0, crId), System.currentTimeMillis()});
        if (crId > 0) {
            fillRocket(from, crId, worth);
        }
        if (crId > 0 && worth >= bannerCoins) {
            for (Room r : new ArrayList<>(rooms)) {
                RoutesGift.push(r.crId, obj("typeFlag", 4, "crId", (int) crId, "roomTitle", roomTitle(crId), "nickName", from.nickname,
                        "toNickName", to.nickname, "giftUrl", gift.getString("giftUrl"), "giftNum", (int) number,
                        "profilePath", from.profilePath, "toProfilePath", to.profilePath, "giftId", (int) gift.getLongValue("giftId")));
            }
        }
    }

    private String roomTitle(long crId) {
        for (Room r : rooms) {
            if (r.crId == crId) {
                return r.roomTitle;
            }
        }
        return "";
    }
    // games and PK (RoutesGame)
    /** The IM chat room the games push their phases to, the same for every room (the rooms' publicChatRoomNeteaseId). */
    public static final long GAME_CHAT_ROOM = 880001;
    /**
     * What every outcome is drawn with, each from a table kept here: the games, the dice, lucky and box gifts, red
     * packets, the rocket's prizes, treasure boxes, a random game room.
     */
    public final Random gameRandom = new Random();
    /** The slot game's prizes (id, icon, multiply, weight: the odds of its being drawn) and its coin tiers (id, coin, icon). */
    final List<JSONObject> slotPrizes = new ArrayList<>();
    final List<JSONObject> slotCoins = new ArrayList<>();
    /** Seconds each slot phase lasts (index 1 betting, 2 rolling, 3 result, 4 rest) and the most one user bets in a round. */
    final int[] slotSeconds = {0, 30, 8, 6, 6};
    final long slotRoundLimit = 100000;
    /** The slot round: its phase, when the phase ends (ms), the prize drawn for it (0 before the roll), the pool. */
    public int slotPhase = 4;
    public long slotPhaseEnd;
    public long slotPrizeDrawn;
    public long slotPool = 50000;
    /** Until when someone plays the slot game (ms): its phases move on by themselves only then. */
    long slotWatchedUntil;
    /** The round's bets (ssId, prize id, coins) and number; the prizes drawn, newest first. */
    public final List<long[]> slotBets = new ArrayList<>();
    long slotRound = 1;
    final List<Long> slotHistory = new ArrayList<>();
    /**
     * Each player's rounds, newest first (roundId, addDate, configIconV2 and icon: the prize drawn, betList, bet, result:
     * the coins won), and the days (yyyyMMdd) on which a player claimed the help fund ("ssId:help") or compensation.
     */
    public final Map<Long, List<JSONObject>> slotRecords = new LinkedHashMap<>();
    final Map<String, String> slotClaims = new LinkedHashMap<>();
    /** The slot tasks: the help fund a player below slotHelpBelow coins claims once a day, and a day's loss that earns compensation (a tenth of it). */
    final long slotHelpCoins = 200;
    final long slotHelpBelow = 100;
    final long slotCompensationFrom = 5000;
    /** Diamond Storm: its prizes (stormAwardId, dayNum: the coins won, url, weight), each bet's cost and draws, the wins. */
    final List<JSONObject> stormPrizes = new ArrayList<>();
    final long[] stormCost = {0, 100, 1000};
    final int[] stormDraws = {0, 1, 10};
    public final List<JSONObject> stormWins = new ArrayList<>();
    /**
     * The Lucky Wheel: its prizes (giftId, giftName, giftPrice, giftUrl, weight; giftId 0 is "thanks"), a ticket's price,
     * each user's tickets, the spins' rewards (rewardId: ssId, prizes, giftPrice total, exchange value, state 0 open,
     * 1 kept in the bag, 2 exchanged), each user's prizes won (newest first) and gifts kept (giftId: count), and the
     * diamonds a user may take for prizes a day.
     */
    final List<JSONObject> wheelPrizes = new ArrayList<>();
    final long wheelTicketPrice = 100;
    public final Map<Long, Long> wheelTickets = new LinkedHashMap<>();
    final Map<Long, JSONObject> wheelRewards = new LinkedHashMap<>();
    final Map<Long, List<JSONObject>> wheelWins = new LinkedHashMap<>();
    public final Map<Long, Map<Long, Long>> wheelBag = new LinkedHashMap<>();
    public long wheelExchangeLimit = 50000;
    long nextWheelRewardId = 1;
    /**
     * A PK (the app's PKInfoBean): the host's room and player (crId, host) against a second room's player (toCrId,
     * guest; 0 and null while it waits), its type (1 a chosen gift, 2 any gift between two players; 3, 4 the same
     * between rooms), the gift that counts (giftId, 0 any), its length, its state (1 waiting, 2 on, 4 ended) and times.
     */
    public static class Pk {
        public long gameId;
        public long crId;
        public long toCrId;
        public User host;
        public User guest;
        public int type;
        public long giftId;
        public int minutes;
        public int state = 1;
        public long createdAt = System.currentTimeMillis();
        public long startedAt;
        public long endsAt;
        /** The ended PK this one asks to play again, 0 for none. */
        public long rematchOf;
        /** The scores last pushed to the rooms (PK_POWER_UPATE), and the winning side (1 host, 2 guest, 0 even). */
        long[] pushedPower = {0, 0};
        public int winner;
    }

    public final List<Pk> pks = new ArrayList<>();
    long nextPkId = 1;
    /** How long a PK waits for an opponent, and shows its result in the rooms once ended (seconds). */
    final int pkWaitSeconds = 120;
    final int pkResultSeconds = 30;
    /** The coins each player of the winning side gets. */
    final long pkWinCoins = 100;
    /** The capsule toys (a web game of the app's site): a draw's cost, its prizes (name, coins, weight), the draws (ssId, coins won). */
    final long capsuleCost = 100;
    final List<JSONObject> capsulePrizes = new ArrayList<>();
    public final List<long[]> capsuleDraws = new ArrayList<>();
    /**
     * Super Winner, one game a room (the app's roulette): the host on a seat opens it with an entry (a chip), up to
     * eight players join paying the entry into the prize, the host's turns eliminate a player drawn at random until one
     * is left, who wins the prize; bets on a player pay double when that player wins.
     */
    public static class Roulette {
        public long crId;
        public User host;
        public JSONObject chip;
        public boolean automatic;
        /** 1 open for joining, 2 running. */
        public int state = 1;
        public final List<User> players = new ArrayList<>();
        public long prize;
        /** The bets: from ssId, to ssId, coins. */
        public final List<long[]> bets = new ArrayList<>();
    }

    public final Map<Long, Roulette> roulettes = new LinkedHashMap<>();
    /** The entries a host chooses from (id, coin, gameChipdesc), the most players, and the games played (crId, winner, prize, players, time). */
    final List<JSONObject> rouletteChips = new ArrayList<>();
    final int roulettePlayers = 8;
    public final List<long[]> rouletteWins = new ArrayList<>();
    /** Each user's games played, and each room's lucky pool of the bets lost there (crId -> coins). */
    final Map<Long, Long> roulettePlays = new LinkedHashMap<>();
    final Map<Long, Long> rouletteLuckyPools = new LinkedHashMap<>();
    /**
     * A Ludo game of a room: its creator (the room's owner, who starts it), the entry fee each player pays into the
     * prize, the players wanted, its status (1 waiting, 2 playing, 3 over), the players in order with their airports
     * and each of their four pieces' progress (0 in the airport, 1..57 along the path, 57 home), whose turn it is, the
     * last roll, and the players who went offline or quit.
     */
    public static class Ludo {
        public long gameId;
        public long crId;
        public User creator;
        public long coin;
        public long players;
        public int status = 1;
        public final List<User> joined = new ArrayList<>();
        public final Map<Long, Integer> airports = new LinkedHashMap<>();
        public final Map<Long, int[]> progress = new LinkedHashMap<>();
        public int turn;
        /** The dice thrown this turn and not yet moved by, and whether the player may still throw (a 6 throws again). */
        public final List<Integer> dice = new ArrayList<>();
        public boolean rolling;
        public final Set<Long> offline = new LinkedHashSet<>();
        public final List<Long> finished = new ArrayList<>();
    }

    public final List<Ludo> ludos = new ArrayList<>();
    long nextLudoId = 1;
    /** The entry fees a creator chooses from. */
    final List<Integer> ludoFees = new ArrayList<>(List.of(100, 500, 1000));

    /** Moves the slot round on to its next phase now (as its clock does when the phase's time is up) and pushes it. */
    public void slotNextPhase() {
        RoutesGame.slotNextPhase(this);
    }
    // music, broadcasts and sharing (RoutesBroadcast)
    // (times here are wall-clock ms, RoutesBroadcast.now(), which the test host's clock doesn't reset)
    /** The broadcast square's chat room (the app's plaza room) and what a broadcast costs there. */
    public final long plazaChatRoomId = 900001;
    public long broadcastCoin = 100;
    /**
     * The broadcasts sent to the square (ssId, crId, content, time), oldest first; those not yet in the square's chat
     * room ("posted" false: the seeded ones) go there when the square is first asked for. A user sends at most
     * broadcastDailyLimit a day and waits broadcastGapMs between two; a room's square cools broadcastRoomCoolMs.
     */
    public final List<JSONObject> broadcasts = new ArrayList<>();
    public int broadcastDailyLimit = 3;
    public long broadcastGapMs = 30000;
    public long broadcastRoomCoolMs = 60000;
    /**
     * The headlines bought (the app's HeadlinesInfoBean: id, endTime (seconds it shows), coin, profilePath, nickname,
     * content, crId; and ssId, time), latest last. One shows headlineSeconds; while it shows, a new one must bid
     * headlineStep more; else headlineMinCoin. A user buys one each headlineGapMs at most.
     */
    public final List<JSONObject> headlines = new ArrayList<>();
    public long headlineSeconds = 30;
    public long headlineMinCoin = 2000;
    public long headlineStep = 500;
    public long headlineGapMs = 60000;
    /** Room invitations sent (SHARE_ROOM_V2_URL): from ssId, to ssId, crId, time; a user sends inviteDailyLimit a day. */
    public final List<long[]> roomInvites = new ArrayList<>();
    public int inviteDailyLimit = 10;
    /** The days (epoch day) each user took the daily share reward (shareReward coins), and the shares each made. */
    public final Map<Long, Long> shareRewardDays = new LinkedHashMap<>();
    public final Map<Long, Long> shares = new LinkedHashMap<>();
    public long shareReward = 20;
    /** Calling a room's fans or members to it cools (RoutesBroadcast.CALL_COOLDOWN_MS); the paid push to every room costs pushCoin, each pushGapMs. */
    public long pushCoin = 500;
    public long pushGapMs = 300000;
    /** The paid pushes (SEND_INVITE_V2_URL): ssId, crId, time. */
    public final List<long[]> roomPushes = new ArrayList<>();
    // social (RoutesSocial)
    /** Each user's blacklist: ssId -> the ssIds the user blocked, in the order blocked. */
    public final Map<Long, Set<Long>> blacklists = new LinkedHashMap<>();
    /** Visits of profiles: visited ssId, visitor ssId, time (ms), oldest first. */
    public final List<long[]> visits = new ArrayList<>();
    /** The reports made (INFORM_URL): reporter, objectId, type, description, imgUrl, time. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** The CP score of each pair of users that is a CP, keyed "smaller ssId:larger ssId". */
    public final Map<String, Long> cpScores = new LinkedHashMap<>();
    /** How many of each user's system messages the app has fetched: each is handed out once. */
    final Map<Long, Integer> systemMessagesFetched = new LinkedHashMap<>();
    /** The next id of a system message made by RoutesSocial (kept apart from the welcome messages' ids). */
    long nextSocialMessageId = 1000001;
    // profiles (RoutesProfile)
    /** Each user's album photos (paths), newest first. */
    public final Map<Long, List<String>> photos = new LinkedHashMap<>();
    /**
     * The badges there are, by id: type (1 honour, 2 activity), name, desc, taskDesc, iconUrl, minIconUrl,
     * minGoldIconUrl, "measure" (what earns it: giftsSent, giftsReceived, follows, signDays, roomMembers) and the
     * targets of its three stages ("limits").
     */
    final Map<Long, JSONObject> badges = new LinkedHashMap<>();
    /** Per user: the badges worn, in order; and when each badge was first earned (ms). */
    final Map<Long, List<Long>> badgesWorn = new LinkedHashMap<>();
    final Map<Long, Map<Long, Long>> badgesEarned = new LinkedHashMap<>();
    /** The daily sign-in's seven rewards (rewardName, rewardUrl, coins); per user {days signed this round, epoch day of the last}. */
    final List<JSONObject> signRewards = new ArrayList<>();
    public final Map<Long, long[]> signIns = new LinkedHashMap<>();
    /** The points tasks (taskId, taskDesc, taskDesc2, rewardIntegral, url, "done": checkIn, giftSent, follow). */
    final List<JSONObject> pointTasks = new ArrayList<>();
    /** Points for each day of a seven-day check-in round, and the points a day's treasure boxes open at. */
    final long[] checkInPoints = {5, 10, 15, 20, 25, 30, 50};
    final long[] boxPoints = {10, 30, 60, 100};
    /** The prize table a treasure box draws from (prizeName, prizeUrl, prizePrice in coins). */
    final List<JSONObject> boxPrizes = new ArrayList<>();
    final Map<Long, Points> points = new LinkedHashMap<>();
    /** Invite codes by user, and who invited whom (invitee -> inviter). */
    final Map<Long, String> inviteCodes = new LinkedHashMap<>();
    final Map<Long, Long> invitedBy = new LinkedHashMap<>();
    /** The free props the home popup offers (VirtualPropBean), and the ones each user took. */
    final List<JSONObject> freeProps = new ArrayList<>();
    final Map<Long, Set<Long>> propsTaken = new LinkedHashMap<>();
    /** The epoch day each user last took the daily VIP reward. */
    final Map<Long, Long> vipRewardDays = new LinkedHashMap<>();
    /** The interest labels, in groups (RuUserLabelModel: labelId, labelName1, labelName2, and the group's signTaskList). */
    final List<JSONObject> labelGroups = new ArrayList<>();

    /** A user's points: the balance, today's (epoch day "day"), the check-in round, tasks claimed and boxes opened today. */
    static class Points {
        long total;
        long today;
        long day;
        int signNum;
        long lastSign = -2;
        final Set<Long> claimed = new LinkedHashSet<>();
        int boxesOpened;
    }
    // wallet and store (RoutesWallet)
    /** The recharge tiers on sale (COMMODITY_APPLES_URL): id, appleId (the app store's product id), usd, coin (diamonds). */
    final List<JSONObject> rechargeTiers = new ArrayList<>();
    /** Recharge offers by type (RECHARGE_MON_DIS_URL): a store product (appleId, rmb) giving coin diamonds and reward more. */
    final List<JSONObject> rechargeOffers = new ArrayList<>();
    /** Exchange tiers by type (COMMODITY_GET_URL): 3 my income coins into my diamonds, 9 into another user's; goldCoin is paid, coin received. */
    final Map<Integer, List<JSONObject>> exchangeTiers = new LinkedHashMap<>();
    /** The recharge pages outside the store by type (status 1 shown, actionUrl): none here, the store alone recharges. */
    final Map<Integer, JSONObject> rechargeSwitches = new LinkedHashMap<>();
    /** The purchases the app store holds, by purchaseToken: {orderId, productId}; only a test's own call (storePurchase) adds one. */
    final Map<String, String[]> storePurchases = new LinkedHashMap<>();
    /** The store orders already credited: an order reported again is consumed without a second credit. */
    final Set<String> creditedOrders = new LinkedHashSet<>();
    /** Every balance movement (the app's ProfitDetailDomain plus ssId and wallet: 1 diamonds, 2 income coins, 3 recharges). */
    final List<JSONObject> ledger = new ArrayList<>();
    /** Profit shares (fromType 0) and withdrawals (fromType 1), the app's AccountWithdrawModelDomain plus ssId and fromType. */
    final List<JSONObject> withdrawals = new ArrayList<>();

    /** The VIP tiers on sale (the app's NobleInfoBean): nobleId, configId, nobleName, coin (diamonds), nobleDays, rtlist (privileges). */
    final List<JSONObject> nobles = new ArrayList<>();
    /** The VIP tiers each user holds: ssId -> (nobleId -> expiry, ms). */
    public final Map<Long, Map<Long, Long>> noblesHeld = new LinkedHashMap<>();

    /** The user's VIP level in force: the highest tier held whose days still run, else the level held for good. */
    public int vip(User u) {
        int level = u.vip;
        for (Map.Entry<Long, Long> held : noblesHeld.getOrDefault(u.ssId, Map.of()).entrySet()) {
            level = held.getValue() > System.currentTimeMillis() ? (int) Math.max(level, held.getKey()) : level;
        }
        return level;
    }

    /**
     * The store's items by commodityId (the app's ShoppingCommodityDomain): classify 1 frames, 2 cars; days / shellPrice and
     * days2 / shellPrice2 are the two offers (10000 days or more: for good); commodityState 0 is taken off the shelf.
     */
    public final Map<Long, JSONObject> commodities = new LinkedHashMap<>();
    /** The items users own: ssId, commodityId, buyDate, expireDate (ms), wearState (1 worn, 2 not), perpetualFlag (1 for good). */
    final List<JSONObject> owned = new ArrayList<>();
    /** Unique IDs (the app's GoodIdBean): id, goodNumber, price; state 0 on sale, 1 being traded, 2 sold (to ssId owner). */
    public final List<JSONObject> goodNumbers = new ArrayList<>();

    /** A store item the user owns until expireDate (ms), not worn: what a purchase leaves (for a test's own account). */
    public synchronized void own(User u, long commodityId, long expireDate) {
        owned.add(obj("ssId", u.ssId, "commodityId", commodityId, "buyDate", expireDate - 7 * 86400000L, "expireDate", expireDate,
                "wearState", 2, "perpetualFlag", 0));
    }

    /** The times users were live (on a room's mic): ssId, start, end (ms); the live data add them up by day. */
    final List<long[]> liveSessions = new ArrayList<>();

    /** A time the user was live, from start to end (ms): what the rooms leave for the live data (for a test's own account). */
    public synchronized void wentLive(User u, long start, long end) {
        liveSessions.add(new long[]{u.ssId, start, end});
    }

    /** The app store's record of a completed purchase of this product: the purchase data the store hands the app. */
    public synchronized JSONObject storePurchase(String productId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String orderId = "GPA." + (1000 + storePurchases.size()) + "-" + token.substring(0, 8);
        storePurchases.put(token, new String[]{orderId, productId});
        return obj("orderId", orderId, "packageName", "com.evmedor.raha", "productId", productId,
                "purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "purchaseToken", token, "acknowledged", false);
    }
    // families (RoutesFamily)
    /**
     * A family (the app's FamilyInfoBean): its members and applicants, its notice and funds. Its group chat is the IM
     * team whose id is the family's id.
     */
    public static class Family {
        public long familyId;
        public String title;
        public String notice = "";
        public String cover = "";
        public long countryCode;
        public int level = 1;
        /** The most members it takes. */
        public int upperLimit = 50;
        /** The family's funds (coins), which its leader may give gifts from. */
        public long coin;
        /** Members (state 1) and applicants (state 2) by ssId, in the order they came. */
        public final Map<Long, FamilyMember> members = new LinkedHashMap<>();
    }

    /** A user in a family (the app's FamilyMemberInfoBean): role 1 leader, 3 admin, 2 member; state 1 joined, 2 applied. */
    public static class FamilyMember {
        public User user;
        public Family family;
        public int role;
        public int state;
    }

    final Map<Long, Family> families = new LinkedHashMap<>();
    /** Gifts given for families: ssId, familyId, coins, time (ms); the family ranks add them up over a period. */
    final List<long[]> familyContributions = new ArrayList<>();
    /** When each user (ssId) last left a family (ms): another may be joined 24 hours later. */
    public final Map<Long, Long> familyLeftAt = new LinkedHashMap<>();
    /** The coins a new family's leader must hold (shown on the create screen) and the most admins a family has. */
    final long familyDeposit = 20000;
    final int familyAdminLimit = 4;
    long nextFamilyId = 1001;

    /** A new family led by the user, who joins it. */
    public synchronized Family addFamily(User leader, String title, String notice, String cover, long countryCode) {
        Family f = new Family();
        f.familyId = nextFamilyId++;
        f.title = title;
        f.notice = notice;
        f.cover = cover;
        f.countryCode = countryCode;
        families.put(f.familyId, f);
        addFamilyMember(f, leader, 1, 1);
        return f;
    }

    /** Puts the user in the family with this role and state (1 joined: it becomes the user's family). */
    public synchronized FamilyMember addFamilyMember(Family f, User u, int role, int state) {
        FamilyMember m = new FamilyMember();
        m.user = u;
        m.family = f;
        m.role = role;
        m.state = state;
        f.members.put(u.ssId, m);
        if (state == 1) {
            u.family = f;
        }
        return m;
    }
    // moments (RoutesMoment)
    /** A moment (the app's DynamicListDomain): text, photos ("a,b,c"), a video or a voice take, and what others did on it. */
    public static class Moment {
        public long workId;
        public User author;
        public String workDes = "";
        public String workUrl = "";
        public String workVideo = "";
        public String videoIcon = "";
        /** 2: a voice moment (workVideo is its audio); 0: photos or a video. */
        public int workType;
        /** Seconds for a voice take, milliseconds for a video, as the app posts them. */
        public long workDuration;
        public long addDate = System.currentTimeMillis();
        /** A posted video is under review until this time (ms); 0 for none. */
        public long reviewUntil;
        /** Pinned on its author's moment list. */
        public boolean top;
        public final Set<Long> likes = new LinkedHashSet<>();
        /** The comments (the app's SSGraphicCommentModel, with replyTo: the comment answered, 0 for none). */
        public final List<JSONObject> comments = new ArrayList<>();
        /** The gifts given on it: from ssId, giftId, number, time (ms). */
        public final List<long[]> gifts = new ArrayList<>();
        public final List<Long> topicIds = new ArrayList<>();
        /** The users it names (@friends). */
        public final List<Long> mentions = new ArrayList<>();
    }

    /** Every moment, oldest first. */
    public final List<Moment> moments = new ArrayList<>();
    /** The topics by id: their names. */
    public final Map<Long, String> topics = new LinkedHashMap<>();
    long nextWorkId = 300001;
    long nextTopicId = 1;
    long nextCommentId = 1;

    /** A new moment of the user, newest of all. */
    public synchronized Moment addMoment(User author, String text, String photos, String video, int workType, long duration) {
        Moment m = new Moment();
        m.workId = nextWorkId++;
        m.author = author;
        m.workDes = text;
        m.workUrl = photos;
        m.workVideo = video;
        m.workType = workType;
        m.workDuration = duration;
        moments.add(m);
        return m;
    }

    // settings (RoutesSettings)
    /**
     * The personal switches every user has (PRIVACY_SWITCH_LIST_URL) by type: title, Arabic title, description; the
     * last is the online status, which the settings screen's toggle shows. A user's states are in User.personalSwitches.
     */
    final Map<Integer, String[]> personalSwitchTypes = new LinkedHashMap<>();
    /** The VIP (wealth) level a user needs for the personal switches, the message float and the room notices. */
    int privacyMinVip = 1;
    int floatSwitchMinVip = 1;
    int screenNoticeMinVip = 3;
    /** The web-page tabs' lists (TAB_INFO_URL) by type (2: the games tab): English name, Arabic name, page. */
    final Map<Integer, List<String[]>> webTabs = new LinkedHashMap<>();
    /** The app's own site (its api.share.url, served under web/) by page path: title, kind (text, rooms, ranking, bonus), text. */
    final Map<String, String[]> webPages = new LinkedHashMap<>();
    /** The bonus page's daily tasks: title, reward in coins. */
    final List<String[]> bonusTasks = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long nextSsId = 100001;
    private long nextMessageId = 1;

    public BackendState() {
        User tester = addUser("966500000001", "123456", "Raha Tester", 1, 5000);
        User friend = addUser("966500000002", "654321", "Raha Friend", 2, 1200);
        tester.follows.add(friend.ssId);
        friend.follows.add(tester.ssId);
        countries.add(new String[]{"SA", "966", "Saudi Arabia"});
        countries.add(new String[]{"AE", "971", "United Arab Emirates"});
        countries.add(new String[]{"EG", "20", "Egypt"});
        countries.add(new String[]{"CN", "86", "China"});
        countries.add(new String[]{"KW", "965", "Kuwait"});
        countries.add(new String[]{"JO", "962", "Jordan"});
        long crId = 200001;
        for (User u : users.values()) {
            Room r = new Room();
            r.crId = crId++;
            r.ssId = u.ssId;
            r.roomTitle = u.nickname + "'s room";
            for (String[] c : countries) {
                if (c[0].equals(u.countryCode)) {
                    r.countryCode = Long.parseLong(c[1]);
                    r.country = c[2];
                }
            }
            r.owner = u;
            u.crId = r.crId;
            r.onlineNum = (int) (u.coin / 100);
            rooms.add(r);
        }
        addUser("966500000003", "123456", "Raha Frozen", 1, 0).frozen = 1;
        functionSwitches.put(58, true);
        activitySwitches.add(obj("type", 1, "state", 1, "flag", 0, "actionUrl", "", "imageUrl", "", "des", "review"));
        String[][] vips = {{"1", "VIP1", "#8FA3B8"}, {"2", "VIP2", "#4CADFF"}, {"3", "VIP3", "#B36BFF"}, {"4", "VIP4", "#FFB300"}};
        for (String[] v : vips) {
            vipLevels.add(obj("vipId", Long.parseLong(v[0]), "vipName", v[1], "color", v[2]));
        }
        // banner types: 10/11 splash (LTR/RTL), 33/34 home (LTR/RTL), 8 a room's first entry of the day, 35 before review
        for (int type : new int[]{8, 33, 34, 35}) {
            banners.add(obj("type", type, "imgUrl", "", "imgUrl2", "", "des", "Welcome to Raha", "actionType", 0, "actionUrl", "", "gameType", 0));
        }
        List<JSONObject> avatars = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            avatars.add(obj("id", (long) i, "state", 1, "orderNum", (long) i, "code", "AVATAR_" + i,
                    "parentCode", "USER_PROFILE_PATH_DEFAULT", "desc", "default avatar " + i, "file1", "avatar/default" + i + ".png"));
        }
        dictionary.put("USER_PROFILE_PATH_DEFAULT", avatars);
        String[][] giftSeed = {{"1", "Rose", "10"}, {"2", "Heart", "100"}, {"3", "Crown", "1000"}};
        for (String[] g : giftSeed) {
            long id = Long.parseLong(g[0]);
            gifts.put(id, obj("giftId", id, "giftName", g[1], "giftUrl", "gift/" + g[1].toLowerCase() + ".png", "price", Long.parseLong(g[2])));
        }
        giftsSent.add(new long[]{friend.ssId, tester.ssId, 2, 3, rooms.get(1).crId, System.currentTimeMillis()});
        // accounts and uploads
        random.nextBytes(uploadSecret);
        uploads.put("advert/1.png", RoutesUpload.png(0x4CADFF));
        webPages.put("activities/welcome.html", new String[]{"Welcome", "text", "Meet people in voice rooms: take a seat and talk."});
        advert = obj("advertId", 1L, "advertFormat", 1, "advertDuration", 3, "file", "advert/1.png", "target", "activities/welcome.html");
        int[] avatarColours = {0xFFB300, 0x8FA3B8, 0xB36BFF};
        for (int i = 1; i <= 3; i++) {
            uploads.put("avatar/default" + i + ".png", RoutesUpload.png(avatarColours[i - 1]));
        }
        // a new account in a country without rooms picks labels and then sees the guide
        functionSwitches.put(41, true);
        // seeds of each area, in the order of the sections above: rooms
        for (Room r : rooms) {
            r.showId = r.crId;
            r.seats[0] = r.owner.ssId;
            r.seats[1] = (r.owner == tester ? friend : tester).ssId;
        }
        // (a guest in the tester's room; in each room its owner and who sits there; a poster of the tester's room; the
        // side menu's page and points tasks, and the switched-off red-packet rain and treasure-box page)
        User guest = addUser("965519900001", "123456", "Raha Guest", 2, 800);
        for (Room r : rooms) {
            r.online.add(r.seats[0]);
            r.online.add(r.seats[1]);
            r.visitors.addAll(r.online);
        }
        rooms.get(0).online.add(guest.ssId);
        rooms.get(0).visitors.add(guest.ssId);
        guest.currentRoom = rooms.get(0).crId;
        roomPosters.add(obj("id", 1L, "ssId", tester.ssId, "crId", rooms.get(0).crId, "showId", rooms.get(0).showId, "posterUrl", "",
                "activityTitle", "Friday songs", "activityDes", "Sing with us on Friday night", "state", 1,
                "startDate", System.currentTimeMillis() + 86400000L, "endDate", System.currentTimeMillis() + 93600000L));
        roomSwitches.put("activity21", new ArrayList<>(List.of(obj("crId", 0L, "type", 0, "state", 1, "flag", 0,
                "actionUrl", "activities/dist/index.html", "imageUrl", "", "des", "Bonus"),
                obj("crId", 0L, "type", 11, "state", 1, "flag", 0, "actionUrl", "", "imageUrl", "", "des", "Points tasks"))));
        roomSwitches.put("activity12", new ArrayList<>(List.of(obj("crId", 0L, "type", 12, "state", 0, "flag", 0,
                "actionUrl", "", "imageUrl", "", "des", "Red-packet rain"))));
        roomSwitches.put("activity15", new ArrayList<>(List.of(obj("crId", 0L, "type", 19, "state", 0, "flag", 0,
                "actionUrl", "", "imageUrl", "", "des", "Treasure box"))));
        // home lists, ranks and groups
        String[][] tagSeed = {{"1", "Chat", "دردشة"}, {"2", "Music", "موسيقى"}, {"3", "Games", "ألعاب"}, {"4", "Friends", "أصدقاء"}};
        for (String[] t : tagSeed) {
            roomTags.put(Long.parseLong(t[0]), new String[]{t[1], t[2]});
        }
        String[][] topicSeed = {{"1", "Life", "حياة"}, {"2", "Love", "حب"}, {"3", "Poetry", "شعر"}};
        for (String[] t : topicSeed) {
            topicTags.put(Long.parseLong(t[0]), new String[]{t[1], t[2]});
        }
        topicPictures.put(1L, new String[]{"tag", "topic/cover1.png", "Stars"});
        topicPictures.put(2L, new String[]{"tag", "topic/cover2.png", "Sea"});
        topicPictures.put(3L, new String[]{"bg", "topic/bg1.png", "Night"});
        topicPictures.put(4L, new String[]{"bg", "topic/bg2.png", "Desert"});
        groupTypes.put(1L, new String[]{"Friends", "group/friends.png"});
        groupTypes.put(2L, new String[]{"Games", "group/games.png"});
        groupTypes.put(3L, new String[]{"Music", "group/music.png"});
        String[][] groupLabelSeed = {{"1", "1", "Chat", "دردشة"}, {"2", "1", "Travel", "سفر"}, {"3", "1", "Study", "دراسة"},
                {"4", "1", "Poetry", "شعر"}, {"5", "2", "Ludo", "لودو"}, {"6", "2", "Domino", "دومينو"}, {"7", "3", "Singing", "غناء"},
                {"8", "3", "Oud", "عود"}};
        for (String[] l : groupLabelSeed) {
            groupLabels.put(Long.parseLong(l[0]), new String[]{l[1], l[2], l[3]});
        }
        Room group = rooms.get(1);
        group.groupId = 1;
        group.groupLabelIds.add(1L);
        group.groupLabelIds.add(2L);
        group.groupIcon = "group/friends.png";
        group.groupMembers.put(friend.ssId, group.createdAt);
        group.groupMembers.put(tester.ssId, group.createdAt);
        long posterDay = 24L * 3600 * 1000;
        posters.put(1L, obj("id", 1L, "crId", rooms.get(0).crId, "activityTitle", "Poetry night", "activityDes",
                "Read a poem on the seats", "posterUrl", "poster/poetry.png", "startDate", System.currentTimeMillis() + posterDay,
                "duration", 2, "shareNum", 0));
        posters.put(2L, obj("id", 2L, "crId", group.crId, "activityTitle", "Ludo cup", "activityDes", "The final round",
                "posterUrl", "poster/ludo.png", "startDate", System.currentTimeMillis() - 3 * posterDay, "duration", 3, "shareNum", 4));
        posterSubscribers.put(1L, new LinkedHashMap<>());
        posterSubscribers.get(1L).put(friend.ssId, System.currentTimeMillis());
        posterSubscribers.put(2L, new LinkedHashMap<>());
        // room settings and management (the frozen user on the tester's room's blacklist)
        String[] bgColours = {"8C46F7", "2BB673", "FF7A59"};
        for (int i = 1; i <= bgColours.length; i++) {
            roomBackgrounds.put(i, "roombg/" + i + ".png");
            uploads.put("roombg/" + i + ".png", RoutesUpload.png(Integer.parseInt(bgColours[i - 1], 16)));
        }
        lockOffers.put(1L, new long[]{7, 300});
        lockOffers.put(2L, new long[]{30, 1000});
        lockOffers.put(3L, new long[]{90, 2500});
        for (int n = 1; n <= 5; n++) {
            diceCounts.add(n);
        }
        roomLanguages.put(1, "English");
        roomLanguages.put(2, "العربية");
        functionSwitches.put(44, true); // a room's cover may be a short video
        switchMinVip.put(44, 1);
        switchMinVip.put(48, 1);
        rooms.get(0).banned.add(find("966500000003").ssId);
        // gifts
        expressions.add(obj("id", 1L, "type", 1, "name", "Laugh", "iconUrl", "expression/laugh.png", "aniUrl", "expression/laugh.gif",
                "staticUrl", "", "totalNum", 1, "showNum", 0, "picName", ""));
        expressions.add(obj("id", 2L, "type", 2, "name", "Lucky number", "iconUrl", "expression/number.png",
                "aniUrl", "expression/number_{n}.gif", "staticUrl", "", "totalNum", 6, "showNum", 0, "picName", "1,2,3,4,5,6"));
        expressions.add(obj("id", 3L, "type", 2, "name", "Cards", "iconUrl", "expression/cards.png", "aniUrl", "expression/cards.gif",
                "staticUrl", "expression/cards_{n}.png", "totalNum", 13, "showNum", 3, "picName", ""));
        expressionGames.add(obj("id", 101L, "type", 3, "name", "Rock paper scissors", "iconUrl", "game/rps.png",
                "aniUrl", "game/rps_{n}.gif", "staticUrl", "", "totalNum", 3, "showNum", 0, "picName", "Rock,Paper,Scissors"));
        expressionGames.add(obj("id", 102L, "type", 3, "name", "Coin", "iconUrl", "game/coin.png", "aniUrl", "game/coin_{n}.gif",
                "staticUrl", "game/coin.png", "totalNum", 2, "showNum", 0, "picName", "Heads,Tails"));
        expressionGames.add(obj("id", 22L, "type", 4, "name", "Lucky wheel", "iconUrl", "game/wheel.png", "aniUrl", "",
                "staticUrl", "", "totalNum", 0, "showNum", 0, "picName", ""));
        for (int face = 1; face <= 6; face++) {
            diceFaces.add(String.valueOf(face));
        }
        for (JSONObject g : gifts.values()) {
            g.put("classify", 5);
        }
        String[][] boardGifts = {{"4", "Clover", "20", "100", ""}, {"5", "Star", "200", "101", ""}, {"6", "Flag", "50", "102", ""},
                {"7", "Treasure box", "300", "5", "box"}};
        for (String[] g : boardGifts) {
            long id = Long.parseLong(g[0]);
            gifts.put(id, obj("giftId", id, "giftName", g[1], "giftUrl", "gift/" + g[1].toLowerCase().replace(' ', '_') + ".png",
                    "price", Long.parseLong(g[2]), "classify", Integer.parseInt(g[3]), "giftType", g[4]));
        }
        giftBoxPrizes.put(7L, new ArrayList<>(List.of(new long[]{1, 60}, new long[]{2, 30}, new long[]{3, 10})));
        luckyReturns.addAll(List.of(new long[]{0, 60}, new long[]{1, 25}, new long[]{5, 12}, new long[]{50, 3}));
        bags.computeIfAbsent(tester.ssId, k -> new LinkedHashMap<>()).put(2L, 3);
        rocketPrizes.addAll(List.of(new long[]{1, 5, 60}, new long[]{2, 1, 30}, new long[]{3, 1, 10}));
        long[][] normalPackets = {{100, 5}, {500, 10}, {1000, 20}, {5000, 50}};
        for (int type = 1; type <= 2; type++) {
            List<long[]> configs = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                long coins = normalPackets[i][0] * (type == 2 ? 10 : 1);
                for (int j = 0; j < (type == 1 ? 3 : 1); j++) {
                    configs.add(new long[]{type * 1000 + i * 10 + j, coins, type == 2 ? 100 : normalPackets[i][1] * (j + 1)});
                }
            }
            hbConfigs.put(type, configs);
        }
        // games
        String[][] menu = {{"17", "1", "Games", "ic_room_games"}, {"18", "1", "PK", "ic_room_pk"}, {"10", "2", "Fruit slot", "ic_game_slot"},
                {"20", "2", "Diamond Storm", "ic_game_storm"}, {"15", "2", "Lucky Wheel", "ic_game_wheel"},
                {"7", "2", "Super Winner", "ic_game_winner"}, {"19", "2", "Capsule toys", "ic_game_capsule"}};
        // the room's game menu, in every room's side menu (activity21) ahead of its other items: type 7 Super Winner,
        // 10 the slot game, 15 the Lucky Wheel, 17 the games collection, 18 PK, 19 a web game in a sheet (a page of
        // the app's site), 20 Diamond Storm; flag 2 an item listed only in the games collection
        List<JSONObject> roomGames = new ArrayList<>();
        for (String[] m : menu) {
            roomGames.add(obj("crId", 0L, "type", Integer.parseInt(m[0]), "state", 1, "flag", Integer.parseInt(m[1]), "des", m[2],
                    "imageUrl", "android.resource://com.evmedor.raha/drawable/" + m[3],
                    "actionUrl", m[0].equals("19") ? "activities/games/capsule.html?loginKey=" : ""));
        }
        roomSwitches.get("activity21").addAll(0, roomGames);
        String[] fruits = {"cherry", "lemon", "grape", "melon", "bell", "bar", "seven", "star"};
        int[] multiply = {2, 3, 4, 5, 8, 10, 20, 40};
        for (int i = 0; i < fruits.length; i++) {
            slotPrizes.add(obj("id", (long) i + 1, "icon", "slot/" + fruits[i] + ".png", "multiply", multiply[i], "weight", 400 / multiply[i]));
        }
        long[] slotTiers = {100, 1000, 10000, 50000};
        for (int i = 0; i < slotTiers.length; i++) {
            slotCoins.add(obj("id", (long) i + 1, "coin", slotTiers[i], "icon", "slot/coin" + (i + 1) + ".png"));
        }
        long[] stormCoins = {0, 10, 50, 100, 200, 500, 1000, 5000};
        int[] stormWeights = {300, 250, 200, 120, 70, 40, 15, 5};
        for (int i = 0; i < stormCoins.length; i++) {
            stormPrizes.add(obj("stormAwardId", (long) i, "dayNum", stormCoins[i], "dialGiftName", i == 0 ? "Thanks" : "",
                    "url", "storm/prize" + i + ".png", "url2", "storm/prize" + i + ".gif", "weight", stormWeights[i]));
        }
        String[] wheelGifts = {"Thanks", "Rose", "Candy", "Heart", "Ring", "Car", "Castle", "Rocket"};
        long[] wheelPrices = {0, 10, 50, 100, 500, 1000, 5000, 10000};
        int[] wheelWeights = {200, 300, 200, 150, 80, 40, 20, 10};
        for (int i = 0; i < wheelGifts.length; i++) {
            wheelPrizes.add(obj("giftId", (long) i, "giftName", wheelGifts[i], "giftPrice", wheelPrices[i],
                    "giftUrl", "wheel/" + wheelGifts[i].toLowerCase() + ".png", "weight", wheelWeights[i]));
        }
        String[][] capsules = {{"Sticker", "20", "50"}, {"Keyring", "80", "30"}, {"Plush bear", "300", "15"}, {"Golden capsule", "2000", "5"}};
        for (String[] c : capsules) {
            capsulePrizes.add(obj("name", c[0], "coins", Long.parseLong(c[1]), "weight", Integer.parseInt(c[2])));
        }
        for (long c : new long[]{100, 500, 1000, 5000}) {
            rouletteChips.add(obj("id", (long) rouletteChips.size() + 1, "coin", String.valueOf(c), "gameChipdesc", c + " coins to join"));
        }
        // broadcasts
        broadcasts.add(obj("ssId", friend.ssId, "crId", rooms.get(1).crId, "content", "Join my room, we are singing tonight",
                "time", RoutesBroadcast.now() - 3600000, "posted", false));
        broadcasts.add(obj("ssId", tester.ssId, "crId", rooms.get(0).crId, "content", "Anyone up for a chat?",
                "time", RoutesBroadcast.now() - 600000, "posted", false));
        headlines.add(obj("id", 1L, "endTime", headlineSeconds, "coin", headlineMinCoin, "profilePath", friend.profilePath,
                "nickname", friend.nickname, "content", "Welcome to Raha!", "crId", rooms.get(1).crId, "ssId", friend.ssId,
                "time", RoutesBroadcast.now() - 3600000));
        // social
        // (a fan of the tester who visited the tester's profile, a user the tester blocked, the tester and the friend a
        // CP; the tester's notifications: a follow, a room invite, a family notice, a new friend)
        User fan = addUser("965524900001", "123456", "Raha Fan", 2, 300);
        User stranger = addUser("965524900002", "123456", "Raha Stranger", 1, 100);
        fan.follows.add(tester.ssId);
        visits.add(new long[]{tester.ssId, friend.ssId, System.currentTimeMillis() - 3600000});
        visits.add(new long[]{tester.ssId, fan.ssId, System.currentTimeMillis() - 60000});
        blacklists.computeIfAbsent(tester.ssId, k -> new LinkedHashSet<>()).add(stranger.ssId);
        cpScores.put(tester.ssId + ":" + friend.ssId, 10L);
        RoutesSocial.notify(this, tester, 11, fan, "New fan", fan.nickname + " followed you", 0);
        RoutesSocial.notify(this, tester, 10, friend, friend.nickname + "'s room", friend.nickname + " invites you to the room", friend.crId);
        RoutesSocial.notify(this, tester, 12, friend, "Family", "Welcome to the family notices", 0);
        RoutesSocial.notify(this, tester, 13, friend, "Friend", friend.nickname + " and you are friends now", 0);
        // profiles
        photos.put(friend.ssId, new ArrayList<>(List.of("photo/" + friend.ssId + "/1.png", "photo/" + friend.ssId + "/2.png")));
        friend.currentRoom = rooms.get(1).crId;
        rooms.get(0).members.add(friend.ssId);
        rooms.get(0).admins.add(friend.ssId);
        rooms.get(1).members.add(tester.ssId);
        String[][] badgeSeed = {{"1", "1", "Gift Giver", "giftsSent", "Send gifts"}, {"2", "1", "Charm Star", "giftsReceived", "Receive gifts"},
                {"3", "1", "Socialite", "follows", "Follow other users"}, {"4", "2", "Early Bird", "signDays", "Sign in day after day"},
                {"5", "2", "Room Host", "roomMembers", "Gather members in your room"}};
        long[][] badgeLimits = {{1, 10, 100}, {1, 10, 100}, {1, 5, 20}, {1, 3, 7}, {1, 5, 20}};
        for (int i = 0; i < badgeSeed.length; i++) {
            String[] b = badgeSeed[i];
            String icon = "badge/" + b[3];
            badges.put(Long.parseLong(b[0]), obj("id", Long.parseLong(b[0]), "type", Integer.parseInt(b[1]), "name", b[2],
                    "desc", b[2] + ": " + b[4].toLowerCase(), "taskDesc", b[4], "iconUrl", icon + ".png", "minIconUrl", icon + "_min.png",
                    "minGoldIconUrl", icon + "_gold.png", "measure", b[3], "limits", badgeLimits[i]));
        }
        badgesWorn.put(friend.ssId, new ArrayList<>(List.of(1L)));
        String[] signNames = {"10 coins", "20 coins", "30 coins", "40 coins", "50 coins", "60 coins", "Treasure chest: 200 coins"};
        long[] signCoins = {10, 20, 30, 40, 50, 60, 200};
        for (int i = 0; i < 7; i++) {
            signRewards.add(obj("rewardName", signNames[i], "rewardUrl", "sign/day" + (i + 1) + ".png", "coins", signCoins[i]));
        }
        pointTasks.add(obj("taskId", 1L, "taskDesc", "Check in today", "taskDesc2", "Check in today", "rewardIntegral", 10L, "url", "task/check_in.png", "done", "checkIn"));
        pointTasks.add(obj("taskId", 2L, "taskDesc", "Send a gift today", "taskDesc2", "Send a gift today", "rewardIntegral", 20L, "url", "task/gift.png", "done", "giftSent"));
        pointTasks.add(obj("taskId", 3L, "taskDesc", "Follow someone", "taskDesc2", "Follow someone", "rewardIntegral", 5L, "url", "task/follow.png", "done", "follow"));
        String[][] prizeSeed = {{"Small coin bag", "10"}, {"Coin bag", "50"}, {"Big coin bag", "200"}};
        for (String[] p : prizeSeed) {
            boxPrizes.add(obj("prizeName", p[0], "prizeUrl", "prize/" + p[1] + ".png", "prizePrice", Long.parseLong(p[1])));
        }
        freeProps.add(obj("propsId", 1L, "commodityName", "Welcome frame", "commodityUrl", "prop/frame.png", "commodityDay", 3,
                "commodityName2", "Welcome car", "commodityUrl2", "prop/car.png", "commodityDay2", 3, "des", "A frame and a car for 3 days, free"));
        freeProps.add(obj("propsId", 2L, "commodityName", "Chat bubble", "commodityUrl", "prop/bubble.png", "commodityDay", 7,
                "des", "A chat bubble for 7 days, free"));
        banners.add(obj("type", 36, "imgUrl", "", "imgUrl2", "", "des", "Invite friends, win coins", "actionType", 0, "actionUrl", "", "gameType", 0));
        String[][][] labelSeed = {{{"Hobbies"}, {"Music", "Games", "Travel"}}, {{"Character"}, {"Funny", "Calm", "Chatty"}}};
        long labelId = 1;
        for (String[][] g : labelSeed) {
            List<JSONObject> labels = new ArrayList<>();
            labelGroups.add(obj("labelId", labelId++, "labelName1", g[0][0], "labelName2", g[0][0], "orderNum", labelId, "signTaskList", labels));
            for (String name : g[1]) {
                labels.add(obj("labelId", labelId++, "labelName1", name, "labelName2", name, "orderNum", labelId));
            }
        }
        // wallet
        {
            Object[][] tiers = {{"raha.diamonds.60", 0.99, 60L}, {"raha.diamonds.300", 4.99, 300L}, {"raha.diamonds.620", 9.99, 620L},
                    {"raha.diamonds.1280", 19.99, 1280L}, {"raha.diamonds.3300", 49.99, 3300L}, {"raha.diamonds.6800", 99.99, 6800L}};
            for (int i = 0; i < tiers.length; i++) {
                rechargeTiers.add(obj("id", (long) (i + 1), "type", 7L, "appleId", tiers[i][0], "usd", tiers[i][1],
                        "rmb", (int) Math.ceil((double) tiers[i][1]), "coin", tiers[i][2], "goldCoin", 0L, "ratio", 1));
            }
            rechargeOffers.add(obj("type", 2L, "appleId", "raha.offer.300", "rmb", 4.99, "coin", 300L, "reward", 60L, "rechargeVip", 0L,
                    "mon", new java.text.SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(new java.util.Date())));
            long[][] exchanges = {{3, 301, 100, 30}, {3, 302, 1000, 300}, {3, 303, 10000, 3000}, {9, 901, 100, 30}, {9, 902, 1000, 300}, {9, 903, 10000, 3000}};
            for (long[] e : exchanges) {
                exchangeTiers.computeIfAbsent((int) e[0], k -> new ArrayList<>()).add(obj("id", e[1], "goldCoin", e[2], "coin", e[3], "ratio", 1));
            }
            long day = 24L * 3600 * 1000;
            String[][] privileges = {{"VIP badge", "A badge beside your name"}, {"Coloured name", "Your name in the VIP colour in rooms"},
                    {"Entry car", "A car when you enter a room"}, {"Room top", "Your room at the top of the lists"}};
            Object[][] nobleSeed = {{"Lord", 3000L}, {"Viscount", 8000L}, {"Count", 20000L}};
            for (int i = 0; i < nobleSeed.length; i++) {
                List<JSONObject> rights = new ArrayList<>();
                for (int p = 0; p < privileges.length; p++) {
                    rights.add(obj("privilegeId", (long) (p + 1), "nobleId", (long) (i + 1), "privilegeName", privileges[p][0], "des", privileges[p][1],
                            "privilegeUrl", "vip/privilege" + (p + 1) + ".png", "desUrl", "", "state", p <= i + 1 ? 1 : 0));
                }
                nobles.add(obj("nobleId", (long) (i + 1), "configId", (long) (i + 1), "nobleName", nobleSeed[i][0], "coin", nobleSeed[i][1], "nobleDays", 30,
                        "rmb", 0.0, "nobleIcoUrl", "vip/noble" + (i + 1) + ".png", "rtlist", rights));
            }
            withdrawals.add(obj("ssId", tester.ssId, "fromType", 0, "toType", 0, "bankName", "Al Rajhi Bank", "withdrawCard", 4321, "date", System.currentTimeMillis() - 3 * day, "withdrawNum", 120));
            long now = System.currentTimeMillis();
            Object[][] items = {{101L, 1, "Rose Frame", 7L, 200L, 30L, 700L}, {102L, 1, "Crown Frame", 7L, 800L, 10000L, 9000L},
                    {103L, 1, "Old Frame", 7L, 100L, 0L, 0L}, {201L, 2, "Sports Car", 7L, 500L, 30L, 1800L},
                    {202L, 2, "Golden Carriage", 7L, 1200L, 10000L, 20000L}, {203L, 2, "Motorbike", 7L, 300L, 30L, 1000L}};
            for (Object[] c : items) {
                String file = "store/" + c[0];
                commodities.put((Long) c[0], obj("commodityId", c[0], "classify", c[1], "commodityName", c[2], "des", c[2] + ", worn in rooms and on your profile",
                        "days", c[3], "shellPrice", c[4], "days2", c[5], "shellPrice2", c[6], "originalShellPrice", c[4], "commodityState", c[0].equals(103L) ? 0 : 1,
                        "previewUrl", file + ".png", "staticUrl", file + ".png", "dynamicUrl", (int) c[1] == 2 ? "https://res.raha.example/" + file + ".svga" : file + ".webp",
                        "voiceUrl", "", "vip", 0L, "vipName", ""));
            }
            owned.add(obj("ssId", tester.ssId, "commodityId", 201L, "buyDate", now - 20 * day, "expireDate", now + 10 * day, "wearState", 1, "perpetualFlag", 0));
            owned.add(obj("ssId", tester.ssId, "commodityId", 101L, "buyDate", now - 9 * day, "expireDate", now - 2 * day, "wearState", 2, "perpetualFlag", 0));
            owned.add(obj("ssId", tester.ssId, "commodityId", 103L, "buyDate", now - 12 * day, "expireDate", now - 5 * day, "wearState", 2, "perpetualFlag", 0));
            Object[][] ids = {{"888888", 5000L, 0}, {"666666", 3000L, 0}, {"520520", 2000L, 1}, {"100100", 1000L, 2}};
            for (int i = 0; i < ids.length; i++) {
                goodNumbers.add(obj("id", (long) (i + 1), "goodNumber", ids[i][0], "price", ids[i][1], "state", ids[i][2], "owner", (int) ids[i][2] == 2 ? friend.ssId : 0L));
            }
            ledger.add(obj("ssId", tester.ssId, "wallet", 1, "type", 1, "amount", 620L, "date", now - 20 * day, "typeString", "Recharge"));
            ledger.add(obj("ssId", tester.ssId, "wallet", 3, "type", 1, "amount", 9.99, "date", now - 20 * day, "typeString", "Google Play raha.diamonds.620"));
            ledger.add(obj("ssId", tester.ssId, "wallet", 1, "type", 4, "amount", 50L, "date", now - 5 * day, "typeString", "Gift Rose x5"));
            ledger.add(obj("ssId", tester.ssId, "wallet", 2, "type", 1, "amount", 1000L, "date", now - 40 * day, "typeString", "Gift Crown x1"));
            java.util.Calendar midnight = java.util.Calendar.getInstance();
            midnight.set(midnight.get(java.util.Calendar.YEAR), midnight.get(java.util.Calendar.MONTH), midnight.get(java.util.Calendar.DATE) - 1, 0, 0, 0);
            long yesterday = midnight.getTimeInMillis();
            liveSessions.add(new long[]{tester.ssId, yesterday + 18 * 3600000L, yesterday + 20 * 3600000L});
            liveSessions.add(new long[]{tester.ssId, yesterday - 2 * day + 18 * 3600000L, yesterday - 2 * day + 19 * 3600000L});
            withdrawals.add(obj("ssId", tester.ssId, "fromType", 1, "toType", 1, "bankName", "", "withdrawCard", 6214, "date", System.currentTimeMillis() - 2 * day, "withdrawNum", 50));
        }
        // families
        User layla = addUser("966527000001", "123456", "Layla", 2, 800);
        User omar = addUser("966527000002", "123456", "Omar", 1, 300);
        User sara = addUser("966527000003", "123456", "Sara", 2, 900);
        User yusuf = addUser("966527000004", "123456", "Yusuf", 1, 6000);
        Family stars = addFamily(layla, "Desert Stars", "Welcome to Desert Stars", "family/stars.png", 966);
        stars.coin = 3000;
        addFamilyMember(stars, omar, 3, 1);
        addFamilyMember(stars, friend, 2, 1);
        Family owls = addFamily(sara, "Night Owls", "We chat all night", "family/owls.png", 971);
        Family falcons = addFamily(yusuf, "Falcons", "Fly high", "family/falcons.png", 20);
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        familyContributions.add(new long[]{layla.ssId, stars.familyId, 500, now - 3600 * 1000});
        familyContributions.add(new long[]{friend.ssId, stars.familyId, 300, now - 2 * 3600 * 1000});
        familyContributions.add(new long[]{omar.ssId, stars.familyId, 1200, now - 3 * day});
        familyContributions.add(new long[]{sara.ssId, owls.familyId, 900, now - 3600 * 1000});
        familyContributions.add(new long[]{yusuf.ssId, falcons.familyId, 5000, now - 20 * day});
        // moments
        functionSwitches.put(45, true); // a moment may carry a video
        for (String topic : new String[]{"Travel", "Music", "Food"}) {
            topics.put(nextTopicId++, topic);
        }
        Moment trip = addMoment(friend, "A trip to the sea", "moment/sea1.jpg,moment/sea2.jpg", "", 0, 0);
        trip.topicIds.add(1L);
        trip.likes.add(tester.ssId);
        trip.comments.add(obj("commentId", nextCommentId++, "ssId", tester.ssId, "nickNameCut", tester.nickname,
                "profilePath", tester.profilePath, "info", "Lovely!", "replyTo", 0L));
        trip.gifts.add(new long[]{tester.ssId, 1, 2, System.currentTimeMillis()});
        addMoment(friend, "My song", "", "moment/song.mp4", 0, 12000).videoIcon = "moment/song.jpg";
        addMoment(tester, "Good morning", "moment/morning.jpg", "", 0, 0).topicIds.add(3L);
        addMoment(friend, "", "", "moment/voice.mp3", 2, 15);
        // settings
        personalSwitchTypes.put(1, new String[]{"Who can see my visits", "من يرى زياراتي", "Your visits to profiles"});
        personalSwitchTypes.put(2, new String[]{"Who can follow me into rooms", "من يتبعني إلى الغرف", "Joining the room you are in"});
        personalSwitchTypes.put(4, new String[]{"Who can see me online", "من يراني متصلا", "Your online status"});
        webTabs.put(2, new ArrayList<>());
        webTabs.get(2).add(new String[]{"Games", "الألعاب", "activities/games/rooms.html"});
        webTabs.get(2).add(new String[]{"Ranking", "الترتيب", "activities/games/ranking.html"});
        webPages.put("info/UserAgreement.html", new String[]{"User Agreement", "text",
                "By using Raha you agree to treat other users with respect and to follow the rules of each room."});
        webPages.put("info/PrivacyPolicy.html", new String[]{"Privacy Policy", "text",
                "Raha keeps your profile, your rooms and your messages to run the service; the privacy settings choose who sees what."});
        webPages.put("h5Share/helptext.html", new String[]{"Help", "text",
                "Join a room from the home tab, take a seat to speak, and send gifts from the gift button."});
        webPages.put("help.html", new String[]{"Help", "text",
                "Coins are bought in the wallet; rooms are joined from the home tab; your account is kept in the settings."});
        webPages.put("activities/games/rooms.html", new String[]{"Games", "rooms", ""});
        webPages.put("activities/games/ranking.html", new String[]{"Ranking", "ranking", ""});
        webPages.put("activities/dist/index.html", new String[]{"Bonus", "bonus", ""});
        bonusTasks.add(new String[]{"Sign in today", "10"});
        bonusTasks.add(new String[]{"Stay 10 minutes in a room", "20"});
        bonusTasks.add(new String[]{"Send a gift", "30"});
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    public synchronized User addUser(String mobile, String password, String nickname, int sex, long coin) {
        User u = new User();
        u.state = this;
        u.ssId = nextSsId++;
        u.username = String.valueOf(u.ssId);
        u.mobile = mobile;
        u.passwordMd5 = password == null ? "" : md5Hex(password);
        u.nickname = nickname;
        u.sex = sex;
        u.coin = coin;
        u.accId = "rh" + u.ssId;
        long id = nextMessageId++;
        u.systemMessages.add(obj("id", id, "messageId", id, "uid", u.ssId, "type", 1, "title", "Welcome",
                "content", "Welcome to Raha", "isRead", false, "publishDate", System.currentTimeMillis()));
        users.put(u.ssId, u);
        return u;
    }

    /** The user whose id or mobile is given. */
    public synchronized User find(String usernameOrMobile) {
        for (User u : users.values()) {
            if (u.username.equals(usernameOrMobile) || (u.mobile != null && u.mobile.equals(usernameOrMobile))) {
                return u;
            }
        }
        return null;
    }

    /** The account signed up through, or bound to, this third-party id ("thirdPartyId:openId"). */
    public synchronized User findByOpenId(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openId) || u.boundOpenIds.contains(openId)) {
                return u;
            }
        }
        return null;
    }

    /** The rooms the user owns. */
    public synchronized List<Room> roomsOf(User u) {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms) {
            if (r.owner == u) {
                out.add(r);
            }
        }
        return out;
    }

    // What the IM service keeps of the users and rooms (NimCore.Server). Read without the state's lock: the IM
    // stand-in asks from inside its own locks, and the routes hold the state's lock when they push into it.

    /** The account's name, avatar and extension (the VIP data the room reads). */
    @Override
    public NimUserInfo user(String account) {
        for (User u : new ArrayList<>(users.values())) {
            if (account.equals(u.accId)) {
                return new NimUserInfo(account, u.nickname, u.profilePath, obj("vip", vip(u), "vipIsValid", vip(u) > 0 ? 1 : 0).toJSONString());
            }
        }
        return null;
    }

    /** The owner's account of the room whose chat room this is (its neteaseChatId, the crId). */
    @Override
    public String chatRoomCreator(String roomId) {
        for (Room r : new ArrayList<>(rooms)) {
            if (String.valueOf(r.crId).equals(roomId)) {
                return r.owner.accId;
            }
        }
        return null;
    }

    /** Who is in the room (RoutesRoom). */
    @Override
    public List<String> chatRoomMembers(String roomId) {
        return RoutesRoom.members(this, roomId);
    }

    /** An account entered or left the room (RoutesRoom). */
    @Override
    public void chatRoomPresence(String roomId, String account, boolean in) {
        RoutesRoom.presence(this, roomId, account, in);
    }

    /** The app sent a user held here a custom notification (RoutesRoom). */
    @Override
    public void notified(String fromAccount, String toAccount, String content) {
        RoutesRoom.notified(this, fromAccount, toAccount, content);
    }

    /** Starts a new session for the user: a fresh loginKey and IM token. */
    public synchronized User signIn(User u) {
        if (u.loginKey != null) {
            sessions.remove(u.loginKey);
        }
        u.loginKey = UUID.randomUUID().toString().replace("-", "");
        u.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.loginKey, u);
        return u;
    }

    public synchronized User session(String loginKey) {
        return loginKey == null ? null : sessions.get(loginKey);
    }

    /** A new six-digit code for the mobile; it replaces the one sent before. */
    public synchronized String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    static String md5Hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(s)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
