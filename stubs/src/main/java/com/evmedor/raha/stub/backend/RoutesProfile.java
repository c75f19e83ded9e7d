// Stand-in for the app's backend (which can't be had): profiles, badges, the gift wall, daily sign-in, tasks and home
// popups, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's
// content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;
import static com.evmedor.raha.stub.backend.Routes.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RoutesProfile {

    private RoutesProfile() {
    }

    static void install(BackendServer s, BackendState st) {
        // the gifts sent lately (GIFT_WALL_URL: the app's SSGiftWallModel), newest first
        s.route("gift/get/gift/wall/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.giftsSent.size() - 1; i >= 0; i--) {
                long[] g = st.giftsSent.get(i);
                BackendState.User from = st.users.get(g[0]);
                BackendState.User to = st.users.get(g[1]);
                JSONObject gift = st.gifts.get(g[2]);
                String roomName = "";
                for (BackendState.Room room : st.rooms) {
                    if (room.crId == g[4]) {
                        roomName = room.roomTitle;
                    }
                }
                out.add(BackendState.obj("ssId", from.ssId, "ssIdNickname", from.nickname, "ssIdProfilePath", from.profilePath,
                        "toSsId", to.ssId, "toSsIdNickname", to.nickname, "toSsIdProfilePath", to.profilePath,
                        "giftUrl", gift.getString("giftUrl"), "giftNum", (int) g[3], "roomId", g[4], "roomName", roomName,
                        "ssIdMoney", String.valueOf(gift.getLongValue("price") * g[3]),
                        "timetext", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(g[5]))));
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });
        // the badges a user has earned (BadgeService.pagedUrl): none yet
        s.route("badge/get/badge/paged/%s/jform", r -> {
            signedIn(st, r.pathArgs.get(0));
            return new JSONArray();
        });
        // no sign-in activity, gift pop-ups or prop dialogs running
        s.route("activity/getSignActivity/v2/jform", r -> BackendState.obj("isShow", 0, "signDays", 0, "signRewardList", new JSONArray()));
        s.route("recommend/prop/integrationV2/jform", r -> new JSONArray());
        s.route("login/popup/user/jform", r -> new JSONArray());
    }
}
