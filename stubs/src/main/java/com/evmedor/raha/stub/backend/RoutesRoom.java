// Stand-in for the app's backend (which can't be had): entering and leaving a voice room, its seats, members and
// moderation, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

final class RoutesRoom {

    private RoutesRoom() {
    }

    static void install(BackendServer s, BackendState st) {
        // one room, as entering it reads it (GET_ROOM_URL: loginKey, crId)
        s.route("chat/get/room/jform", r -> {
            signedIn(st, r.p("loginKey"));
            for (BackendState.Room room : st.rooms) {
                if (room.crId == r.l("crId", -1)) {
                    return room.json();
                }
            }
            throw new BackendServer.Refusal(-1, "no such room");
        });
    }
}
