// Stand-in for the app's backend (which can't be had): room music, the 1:1 karaoke room, broadcasts, headlines and
// sharing, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

final class RoutesBroadcast {

    private RoutesBroadcast() {
    }

    static void install(BackendServer s, BackendState st) {
    }
}
