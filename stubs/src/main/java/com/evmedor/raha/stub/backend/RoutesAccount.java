// Stand-in for the app's backend (which can't be had): sign-in (password, kept session, third party, SMS code), SMS
// codes (limited per number and day, expiring), sign-out, the profile and its first fill-in, passwords, the calling
// codes, dictionaries, the splash advert, and a new account's way in (its first room, the jump over its profile, the
// guide's people and rooms, the invite code it entered): the sign-in and account jobs, each answering from
// BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property names
// of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;
import static com.evmedor.raha.stub.backend.Routes.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RoutesAccount {

    /** How long an SMS code is good for, in minutes; how many countries the calling-code list shows as hot. */
    static final int CODE_MINUTES = 10;
    static final int HOT_COUNTRIES = 3;

    private RoutesAccount() {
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
        // SMS code for the sign-in screens (SMS_CODE_V3_URL): "1" sent (the code is printed to the log), "13" not a
        // phone number, "12" over the day's limit for this number
        s.route("account/get/sms/code/v3/jform", r -> {
            if (!isMobile(r.p("mobile"), r.p("areaCode"))) {
                return "13";
            }
            return sendCode(st, r.p("mobile")) ? "1" : "12";
        });
        // (SMS_CODE_URL, binding a phone: 1 sent; refused 4000105 not a phone number, 7200002 over the day's limit)
        s.route("account/get/sms/code/jform", r -> {
            if (!isMobile(r.p("mobile"), "")) {
                throw new BackendServer.Refusal(4000105, "not a phone number");
            }
            if (!sendCode(st, r.p("mobile"))) {
                throw new BackendServer.Refusal(7200002, "over the day's limit");
            }
            return 1L;
        });
        // 1: right, 2: wrong, 3: none sent, or sent more than CODE_MINUTES ago (expired)
        s.route("account/code/is/right/jform", r -> {
            List<Long> sent = st.smsSent.get(r.p("mobile"));
            if (st.smsCode(r.p("mobile")) == null || sent == null
                    || sent.get(sent.size() - 1) < System.currentTimeMillis() - CODE_MINUTES * 60000L) {
                return 3L;
            }
            return r.p("code").equals(st.smsCode(r.p("mobile"))) ? 1L : 2L;
        });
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
        // sign-out (LOGOUT_URL): the session ends; a session that has ended already (signed in elsewhere) is refused
        s.route("login/logout/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            st.sessions.remove(u.loginKey);
            u.loginKey = null;
            return 1L;
        });
        // a user comes into (flag 1) or goes out of (0) a room (COME_AND_OUT_ROOM_URL); signing out sends it for the
        // room the user was last in (-1: none). A room come into is among the user's visited rooms.
        s.route("chat/come/and/out/room/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long crId = parse(r.p("crId"));
            if ("1".equals(r.p("flag")) && crId > 0 && !u.visitedRooms.contains(crId)) {
                u.visitedRooms.add(0, crId);
            }
            return 1L;
        });
        // profile (ACCOUNT_INFO_URL, without the session keys) and the first profile edit after registering (ACCOUNT_EDIT4_URL)
        s.route("account/info/%d/jform", r -> {
            BackendState.User u = st.users.get(parse(r.pathArgs.get(0)));
            if (u == null) {
                throw new BackendServer.Refusal(4000002, "account does not exist");
            }
            JSONObject o = RoutesProfile.profile(st, u, u.json());
            o.remove("loginKey");
            o.remove("token");
            return o;
        });
        // (ACCOUNT_EDIT2_URL: the later edits, the same fields without the country)
        BackendServer.Handler editProfile = r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            for (BackendState.User other : st.users.values()) {
                if (other != u && r.p("nickname").equals(other.nickname)) {
                    throw new BackendServer.Refusal(4000111, "nickname taken");
                }
            }
            u.nickname = r.p("nickname");
            if (!r.p("profilePath").isEmpty()) {
                u.profilePath = r.p("profilePath");
            }
            u.sex = (int) r.l("sex", u.sex);
            u.info = r.p("info");
            if (!r.p("countryCode").isEmpty() && !r.p("countryCode").equals("null")) {
                u.countryCode = r.p("countryCode");
            }
            if (r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                u.birthday = java.time.LocalDate.parse(r.p("birthday")).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            u.registerUser = 2;
            return RoutesProfile.profile(st, u, u.json());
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
        // after the first profile edit (FIRST_VISIT_ROOM_URL): the busiest open room of the user's country, the one a
        // new account is taken into, or -1 when that country has none
        s.route("chat/get/chat/room/first/visit/jform", r -> {
            String[] country = country(st, signedIn(st, r.p("loginKey")).countryCode);
            BackendState.Room best = null;
            for (BackendState.Room room : st.rooms) {
                if (country != null && room.state == 1 && String.valueOf(room.countryCode).equals(country[1])
                        && (best == null || room.onlineNum > best.onlineNum)) {
                    best = room;
                }
            }
            return best == null ? -1L : best.crId;
        });
        // may the new account skip filling in its profile (JUMP_EDIT_URL)? 1 when it already has a name (from its
        // third-party account), else 0
        s.route("account/jump/edit/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return u.nickname == null || u.nickname.isEmpty() ? 0 : 1;
        });
        // dictionaries by parent code (the default avatars): a file kept here is answered with its URL
        s.route("dictionary/data/by/parent/code/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject entry : st.dictionary.getOrDefault(r.p("enumCode"), new ArrayList<>())) {
                JSONObject e = (JSONObject) entry.clone();
                if (st.uploads.containsKey(e.getString("file1"))) {
                    e.put("file1", s.getBaseUrl() + "files/" + e.getString("file1"));
                }
                out.add(e);
            }
            return BackendServer.list(out);
        });
        // people (RADOM_USER_URL) and rooms (ROOM_BY_COUNTRY_V2_URL, paged, the busiest first) of a country that the
        // guide suggests to a new account
        s.route("IOSCheck/get/radom/user/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            String[] country = country(st, r.p("countryCode"));
            List<Object> out = new ArrayList<>();
            for (BackendState.User u : st.users.values()) {
                if (u != me && u.registerUser == 2 && u.frozen == 0 && country != null && country == country(st, u.countryCode)) {
                    out.add(BackendState.obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname,
                            "profilePath", u.profilePath, "sex", u.sex, "age", 0));
                }
            }
            return Routes.page(out, 0, 10);
        });
        s.route("chat/get/chat/room/by/countryV2/jform", r -> {
            String[] country = country(st, r.p("countryCode"));
            List<BackendState.Room> found = new ArrayList<>();
            for (BackendState.Room room : st.rooms) {
                if (country != null && room.state == 1 && String.valueOf(room.countryCode).equals(country[1])) {
                    found.add(room);
                }
            }
            found.sort((a, b) -> b.onlineNum - a.onlineNum);
            List<Object> out = new ArrayList<>();
            for (BackendState.Room room : found) {
                out.add(room.json());
            }
            return Routes.page(out, r.l("offset", 0), r.l("count", 20));
        });
        // a new account enters the invite code of whoever invited it (REGIS_BAND_URL; codes as RoutesProfile makes
        // them): 1 bound (both get 100 coins), 2 its own code, 3 no such code, 4 the code's owner was invited by this
        // account, 5 it has entered a code already
        s.route("invitationnew/regis/band/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.User inviter = null;
            for (BackendState.User other : st.users.values()) {
                if (r.p("invitcode").trim().equalsIgnoreCase(RoutesProfile.inviteCode(st, other))) {
                    inviter = other;
                }
            }
            if (inviter == null) {
                return 3L;
            }
            if (inviter == u) {
                return 2L;
            }
            if (st.invitedBy.containsKey(u.ssId)) {
                return 5L;
            }
            if (Long.valueOf(u.ssId).equals(st.invitedBy.get(inviter.ssId))) {
                return 4L;
            }
            st.invitedBy.put(u.ssId, inviter.ssId);
            u.coin += 100;
            inviter.coin += 100;
            return 1L;
        });
        // country codes: the asked country (AREA_CODE_URL; "-1" or an unknown one: the country most accounts are
        // in); the hot ones (the most accounts) and all by name (AREA_CODE_LIST_V2_URL)
        s.route("account/area/code/list/jform", r -> {
            String[] c = country(st, r.p("countryCode"));
            return areaCode(c != null ? c : byAccounts(st).get(0));
        });
        s.route("account/area/code/listV2/jform", r -> {
            JSONArray hot = new JSONArray();
            for (String[] c : byAccounts(st).subList(0, Math.min(HOT_COUNTRIES, st.countries.size()))) {
                hot.add(areaCode(c));
            }
            List<String[]> byName = new ArrayList<>(st.countries);
            byName.sort((a, b) -> a[2].compareTo(b[2]));
            JSONArray all = new JSONArray();
            for (String[] c : byName) {
                all.add(areaCode(c));
            }
            JSONObject o = new JSONObject(true);
            o.put("hot", hot);
            o.put("all", all);
            return o;
        });
        // the splash advert: its file and its page as URLs of this server (the app's site is its web/)
        s.route("advert/get/advert/screen/jform", r -> {
            if (st.advert == null) {
                return null;
            }
            JSONObject o = (JSONObject) st.advert.clone();
            o.put("fileUrl", s.getBaseUrl() + "files/" + o.remove("file"));
            o.put("targetUrl", s.getBaseUrl() + "web/" + o.remove("target"));
            return o;
        });
    }

    /** The country of this ISO code or calling code, or null. */
    static String[] country(BackendState st, String code) {
        for (String[] c : st.countries) {
            if (c[0].equalsIgnoreCase(code) || c[1].equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The countries, those with the most accounts first. */
    private static List<String[]> byAccounts(BackendState st) {
        List<String[]> out = new ArrayList<>(st.countries);
        Map<String[], Integer> count = new HashMap<>();
        for (BackendState.User u : st.users.values()) {
            count.merge(country(st, u.countryCode), 1, Integer::sum);
        }
        out.sort((a, b) -> count.getOrDefault(b, 0) - count.getOrDefault(a, 0));
        return out;
    }

    /** A phone number as the app sends it (area code and number, digits only), its number part at least 6 digits. */
    private static boolean isMobile(String mobile, String areaCode) {
        return mobile.matches("[0-9]{8,15}") && mobile.startsWith(areaCode) && mobile.length() - areaCode.length() >= 6;
    }

    /** Sends a new code unless the mobile had its day's codes already. */
    private static boolean sendCode(BackendState st, String mobile) {
        long now = System.currentTimeMillis();
        List<Long> sent = st.smsSent.computeIfAbsent(mobile, k -> new ArrayList<>());
        sent.removeIf(t -> t < now - 24 * 3600 * 1000L);
        if (sent.size() >= st.smsDailyLimit) {
            return false;
        }
        sent.add(now);
        BackendServer.log("sms code for " + mobile + ": " + st.newSmsCode(mobile));
        return true;
    }

    private static JSONObject areaCode(String[] c) {
        JSONObject o = new JSONObject(true);
        o.put("countryFlag", "");
        o.put("areaCode", c[1]);
        o.put("areaName", c[2]);
        return o;
    }
}
