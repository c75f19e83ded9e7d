// Stand-in for the app's backend (which can't be had): gifts, expressions, red packets and the room's chat, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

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
    }
}
