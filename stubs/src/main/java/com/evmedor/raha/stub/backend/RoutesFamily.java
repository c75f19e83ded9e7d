// Stand-in for the app's backend (which can't be had): families, each answering from BackendState (paths as the app's
// ApiUrls joins them to api.base.url; each answer's content has the property names of the bean the app's callback
// parses it into).
package com.evmedor.raha.stub.backend;

final class RoutesFamily {

    private RoutesFamily() {
    }

    static void install(BackendServer s, BackendState st) {
    }
}
