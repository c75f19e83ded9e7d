// Stand-in for the app's backend (which can't be had): the home tabs' room lists, my own room, countries, search,
// ranks, groups, topic rooms and events, each answering from BackendState (paths as the app's ApiUrls joins them to
// api.base.url; each answer's content has the property names of the bean the app's callback parses it into).
// Rankings are the value (price x number) of the gifts sent (type 1: by sender, the coins spent), received (type 2:
// charm) and sent in a room (type 3), this week (from Monday, UTC) or this month; a new room, group or topic room
// made here shows in every list and search afterwards.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;
import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class RoutesHome {

    private static final long DAY = 24L * 3600 * 1000;

    private RoutesHome() {
    }

    static void install(BackendServer s, BackendState st) {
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
        // rooms of a tag, busiest first (RECOMMEND_ROOM_V3_URL, TOTAL_TOP_LIST_NEW_URL), tag names in the asked language
        BackendServer.Handler byTag = r -> rooms(st, room -> room.roomTagId == r.l("roomTagId", -1), r);
        s.route("recommend/get/recommend/room/v3/jform", byTag);
        s.route("chat/get/total/top/list/new/jform", byTag);
        // the recommended rooms of a kind (HOT_ROOM_IOS_CHECK_URL: 2 the common rooms, 3 the groups)
        s.route("IOSCheck/hot/chat/room/recommend/ios/check/jform", r -> rooms(st, room ->
                r.l("roomTagId", 0) == 3 ? room.groupId > 0 : "common".equals(room.showType), r));
        // the newest rooms (NEW_ROOM_URL), the rooms playing a game (GAME_ROOM_URL) and one of them at random
        s.route("recommend/get/recommend/room/new/jform", r -> {
            List<BackendState.Room> sorted = new ArrayList<>(st.rooms);
            sorted.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            return page(jsons(st, sorted, r.l("language", 1)), r.l("offset", 0), r.l("count", 20));
        });
        s.route("recommend/get/game/room/jform", r -> rooms(st, room -> room.gameType == r.l("type", -1), r));
        // the open rooms with their owners, busiest first (USER_ROOM_BROADCAST_LIST2_URL: SSUserRoomBroadcastDomain)
        s.route("chat/get/user/room/broadcast/list2/jform", r -> {
            List<BackendState.Room> open = find(st, room -> room.state == 1);
            open.sort((a, b) -> b.onlineNum - a.onlineNum);
            List<Object> out = new ArrayList<>();
            for (BackendState.Room room : open) {
                JSONObject o = room.relatedJson();
                o.put("addDate", room.createdAt);
                out.add(o);
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        s.route("recommend/get/game/random/room/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<BackendState.Room> playing = find(st, room -> room.gameType == r.l("type", -1) && room.state == 1);
            return playing.isEmpty() ? 0L : playing.get(st.gameRandom.nextInt(playing.size())).crId;
        });
        // the user's own room (MANY_PEOPLE_ROOM_URL; first 1 = none yet, with the user's country for the setup),
        // whether there is one (PERSONAL_CHAT_ROOM_URL) and the room a group is made of (MANY_PEOPLE_RAHA_URL;
        // updateGroupFlag: it is a group already)
        s.route("chat/get/chat/room/many/people/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<BackendState.Room> own = st.roomsOf(me);
            if (own.isEmpty()) {
                String[] c = country(st, me.countryCode);
                return BackendState.obj("first", 1, "roomTitle", me.nickname, "countryCode", c == null ? 0 : Long.parseLong(c[1]),
                        "country", c == null ? "" : c[2], "countryFlag", "", "roomIcon2", "", "roomVideo", "", "showType", "common");
            }
            return json(st, own.get(0), r.l("language", 1));
        });
        s.route("chat/get/personal/chat/room/jform", r -> !st.roomsOf(signedIn(st, r.p("loginKey"))).isEmpty());
        s.route("chat/get/chat/room/many/people/raha/jform", r -> {
            List<BackendState.Room> own = st.roomsOf(signedIn(st, r.p("loginKey")));
            if (own.isEmpty()) {
                return BackendState.obj("crId", 0L, "updateGroupFlag", false);
            }
            JSONObject o = json(st, own.get(0), r.l("language", 1));
            o.put("updateGroupFlag", own.get(0).groupId > 0);
            return o;
        });
        // setting up my room (UPDATE_ROOM18_URL; crId 0 makes it): 1 done, 2 signed out, 3 not the owner, 5 a cover or
        // video that was not uploaded here, 7 the country changed less than 30 days ago
        s.route("chat/update/room18/jform", r -> {
            BackendState.User me = st.session(r.p("loginKey"));
            if (me == null) {
                return 2L;
            }
            BackendState.Room room = r.l("crId", 0) == 0 && st.roomsOf(me).isEmpty() ? null : room(st, r.l("crId", 0));
            if (room != null && room.owner != me || room == null && r.l("crId", 0) != 0) {
                return 3L;
            }
            List<String> covers = new ArrayList<>();
            for (String c : r.p("roomIcon2").split(",")) {
                if (!c.isEmpty()) {
                    covers.add(c);
                }
            }
            if (!uploaded(st, covers) || !r.p("video").isEmpty() && !uploaded(st, List.of(r.p("video")))) {
                return 5L;
            }
            long country = r.l("countryCode", 0);
            if (room != null && country != 0 && country != room.countryCode && room.countryChangedAt > System.currentTimeMillis() - 30 * DAY) {
                return 7L;
            }
            if (room == null) {
                room = newRoom(st, me);
            }
            if (country != 0 && country != room.countryCode) {
                String[] c = country(st, String.valueOf(country));
                room.countryCode = country;
                room.country = c == null ? "" : c[2];
                room.countryChangedAt = System.currentTimeMillis();
            }
            if (!r.p("roomTitle").isEmpty()) {
                room.roomTitle = r.p("roomTitle");
            }
            room.roomIcon2 = String.join(",", covers);
            room.roomVideo = r.p("video");
            if (st.roomTags.containsKey(r.l("roomTagId", 0))) {
                room.roomTagId = r.l("roomTagId", 0);
                room.roomTag = st.roomTags.get(room.roomTagId)[0];
            }
            if (!r.p("showType").isEmpty()) {
                room.showType = r.p("showType");
            }
            room.language = (int) r.l("language", room.language);
            return 1L;
        });
        s.route("recommend/all/room/tag/jform", r -> {
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, String[]> t : st.roomTags.entrySet()) {
                a.add(BackendState.obj("roomTagId", t.getKey(), "roomTag", t.getValue()[r.l("language", 1) == 2 ? 1 : 0],
                        "roomTagPhoto", "", "roomTagPhotoLive", ""));
            }
            return a;
        });
        // countries, the one with the most rooms first (COUNTRY_ROOM_HOT_LIST_URL, COUNTRY_ROOM_LIST_URL); codes are the
        // calling codes rooms carry (all of them by name, COUNTRY_ROOM_LIST3_URL, are the families' routes')
        BackendServer.Handler countries = r -> {
            List<String[]> sorted = new ArrayList<>(st.countries);
            sorted.sort((a, b) -> find(st, room -> room.countryCode == Long.parseLong(b[1])).size()
                    - find(st, room -> room.countryCode == Long.parseLong(a[1])).size());
            JSONArray a = new JSONArray();
            for (String[] c : sorted) {
                a.add(BackendState.obj("countryCode", c[1], "country", c[2], "countryFlag", ""));
            }
            return a;
        };
        s.route("chat/get/chat/room/country/list/hot/jform", countries);
        s.route("chat/get/chat/room/country/list2/jform", countries);
        // a country's rooms, busiest first (ROOM_BY_COUNTRY_URL), and its top three rooms and people this week
        // (COUNTRY_CHARM_RANK_URL)
        s.route("chat/get/chat/room/by/country/jform", r -> rooms(st, room -> room.countryCode == r.l("countryCode", -1), r));
        s.route("chat/country/charm/rank/jform", r -> {
            signedIn(st, r.p("loginKey"));
            long country = r.l("countryCode", -1);
            long since = weekStart(0);
            JSONArray roomModel = new JSONArray();
            for (Map.Entry<Long, Long> e : ranking(st, 3, since, Long.MAX_VALUE, country)) {
                BackendState.Room room = room(st, e.getKey());
                if (roomModel.size() < 3) {
                    roomModel.add(BackendState.obj("crId", room.crId, "title", room.roomTitle, "roomIcon", room.roomIcon2.split(",")[0]));
                }
            }
            JSONArray personModel = new JSONArray();
            for (Map.Entry<Long, Long> e : ranking(st, 2, since, Long.MAX_VALUE, country)) {
                BackendState.User u = st.users.get(e.getKey());
                if (personModel.size() < 3) {
                    personModel.add(BackendState.obj("profilePath", u.profilePath, "sex", String.valueOf(u.sex)));
                }
            }
            return BackendState.obj("roomModel", roomModel, "personModel", personModel);
        });
        s.route("chat/recent/visit/rooms/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (long crId : signedIn(st, r.p("loginKey")).visitedRooms) {
                for (BackendState.Room room : st.rooms) {
                    if (room.crId == crId) {
                        out.add(json(st, room, r.l("language", 1)));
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
        // the room screen's "other rooms" drawer (LOAD_SYSTEM_INFO_URL): the other open rooms of the room owner's family,
        // or, when the owner has none, all the other open rooms; busiest first
        s.route("chat/get/family/roomV2/jform", r -> {
            BackendState.Room here = room(st, r.l("crId", -1));
            BackendState.Family family = here == null ? null : here.owner.family;
            return rooms(st, room -> room != here && (family == null || room.owner.family == family), r);
        });

        // search: rooms whose title, id or number holds the key (ROOM_ANNOUNCEMENT_URL), users whose nickname or id
        // does (SEARCH_USERS_URL, offset and count in the path), and people one may know: those one doesn't follow yet
        s.route("chat/search/room/jform", r -> {
            String key = r.p("key").trim().toLowerCase(Locale.ROOT);
            return roomsFound(st, room -> !key.isEmpty() && (room.roomTitle.toLowerCase(Locale.ROOT).contains(key)
                    || String.valueOf(room.crId).equals(key) || String.valueOf(room.showId).equals(key)), r);
        });
        s.route("account/search/users/%d/%d/jform", r -> {
            String key = r.p("key").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (BackendState.User u : st.users.values()) {
                if (!key.isEmpty() && u.frozen == 0 && (u.username.equals(key)
                        || u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).contains(key))) {
                    out.add(person(u));
                }
            }
            return page(out, parse(r.pathArgs.get(0)), parse(r.pathArgs.get(1)));
        });
        s.route("person/get/people/list/who/may/know/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (BackendState.User u : st.users.values()) {
                if (u != me && u.frozen == 0 && u.registerUser == 2 && !me.follows.contains(u.ssId)) {
                    out.add(person(u));
                }
            }
            return page(out, r.l("offset", 0), r.l("count", 4));
        });

        installRanks(s, st);
        installGroups(s, st);
        installTopics(s, st);
        installEvents(s, st);
    }

    // rankings ----------------------------------------------------------------------------------------------------

    private static void installRanks(BackendServer s, BackendState st) {
        // this week's (ROOM_EXPENSE_LIST_URL) and this month's (TOTAL_TOP_MONTHLY_URL) list of a type; a country's
        // (TOTAL_TOP_LIST_COUNTRY_URL weekly, TOTAL_TOP_MONTHLY_COUNTRY_URL monthly; -1: all countries)
        s.route("chat/get/expense/total/list/jform", r -> rankList(st, (int) r.l("type", 1), weekStart(0), Long.MAX_VALUE, -1, r));
        s.route("chat/get/total/top/monthly/jform", r -> rankList(st, (int) r.l("type", 1), monthStart(0), Long.MAX_VALUE, -1, r));
        s.route("chat/get/total/top/list/new/country/jform",
                r -> rankList(st, (int) r.l("type", 1), weekStart(0), Long.MAX_VALUE, r.l("countryCode", -1), r));
        s.route("chat/get/total/top/monthly/country/jform",
                r -> rankList(st, (int) r.l("type", 1), monthStart(0), Long.MAX_VALUE, r.l("countryCode", -1), r));
        // my place in a type's ranking (SS_STATS_URL; cycle 1 this week, 2 this month): my sum, what I need to pass
        // the one above me (or to enter the list), and the first of the last period
        s.route("chat/get/ss/stats/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            int type = (int) r.l("type", 1);
            boolean month = r.l("cycle", 1) == 2;
            long since = month ? monthStart(0) : weekStart(0);
            List<Map.Entry<Long, Long>> now = ranking(st, type, since, Long.MAX_VALUE, -1);
            long mine = 0;
            long above = 0;
            for (Map.Entry<Long, Long> e : now) {
                if (e.getKey() == (type == 3 && me.crId != null ? me.crId : me.ssId)) {
                    mine = e.getValue();
                    break;
                }
                above = e.getValue();
            }
            JSONObject o = BackendState.obj("ssId", me.ssId, "nickname", me.nickname, "username", me.username,
                    "profilePath", me.profilePath, "sumPrice", mine, "nextSumPrice", Math.max(0, above - mine) + 1);
            List<Map.Entry<Long, Long>> past = ranking(st, type, month ? monthStart(1) : weekStart(1), since, -1);
            if (!past.isEmpty()) {
                BackendState.User best = type == 3 ? room(st, past.get(0).getKey()).owner : st.users.get(past.get(0).getKey());
                o.put("pastSsId", best.ssId);
                o.put("pastNickname", best.nickname);
                o.put("pastUsername", best.username);
                o.put("pastProfilePath", best.profilePath);
                o.put("pastSumPrice", past.get(0).getValue());
            }
            return o;
        });
        // the glory list (HONOR_RANK_URL): today's first sender (type 1) and receiver (type 2) of gifts
        s.route("recommend/honor/rank/jform", r -> {
            signedIn(st, r.p("loginKey"));
            long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            JSONArray a = new JSONArray();
            for (int type = 1; type <= 2; type++) {
                List<Map.Entry<Long, Long>> day = ranking(st, type, today, Long.MAX_VALUE, -1);
                if (!day.isEmpty()) {
                    BackendState.User u = st.users.get(day.get(0).getKey());
                    a.add(BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "type", type,
                            "desc", type == 1 ? "Sent the most gifts today" : "Received the most gifts today"));
                }
            }
            return a;
        });
    }

    /** The keys (ssIds, or crIds for type 3) by the value of their gifts in [since, until), the highest first. */
    static List<Map.Entry<Long, Long>> ranking(BackendState st, int type, long since, long until, long countryCode) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (long[] g : st.giftsSent) {
            JSONObject gift = st.gifts.get(g[2]);
            if (g[5] < since || g[5] >= until || gift == null) {
                continue;
            }
            long key = type == 1 ? g[0] : type == 2 ? g[1] : g[4];
            if (countryCode != -1) {
                BackendState.Room room = type == 3 ? room(st, key) : null;
                String[] c = type == 3 ? null : country(st, st.users.get(key).countryCode);
                if (type == 3 ? room == null || room.countryCode != countryCode : c == null || Long.parseLong(c[1]) != countryCode) {
                    continue;
                }
            }
            if (type == 3 && room(st, key) == null) {
                continue;
            }
            sums.merge(key, gift.getLongValue("price") * g[3], Long::sum);
        }
        List<Map.Entry<Long, Long>> out = new ArrayList<>(sums.entrySet());
        out.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return out;
    }

    private static JSONArray rankList(BackendState st, int type, long since, long until, long country, BackendServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : ranking(st, type, since, until, country)) {
            JSONObject o;
            if (type == 3) {
                BackendState.Room room = room(st, e.getKey());
                o = BackendState.obj("ssId", room.owner.ssId, "roomTitle", room.roomTitle, "roomIcon", room.roomIcon2.split(",")[0],
                        "nickname", room.owner.nickname, "profilePath", room.owner.profilePath, "sex", room.owner.sex);
            } else {
                BackendState.User u = st.users.get(e.getKey());
                o = BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "sex", u.sex,
                        "vipIsValid", st.vip(u) > 0 ? 1 : 0, "vipIcoUrl2", "");
            }
            o.put("id", out.size() + 1);
            o.put("type", type);
            o.put("sumPrice", e.getValue());
            out.add(o);
        }
        return page(out, r.l("offset", 0), r.l("count", 50));
    }

    /** The start (ms, UTC) of this week (Monday) or of the one that many weeks back. */
    static long weekStart(int back) {
        LocalDate d = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(back);
        return d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    static long monthStart(int back) {
        LocalDate d = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).minusMonths(back);
        return d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    // groups ------------------------------------------------------------------------------------------------------

    private static void installGroups(BackendServer s, BackendState st) {
        s.route("group/get/group/types/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, String[]> t : st.groupTypes.entrySet()) {
                a.add(BackendState.obj("groupId", t.getKey(), "groupNameEn", t.getValue()[0], "url", t.getValue()[1]));
            }
            return a;
        });
        s.route("group/get/group/labels/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, String[]> l : st.groupLabels.entrySet()) {
                if (l.getValue()[0].equals(r.p("groupId"))) {
                    a.add(label(st, l.getKey()));
                }
            }
            return a;
        });
        // the group the user is a member of (JOIN_GROUP_ROOM2_URL: ssId), crId -1 when none
        s.route("group/join/group/room2/jform", r -> {
            long ssId = r.l("ssId", -1);
            for (BackendState.Room room : st.rooms) {
                if (room.groupId > 0 && room.groupMembers.containsKey(ssId)) {
                    return BackendState.obj("crId", room.crId, "ssId", ssId, "role", room.owner.ssId == ssId ? 1 : 2, "remark", "");
                }
            }
            return BackendState.obj("crId", -1L, "ssId", ssId, "role", 3, "remark", "");
        });
        // making my room a group (UPDATE_GROUP_ROOM_URL; crId 0 makes the room): 1 done, 2 too many labels, 3 not my
        // room, 5 a picture that was not uploaded here, 0 no such type or label
        s.route("group/update/group/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = r.l("crId", 0) == 0 && st.roomsOf(me).isEmpty() ? null : room(st, r.l("crId", 0));
            if (room == null && r.l("crId", 0) != 0 || room != null && room.owner != me) {
                return 3L;
            }
            List<Long> labels = new ArrayList<>();
            for (String id : r.p("labelIds").split(",")) {
                String[] l = st.groupLabels.get(parse(id));
                if (l == null || !l[0].equals(r.p("groupId"))) {
                    return 0L;
                }
                labels.add(parse(id));
            }
            if (labels.size() > st.groupMaxLabels) {
                return 2L;
            }
            if (!uploaded(st, List.of(r.p("groupIcon")))) {
                return 5L;
            }
            if (room == null) {
                room = newRoom(st, me);
            }
            room.groupId = r.l("groupId", 0);
            room.groupLabelIds.clear();
            room.groupLabelIds.addAll(labels);
            room.groupIcon = r.p("groupIcon");
            room.roomTitle = r.p("roomTitle");
            room.groupMembers.putIfAbsent(me.ssId, System.currentTimeMillis());
            return 1L;
        });
        // a group's card (GROUP_ROOM_INFO_URL): owner, type, labels, members, days since made, this week's gifts
        s.route("group/get/group/room/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            if (room == null || room.groupId == 0) {
                throw new BackendServer.Refusal(-1, "no such group");
            }
            JSONArray labels = new JSONArray();
            for (long id : room.groupLabelIds) {
                labels.add(label(st, id));
            }
            long week = 0;
            for (Map.Entry<Long, Long> e : ranking(st, 3, weekStart(0), Long.MAX_VALUE, -1)) {
                week += e.getKey() == room.crId ? e.getValue() : 0;
            }
            return BackendState.obj("crId", room.crId, "nickname", room.owner.nickname, "profilePath", room.groupIcon,
                    "groupNameEn", room.roomTitle, "labels", labels, "memberNumber", room.groupMembers.size(),
                    "createDays", (System.currentTimeMillis() - room.createdAt) / DAY, "weekPrice", week);
        });
        // a group's members by what they gave in it (GROUP_ROOM_FLOW_URL; type 1 this week, 2 last week)
        s.route("group/get/group/room/flow/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("crId", -1));
            long since = weekStart(r.l("type", 1) == 2 ? 1 : 0);
            long until = r.l("type", 1) == 2 ? weekStart(0) : Long.MAX_VALUE;
            Map<Long, Long> given = new LinkedHashMap<>();
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                if (room != null && g[4] == room.crId && g[5] >= since && g[5] < until && gift != null && room.groupMembers.containsKey(g[0])) {
                    given.merge(g[0], gift.getLongValue("price") * g[3], Long::sum);
                }
            }
            List<Map.Entry<Long, Long>> sorted = new ArrayList<>(given.entrySet());
            sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : sorted) {
                BackendState.User u = st.users.get(e.getKey());
                out.add(BackendState.obj("rank", out.size() + 1, "nickname", u.nickname, "profilePath", u.profilePath,
                        "price", e.getValue(), "days", (System.currentTimeMillis() - room.groupMembers.get(u.ssId)) / DAY));
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        // is the user a member (GROUP_IS_JOIN_URL: ssId, roomId; crId 0 when not), and joining (JOIN_GROUP_ROOM_URL:
        // 1 joined, 2 full, 3 no such group, 0 a member already)
        s.route("group/is/join/jform", r -> {
            BackendState.Room room = room(st, r.l("roomId", -1));
            boolean member = room != null && room.groupMembers.containsKey(r.l("ssId", -1));
            return BackendState.obj("crId", member ? room.crId : 0L, "role", member ? 2 : 3);
        });
        s.route("group/join/group/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = room(st, r.l("roomId", -1));
            if (room == null || room.groupId == 0) {
                return 3L;
            }
            if (room.groupMembers.containsKey(me.ssId)) {
                return 0L;
            }
            if (room.groupMembers.size() >= st.groupMemberLimit) {
                return 2L;
            }
            room.groupMembers.put(me.ssId, System.currentTimeMillis());
            return 1L;
        });
        // my groups (RECOMMEND_ROOM_GROUP_URL): the groups I am a member of, the one I joined last first
        s.route("recommend/get/recommend/room/group/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<BackendState.Room> mine = find(st, room -> room.groupId > 0 && room.groupMembers.containsKey(me.ssId));
            mine.sort((a, b) -> Long.compare(b.groupMembers.get(me.ssId), a.groupMembers.get(me.ssId)));
            return page(jsons(st, mine, r.l("language", 1)), r.l("offset", 0), r.l("count", 20));
        });
    }

    private static JSONObject label(BackendState st, long id) {
        String[] l = st.groupLabels.get(id);
        return BackendState.obj("labelId", String.valueOf(id), "labelNameEn", l[1], "labelNameArab", l[2]);
    }

    // topic rooms -------------------------------------------------------------------------------------------------

    private static void installTopics(BackendServer s, BackendState st) {
        // the presets (TOPICS_AND_BGS_URL): covers (tag) and backgrounds (bg)
        s.route("topic/get/topic/tag/and/bg/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray tag = new JSONArray();
            JSONArray bg = new JSONArray();
            for (Map.Entry<Long, String[]> p : st.topicPictures.entrySet()) {
                ("tag".equals(p.getValue()[0]) ? tag : bg).add(BackendState.obj("urlId", p.getKey(), "url", p.getValue()[1], "des", p.getValue()[2]));
            }
            return BackendState.obj("tag", tag, "bg", bg);
        });
        // the topics (TOPIC_TAGS_URL; CHAT_ROOM_TAGS_URL in the asked language)
        BackendServer.Handler topics = r -> {
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, String[]> t : st.topicTags.entrySet()) {
                a.add(BackendState.obj("roomTagId", t.getKey(), "roomTag", t.getValue()[r.l("language", 1) == 2 ? 1 : 0], "roomTagPhoto", ""));
            }
            return a;
        };
        s.route("topic/all/topic/room/tagV2/jform", topics);
        s.route("topic/get/chat/room/tags/jform", topics);
        // making my room a topic room or changing it (CREATE_TOPIC_ROOM_URL, UPDATE_TOPIC_ROOM_URL; crId 0 makes the
        // room): 1 done, 2 not my room, 4 no such topic, 5 a picture that was not uploaded here
        BackendServer.Handler save = r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Room room = r.l("crId", 0) == 0 && st.roomsOf(me).isEmpty() ? null : room(st, r.l("crId", 0));
            if (room == null && r.l("crId", 0) != 0 || room != null && room.owner != me) {
                return 2;
            }
            if (!st.topicTags.containsKey(r.l("topicTagId", 0))) {
                return 4;
            }
            if (!uploaded(st, Arrays.asList(r.p("topicCustomBackground"), r.p("topicCustomUrl")))) {
                return 5;
            }
            if (room == null) {
                room = newRoom(st, me);
            }
            room.showType = "topic";
            room.topicRoomTitle = r.p("topicRoomTitle");
            room.topicTagId = r.l("topicTagId", 0);
            room.topicBgId = r.l("topicBgId", 0);
            room.topicCustomBackground = r.p("topicCustomBackground");
            room.topicTagUrlId = r.l("topicTagUrlId", 0);
            room.topicCustomUrl = r.p("topicCustomUrl");
            return 1;
        };
        s.route("topic/create/topic/room/jform", save);
        s.route("topic/update/topic/room/jform", save);
        // the topic rooms of a topic, busiest first (TOPIC_ROOMS_URL), the busiest open one (FAST_MATCH_URL) and how
        // many are in topic rooms now (TOPIC_NUM_URL)
        s.route("topic/get/topic/rooms/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return rooms(st, room -> "topic".equals(room.showType) && room.topicTagId == r.l("roomTagId", -1), r);
        });
        s.route("topic/fast/match/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<BackendState.Room> open = find(st, room -> "topic".equals(room.showType) && room.state == 1);
            open.sort((a, b) -> b.onlineNum - a.onlineNum);
            if (open.isEmpty()) {
                throw new BackendServer.Refusal(-1, "no topic room is open");
            }
            return json(st, open.get(0), 1);
        });
        s.route("topic/get/topic/num/jform", r -> {
            signedIn(st, r.p("loginKey"));
            int n = 0;
            for (BackendState.Room room : find(st, room -> "topic".equals(room.showType))) {
                n += room.onlineNum;
            }
            return BackendState.obj("topicNum", String.valueOf(n));
        });
    }

    // events ------------------------------------------------------------------------------------------------------

    private static void installEvents(BackendServer s, BackendState st) {
        s.route("poster/get/poster/detail/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            JSONObject p = st.posters.get(r.l("posterId", -1));
            if (p == null) {
                throw new BackendServer.Refusal(-1, "no such event");
            }
            JSONObject o = (JSONObject) p.clone();
            Map<Long, Long> subs = st.posterSubscribers.get(p.getLongValue("id"));
            BackendState.Room room = room(st, p.getLongValue("crId"));
            o.put("ssId", room.owner.ssId);
            o.put("showId", room.showId);
            o.put("endDate", p.getLongValue("startDate") + p.getLongValue("duration") * 3600 * 1000);
            o.put("state", o.getLongValue("endDate") > System.currentTimeMillis() ? 1 : 0);
            o.put("isAppoint", subs.containsKey(me.ssId) ? 1 : 0);
            o.put("appointNum", subs.size());
            return o;
        });
        s.route("poster/get/subscribers/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : st.posterSubscribers.getOrDefault(r.l("posterId", -1), new LinkedHashMap<>()).entrySet()) {
                BackendState.User u = st.users.get(e.getKey());
                out.add(BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "sex", u.sex,
                        "subDate", e.getValue(), "vipIcoUrl", "", "vipIsValid", st.vip(u) > 0 ? 1 : 0));
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        // the pictures an event's poster may take as its background (ACTIVITY_SETTING_URL: ActivitySettingBean)
        s.route("poster/get/activity/setting/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return BackendState.obj("bgs", st.posterBgs);
        });
        // a room's coming events (FAMILY_ACTIVITY_LIST_URL: crId, offset, count in the path), the soonest first
        s.route("poster/get/family/activity/list/%d/%d/%d/json", r -> {
            List<JSONObject> coming = new ArrayList<>();
            for (JSONObject p : st.posters.values()) {
                if (p.getLongValue("crId") == parse(r.pathArgs.get(0))
                        && p.getLongValue("startDate") + p.getLongValue("duration") * 3600 * 1000 > System.currentTimeMillis()) {
                    coming.add(p);
                }
            }
            coming.sort((a, b) -> Long.compare(a.getLongValue("startDate"), b.getLongValue("startDate")));
            return page(new ArrayList<>(coming), parse(r.pathArgs.get(1)), parse(r.pathArgs.get(2)));
        });
        // subscribing (type 1) or not (type 0) to an event (POSTER_TYPE_URL): 1 done, 0 the event is over or unknown
        s.route("poster/set/poster/type/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            JSONObject p = st.posters.get(r.l("posterId", -1));
            if (p == null || p.getLongValue("startDate") + p.getLongValue("duration") * 3600 * 1000 < System.currentTimeMillis()) {
                return 0;
            }
            Map<Long, Long> subs = st.posterSubscribers.get(p.getLongValue("id"));
            if (r.l("type", 0) == 1) {
                subs.put(me.ssId, System.currentTimeMillis());
            } else {
                subs.remove(me.ssId);
            }
            return 1;
        });
    }

    // helpers -----------------------------------------------------------------------------------------------------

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

    /** The open rooms that pass, busiest first, as a page of the request's offset and count. */
    private static JSONArray rooms(BackendState st, Predicate<BackendState.Room> which, BackendServer.Req r) {
        return roomsFound(st, which.and(room -> room.state == 1), r);
    }

    /** The rooms that pass, open or closed, busiest first, as a page of the request's offset and count. */
    private static JSONArray roomsFound(BackendState st, Predicate<BackendState.Room> which, BackendServer.Req r) {
        List<BackendState.Room> found = find(st, which);
        found.sort((a, b) -> b.onlineNum - a.onlineNum);
        return page(jsons(st, found, r.l("language", 1)), r.l("offset", 0), r.l("count", 20));
    }

    private static List<BackendState.Room> find(BackendState st, Predicate<BackendState.Room> which) {
        List<BackendState.Room> out = new ArrayList<>();
        for (BackendState.Room room : st.rooms) {
            if (which.test(room)) {
                out.add(room);
            }
        }
        return out;
    }

    private static List<Object> jsons(BackendState st, List<BackendState.Room> rooms, long language) {
        List<Object> out = new ArrayList<>();
        for (BackendState.Room room : rooms) {
            out.add(json(st, room, language));
        }
        return out;
    }

    /** The room with its tag's and topic's names in the language (2 Arabic, else English). */
    private static JSONObject json(BackendState st, BackendState.Room room, long language) {
        JSONObject o = room.json();
        int i = language == 2 ? 1 : 0;
        if (st.roomTags.containsKey(room.roomTagId)) {
            o.put("roomTag", st.roomTags.get(room.roomTagId)[i]);
        }
        if (st.topicTags.containsKey(room.topicTagId)) {
            o.put("topicTagIdName", st.topicTags.get(room.topicTagId)[i]);
        }
        o.put("hostSex", room.owner.sex);
        o.put("profilePath", room.owner.profilePath);
        String[] cover = st.topicPictures.get(room.topicTagUrlId);
        o.put("topicTagUrl", cover != null ? cover[1] : room.topicCustomUrl);
        List<String> seated = new ArrayList<>();
        for (long ssId : room.seats) {
            if (ssId != 0 && st.users.containsKey(ssId)) {
                seated.add(st.users.get(ssId).profilePath);
            }
        }
        o.put("userProfilePath", String.join(",", seated));
        return o;
    }

    static BackendState.Room room(BackendState st, long crId) {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                return room;
            }
        }
        return null;
    }

    /** A new room of the user's, in the user's country, its number its id, the owner on the host's seat. */
    private static BackendState.Room newRoom(BackendState st, BackendState.User owner) {
        BackendState.Room room = new BackendState.Room();
        for (BackendState.Room r : st.rooms) {
            room.crId = Math.max(room.crId, r.crId);
        }
        room.crId++;
        room.showId = room.crId;
        room.ssId = owner.ssId;
        room.owner = owner;
        room.roomTitle = owner.nickname + "'s room";
        String[] c = country(st, owner.countryCode);
        if (c != null) {
            room.countryCode = Long.parseLong(c[1]);
            room.country = c[2];
        }
        room.seats[0] = owner.ssId;
        owner.crId = room.crId;
        st.rooms.add(room);
        return room;
    }

    /** Whether each URL given (empty ones aside) is a file uploaded to this stand-in (served under files/). */
    private static boolean uploaded(BackendState st, List<String> urls) {
        for (String url : urls) {
            int at = url.indexOf("files/");
            if (!url.isEmpty() && (at < 0 || !st.uploads.containsKey(url.substring(at + "files/".length())))) {
                return false;
            }
        }
        return true;
    }

    /** The country of a code: its two letters or its calling code. */
    private static String[] country(BackendState st, String code) {
        for (String[] c : st.countries) {
            if (c[0].equalsIgnoreCase(code) || c[1].equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject person(BackendState.User u) {
        return BackendState.obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname, "profilePath", u.profilePath,
                "sex", u.sex, "vip", u.state.vip(u), "countryCode", u.countryCode, "info", u.info, "roomId", u.crId == null ? 0 : u.crId);
    }
}
