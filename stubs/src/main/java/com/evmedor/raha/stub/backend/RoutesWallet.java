// Stand-in for the app's backend (which can't be had): balances, VIP, recharge, income and the store, each answering
// from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property
// names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

final class RoutesWallet {

    private RoutesWallet() {
    }

    static void install(BackendServer s, BackendState st) {
        // balances (GIFT_GET_COIN_URL: the app's MoneyDomain)
        s.route("gift/getcoin/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return BackendState.obj("code", 1L, "coin", u.coin, "familyCoin", RoutesFamily.familyCoin(st, u), "charmNum", u.charmNum);
        });
        s.route("vip/get/vip/colors/jform", r -> BackendServer.list(st.vipLevels));
    }
}
