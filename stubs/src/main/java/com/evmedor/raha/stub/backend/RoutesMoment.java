// Stand-in for the app's backend (which can't be had): moments, each answering from BackendState (paths as the app's
// ApiUrls joins them to api.base.url; each answer's content has the property names of the bean the app's callback
// parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;

final class RoutesMoment {

    private RoutesMoment() {
    }

    static void install(BackendServer s, BackendState st) {
        // the moments tab's latest posts (none posted)
        s.route("works/get/latest/dynamics/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return new JSONArray();
        });
    }
}
