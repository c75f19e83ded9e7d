// Stand-in for the app's backend (which can't be had): entering and leaving a voice room, its seats, members and
// moderation, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into). Other users in a room are held here:
// what changes a room (a seat taken, locked or silenced, a queue, an admin) reaches the app through the IM stand-in as
// the room's control messages (a custom chat-room message whose remote extension carries typeFlag, ssId, crId and
// microphoneId, the app's MsgTextDomian.ControlMsgType) and notifications; what the app sends to a user held here
// (a custom notification: mute, take off the mic, an invitation to a seat) is acted on as that user's app would.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.parse;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class RoutesRoom {

    /** The room's control messages (the app's MsgTextDomian.ControlMsgType). */
    static final int UPROOMCONTROL = 72, DOWNROOMCONTROL = 73, UPCHANNEL = 74, DOWNCHANNEL = 75, MUTE_USERVOICE = 76,
            CANCEL_MUTE_USERVOICE = 77, LOCK_MIC = 79, SEAT_APPLICATION = 80, SEAT_TOP = 83, REFUSE_MIC = 84;

    /** The experience (coins of gifts sent in the room) each room level starts at. */
    private static final long[] LEVELS = {0, 1000, 5000, 20000, 100000};

    private RoutesRoom() {
    }

    static void install(BackendServer s, BackendState st) {
        installEntering(s, st);
        installSeats(s, st);
        installQueue(s, st);
        installMembers(s, st);
    }

    private static void installEntering(BackendServer s, BackendState st) {
        // one room, as entering it reads it (GET_ROOM_URL: loginKey, crId), with what it is for the one asking: the
        // role (adminType 2 owner, 1 admin), banned (blackUser 1) and kicked out (isKickUser: the ms left)
        s.route("chat/get/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            JSONObject o = room.json();
            o.put("adminType", adminType(room, me.ssId));
            o.put("blackUser", room.banned.contains(me.ssId) ? 1 : 0);
            o.put("isKickUser", kickedFor(room, me.ssId));
            // the room's level by the coins of the gifts sent in it, and whether it is on top (free times for its owner)
            long experience = 0;
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                experience += g[4] == room.crId && gift != null ? gift.getLongValue("price") * g[3] : 0;
            }
            int level = 0;
            while (level + 1 < LEVELS.length && experience >= LEVELS[level + 1]) {
                level++;
            }
            o.putAll(BackendState.obj("roomLevel", level + 1, "roomExperience", experience, "startExperience", LEVELS[level],
                    "endExperience", level + 1 < LEVELS.length ? LEVELS[level + 1] : LEVELS[level] + 1,
                    "hot", room.topUntil > System.currentTimeMillis() ? 1 : 0, "freeHotTimes", room.freeHotTimes));
            return o;
        });
        // a user's time in rooms told (ONLINE_DURATION_URL: loginKey, each 20 minutes in rooms): how many times so far
        s.route("activity/online/duration/jform", r -> st.roomStays.merge(signedIn(st, r.p("loginKey")).ssId, 1L, Long::sum));
        // a room's seats (SEAT_LIST_URL, the crId in the path): the app's SSMicrophoneUserModel, one entry a seat,
        // microphoneId 0 the host's; ssId 0 an empty seat; lockSate 1 an open seat, voiceType 1 a speaking one
        s.route("chat/get/seat/list/%s/json", r -> seats(st, room(st, parse(r.pathArgs.get(0)))));
        // the same, signed for the room's layouts (MICROPHONE_LIST2_CHECK_URL, MICROPHONE_LIST_V12_URL,
        // MICROPHONE_LIST_V5_URL: crId, timestamp): checkSum is the app's checksum of crId, timestamp and random
        for (String path : new String[]{"chat/get/microphonelist2/check/jform", "chat/get/microphonelistV12/check/jform",
                "chat/get/microphonelistV5/jform"}) {
            s.route(path, r -> {
                JSONObject o = seats(st, room(st, r.l("crId", -1)));
                String random = UUID.randomUUID().toString().replace("-", "");
                o.put("random", random);
                o.put("checkSum", BackendServer.checksum(BackendServer.join(r.p("crId"), r.p("timestamp"), random)));
                return o;
            });
        }
        // a user's place in a room (ROOM_AGENT_IS_JOIN_URL: ssId, roomId), the app's SSChatRoomMemberModel: role 0
        // owner, 1 admin, 2 member; crId -1 and role -1 for a visitor
        s.route("room/agent/is/join/jform", r -> {
            BackendState.Room room = room(st, r.l("roomId", -1));
            long ssId = r.l("ssId", -1);
            int role = room.owner.ssId == ssId ? 0 : room.admins.contains(ssId) ? 1 : room.members.contains(ssId) ? 2 : -1;
            return BackendState.obj("crId", role < 0 ? -1L : room.crId, "role", role, "ssId", ssId, "remark", "");
        });
        // who is in the room now (ONLINE_USER_URL: crId, offset, count in the path) and who visited it, latest first
        // (VISITOR_ROOM_URL: loginKey, crId, offset, count); the users in it who sit on no seat (BSM_USERS_URL:
        // loginKey, crId), whom an admin may bring onto a seat
        s.route("chat/get/room/online/user/%s/%d/%d/json", r -> {
            BackendState.Room room = room(st, parse(r.pathArgs.get(0)));
            return page(users(st, room, room.online, false), parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2)));
        });
        s.route("chat/get/visitor/room/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            return page(users(st, room, room.visitors, true), r.l("offset", 0), r.l("count", 20));
        });
        s.route("chat/bsm/users/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            List<Long> off = new ArrayList<>();
            for (long ssId : room.online) {
                if (seatOf(room, ssId) < 0 && ssId != me.ssId) {
                    off.add(ssId);
                }
            }
            return BackendServer.list(users(st, room, off, false));
        });
        // the room's heat (QUERY_USER_BY_NAME_URL, the crId in the path): its people and the coins of the gifts sent in it
        s.route("account/query/user/by/name/%s/json", r -> {
            BackendState.Room room = room(st, parse(r.pathArgs.get(0)));
            long heat = room.online.size() * 10L;
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                heat += g[4] == room.crId && gift != null ? gift.getLongValue("price") * g[3] : 0;
            }
            return heat;
        });
        // the room's posters of its coming events (FAMILY_ACTIVITY_LIST_URL: the crId, type, count in the path), whose
        // first the room shows on entering
        s.route("poster/get/family/activity/list/%s/%d/%d/json", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject poster : st.roomPosters) {
                if (poster.getLongValue("crId") == parse(r.pathArgs.get(0))) {
                    out.add(poster);
                }
            }
            return page(out, 0, parse(r.pathArgs.get(2)));
        });
        // the gifts a user was given, as the user's card shows them (GET_GIFT_WALL_DETAIL_URL: ssId): the app's
        // GiftWallModel, lightUpNum of num gifts received at least once, info3 those gifts with how many
        s.route("gift/get/user/gift/wall/detail/jform", r -> {
            JSONArray lit = new JSONArray();
            for (JSONObject gift : st.gifts.values()) {
                long amount = 0;
                for (long[] g : st.giftsSent) {
                    amount += g[1] == r.l("ssId", -1) && g[2] == gift.getLongValue("giftId") ? g[3] : 0;
                }
                if (amount > 0) {
                    lit.add(BackendState.obj("url", gift.get("giftUrl"), "lightenUp", 1, "amount", amount, "price", gift.get("price")));
                }
            }
            return BackendState.obj("lightUpNum", lit.size(), "num", st.gifts.size(), "info3", lit);
        });
        // the room screen's activity switches (SWITCH_SHOW_V3_URL: code, crId, ssId): those of the code for every
        // room (crId 0) or for this one; a page's path is on the app's site
        s.route("res/switch/activity/switch/show/v3/jform", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject sw : st.roomSwitches.getOrDefault(r.p("code"), new ArrayList<>())) {
                if (sw.getLongValue("crId") == 0 || sw.getLongValue("crId") == r.l("crId", -1)) {
                    JSONObject item = (JSONObject) sw.clone();
                    String url = sw.getString("actionUrl");
                    if (url != null && !url.isEmpty() && !url.startsWith("http")) item.put("actionUrl", s.getBaseUrl() + "web/" + url);
                    out.add(item);
                }
            }
            return out;
        });
    }

    private static void installSeats(BackendServer s, BackendState st) {
        // take a free seat (ON_FREE_MICROPHONE2_URL: loginKey, crId, microphoneId, invited 1 when an admin brought the
        // user): 1 seated; 2 the host seat is the owner's and admins'; 3 already on a seat; 4 taken; 5 the room gives
        // its seats from the queue (not free-mic mode); 6 locked; 0 no such seat
        s.route("chat/on/freemicrophone2/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            return takeSeat(st, room(st, r.l("crId", -1)), me, (int) r.l("microphoneId", -1), r.l("invited", 0) == 1);
        });
        // leave a seat, or an admin takes its user off (OFF_MICROPHONE_URL: loginKey, crId, microphoneId): 1 done,
        // 0 an empty seat, 2 not allowed
        s.route("chat/off/microphone/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            int seat = (int) r.l("microphoneId", -1);
            if (seat < 0 || seat >= room.seats.length || room.seats[seat] == 0) {
                return 0L;
            }
            if (room.seats[seat] != me.ssId && adminType(room, me.ssId) <= adminType(room, room.seats[seat])) {
                return 2L;
            }
            freeSeat(st, room, seat, me);
            return 1L;
        });
        // lock (lockSate 0) or open (1) a seat (LOCK_MICROPHONE_URL: loginKey, crId, microphoneId, lockSate):
        // 1 done, 2 not an admin, 0 no such seat
        s.route("chat/lock/microphone/id/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            int seat = (int) r.l("microphoneId", -1);
            if (adminType(room, me.ssId) == 0) {
                return 2L;
            }
            if (seat <= 0 || seat >= room.seats.length) {
                return 0L;
            }
            room.lockedSeats[seat] = r.l("lockSate", 1) == 0;
            push(st, room, LOCK_MIC, me, room.seats[seat], seat);
            return 1L;
        });
        // a seat's voice off (type 0) or on (1), as the user's app posts it when an admin asked (MUTE_USER_URL: crId,
        // toSsId, loginKey of the admin, microphoneId, type): 1 done, 0 not on that seat, 2 not allowed
        s.route("chat/mute/user/jform", r -> {
            BackendState.User admin = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long target = r.l("toSsId", -1);
            return silence(st, room, admin, target, "0".equals(r.p("type")));
        });
        // lock the room's chat (MUTE_ROOM_URL: loginKey, crId, mute 1) or open it (0): 1 done, -1 not an admin,
        // -2 already so, -3 bad value
        s.route("chat/mute/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long mute = r.l("mute", -1);
            if (adminType(room, me.ssId) == 0) {
                return -1L;
            }
            if (mute != 0 && mute != 1) {
                return -3L;
            }
            if (room.muted == (mute == 1)) {
                return -2L;
            }
            room.muted = mute == 1;
            return 1L;
        });
        // the owner takes the host seat (ON_ROOM_CONTROL_URL: loginKey, crId): 1 done, 4 someone is on it, 2 not an
        // admin; leaves it (OFF_ROOM_CONTROL_URL): 1 done, 0 not on it
        s.route("chat/on/room/control/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (adminType(room, me.ssId) == 0) {
                return 2L;
            }
            if (room.seats[0] != 0) {
                return room.seats[0] == me.ssId ? 1L : 4L;
            }
            leaveSeats(st, room, me);
            room.seats[0] = me.ssId;
            push(st, room, UPROOMCONTROL, me, me.ssId, 0);
            return 1L;
        });
        s.route("chat/off/room/control/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (room.seats[0] != me.ssId) {
                return 0L;
            }
            freeSeat(st, room, 0, me);
            return 1L;
        });
    }

    private static void installQueue(BackendServer s, BackendState st) {
        // apply for the mic, the host seat (ON_MICROPHONE_REQUEST5_URL: loginKey, crId), from a seat: the place in the
        // queue; -2 not on a seat; -3 already applied
        s.route("chat/on/microphone/request5/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (seatOf(room, me.ssId) <= 0) {
                return -2L;
            }
            if (room.micQueue.contains(me.ssId)) {
                return -3L;
            }
            room.micQueue.add(me.ssId);
            push(st, room, SEAT_APPLICATION, me, me.ssId, -2);
            return (long) room.micQueue.size();
        });
        // apply for a seat (ON_SEAT_URL: loginKey, crId): 1 applied; -4 already on a seat; -6 not in the room
        s.route("chat/on/seat/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (seatOf(room, me.ssId) >= 0) {
                return -4L;
            }
            if (!room.online.contains(me.ssId)) {
                return -6L;
            }
            if (!room.micQueue.contains(me.ssId)) {
                room.micQueue.add(me.ssId);
                push(st, room, SEAT_APPLICATION, me, me.ssId, -2);
            }
            return 1L;
        });
        // an admin seats an applicant or oneself (AGREE_REFUSE_SEAT_URL: loginKey, crId, ssId, type 1) or refuses the
        // application (type 0): the seat given; 0 refused; -1 not an admin; -2 not an applicant; -3 no free seat;
        // -4 already on a seat; -6 not in the room
        s.route("chat/agree/refuse/on/seat/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            BackendState.User user = st.users.get(r.l("ssId", -1));
            if (adminType(room, me.ssId) == 0) {
                return -1L;
            }
            if (user == null || (user != me && !room.micQueue.contains(user.ssId))) {
                return -2L;
            }
            if (r.l("type", 0) != 1) {
                room.micQueue.remove(user.ssId);
                push(st, room, REFUSE_MIC, me, user.ssId, -1);
                return 0L;
            }
            if (seatOf(room, user.ssId) >= 0) {
                return -4L;
            }
            if (!room.online.contains(user.ssId)) {
                return -6L;
            }
            for (int seat = 1; seat < room.seats.length; seat++) {
                if (room.seats[seat] == 0 && !room.lockedSeats[seat]) {
                    room.micQueue.remove(user.ssId);
                    seat(st, room, user, seat, me);
                    return (long) seat;
                }
            }
            return -3L;
        });
        // an admin gives the mic to a user on a seat (INVITE_USER_URL: loginKey, crId, toSsId), the host seat or, in a
        // meeting room, the right to speak from the user's seat: 1 done; 2 not an admin; 3 already has it; 4 someone
        // else has it (a meeting room: as many as may); 14 the user sits on no seat
        s.route("chat/invite/user/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            BackendState.User user = st.users.get(r.l("toSsId", -1));
            if (adminType(room, me.ssId) == 0) {
                return 2L;
            }
            int seat = user == null ? -1 : seatOf(room, user.ssId);
            if ("meeting".equals(room.showType)) {
                int speaking = 0;
                for (boolean b : room.speaking) {
                    speaking += b ? 1 : 0;
                }
                long code = seat < 0 ? 14L : room.speaking[seat] ? 3L : speaking >= room.micLimit ? 4L : 1L;
                if (code == 1) {
                    room.speaking[seat] = true;
                    room.micQueue.remove(user.ssId);
                    push(st, room, UPCHANNEL, me, user.ssId, seat);
                }
                return code;
            }
            if (seat == 0) {
                return 3L;
            }
            if (room.seats[0] != 0) {
                return 4L;
            }
            if (seat < 0) {
                return 14L;
            }
            room.seats[seat] = 0;
            room.seats[0] = user.ssId;
            room.micQueue.remove(user.ssId);
            push(st, room, UPROOMCONTROL, me, user.ssId, 0);
            return 1L;
        });
        // an admin refuses an application for the mic (REFUSE_MICROPHONE2_URL: loginKey, crId, toSsId): 1 done, 0 not
        // in the queue, 2 not an admin; moves one to the top of the queue (TOP_SEAT_URL: loginKey, crId, microphoneId,
        // the user's ssId as the queue's rows carry it): 1 done, 0 not in the queue, 2 not an admin
        s.route("chat/refuse/on/microphone2/jform", r -> queueChange(st, r, r.l("toSsId", -1), false));
        s.route("chat/top/seat/jform", r -> queueChange(st, r, r.l("microphoneId", -1), true));
        // the queue (MICROPHONE_REQUEST_LIST_URL, the crId in the path) and the queue as the admins handle it
        // (MICROPHONE_CONTROL_LIST_URL): the app's ChatRoomMicPhoneDomain with order, the first applicant first
        s.route("chat/get/microphone/request/list/%s/json", r -> queue(st, room(st, parse(r.pathArgs.get(0)))));
        s.route("chat/get/microphone/control/list/%d/json", r -> queue(st, room(st, parse(r.pathArgs.get(0)))));
    }

    private static void installMembers(BackendServer s, BackendState st) {
        // kick a user out for a while (KICK_MEMBER_URL: loginKey, toSsId, crId, duration in seconds) or ban the user
        // for good (ADD_ROOM_BLACK_URL: loginKey, toSsId, crId): 1 done; 3 not allowed (an admin acts only on those
        // below); 4 already banned
        s.route("chat/kickmember/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long target = r.l("toSsId", -1);
            if (!st.users.containsKey(target) || adminType(room, me.ssId) <= adminType(room, target)) {
                return 3L;
            }
            room.kickedUntil.put(target, System.currentTimeMillis() + r.l("duration", 300) * 1000);
            leave(st, room, st.users.get(target));
            return 1L;
        });
        s.route("chat/roomaddblack/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long target = r.l("toSsId", -1);
            if (!st.users.containsKey(target) || adminType(room, me.ssId) <= adminType(room, target)) {
                return 3L;
            }
            if (!room.banned.add(target)) {
                return 4L;
            }
            room.members.remove(target);
            room.admins.remove(target);
            leave(st, room, st.users.get(target));
            return 1L;
        });
        // become a member, or an admin makes a user one (ROOM_AGENT_JOIN_V2_URL: the loginKey in the path; toSsId,
        // roomId): 1 joined (also a user an admin makes a member who is one already: those callers take only 1 for
        // done); 3 already a member; 5 too few coins for the fee (the member pays it to the owner); 6 the room is full
        // and the owner may take more; 7 full
        s.route("room/agent/join/v2/%s/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            BackendState.Room room = room(st, r.l("roomId", -1));
            BackendState.User user = st.users.get(r.l("toSsId", -1));
            if (user == null || (user != me && adminType(room, me.ssId) == 0)) {
                return 0L;
            }
            if (room.owner == user || room.members.contains(user.ssId)) {
                return user == me ? 3L : 1L;
            }
            if (room.members.size() >= room.memberLimit) {
                return room.owner == me ? 6L : 7L;
            }
            if (user == me) {
                if (me.coin < room.memberFee) {
                    return 5L;
                }
                me.coin -= room.memberFee;
                room.owner.coin += room.memberFee;
            }
            room.members.add(user.ssId);
            return 1L;
        });
        // appoint (type 1) or remove an admin (SET_ROOM_ADMIN_URL: loginKey, crId, type, adminUserId): 1 done; 2 only
        // the owner may; 3 the room has its most admins; the room hears of it (the app then makes the admin a member)
        s.route("chat/set/room/admin/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            BackendState.User user = st.users.get(r.l("adminUserId", -1));
            if (room.owner != me || user == null || user == me) {
                return 2L;
            }
            boolean appoint = r.l("type", 0) == 1;
            if (appoint && !room.admins.contains(user.ssId) && room.admins.size() >= room.adminLimit) {
                return 3L;
            }
            if (appoint ? room.admins.add(user.ssId) : room.admins.remove(user.ssId)) {
                NIMClient.getService(ChatRoomService.class).memberRole(String.valueOf(room.crId), me.accId, user.accId, appoint);
            }
            return 1L;
        });
        // a room's admins (ROOM_ADMIN_USER_URL, the crId in the path)
        s.route("chat/room/admin/user/%s/json", r -> {
            BackendState.Room room = room(st, parse(r.pathArgs.get(0)));
            return BackendServer.list(users(st, room, room.admins, false));
        });
        // more admin slots for the owner (SET_ADMIN_NUMBER_URL: loginKey, crId, number, type), paid in coins: the app's
        // MembershipFeeModel, code 1 with the new adminNumber; 2 too few coins; 3 the most there can be; 0 not the owner
        s.route("chat/set/admin/number/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long number = Math.max(1, r.l("number", 1));
            int code = room.owner != me ? 0 : room.adminLimit + number > 10 ? 3 : me.coin < room.adminSlotPrice * number ? 2 : 1;
            if (code == 1) {
                me.coin -= room.adminSlotPrice * number;
                room.adminLimit += (int) number;
            }
            return BackendState.obj("code", code, "adminNumber", room.adminLimit);
        });
        // put the room on top of the home lists for a day (BUY_HOT_URL: loginKey, crId), with one of the owner's free
        // times or for coins: the app's HotResult, code 1 done, 2 too few coins, 3 already on top
        s.route("recommend/buy/hot/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            boolean free = room.owner == me && room.freeHotTimes > 0;
            int code = room.topUntil > System.currentTimeMillis() ? 3 : !free && me.coin < room.topPrice ? 2 : 1;
            if (code == 1) {
                if (free) {
                    room.freeHotTimes--;
                } else {
                    me.coin -= room.topPrice;
                }
                room.topUntil = System.currentTimeMillis() + 86400000L;
            }
            return BackendState.obj("code", code, "hours", 24);
        });
    }

    static BackendState.Room room(BackendState st, long crId) throws BackendServer.Refusal {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                return room;
            }
        }
        throw new BackendServer.Refusal(-1, "no such room");
    }

    /** The user's role in the room as the app's adminType: 2 the owner, 1 an admin, 0 anyone else. */
    static int adminType(BackendState.Room room, long ssId) {
        return room.owner.ssId == ssId ? 2 : room.admins.contains(ssId) ? 1 : 0;
    }

    private static int kickedFor(BackendState.Room room, long ssId) {
        Long until = room.kickedUntil.get(ssId);
        long left = until == null ? 0 : until - System.currentTimeMillis();
        return (int) Math.max(0, Math.min(left, Integer.MAX_VALUE));
    }

    static int seatOf(BackendState.Room room, long ssId) {
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i] == ssId) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject seats(BackendState st, BackendState.Room room) {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < room.seats.length; i++) {
            BackendState.User u = st.users.get(room.seats[i]);
            int voice = "meeting".equals(room.showType) && !room.speaking[i] ? 2 : room.silentSeats[i] ? 0 : 1;
            JSONObject seat = BackendState.obj("microphoneId", i, "ssId", u == null ? 0 : u.ssId,
                    "lockSate", room.lockedSeats[i] ? 0 : 1, "voiceType", voice);
            if (u != null) {
                seat.putAll(BackendState.obj("accId", u.accId, "nickname", u.nickname, "sex", u.sex, "profilePath", u.profilePath,
                        "profilePathPriority", u.profilePath, "headdressUrl", "", "adminType", adminType(room, u.ssId),
                        "roomProfilePathBg", u.roomProfilePathBg));
            }
            seats.add(seat);
        }
        return BackendState.obj("userInfos", seats, "microphoneCountLimit", 0, "seatCountLimit", 0);
    }

    /** The users as the room's lists carry them (the app's ChatRoomUserInfoDomain), latest first if asked. */
    private static List<Object> users(BackendState st, BackendState.Room room, Iterable<Long> ssIds, boolean latestFirst) {
        List<Object> out = new ArrayList<>();
        for (long ssId : ssIds) {
            BackendState.User u = st.users.get(ssId);
            if (u == null) {
                continue;
            }
            JSONObject o = BackendState.obj("ssId", u.ssId, "accId", u.accId, "username", u.username, "nickname", u.nickname,
                    "sex", u.sex, "profilePath", u.profilePath, "vip", (long) st.vip(u), "adminType", adminType(room, u.ssId),
                    "role", room.owner == u ? 0 : room.admins.contains(ssId) ? 1 : room.members.contains(ssId) ? 2 : -1,
                    "muted", 0, "followNum", (long) u.follows.size());
            if (latestFirst) {
                out.add(0, o);
            } else {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray queue(BackendState st, BackendState.Room room) {
        JSONArray out = new JSONArray();
        for (long ssId : room.micQueue) {
            BackendState.User u = st.users.get(ssId);
            out.add(BackendState.obj("ssId", u.ssId, "accId", u.accId, "nickname", u.nickname, "sex", u.sex,
                    "profilePath", u.profilePath, "order", out.size() + 1, "microphoneId", (int) u.ssId, "microPhoneType", 0));
        }
        return out;
    }

    private static long queueChange(BackendState st, BackendServer.Req r, long ssId, boolean toTop) throws BackendServer.Refusal {
        BackendState.User me = signedIn(st, r.p("loginKey"));
        BackendState.Room room = room(st, r.l("crId", -1));
        if (adminType(room, me.ssId) == 0) {
            return 2L;
        }
        if (!room.micQueue.remove(ssId)) {
            return 0L;
        }
        if (toTop) {
            room.micQueue.add(0, ssId);
        }
        push(st, room, toTop ? SEAT_TOP : REFUSE_MIC, me, ssId, -1);
        return 1L;
    }

    /** The user takes the seat (see ON_FREE_MICROPHONE2_URL for the codes). */
    static long takeSeat(BackendState st, BackendState.Room room, BackendState.User u, int seat, boolean invited) {
        if (seat < 0 || seat >= room.seats.length) {
            return 0L;
        }
        if (seat == 0 && adminType(room, u.ssId) == 0) {
            return 2L;
        }
        if (seatOf(room, u.ssId) >= 0) {
            return 3L;
        }
        if (room.seats[seat] != 0) {
            return 4L;
        }
        if (room.freeMicrophone != 1 && !invited) {
            return 5L;
        }
        if (room.lockedSeats[seat]) {
            return 6L;
        }
        seat(st, room, u, seat, u);
        return 1L;
    }

    private static void seat(BackendState st, BackendState.Room room, BackendState.User u, int seat, BackendState.User by) {
        room.seats[seat] = u.ssId;
        room.silentSeats[seat] = false;
        room.micQueue.remove(u.ssId);
        room.online.add(u.ssId);
        push(st, room, seat == 0 ? UPROOMCONTROL : UPCHANNEL, by, u.ssId, seat);
    }

    private static void freeSeat(BackendState st, BackendState.Room room, int seat, BackendState.User by) {
        long ssId = room.seats[seat];
        room.seats[seat] = 0;
        room.silentSeats[seat] = false;
        room.speaking[seat] = false;
        push(st, room, seat == 0 ? DOWNROOMCONTROL : DOWNCHANNEL, by, ssId, seat);
    }

    private static void leaveSeats(BackendState st, BackendState.Room room, BackendState.User u) {
        int seat = seatOf(room, u.ssId);
        if (seat >= 0) {
            freeSeat(st, room, seat, u);
        }
    }

    /** The user is no longer in the room: off its seat and queue. */
    private static void leave(BackendState st, BackendState.Room room, BackendState.User u) {
        leaveSeats(st, room, u);
        room.micQueue.remove(u.ssId);
        room.online.remove(u.ssId);
        if (u.currentRoom != null && u.currentRoom == room.crId) {
            u.currentRoom = null;
        }
    }

    private static long silence(BackendState st, BackendState.Room room, BackendState.User by, long target, boolean off) {
        int seat = seatOf(room, target);
        if (seat < 0) {
            return 0L;
        }
        if (by.ssId != target && adminType(room, by.ssId) <= adminType(room, target)) {
            return 2L;
        }
        room.silentSeats[seat] = off;
        push(st, room, off ? MUTE_USERVOICE : CANCEL_MUTE_USERVOICE, by, target, seat);
        return 1L;
    }

    /** A control message of the room from the acting user, about a user and a seat, to everyone in the room. */
    static void push(BackendState st, BackendState.Room room, int typeFlag, BackendState.User by, long ssId, int seat) {
        BackendState.User about = st.users.get(ssId);
        ChatRoomMessage m = new ChatRoomMessage(String.valueOf(room.crId), MsgTypeEnum.custom);
        m.setRemoteExtension(new JSONObject(BackendState.obj("typeFlag", typeFlag, "ssId", (int) ssId, "crId", (int) room.crId,
                "microphoneId", seat, "nickName", about == null ? "" : about.nickname)));
        NIMClient.getService(ChatRoomService.class).receiveMessage(m, by.accId);
    }

    // What the IM service tells this server (BackendState as NimCore.Server), on the app's main thread.

    /** An account entered the room (out of any other) or left it. */
    static void presence(BackendState st, String roomId, String account, boolean in) {
        synchronized (st) {
            BackendState.User u = byAccount(st, account);
            if (u == null) {
                return;
            }
            for (BackendState.Room room : st.rooms) {
                boolean here = String.valueOf(room.crId).equals(roomId);
                if (here && in) {
                    room.online.add(u.ssId);
                    room.visitors.remove(u.ssId);
                    room.visitors.add(u.ssId);
                    u.currentRoom = room.crId;
                } else if (here || (in && room.online.contains(u.ssId))) {
                    leave(st, room, u);
                }
            }
        }
    }

    /**
     * A custom notification from the app to a user held here ("roomid", "command", "seatNum", "muteInfo"), done as
     * that user's app does: 6 turns the seat's voice off (muteInfo 1, the voice it had) or on; 10 invites the user onto
     * the seat, which the user takes.
     */
    static void notified(BackendState st, String from, String to, String content) {
        synchronized (st) {
            BackendState.User admin = byAccount(st, from);
            BackendState.User user = byAccount(st, to);
            JSONObject c;
            try {
                c = JSON.parseObject(content);
            } catch (RuntimeException e) {
                return;
            }
            BackendState.Room room = null;
            for (BackendState.Room r : st.rooms) {
                room = String.valueOf(r.crId).equals(c.getString("roomid")) ? r : room;
            }
            if (admin == null || user == null || room == null) {
                return;
            }
            if (c.getIntValue("command") == 6) {
                silence(st, room, admin, user.ssId, c.getIntValue("muteInfo") != 0);
            } else if (c.getIntValue("command") == 10 && adminType(room, admin.ssId) > 0 && room.online.contains(user.ssId)) {
                takeSeat(st, room, user, c.getIntValue("seatNum"), true);
            }
        }
    }

    /** The accounts in the room. */
    static List<String> members(BackendState st, String roomId) {
        List<String> out = new ArrayList<>();
        for (BackendState.Room room : new ArrayList<>(st.rooms)) {
            if (String.valueOf(room.crId).equals(roomId)) {
                for (long ssId : new ArrayList<>(room.online)) {
                    BackendState.User u = st.users.get(ssId);
                    if (u != null) {
                        out.add(u.accId);
                    }
                }
            }
        }
        return out;
    }

    private static BackendState.User byAccount(BackendState st, String account) {
        for (BackendState.User u : st.users.values()) {
            if (u.accId.equals(account)) {
                return u;
            }
        }
        return null;
    }
}
