// Stand-in for the app's backend (which can't be had): private chat, contacts, social lists and notifications, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

final class RoutesSocial {

    private RoutesSocial() {
    }

    static void install(BackendServer s, BackendState st) {
        // the messages tab: the user's system messages (MessageService.SYSTEM_MESSAGES_URL)
        s.route("message/get/system/messages/jform",
                r -> BackendServer.list(signedIn(st, r.p("loginKey")).systemMessages));
    }
}
