// Stand-in for the app's backend (which can't be had): switches, settings, account binding, the web-page tabs and
// the pages of the app's own site, each answering from BackendState (paths as the app's ApiUrls joins them to
// api.base.url; each answer's content has the property names of the bean the app's callback parses it into; the
// site's pages, under web/, are HTML).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.BackendState.obj;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RoutesSettings {

    private RoutesSettings() {
    }

    static void install(BackendServer s, BackendState st) {
        s.route("res/switch/function/switch/info/jform", r -> {
            JSONObject o = new JSONObject(true);
            o.put("state", st.functionSwitches.getOrDefault((int) r.l("type", 0), false));
            o.put("vipLimit", st.switchMinVip.getOrDefault((int) r.l("type", 0), 0));
            o.put("vipLimitRoomBgs", st.switchMinVip.getOrDefault((int) r.l("type", 0), 0));
            return o;
        });
        s.route("res/switch/activity/switch/show/jform", r -> BackendServer.list(st.activitySwitches));
        // the tabs of a web-page tab list (2: the games tab), their pages on this site; the app appends the loginKey
        s.route("chat/get/tab/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray tabs = new JSONArray();
            for (String[] t : st.webTabs.getOrDefault((int) r.l("type", 0), new ArrayList<>())) {
                tabs.add(obj("tabName", t[0], "tabName2", t[1], "tabUrl", s.getBaseUrl() + "web/" + t[2] + "?loginKey="));
            }
            return tabs;
        });
        installSwitches(s, st);
        installBinding(s, st);
        for (String path : st.webPages.keySet()) {
            s.route("web/" + path, r -> page(st, st.webPages.get(path), r));
        }
    }

    /** The personal (privacy, online status) switches and the message switches, each behind its VIP (wealth) level. */
    private static void installSwitches(BackendServer s, BackendState st) {
        // a user's personal switches; empty below the wealth level they need
        s.route("res/switch/personal/switch/list/jform", r -> {
            BackendState.User u = st.users.get(r.l("ssId", -1));
            JSONArray list = new JSONArray();
            if (u == null || st.vip(u) < st.privacyMinVip) {
                return list;
            }
            for (Map.Entry<Integer, String[]> t : st.personalSwitchTypes.entrySet()) {
                list.add(obj("title", t.getValue()[0], "titleAr", t.getValue()[1], "des", t.getValue()[2], "ssId", u.ssId,
                        "type", t.getKey(), "state", u.personalSwitches.getOrDefault(t.getKey(), 2)));
            }
            return list;
        });
        // saves one personal switch (state 1 friends only, 2 everyone): true when saved
        s.route("send/order/person/info/switch/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            int type = (int) r.l("type", 0);
            int state = (int) r.l("state", 0);
            if (st.vip(u) < st.privacyMinVip || !st.personalSwitchTypes.containsKey(type) || (state != 1 && state != 2)) {
                return false;
            }
            u.personalSwitches.put(type, state);
            return true;
        });
        // the message float and the room-notice switches (0 on, 1 off): 1 saved, 2 no such value, 3 wealth level too low
        s.route("account/update/float/switch/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long code = switchCode(r.l("floatSwitch", -1), st.vip(u), st.floatSwitchMinVip);
            if (code == 1) {
                u.floatSwitch = (int) r.l("floatSwitch", -1);
            }
            return code;
        });
        s.route("account/update/screen/ntice/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long code = switchCode(r.l("screenNotice", -1), st.vip(u), st.screenNoticeMinVip);
            if (code == 1) {
                u.screenNotice = (int) r.l("screenNotice", -1);
            }
            return code;
        });
    }

    private static long switchCode(long value, int vip, int minVip) {
        return value != 0 && value != 1 ? 2 : vip < minVip ? 3 : 1;
    }

    /** What is bound to the account (a phone, Facebook, Google), binding them, and changing the bound phone. */
    private static void installBinding(BackendServer s, BackendState st) {
        s.route("account/third/party/is/tying/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return obj("mobile", u.mobile == null || u.mobile.isEmpty() ? 0 : 1,
                    "facebook", boundId(u, "5") == null ? 0 : 1, "google", boundId(u, "6") == null ? 0 : 1);
        });
        // binds a Facebook (thirdPartyId 5) or Google (6) account: 1 bound, 2 one of that kind is bound already,
        // 3 no such kind, 4 no id, 5 (Facebook) or 6 (Google) the account belongs to another user
        s.route("account/third/party/tying/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            String kind = r.p("thirdPartyId");
            if (!kind.equals("5") && !kind.equals("6")) {
                return 3;
            }
            if (r.p("openId").isEmpty()) {
                return 4;
            }
            BackendState.User owner = st.findByOpenId(kind + ":" + r.p("openId"));
            if (owner != null && owner != u) {
                return Integer.parseInt(kind);
            }
            if (boundId(u, kind) != null) {
                return 2;
            }
            u.boundOpenIds.add(kind + ":" + r.p("openId"));
            return 1;
        });
        // binds a phone (area code + number) with its SMS code and a password for signing in with it
        s.route("account/bind/phoneV2/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            if (r.p("newPwd").isEmpty()) {
                throw new BackendServer.Refusal(5000000, "no password");
            }
            bindPhone(st, u, r.p("mobile"), r.p("code"));
            u.passwordMd5 = r.p("newPwd");
            return true;
        });
        // the older binding, without a password
        s.route("account/bind/phone/%s/jform", r -> {
            bindPhone(st, signedIn(st, r.pathArgs.get(0)), r.p("mobile"), r.p("code"));
            return true;
        });
        // moves the account to a new phone: 1 done, 2 signed out, 3 not the bound phone, 4 wrong password, 5 the new
        // phone has an account, 6 wrong SMS code (sent to the new phone)
        s.route("account/reset/mobile/%s/jform", r -> {
            BackendState.User u = st.session(r.pathArgs.get(0));
            String newMobile = r.p("newMobile");
            long code = u == null ? 2 : !r.p("oldMobile").equals(u.mobile) ? 3 : !r.p("password").equals(u.passwordMd5) ? 4
                    : st.find(newMobile) != null ? 5 : !r.p("code").equals(st.smsCode(newMobile)) ? 6 : 1;
            if (code == 1) {
                u.mobile = newMobile;
                st.smsCodes.remove(newMobile);
            }
            return code;
        });
    }

    private static void bindPhone(BackendState st, BackendState.User u, String mobile, String code) throws BackendServer.Refusal {
        if (!code.equals(st.smsCode(mobile))) {
            throw new BackendServer.Refusal(4000122, "wrong sms code");
        }
        BackendState.User other = st.find(mobile);
        if (other != null && other != u) {
            throw new BackendServer.Refusal(4000120, "the phone has an account");
        }
        u.mobile = mobile;
        st.smsCodes.remove(mobile);
    }

    /** The id of the kind (5 Facebook, 6 Google) that the user signed up with or bound, or null. */
    private static String boundId(BackendState.User u, String kind) {
        if (u.openId != null && u.openId.startsWith(kind + ":")) {
            return u.openId;
        }
        for (String id : u.boundOpenIds) {
            if (id.startsWith(kind + ":")) {
                return id;
            }
        }
        return null;
    }

    /**
     * A page of the app's site: its text, the rooms (links the app opens as rooms), the users by charm (links the app
     * opens as profiles), or the bonus page, whose section (task, room, rating) the app names after its "#".
     */
    private static BackendServer.Page page(BackendState st, String[] page, BackendServer.Req r) {
        BackendState.User me = st.session(r.p("loginKey"));
        StringBuilder body = new StringBuilder();
        if (me != null) {
            body.append("<p>").append(esc(me.nickname)).append("</p>");
        }
        switch (page[1]) {
            case "rooms":
                body.append("<ul>");
                for (BackendState.Room room : st.rooms) {
                    body.append("<li><a href=\"room.html?roomId=").append(room.crId).append("\">").append(esc(room.roomTitle))
                            .append("</a> ").append(room.onlineNum).append("</li>");
                }
                body.append("</ul>");
                break;
            case "ranking":
                body.append(ranking(st));
                break;
            case "bonus":
                body.append("<section id=\"task\"><ul>");
                for (String[] task : st.bonusTasks) {
                    body.append("<li>").append(esc(task[0])).append(" +").append(task[1]).append("</li>");
                }
                body.append("</ul></section><section id=\"room\"><a id=\"myRoom\">My room</a></section><section id=\"rating\">")
                        .append(ranking(st)).append("</section><script>var h=location.hash.split('?'),q=h[1]||'',")
                        .append("m=q.match(/crId=(\\d+)/);document.querySelectorAll('section').forEach(function(s){")
                        .append("s.hidden=h[0].split('/').pop()!==s.id;});if(m){document.getElementById('myRoom').href=")
                        .append("'room.html?roomId='+m[1];}</script>");
                break;
            default:
                body.append("<p>").append(esc(page[2])).append("</p>");
        }
        return new BackendServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(page[0])
                + "</title></head><body><h1>" + esc(page[0]) + "</h1>" + body + "</body></html>");
    }

    private static String ranking(BackendState st) {
        List<BackendState.User> users = new ArrayList<>(st.users.values());
        users.sort((a, b) -> Long.compare(b.charmNum, a.charmNum));
        StringBuilder ol = new StringBuilder("<ol>");
        for (BackendState.User u : users.subList(0, Math.min(10, users.size()))) {
            ol.append("<li><a href=\"info.html?ssId=").append(u.ssId).append("\">").append(esc(u.nickname)).append("</a> ")
                    .append(u.charmNum).append("</li>");
        }
        return ol.append("</ol>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
