// Stand-in for the app's backend (which can't be had): a room's settings and management, each answering from
// BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property names
// of the bean the app's callback parses it into). The room's owner and its admins manage it; a change the room shows
// is pushed into the room's chat room as the app's receivers read it (a text of type 9: the room reloads its info;
// the charm switch as control message 37).
// Result codes: saving a room (UPDATE_ROOM13_URL) 1 saved, 2 not a manager, 3 a lock without a lock bought, 4 an
// unknown layout, 7 the country changed within 30 days; covers (UPDATE_ROOM16_URL) 1, 3 not a manager, 5 a picture
// not uploaded here, 7 country, 12 a video still in review; a background (UPDATE_ROOM12_URL) 1, 3 not a manager, 7 a
// custom picture whose time ran out (buy it again: REPURCHASE_BG_URL 1, 7 too few coins); a custom background
// (MAKE_CUSTOM_BG_V2_URL) 4 made, 3 not a manager, 5 not uploaded here, 6 VIP level too low, 7 too few coins; a lock
// (VIP_LEVEL_URL) 20 bought, 2 not a manager, 3 too few coins, 4 no such offer; admins 1, 2 not a manager, 3 the most
// admins; the blacklist 1, 3 not a manager, 4 already on it; an event advert 1, 2 not the owner, 3 within three days.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RoutesRoomSettings {

    /** How the app lays a room out (UPDATE_ROOM13_URL's showType). */
    private static final List<String> LAYOUTS = List.of("common", "group", "topic", "audio_anime", "meeting");
    private static final long DAY = 24L * 3600 * 1000;

    private RoutesRoomSettings() {
    }

    static void install(BackendServer s, BackendState st) {
        installSettings(s, st);
        installBackgrounds(s, st);
        installMembers(s, st);
    }

    private static void installSettings(BackendServer s, BackendState st) {
        // the whole room as the settings screen and the theme dialog save it (UPDATE_ROOM13_URL)
        s.route("chat/update/room13/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 2L;
            }
            int lock = (int) r.l("isPrivateRoom", 0);
            if (lock == 1 && room.isPrivateRoom == 0 && !maySetLock(st, room)) {
                return 3L;
            }
            if (!LAYOUTS.contains(r.p("showType"))) {
                return 4L;
            }
            if (!country(room, r.l("countryCode", room.countryCode))) {
                return 7L;
            }
            int charm = (int) r.l("switchCharm", room.switchCharm);
            room.isPrivateRoom = lock;
            room.roomPwd = r.p("roomPwd");
            room.roomTitle = r.p("roomTitle");
            room.state = (int) r.l("state", room.state);
            room.showType = r.p("showType");
            room.roomTagId = r.l("roomTagId", room.roomTagId);
            room.language = (int) r.l("language", room.language);
            room.languageName = st.roomLanguages.getOrDefault(room.language, room.languageName);
            room.roomAffiche = r.p("roomAffiche");
            room.welcomeMsg = r.p("welcomeMsg");
            background(st, room, r.p("roomBg"));
            changed(st, room);
            if (charm != room.switchCharm) {
                room.switchCharm = charm;
                control(st, room, BackendState.obj("typeFlag", 37, "switchCharm", charm));
            }
            return 1L;
        });
        // the room's info as the edit dialog sends it (UPDATE_ROOM4_URL): its title, country, language and notice; the
        // password it sends is not read here (the dialog doesn't edit it)
        s.route("chat/update/room4/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 0L;
            }
            if (!country(room, r.l("countryCode", room.countryCode))) {
                return 0L;
            }
            room.roomTitle = r.p("roomTitle");
            room.language = (int) r.l("language", room.language);
            room.languageName = st.roomLanguages.getOrDefault(room.language, room.languageName);
            room.roomAffiche = r.p("roomAffiche");
            changed(st, room);
            return 1L;
        });
        // the room's picture from the edit dialog (UPDATE_ROOM_IMAGE_URL): it becomes the first cover
        s.route("chat/update/room/image/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me) || !uploaded(st, r.p("roomImage"))) {
                return 0L;
            }
            String[] covers = room.roomIcon2.split(",");
            covers[0] = r.p("roomImage");
            room.roomIcon2 = String.join(",", covers);
            changed(st, room);
            return 1L;
        });
        // the covers or the short video (UPDATE_ROOM16_URL)
        s.route("chat/update/room16/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 3L;
            }
            String video = r.p("video");
            List<String> pictures = new ArrayList<>();
            for (String p : r.p("roomIcon2").split(",")) {
                if (!p.isEmpty()) {
                    pictures.add(p);
                }
            }
            pictures.add(video);
            for (String p : pictures) {
                if (!p.isEmpty() && !uploaded(st, p)) {
                    return 5L;
                }
            }
            if (!video.isEmpty() && room.videoReviewUntil > System.currentTimeMillis()) {
                return 12L;
            }
            if (!country(room, r.l("countryCode", room.countryCode))) {
                return 7L;
            }
            if (video.isEmpty()) {
                room.roomIcon2 = r.p("roomIcon2");
                room.roomVideo = "";
            } else {
                room.roomVideo = video;
                room.videoReviewUntil = System.currentTimeMillis() + st.videoReviewMinutes * 60000L;
            }
            changed(st, room);
            return 1L;
        });
        // a topic room's cover picture from its settings (SAVE_TOPIC_URL): 1 kept, 2 not one's room, 5 not uploaded here
        s.route("topic/save/topic/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 2L;
            }
            if (!uploaded(st, r.p("topicCustomUrl"))) {
                return 5L;
            }
            room.topicTagUrlId = r.l("topicTagUrlId", 0);
            room.topicCustomUrl = r.p("topicCustomUrl");
            changed(st, room);
            return 1L;
        });
        // the countries and languages a room may be in (COUNTRY_SET_URL, LANGUAGE_SET_URL)
        s.route("chat/get/chat/room/country/set/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray a = new JSONArray();
            for (String[] c : st.countries) {
                a.add(BackendState.obj("countryCode", Long.parseLong(c[1]), "country", c[2]));
            }
            return a;
        });
        s.route("chat/get/chat/room/language/set/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray a = new JSONArray();
            for (Map.Entry<Integer, String> l : st.roomLanguages.entrySet()) {
                a.add(BackendState.obj("languageCode", l.getKey(), "language", l.getValue()));
            }
            return a;
        });
        // the member fee (SET_MEMBERSHIP_URL: the app's MembershipFeeModel): code 1 set, 2 not a manager, 3 below the least
        s.route("room/agent/set/membership/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long fee = r.l("coin", -1);
            int code = !manages(room, me) ? 2 : fee != 0 && fee < st.leastMemberFee ? 3 : 1;
            if (code == 1) {
                room.memberFee = fee;
                changed(st, room);
            }
            return BackendState.obj("code", code, "fee", room.memberFee, "adminNumber", room.admins.size());
        });
        // the dice a roll throws: the counts offered (SIEVE_NUM_CONFIG_URL) and the room's (UPDATE_SIEVE_URL: 1 set,
        // 2 not a manager, 3 not offered)
        s.route("chat/get/sieve/num/config/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray a = new JSONArray();
            for (int n : st.diceCounts) {
                a.add(BackendState.obj("sieveNumber", n));
            }
            return a;
        });
        s.route("chat/update/sieve/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 2;
            }
            if (!st.diceCounts.contains((int) r.l("sieveNum", 0))) {
                return 3;
            }
            room.sieveNumber = (int) r.l("sieveNum", 0);
            return 1;
        });
        // the lite mode (UPDATE_ROOM20_URL): 1 set, 2 not the owner or the room can't switch it
        s.route("chat/update/room20/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (room.owner != me || room.roomConfigurable != 1) {
                return 2L;
            }
            room.messageMode = (int) r.l("messageMode", 1) == 2 ? 2 : 1;
            return 1L;
        });
        // may the password lock be set (ROOM_PWD_LOCK_URL): 1 no lock bought, 2 a bought lock, 3 free at the owner's VIP
        // level, 5 not a manager
        s.route("chat/get/room/pwd/lock/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 5;
            }
            return room.lockUntil > System.currentTimeMillis() ? 2 : st.vip(room.owner) >= st.lockFreeVip ? 3 : 1;
        });
        // the lock's offers and the days left (ROOM_PWD_INFO_URL: the app's RoomLockBean)
        s.route("chat/get/room/pwd/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long left = Math.max(0, room.lockUntil - System.currentTimeMillis());
            JSONArray offers = new JSONArray();
            for (Map.Entry<Long, long[]> o : st.lockOffers.entrySet()) {
                offers.add(BackendState.obj("id", o.getKey(), "days", o.getValue()[0], "coin", o.getValue()[1]));
            }
            return BackendState.obj("id", room.crId, "crId", room.crId, "effectiveDays", (int) ((left + DAY - 1) / DAY),
                    "expiryDate", room.lockUntil, "rtList", offers);
        });
        // buying a lock (VIP_LEVEL_URL, type: the offer's id): its days add to the lock, its coins come off the buyer
        s.route("vip/get/vip/level/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long[] offer = st.lockOffers.get(r.l("type", -1));
            if (!manages(room, me)) {
                return 2;
            }
            if (offer == null) {
                return 4;
            }
            if (me.coin < offer[1]) {
                return 3;
            }
            me.coin -= offer[1];
            room.lockUntil = Math.max(room.lockUntil, System.currentTimeMillis()) + offer[0] * DAY;
            return 20;
        });
        // an event advert for the room (IFamilyNewService.CREATE_CHAT_ROOM_URL): 1 applied, 2 not the owner, 3 the room
        // applied within three days; a picture not uploaded here is refused
        s.route("familynew/create/chat/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (room.owner != me) {
                return 2L;
            }
            long now = System.currentTimeMillis();
            if (!room.adverts.isEmpty() && room.adverts.get(room.adverts.size() - 1) > now - 3 * DAY) {
                return 3L;
            }
            if (!uploaded(st, r.p("screeningHot")) || !uploaded(st, r.p("advertisingMap"))) {
                throw new BackendServer.Refusal(-1, "the pictures were not uploaded");
            }
            room.adverts.add(now);
            st.roomAdverts.add(BackendState.obj("crId", room.crId, "start", r.l("start", 0), "theme", r.p("theme"),
                    "activityDes", r.p("activityDes"), "hours", r.l("continued", 0), "roomNumber", r.p("nicknameSocialMedia"),
                    "screenshot", r.p("screeningHot"), "banner", r.p("advertisingMap"), "state", 0));
            return 1L;
        });
    }

    private static void installBackgrounds(BackendServer s, BackendState st) {
        // the preset backgrounds: for a kind of room (ROOM_BG_OPTIONS_V2_URL) and all with their pictures (ROOM_BG_LIST_URL)
        BackendServer.Handler presets = r -> {
            JSONArray a = new JSONArray();
            for (Map.Entry<Integer, String> b : st.roomBackgrounds.entrySet()) {
                String url = s.getBaseUrl() + "files/" + b.getValue();
                a.add(BackendState.obj("id", b.getKey(), "androidCover", url, "androidRadioStationUrl", url, "androidCoverFull", url));
            }
            return a;
        };
        s.route("chat/room/bg/options/v2/jform", presets);
        s.route("chat/room/bg/list/jform", presets);
        // the pictures uploaded as the room's backgrounds (CUSTOM_BG_LIST_URL: the app's PrivateRoomBgBean)
        s.route("chat/get/custom/bg/list/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, Object[]> b : room.customBackgrounds.entrySet()) {
                a.add(BackendState.obj("id", b.getKey(), "ssId", room.owner.ssId, "crId", room.crId, "bgUrl", b.getValue()[0],
                        "expireDate", b.getValue()[1], "switchState", room.customBackground.equals(b.getValue()[0]) ? 1 : 0));
            }
            return a;
        });
        // is the next custom background free (USER_INFO_URL): 1 free, 2 bought
        s.route("chat/get/user/info/jform", r -> st.customBgFreeUsed.contains(signedIn(st, r.p("loginKey")).ssId) ? 2 : 1);
        // an uploaded picture made the room's background (MAKE_CUSTOM_BG_V2_URL, type 1 free, 2 bought)
        s.route("chat/make/custom/backgroundV2/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            boolean free = !st.customBgFreeUsed.contains(me.ssId);
            if (!manages(room, me)) {
                return 3;
            }
            if (st.vip(me) < st.switchMinVip.getOrDefault(48, 0)) {
                return 6;
            }
            if (!uploaded(st, r.p("imgUrl"))) {
                return 5;
            }
            if (!free && me.coin < st.customBgPrice) {
                return 7;
            }
            if (free) {
                st.customBgFreeUsed.add(me.ssId);
            } else {
                me.coin -= st.customBgPrice;
            }
            long id = st.nextCustomBgId++;
            room.customBackgrounds.put(id, new Object[]{r.p("imgUrl"), System.currentTimeMillis() + st.customBgDays * DAY});
            room.customBackground = r.p("imgUrl");
            changed(st, room);
            return 4;
        });
        // a background chosen on the settings' background screen (UPDATE_ROOM12_URL: type 1 a preset, roomBg its id;
        // type 2 an uploaded one, custom its id)
        s.route("chat/update/room12/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 3;
            }
            if (r.l("type", 1) == 2) {
                Object[] custom = room.customBackgrounds.get(r.l("custom", -1));
                if (custom == null) {
                    return 2;
                }
                if ((long) custom[1] < System.currentTimeMillis()) {
                    return 7;
                }
                room.customBackground = (String) custom[0];
            } else if (st.roomBackgrounds.containsKey((int) r.l("roomBg", -1))) {
                room.roomBg = r.p("roomBg");
                room.customBackground = "";
            } else {
                return 2;
            }
            changed(st, room);
            return 1;
        });
        // an uploaded background whose time ran out, bought again and chosen (REPURCHASE_BG_URL)
        s.route("chat/repurchase/bg/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            Object[] custom = room.customBackgrounds.get(r.l("custom", -1));
            if (!manages(room, me)) {
                return 3;
            }
            if (custom == null) {
                return 2;
            }
            if (me.coin < st.customBgPrice) {
                return 7;
            }
            me.coin -= st.customBgPrice;
            custom[1] = System.currentTimeMillis() + st.customBgDays * DAY;
            room.customBackground = (String) custom[0];
            changed(st, room);
            return 1;
        });
    }

    private static void installMembers(BackendServer s, BackendState st) {
        // the room's members: owner (role 0), admins (1), members (2) (FAMILY_MEMBER_LIST_URL, type 2: the app's SSFamilyModel)
        // (the same URL asks, with no type, the price of the push to every room: RoutesBroadcast's answer)
        s.route("family/get/family/member/list/jform", r -> {
            if (r.p("type").isEmpty()) {
                signedIn(st, r.p("loginKey"));
                return st.pushCoin;
            }
            BackendState.Room room = room(st, r.l("crId", -1));
            List<Object> out = new ArrayList<>();
            out.add(member(room.owner, 0));
            for (Long id : room.admins) {
                out.add(member(st.users.get(id), 1));
            }
            for (Long id : room.members) {
                if (!room.admins.contains(id) && id != room.owner.ssId) {
                    out.add(member(st.users.get(id), 2));
                }
            }
            return Routes.page(out, r.l("offset", 0), r.l("count", 20));
        });
        // more members for the room, bought by a manager (BUY_CHATMEMBER_NUM_ROOM_URL): 1 bought, 2 too few coins,
        // 3 not a manager
        s.route("room/agent/buy/chatMember/num/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 3;
            }
            if (me.coin < st.memberSlotsPrice) {
                return 2;
            }
            me.coin -= st.memberSlotsPrice;
            room.memberLimit += st.memberSlots;
            return 1;
        });
        // the blacklist (ROOM_BLACK_USER_URL) and taking one off it (DEL_ROOM_BLACK_URL: 1, 2 not a manager, 3 not on
        // it); putting one on it (ADD_ROOM_BLACK_URL) and the admins are RoutesRoom's
        s.route("chat/room/black/user/%s/json", r -> {
            BackendState.Room room = room(st, Routes.parse(r.pathArgs.get(0)));
            JSONArray a = new JSONArray();
            for (Long id : room.banned) {
                a.add(st.users.get(id).json());
            }
            return a;
        });
        s.route("chat/roomdelblack/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (!manages(room, me)) {
                return 2L;
            }
            return room.banned.remove(r.l("toSsId", -1)) ? 1L : 3L;
        });
        // users found by id or name to appoint as admins (SEARCH_CHAT_USERS_URL) or to blacklist (SEARCH_NOBLACK_USERS_URL)
        s.route("chat/search/users/jform", r -> search(st, r, false));
        s.route("chat/search/users/noblack/jform", r -> search(st, r, true));
    }

    // helpers -----------------------------------------------------------------------------------------------------

    private static BackendState.Room room(BackendState st, long crId) throws BackendServer.Refusal {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                return room;
            }
        }
        throw new BackendServer.Refusal(-1, "no such room");
    }

    /** The room's owner and its admins manage it. */
    private static boolean manages(BackendState.Room room, BackendState.User u) {
        return room.owner == u || room.admins.contains(u.ssId);
    }

    /** A lock may be set while a bought one lasts, or for free from the owner's VIP level up. */
    private static boolean maySetLock(BackendState st, BackendState.Room room) {
        return room.lockUntil > System.currentTimeMillis() || st.vip(room.owner) >= st.lockFreeVip;
    }

    /** Takes the room's new country, unless it changed within 30 days (false). */
    private static boolean country(BackendState.Room room, long code) {
        if (code == room.countryCode) {
            return true;
        }
        if (room.countryChangedAt > System.currentTimeMillis() - 30 * DAY) {
            return false;
        }
        room.countryCode = code;
        room.countryChangedAt = System.currentTimeMillis();
        return true;
    }

    /** A preset's id chosen as the background, or a picture uploaded here made the room's own. */
    private static void background(BackendState st, BackendState.Room room, String bg) {
        if (bg.equals(room.roomBg)) {
            return;
        }
        if (st.roomBackgrounds.containsKey((int) Routes.parse(bg))) {
            room.roomBg = bg;
            room.customBackground = "";
        } else if (uploaded(st, bg)) {
            room.customBackground = bg;
        }
    }

    /** Was the picture at this URL uploaded to this stand-in (its files/ folder)? */
    private static boolean uploaded(BackendState st, String url) {
        int at = url.indexOf("/files/");
        return at >= 0 && st.uploads.containsKey(url.substring(at + "/files/".length()));
    }

    private static JSONObject member(BackendState.User u, int role) {
        return BackendState.obj("ssId", u.ssId, "userName", u.username, "nickName", u.nickname, "sex", u.sex,
                "profilePath", u.profilePath, "role", role, "vipIsValid", u.state.vip(u) > 0 ? 1 : 0, "vipIcoUrl2", "");
    }

    private static JSONArray search(BackendState st, BackendServer.Req r, boolean notBlacklisted) throws BackendServer.Refusal {
        BackendState.User me = signedIn(st, r.p("loginKey"));
        BackendState.Room room = room(st, r.l("crId", -1));
        String key = r.p("key");
        JSONArray a = new JSONArray();
        for (BackendState.User u : st.users.values()) {
            boolean found = u.username.equals(key) || u.nickname.toLowerCase().contains(key.toLowerCase());
            if (found && u != me && u != room.owner && !(notBlacklisted && room.banned.contains(u.ssId))) {
                a.add(u.json());
            }
        }
        return a;
    }

    /** The room's info changed: the people in it reload it (a text of type 9 into its chat room, from its owner). */
    private static void changed(BackendState st, BackendState.Room room) {
        ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(room.crId), String.valueOf(room.crId));
        m.setRemoteExtension(BackendState.obj("type", 9));
        NIMClient.getService(ChatRoomService.class).receiveMessage(m, room.owner.accId);
    }

    /** A control message into the room's chat room, as the app's receivers read its extension. */
    private static void control(BackendState st, BackendState.Room room, JSONObject extension) {
        ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(room.crId), null);
        m.setRemoteExtension(extension);
        NIMClient.getService(ChatRoomService.class).receiveMessage(m, room.owner.accId);
    }
}
