// Stand-in for the app's backend (which can't be had): sign-in, SMS codes, sign-out, the profile and its first edit,
// passwords, the country codes, dictionaries and the splash advert (issue: sign-in and account jobs), each answering
// from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property
// names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;
import static com.evmedor.raha.stub.backend.Routes.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RoutesAccount {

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
            JSONObject o = RoutesProfile.profile(st, u, u.json());
            o.remove("loginKey");
            o.remove("token");
            return o;
        });
        // (ACCOUNT_EDIT2_URL: the later edits, the same fields without the country)
        BackendServer.Handler editProfile = r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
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
        // the splash advert
        s.route("advert/get/advert/screen/jform", r -> null);
    }

    private static JSONObject areaCode(String[] c) {
        JSONObject o = new JSONObject(true);
        o.put("countryFlag", "");
        o.put("areaCode", c[1]);
        o.put("areaName", c[2]);
        return o;
    }
}
