// Stand-in for the app's backend (which can't be had): gifts, expressions, red packets and the room's chat, each
// answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the
// property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.parse;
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
        installLuck(s, st);
        installRedPackets(s, st);
        installRoomSocial(s, st);
        installRocket(s, st);
        installMomentGift(s, st);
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
        // the user's picture for a meeting room's seat, from the room menu (SAVE_ROOM_PROFILE_BG_URL: loginKey,
        // roomProfilePathBg): 1 kept, the seats list carries it; -1 a picture that was not uploaded here
        s.route("chat/save/roomProfilePathBg/jform", r -> {
            String url = r.p("roomProfilePathBg");
            int at = url.indexOf("files/");
            if (at < 0 || !st.uploads.containsKey(url.substring(at + "files/".length()))) {
                return -1L;
            }
            signedIn(st, r.p("loginKey")).roomProfilePathBg = url;
            return 1L;
        });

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
                faces.add(st.diceFaces.get(st.gameRandom.nextInt(st.diceFaces.size())));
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
        // the free gifts, which the 1:1 room's gift panel keeps (GIFT_LIST_NEW_URL): those that cost nothing
        s.route("gift/get/chatroom/gift/list/new/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                if (g.getLongValue("price") == 0) {
                    out.add(gift(g, 0));
                }
            }
            return BackendServer.list(out);
        });
        // every gift: the board's cache (GIFT_BAG_LIST_V2_URL) and the room's, by kind (DML_GIFT_LIST_URL: typeFlag 0 all,
        // 35 to 37 after the server's GIFT_ADD / GIFT_UPDATE / GIFT_BOTH); before review, the common tab's page
        // (CHECK_GIFT_LIST_URL: type, offset, count)
        BackendServer.Handler all = r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                out.add(gift(g, 0));
            }
            return BackendServer.list(out);
        };
        s.route("gift/get/gift/bag/list/v2/jform", all);
        s.route("gift/get/gift/dml/list/jform", all);
        s.route("IOSCheck/check/gift/list/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.gifts.values()) {
                if (g.getIntValue("classify") == 5) {
                    out.add(gift(g, 0));
                }
            }
            return Routes.page(out, r.l("offset", 0), r.l("count", 10));
        });
        // the bag (GIFT_BAG_LIST_URL: loginKey): each gift the user holds, amount how many; first the lottery's pieces
        // (giftId -1) and tickets (-2) while the user has any
        s.route("gift/get/gift/bag/list/jform", r -> {
            List<Object> out = new ArrayList<>();
            int[] lottery = st.lotteries.getOrDefault(signedIn(st, r.p("loginKey")).ssId, new int[2]);
            if (lottery[0] > 0) {
                out.add(BackendState.obj("giftId", -1, "giftName", "Lottery pieces", "lotteryPieces", lottery[0],
                        "lotteryPiecesUrl", "gift/lottery_piece.png", "price", 0, "amount", lottery[0]));
            }
            if (lottery[1] > 0) {
                out.add(BackendState.obj("giftId", -2, "giftName", "Lottery tickets", "lotteryNum", lottery[1],
                        "lotteryNumUrl", "gift/lottery_ticket.png", "price", 0, "amount", lottery[1]));
            }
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
        BackendServer.Handler bagGift = r -> {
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
        };
        s.route("gift/send/bag/gift/jform", bagGift);
        // a gift to everyone in the room but the sender, on its seats or in its chat room (SEND_GIFT_V6_URL: giftId,
        // roomId, number, type): 1 given, 2 too few coins for them all, 3 nobody else there
        s.route("gift/send/giftV6/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            JSONObject gift = st.gifts.get(r.l("giftId", -1));
            long number = Math.max(1, r.l("number", 1));
            java.util.Set<BackendState.User> others = inRoom(st, r.l("roomId", -1));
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
        // a gift in the 1:1 karaoke room (SEND_GIFT_ONE_URL: toSsId, giftId, roomId, number, type 2 with coins, 3 from
        // the bag as above, timeStamp): giftCode 1 given, 2 too few coins, 3 to oneself, 0 no such gift or user
        s.route("gift/send/gift/one/jform", r -> {
            if (r.l("type", 2) == 3) {
                return bagGift.handle(r);
            }
            return giveWithCoins(st, r);
        });
    }

    /** The lucky and box gifts, the lucky star and the lottery of pieces. */
    static void installLuck(BackendServer s, BackendState st) {
        // a lucky gift (SEND_GIFT_TO_ROOM_URL, as SEND_GIFT_NEW_URL): given as any gift, then a multiple of its worth
        // drawn from luckyReturns comes back from the lucky pool (giftLuckReward, told to the room as LUCKY_REWARD);
        // the table's best multiple also brings a lucky star to claim; each gift brings a lottery piece
        s.route("gift/send/gift/to/room/jform", r -> {
            JSONObject answer = giveWithCoins(st, r);
            if (answer.getLongValue("giftCode") == 1) {
                BackendState.User me = signedIn(st, r.p("loginKey"));
                long number = Math.max(1, r.l("number", 1));
                long worth = st.gifts.get(r.l("giftId", -1)).getLongValue("price") * number;
                st.luckyPool += worth / 2;
                long multiple = st.draw(st.luckyReturns);
                long reward = Math.min(st.luckyPool, worth * multiple);
                st.luckyPool -= reward;
                me.coin += reward;
                answer.put("giftLuckReward", reward);
                if (reward > 0) {
                    st.luckyWins.add(new long[]{me.ssId, reward});
                    push(r.l("roomId", 0), BackendState.obj("typeFlag", 34, "nickName", me.nickname, "profilePath", me.profilePath,
                            "ssId", (int) me.ssId, "reward", (int) reward, "messType", 1, "messFlag", 2));
                }
                long best = 0;
                for (long[] row : st.luckyReturns) {
                    best = Math.max(best, row[0]);
                }
                if (multiple == best && best > 0) {
                    long id = st.nextLuckStarId++;
                    st.luckStars.put(id, new long[]{me.ssId, worth});
                    answer.put("giftLuckStarId", id);
                    answer.put("giftLuckStarReward", (int) worth);
                }
                st.lotteries.computeIfAbsent(me.ssId, k -> new int[2])[0] += (int) number;
                answer.put("lotteryPiecesModels", List.of(BackendState.obj("awardName", "Lottery piece x" + number,
                        "awardUrl", "gift/lottery_piece.png")));
            }
            return answer;
        });
        // a lucky star claimed (SEND_LUCK_STAR_GIFT_URL: giftLuckStarId): its coins, once (the app's AjaxJson)
        s.route("gift/send/luck/star/gift/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long[] star = st.luckStars.get(r.l("giftLuckStarId", -1));
            if (star == null || star[0] != me.ssId) {
                return BackendState.obj("success", false, "msg", "no such lucky star");
            }
            st.luckStars.remove(r.l("giftLuckStarId", -1));
            me.coin += star[1];
            return BackendState.obj("success", true, "msg", "");
        });
        // the lucky pool and the lottery's (LuckyBoxService: the app's LuckyBoxRewardPoolBean), the latest winners
        s.route("draw/lots/luck/gift/info/jform", r -> {
            List<Object> wins = new ArrayList<>();
            for (int i = st.luckyWins.size() - 1; i >= Math.max(0, st.luckyWins.size() - 5); i--) {
                BackendState.User u = st.users.get(st.luckyWins.get(i)[0]);
                wins.add(BackendState.obj("nickname", u.nickname, "diamond", st.luckyWins.get(i)[1], "coin", st.luckyWins.get(i)[1]));
            }
            return BackendState.obj("jackpot", String.valueOf(st.luckyPool), "lotteryPool", String.valueOf(st.lotteryPool),
                    "timeList", wins, "lotteryAwardUsers", new ArrayList<>());
        });
        // a box gift (SEND_TREASURE_BOX_URL: toSsId, treasureId, roomId, type, timeStamp): the box's price leaves the
        // sender; a prize drawn from giftBoxPrizes goes to the receiver (its charm, its gift wall); flag 1 and the prize's
        // gift in the answer; giftCode as a gift's, giftMemo over toSsId, treasureId, roomId, type, timeStamp, code
        s.route("gift/send/treasure/box/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            JSONObject box = st.gifts.get(r.l("treasureId", -1));
            List<long[]> prizes = box == null ? null : st.giftBoxPrizes.get(box.getLongValue("giftId"));
            long code = to == me ? 3 : to == null || prizes == null ? 0 : me.coin < box.getLongValue("price") ? 2 : 1;
            JSONObject answer = BackendState.obj("giftCode", code, "giftMemo", BackendServer.checksum(BackendServer.join(
                    r.p("toSsId"), r.p("treasureId"), r.p("roomId"), r.p("type"), r.p("timeStamp"), code)));
            if (code == 1) {
                JSONObject prize = st.gifts.get(st.draw(prizes));
                me.coin -= box.getLongValue("price");
                st.giveGift(me, to, prize, 1, r.l("roomId", 0), 0);
                answer.putAll(BackendState.obj("flag", 1, "giftId", prize.get("giftId"), "giftName", prize.get("giftName"),
                        "giftUrl", prize.get("giftUrl"), "giftUrl2", prize.get("giftUrl"), "boxRewardUrl", prize.get("giftUrl"),
                        "boxRewardCount", "1"));
            }
            return answer;
        });
        // five lottery pieces make a ticket (FETCH_COUNT_URL): 1 made, 3 the period is over, 4 too few pieces
        s.route("gift/get/gift/count/jform", r -> {
            int[] lottery = st.lotteries.computeIfAbsent(signedIn(st, r.p("loginKey")).ssId, k -> new int[2]);
            if (!st.lotteryOpen) {
                return 3;
            }
            if (lottery[0] < 5) {
                return 4;
            }
            lottery[0] -= 5;
            lottery[1]++;
            return 1;
        });
        // a lottery number entered with a ticket (SUBMIT_LOTTERY_URL: lotteryNum): 1 entered, 3 the period is over, 6 no
        // ticket
        s.route("gift/submit/lottery/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            int[] lottery = st.lotteries.computeIfAbsent(me.ssId, k -> new int[2]);
            if (!st.lotteryOpen) {
                return 3;
            }
            if (lottery[1] < 1) {
                return 6;
            }
            lottery[1]--;
            st.lotteryNumbers.add(new String[]{String.valueOf(me.ssId), r.p("lotteryNum")});
            return 1;
        });
    }

    /** Red packets: sending, the room's list, opening one, its records; the server's rain and its share-out. */
    static void installRedPackets(BackendServer s, BackendState st) {
        // the packets to choose from (HB_CONFIG_URL: type 1 normal, 2 super): four of coins, each with its numbers of
        // openers (the app's HbConfigDomain and HbConfigModel)
        s.route("hb/get/hb/config/jform", r -> {
            Map<Long, JSONObject> byCoins = new java.util.LinkedHashMap<>();
            for (long[] c : st.hbConfigs.getOrDefault((int) r.l("type", 1), List.of())) {
                byCoins.computeIfAbsent(c[1], k -> BackendState.obj("coin", k, "hbConfigModelBases", new com.alibaba.fastjson.JSONArray()))
                        .getJSONArray("hbConfigModelBases").add(BackendState.obj("id", c[0], "coin", c[1], "num", c[2]));
            }
            return BackendServer.list(byCoins.values());
        });
        // a packet sent to the room (SEND_HB_URL: crId, configId, message): its id (past 1000), 1 too few coins, 0 no such
        // choice; a super packet is announced in every room (SUPER_REDPACKAGE_NOTIFY)
        s.route("hb/send/hb/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            for (Map.Entry<Integer, List<long[]>> type : st.hbConfigs.entrySet()) {
                for (long[] c : type.getValue()) {
                    if (c[0] != r.l("configId", -1)) {
                        continue;
                    }
                    if (me.coin < c[1]) {
                        return 1L;
                    }
                    me.coin -= c[1];
                    BackendState.RedPacket p = st.addRedPacket(r.l("crId", -1), me, type.getKey() == 2 ? 1 : 0, c[1], (int) c[2]);
                    if (p.source == 1) {
                        for (BackendState.Room room : st.rooms) {
                            push(room.crId, BackendState.obj("typeFlag", 16, "nickName", me.nickname, "profilePath", me.profilePath,
                                    "hbId", (int) p.hbId, "crId", (int) p.crId, "coin", (int) p.totalCoin));
                        }
                    }
                    return p.hbId;
                }
            }
            return 0L;
        });
        // the room's packets the user may still open (HB_LIST3_URL: crId), and one packet (HB_INFO_URL: hbId)
        s.route("hb/get/hb/list3/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (BackendState.RedPacket p : st.redPackets.values()) {
                if (p.crId == r.l("crId", -1) && p.source != 2 && p.left > 0 && !p.grabs.containsKey(me.ssId)) {
                    out.add(packet(p, me));
                }
            }
            return BackendServer.list(out);
        });
        s.route("hb/get/hb/info/jform", r -> {
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            return p == null ? null : packet(p, signedIn(st, r.p("loginKey")));
        });
        // opening a packet (RECEIVE_HB_URL: hbId): the coins got (drawn, see BackendState.grab), 0 none left, -3 opened
        // already, -4 no such packet
        s.route("hb/receive/hb/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            if (p == null || p.source == 2) {
                return -4L;
            }
            if (p.grabs.containsKey(me.ssId)) {
                return -3L;
            }
            if (p.left <= 0) {
                return 0L;
            }
            long coins = st.grab(p);
            p.grabs.put(me.ssId, coins);
            me.coin += coins;
            return coins;
        });
        // who got how much of a packet or rain (HB_RECEIVE_RECORD_URL; RAIN_RECEIVE_RECORD_URL, the user's share of a rain
        // after it: hbId): the app's HBRecordDomain and CoinReceiveResponse alike: the sender, the user's own coins,
        // state 1 once all is taken
        BackendServer.Handler records = r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            if (p == null) {
                return null;
            }
            long best = 0;
            for (long coins : p.grabs.values()) {
                best = Math.max(best, coins);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Long, Long> g : p.grabs.entrySet()) {
                BackendState.User u = st.users.get(g.getKey());
                list.add(BackendState.obj("hbId", p.hbId, "ssId", u.ssId, "nickName", u.nickname, "profilePath", u.profilePath,
                        "receiveCoin", g.getValue(), "bestLuck", g.getValue() == best ? 1 : 0, "receiveTime", p.addTime));
            }
            return BackendState.obj("list", list, "message", "", "nickName", p.sender == null ? "Raha" : p.sender.nickname,
                    "profilePath", p.sender == null ? "" : p.sender.profilePath, "ssId", p.sender == null ? 0 : p.sender.ssId,
                    "receiveCoin", p.grabs.getOrDefault(me.ssId, 0L), "state", p.left <= 0 || p.over ? 1 : 0);
        };
        s.route("hb/receive/record/jform", records);
        s.route("hb/save/official/rain/hb/record/jform", records);
        // the room's rain not yet over (CURRENT_RAIN_HB_URL: crId), with the server's time (the app counts 60 s from
        // addTime), and the rains to come (RAIN_HB_CANDIDATE_URL)
        s.route("hb/get/current/rain/hb/jform", r -> {
            BackendState.RedPacket rain = rain(st, r.l("crId", -1));
            return rain == null ? null : packet(rain, null);
        });
        s.route("hb/get/rain/hb/candidate/list/jform", r -> {
            BackendState.RedPacket rain = rain(st, r.l("crId", -1));
            return BackendServer.list(rain == null ? List.of() : List.of(packet(rain, null)));
        });
        // the rain's words (HB_TEXT_URL: crId, language)
        s.route("hb/get/hb/text/jform", r -> {
            BackendState.RedPacket rain = rain(st, r.l("crId", -1));
            return rain == null ? "No red packet rain in this room now"
                    : "A red packet rain of " + rain.totalCoin + " coins falls here: catch a packet to share it";
        });
        // the rain begins (START_RAIN_HB_URL: crId, hbId): 1 while it is on; a user caught a packet of it
        // (ENROLL_RAIN_HB_URL: hbId): 1; the rain ends for a user (STOP_RAIN_HB_URL: crId, hbId): the first end shares
        // its coins out among those who caught one and tells the room (ROOM_HBRAINOVER, with the best share)
        s.route("hb/start/rain/hb/jform", r -> {
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            return p != null && p.source == 2 && !p.over ? 1L : 0L;
        });
        s.route("hb/enroll/rain/hb/jform", r -> {
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            if (p == null || p.source != 2 || p.over || p.enrolled.size() >= p.num) {
                return 0L;
            }
            p.enrolled.add(signedIn(st, r.p("loginKey")).ssId);
            return 1L;
        });
        s.route("hb/stop/rain/hb/jform", r -> {
            BackendState.RedPacket p = st.redPackets.get(r.l("hbId", -1));
            if (p == null || p.source != 2 || p.over) {
                return 0L;
            }
            st.endRain(p);
            return 1L;
        });
        // the room's red-packet panel (OFFICIAL_RAIN_HB_URL: crId): its latest rain, the coins shared out of it
        // (receiveCoin of totalCoin) and, once over, the seconds the room still cools (num); null for a room without one
        s.route("hb/official/rain/hb/jform", r -> {
            BackendState.RedPacket last = null;
            for (BackendState.RedPacket p : st.redPackets.values()) {
                last = p.crId == r.l("crId", -1) && p.source == 2 ? p : last;
            }
            if (last == null) {
                return null;
            }
            JSONObject o = packet(last, null);
            o.put("receiveCoin", last.totalCoin - last.left);
            o.put("num", last.over ? Math.max(0, last.addTime / 1000 + st.rainCooldownSeconds - System.currentTimeMillis() / 1000) : 0);
            return o;
        });
    }

    /** The room's rain not yet over, or null. */
    static BackendState.RedPacket rain(BackendState st, long crId) {
        for (BackendState.RedPacket p : st.redPackets.values()) {
            if (p.crId == crId && p.source == 2 && !p.over) {
                return p;
            }
        }
        return null;
    }

    /** A packet as the app's HBDomain reads it; receiveCoin what this user got of it. */
    static JSONObject packet(BackendState.RedPacket p, BackendState.User me) {
        return BackendState.obj("hbId", p.hbId, "crId", p.crId, "ssId", p.sender == null ? 0 : p.sender.ssId,
                "nickName", p.sender == null ? "Raha" : p.sender.nickname, "profilePath", p.sender == null ? "" : p.sender.profilePath,
                "source", p.source, "totalCoin", p.totalCoin, "num", p.num, "state", p.left > 0 && !p.over ? 0 : 1,
                "addTime", p.addTime, "currentTime", System.currentTimeMillis(), "isOfficialRainHb", p.source == 2 ? 1 : 0,
                "receiveCoin", me == null ? 0 : p.grabs.getOrDefault(me.ssId, 0L), "receiveState", me != null && p.grabs.containsKey(me.ssId) ? 1 : 0);
    }

    /** Following a room, its contribution ranking and heat, sharing it and inviting friends into it. */
    static void installRoomSocial(BackendServer s, BackendState st) {
        // follow a room (COLLECT_ROOM_URL: crId, which the room's prompt gives as its owner's ssId): its owner followed,
        // as the related tab lists the followed owners' rooms; 1 followed, -1 followed already, 0 no such room
        s.route("chat/add/collect/room/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User owner = st.users.get(r.l("crId", -1));
            for (BackendState.Room room : st.rooms) {
                owner = room.crId == r.l("crId", -1) ? room.owner : owner;
            }
            if (owner == null || owner == me) {
                return 0L;
            }
            if (!me.follows.add(owner.ssId)) {
                return -1L;
            }
            RoutesSocial.notify(st, owner, 11, me, "New fan", me.nickname + " followed you", 0);
            return 1L;
        });
        // the room's ranking (EXPENSE_TOTAL_NEW_URL: crId, type 1/2 the givers of the day/week, 3/4 the receivers of
        // the day/week): each user's coins in gifts in the room, most first (the app's ChatRoomExpenseInfoBean)
        s.route("chat/get/expense/total/list/new/jform", r -> {
            long type = r.l("type", 1);
            long since = System.currentTimeMillis() - (type % 2 == 1 ? 1 : 7) * 24 * 3600000L;
            Map<Long, Long> sums = new java.util.LinkedHashMap<>();
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                if (g[4] == r.l("crId", -1) && g[5] >= since && gift != null) {
                    sums.merge(type <= 2 ? g[0] : g[1], gift.getLongValue("price") * g[3], Long::sum);
                }
            }
            return BackendServer.list(ranked(st, sums));
        });
        // who gave the user the most (TOTAL_TOP_USER_RECEIVED_URL: ssId, offset, count): each giver's coins in gifts to them
        s.route("chat/get/total/top/user/received/jform", r -> {
            Map<Long, Long> sums = new java.util.LinkedHashMap<>();
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                if (g[1] == r.l("ssId", -1) && gift != null) {
                    sums.merge(g[0], gift.getLongValue("price") * g[3], Long::sum);
                }
            }
            return Routes.page(ranked(st, sums), r.l("offset", 0), r.l("count", 20));
        });
        // the room's heat (QUERY_USER_BY_NAME_URL, the crId in the path): the coins of all its gifts
        s.route("account/query/user/by/name/%s/json", r -> {
            long heat = 0;
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                heat += g[4] == parse(r.pathArgs.get(0)) && gift != null ? gift.getLongValue("price") * g[3] : 0;
            }
            return heat;
        });
    }

    /**
     * A gift on a moment (SEND_GIFT_URL: toSsId, giftId, roomId, number, type, workId, timeStamp): given as any gift
     * (giftCode 1, 2 too few coins, 3 to oneself, 0 no such gift, user or moment), and the moment keeps it.
     */
    static void installMomentGift(BackendServer s, BackendState st) {
        s.route("gift/send/gift/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            JSONObject gift = st.gifts.get(r.l("giftId", -1));
            BackendState.Moment moment = null;
            for (BackendState.Moment m : st.moments) {
                moment = m.workId == r.l("workId", -1) ? m : moment;
            }
            long number = Math.max(1, r.l("number", 1));
            long worth = gift == null ? 0 : gift.getLongValue("price") * number;
            long code = to == me ? 3 : to == null || gift == null || moment == null ? 0 : me.coin < worth ? 2 : 1;
            if (code == 1) {
                st.giveGift(me, to, gift, number, -1, worth);
                moment.gifts.add(new long[]{me.ssId, gift.getLongValue("giftId"), number, System.currentTimeMillis()});
            }
            return sent(r, code, gift, r.p("number"));
        });
    }

    /** Everyone in the room: on its seats or in its chat room. */
    static java.util.Set<BackendState.User> inRoom(BackendState st, long crId) {
        java.util.Set<BackendState.User> in = new java.util.LinkedHashSet<>();
        List<String> accounts = NIMClient.getService(ChatRoomService.class).memberAccounts(String.valueOf(crId));
        for (BackendState.Room room : st.rooms) {
            for (long seat : room.crId == crId ? room.seats : new long[0]) {
                in.add(st.users.get(seat));
            }
        }
        for (BackendState.User u : st.users.values()) {
            if (accounts.contains(u.accId)) {
                in.add(u);
            }
        }
        in.remove(null);
        return in;
    }

    /** The room's rocket: whether it shows and its stage, a stage's state, and a launch's prize. */
    static void installRocket(BackendServer s, BackendState st) {
        // the rocket's switch (FETCH_GIFT_BOX_SWITCH_URL: crId): on, its picture and stage now (the app's GiftBoxSwitchDomain)
        s.route("chat/get/gift/box/switch/jform", r -> {
            long stage = Math.min(st.rocket(r.l("crId", -1))[0], st.rocketStageCoins.length);
            return BackendState.obj("flag", true, "rocketIcon", "rocket/level_" + stage + ".png", "stage", stage);
        });
        // a stage of the rocket (SUBMIT_STAGE_URL: stage, crId; the app's RocketStageAwardDomain): stageDescription 1
        // launched (its top givers, and the user's prize if the user was there), 2 filling (its coins and limit), 3 not
        // reached yet; its prizes either way
        s.route("chat/submit/rocket/stage/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long[] rocket = st.rocket(r.l("crId", -1));
            int stage = (int) Math.max(1, Math.min(r.l("stage", 1), st.rocketStageCoins.length));
            List<Object> prizes = new ArrayList<>();
            for (long[] p : st.rocketPrizes) {
                JSONObject gift = st.gifts.get(p[0]);
                prizes.add(BackendState.obj("rewardIcon", gift.getString("giftUrl"), "rewardName", gift.getString("giftName"),
                        "rewardNum", (int) p[1], "rewardType", 1));
            }
            List<Object> top = new ArrayList<>();
            st.rocketGivers.getOrDefault(r.l("crId", -1), Map.of()).entrySet().stream()
                    .filter(e -> e.getValue()[stage] > 0)
                    .sorted((a, b) -> Long.compare(b.getValue()[stage], a.getValue()[stage])).limit(3).forEach(e -> {
                        BackendState.User u = st.users.get(e.getKey());
                        top.add(BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath,
                                "contribute", e.getValue()[stage]));
                    });
            long[] award = st.rocketAwards.get(me.ssId);
            return BackendState.obj("stageDescription", stage < rocket[0] ? 1 : stage == rocket[0] ? 2 : 3,
                    "stageContribute", rocket[stage], "stageContributeLimit", st.rocketStageCoins[stage - 1],
                    "stateAwards", prizes, "rocketContributionModels", top, "isParticipateInLuckDraw", award == null ? 0 : 1,
                    "awardName", award == null ? "" : st.gifts.get(award[0]).getString("giftName"),
                    "awardUrl", award == null ? "" : st.gifts.get(award[0]).getString("giftUrl"), "awardDayNum", 0, "rewardType", 1);
        });
        // the user's prize of a launch (QUERY_CR_DETAIL_URL: crId; the app's StageRewardDomain): rewardCode 1 its gifts
        // put into the bag, 3 none waiting; check signs the six reward values as the app checks them
        s.route("chat/query/cr/detail/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            long[] award = st.rocketAwards.remove(me.ssId);
            if (award == null) {
                return BackendState.obj("rewardCode", 3, "rewardType", 0, "rewardNum", 0, "rewardName", "", "rewardIcon", "",
                        "rewardPrice", "", "check", "");
            }
            JSONObject gift = st.gifts.get(award[0]);
            st.bags.computeIfAbsent(me.ssId, k -> new java.util.LinkedHashMap<>()).merge(award[0], (int) award[1], Integer::sum);
            String price = String.valueOf(gift.getLongValue("price"));
            return BackendState.obj("rewardCode", 1, "rewardType", 1, "rewardNum", (int) award[1], "rewardName", gift.getString("giftName"),
                    "rewardIcon", gift.getString("giftUrl"), "rewardPrice", price, "check", BackendServer.checksum(BackendServer.join(
                            1, 1, (int) award[1], gift.getString("giftName"), gift.getString("giftUrl"), price)));
        });
    }

    /** Users by their coins in gifts (ssId -> coins), most first, as the app's ChatRoomExpenseInfoBean. */
    static List<Object> ranked(BackendState st, Map<Long, Long> sums) {
        List<Object> out = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            BackendState.User u = st.users.get(e.getKey());
            out.add(BackendState.obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "sex", u.sex,
                    "sumPrice", e.getValue(), "type", 1, "vipIsValid", st.vip(u) > 0 ? 1 : 0, "vipIcoUrl2", ""));
        });
        return out;
    }

    /** A gift as the app's GiftDomain reads it; amount how many of it a bag holds. */
    static JSONObject gift(JSONObject g, int amount) {
        return BackendState.obj("giftId", g.get("giftId"), "giftName", g.get("giftName"), "url", g.get("giftUrl"),
                "url2", g.getString("giftUrl"), "price", g.get("price"), "giftType", g.getString("giftType"), "amount", amount,
                "giftFlag", "", "isMagicGift", 0, "giftVipType", 0);
    }

    /** The answer to a gift sent (the app's SSGiftAjaxModelDomain), its giftMemo over the request's values and the code. */
    /**
     * A gift to toSsId paid with coins (giftId, roomId, number): giftCode 1 given (the sender pays its worth, the
     * receiver gains it as charm), 2 too few coins, 3 to oneself, 0 no such gift or user.
     */
    static JSONObject giveWithCoins(BackendState st, BackendServer.Req r) throws BackendServer.Refusal {
        BackendState.User me = signedIn(st, r.p("loginKey"));
        BackendState.User to = st.users.get(r.l("toSsId", -1));
        JSONObject gift = st.gifts.get(r.l("giftId", -1));
        long number = Math.max(1, r.l("number", 1));
        long worth = gift == null ? 0 : gift.getLongValue("price") * number;
        long code = to == me ? 3 : to == null || gift == null ? 0 : me.coin < worth ? 2 : 1;
        if (code == 1) {
            st.giveGift(me, to, gift, number, r.l("roomId", 0), worth);
        }
        return sent(r, code, gift, r.p("number"));
    }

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

    /** The server's text into the room's chat, its extension's "type" read by the app's message parser. */
    static void pushText(long crId, Map<String, Object> extension) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(crId), "");
        message.setRemoteExtension(extension);
        NIMClient.getService(ChatRoomService.class).receiveMessage(message, "server");
    }
}
