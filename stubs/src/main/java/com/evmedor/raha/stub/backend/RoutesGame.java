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
        installSlot(s, st);
        installStorm(s, st);
        installWheel(s, st);
        installPk(s, st);
        installRoulette(s, st);
        installLudo(s, st);
        // the capsule toys, a page of the app's site (as RoutesSettings serves its pages): the prizes and a draw; a
        // posted draw costs capsuleCost coins and pays the prize drawn
        s.route("web/activities/games/capsule.html", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            StringBuilder body = new StringBuilder();
            if ("1".equals(r.p("draw"))) {
                if (u.coin < st.capsuleCost) {
                    body.append("<p id=\"result\">Not enough coins</p>");
                } else {
                    JSONObject prize = draw(st, st.capsulePrizes);
                    u.coin += prize.getLongValue("coins") - st.capsuleCost;
                    st.capsuleDraws.add(new long[]{u.ssId, prize.getLongValue("coins")});
                    body.append("<p id=\"result\">You got: ").append(prize.getString("name")).append(" (").append(prize.getLongValue("coins"))
                            .append(" coins)</p>");
                }
            }
            body.append("<p>Coins: ").append(u.coin).append("</p><ul>");
            for (JSONObject p : st.capsulePrizes) {
                body.append("<li>").append(p.getString("name")).append(": ").append(p.getLongValue("coins")).append(" coins</li>");
            }
            body.append("</ul><form method=\"post\"><input type=\"hidden\" name=\"loginKey\" value=\"").append(u.loginKey)
                    .append("\"><button name=\"draw\" value=\"1\">Draw for ").append(st.capsuleCost).append(" coins</button></form>");
            return new BackendServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Capsule toys</title></head><body>"
                    + "<h1>Capsule toys</h1>" + body + "</body></html>");
        });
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

    private static ScheduledExecutorService clock;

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

    /** Someone plays: the phases move on by themselves for the next minute. */
    private static void watch(BackendState st) {
        st.slotWatchedUntil = System.currentTimeMillis() + 60000;
        if (st.slotPhaseEnd == 0) {
            st.slotPhaseEnd = System.currentTimeMillis() + st.slotSeconds[st.slotPhase] * 1000L;
        }
        startClock(st);
    }

    /** The server's clock, started with the first game played: each second the slot round and the PKs move on. */
    private static synchronized void startClock(BackendState st) {
        if (clock == null) {
            clock = Executors.newSingleThreadScheduledExecutor(t -> {
                Thread th = new Thread(t, "game-clock");
                th.setDaemon(true);
                return th;
            });
            clock.scheduleWithFixedDelay(() -> {
                synchronized (st) {
                    long now = System.currentTimeMillis();
                    try {
                        if (now < st.slotWatchedUntil && now >= st.slotPhaseEnd) {
                            slotNextPhase(st);
                        }
                        pkTick(st, now);
                    } catch (RuntimeException e) {
                        // a failed tick is logged; the clock goes on (an executor drops a task that throws)
                        BackendServer.log("game clock: " + e);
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

    // ---- PK: a player on a seat sets one up, a player on a seat of another room joins it, gifts score ----

    /** A control message into a room's chat room (typeFlag and its fields), as the app's room receives it. */
    static void pushRoom(long crId, int typeFlag, Object... kv) {
        Map<String, Object> ext = obj(kv);
        ext.put("typeFlag", typeFlag);
        push(crId, ext);
    }

    static boolean onSeat(BackendState st, long crId, BackendState.User u) {
        for (BackendState.Room room : st.rooms) {
            if (room.crId == crId) {
                for (long seat : room.seats) {
                    if (seat == u.ssId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The PK (waiting or on) the user plays in, or null. */
    static BackendState.Pk pkOf(BackendState st, BackendState.User u) {
        for (BackendState.Pk pk : st.pks) {
            if ((pk.state == 1 || pk.state == 2) && (pk.host == u || pk.guest == u)) {
                return pk;
            }
        }
        return null;
    }

    /** The room's PK: waiting, on, or ended and still showing its result; null for none. */
    static BackendState.Pk pkIn(BackendState st, long crId) {
        BackendState.Pk found = null;
        for (BackendState.Pk pk : st.pks) {
            if ((pk.crId == crId || pk.toCrId == crId) && pk.state >= 1 && pk.state <= 4) {
                found = pk;
            }
        }
        return found;
    }

    /** The coins of the gifts that count for a side (1 host, 2 guest) since the PK began, by sender. */
    static Map<Long, Long> pkGifts(BackendState st, BackendState.Pk pk, int side) {
        Map<Long, Long> by = new java.util.LinkedHashMap<>();
        if (pk.startedAt == 0) {
            return by;
        }
        BackendState.User player = side == 1 ? pk.host : pk.guest;
        long room = side == 1 ? pk.crId : pk.toCrId;
        for (long[] g : st.giftsSent) {
            boolean counts = pk.type <= 2 ? g[1] == player.ssId : g[4] == room;
            if (counts && g[5] >= pk.startedAt && g[5] <= pk.endsAt && (pk.giftId == 0 || g[2] == pk.giftId) && st.gifts.containsKey(g[2])) {
                by.merge(g[0], st.gifts.get(g[2]).getLongValue("price") * g[3], Long::sum);
            }
        }
        return by;
    }

    static long power(BackendState st, BackendState.Pk pk, int side) {
        return pkGifts(st, pk, side).values().stream().mapToLong(Long::longValue).sum();
    }

    private static JSONObject player(BackendState.User u, long power) {
        return obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname, "profilePath", u.profilePath, "url", "",
                "level", "1", "pkWin", 0L, "combatPower", power, "experience", 0L, "onMicrophoneId", 0, "price", power);
    }

    private static JSONArray givers(BackendState st, BackendState.Pk pk, int side) {
        JSONArray out = new JSONArray();
        pkGifts(st, pk, side).entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(3)
                .forEach(e -> out.add(player(st.users.get(e.getKey()), e.getValue())));
        return out;
    }

    private static long secondsTo(long time) {
        return Math.max(0, (time - System.currentTimeMillis() + 999) / 1000);
    }

    /** The PK as a room shows it (the app's PKInfoBean). */
    static JSONObject pkJson(BackendState st, BackendState.Pk pk) {
        long p1 = power(st, pk, 1);
        long p2 = pk.guest == null ? 0 : power(st, pk, 2);
        JSONObject gift = st.gifts.get(pk.giftId);
        String prize = st.pkWinCoins + " coins";
        return obj("automaticPK", 0, "rt", BackendServer.list(java.util.List.of(player(pk.host, p1))),
                "rt2", pk.guest == null ? new JSONArray() : BackendServer.list(java.util.List.of(player(pk.guest, p2))),
                "rt3", givers(st, pk, 1), "rt4", pk.guest == null ? new JSONArray() : givers(st, pk, 2),
                "type", pk.type, "state", pk.state, "award", prize, "awardUrl", "", "award2", prize, "awardUrl2", "",
                "award3", pk.winner == 0 ? "" : prize, "awardUrl3", "", "power", p1, "power2", p2,
                "roomIcon", pk.host.profilePath, "roomIcon2", pk.guest == null ? "" : pk.guest.profilePath,
                "giftId", pk.giftId, "giftUrl", gift == null ? "" : gift.getString("giftUrl"),
                "waitingCountDown", pk.state == 1 ? secondsTo(pk.createdAt + st.pkWaitSeconds * 1000L) : pk.state == 4 ? secondsTo(pk.endsAt + st.pkResultSeconds * 1000L) : 0,
                "gameEndCountDown", pk.state == 2 ? secondsTo(pk.endsAt) : 0, "gameEnd", pk.endsAt,
                "crId", pk.crId, "toCrId", pk.toCrId, "gameId", pk.gameId);
    }

    /** The guest takes the waiting PK: it starts, and both rooms hear of it. */
    static void pkStart(BackendState.Pk pk, BackendState.User guest, long crId) {
        pk.guest = guest;
        pk.toCrId = crId;
        pk.state = 2;
        pk.startedAt = System.currentTimeMillis();
        pk.endsAt = pk.startedAt + pk.minutes * 60000L;
        pushRoom(pk.crId, 61, "start", 2);
        pushRoom(pk.toCrId, 61, "start", 2);
    }

    /** The PK's time is up: the side with more points wins, its player gets the prize, both rooms hear the result. */
    static void pkFinish(BackendState st, BackendState.Pk pk) {
        long p1 = power(st, pk, 1);
        long p2 = power(st, pk, 2);
        pk.state = 4;
        pk.endsAt = Math.min(pk.endsAt, System.currentTimeMillis());
        pk.winner = p1 == p2 ? 0 : p1 > p2 ? 1 : 2;
        BackendState.User win = pk.winner == 2 ? pk.guest : pk.host;
        BackendState.User lose = pk.winner == 2 ? pk.host : pk.guest;
        if (pk.winner != 0) {
            win.coin += st.pkWinCoins;
        }
        long winCrId = pk.winner == 2 ? pk.toCrId : pk.crId;
        JSONObject winner = obj("nickname", win.nickname, "profilePath", win.profilePath, "username", win.username, "ssId", win.ssId,
                "coin", pk.winner == 0 ? 0 : st.pkWinCoins);
        JSONObject loser = obj("nickname", lose.nickname, "profilePath", lose.profilePath, "username", lose.username, "ssId", lose.ssId, "coin", 0);
        for (long room : new long[]{pk.crId, pk.toCrId}) {
            pushRoom(room, 60, "winRtList", BackendServer.list(java.util.List.of(winner)).toJSONString(),
                    "loseRtList", BackendServer.list(java.util.List.of(loser)).toJSONString(),
                    "winCoin", String.valueOf(Math.max(p1, p2)), "loseCoin", String.valueOf(Math.min(p1, p2)),
                    "winCrId", winCrId, "loseCrId", pk.winner == 2 ? pk.crId : pk.toCrId, "type", pk.type, "ping", pk.winner == 0 ? 1 : 2,
                    "rtList", BackendServer.list(java.util.List.of(winner)).toJSONString(),
                    "rtList2", BackendServer.list(java.util.List.of(loser)).toJSONString());
        }
    }

    /** Each second: a PK left waiting too long is dropped, an on PK pushes changed scores and ends on time, a result is cleared. */
    static void pkTick(BackendState st, long now) {
        for (BackendState.Pk pk : new ArrayList<>(st.pks)) {
            if (pk.state == 1 && now > pk.createdAt + st.pkWaitSeconds * 1000L) {
                pk.state = 0;
                pushRoom(pk.crId, 62);
            } else if (pk.state == 2) {
                long p1 = power(st, pk, 1);
                long p2 = power(st, pk, 2);
                if (p1 != pk.pushedPower[0] || p2 != pk.pushedPower[1]) {
                    pk.pushedPower = new long[]{p1, p2};
                    pushRoom(pk.crId, 59, "power", (int) p1, "power2", (int) p2);
                    pushRoom(pk.toCrId, 59, "power", (int) p1, "power2", (int) p2);
                }
                if (now >= pk.endsAt) {
                    pkFinish(st, pk);
                }
            } else if (pk.state == 4 && now > pk.endsAt + st.pkResultSeconds * 1000L) {
                pk.state = 5;
            }
        }
    }

    private static void installPk(BackendServer s, BackendState st) {
        // the room's PK, null for none
        s.route("pk/pk/user/info/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Pk pk = pkIn(st, r.l("crId", -1));
            return pk == null ? null : pkJson(st, pk);
        });
        // a new PK from the player's seat: code 1 waiting for an opponent, 2 not on a seat of the room, 3 the room
        // has a PK, 5 the player is in a PK
        s.route("pk/save/game/config/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long crId = r.l("crId", -1);
            int type = (int) r.l("type", 0);
            int level = (int) r.l("timeType", 0);
            if (!onSeat(st, crId, u)) {
                return obj("code", 2);
            }
            BackendState.Pk there = pkIn(st, crId);
            if (there != null && there.state <= 2) {
                return obj("code", 3);
            }
            if (pkOf(st, u) != null) {
                return obj("code", 5);
            }
            if (type < 1 || type > 4 || level < 1 || level > 3) {
                return obj("code", 0);
            }
            BackendState.Pk pk = new BackendState.Pk();
            pk.gameId = st.nextPkId++;
            pk.crId = crId;
            pk.host = u;
            pk.type = type;
            pk.giftId = type % 2 == 1 ? r.l("giftId", 0) : 0;
            pk.minutes = level * 5;
            st.pks.add(pk);
            startClock(st);
            pushRoom(crId, 61, "start", 1);
            return obj("code", 1, "gameId", pk.gameId, "waitingTime", st.pkWaitSeconds);
        });
        // joining a waiting PK from a seat: code 1 on, 2 no longer waiting, 3 already taken, 5 the player is in a PK,
        // 7 over, 8 not on a seat of the room, 9 a room PK from its own room; an ended PK asked again (v2) is a rematch
        s.route("pk/join/pk/jform", r -> join(st, r, false));
        s.route("pk/join/pk/v2/jform", r -> join(st, r, true));
        // the PKs waiting (state 1) or on (state 2), newest first
        s.route("pk/get/pk/list/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (BackendState.Pk pk : st.pks) {
                if (pk.state == r.l("state", 1)) {
                    out.add(0, obj("timeType", pk.minutes / 5, "ssId", pk.host.ssId, "username", pk.host.username, "nickname", pk.host.nickname,
                            "profilePath", pk.host.profilePath, "crId", pk.crId, "ssIdV2", pk.guest == null ? 0 : pk.guest.ssId,
                            "usernameV2", pk.guest == null ? "" : pk.guest.username, "nicknameV2", pk.guest == null ? "" : pk.guest.nickname,
                            "profilePathV2", pk.guest == null ? "" : pk.guest.profilePath, "toCrId", pk.toCrId,
                            "power", power(st, pk, 1), "powerV2", pk.guest == null ? 0 : power(st, pk, 2), "waitingTime", st.pkWaitSeconds,
                            "waitingCountDown", pk.state == 1 ? secondsTo(pk.createdAt + st.pkWaitSeconds * 1000L) : 0,
                            "gameEndCountDown", pk.state == 2 ? secondsTo(pk.endsAt) : 0, "gameEnd", pk.endsAt, "gameId", pk.gameId, "type", pk.type));
                }
            }
            return Routes.page(out, r.l("offset", 0), r.l("count", 20));
        });
        // the player's PK record: PKs won and points scored
        s.route("pk/get/pk/Visit/user/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long won = 0;
            long points = 0;
            for (BackendState.Pk pk : st.pks) {
                if (pk.host == u || pk.guest == u) {
                    int side = pk.host == u ? 1 : 2;
                    points += power(st, pk, side);
                    won += pk.state >= 4 && pk.winner == side ? 1 : 0;
                }
            }
            JSONObject me = player(u, points);
            me.put("pkWin", won);
            me.put("experience", Math.max(1000, (points / 1000 + 1) * 1000));
            return me;
        });
        // the room's countdown ran out: the PK ends now (1) unless it is not on (0)
        s.route("pk/settlement/jform", r -> {
            signedIn(st, r.p("loginKey"));
            for (BackendState.Pk pk : st.pks) {
                if (pk.gameId == r.l("gameId", -1) && pk.state == 2 && System.currentTimeMillis() >= pk.endsAt - 2000) {
                    pkFinish(st, pk);
                    return 1L;
                }
            }
            return 0L;
        });
    }

    private static JSONObject join(BackendState st, BackendServer.Req r, boolean again) throws BackendServer.Refusal {
        BackendState.User u = signedIn(st, r.p("loginKey"));
        long crId = r.l("crId", -1);
        BackendState.Pk pk = null;
        for (BackendState.Pk p : st.pks) {
            if (p.gameId == r.l("gameId", -1)) {
                pk = p;
            }
        }
        if (pk != null && pk.state == 4) {
            return again ? rematch(st, pk, u, crId) : obj("code", 7);
        }
        if (pk == null || pk.state != 1 && pk.state != 2) {
            return obj("code", 2);
        }
        if (pk.state == 2) {
            return obj("code", 3);
        }
        if (pk.type >= 3 && pk.crId == crId) {
            return obj("code", 9);
        }
        if (pkOf(st, u) != null) {
            return obj("code", 5);
        }
        if (!onSeat(st, crId, u)) {
            return obj("code", 8);
        }
        pkStart(pk, u, crId);
        return obj("code", 1, "gameId", pk.gameId, "gameEnd", pk.endsAt);
    }

    /**
     * Play again after a PK ended: the first room to ask sets up the same PK and waits; the other room's answer joins
     * it. Codes as for joining.
     */
    private static JSONObject rematch(BackendState st, BackendState.Pk ended, BackendState.User u, long crId) {
        for (BackendState.Pk pk : st.pks) {
            if (pk.rematchOf == ended.gameId && pk.state == 1 && pk.crId != crId) {
                if (!onSeat(st, crId, u)) {
                    return obj("code", 8);
                }
                pkStart(pk, u, crId);
                return obj("code", 1, "gameId", pk.gameId, "gameEnd", pk.endsAt);
            }
        }
        if (pkOf(st, u) != null) {
            return obj("code", 5);
        }
        if (!onSeat(st, crId, u)) {
            return obj("code", 8);
        }
        BackendState.Pk pk = new BackendState.Pk();
        pk.gameId = st.nextPkId++;
        pk.crId = crId;
        pk.host = u;
        pk.type = ended.type;
        pk.giftId = ended.giftId;
        pk.minutes = ended.minutes;
        pk.rematchOf = ended.gameId;
        st.pks.add(pk);
        pushRoom(crId, 61, "start", 1);
        return obj("code", 1, "gameId", pk.gameId, "waitingTime", st.pkWaitSeconds);
    }

    // ---- Super Winner: a host on a seat opens a game, players pay the entry to join, turns eliminate one at random ----

    private static JSONObject rouletteUser(BackendState.User u) {
        return obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "username", u.username, "gradeIcoUrl", "");
    }

    /** The room's game ends: the last player wins the prize, bets on that player pay double, the rest feed the lucky pool. */
    static void rouletteWin(BackendState st, BackendState.Roulette g) {
        BackendState.User winner = g.players.get(0);
        winner.coin += g.prize;
        for (long[] bet : g.bets) {
            if (bet[1] == winner.ssId) {
                st.users.get(bet[0]).coin += bet[2] * 2;
            } else {
                st.rouletteLuckyPools.merge(g.crId, bet[2], Long::sum);
            }
        }
        st.rouletteWins.add(new long[]{g.crId, winner.ssId, g.prize, System.currentTimeMillis()});
        st.roulettes.remove(g.crId);
        pushRoom(g.crId, 12, "nickName", winner.nickname, "gameChip", g.chip.getString("coin"), "gameChipMsg", g.chip.getString("gameChipdesc"),
                "ssId", (int) winner.ssId, "crId", (int) g.crId, "rewardUrl", "", "rewardNum", (int) g.prize, "profilePath", winner.profilePath);
    }

    /** One turn: a player drawn at random is out; with one left, that one wins. */
    static long rouletteOut(BackendState st, BackendState.Roulette g) {
        BackendState.User out = g.players.remove(st.gameRandom.nextInt(g.players.size()));
        g.state = 2;
        if (g.players.size() == 1) {
            rouletteWin(st, g);
        }
        return out.ssId;
    }

    private static void installRoulette(BackendServer s, BackendState st) {
        // the room's game: 0 none, 1 open for joining, 2 running
        s.route("activity/state/gamechipChatroom/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            return g == null ? 0 : g.state;
        });
        s.route("activity/getGameChipMsg/jform", r -> obj("ssGameChipModel", BackendServer.list(st.rouletteChips), "lastId", 0L));
        // the host opens a game with an entry: 1 opened, 2 no such entry, 3 the room has a game, -2 not on a seat
        s.route("activity/initialization/gamechipChatroom/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long crId = r.l("crId", -1);
            JSONObject chip = null;
            for (JSONObject c : st.rouletteChips) {
                if (c.getLongValue("id") == r.l("gameChipId", -1)) {
                    chip = c;
                }
            }
            if (!onSeat(st, crId, u)) {
                return -2L;
            }
            if (st.roulettes.containsKey(crId)) {
                return 3L;
            }
            if (chip == null) {
                return 2L;
            }
            BackendState.Roulette g = new BackendState.Roulette();
            g.crId = crId;
            g.host = u;
            g.chip = chip;
            g.automatic = r.l("automatic", 0) == 1;
            st.roulettes.put(crId, g);
            pushRoom(crId, 9, "nickName", u.nickname, "gameChip", chip.getString("coin"), "gameChipMsg", chip.getString("gameChipdesc"),
                    "ssId", (int) u.ssId, "crId", (int) crId, "profilePath", u.profilePath);
            return 1L;
        });
        // a player joins, paying the entry (the app posts this to ACCOUNT_WITHDRAW_URL with the room; other calls to that
        // URL go on to the wallet's route): 1 joined, 2 running, 3 joined already, 4 full, 5 no game, 9 too few coins,
        // 13 the host
        s.route("profit/get/account/withdraw/jform", r -> {
            if (!r.form.containsKey("crId")) {
                return BackendServer.PASS;
            }
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null) {
                return 5L;
            }
            long entry = Long.parseLong(g.chip.getString("coin"));
            long code = g.state == 2 ? 2 : g.players.contains(u) ? 3 : g.host == u ? 13 : g.players.size() >= st.roulettePlayers ? 4 : u.coin < entry ? 9 : 1;
            if (code == 1) {
                u.coin -= entry;
                g.prize += entry;
                g.players.add(u);
                st.roulettePlays.merge(u.ssId, 1L, Long::sum);
                pushRoom(g.crId, 13, "nickName", u.nickname, "profilePath", u.profilePath, "joinTest", u.nickname + " joined",
                        "ssId", (int) u.ssId, "crId", (int) g.crId, "type", 1, "gradeIcoUrl", "", "flag", 1);
            }
            return code;
        });
        s.route("activity/alive/gamechipChatroom/jform", r -> {
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            JSONArray players = new JSONArray();
            for (BackendState.User p : g == null ? new ArrayList<BackendState.User>() : g.players) {
                players.add(rouletteUser(p));
            }
            return obj("forzenMoney", String.valueOf(g == null ? 0 : g.prize), "list", players,
                    "remainNum", String.valueOf(g == null ? 0 : st.roulettePlayers - g.players.size()));
        });
        // the host's turn: the ssId of the player out (the last one left wins), -1 fewer than two players, -2 not the host
        s.route("activity/start/gamechipChatroom/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null || g.host != u) {
                return -2L;
            }
            return g.players.size() < 2 ? -1L : rouletteOut(st, g);
        });
        // an automatic game: every turn at once, in the order the players are out (pushed to the room)
        s.route("activity/auto/gamechipChatroom/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null || g.host != u) {
                return obj("code", -2L, "eliminates", new JSONArray());
            }
            if (g.players.size() < 2) {
                return obj("code", -1L, "eliminates", new JSONArray());
            }
            List<Object> out = new ArrayList<>();
            List<Object> pushed = new ArrayList<>();
            while (g.players.size() > 1) {
                long ssId = rouletteOut(st, g);
                out.add(ssId);
                pushed.add((int) ssId);
            }
            pushRoom(g.crId, 17, "ssIds", pushed);
            return obj("code", 1L, "eliminates", out);
        });
        // the host closes the game before it runs (the entries go back): 1 closed, 2 running, 3 not the host
        s.route("activity/quit/gamechipChatroom/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null || g.host != u) {
                return 3L;
            }
            if (g.state == 2) {
                return 2L;
            }
            for (BackendState.User p : g.players) {
                p.coin += Long.parseLong(g.chip.getString("coin"));
            }
            st.roulettes.remove(g.crId);
            pushRoom(g.crId, 19, "nickName", u.nickname, "ssId", (int) u.ssId, "crId", (int) g.crId);
            return 1L;
        });
        // a player leaves before the game runs (the entry goes back): 1 left, 2 running, 3 not in the game
        s.route("activity/sign/out/gamechipChatroom/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null || !g.players.contains(u)) {
                return 3;
            }
            if (g.state == 2) {
                return 2;
            }
            g.players.remove(u);
            g.prize -= Long.parseLong(g.chip.getString("coin"));
            u.coin += Long.parseLong(g.chip.getString("coin"));
            return 1;
        });
        // bets on a player: open while the game is (1); a bet (1 placed, 2 running, 3 not a player, 9 too few coins, 10 one
        // bet a game, 12 players don't bet); the room's lucky pool; leaving the game (its bets taken back while it is
        // open: 1, else 0); the game's bets
        s.route("roulette/place/bet/jform", r -> {
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            return g != null && g.state == 1 ? 1 : 0;
        });
        s.route("roulette/transfer/coins/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            BackendState.User to = st.users.get(r.l("toSsId", -1));
            long coin = r.l("coin", 0);
            if (g == null || g.state == 2) {
                return 2;
            }
            if (to == null || !g.players.contains(to)) {
                return 3;
            }
            if (g.players.contains(u)) {
                return 12;
            }
            for (long[] bet : g.bets) {
                if (bet[0] == u.ssId) {
                    return 10;
                }
            }
            if (coin <= 0 || u.coin < coin) {
                return 9;
            }
            u.coin -= coin;
            g.bets.add(new long[]{u.ssId, to.ssId, coin});
            return 1;
        });
        s.route("roulette/settle/bet/jform", r -> st.rouletteLuckyPools.getOrDefault(r.l("crId", -1), 0L).intValue());
        s.route("roulette/cancel/bet/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            if (g == null || g.state == 2) {
                return 0;
            }
            for (long[] bet : g.bets) {
                u.coin += bet[0] == u.ssId ? bet[2] : 0;
            }
            g.bets.removeIf(bet -> bet[0] == u.ssId);
            return 1;
        });
        s.route("roulette/get/betting/records/jform", r -> {
            BackendState.Roulette g = st.roulettes.get(r.l("crId", -1));
            JSONArray out = new JSONArray();
            for (long[] bet : g == null ? new ArrayList<long[]>() : g.bets) {
                BackendState.User from = st.users.get(bet[0]);
                out.add(obj("coin", bet[2] * 2, "betCoin", bet[2], "crId", g.crId, "fromSsId", bet[0], "profilePath", from.profilePath,
                        "proportion", 2.0, "state", 0, "toSsId", bet[1], "uuId", bet[0] + ":" + bet[1]));
            }
            return out;
        });
        // the rankings: the player's record, the biggest winners, the rooms and the latest wins
        s.route("roulette/get/super/winner/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            Map<Long, Long> byUser = new java.util.LinkedHashMap<>();
            Map<Long, Long> byRoom = new java.util.LinkedHashMap<>();
            long won = 0;
            JSONArray recent = new JSONArray();
            for (long[] w : st.rouletteWins) {
                byUser.merge(w[1], w[2], Long::sum);
                byRoom.merge(w[0], w[2], Long::sum);
                won += w[1] == u.ssId ? 1 : 0;
                recent.add(0, winnerRow(st, w[0], w[1], w[2]));
            }
            JSONArray users = new JSONArray();
            byUser.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> users.add(winnerRow(st, 0, e.getKey(), e.getValue())));
            JSONArray rooms = new JSONArray();
            byRoom.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> rooms.add(winnerRow(st, e.getKey(), 0, e.getValue())));
            long played = st.roulettePlays.getOrDefault(u.ssId, 0L);
            return obj("profilePath", u.profilePath, "gradeIcoUrl", "", "money", byUser.getOrDefault(u.ssId, 0L), "coin", u.coin,
                    "superWinner", users, "luckyWinner", users, "crIdWinner", rooms, "recentWinner", recent, "gradeIcoUrlNext", "",
                    "nickname", u.nickname, "gradePower", 100, "power", (int) won * 10, "win", (int) won, "play", (int) played,
                    "winProbability", played == 0 ? "0%" : (won * 100 / played) + "%");
        });
    }

    private static JSONObject winnerRow(BackendState st, long crId, long ssId, long money) {
        BackendState.User u = st.users.get(ssId);
        String title = "";
        for (BackendState.Room room : st.rooms) {
            title = room.crId == crId ? room.roomTitle : title;
        }
        return obj("crId", (int) crId, "ssId", (int) ssId, "roomIcon", "", "profilePath", u == null ? "" : u.profilePath,
                "roomTitle", title, "nickname", u == null ? title : u.nickname, "money", money);
    }

    // ---- Ludo: the room's owner creates a game, players join paying the fee, turns roll the dice and move pieces ----

    private static final int[] LUDO_START = {0, 1, 14, 40, 27};
    private static final int LUDO_PATH = 57;

    /** The board location (as the app's LudoView numbers it) of a piece of this airport that has gone n cells (n >= 1). */
    static int ludoLocation(int airport, int n) {
        return n <= 51 ? (LUDO_START[airport] - 1 + n - 1) % 52 + 1 : 52 + 6 * (airport - 1) + (n - 51);
    }

    static BackendState.Ludo ludo(BackendState st, long gameId) {
        for (BackendState.Ludo g : st.ludos) {
            if (g.gameId == gameId) {
                return g;
            }
        }
        return null;
    }

    /** The room's game, waiting or playing (null for none). */
    static BackendState.Ludo ludoIn(BackendState st, long crId) {
        for (BackendState.Ludo g : st.ludos) {
            if (g.crId == crId && g.status <= 2) {
                return g;
            }
        }
        return null;
    }

    private static JSONObject ludoPiece(BackendState.Ludo g, BackendState.User u, int k) {
        int airport = g.airports.getOrDefault(u.ssId, 0);
        int n = g.progress.get(u.ssId)[k];
        return obj("id", airport * 10 + k + 1, "airportId", airport, "chessStatus", n == 0 ? 1 : n == LUDO_PATH ? 3 : 2,
                "chessLocation", n == 0 ? 0 : ludoLocation(airport, n), "awayTheEnd", LUDO_PATH - n);
    }

    /** The pieces of the player that this roll moves: out of the airport on a 6, along the path while it fits. */
    private static JSONArray ludoMovable(BackendState.Ludo g, BackendState.User u, int roll) {
        JSONArray out = new JSONArray();
        for (int k = 0; k < 4; k++) {
            int n = g.progress.get(u.ssId)[k];
            if (n == 0 ? roll == 6 : n < LUDO_PATH && n + roll <= LUDO_PATH) {
                out.add(ludoPiece(g, u, k));
            }
        }
        return out;
    }

    /** The next player's turn (or the same player's again), pushed to the room. */
    static void ludoNextTurn(BackendState st, BackendState.Ludo g, boolean again) {
        g.dice.clear();
        g.rolling = true;
        if (!again) {
            do {
                g.turn = (g.turn + 1) % g.joined.size();
            } while (g.finished.contains(g.joined.get(g.turn).ssId) || g.offline.contains(-g.joined.get(g.turn).ssId));
        }
        pushRoom(g.crId, 42, "ssId", (int) g.joined.get(g.turn).ssId, "gameId", (int) g.gameId);
    }

    /** Moves the player's piece by the roll, pushes the move, and ends the game when the player has all four home. */
    static void ludoMove(BackendState st, BackendState.Ludo g, BackendState.User u, int k, int roll, boolean automatic) {
        int airport = g.airports.get(u.ssId);
        int[] pieces = g.progress.get(u.ssId);
        int from = pieces[k];
        g.dice.remove(Integer.valueOf(roll));
        List<Integer> tracks = new ArrayList<>();
        int status;
        if (from == 0) {
            pieces[k] = 1;
            tracks.add(ludoLocation(airport, 1));
            status = 1;
        } else {
            pieces[k] = from + roll;
            status = pieces[k] == LUDO_PATH ? 3 : 2;
            for (int n = status == 3 ? from + 1 : from; n <= pieces[k]; n++) {
                tracks.add(ludoLocation(airport, n));
            }
        }
        boolean home = true;
        for (int n : pieces) {
            home &= n == LUDO_PATH;
        }
        if (home) {
            g.finished.add(u.ssId);
        }
        boolean over = home || g.joined.size() - g.finished.size() <= 1;
        pushRoom(g.crId, 44, "ssId", (int) u.ssId, "chessId", airport * 10 + k + 1, "airportId", airport, "chessStatus", status,
                "tracks", tracks, "awayTheEnd", LUDO_PATH - pieces[k], "flightChessCanMove", new JSONArray(), "isEnd", over,
                "automatic", automatic ? 3 : 0);
        if (over) {
            ludoOver(st, g);
        } else {
            ludoTurnGoesOn(st, g, u);
        }
    }

    /** After a throw or a move: the turn passes once the player may not throw again and no die moves a piece. */
    static void ludoTurnGoesOn(BackendState st, BackendState.Ludo g, BackendState.User u) {
        if (g.rolling) {
            return;
        }
        for (int d : g.dice) {
            if (!ludoMovable(g, u, d).isEmpty()) {
                return;
            }
        }
        ludoNextTurn(st, g, false);
    }

    /** The game ends: the first player home (else the one furthest on) takes the prize; the room hears the result. */
    static void ludoOver(BackendState st, BackendState.Ludo g) {
        g.status = 3;
        ludoRanking(g).get(0).coin += g.coin * g.joined.size();
        pushRoom(g.crId, 49, "gameId", (int) g.gameId);
    }

    /** The players, best first: home first, then by the cells their pieces went; those who quit last. */
    static List<BackendState.User> ludoRanking(BackendState.Ludo g) {
        List<BackendState.User> ranked = new ArrayList<>(g.joined);
        ranked.sort((a, b) -> {
            int fa = g.finished.indexOf(a.ssId);
            int fb = g.finished.indexOf(b.ssId);
            if (fa >= 0 || fb >= 0) {
                return fa < 0 ? 1 : fb < 0 ? -1 : Integer.compare(fa, fb);
            }
            int qa = g.offline.contains(-a.ssId) ? 1 : 0;
            int qb = g.offline.contains(-b.ssId) ? 1 : 0;
            if (qa != qb) {
                return Integer.compare(qa, qb);
            }
            return Integer.compare(java.util.Arrays.stream(g.progress.get(b.ssId)).sum(), java.util.Arrays.stream(g.progress.get(a.ssId)).sum());
        });
        return ranked;
    }

    private static void installLudo(BackendServer s, BackendState st) {
        s.route("flight/chess/config/list/jform", r -> obj("feeLists", st.ludoFees, "trackOne", new JSONArray(), "trackTwo", new JSONArray(),
                "trackThree", new JSONArray(), "trackFour", new JSONArray()));
        // the room's game id (0 for none), as the room asks it with the app's version; asked with a game, its version
        s.route("flight/chess/room/game/info/version/jform", r -> {
            if (r.form.containsKey("gameId")) {
                return "1";
            }
            BackendState.Ludo g = ludoIn(st, r.l("crId", -1));
            return g == null ? 0 : (int) g.gameId;
        });
        s.route("flight/chess/room/game/info/jform", r -> {
            BackendState.Ludo g = ludoIn(st, r.l("crId", -1));
            return g == null ? 0 : (int) g.gameId;
        });
        // the game (the app's LudoGameInfoBean): code 1, its status, fee, prize and players with their pieces
        s.route("flight/chess/game/info/jform", r -> {
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null) {
                return obj("code", 0);
            }
            JSONArray details = new JSONArray();
            for (BackendState.User u : g.joined) {
                JSONArray pieces = new JSONArray();
                for (int k = 0; k < 4; k++) {
                    pieces.add(ludoPiece(g, u, k));
                }
                details.add(obj("userInfoBase", obj("ssId", u.ssId, "nickname", u.nickname, "profilePath", u.profilePath, "username", u.username),
                        "airportId", g.airports.getOrDefault(u.ssId, 0), "flightChessInfoList", pieces));
            }
            return obj("code", 1, "status", g.status, "players", g.players, "coin", g.coin, "frozenMoney", g.coin * g.joined.size(),
                    "flightChessGameInfoDetails", details);
        });
        // the room's owner creates a game for 2 to 4 players and joins it: the game id, -3 not the owner, -4 no such fee,
        // -5 the room's game is not over, -7 too few coins
        s.route("flight/chess/create/game/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            long crId = r.l("crId", -1);
            long coin = r.l("coin", 0);
            long players = r.l("players", 0);
            BackendState.Room room = null;
            for (BackendState.Room each : st.rooms) {
                room = each.crId == crId ? each : room;
            }
            if (room == null || room.owner != u) {
                return -3;
            }
            if (!st.ludoFees.contains((int) coin) || players < 2 || players > 4) {
                return -4;
            }
            if (ludoIn(st, crId) != null) {
                return -5;
            }
            if (u.coin < coin) {
                return -7;
            }
            BackendState.Ludo g = new BackendState.Ludo();
            g.gameId = st.nextLudoId++;
            g.crId = crId;
            g.creator = u;
            g.coin = coin;
            g.players = players;
            u.coin -= coin;
            g.joined.add(u);
            g.progress.put(u.ssId, new int[4]);
            st.ludos.add(g);
            pushRoom(crId, 47, "ssId", (int) u.ssId, "gameId", (int) g.gameId);
            return (int) g.gameId;
        });
        // a player joins paying the fee: 1 joined, 2 not waiting, 4 too few coins, 5 full, 8 joined already
        s.route("flight/chess/join/game/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null || g.status != 1) {
                return 2;
            }
            if (g.joined.contains(u)) {
                return 8;
            }
            if (g.joined.size() >= g.players) {
                return 5;
            }
            if (u.coin < g.coin) {
                return 4;
            }
            u.coin -= g.coin;
            g.joined.add(u);
            g.progress.put(u.ssId, new int[4]);
            pushRoom(g.crId, 45, "ssId", (int) u.ssId, "gameId", (int) g.gameId);
            return 1;
        });
        // the creator starts it: 1 started (the first player's turn is pushed), 3 not the creator, 4 not waiting, 5 fewer than two
        s.route("flight/chess/start/game/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null || g.creator != u) {
                return 3;
            }
            if (g.status != 1) {
                return 4;
            }
            if (g.joined.size() < 2) {
                return 5;
            }
            int[] seats = g.joined.size() == 2 ? new int[]{1, 4} : new int[]{1, 2, 4, 3};
            for (int i = 0; i < g.joined.size(); i++) {
                g.airports.put(g.joined.get(i).ssId, seats[i]);
            }
            g.status = 2;
            g.turn = 0;
            pushRoom(g.crId, 41, "gameId", (int) g.gameId);
            ludoNextTurn(st, g, true);
            return 1;
        });
        // a throw of the player whose turn it is (the app posts it without a piece: 1..6, pushed with the pieces it
        // moves; a 6 throws again; with no die moving a piece, the next turn), or the move of a piece by one of the
        // turn's dice (1 moved, 0 not a move the dice allow)
        s.route("flight/chess/move/the/chess/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null || g.status != 2 || g.joined.get(g.turn) != u) {
                return -1;
            }
            if (!r.form.containsKey("chessId")) {
                if (!g.rolling) {
                    return -1;
                }
                int roll = st.gameRandom.nextInt(6) + 1;
                g.dice.add(roll);
                g.rolling = roll == 6;
                pushRoom(g.crId, 43, "ssId", (int) u.ssId, "result", roll, "flightChessCanMove", ludoMovable(g, u, roll));
                ludoTurnGoesOn(st, g, u);
                return roll;
            }
            int k = (int) (r.l("chessId", 0) % 10) - 1;
            int moves = (int) r.l("moves", 0);
            if (!g.dice.contains(moves) || k < 0 || k > 3 || !ludoMovable(g, u, moves).contains(ludoPiece(g, u, k))) {
                return 0;
            }
            ludoMove(st, g, u, k, moves, false);
            return 1;
        });
        // the turn's timer ran out: the first piece a die moves goes (else the turn passes)
        s.route("flight/chess/move/the/chess/auto/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null || g.status != 2 || g.joined.get(g.turn) != u) {
                return 0;
            }
            for (int d : new ArrayList<>(g.dice)) {
                JSONArray movable = ludoMovable(g, u, d);
                if (!movable.isEmpty()) {
                    ludoMove(st, g, u, ((JSONObject) movable.get(0)).getIntValue("id") % 10 - 1, d, true);
                    return 1;
                }
            }
            g.rolling = false;
            ludoTurnGoesOn(st, g, u);
            return 1;
        });
        // the player's round ended: the next player's turn unless a die still moves a piece
        BackendServer.Handler endRound = r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g != null && g.status == 2 && g.joined.get(g.turn).ssId == r.l("ssId", -1)) {
                ludoTurnGoesOn(st, g, g.joined.get(g.turn));
            }
            return 1;
        };
        s.route("flight/chess/end/the/round/offline/jform", endRound);
        // a player went offline (type 5: the turns move by themselves) or quit (type 6: out of the game; the room hears it)
        s.route("flight/chess/notice/who/quit/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            long ssId = r.l("ssId", -1);
            if (g == null || g.status == 3) {
                return 0;
            }
            if (r.l("type", 0) == 6) {
                BackendState.User quitter = st.users.get(ssId);
                if (g.status == 1) {
                    g.joined.remove(quitter);
                    g.progress.remove(ssId);
                    quitter.coin += g.coin;
                    if (g.joined.isEmpty()) {
                        g.status = 3;
                    }
                } else {
                    g.offline.add(-ssId);
                    if (g.joined.stream().filter(p -> !g.offline.contains(-p.ssId)).count() <= 1) {
                        ludoOver(st, g);
                    } else if (g.joined.get(g.turn).ssId == ssId) {
                        ludoNextTurn(st, g, false);
                    }
                }
                pushRoom(g.crId, 46, "ssId", (int) ssId, "gameId", (int) g.gameId);
            } else {
                g.offline.add(ssId);
            }
            return 1;
        });
        // back in the game after going offline
        s.route("flight/chess/connect/again/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            if (g == null || !g.joined.contains(u)) {
                return 0;
            }
            g.offline.remove(u.ssId);
            return 1;
        });
        // the ranking of an ended game: the winner with the prize
        s.route("flight/chess/game/rank/jform", r -> {
            BackendState.Ludo g = ludo(st, r.l("gameId", -1));
            JSONArray out = new JSONArray();
            if (g != null) {
                List<BackendState.User> ranked = ludoRanking(g);
                for (int i = 0; i < ranked.size(); i++) {
                    BackendState.User u = ranked.get(i);
                    out.add(obj("nickname", u.nickname, "profile", u.profilePath, "rewardCoin", i == 0 ? g.coin * g.joined.size() : 0, "ssId", u.ssId));
                }
            }
            return out;
        });
    }
}
