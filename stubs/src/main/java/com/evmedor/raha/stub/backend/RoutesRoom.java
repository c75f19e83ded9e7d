// Stand-in for the app's backend (which can't be had): entering and leaving a voice room, its seats, members and
// moderation, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.parse;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RoutesRoom {

    private RoutesRoom() {
    }

    static void install(BackendServer s, BackendState st) {
        // one room, as entering it reads it (GET_ROOM_URL: loginKey, crId)
        s.route("chat/get/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            for (BackendState.Room room : st.rooms) {
                if (room.crId == r.l("crId", -1)) {
                    // the asker's role in it (adminType 2 owner, 1 admin), as the room's menu and settings read it
                    JSONObject o = room.json();
                    o.put("adminType", room.owner == me ? 2 : room.admins.contains(me.ssId) ? 1 : 0);
                    return o;
                }
            }
            throw new BackendServer.Refusal(-1, "no such room");
        });
        // a room's seats (SEAT_LIST_URL, the crId in the path): the app's SSMicrophoneUserModel, one entry a seat,
        // microphoneId 0 the host's; ssId 0 an empty seat; lockSate 1 an open seat, voiceType 1 a speaking one
        s.route("chat/get/seat/list/%s/json", r -> {
            for (BackendState.Room room : st.rooms) {
                if (room.crId == parse(r.pathArgs.get(0))) {
                    JSONArray seats = new JSONArray();
                    for (int i = 0; i < room.seats.length; i++) {
                        BackendState.User u = st.users.get(room.seats[i]);
                        JSONObject seat = BackendState.obj("microphoneId", i, "ssId", u == null ? 0 : u.ssId,
                                "lockSate", 1, "voiceType", 1);
                        if (u != null) {
                            seat.putAll(BackendState.obj("accId", u.accId, "nickname", u.nickname, "sex", u.sex,
                                    "profilePath", u.profilePath, "profilePathPriority", u.profilePath, "headdressUrl", ""));
                        }
                        seats.add(seat);
                    }
                    return BackendState.obj("userInfos", seats, "microphoneCountLimit", 0, "seatCountLimit", 0);
                }
            }
            throw new BackendServer.Refusal(-1, "no such room");
        });
    }
}
