// Stand-in for the app's backend (which can't be had): private chat, contacts, social lists and notifications, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
// Follow relation codes (USER_FOLLOW_RELATION_URL, USER_FR_LETTER_URL): 0 the user doesn't follow the other, 1 follows,
// 2 both follow each other. A follow sends the followed user a follow notice (type 11) among the system messages.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.parse;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class RoutesSocial {

    private RoutesSocial() {
    }

    static void install(BackendServer s, BackendState st) {
        // the messages tab: the user's system messages (MessageService.SYSTEM_MESSAGES_URL), each handed out once (the
        // app keeps them in its own store); a follow notice's content is the notice as JSON (the app's FollowBean), as
        // the app keeps the follow notices it fetches itself
        s.route("message/get/system/messages/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            int fetched = Math.min(st.systemMessagesFetched.getOrDefault(me.ssId, 0), me.systemMessages.size());
            st.systemMessagesFetched.put(me.ssId, me.systemMessages.size());
            List<Object> out = new ArrayList<>();
            for (JSONObject m : me.systemMessages.subList(fetched, me.systemMessages.size())) {
                JSONObject copy = (JSONObject) m.clone();
                if (m.getIntValue("type") == 11) {
                    copy.put("content", m.toJSONString());
                }
                out.add(copy);
            }
            return BackendServer.list(out);
        });
        // the notices of one type, newest first (MessageService.INVITES_URL: the app's InviteBean; 11 = follows)
        s.route("message/get/invites/%s/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (JSONObject m : me.systemMessages) {
                if (String.valueOf(m.get("type")).equals(r.pathArgs.get(0))) {
                    out.add(0, m);
                }
            }
            return BackendServer.list(out);
        });

        // follow (FOLLOW_URL, form ssId): 1 followed, -1 already followed, 0 refused (oneself, no such user, blocked), 6 at the follow limit
        s.route("person/follow/%s/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            BackendState.User other = st.users.get(r.l("ssId", -1));
            if (other == null || other == me || blocked(st, other, me) || blocked(st, me, other)) {
                return 0L;
            }
            if (!me.follows.contains(other.ssId) && me.follows.size() >= st.followLimit) {
                return 6L;
            }
            if (!me.follows.add(other.ssId)) {
                return -1L;
            }
            notify(st, other, 11, me, "New fan", me.nickname + " followed you", 0);
            return 1L;
        });
        // unfollow (USER_STATUS_URL, form ssId): 1 unfollowed, 0 wasn't followed
        s.route("person/unfollow/%s/jform", r -> signedIn(st, r.pathArgs.get(0)).follows.remove(r.l("ssId", -1)) ? 1L : 0L);
        // the follow relation to a user (USER_FOLLOW_RELATION_URL) and the private-letter state (USER_FR_LETTER_URL):
        // the relation code above; 2 lets the two write without the limit of 3 letters
        s.route("person/userfollowrelation/%s/jform", r -> relation(st, signedIn(st, r.pathArgs.get(0)), r.l("ssId", -1)));
        s.route("person/userFRLetter/%s/jform", r -> relation(st, signedIn(st, r.pathArgs.get(0)), r.l("ssId", -1)));

        // whether the user has blocked the signed-in one (ADD_BLACKLIST_URL): 1 blocked, 0 not
        s.route("person/isBlackUser/%s/%d/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            BackendState.User other = st.users.get(parse(r.pathArgs.get(1)));
            return other != null && blocked(st, other, me) ? 1L : 0L;
        });
        // block a user (CANCEL_BLACKLIST_URL): 0 blocked (or already), 2 oneself, 3 no such user
        s.route("person/adduserblacklist/%s/%d/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            BackendState.User other = st.users.get(parse(r.pathArgs.get(1)));
            if (other == me) {
                return 2L;
            }
            if (other == null) {
                return 3L;
            }
            st.blacklists.computeIfAbsent(me.ssId, k -> new LinkedHashSet<>()).add(other.ssId);
            return 0L;
        });
        // take a user off the blacklist (UNFOLLOW_URL): 0 removed, 1 wasn't on it
        s.route("person/canceluserblacklist/%s/%d/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            Set<Long> list = st.blacklists.get(me.ssId);
            return list != null && list.remove(parse(r.pathArgs.get(1))) ? 0L : 1L;
        });
        // the blacklist (GET_BLACKLIST_URL: loginKey, offset, count; the app's FriendDomain), latest first
        s.route("person/getuserblacklist/%s/%d/%d/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            List<Object> out = new ArrayList<>();
            for (long id : st.blacklists.getOrDefault(me.ssId, Collections.emptySet())) {
                out.add(0, person(st.users.get(id)));
            }
            return page(out, parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2)));
        });

        // the users a user follows (FOLLOW_LIST_URL: loginKey, ssId, offset, count), the users who follow a user
        // (FANS_LIST_URL: loginKey, ssId, offset, count), the signed-in user's friends, who follow each other
        // (MUTUAL_FOLLOW_LIST_URL: loginKey, offset, count), and a user's circle (NEW_FRIEND_URL: ssId, offset, count):
        // the users followed, then the new friends, fans not followed back; the app's UserFollowDomain, whose relation
        // is 1 when the list's owner follows the row's user (0, a new friend: the app offers to follow back)
        s.route("person/get/new/friend/%d/%d/%d/jform", r -> {
            BackendState.User u = st.users.get(parse(r.pathArgs.get(0)));
            List<BackendState.User> circle = new ArrayList<>();
            if (u != null) {
                circle.addAll(following(st, u));
                for (BackendState.User fan : fans(st, u)) {
                    if (!u.follows.contains(fan.ssId)) {
                        circle.add(fan);
                    }
                }
            }
            return page(u == null ? new ArrayList<>() : followRows(st, u, circle), parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2)));
        });
        s.route("person/getfollowlist/%s/%d/%d/%d/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.User u = st.users.get(parse(r.pathArgs.get(1)));
            return page(u == null ? new ArrayList<>() : followRows(st, u, following(st, u)), parse(r.pathArgs.get(2)), parse(r.pathArgs.get(3)));
        });
        s.route("person/getfanslist/%s/%s/%d/%d/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.User u = st.users.get(parse(r.pathArgs.get(1)));
            return page(u == null ? new ArrayList<>() : followRows(st, u, fans(st, u)), parse(r.pathArgs.get(2)), parse(r.pathArgs.get(3)));
        });
        s.route("person/getmutualfollowlist/%s/%d/%d/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            return page(followRows(st, me, friends(st, me)), parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2)));
        });
        // the visitors of the signed-in user's profile, latest visit first, each once (VISIT_LOG_LIST_URL: the app's
        // UserVisitorDomain)
        s.route("IOSCheck/visitLog/list/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            for (int i = st.visits.size() - 1; i >= 0; i--) {
                long[] v = st.visits.get(i);
                if (v[0] == me.ssId && seen.add(v[1]) && st.users.containsKey(v[1])) {
                    JSONObject o = person(st.users.get(v[1]));
                    o.put("addDate", v[2]);
                    out.add(o);
                }
            }
            return BackendServer.list(out);
        });
        // where a user is now (CURRENT_ROOM_URL): RoutesProfile answers it from the room the user is in (User.currentRoom)

        // a report of a user or of content (INFORM_URL): kept; 1 received, 0 nothing reported
        s.route("chat/inform/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            if (r.l("objectId", 0) <= 0) {
                return 0L;
            }
            st.reports.add(BackendState.obj("reporter", me.ssId, "objectId", r.l("objectId", 0), "type", r.l("type", 0),
                    "description", r.p("description"), "imgUrl", r.p("imgUrl"), "time", System.currentTimeMillis()));
            return 1L;
        });

        // the CP of the signed-in user and another (CP_INDEX_URL: the app's SSUserVoiceCpIndexDomain; cpNum 0 = no CP)
        // and a letter's points to it (CP_SCORE_URL: toSsId, score): the points added, 0 when the two are no CP
        s.route("cp/get/cp/index/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User other = st.users.get(r.l("toSsId", -1));
            long score = other == null ? 0 : st.cpScores.getOrDefault(cpKey(me.ssId, other.ssId), 0L);
            return BackendState.obj("ssId", me.ssId, "nickname", me.nickname, "profilePath", me.profilePath,
                    "toSsId", other == null ? 0 : other.ssId, "toNickname", other == null ? "" : other.nickname,
                    "toProfilePath", other == null ? "" : other.profilePath, "cpNum", score, "currentCpNum", score);
        });
        s.route("cp/increase/cp/num/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            String key = cpKey(me.ssId, r.l("toSsId", -1));
            long add = Math.max(0, r.l("score", 0));
            if (!st.cpScores.containsKey(key)) {
                return 0L;
            }
            st.cpScores.put(key, st.cpScores.get(key) + add);
            return add;
        });

        // a gift to a user (SEND_GIFT_NEW_URL: toSsId, giftId, roomId, number, type, timeStamp; the app's
        // SSGiftAjaxModelDomain): giftCode 1 sent (the coins leave the sender, the receiver gains the charm and a gift
        // wall entry), 2 not enough coins, 3 to oneself, 0 no such gift or user; giftMemo signs the request's values
        // and the code as the app checks them
        s.route("gift/send/gift/new/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            JSONObject gift = st.gifts.get(r.l("giftId", -1));
            long number = Math.max(1, r.l("number", 1));
            long code;
            if (to == me) {
                code = 3;
            } else if (to == null || gift == null) {
                code = 0;
            } else if (me.coin < gift.getLongValue("price") * number) {
                code = 2;
            } else {
                code = 1;
                st.giveGift(me, to, gift, number, parse(r.p("roomId")), gift.getLongValue("price") * number);
            }
            String memo = BackendServer.checksum(BackendServer.join(r.p("toSsId"), r.p("giftId"), r.p("roomId"), r.p("number"),
                    r.p("type"), r.p("timeStamp"), code));
            return BackendState.obj("giftCode", code, "giftMemo", memo, "giftId", r.l("giftId", -1),
                    "giftName", gift == null ? "" : gift.getString("giftName"), "giftUrl", gift == null ? "" : gift.getString("giftUrl"));
        });
    }

    /** Adds a notice of the type (the app's SystemMessageDomain and InviteBean) to the user's system messages. */
    public static void notify(BackendState st, BackendState.User to, int type, BackendState.User from, String title, String content, long crId) {
        long id = st.nextSocialMessageId++;
        to.systemMessages.add(BackendState.obj("id", id, "messageId", id, "uid", to.ssId, "ssId", to.ssId, "type", type,
                "title", title, "content", content, "isRead", false, "publishDate", System.currentTimeMillis(), "crId", crId,
                "fromSsId", from.ssId, "fromNickname", from.nickname, "fromUsername", from.username,
                "fromProfilePath", from.profilePath, "image", from.profilePath, "isFollowStatus", to.follows.contains(from.ssId) ? 1 : 0));
    }

    /** The counts the app's UserDomain carries beside followNum: fans, friends and profile visitors. */
    static void putCounts(BackendState st, BackendState.User u, JSONObject o) {
        o.put("fansNum", fans(st, u).size());
        o.put("friendNumber", friends(st, u).size());
        long visitors = 0;
        for (long[] v : st.visits) {
            visitors += v[0] == u.ssId ? 1 : 0;
        }
        o.put("visitNum", visitors);
    }

    private static boolean blocked(BackendState st, BackendState.User by, BackendState.User whom) {
        Set<Long> list = st.blacklists.get(by.ssId);
        return list != null && list.contains(whom.ssId);
    }

    private static long relation(BackendState st, BackendState.User me, long otherId) {
        BackendState.User other = st.users.get(otherId);
        if (other == null || !me.follows.contains(other.ssId)) {
            return 0L;
        }
        return other.follows.contains(me.ssId) ? 2L : 1L;
    }

    private static List<BackendState.User> following(BackendState st, BackendState.User u) {
        List<BackendState.User> out = new ArrayList<>();
        for (long id : u.follows) {
            if (st.users.containsKey(id)) {
                out.add(0, st.users.get(id));
            }
        }
        return out;
    }

    private static List<BackendState.User> fans(BackendState st, BackendState.User u) {
        List<BackendState.User> out = new ArrayList<>();
        for (BackendState.User other : st.users.values()) {
            if (other != u && other.follows.contains(u.ssId)) {
                out.add(other);
            }
        }
        return out;
    }

    private static List<BackendState.User> friends(BackendState st, BackendState.User u) {
        List<BackendState.User> out = new ArrayList<>();
        for (BackendState.User other : following(st, u)) {
            if (other.follows.contains(u.ssId)) {
                out.add(other);
            }
        }
        return out;
    }

    private static List<Object> followRows(BackendState st, BackendState.User owner, List<BackendState.User> users) {
        List<Object> out = new ArrayList<>();
        for (BackendState.User u : users) {
            JSONObject o = person(u);
            o.put("info", u.info);
            o.put("relation", owner.follows.contains(u.ssId) ? 1L : 0L);
            o.put("currentRoomId", 0L);
            out.add(o);
        }
        return out;
    }

    /** A user as the lists carry one (the app's FriendDomain, UserFollowDomain, UserVisitorDomain). */
    private static JSONObject person(BackendState.User u) {
        return BackendState.obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname, "profilePath", u.profilePath,
                "sex", u.sex, "age", 0, "vip", u.state.vip(u));
    }

    private static String cpKey(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }
}
