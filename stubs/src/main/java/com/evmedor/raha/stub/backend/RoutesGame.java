// Stand-in for the app's backend (which can't be had): the room games and PK, each answering from BackendState (paths
// as the app's ApiUrls joins them to api.base.url; each answer's content has the property names of the bean the app's
// callback parses it into). Outcomes are drawn with the state's Random from the prize tables it keeps, and balances
// move by them; the slot game's phases move on by a timer while someone plays it and reach every room through the
// IM stand-in's game chat room (BackendState.GAME_CHAT_ROOM), as the app's receivers parse them.
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.BackendState.obj;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RoutesGame {

    /** The account the server's own chat-room messages come from. */
    static final String SYSTEM_ACCOUNT = "system";

    private RoutesGame() {
    }

    static void install(BackendServer s, BackendState st) {
        // the room's side column and games collection (SWITCH_SHOW_V3_URL); other codes' activity lists are empty
        s.route("res/switch/activity/switch/show/v3/jform", r -> {
            JSONArray items = new JSONArray();
            if ("activity21".equals(r.p("code"))) {
                for (JSONObject g : st.roomGames) {
                    JSONObject item = new JSONObject(g);
                    if (g.getIntValue("type") == 19) {
                        item.put("actionUrl", s.getBaseUrl() + "web/" + g.getString("actionUrl"));
                    }
                    items.add(item);
                }
            }
            return items;
        });
        installSlot(s, st);
        installStorm(s, st);
        installWheel(s, st);
    }

    /** A weighted draw from a prize table: each entry's "weight" is its odds. */
    static JSONObject draw(BackendState st, List<JSONObject> table) {
        int total = 0;
        for (JSONObject p : table) {
            total += p.getIntValue("weight");
        }
        int at = st.gameRandom.nextInt(total);
        for (JSONObject p : table) {
            at -= p.getIntValue("weight");
            if (at < 0) {
                return p;
            }
        }
        return table.get(table.size() - 1);
    }

    /** A custom message from the server into a chat room, with this remote extension, as the IM server hands it on. */
    static void push(long chatRoomId, Map<String, Object> extension) {
        ChatRoomMessage m = new ChatRoomMessage(String.valueOf(chatRoomId), MsgTypeEnum.custom);
        m.setRemoteExtension(extension);
        NimCore.post(() -> NIMClient.getService(ChatRoomService.class).receiveMessage(m, SYSTEM_ACCOUNT));
    }

    // ---- the slot (fruit) game: one round for all rooms, betting, rolling, result, rest ----

    private static ScheduledExecutorService slotClock;

    private static void installSlot(BackendServer s, BackendState st) {
        // whether the game runs (the dialog then asks for its phase at once)
        s.route("forest/flag/jform", r -> {
            watch(st);
            return true;
        });
        s.route("forest/game/state/jform", r -> {
            watch(st);
            return obj("status", st.slotPhase, "endTime", secondsLeft(st));
        });
        // the prizes with the coins bet on each this round, and which of them the player bet on
        s.route("forest/slot/game/config/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            watch(st);
            JSONArray prizes = new JSONArray();
            for (JSONObject p : st.slotPrizes) {
                long total = 0;
                boolean mine = false;
                for (long[] b : st.slotBets) {
                    if (b[1] == p.getLongValue("id")) {
                        total += b[2];
                        mine |= b[0] == u.ssId;
                    }
                }
                prizes.add(obj("id", p.get("id"), "icon", p.get("icon"), "multiply", p.get("multiply"),
                        "totalBetCoin", total, "myBetting", mine));
            }
            return obj("configListBe", prizes, "configListDraw", prizes);
        });
        s.route("forest/coin/configs/jform", r -> BackendServer.list(st.slotCoins));
        // the player's round: the prizes bet on, the last tier's coins, the pool and today's winnings
        s.route("forest/game/info/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            List<Long> ids = new ArrayList<>();
            long coin = 0;
            for (long[] b : st.slotBets) {
                if (b[0] == u.ssId) {
                    ids.add(b[1]);
                    coin = b[2];
                }
            }
            long profit = 0;
            for (JSONObject rec : today(st, u)) {
                profit += rec.getLongValue("result");
            }
            return obj("animalIds", ids, "bettingCoin", coin, "pool", st.slotPool, "profit", profit);
        });
        // a bet of a coin tier on a prize: 1 placed, 2 balance too low, 3 not the betting phase, 5 that prize already
        // bet on this round with another tier, 7 the round's limit reached; the coins leave the balance at once
        s.route("forest/bet/outcome/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long prize = r.l("animalId", -1);
            JSONObject tier = null;
            for (JSONObject c : st.slotCoins) {
                if (c.getLongValue("id") == r.l("bettingId", -1)) {
                    tier = c;
                }
            }
            if (tier == null || prize < 1 || prize > st.slotPrizes.size()) {
                return 0;
            }
            if (st.slotPhase != 1) {
                return 3;
            }
            long coin = tier.getLongValue("coin");
            long roundTotal = 0;
            for (long[] b : st.slotBets) {
                if (b[0] == u.ssId) {
                    roundTotal += b[2];
                    if (b[1] == prize && b[2] != coin) {
                        return 5;
                    }
                }
            }
            if (roundTotal + coin > st.slotRoundLimit) {
                return 7;
            }
            if (u.coin < coin) {
                return 2;
            }
            u.coin -= coin;
            st.slotPool += coin;
            st.slotBets.add(new long[]{u.ssId, prize, coin});
            return 1;
        });
        // the round's drawn prize (from the roll on), with the player's bet and result and the winners (from the result on)
        s.route("forest/slot/result/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            if (st.slotPrizeDrawn == 0) {
                return null;
            }
            long bet = 0;
            long won = 0;
            Map<Long, Long> wins = new HashMap<>();
            JSONObject prize = st.slotPrizes.get((int) st.slotPrizeDrawn - 1);
            for (long[] b : st.slotBets) {
                long w = b[1] == st.slotPrizeDrawn ? b[2] * prize.getLongValue("multiply") : 0;
                if (b[0] == u.ssId) {
                    bet += b[2];
                    won += w;
                }
                if (w > 0) {
                    wins.merge(b[0], w, Long::sum);
                }
            }
            JSONArray ranks = new JSONArray();
            wins.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                BackendState.User w = st.users.get(e.getKey());
                ranks.add(obj("ssId", w.ssId, "nickname", w.nickname, "profilePath", w.profilePath, "coinWin", e.getValue()));
            });
            return obj("configId", st.slotPrizeDrawn, "icon", prize.get("icon"), "bettingCoin", bet,
                    "result", st.slotPhase >= 3 ? won : 0, "ranks", st.slotPhase >= 3 ? ranks : new JSONArray());
        });
        // the last rounds' prizes, newest first
        s.route("forest/string/page/jform", r -> {
            List<Object> icons = new ArrayList<>();
            for (long id : st.slotHistory) {
                icons.add(st.slotPrizes.get((int) id - 1).getString("icon"));
            }
            return Routes.page(icons, r.l("offset", 0), r.l("count", 30));
        });
        s.route("forest/forest/hunting/domains/jform", r -> {
            JSONArray rules = new JSONArray();
            rules.add(obj("name", "Pool", "url", "slot/pool.png", "des", "Every bet goes into the pool; the winners are paid from it."));
            rules.add(obj("name", "Odds", "url", "slot/odds.png", "des", "A prize pays its bet times the number under it."));
            return rules;
        });
        // the players by coins won today (rank page) and in the last seven days (rank list), and the player's own rounds
        s.route("forest/rank/page/jform", r -> ranking(st, r, 1));
        s.route("forest/rank/list/jform", r -> ranking(st, r, 7));
        s.route("forest/records/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return Routes.page(new ArrayList<>(st.slotRecords.getOrDefault(u.ssId, new ArrayList<>())), r.l("offset", 0), r.l("count", 20));
        });
        s.route("forest/hunting/result/exhibition/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return BackendServer.list(st.slotRecords.getOrDefault(u.ssId, new ArrayList<>()));
        });
        // the tasks: the help fund (acState 1 while the player is below slotHelpBelow coins and has not claimed it today)
        // and the compensation for a day's loss (acState 0 not reached, 1 to claim, 2 claimed today)
        s.route("forest/assistant/fund/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            boolean open = u.coin < st.slotHelpBelow && !claimedToday(st, u, "help");
            return obj("acState", open ? 1 : 0, "diamonds", open ? st.slotHelpCoins : 0, "complementDiamonds", 0);
        });
        s.route("forest/forest/hunting/result/jform", r -> compensation(st, signedIn(st, r.p("loginKey"))));
        // claims: 1 paid, 2 nothing to claim
        s.route("forest/cr/id/value/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            if (u.coin >= st.slotHelpBelow || claimedToday(st, u, "help")) {
                return 2L;
            }
            u.coin += st.slotHelpCoins;
            st.slotClaims.put(u.ssId + ":help", day(System.currentTimeMillis()));
            return 1L;
        });
        s.route("forest/cr/id/number/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONObject c = compensation(st, u);
            if (c.getIntValue("acState") != 1) {
                return 2L;
            }
            u.coin += c.getLongValue("complementDiamonds");
            st.slotClaims.put(u.ssId + ":compensation", day(System.currentTimeMillis()));
            return 1L;
        });
    }

    private static JSONObject compensation(BackendState st, BackendState.User u) {
        long loss = 0;
        for (JSONObject rec : today(st, u)) {
            loss += rec.getLongValue("bet") - rec.getLongValue("result");
        }
        int state = claimedToday(st, u, "compensation") ? 2 : loss >= st.slotCompensationFrom ? 1 : 0;
        return obj("acState", state, "complementDiamonds", state == 1 ? loss / 10 : 0, "diamonds", Math.max(0, loss));
    }

    private static String day(long time) {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(time));
    }

    private static boolean claimedToday(BackendState st, BackendState.User u, String task) {
        return day(System.currentTimeMillis()).equals(st.slotClaims.get(u.ssId + ":" + task));
    }

    /** The player's rounds of today. */
    private static List<JSONObject> today(BackendState st, BackendState.User u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : st.slotRecords.getOrDefault(u.ssId, new ArrayList<>())) {
            if (day(rec.getLongValue("addDate")).equals(day(System.currentTimeMillis()))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The players by coins won in their rounds of the last days. */
    private static JSONArray ranking(BackendState st, BackendServer.Req r, int days) {
        long from = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        Map<Long, Long> won = new HashMap<>();
        for (Map.Entry<Long, List<JSONObject>> e : st.slotRecords.entrySet()) {
            for (JSONObject rec : e.getValue()) {
                if (rec.getLongValue("addDate") >= from && rec.getLongValue("result") > 0) {
                    won.merge(e.getKey(), rec.getLongValue("result"), Long::sum);
                }
            }
        }
        List<Object> out = new ArrayList<>();
        won.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            BackendState.User u = st.users.get(e.getKey());
            out.add(obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "totalResult", e.getValue()));
        });
        return Routes.page(out, r.l("offset", 0), Math.min(r.l("count", 20), 100));
    }

    private static long secondsLeft(BackendState st) {
        return Math.max(0, (st.slotPhaseEnd - System.currentTimeMillis() + 999) / 1000);
    }

    /** Someone plays: the phases move on by themselves for the next minute (the clock starts with the first player). */
    private static synchronized void watch(BackendState st) {
        st.slotWatchedUntil = System.currentTimeMillis() + 60000;
        if (st.slotPhaseEnd == 0) {
            st.slotPhaseEnd = System.currentTimeMillis() + st.slotSeconds[st.slotPhase] * 1000L;
        }
        if (slotClock == null) {
            slotClock = Executors.newSingleThreadScheduledExecutor(t -> {
                Thread th = new Thread(t, "slot-clock");
                th.setDaemon(true);
                return th;
            });
            slotClock.scheduleWithFixedDelay(() -> {
                synchronized (st) {
                    long now = System.currentTimeMillis();
                    if (now < st.slotWatchedUntil && now >= st.slotPhaseEnd) {
                        slotNextPhase(st);
                    }
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * The slot round's next phase, pushed to the rooms: the roll draws the prize, the result pays the winners their bet
     * times its multiple (from the pool) and keeps each player's record, the rest clears the bets.
     */
    static void slotNextPhase(BackendState st) {
        synchronized (st) {
            st.slotPhase = st.slotPhase % 4 + 1;
            st.slotPhaseEnd = System.currentTimeMillis() + st.slotSeconds[st.slotPhase] * 1000L;
            if (st.slotPhase == 1) {
                st.slotBets.clear();
                st.slotPrizeDrawn = 0;
            } else if (st.slotPhase == 2) {
                st.slotPrizeDrawn = draw(st, st.slotPrizes).getLongValue("id");
            } else if (st.slotPhase == 3) {
                JSONObject prize = st.slotPrizes.get((int) st.slotPrizeDrawn - 1);
                Map<Long, JSONObject> rounds = new HashMap<>();
                for (long[] b : st.slotBets) {
                    JSONObject rec = rounds.computeIfAbsent(b[0], k -> obj("roundId", st.slotRound, "addDate", System.currentTimeMillis(),
                            "configIconV2", prize.get("icon"), "icon", prize.get("icon"), "betList", new JSONArray(), "bet", 0L, "result", 0L));
                    rec.getJSONArray("betList").add(obj("iconV2", st.slotPrizes.get((int) b[1] - 1).get("icon"), "bettingCoin", b[2]));
                    rec.put("bet", rec.getLongValue("bet") + b[2]);
                    rec.put("result", rec.getLongValue("result") + (b[1] == st.slotPrizeDrawn ? b[2] * prize.getLongValue("multiply") : 0));
                }
                for (Map.Entry<Long, JSONObject> e : rounds.entrySet()) {
                    long won = e.getValue().getLongValue("result");
                    st.users.get(e.getKey()).coin += won;
                    st.slotPool = Math.max(0, st.slotPool - won);
                    st.slotRecords.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(0, e.getValue());
                }
                st.slotHistory.add(0, st.slotPrizeDrawn);
                st.slotRound++;
            }
            Map<String, Object> phase = new HashMap<>();
            phase.put("app", 5);
            phase.put("sysFlag", 11);
            phase.put("status", st.slotPhase);
            phase.put("second", st.slotSeconds[st.slotPhase]);
            push(BackendState.GAME_CHAT_ROOM, phase);
        }
    }

    // ---- Diamond Storm: a bet of 100 coins draws one prize, of 1000 coins ten ----

    private static void installStorm(BackendServer s, BackendState st) {
        // the prizes on the wheel
        s.route("forest/latest/storm/award/jform", r -> obj("code", 1, "coin", 0, "rtList", BackendServer.list(st.stormPrizes)));
        // the last big wins, for the banner
        s.route("forest/award/models/jform", r -> BackendServer.list(st.stormWins));
        // a bet (type 1 or 2): code 1 with the prizes drawn and the balance after them, 6 balance too low
        s.route("forest/claim/storm/award/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            int type = (int) r.l("type", 0);
            if (type != 1 && type != 2) {
                return obj("code", 0, "coin", u.coin, "rtList", new JSONArray());
            }
            if (u.coin < st.stormCost[type]) {
                return obj("code", 6, "coin", u.coin, "rtList", new JSONArray());
            }
            u.coin -= st.stormCost[type];
            JSONArray drawn = new JSONArray();
            for (int i = 0; i < st.stormDraws[type]; i++) {
                JSONObject prize = draw(st, st.stormPrizes);
                drawn.add(prize);
                u.coin += prize.getLongValue("dayNum");
                if (prize.getLongValue("dayNum") >= 1000) {
                    st.stormWins.add(0, obj("stormAwardId", prize.get("stormAwardId"), "dayNum", prize.get("dayNum"),
                            "nickname", u.nickname, "profilePath", u.profilePath, "url", prize.get("url")));
                }
            }
            return obj("code", 1, "coin", u.coin, "rtList", drawn);
        });
    }

    // ---- the Lucky Wheel: tickets bought with coins, spins of 1 or 10 tickets, prizes kept or exchanged ----

    private static void installWheel(BackendServer s, BackendState st) {
        s.route("lucky/wheel/get/prize/list/jform", r -> BackendServer.list(st.wheelPrizes));
        s.route("lucky/wheel/get/wheel/info/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return obj("coin", u.coin, "turntableNum", st.wheelTickets.getOrDefault(u.ssId, 0L), "turntablePrice", st.wheelTicketPrice);
        });
        // tickets bought: 1 bought, 2 balance too low
        s.route("lucky/wheel/get/win/coins/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long num = r.l("num", 0);
            if (num < 1 || num > 10000) {
                return 0L;
            }
            if (u.coin < num * st.wheelTicketPrice) {
                return 2L;
            }
            u.coin -= num * st.wheelTicketPrice;
            st.wheelTickets.merge(u.ssId, num, Long::sum);
            return 1L;
        });
        // a spin of 1 or 10 tickets: code 1 with the prizes drawn (the wheel stops at propId, the best of them), their
        // worth and what they exchange for; 2 too few tickets, 3 nothing but "thanks", 4 another number of spins
        s.route("lucky/wheel/spin/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long num = r.l("num", 0);
            if (num != 1 && num != 10) {
                return obj("code", 4);
            }
            if (st.wheelTickets.getOrDefault(u.ssId, 0L) < num) {
                return obj("code", 2);
            }
            st.wheelTickets.merge(u.ssId, -num, Long::sum);
            Map<Long, JSONObject> won = new java.util.LinkedHashMap<>();
            JSONObject best = null;
            for (int i = 0; i < num; i++) {
                JSONObject p = draw(st, st.wheelPrizes);
                if (p.getLongValue("giftPrice") == 0) {
                    continue;
                }
                JSONObject w = won.computeIfAbsent(p.getLongValue("giftId"), k -> obj("giftId", p.get("giftId"), "giftName", p.get("giftName"),
                        "giftPrice", p.get("giftPrice"), "giftUrl", p.get("giftUrl"), "giftNum", 0, "addDate", System.currentTimeMillis()));
                w.put("giftNum", w.getIntValue("giftNum") + 1);
                best = best == null || p.getLongValue("giftPrice") > best.getLongValue("giftPrice") ? p : best;
            }
            if (best == null) {
                return obj("code", 3, "propId", 0L);
            }
            long total = 0;
            for (JSONObject w : won.values()) {
                total += w.getLongValue("giftPrice") * w.getIntValue("giftNum");
                st.wheelWins.computeIfAbsent(u.ssId, k -> new ArrayList<>()).add(0, w);
            }
            long rewardId = st.nextWheelRewardId++;
            st.wheelRewards.put(rewardId, obj("ssId", u.ssId, "list", new ArrayList<>(won.values()), "total", total, "diamonds", total * 8 / 10, "state", 0));
            return obj("code", 1, "list", new ArrayList<>(won.values()), "propId", best.get("giftId"), "totalGiftPrice", total,
                    "diamonds", total * 8 / 10, "rewardId", rewardId);
        });
        // a spin's prizes kept as gifts in the bag (type 1) or exchanged for diamonds (type 2): 1 done, 3 no such open
        // reward, 6 today's diamonds limit reached
        s.route("lucky/wheel/exchange/reward/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONObject reward = st.wheelRewards.get(r.l("rewardId", -1));
            if (reward == null || reward.getLongValue("ssId") != u.ssId || reward.getIntValue("state") != 0) {
                return 3;
            }
            if (r.l("type", 0) == 2) {
                long today = 0;
                for (JSONObject other : st.wheelRewards.values()) {
                    if (other.getLongValue("ssId") == u.ssId && other.getIntValue("state") == 2
                            && day(other.getLongValue("exchangedAt")).equals(day(System.currentTimeMillis()))) {
                        today += other.getLongValue("diamonds");
                    }
                }
                if (today + reward.getLongValue("diamonds") > st.wheelExchangeLimit) {
                    return 6;
                }
                u.coin += reward.getLongValue("diamonds");
                reward.put("state", 2);
                reward.put("exchangedAt", System.currentTimeMillis());
            } else {
                for (Object o : reward.getJSONArray("list")) {
                    JSONObject w = (JSONObject) o;
                    st.wheelBag.computeIfAbsent(u.ssId, k -> new java.util.LinkedHashMap<>()).merge(w.getLongValue("giftId"), w.getLongValue("giftNum"), Long::sum);
                }
                reward.put("state", 1);
            }
            return 1;
        });
        s.route("lucky/wheel/get/reward/records/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            return Routes.page(new ArrayList<>(st.wheelWins.getOrDefault(u.ssId, new ArrayList<>())), r.l("offset", 0), r.l("count", 20));
        });
        // the luckiest players of today and yesterday, by the worth of their prizes
        s.route("lucky/wheel/get/rank/list/jform", r -> {
            long dayMs = 24L * 3600 * 1000;
            return obj("todayList", wheelRank(st, day(System.currentTimeMillis())), "yesterdayList", wheelRank(st, day(System.currentTimeMillis() - dayMs)));
        });
    }

    private static JSONArray wheelRank(BackendState st, String day) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Long, List<JSONObject>> e : st.wheelWins.entrySet()) {
            long sum = 0;
            JSONArray gifts = new JSONArray();
            for (JSONObject w : e.getValue()) {
                if (day(w.getLongValue("addDate")).equals(day)) {
                    sum += w.getLongValue("giftPrice") * w.getIntValue("giftNum");
                    gifts.add(obj("prizeIcon", w.get("giftUrl"), "giftNum", w.get("giftNum")));
                }
            }
            BackendState.User u = st.users.get(e.getKey());
            if (sum > 0) {
                rows.add(obj("profilePath", u.profilePath, "nickname", u.nickname, "sumPrice", String.valueOf(sum), "vipIcoUrl", "", "list", gifts));
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.getString("sumPrice")), Long.parseLong(a.getString("sumPrice"))));
        return BackendServer.list(rows);
    }
}
