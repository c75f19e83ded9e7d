// Stand-in for the app's backend (which can't be had): the home tabs' room lists, my own room, countries, search,
// ranks and groups, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each
// answer's content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;
import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RoutesHome {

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
}
