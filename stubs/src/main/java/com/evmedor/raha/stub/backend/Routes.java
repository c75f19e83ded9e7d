// Stand-in for the app's backend (which can't be had): its endpoints, one file an area (RoutesAccount, RoutesHome,
// RoutesRoom, ...), each answering from BackendState; and the helpers they share.
package com.evmedor.raha.stub.backend;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

final class Routes {

    private Routes() {
    }

    static void install(BackendServer s, BackendState st) {
        RoutesAccount.install(s, st);
        RoutesUpload.install(s, st);
        RoutesSettings.install(s, st);
        RoutesHome.install(s, st);
        RoutesRoom.install(s, st);
        RoutesRoomSettings.install(s, st);
        RoutesGift.install(s, st);
        RoutesGame.install(s, st);
        RoutesBroadcast.install(s, st);
        RoutesSocial.install(s, st);
        RoutesProfile.install(s, st);
        RoutesWallet.install(s, st);
        RoutesFamily.install(s, st);
        RoutesMoment.install(s, st);
    }

    /** The user of this session, or the refusal the app reads as "login expired". */
    static BackendState.User signedIn(BackendState st, String loginKey) throws BackendServer.Refusal {
        BackendState.User u = st.session(loginKey);
        if (u == null) {
            throw new BackendServer.Refusal(-500, "login expired");
        }
        return u;
    }

    static JSONArray page(List<Object> items, long offset, long count) {
        int from = (int) Math.max(0, Math.min(offset, items.size()));
        int to = (int) Math.min(from + Math.max(0, count), items.size());
        return BackendServer.list(items.subList(from, to));
    }

    static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
