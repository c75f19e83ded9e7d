// Stand-in for the app's backend (which can't be had): balances, VIP, recharge, income and the store, each answering
// from BackendState (paths as the app's ApiUrls joins them to api.base.url; each answer's content has the property
// names of the bean the app's callback parses it into). Diamonds are the user's coin, income coins its charmNum.
// A store purchase is credited only when the app store holds it (BackendState.storePurchase, a test's own call).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        // the recharge tiers (COMMODITY_APPLES_URL: the app's ChangeCoinDomain) and the exchange tiers (COMMODITY_GET_URL)
        s.route("commoditySheet/commodity/sheet/apples/%d/jform", r -> byType(st.rechargeTiers, Routes.parse(r.pathArgs.get(0))));
        s.route("commoditySheet/get/commodity/%d/jform", r ->
                BackendServer.list(st.exchangeTiers.getOrDefault((int) Routes.parse(r.pathArgs.get(0)), new ArrayList<>())));
        // the month's recharge offer of a type (RECHARGE_MON_DIS_URL: DiscountBean); reward 0 (none of that type) hides its card
        s.route("commoditySheet/recharge/mon/dis/jform", r -> {
            signedIn(st, r.p("loginKey"));
            List<Object> offers = byType(st.rechargeOffers, r.l("type", 0));
            return offers.isEmpty() ? BackendState.obj("appleId", "", "coin", 0L, "mon", "", "rechargeVip", 0L, "reward", 0L, "rmb", 0.0) : offers.get(0);
        });
        // the recharge page outside the store, by type (RECHARGE_SWITCH_URL: RechargeSwitchDomain, status 1 shown)
        s.route("res/switch/activity/switch/rechargeSwitch/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return st.rechargeSwitches.getOrDefault((int) r.l("type", 0), BackendState.obj("status", 0, "actionUrl", ""));
        });
        // whether the user has recharged once (FIRST_RECHARGE_POP_URL: FirstRechargeBean)
        s.route("account/first/recharge/pop/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            boolean done = !records(st, u.ssId, 3).isEmpty();
            return BackendState.obj("firstRechargeComplete", done, "firstRechargePopup", !done);
        });
        // a store purchase reported by the app (GooglePlayPay.reportPurchase: PurchaseStateDomain). Credited once, and only
        // when the store holds that order for that product; ssId 0 (no pending receiver) is the buyer, as the app's own
        // restore path reads it.
        s.route("pay/GoogleNotifyReceiverRaHa", r -> {
            JSONObject data = JSON.parseObject(r.p("purchaseData"));
            String[] held = st.storePurchases.get(data.getString("purchaseToken"));
            if (held == null || !held[0].equals(data.getString("orderId")) || !held[1].equals(data.getString("productId"))) {
                return BackendState.obj("flag", false, "purchaseState", 2, "consumptionState", 0);
            }
            if (!st.creditedOrders.add(held[0])) {
                return BackendState.obj("flag", false, "purchaseState", 0, "consumptionState", 2);
            }
            long to = r.l("ssId", 0) > 0 ? r.l("ssId", 0) : r.l("fromSsId", 0);
            BackendState.User u = st.users.get(to);
            JSONObject tier = null;
            List<JSONObject> products = new ArrayList<>(st.rechargeTiers);
            products.addAll(st.rechargeOffers);
            for (JSONObject t : products) {
                if (held[1].equals(t.getString("appleId"))) {
                    tier = t;
                }
            }
            if (u == null || tier == null) {
                st.creditedOrders.remove(held[0]);
                return BackendState.obj("flag", false, "purchaseState", 2, "consumptionState", 0);
            }
            long diamonds = tier.getLongValue("coin") + tier.getLongValue("reward");
            u.coin += diamonds;
            record(st, u.ssId, 1, 1, diamonds, "Recharge");
            record(st, u.ssId, 3, 1, tier.containsKey("usd") ? tier.getDoubleValue("usd") : tier.getDoubleValue("rmb"),
                    "Google Play " + tier.getString("appleId"));
            return BackendState.obj("flag", true, "purchaseState", 0, "consumptionState", 1);
        });
        // income coins into my diamonds (COMMODITY_CONVERSION_URL): 1 done, 2 login expired, 3 not enough income coins,
        // 4 no such tier
        s.route("profit/get/commodity/conversion/jform", r -> {
            BackendState.User u = st.session(r.p("loginKey"));
            if (u == null) {
                return 2L;
            }
            JSONObject tier = tier(st, 3, r.l("commodityId", -1));
            if (tier == null) {
                return 4L;
            }
            if (u.charmNum < tier.getLongValue("goldCoin")) {
                return 3L;
            }
            exchange(st, u, u, tier);
            return 1L;
        });
        // income coins into another user's diamonds (BUY_COMMODITY_USERNAME_URL): 1 done, 3 not enough coins, 4 no such
        // tier or user, 8 not to myself
        s.route("commoditySheet/buy/commodity/username/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONObject tier = tier(st, 9, r.l("commodityId", -1));
            BackendState.User to = st.find(r.p("username"));
            if (tier == null || to == null) {
                return 4;
            }
            if (to == u) {
                return 8;
            }
            if (u.charmNum < tier.getLongValue("goldCoin")) {
                return 3;
            }
            exchange(st, u, to, tier);
            return 1;
        });
        // a user by the ID typed in (ACCOUNT_INFO3_URL: UsernameInfoBean); ssId 0 when there is none
        s.route("account/info3/username/jform", r -> {
            signedIn(st, r.p("loginKey"));
            BackendState.User u = st.find(r.p("username"));
            return u == null ? BackendState.obj("ssId", 0L, "username", r.p("username"))
                    : BackendState.obj("ssId", u.ssId, "username", u.username, "nickname", u.nickname, "profilePath", u.profilePath);
        });
        // my records (TRANSACTION_DETAIL_URL, by wallet; TRANSACTION_DETAILB_URL, income coins between two days, yyyy-MM-dd;
        // both the app's ProfitDetailDataDomain: the rows newest first and the wallet's total)
        s.route("profit/my/transaction/detail/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            return details(records(st, u.ssId, (int) r.l("type", 1)), r);
        });
        s.route("profit/my/transaction/detailb/%s/jform", r -> {
            BackendState.User u = signedIn(st, r.pathArgs.get(0));
            long from = day(r.p("times"), Long.MIN_VALUE);
            long to = day(r.p("timee"), Long.MAX_VALUE - 86400000L) + 86400000L;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : records(st, u.ssId, 2)) {
                if (o.getLongValue("date") >= from && o.getLongValue("date") < to) {
                    rows.add(o);
                }
            }
            return details(rows, r);
        });
        // the VIP tiers (nobleListUrl: NobleInfoBean) and buying or renewing one (nobleConfigUrl): 1 bought, -3 not enough
        // diamonds, 0 no such tier. A tier held runs its days on from its expiry; the user's VIP level is the highest
        // still held (BackendState.vip).
        s.route("noble/get/noble/list/jform", r -> BackendServer.list(nobles(st, signedIn(st, r.p("loginKey")))));
        s.route("noble/get/noble/config/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONObject noble = null;
            for (JSONObject n : st.nobles) {
                if (n.getLongValue("configId") == r.l("configId", -1)) {
                    noble = n;
                }
            }
            if (noble == null) {
                return 0;
            }
            if (u.coin < noble.getLongValue("coin")) {
                return -3;
            }
            u.coin -= noble.getLongValue("coin");
            Map<Long, Long> held = st.noblesHeld.computeIfAbsent(u.ssId, k -> new LinkedHashMap<>());
            long id = noble.getLongValue("nobleId");
            long from = Math.max(System.currentTimeMillis(), held.getOrDefault(id, 0L));
            held.put(id, from + noble.getLongValue("nobleDays") * 86400000L);
            record(st, u.ssId, 1, 8, noble.getLongValue("coin"), "VIP " + noble.getString("nobleName"));
            return 1;
        });
        // the store's items on sale (COMMODITY_LIST_NEW_URL, COMMODITY_LIST_URL: ShoppingCommodityDomain); vipCommodity 0
        // leaves out the items for VIP users only
        s.route("shopping/commodity/list/new/jform", r -> {
            List<Object> items = onSale(st, r.l("classify", 0));
            items.removeIf(c -> r.l("vipCommodity", 1) == 0 && ((JSONObject) c).getLongValue("vip") > 0);
            return page(items, r.l("offset", 0), r.l("count", 20));
        });
        s.route("shopping/commodity/list/jform", r -> page(onSale(st, r.l("classify", 0)), r.l("offset", 0), r.l("count", 20)));
        // my unexpired items of a kind (UNEXPIRED_COMMODITIES2_URL), anyone's (UNEXPIRED_COMMODITIES3_URL), my expired ones
        // (EXPIRED_COMMODITIES_URL)
        s.route("shopping/my/un/expired/commodities2/jform", r -> page(ownedBy(st, signedIn(st, r.p("loginKey")).ssId, r.l("classify", 0), false),
                r.l("offset", 0), r.l("count", 20)));
        s.route("shopping/my/un/expired/commodities3/jform", r -> page(ownedBy(st, r.l("ssId", 0), r.l("classify", 0), false),
                r.l("offset", 0), r.l("count", 20)));
        s.route("shopping/my/expired/commodities/jform", r -> page(ownedBy(st, signedIn(st, r.p("loginKey")).ssId, 0, true),
                r.l("offset", 0), r.l("count", 20)));
        // buying an item for myself (PURCHASE_COMMODITY_URL: param2 is the offer; 2 when the session has expired)
        s.route("shopping/purchase/commodity/jform", r -> {
            BackendState.User u = st.session(r.p("loginKey"));
            return u == null ? 2L : (long) buy(st, u, u.ssId, r.l("commodityId", -1), r.l("param2", 0));
        });
        // buying an item for a user I follow (SEND_COMMODITY_CHECK_URL: ResultDomain, memo signing the answer as the app
        // checks it: code, toSsId, commodityId, param, timeStamp)
        s.route("shopping/send/commodity/check/jform", r -> {
            BackendState.User u = st.session(r.p("loginKey"));
            long to = r.l("toSsId", 0);
            long code = u == null ? 2 : !st.users.containsKey(to) ? 4 : buy(st, u, to, r.l("commodityId", -1), r.l("param", 0));
            String memo = BackendServer.checksum(BackendServer.join(code, to, r.l("commodityId", -1), r.l("param", 0), r.p("timeStamp")));
            return BackendState.obj("code", code, "memo", memo);
        });
        // wearing (wear 1) or taking off (wear 2) an unexpired item (WEAR_COMMODITY2_URL): 1 done, 4 not owned or expired;
        // one item of a kind is worn at a time
        s.route("shopping/wear/commodity2/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            JSONObject o = ownership(st, u.ssId, r.l("commodityId", -1));
            if (o == null || o.getLongValue("expireDate") <= System.currentTimeMillis()) {
                return 4L;
            }
            if (r.l("wear", 2) == 1) {
                long kind = st.commodities.get(o.getLongValue("commodityId")).getLongValue("classify");
                for (JSONObject other : st.owned) {
                    if (other.getLongValue("ssId") == u.ssId && st.commodities.get(other.getLongValue("commodityId")).getLongValue("classify") == kind) {
                        other.put("wearState", 2);
                    }
                }
            }
            o.put("wearState", r.l("wear", 2) == 1 ? 1 : 2);
            return 1L;
        });
        // unique IDs on sale or being traded (GOOD_NUMBER_LIST_URL: GoodIdBean) and buying one (BUY_GOOD_NUMBER_URL): 1 done
        // (it becomes the buyer's ID), 2 not enough diamonds, 3 being traded, 7 sold
        s.route("shopping/shopping/good/number/list/jform", r -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject g : st.goodNumbers) {
                if (g.getIntValue("state") != 2) {
                    out.add(g);
                }
            }
            return page(out, r.l("offset", 0), r.l("count", 20));
        });
        s.route("shopping/buy/shopping/good/number/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            for (JSONObject g : st.goodNumbers) {
                if (g.getLongValue("id") == r.l("goodNumberId", -1)) {
                    if (g.getIntValue("state") != 0) {
                        return g.getIntValue("state") == 1 ? 3 : 7;
                    }
                    if (u.coin < g.getLongValue("price")) {
                        return 2;
                    }
                    u.coin -= g.getLongValue("price");
                    g.put("state", 2);
                    g.put("owner", u.ssId);
                    u.username = g.getString("goodNumber");
                    record(st, u.ssId, 1, 5, g.getLongValue("price"), "Unique ID " + g.getString("goodNumber"));
                    return 1;
                }
            }
            return 7;
        });
        // live data over whole days, start to end (ms at midnight; USER_LIVE_DATA_RANGE_URL): type 8 my own, 9 my family's
        // members' together; and a family's members one by one (USER_LIVE_DATA_URL), for its members only: those whose ID
        // or nickname holds the term, sort 2 only those who went live, most gifts first
        s.route("familynew/user/live/data/range/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            List<BackendState.User> who = new ArrayList<>();
            if (r.l("type", 8) != 9) {
                who.add(u);
            } else if (u.family != null) {
                for (BackendState.FamilyMember m : u.family.members.values()) {
                    if (m.state == 1) {
                        who.add(m.user);
                    }
                }
            }
            return liveData(st, u, who, r.l("start", 0), r.l("end", 0) + 86400000L);
        });
        s.route("familynew/user/live/data/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            BackendState.Family f = st.families.get(r.l("familyId", 0));
            List<JSONObject> rows = new ArrayList<>();
            for (BackendState.FamilyMember m : f != null && u.family == f ? f.members.values() : new ArrayList<BackendState.FamilyMember>()) {
                String term = r.p("username");
                if (m.state == 1 && (m.user.username.contains(term) || m.user.nickname.contains(term))) {
                    JSONObject d = liveData(st, m.user, List.of(m.user), r.l("start", 0), r.l("end", 0) + 86400000L);
                    if (r.l("sort", 1) != 2 || d.getIntValue("days") > 0) {
                        rows.add(d);
                    }
                }
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("giftPrice"), a.getLongValue("giftPrice")));
            return page(new ArrayList<>(rows), r.l("offset", 0), r.l("count", 30));
        });
        // profit shares (fromType 0) and withdrawals (fromType 1) (ACCOUNT_WITHDRAW_URL: AccountWithdrawModelDomain)
        s.route("profit/get/account/withdraw/jform", r -> {
            BackendState.User u = signedIn(st, r.p("loginKey"));
            List<Object> out = new ArrayList<>();
            for (JSONObject w : st.withdrawals) {
                if (w.getLongValue("ssId") == u.ssId && w.getIntValue("fromType") == r.l("fromType", 0)) {
                    out.add(w);
                }
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });
    }

    private static List<Object> byType(List<JSONObject> items, long type) {
        List<Object> out = new ArrayList<>();
        for (JSONObject o : items) {
            if (o.getLongValue("type") == type) {
                out.add(o);
            }
        }
        return out;
    }

    /** The store's items on sale of one kind, as the store lists them. */
    private static List<Object> onSale(BackendState st, long classify) {
        List<Object> out = new ArrayList<>();
        for (JSONObject c : st.commodities.values()) {
            if (c.getLongValue("classify") == classify && c.getIntValue("commodityState") == 1) {
                out.add(c);
            }
        }
        return out;
    }

    /** A user's items of one kind (0: all kinds), unexpired or expired: the item with its buyDate, expireDate and wearState. */
    private static List<Object> ownedBy(BackendState st, long ssId, long classify, boolean expired) {
        List<Object> out = new ArrayList<>();
        for (JSONObject o : st.owned) {
            JSONObject c = st.commodities.get(o.getLongValue("commodityId"));
            boolean gone = o.getLongValue("expireDate") <= System.currentTimeMillis();
            if (o.getLongValue("ssId") == ssId && (classify == 0 || c.getLongValue("classify") == classify) && gone == expired) {
                JSONObject item = (JSONObject) c.clone();
                item.putAll(o);
                item.put("daysCount", Math.max(0, (o.getLongValue("expireDate") - System.currentTimeMillis()) / 86400000L));
                out.add(item);
            }
        }
        return out;
    }

    private static JSONObject ownership(BackendState st, long ssId, long commodityId) {
        for (JSONObject o : st.owned) {
            if (o.getLongValue("ssId") == ssId && o.getLongValue("commodityId") == commodityId) {
                return o;
            }
        }
        return null;
    }

    /**
     * A store item's offer (1: days / shellPrice, 3: days2 / shellPrice2) bought by a user for another (or the same) user:
     * 1 done, 3 not enough diamonds, 4 no such item or offer, 5 the receiver owns it for good, 6 off the shelf. The days
     * run on from an unexpired one's expiry.
     */
    static int buy(BackendState st, BackendState.User payer, long toSsId, long commodityId, long offer) {
        JSONObject c = st.commodities.get(commodityId);
        if (c == null) {
            return 4;
        }
        if (c.getIntValue("commodityState") != 1) {
            return 6;
        }
        long days = offer == 1 ? c.getLongValue("days") : offer == 3 ? c.getLongValue("days2") : 0;
        long price = offer == 1 ? c.getLongValue("shellPrice") : c.getLongValue("shellPrice2");
        if (days <= 0) {
            return 4;
        }
        JSONObject o = ownership(st, toSsId, commodityId);
        if (o != null && o.getIntValue("perpetualFlag") == 1) {
            return 5;
        }
        if (payer.coin < price) {
            return 3;
        }
        payer.coin -= price;
        long now = System.currentTimeMillis();
        if (o == null) {
            o = BackendState.obj("ssId", toSsId, "commodityId", commodityId, "buyDate", now, "expireDate", now, "wearState", 2, "perpetualFlag", 0);
            st.owned.add(o);
        }
        o.put("expireDate", Math.max(now, o.getLongValue("expireDate")) + days * 86400000L);
        o.put("perpetualFlag", days >= 10000 ? 1 : 0);
        record(st, payer.ssId, 1, 5, price, "Store " + c.getString("commodityName") + (payer.ssId == toSsId ? "" : " (a present)"));
        return 1;
    }

    /**
     * Live data over [from, to) (ms) of some users, under one user's name: days live, hours live, and the gifts received
     * (their price); the app's UserLiveDataBean.
     */
    static JSONObject liveData(BackendState st, BackendState.User u, List<BackendState.User> who, long from, long to) {
        Set<Long> ids = new HashSet<>();
        for (BackendState.User w : who) {
            ids.add(w.ssId);
        }
        Set<String> days = new HashSet<>();
        long ms = 0;
        for (long[] l : st.liveSessions) {
            long start = Math.max(l[1], from);
            long end = Math.min(l[2], to);
            if (ids.contains(l[0]) && end > start) {
                ms += end - start;
                days.add(l[0] + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(start)));
            }
        }
        long income = 0;
        for (long[] g : st.giftsSent) {
            JSONObject gift = st.gifts.get(g[2]);
            if (ids.contains(g[1]) && g[5] >= from && g[5] < to && gift != null) {
                income += gift.getLongValue("price") * g[3];
            }
        }
        return BackendState.obj("days", days.size(), "duration", ms / 3600000L, "giftPrice", income, "nickname", u.nickname,
                "username", u.username, "profilePath", u.profilePath, "familyTitle", u.family == null ? "" : u.family.title);
    }

    /** The VIP tiers as this user sees them: type 2 (renew, with its expiry) for one held, else 1 (buy). */
    static List<Object> nobles(BackendState st, BackendState.User u) {
        Map<Long, Long> held = st.noblesHeld.getOrDefault(u.ssId, new LinkedHashMap<>());
        long now = System.currentTimeMillis();
        long top = st.vip(u);
        List<Object> out = new ArrayList<>();
        for (JSONObject n : st.nobles) {
            long id = n.getLongValue("nobleId");
            long expiry = held.getOrDefault(id, 0L);
            JSONObject o = (JSONObject) n.clone();
            o.put("type", expiry > now ? 2 : 1);
            o.put("expiryDate", expiry);
            o.put("currentNoble", id == top ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** One balance movement of a user's wallet (1 diamonds, 2 income coins, 3 recharges), at this moment. */
    static void record(BackendState st, long ssId, int wallet, int type, Number amount, String title) {
        st.ledger.add(BackendState.obj("ssId", ssId, "wallet", wallet, "type", type, "amount", amount,
                "date", System.currentTimeMillis(), "typeString", title));
    }

    /**
     * A user's records of one wallet, newest first; the income wallet also lists the gifts the user received (each
     * gift's price in income coins).
     */
    static List<JSONObject> records(BackendState st, long ssId, int wallet) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.ledger) {
            if (o.getLongValue("ssId") == ssId && o.getIntValue("wallet") == wallet) {
                out.add(o);
            }
        }
        if (wallet == 2) {
            for (long[] g : st.giftsSent) {
                JSONObject gift = st.gifts.get(g[2]);
                if (g[1] == ssId && gift != null) {
                    out.add(BackendState.obj("ssId", ssId, "wallet", 2, "type", 1, "amount", gift.getLongValue("price") * g[3],
                            "date", g[5], "typeString", "Gift " + gift.getString("giftName") + " x" + g[3]));
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("date"), a.getLongValue("date")));
        return out;
    }

    private static JSONObject details(List<JSONObject> rows, BackendServer.Req r) {
        double total = 0;
        for (JSONObject o : rows) {
            total += o.getDoubleValue("amount");
        }
        return BackendState.obj("money", total, "data", page(new ArrayList<>(rows), r.l("offset", 0), r.l("count", rows.size())));
    }

    private static long day(String yyyyMMdd, long none) {
        try {
            return yyyyMMdd.isEmpty() ? none : new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
        } catch (ParseException e) {
            return none;
        }
    }

    private static JSONObject tier(BackendState st, int type, long id) {
        for (JSONObject t : st.exchangeTiers.getOrDefault(type, new ArrayList<>())) {
            if (t.getLongValue("id") == id) {
                return t;
            }
        }
        return null;
    }

    /** Moves a tier's income coins from one user into diamonds of another (or the same) user, with both records. */
    private static void exchange(BackendState st, BackendState.User from, BackendState.User to, JSONObject tier) {
        from.charmNum -= tier.getLongValue("goldCoin");
        to.coin += tier.getLongValue("coin");
        record(st, from.ssId, 2, 2, -tier.getLongValue("goldCoin"), from == to ? "Exchanged for diamonds" : "Exchanged for " + to.nickname);
        record(st, to.ssId, 1, from == to ? 2 : 3, tier.getLongValue("coin"), from == to ? "Exchange" : "From " + from.nickname);
    }
}
