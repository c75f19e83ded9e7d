// Stand-in for the app's backend (which can't be had): room music, the 1:1 karaoke room, broadcasts, headlines and
// sharing, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into).
// Broadcasts go to the square's chat room, headlines to the square and every room (typeFlag 64: the app then asks for
// the headline), through the IM stand-in as the app's server sends them. The codes the app branches on come from the
// state: 1 done, 3 too few coins, 4 too soon after one's last, 5 (headline) the bid doesn't beat the headline on show,
// 6 (broadcast) the day's broadcasts used, 7 (broadcast) the room's square cooling.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.BackendState.obj;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;

final class RoutesBroadcast {

    /** The account the server's own messages come from. */
    static final String SERVER_ACCOUNT = "server";
    /** The app's typeFlags of the square's custom broadcast and of a new headline. */
    static final int BROADCAST_SQUARE_CUSTOM = 71;
    static final int HEADLINES_BROADCAST = 64;
    /** How long calling a room's fans or members to it cools. */
    static final long CALL_COOLDOWN_MS = 600000;
    private static final long DAY_MS = 24L * 3600 * 1000;

    private RoutesBroadcast() {
    }

    /** Wall-clock ms: what the broadcasts, headlines and invitations are timed by. */
    static long now() {
        return Clock.systemUTC().millis();
    }

    /** Whole seconds left of a cooldown that began at the given time (0: none left). */
    static long secondsLeft(long since, long cooldownMs) {
        long left = since == 0 ? 0 : since + cooldownMs - now();
        return left > 0 ? (left + 999) / 1000 : 0;
    }

    static void install(BackendServer s, BackendState st) {
        // the square (PLAZA_ROOM_URL): its chat room and what a broadcast costs; the broadcasts not yet in its chat room
        // go there now
        s.route("chat/get/plaza/room/jform", r -> {
            signedIn(st, r.p("loginKey"));
            for (JSONObject b : st.broadcasts) {
                if (!b.getBooleanValue("posted")) {
                    b.put("posted", true);
                    postBroadcast(st, b);
                }
            }
            return obj("broadcastCoin", st.broadcastCoin, "neteaseChatId", st.plazaChatRoomId);
        });
        // a broadcast (BROADCAST_V2_URL: loginKey, crId, context), from the room the square was opened from
        s.route("chat/send/broadcastV2/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long crId = r.l("crId", 0);
            long now = now();
            int today = 0;
            long mine = 0;
            long room = 0;
            for (JSONObject b : st.broadcasts) {
                long t = b.getLongValue("time");
                if (b.getLongValue("ssId") == me.ssId) {
                    mine = Math.max(mine, t);
                    today += t / DAY_MS == now / DAY_MS ? 1 : 0;
                }
                if (b.getLongValue("crId") == crId) {
                    room = Math.max(room, t);
                }
            }
            if (me.coin < st.broadcastCoin) {
                return 3L;
            }
            if (today >= st.broadcastDailyLimit) {
                return 6L;
            }
            if (now - mine < st.broadcastGapMs) {
                return 4L;
            }
            if (now - room < st.broadcastRoomCoolMs) {
                return 7L;
            }
            me.coin -= st.broadcastCoin;
            JSONObject b = obj("ssId", me.ssId, "crId", crId, "content", r.p("context"), "time", now, "posted", true);
            st.broadcasts.add(b);
            postBroadcast(st, b);
            return 1L;
        });
        // the headline on show (BROADCAST_HEADLINES_GET_URL), or one of id 0 when none shows
        s.route("chat/get/broadcast/headlines/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONObject shown = shownHeadline(st);
            return shown != null ? shown : obj("id", 0L, "coin", 0L);
        });
        // buy the headline (BROADCAST_HEADLINES_URL: loginKey, crId, context, coin): shown in every room
        s.route("chat/send/broadcast/headlines/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long coin = r.l("coin", 0);
            long now = now();
            for (JSONObject h : st.headlines) {
                if (h.getLongValue("ssId") == me.ssId && now - h.getLongValue("time") < st.headlineGapMs) {
                    return 4L;
                }
            }
            JSONObject shown = shownHeadline(st);
            if (coin < (shown == null ? st.headlineMinCoin : shown.getLongValue("coin") + st.headlineStep)) {
                return 5L;
            }
            if (me.coin < coin) {
                return 3L;
            }
            me.coin -= coin;
            st.headlines.add(obj("id", (long) st.headlines.size() + 1, "endTime", st.headlineSeconds, "coin", coin,
                    "profilePath", me.profilePath, "nickname", me.nickname, "content", r.p("context"), "crId", r.l("crId", 0),
                    "ssId", me.ssId, "time", now));
            Map<String, Object> news = new HashMap<>();
            news.put("typeFlag", HEADLINES_BROADCAST);
            push(st.plazaChatRoomId, news);
            for (BackendState.Room room : st.rooms) {
                push(room.crId, news);
            }
            return 1L;
        });

        // the user's own room, which a private chat's "enter private room" opens as the 1:1 karaoke room
        // (GET_USER_ROOM_URL): made on first use
        s.route("chat/get/user/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            java.util.List<BackendState.Room> mine = st.roomsOf(me);
            return (mine.isEmpty() ? st.addRoom(me, me.nickname) : mine.get(0)).json();
        });
        // the 1:1 room's owner sets its title and topic (UPDATE_USER_ROOM_URL: loginKey, urId the room, roomTitle,
        // roomAffiche, roomTag, roomType, type): 1 done, 2 not the owner, 0 no such room
        s.route("chat/update/user/room/title/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("urId", -1));
            if (room == null) {
                return 0L;
            }
            if (room.ssId != me.ssId) {
                return 2L;
            }
            room.roomTitle = r.p("roomTitle").isEmpty() ? room.roomTitle : r.p("roomTitle");
            room.roomAffiche = r.p("roomAffiche");
            return 1L;
        });
        // sharing a room to an outside app (SHARE_ROOM_URL): the day's first share earns shareReward coins (the
        // coins given, 0 once taken today); and the gifts the user was given in all (FETCH_TOTAL_URL)
        s.route("activity/share/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            st.shares.merge(me.ssId, 1L, Long::sum);
            long day = now() / DAY_MS;
            if (Long.valueOf(day).equals(st.shareRewardDays.get(me.ssId))) {
                return 0L;
            }
            st.shareRewardDays.put(me.ssId, day);
            me.coin += st.shareReward;
            return st.shareReward;
        });
        s.route("gift/get/gift/total/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long total = 0;
            for (long[] g : st.giftsSent) {
                total += g[1] == me.ssId ? g[3] : 0;
            }
            return total;
        });
        // invite a friend into the room (SHARE_ROOM_V2_URL: loginKey, toSsId, crId): the friend gets the room invitation
        // among the notices; 1 sent, 3 the day's invitations used, 0 no such user or room
        s.route("activity/share/roomV2/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (to == null || to == me || room == null) {
                return 0L;
            }
            long now = now();
            int today = 0;
            for (long[] i : st.roomInvites) {
                today += i[0] == me.ssId && i[3] / DAY_MS == now / DAY_MS ? 1 : 0;
            }
            if (today >= st.inviteDailyLimit) {
                return 3L;
            }
            st.roomInvites.add(new long[]{me.ssId, to.ssId, room.crId, now});
            RoutesSocial.notify(st, to, 10, me, room.roomTitle, me.nickname + " invites you to the room", room.crId);
            return 1L;
        });
        // call the room's fans (SIGN_OUT_URL) or members (INVITE_MEMBER_PUSH_URL) to it (loginKey, crId): each of
        // them gets the room invitation; the app's CallMemberInvitInfo, code 1 called, 2 still cooling (the room's
        // info counts down invateFans / invateMember)
        s.route("chat/invite/fans/push/jform", r -> call(st, signedIn(st, r.p("loginKey")), room(st, r.l("crId", -1)), true));
        s.route("chat/invite/member/push/jform", r -> call(st, signedIn(st, r.p("loginKey")), room(st, r.l("crId", -1)), false));
        // the paid push to every room (SEND_INVITE_V2_URL: loginKey, crId, context; its price, FAMILY_MEMBER_LIST_URL
        // without a type, is answered by RoutesRoomSettings, whose room member list shares that URL): 1 sent, 4 too
        // soon after one's last, 6 too few coins
        s.route("chat/send/invite/message/v2/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long now = now();
            for (long[] p : st.roomPushes) {
                if (p[0] == me.ssId && now - p[2] < st.pushGapMs) {
                    return 4L;
                }
            }
            if (me.coin < st.pushCoin) {
                return 6L;
            }
            me.coin -= st.pushCoin;
            st.roomPushes.add(new long[]{me.ssId, r.l("crId", 0), now});
            return 1L;
        });
    }

    static BackendState.Room room(BackendState st, long crId) {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                return room;
            }
        }
        return null;
    }

    /** Calls the room owner's fans or the room's members to the room, unless that still cools. */
    private static JSONObject call(BackendState st, BackendState.User me, BackendState.Room room, boolean fans) throws BackendServer.Refusal {
        if (room == null) {
            throw new BackendServer.Refusal(-1, "no such room");
        }
        if (secondsLeft(fans ? room.fansCalledAt : room.membersCalledAt, CALL_COOLDOWN_MS) > 0) {
            return obj("code", 2);
        }
        if (fans) {
            room.fansCalledAt = now();
        } else {
            room.membersCalledAt = now();
        }
        for (BackendState.User u : st.users.values()) {
            boolean called = fans ? u.follows.contains(room.owner.ssId) : room.members.contains(u.ssId);
            if (called && u != me) {
                RoutesSocial.notify(st, u, 10, me, room.roomTitle, me.nickname + " invites you to the room", room.crId);
            }
        }
        return obj("code", 1);
    }

    /** The latest headline while it shows, else null. */
    private static JSONObject shownHeadline(BackendState st) {
        if (st.headlines.isEmpty()) {
            return null;
        }
        JSONObject h = st.headlines.get(st.headlines.size() - 1);
        return now() < h.getLongValue("time") + h.getLongValue("endTime") * 1000 ? h : null;
    }

    /** A broadcast into the square's chat room, with its sender as the square shows it. */
    private static void postBroadcast(BackendState st, JSONObject b) {
        BackendState.User u = st.users.get(b.getLongValue("ssId"));
        Map<String, Object> ext = new HashMap<>();
        ext.put("typeFlag", BROADCAST_SQUARE_CUSTOM);
        ext.put("content", b.getString("content"));
        ext.put("crId", b.getLongValue("crId"));
        ext.put("ssId", u.ssId);
        ext.put("nickName", u.nickname);
        ext.put("profilePath", u.profilePath);
        push(st.plazaChatRoomId, ext);
    }

    /** A custom message from the server into a chat room, with this remote extension, as the IM server hands it on. */
    static void push(long chatRoomId, Map<String, Object> extension) {
        ChatRoomMessage m = new ChatRoomMessage(String.valueOf(chatRoomId), MsgTypeEnum.custom);
        m.setRemoteExtension(new HashMap<>(extension));
        NimCore.post(() -> NIMClient.getService(ChatRoomService.class).receiveMessage(m, SERVER_ACCOUNT));
    }
}
