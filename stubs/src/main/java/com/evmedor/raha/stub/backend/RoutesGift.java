// Stand-in for the app's backend (which can't be had): gifts, expressions, red packets and the room's chat, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RoutesGift {

    private RoutesGift() {
    }

    static void install(BackendServer s, BackendState st) {
        // the gifts on sale (GIFT_LIST_V3_URL: the app's GiftDomain)
        s.route("gift/get/chatroom/gift/listV3/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                out.add(BackendState.obj("giftId", g.get("giftId"), "giftName", g.get("giftName"), "url", g.get("giftUrl"), "price", g.get("price")));
            }
            return BackendServer.list(out);
        });
        // a room text counted for its sender (WORDS_TJ_URL: loginKey, crId): the texts counted so far
        s.route("chat/words/tj/jform", r -> st.roomTexts.merge(signedIn(st, r.p("loginKey")).ssId + ":" + r.l("crId", -1), 1L, Long::sum));
    }
}
