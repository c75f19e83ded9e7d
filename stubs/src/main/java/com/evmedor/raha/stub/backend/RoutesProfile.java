// Stand-in for the app's backend (which can't be had): profiles, photos, badges, the gift wall, my rooms, invite
// codes, the daily sign-in, points tasks, the daily VIP reward and the home popups, each answering from BackendState
// (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property names of the bean
// the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.parse;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoutesProfile {

    private RoutesProfile() {
    }

    static void install(BackendServer s, BackendState st) {
        installProfile(s, st);
        installBadges(s, st);
        installGiftWall(s, st);
        installRooms(s, st);
        installSignIn(s, st);
        installPoints(s, st);
        installPopups(s, st);
    }

    /**
     * Adds the profile's figures to a user's JSON (ACCOUNT_INFO_URL and the profile edits' answers); the fans,
     * friends and visitors are the user's JSON's own (RoutesSocial).
     */
    static JSONObject profile(BackendState st, BackendState.User u, JSONObject o) {
        o.put("joinRooms", joinedRooms(st, u.ssId).size());
        o.put("birthday", u.birthday);
        o.put("age", u.birthday == 0 ? 0 : Period.between(Instant.ofEpochMilli(u.birthday).atZone(ZoneId.systemDefault())
                .toLocalDate(), LocalDate.now()).getYears());
        List<String> labels = new ArrayList<>();
        for (JSONObject label : allLabels(st)) {
            if (u.labels.contains(label.getLong("labelId"))) {
                labels.add(label.getString("labelName1"));
            }
        }
        o.put("labelList", labels);
        for (String[] c : st.countries) {
            if (c[0].equals(u.countryCode)) {
                o.put("country", c[2]);
            }
        }
        o.put("countryFlag", "");
        List<String> worn = new ArrayList<>();
        for (long id : st.badgesWorn.getOrDefault(u.ssId, new ArrayList<>())) {
            worn.add(st.badges.get(id).getString("minIconUrl"));
        }
        o.put("userWearBadgeList", worn);
        return o;
    }

    private static void installProfile(BackendServer s, BackendState st) {
        // the room a user is in now (CURRENT_ROOM_URL), none: no content
        s.route("chat/user/current/room/jform", r -> {
            BackendState.User u = st.users.get(r.l("ssId", -1));
            BackendState.Room room = u == null || u.currentRoom == null ? null : room(st, u.currentRoom);
            return room == null ? null : room.json();
        });
        // album photos: a page of one user's (GET_PHOTO_LIST_URL: ssId, offset, count in the path), add one
        // (INSERT_PHOTO_URL) or delete one (DELETE_PHOTO_URL: 1 deleted, 2 signed out, 0 no such photo)
        s.route("photo/get/photo/list/%s/%d/%d/jform", r -> page(new ArrayList<Object>(st.photos.getOrDefault(parse(r.pathArgs.get(0)),
                new ArrayList<>())), parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2))));
        s.route("photo/insert/photo/album/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            st.photos.computeIfAbsent(u.ssId, k -> new ArrayList<>()).add(0, r.p("imagePath"));
            return 1L;
        });
        s.route("photo/delete/photo/%s/jform", r -> {
            BackendState.User u = st.session(r.pathArgs.get(0));
            if (u == null) {
                return 2L;
            }
            return st.photos.getOrDefault(u.ssId, new ArrayList<>()).remove(r.p("imagePath")) ? 1L : 0L;
        });
        // the interest labels in their groups, those of the signed-in user checked (USER_LABEL_LIST_URL), and
        // saving the user's choice (USER_LABEL_SAVE_URL: ids joined by commas; 1 saved, 0 an unknown id)
        s.route("user/label/get/all/label/list/v2/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONArray out = new JSONArray();
            for (JSONObject group : st.labelGroups) {
                JSONObject g = (JSONObject) group.clone();
                JSONArray labels = new JSONArray();
                for (Object o : group.getJSONArray("signTaskList")) {
                    JSONObject label = (JSONObject) ((JSONObject) o).clone();
                    label.put("existChecked", u.labels.contains(label.getLong("labelId")) ? 1 : 0);
                    labels.add(label);
                }
                g.put("signTaskList", labels);
                out.add(g);
            }
            return out;
        });
        s.route("user/label/save/user/label/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            Set<Long> chosen = new LinkedHashSet<>();
            for (long id : ids(r.p("labelIdStr"))) {
                boolean known = false;
                for (JSONObject label : allLabels(st)) {
                    known |= label.getLongValue("labelId") == id;
                }
                if (!known) {
                    return 0L;
                }
                chosen.add(id);
            }
            u.labels.clear();
            u.labels.addAll(chosen);
            return 1L;
        });
        // my invite code (REGIS_MYCODE_URL), made on first asking
        s.route("invitationnew/regis/mycode/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return BackendState.obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname, "type", 1, "state", 1,
                    "code", inviteCode(st, u), "addDate", "", "expiryDate", "");
        });
        // binding an invite code from the home popup (SUBMIT_INVITE_CODE_URL; every user has one): 1 bound (both get
        // coins), 2 one's own code, 3 no such code, 5 already invited
        s.route("invitationnew/submit/invite/code/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.User inviter = null;
            for (BackendState.User other : st.users.values()) {
                if (r.p("inviteCode").equalsIgnoreCase(inviteCode(st, other))) {
                    inviter = other;
                }
            }
            if (inviter == null) {
                return 3;
            }
            if (inviter == u) {
                return 2;
            }
            if (st.invitedBy.containsKey(u.ssId)) {
                return 5;
            }
            st.invitedBy.put(u.ssId, inviter.ssId);
            u.coin += 100;
            inviter.coin += 100;
            return 1;
        });
    }

    private static void installBadges(BackendServer s, BackendState st) {
        // a user's badges of one type, earned or not (typeUrl), the ones worn (roleUrl), those earned (pagedUrl),
        // one badge's three stages (queryByIdUrl); the signed-in user's earned badges with what is worn (allUrl)
        s.route("badge/get/badge/by/type/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.User u = user(st, r.l("ssId", -1));
            List<Object> out = new ArrayList<>();
            for (JSONObject badge : st.badges.values()) {
                if (badge.getIntValue("type") == r.l("badgeType", -1)) {
                    out.add(badgeFor(st, u, badge));
                }
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });
        s.route("badge/get/badge/by/role/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.User u = user(st, r.l("ssId", -1));
            JSONArray out = new JSONArray();
            for (long id : st.badgesWorn.getOrDefault(u.ssId, new ArrayList<>())) {
                out.add(badgeFor(st, u, st.badges.get(id)));
            }
            return out;
        });
        s.route("badge/get/badge/paged/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            return page(earned(st, user(st, r.l("ssId", -1))), r.l("offset", 0), r.l("count", 100));
        });
        s.route("badge/get/badge/all/%s/jform", r -> BackendServer.list(earned(st, signedIn(st, r.pathArgs.get(0)))));
        s.route("badge/get/badge/by/id/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.User u = user(st, r.l("ssId", -1));
            JSONObject badge = st.badges.get(r.l("badgeId", -1));
            if (badge == null) {
                return new JSONArray();
            }
            long got = progress(st, u, badge);
            long[] limits = (long[]) badge.get("limits");
            JSONArray out = new JSONArray();
            for (int stage = 0; stage < 3; stage++) {
                JSONObject o = badgeFor(st, u, badge);
                o.put("level", stage + 1);
                o.put("iconUrl", "badge/" + badge.getString("measure") + "_" + (stage + 1) + ".png");
                o.put("existHave", got >= limits[stage] ? 1 : 0);
                o.put("conditionGot", Math.min(got, limits[stage]));
                o.put("conditionLimit", limits[stage]);
                o.put("taskDesc", badge.getString("taskDesc") + ": " + limits[stage]);
                out.add(o);
            }
            return out;
        });
        // wearing badges (saveUrl: ids joined by commas, "-1" none): 1 saved, 2 more than the user's slots (one,
        // and one more for each VIP level), 0 a badge not earned
        s.route("badge/save/badge/ids/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            List<Long> wear = new ArrayList<>();
            for (long id : ids(r.p("badgeIdStr"))) {
                if (id == -1) {
                    continue;
                }
                JSONObject badge = st.badges.get(id);
                if (badge == null || badgeFor(st, u, badge).getIntValue("existHave") == 0) {
                    return 0;
                }
                wear.add(id);
            }
            if (wear.size() > Math.min(5, 1 + st.vip(u))) {
                return 2;
            }
            st.badgesWorn.put(u.ssId, wear);
            return 1;
        });
    }

    private static void installGiftWall(BackendServer s, BackendState st) {
        // the gifts sent lately (GIFT_WALL_URL, the cached wall: newest first) and the wall's two tabs
        // (GIFT_WALL_BY_TYPE_URL: type 1 newest first, 2 the richest first), as the app's SSGiftWallModel
        s.route("gift/get/gift/wall/jform", r -> page(wall(st, 1), r.l("offset", 0), r.l("count", 20)));
        s.route("gift/get/gift/wallv2/jform", r -> page(wall(st, (int) r.l("type", 1)), r.l("offset", 0), r.l("count", 20)));
        // one user's gift wall (GiftService.GET_GIFT_WALL_URL: GiftWallModel): every gift on sale, lit when received
        // (info5) or sent (info6), with its count and the last sender
        s.route("gift/get/user/gift/wall/jform", r -> {
            long ssId = r.l("ssId", -1);
            JSONArray received = new JSONArray();
            JSONArray sent = new JSONArray();
            int lit = 0;
            for (JSONObject gift : st.gifts.values()) {
                JSONObject in = wallCell(st, gift, ssId, 1);
                lit += in.getIntValue("lightenUp");
                received.add(in);
                sent.add(wallCell(st, gift, ssId, 0));
            }
            return BackendState.obj("lightUpNum", lit, "num", st.gifts.size(), "info3", new JSONArray(), "info5", received, "info6", sent);
        });
    }

    private static void installRooms(BackendServer s, BackendState st) {
        // the rooms a user owns (adminType 2), helps run (1) or is a member of (0) (USER_JOIN_ROOMS_URL), and the
        // rooms a user owns or helps run (MY_MANAGE_ROOM_LIST_URL)
        s.route("chat/user/join/rooms/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (BackendState.Room room : joinedRooms(st, r.l("ssId", -1))) {
                JSONObject o = room.json();
                o.put("adminType", adminType(room, r.l("ssId", -1)));
                out.add(o);
            }
            return page(out, r.l("offset", 0), r.l("count", 10));
        });
        s.route("chat/my/manage/room/list/jform", r -> {
            JSONArray out = new JSONArray();
            for (BackendState.Room room : joinedRooms(st, r.l("ssId", -1))) {
                if (adminType(room, r.l("ssId", -1)) > 0) {
                    out.add(room.json());
                }
            }
            return out;
        });
        // leaving a room's members, or an owner or admin removing one (ROOM_AGENT_LOGOUT_URL): 1 done, 0 not a
        // member, 3 not allowed (the owner can't leave, others can't remove)
        s.route("room/agent/logout/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            BackendState.Room room = room(st, r.l("roomId", -1));
            long who = r.l("toSsId", -1);
            if (room == null || !room.members.contains(who)) {
                return 0L;
            }
            if (who == room.owner.ssId || (who != u.ssId && adminType(room, u.ssId) == 0)) {
                return 3L;
            }
            room.members.remove(who);
            room.admins.remove(who);
            return 1L;
        });
    }

    private static void installSignIn(BackendServer s, BackendState st) {
        // the daily sign-in (GET_SIGN_ACTIVITY_URL: isShow 1 while today's is still to take, the days signed this
        // round of seven and its rewards) and taking today's (SAVE_SIGN_ACTIVITY_URL: code 1 and the reward, which
        // credits its coins; 2 taken today already)
        s.route("activity/getSignActivity/v2/jform", r -> {
            long[] sign = signRound(st, signedIn(st, r.p("loginKey")));
            JSONArray rewards = new JSONArray();
            for (JSONObject reward : st.signRewards) {
                rewards.add(BackendState.obj("rewardName", reward.get("rewardName"), "rewardUrl", reward.get("rewardUrl")));
            }
            return BackendState.obj("isShow", sign[1] == today() ? 0 : 1, "signDays", sign[0], "signRewardList", rewards);
        });
        s.route("activity/saveSignActivity/v2/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long[] sign = signRound(st, u);
            if (sign[1] == today()) {
                return BackendState.obj("code", 2);
            }
            sign[0]++;
            sign[1] = today();
            JSONObject reward = st.signRewards.get((int) sign[0] - 1);
            u.coin += reward.getLongValue("coins");
            return BackendState.obj("code", 1, "rewardName", reward.get("rewardName"), "rewardUrl", reward.get("rewardUrl"));
        });
        // the daily VIP reward (NobleService.nobleInfoUrl: code "1" taken, 100 coins a VIP level; "3" taken today
        // already; "6" no VIP)
        s.route("noble/get/noble/info/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            if (st.vip(u) == 0) {
                return BackendState.obj("code", "6");
            }
            if (st.vipRewardDays.getOrDefault(u.ssId, -1L) == today()) {
                return BackendState.obj("code", "3");
            }
            st.vipRewardDays.put(u.ssId, today());
            u.coin += 100L * st.vip(u);
            return BackendState.obj("code", "1");
        });
    }

    private static void installPoints(BackendServer s, BackendState st) {
        // the points tasks (IIntegralService.taskUrl: IntegralTaskBean)
        s.route("integral/get/task/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            BackendState.Points p = points(st, u);
            JSONArray tasks = new JSONArray();
            for (JSONObject task : st.pointTasks) {
                JSONObject o = (JSONObject) task.clone();
                o.remove("done");
                o.put("state", p.claimed.contains(task.getLong("taskId")) ? 3 : taskDone(st, u, task) ? 1 : 2);
                tasks.add(o);
            }
            return BackendState.obj("taskIntegral", p.today, "dayPoints", p.total, "dayP2", p.boxesOpened, "boxTaskList",
                    boxes(st, p), "boxNum", p.boxesOpened, "signNum", checkInDays(p), "check", p.lastSign == today() ? 1 : 0,
                    "routineTaskList", tasks, "superWinTaskList", new JSONArray(), "durationTaskList", new JSONArray());
        });
        // the check-in round and the boxes (taskInfoUrl: taskType 1 check-in, 4 boxes)
        s.route("integral/get/task/info/%s/jform", r -> checkInInfo(st, signedIn(st, r.pathArgs.get(0))));
        // checking in (countUrl): 1 done (the day's points credited), 3 done today already
        s.route("integral/get/count/%s/jform", r -> {
            BackendState.Points p = points(st, signedIn(st, r.pathArgs.get(0)));
            if (p.lastSign == today()) {
                return 3;
            }
            int day = checkInDays(p) % 7;
            p.signNum = day + 1;
            p.lastSign = today();
            p.total += st.checkInPoints[day];
            p.today += st.checkInPoints[day];
            return 1;
        });
        // claiming a task's points (completeUrl): 1 claimed, 2 claimed today already, 3 not finished, 4 no such task
        s.route("integral/complete/task/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            BackendState.Points p = points(st, u);
            for (JSONObject task : st.pointTasks) {
                if (task.getLongValue("taskId") == r.l("taskId", -1)) {
                    if (p.claimed.contains(task.getLong("taskId"))) {
                        return 2;
                    }
                    if (!taskDone(st, u, task)) {
                        return 3;
                    }
                    p.claimed.add(task.getLong("taskId"));
                    p.total += task.getLongValue("rewardIntegral");
                    p.today += task.getLongValue("rewardIntegral");
                    return 1;
                }
            }
            return 4;
        });
        // opening the next box of the day (openBoxUrl: TreasureBoxRewardBean): code 1 and a prize drawn from the
        // table, whose coins are credited; 6 too few points today; 7 all of today's boxes open
        s.route("integral/open/treasure/box/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            BackendState.Points p = points(st, u);
            if (p.boxesOpened >= st.boxPoints.length) {
                return BackendState.obj("code", 7);
            }
            if (p.today < st.boxPoints[p.boxesOpened]) {
                return BackendState.obj("code", 6);
            }
            p.boxesOpened++;
            JSONObject prize = st.boxPrizes.get(st.gameRandom.nextInt(st.boxPrizes.size()));
            u.coin += prize.getLongValue("prizePrice");
            JSONObject o = (JSONObject) prize.clone();
            o.put("code", 1);
            o.put("actionType", 0);
            return o;
        });
    }

    private static void installPopups(BackendServer s, BackendState st) {
        // the home tab's popups (PROP_INTEGRATION_URL: DialogsBean): 1 the check-in while today's is to take,
        // 2 the honour cards (who gave and who got the most in gifts), 3 the popup banners, 4 the invite code while
        // the user has bound none
        s.route("recommend/prop/integrationV2/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONArray out = new JSONArray();
            if (points(st, u).lastSign != today()) {
                out.add(BackendState.obj("propType", 1, "data", checkInInfo(st, u)));
            }
            JSONArray honours = new JSONArray();
            for (int type = 1; type <= 2; type++) {
                BackendState.User top = topOfGifts(st, type == 1 ? 0 : 1);
                if (top != null) {
                    honours.add(BackendState.obj("type", type, "ssId", top.ssId, "nickname", top.nickname,
                            "profilePath", top.profilePath, "desc", top.nickname));
                }
            }
            if (!honours.isEmpty()) {
                out.add(BackendState.obj("propType", 2, "data", honours));
            }
            List<Object> banners = new ArrayList<>();
            for (JSONObject b : st.banners) {
                if (b.getIntValue("type") == 36) {
                    banners.add(b);
                }
            }
            if (!banners.isEmpty()) {
                out.add(BackendState.obj("propType", 3, "data", banners));
            }
            if (!st.invitedBy.containsKey(u.ssId)) {
                out.add(BackendState.obj("propType", 4, "data", BackendState.obj("popup", true, "image", "invite/gift.png")));
            }
            return out;
        });
        // the free props still to take (POPUP_USER_URL) and taking one (POPUP_PROPS_URL: 1 taken, 2 taken already,
        // 3 no such prop)
        s.route("login/popup/user/jform", r -> {
            Set<Long> taken = st.propsTaken.getOrDefault(signedIn(st, r.p("loginKey")).ssId, new LinkedHashSet<>());
            JSONArray out = new JSONArray();
            for (JSONObject prop : st.freeProps) {
                if (!taken.contains(prop.getLong("propsId"))) {
                    out.add(prop);
                }
            }
            return out;
        });
        s.route("login/get/popup/props/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            for (JSONObject prop : st.freeProps) {
                if (prop.getLongValue("propsId") == r.l("propId", -1)) {
                    return st.propsTaken.computeIfAbsent(u.ssId, k -> new LinkedHashSet<>()).add(prop.getLong("propsId")) ? 1 : 2;
                }
            }
            return 3;
        });
    }

    // ---- helpers ----

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    private static BackendState.User user(BackendState st, long ssId) throws BackendServer.Refusal {
        BackendState.User u = st.users.get(ssId);
        if (u == null) {
            throw new BackendServer.Refusal(4000002, "account does not exist");
        }
        return u;
    }

    private static BackendState.Room room(BackendState st, long crId) {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                return room;
            }
        }
        return null;
    }

    /** Ids joined by commas (empty parts skipped); a part that is no number counts as 0. */
    private static List<Long> ids(String joined) {
        List<Long> out = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(Math.max(-1, parse(part.trim())));
            }
        }
        return out;
    }

    private static List<JSONObject> allLabels(BackendState st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject group : st.labelGroups) {
            for (Object label : group.getJSONArray("signTaskList")) {
                out.add((JSONObject) label);
            }
        }
        return out;
    }

    static String inviteCode(BackendState st, BackendState.User u) {
        return st.inviteCodes.computeIfAbsent(u.ssId, k -> "RH" + Long.toString(k, 36).toUpperCase());
    }

    /** The rooms the user owns, helps run or is a member of. */
    private static List<BackendState.Room> joinedRooms(BackendState st, long ssId) {
        List<BackendState.Room> out = new ArrayList<>();
        for (BackendState.Room room : st.rooms) {
            if (room.owner.ssId == ssId || room.members.contains(ssId)) {
                out.add(room);
            }
        }
        return out;
    }

    private static int adminType(BackendState.Room room, long ssId) {
        return room.owner.ssId == ssId ? 2 : room.admins.contains(ssId) ? 1 : 0;
    }

    /** How far the user has come toward a badge, by what earns it. */
    private static long progress(BackendState st, BackendState.User u, JSONObject badge) {
        long got = 0;
        switch (badge.getString("measure")) {
            case "giftsSent":
            case "giftsReceived":
                int side = badge.getString("measure").equals("giftsSent") ? 0 : 1;
                for (long[] g : st.giftsSent) {
                    got += g[side] == u.ssId ? 1 : 0;
                }
                return got;
            case "follows":
                return u.follows.size();
            case "signDays":
                return st.signIns.getOrDefault(u.ssId, new long[2])[0];
            default:
                for (BackendState.Room room : st.roomsOf(u)) {
                    got += room.members.size();
                }
                return got;
        }
    }

    /** The badge as the app's BadgeBean for this user: earned or not, its stage, the progress toward the next. */
    private static JSONObject badgeFor(BackendState st, BackendState.User u, JSONObject badge) {
        long id = badge.getLongValue("id");
        long got = progress(st, u, badge);
        long[] limits = (long[]) badge.get("limits");
        int level = 0;
        while (level < limits.length && got >= limits[level]) {
            level++;
        }
        Map<Long, Long> earned = st.badgesEarned.computeIfAbsent(u.ssId, k -> new LinkedHashMap<>());
        if (level > 0) {
            earned.putIfAbsent(id, System.currentTimeMillis());
        }
        return BackendState.obj("id", id, "type", badge.get("type"), "name", badge.get("name"), "desc", badge.get("desc"),
                "taskDesc", badge.get("taskDesc"), "iconUrl", badge.get("iconUrl"), "minIconUrl", badge.get("minIconUrl"),
                "minGoldIconUrl", badge.get("minGoldIconUrl"), "existHave", level > 0 ? 1 : 0, "level", level,
                "conditionGot", got, "conditionLimit", limits[Math.min(level, limits.length - 1)],
                "addDate", earned.getOrDefault(id, 0L),
                "existWear", st.badgesWorn.getOrDefault(u.ssId, new ArrayList<>()).contains(id) ? 1 : 0);
    }

    private static List<Object> earned(BackendState st, BackendState.User u) {
        List<Object> out = new ArrayList<>();
        for (JSONObject badge : st.badges.values()) {
            JSONObject o = badgeFor(st, u, badge);
            if (o.getIntValue("existHave") == 1) {
                out.add(o);
            }
        }
        return out;
    }

    /** The gifts sent as the wall lists them: type 1 newest first, otherwise the richest first. */
    private static List<Object> wall(BackendState st, int type) {
        List<long[]> sent = new ArrayList<>(st.giftsSent);
        Comparator<long[]> newest = Comparator.comparingLong(g -> -g[5]);
        sent.sort(type == 1 ? newest : Comparator.<long[]>comparingLong(g -> -value(st, g)).thenComparing(newest));
        List<Object> out = new ArrayList<>();
        for (long[] g : sent) {
            BackendState.User from = st.users.get(g[0]);
            BackendState.User to = st.users.get(g[1]);
            BackendState.Room room = room(st, g[4]);
            out.add(BackendState.obj("ssId", from.ssId, "ssIdNickname", from.nickname, "ssIdProfilePath", from.profilePath,
                    "toSsId", to.ssId, "toSsIdNickname", to.nickname, "toSsIdProfilePath", to.profilePath,
                    "giftUrl", st.gifts.get(g[2]).getString("giftUrl"), "giftNum", (int) g[3], "roomId", g[4],
                    "roomName", room == null ? "" : room.roomTitle, "ssIdMoney", String.valueOf(value(st, g)),
                    "timetext", String.valueOf(g[5])));
        }
        return out;
    }

    private static long value(BackendState st, long[] gift) {
        return st.gifts.get(gift[2]).getLongValue("price") * gift[3];
    }

    /** One gift on a user's wall: received (side 1) or sent (side 0), how many, the last one's other side. */
    private static JSONObject wallCell(BackendState st, JSONObject gift, long ssId, int side) {
        long amount = 0;
        long[] last = null;
        for (long[] g : st.giftsSent) {
            if (g[side] == ssId && g[2] == gift.getLongValue("giftId")) {
                amount += g[3];
                last = g;
            }
        }
        BackendState.User other = last == null ? null : st.users.get(last[1 - side]);
        return BackendState.obj("url", gift.get("giftUrl"), "lightenUp", amount > 0 ? 1 : 0, "amount", amount,
                "price", gift.get("price"), "sendProfilePath", other == null ? "" : other.profilePath,
                "sendNickname", other == null ? "" : other.nickname, "sendUsername", other == null ? "" : other.username,
                "addDate", last == null ? 0 : last[5]);
    }

    /** Who gave (side 0) or got (side 1) the most in gifts, null before any gift. */
    private static BackendState.User topOfGifts(BackendState st, int side) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (long[] g : st.giftsSent) {
            totals.merge(g[side], value(st, g), Long::sum);
        }
        Long top = null;
        for (Map.Entry<Long, Long> e : totals.entrySet()) {
            if (top == null || e.getValue() > totals.get(top)) {
                top = e.getKey();
            }
        }
        return top == null ? null : st.users.get(top);
    }

    /** The user's sign-in round {days, epoch day of the last}: a missed day, or a full round signed before today, starts anew. */
    private static long[] signRound(BackendState st, BackendState.User u) {
        long[] sign = st.signIns.computeIfAbsent(u.ssId, k -> new long[]{0, -2});
        if (sign[1] < today() - 1 || (sign[0] >= 7 && sign[1] < today())) {
            sign[0] = 0;
        }
        return sign;
    }

    /** The user's points, today's counts started afresh on a new day. */
    private static BackendState.Points points(BackendState st, BackendState.User u) {
        BackendState.Points p = st.points.computeIfAbsent(u.ssId, k -> new BackendState.Points());
        if (p.day != today()) {
            p.day = today();
            p.today = 0;
            p.claimed.clear();
            p.boxesOpened = 0;
        }
        return p;
    }

    /** The days checked in this round: none after a missed day or a full round before today. */
    private static int checkInDays(BackendState.Points p) {
        boolean going = p.lastSign == today() || (p.lastSign == today() - 1 && p.signNum < 7);
        return going ? p.signNum : 0;
    }

    private static boolean taskDone(BackendState st, BackendState.User u, JSONObject task) {
        switch (task.getString("done")) {
            case "checkIn":
                return points(st, u).lastSign == today();
            case "giftSent":
                for (long[] g : st.giftsSent) {
                    if (g[0] == u.ssId && Instant.ofEpochMilli(g[5]).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay() == today()) {
                        return true;
                    }
                }
                return false;
            default:
                return !u.follows.isEmpty();
        }
    }

    /** Today's boxes: 3 open, 1 to open (today's points reach it), 2 not yet. */
    private static JSONArray boxes(BackendState st, BackendState.Points p) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < st.boxPoints.length; i++) {
            out.add(BackendState.obj("taskId", 100L + i, "rewardIntegral", st.boxPoints[i], "url", "box/" + (i + 1) + ".png",
                    "state", i < p.boxesOpened ? 3 : p.today >= st.boxPoints[i] ? 1 : 2, "taskType", 4));
        }
        return out;
    }

    /** The check-in round and the boxes (IntegralCheckInAndTreasureBoxBean); dayPoints: what today's check-in gave. */
    private static JSONObject checkInInfo(BackendState st, BackendState.User u) {
        BackendState.Points p = points(st, u);
        int days = checkInDays(p);
        JSONArray round = new JSONArray();
        for (int i = 0; i < st.checkInPoints.length; i++) {
            round.add(BackendState.obj("taskId", 200L + i, "taskDesc", "Day " + (i + 1), "rewardIntegral", st.checkInPoints[i],
                    "url", "check_in/day" + (i + 1) + ".png", "state", i < days ? 3 : i == days ? 1 : 2, "taskType", 1));
        }
        return BackendState.obj("dayPoints", p.lastSign == today() ? st.checkInPoints[days - 1] : 0, "boxNum", p.boxesOpened,
                "signNum", days, "taskIntegral", p.today, "signTaskList", round, "boxTaskList", boxes(st, p));
    }
}
