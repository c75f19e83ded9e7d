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
        installBoard(s, st);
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

    /** The gift board's gifts: one tab's (GIFT_LIST3_URL: classify), all (GIFT_BAG_LIST_V2_URL), and the bag. */
    static void installBoard(BackendServer s, BackendState st) {
        s.route("gift/get/chatroom/gift/list3/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                if (g.getIntValue("classify") == r.l("classify", -1)) {
                    out.add(gift(g, 0));
                }
            }
            return BackendServer.list(out);
        });
        s.route("gift/get/gift/bag/list/v2/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                out.add(gift(g, 0));
            }
            return BackendServer.list(out);
        });
        // the bag (GIFT_BAG_LIST_URL: loginKey): each gift the user holds, amount how many
        s.route("gift/get/gift/bag/list/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Integer> e : st.bags.getOrDefault(signedIn(st, r.p("loginKey")).ssId, Map.of()).entrySet()) {
                if (e.getValue() > 0) {
                    out.add(gift(st.gifts.get(e.getKey()), e.getValue()));
                }
            }
            return BackendServer.list(out);
        });
        // a gift from the bag (SEND_BAG_GIFT_URL: toSsId, giftId, roomId, number, type, timeStamp): giftCode 1 given
        // (the bag loses them, the receiver gains the charm), 3 to oneself, 4 not in the bag, 5 too few of it, 0 no such
        // user; giftMemo signs toSsId, giftId, roomId, number, type, timeStamp and the code as the app checks them
        s.route("gift/send/bag/gift/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            JSONObject gift = st.gifts.get(r.l("giftId", -1));
            Map<Long, Integer> bag = st.bags.computeIfAbsent(me.ssId, k -> new java.util.LinkedHashMap<>());
            int held = gift == null ? 0 : bag.getOrDefault(gift.getLongValue("giftId"), 0);
            long number = Math.max(1, r.l("number", 1));
            long code = to == me ? 3 : to == null ? 0 : held == 0 ? 4 : held < number ? 5 : 1;
            if (code == 1) {
                bag.put(gift.getLongValue("giftId"), (int) (held - number));
                st.giveGift(me, to, gift, number, r.l("roomId", 0), 0);
            }
            return sent(r, code, gift, r.p("number"));
        });
        // a gift to everyone in the room but the sender, on its seats or in its chat room (SEND_GIFT_V6_URL: giftId,
        // roomId, number, type): 1 given, 2 too few coins for them all, 3 nobody else there
        s.route("gift/send/giftV6/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            JSONObject gift = st.gifts.get(r.l("giftId", -1));
            long number = Math.max(1, r.l("number", 1));
            java.util.Set<BackendState.User> others = new java.util.LinkedHashSet<>();
            List<String> accounts = NIMClient.getService(ChatRoomService.class).memberAccounts(r.p("roomId"));
            for (BackendState.Room room : st.rooms) {
                for (long seat : room.crId == r.l("roomId", -1) ? room.seats : new long[0]) {
                    others.add(st.users.get(seat));
                }
            }
            for (BackendState.User u : st.users.values()) {
                if (accounts.contains(u.accId)) {
                    others.add(u);
                }
            }
            others.remove(null);
            others.remove(me);
            if (gift == null || others.isEmpty()) {
                return 3L;
            }
            long price = gift.getLongValue("price") * number;
            if (me.coin < price * others.size()) {
                return 2L;
            }
            for (BackendState.User u : others) {
                st.giveGift(me, u, gift, number, r.l("roomId", 0), price);
            }
            return 1L;
        });
    }

    /** A gift as the app's GiftDomain reads it; amount how many of it a bag holds. */
    static JSONObject gift(JSONObject g, int amount) {
        return BackendState.obj("giftId", g.get("giftId"), "giftName", g.get("giftName"), "url", g.get("giftUrl"),
                "url2", g.getString("giftUrl"), "price", g.get("price"), "giftType", g.getString("giftType"), "amount", amount,
                "giftFlag", "", "isMagicGift", 0, "giftVipType", 0);
    }

    /** The answer to a gift sent (the app's SSGiftAjaxModelDomain), its giftMemo over the request's values and the code. */
    static JSONObject sent(BackendServer.Req r, long code, JSONObject gift, String number) {
        String memo = BackendServer.checksum(BackendServer.join(r.p("toSsId"), r.p("giftId"), r.p("roomId"), number,
                r.p("type"), r.p("timeStamp"), code));
        return BackendState.obj("giftCode", code, "giftMemo", memo, "giftId", r.l("giftId", -1),
                "giftName", gift == null ? "" : gift.getString("giftName"), "giftUrl", gift == null ? "" : gift.getString("giftUrl"));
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
