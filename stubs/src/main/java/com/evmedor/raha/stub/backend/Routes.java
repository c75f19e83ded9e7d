// Stand-in for the app's backend (which can't be had): the endpoints that starting the app, signing in and the main
// tabs' first lists use, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url;
// the content of each answer has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Routes {

    private Routes() {
    }

    static void install(BackendServer s, BackendState st) {
        // password sign-in (ApiUrls.LOGIN_URL / LOGIN_REQUEST_URL); the password comes MD5-encoded
        s.route("login/jform", r -> {
            if (r.p("username").isEmpty()) {
                throw new BackendServer.Refusal(4000000, "id is empty");
            }
            if (r.p("password").isEmpty()) {
                throw new BackendServer.Refusal(4000001, "password is empty");
            }
            BackendState.User u = st.find(r.p("username"));
            if (u == null) {
                throw new BackendServer.Refusal(4000002, "account does not exist");
            }
            if (u.frozen != 0) {
                throw new BackendServer.Refusal(4000004, "account is frozen");
            }
            if (!u.passwordMd5.equals(r.p("password"))) {
                throw new BackendServer.Refusal(4000003, "password error");
            }
            return st.signIn(u).json();
        });
        // sign-in again with the kept session (PHONE_AUTO_LOGIN_URL)
        s.route("login/phone/auto/jform", r -> {
            BackendState.User u = st.session(r.p("loginKey"));
            if (u == null || !(r.p("phone").equals(u.mobile) || u.username.equals(r.p("phone")))) {
                throw new BackendServer.Refusal(4000002, "session expired");
            }
            if (u.frozen != 0) {
                throw new BackendServer.Refusal(4000004, "account is frozen");
            }
            return u.json();
        });
        // third-party sign-in (THIRD_PARTY_LOGIN4_URL, THIRD_PARTY_LOGIN5_URL): a new id becomes a new account that
        // still has to fill in its profile
        BackendServer.Handler thirdParty = r -> {
            String openId = r.p("thirdPartyId") + ":" + r.p("openId");
            BackendState.User u = st.findByOpenId(openId);
            if (u == null) {
                u = st.addUser(r.p("mobile").isEmpty() ? null : r.p("mobile"), null, r.p("nickname"), (int) r.l("gender", 0), 0);
                u.openId = openId;
                u.profilePath = r.p("profilePath");
                u.registerUser = 1;
            }
            if (u.frozen != 0) {
                throw new BackendServer.Refusal(4000004, "account is frozen");
            }
            return st.signIn(u).json();
        };
        s.route("login/third/party/login4/jform", thirdParty);
        s.route("login/third/party/login5/jform", thirdParty);
        // SMS code (SMS_CODE_V3_URL, SMS_CODE_URL): a new code per request, printed to the log
        BackendServer.Handler sendCode = r -> {
            String code = st.newSmsCode(r.p("mobile"));
            BackendServer.log("sms code for " + r.p("mobile") + ": " + code);
            return "1";
        };
        s.route("account/get/sms/code/v3/jform", sendCode);
        s.route("account/get/sms/code/jform", sendCode);
        // 1: right, 2: wrong, 3: none sent (expired)
        s.route("account/code/is/right/jform", r -> st.smsCode(r.p("mobile")) == null ? 3L
                : r.p("code").equals(st.smsCode(r.p("mobile"))) ? 1L : 2L);
        // sign-in with the SMS code (SMS_LOGIN_URL); an unknown mobile becomes a new account without a password
        // (isFirst 1: the app then has it set one)
        s.route("login/sms/login/jform", r -> {
            String code = st.smsCode(r.p("mobile"));
            if (code == null || !code.equals(r.p("code"))) {
                throw new BackendServer.Refusal(4000122, "wrong sms code");
            }
            BackendState.User u = st.find(r.p("mobile"));
            if (u == null) {
                u = st.addUser(r.p("mobile"), null, "", 0, 0);
                u.isFirst = 1;
                u.registerUser = 1;
            }
            if (u.frozen != 0) {
                throw new BackendServer.Refusal(4000004, "account is frozen");
            }
            return st.signIn(u).json();
        });
        s.route("account/phone/is/register/jform", r -> st.find(r.p("phone")) != null ? 1 : 0);
        s.route("login/logout/%s/jform", r -> {
            BackendState.User u = st.session(r.pathArgs.get(0));
            if (u != null) {
                st.sessions.remove(u.loginKey);
                u.loginKey = null;
            }
            return 1L;
        });
        // profile (ACCOUNT_INFO_URL, without the session keys) and the first profile edit after registering (ACCOUNT_EDIT4_URL)
        s.route("account/info/%d/jform", r -> {
            BackendState.User u = st.users.get(parse(r.pathArgs.get(0)));
            if (u == null) {
                throw new BackendServer.Refusal(4000002, "account does not exist");
            }
            JSONObject o = u.json();
            o.remove("loginKey");
            o.remove("token");
            return o;
        });
        // (ACCOUNT_EDIT2_URL: the later edits, the same fields without the country)
        BackendServer.Handler editProfile = r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            u.nickname = r.p("nickname");
            u.profilePath = r.p("profilePath");
            u.sex = (int) r.l("sex", u.sex);
            u.info = r.p("info");
            if (!r.p("countryCode").isEmpty()) {
                u.countryCode = r.p("countryCode");
            }
            u.registerUser = 2;
            return u.json();
        };
        s.route("account/edit4/%s/jform", editProfile);
        s.route("account/edit2/%s/jform", editProfile);
        // a new password with the SMS code: signed out (UPDATE_PASSWORD_MOBILE_URL) or in (EDIT_PASSWORD_URL)
        BackendServer.Handler setPassword = r -> {
            BackendState.User u = st.find(r.p("mobile"));
            String code = st.smsCode(r.p("mobile"));
            if (u == null || code == null || !code.equals(r.p("code")) || r.p("newPwd").isEmpty()) {
                return "false";
            }
            u.passwordMd5 = r.p("newPwd");
            u.isFirst = 0;
            return "true";
        };
        s.route("account/update/password/mobile/jform", setPassword);
        s.route("account/edit/password/%s/jform", setPassword);
        // the device report (USER_EXT_INFO_URL), kept on the signed-in user
        s.route("account/save/user/ext/info/%s/jform", r -> {
            BackendState.User u = st.session(r.pathArgs.get(0));
            if (u != null) {
                u.device.putAll(r.form);
            }
            return true;
        });
        // balances (GIFT_GET_COIN_URL: the app's MoneyDomain)
        s.route("gift/getcoin/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return BackendState.obj("code", 1L, "coin", u.coin, "familyCoin", 0L, "charmNum", u.charmNum);
        });
        // after the first profile edit: no room to suggest (-1), no forced label choice (0)
        s.route("chat/get/chat/room/first/visit/jform", r -> -1L);
        s.route("account/jump/edit/jform", r -> 0);
        s.route("dictionary/data/by/parent/code/jform",
                r -> BackendServer.list(st.dictionary.getOrDefault(r.p("enumCode"), new ArrayList<>())));
        // country codes (AREA_CODE_URL: the asked country; AREA_CODE_LIST_V2_URL: the hot list and the count)
        s.route("account/area/code/list/jform", r -> {
            String want = r.p("countryCode").isEmpty() ? "SA" : r.p("countryCode");
            for (String[] c : st.countries) {
                if (c[0].equalsIgnoreCase(want)) {
                    return areaCode(c);
                }
            }
            return areaCode(st.countries.get(0));
        });
        s.route("account/area/code/listV2/jform", r -> {
            JSONArray hot = new JSONArray();
            for (String[] c : st.countries) {
                hot.add(areaCode(c));
            }
            JSONObject o = new JSONObject(true);
            o.put("hot", hot);
            o.put("all", st.countries.size());
            return o;
        });
        // the splash: no advert running; the switches, activity switches (review passed) and VIP colours seeded
        s.route("advert/get/advert/screen/jform", r -> null);
        s.route("res/switch/function/switch/info/jform", r -> {
            JSONObject o = new JSONObject(true);
            o.put("state", st.functionSwitches.getOrDefault((int) r.l("type", 0), false));
            o.put("vipLimit", 0);
            o.put("vipLimitRoomBgs", 0);
            return o;
        });
        s.route("res/switch/activity/switch/show/jform", r -> BackendServer.list(st.activitySwitches));
        s.route("res/switch/activity/switch/show/v3/jform", r -> new JSONArray());
        s.route("vip/get/vip/colors/jform", r -> BackendServer.list(st.vipLevels));
        // the main tabs' first lists
        s.route("show/get/banner/list/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject b : st.banners) {
                if (b.getLongValue("type") == r.l("type", -1)) {
                    out.add(b);
                }
            }
            return BackendServer.list(out);
        });
        // room lists, busiest first, a page of offset/count
        BackendServer.Handler rooms = r -> {
            List<BackendState.Room> sorted = new ArrayList<>(st.rooms);
            sorted.sort((a, b) -> b.onlineNum - a.onlineNum);
            List<Object> out = new ArrayList<>();
            for (BackendState.Room room : sorted) {
                out.add(room.json());
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        };
        s.route("recommend/get/recommend/room/v3/jform", rooms);
        s.route("IOSCheck/hot/chat/room/recommend/ios/check/jform", rooms);
        s.route("chat/get/total/top/list/new/jform", rooms);
        // the user's own room (MANY_PEOPLE_ROOM_URL; first 1 = none yet), whether there is one (PERSONAL_CHAT_ROOM_URL)
        // and the user's group room (MANY_PEOPLE_RAHA_URL; updateGroupFlag false = none yet)
        s.route("chat/get/chat/room/many/people/jform", r -> {
            List<BackendState.Room> own = st.roomsOf(signedIn(st, r.p("loginKey")));
            return own.isEmpty() ? BackendState.obj("first", 1) : own.get(0).json();
        });
        s.route("chat/get/personal/chat/room/jform", r -> !st.roomsOf(signedIn(st, r.p("loginKey"))).isEmpty());
        s.route("chat/get/chat/room/many/people/raha/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return BackendState.obj("updateGroupFlag", false);
        });
        s.route("chat/get/chat/room/country/list/hot/jform", r -> {
            JSONArray a = new JSONArray();
            for (String[] c : st.countries) {
                JSONObject o = new JSONObject(true);
                o.put("countryCode", c[0]);
                o.put("country", c[2]);
                o.put("countryFlag", "");
                a.add(o);
            }
            return a;
        });
        // one room, as entering it reads it (GET_ROOM_URL: loginKey, crId)
        s.route("chat/get/room/jform", r -> {
            signedIn(st, r.p("loginKey"));
            for (BackendState.Room room : st.rooms) {
                if (room.crId == r.l("crId", -1)) {
                    return room.json();
                }
            }
            throw new BackendServer.Refusal(-1, "no such room");
        });
        s.route("chat/recent/visit/rooms/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (long crId : signedIn(st, r.p("loginKey")).visitedRooms) {
                for (BackendState.Room room : st.rooms) {
                    if (room.crId == crId) {
                        out.add(room.json());
                    }
                }
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });
        // the related tab: rooms of the users one follows (GET_MUTUAL_FOLLOW_AND_VISIT_URL), of mutual follows
        // (GET_FOLLOW_CHATROOM_LIST_URL, and the form variant GET_MUTUAL_FOLLOW_AND_VISIT_ROOM_URL); loginKey,
        // offset, count, language in the path or the form
        s.route("person/getFollowChatRoomList/%s/%d/%d/%d/jform",
                r -> followedRooms(st, r.pathArgs.get(0), false, parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2))));
        s.route("person/getmutualfollowchatroomlist/%s/%d/%d/%d/jform",
                r -> followedRooms(st, r.pathArgs.get(0), true, parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2))));
        s.route("chat/get/MutualFollowAndVisit/room/list/jform",
                r -> followedRooms(st, r.p("loginKey"), true, r.l("offset", 0), r.l("count", 20)));
        // the gifts sent lately (GIFT_WALL_URL: the app's SSGiftWallModel), newest first
        s.route("gift/get/gift/wall/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.giftsSent.size() - 1; i >= 0; i--) {
                long[] g = st.giftsSent.get(i);
                BackendState.User from = st.users.get(g[0]);
                BackendState.User to = st.users.get(g[1]);
                JSONObject gift = st.gifts.get(g[2]);
                String roomName = "";
                for (BackendState.Room room : st.rooms) {
                    if (room.crId == g[4]) {
                        roomName = room.roomTitle;
                    }
                }
                out.add(BackendState.obj("ssId", from.ssId, "ssIdNickname", from.nickname, "ssIdProfilePath", from.profilePath,
                        "toSsId", to.ssId, "toSsIdNickname", to.nickname, "toSsIdProfilePath", to.profilePath,
                        "giftUrl", gift.getString("giftUrl"), "giftNum", (int) g[3], "roomId", g[4], "roomName", roomName,
                        "ssIdMoney", String.valueOf(gift.getLongValue("price") * g[3]),
                        "timetext", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(g[5]))));
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });
        // the messages tab: the user's system messages (MessageService.SYSTEM_MESSAGES_URL)
        s.route("message/get/system/messages/jform",
                r -> BackendServer.list(signedIn(st, r.p("loginKey")).systemMessages));
        // the badges a user has earned (BadgeService.pagedUrl): none yet
        s.route("badge/get/badge/paged/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            return new JSONArray();
        });
        // the gifts on sale (GIFT_LIST_V3_URL: the app's GiftDomain) and the moments tab's latest posts (none posted)
        s.route("gift/get/chatroom/gift/listV3/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                out.add(BackendState.obj("giftId", g.get("giftId"), "giftName", g.get("giftName"), "url", g.get("giftUrl"), "price", g.get("price")));
            }
            return BackendServer.list(out);
        });
        s.route("works/get/latest/dynamics/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return new JSONArray();
        });
        // no sign-in activity, game tabs, gift pop-ups or prop dialogs running
        s.route("activity/getSignActivity/v2/jform", r -> BackendState.obj("isShow", 0, "signDays", 0, "signRewardList", new JSONArray()));
        s.route("chat/get/tab/info/jform", r -> new JSONArray());
        s.route("recommend/prop/integrationV2/jform", r -> new JSONArray());
        s.route("login/popup/user/jform", r -> new JSONArray());
    }

    /** The user of this session, or the refusal the app reads as "login expired". */
    private static BackendState.User signedIn(BackendState st, String loginKey) throws BackendServer.Refusal {
        BackendState.User u = st.session(loginKey);
        if (u == null) {
            throw new BackendServer.Refusal(-500, "login expired");
        }
        return u;
    }

    private static JSONArray followedRooms(BackendState st, String loginKey, boolean mutual, long offset, long count)
            throws BackendServer.Refusal {
        BackendState.User me = signedIn(st, loginKey);
        List<Object> out = new ArrayList<>();
        for (BackendState.Room room : st.rooms) {
            if (me.follows.contains(room.owner.ssId) && (!mutual || room.owner.follows.contains(me.ssId))) {
                out.add(room.relatedJson());
            }
        }
        return page(out, offset, count);
    }

    private static JSONArray page(List<Object> items, long offset, long count) {
        int from = (int) Math.max(0, Math.min(offset, items.size()));
        int to = (int) Math.min(from + Math.max(0, count), items.size());
        return BackendServer.list(items.subList(from, to));
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject areaCode(String[] c) {
        JSONObject o = new JSONObject(true);
        o.put("countryFlag", "");
        o.put("areaCode", c[1]);
        o.put("areaName", c[2]);
        return o;
    }
}
