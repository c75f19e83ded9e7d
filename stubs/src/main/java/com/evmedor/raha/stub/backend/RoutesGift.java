// Stand-in for the app's backend (which can't be had): gifts, expressions, red packets and the room's chat, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

        // expressions (DYNAMIC_EXPRESSION_LIST3_URL) and expression games (DYNAMIC_EXPRESSION_LIST6_URL) of a room (crId)
        s.route("gift/get/dynamic/expression/list3/jform", r -> BackendServer.list(st.expressions));
        s.route("gift/get/dynamic/expression/list6/jform", r -> BackendServer.list(st.expressionGames));
        // the room dice (START_SIEVE_URL: loginKey, crId): 3 while the user's wait since the last roll lasts, else 1 and
        // the faces drawn go to the room (ROLL_DICE: the roller's ssId, the dice picture, the faces)
        s.route("chat/start/sieve/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long now = System.currentTimeMillis();
            Long last = st.diceRolls.get(me.ssId);
            if (last != null && now - last < st.diceCooldownMs) {
                return 3;
            }
            st.diceRolls.put(me.ssId, now);
            List<String> faces = new ArrayList<>();
            for (int i = 0; i < st.roomDice.getOrDefault(r.l("crId", -1), 1); i++) {
                faces.add(st.diceFaces.get(st.draws.nextInt(st.diceFaces.size())));
            }
            push(r.l("crId", -1), BackendState.obj("typeFlag", 53, "ssId", (int) me.ssId, "url", "dice/roll.gif", "sieves", faces));
            return 1;
        });
    }

    /**
     * What the app's server pushes to a room: a custom chat-room message from the server whose extension (typeFlag and
     * its values, numbers as the Integers the app casts them to) the room's presenter reads, through the IM stand-in.
     */
    static void push(long crId, Map<String, Object> extension) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(crId), null);
        message.setRemoteExtension(extension);
        NIMClient.getService(ChatRoomService.class).receiveMessage(message, "server");
    }
}
