// Stand-in for the app's backend (which can't be had): moments, their likes, comments, replies, gifts and topics,
// and posting one, each answering from BackendState (paths as the app's ApiUrls joins them to api.base.url; each
// answer's content has the property names of the bean the app's callback parses it into).
package com.evmedor.raha.stub.backend;

import static com.evmedor.raha.stub.backend.Routes.page;
import static com.evmedor.raha.stub.backend.Routes.signedIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class RoutesMoment {

    /** How long a posted video stays under review (ms); the author can't post another meanwhile. */
    static final long REVIEW_MS = 10 * 60 * 1000L;
    static final int MAX_TOPICS = 10;

    private RoutesMoment() {
    }

    static void install(BackendServer s, BackendState st) {
        // the moments tab (newest first): every moment; before review only those that passed it
        s.route("works/get/recent/dynamics/jform", r -> list(st, signedIn(st, r.p("loginKey")), m -> true, r));
        s.route("works/get/latest/dynamics/jform",
                r -> list(st, signedIn(st, r.p("loginKey")), m -> m.reviewUntil < System.currentTimeMillis(), r));
        // a user's moments (own or another's profile), the pinned one first and flagged topUser
        BackendServer.Handler userMoments = r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            long owner = r.l("belongSSId", -1);
            List<Object> out = new ArrayList<>();
            for (BackendState.Moment m : newestFirst(st)) {
                if (m.author.ssId == owner) {
                    JSONObject o = json(st, me, m);
                    o.put("topUser", m.top);
                    out.add(m.top ? 0 : out.size(), o);
                }
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        };
        s.route("works/get/skill/own/%s/jform", userMoments);
        s.route("works/get/skill/other/%s/jform", userMoments);
        // a topic's moments
        s.route("works/get/topic/dynamics/%s/jform", r -> {
            long topicId = r.l("topicId", -1);
            return list(st, signedIn(st, r.pathArgs.get(0)), m -> m.topicIds.contains(topicId), r);
        });
        // one moment (URL_GET_DYNAMIC); a deleted one is refused
        s.route("works/get/dynamic/jform", r -> json(st, signedIn(st, r.p("loginKey")), moment(st, r)));
        // like ("1") or unlike ("0"): 1 done, 0 when there was nothing to change or the moment is gone
        s.route("works/set/work/flag/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Moment m = find(st, r.l("workId", -1));
            if (m == null) {
                return 0L;
            }
            boolean changed = "1".equals(r.p("addFlag")) ? m.likes.add(me.ssId) : m.likes.remove(me.ssId);
            return changed ? 1L : 0L;
        });
        // pin one's own moment on one's list (URL_CREATE_WORK, addFlag 1): 1 done, 0 not one's own
        s.route("works/create/work/%s/jform", r -> {
            BackendState.User me = signedIn(st, r.pathArgs.get(0));
            BackendState.Moment m = find(st, r.l("workId", -1));
            if (m == null || m.author != me) {
                return 0L;
            }
            for (BackendState.Moment other : st.moments) {
                if (other.author == me) {
                    other.top = other == m && "1".equals(r.p("addFlag"));
                }
            }
            return 1L;
        });
        // delete one's own moments ("id,id"): 1 done, 0 when one of them is not one's own
        s.route("works/remove/works/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            List<BackendState.Moment> gone = new ArrayList<>();
            for (String id : r.p("workIds").split(",")) {
                BackendState.Moment m = find(st, Routes.parse(id.trim()));
                if (m == null || m.author != me) {
                    return 0L;
                }
                gone.add(m);
            }
            st.moments.removeAll(gone);
            return 1L;
        });
        // a comment, or a reply to one (commentId, 0 for none): the new comment's id, 0 if empty or nothing to answer
        s.route("works/reply/comment/jform", r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            BackendState.Moment m = find(st, r.l("workId", -1));
            long replyTo = r.l("commentId", 0);
            if (m == null || r.p("content").trim().isEmpty() || (replyTo != 0 && comment(m, replyTo) == null)) {
                return 0L;
            }
            long id = st.nextCommentId++;
            m.comments.add(BackendState.obj("commentId", id, "ssId", me.ssId, "nickNameCut", me.nickname,
                    "profilePath", me.profilePath, "info", r.p("content"), "replyTo", replyTo));
            return id;
        });
        // a moment's comments, oldest first
        s.route("works/get/graphic/comments/jform", r -> {
            BackendState.Moment m = moment(st, r);
            return page(new ArrayList<>(m.comments), r.l("offset", 0), r.l("count", m.comments.size()));
        });
        // the gifts given on a moment, newest first (the app's GiftRecordDomain)
        BackendServer.Handler gifts = r -> {
            signedIn(st, r.pathArgs.get(0));
            BackendState.Moment m = moment(st, r);
            List<Object> out = new ArrayList<>();
            for (long[] g : m.gifts) {
                BackendState.User from = st.users.get(g[0]);
                JSONObject gift = st.gifts.get(g[1]);
                out.add(0, BackendState.obj("addDate", g[3], "giftId", g[1], "giftName", gift.getString("giftName"),
                        "giftNum", g[2], "giftUrl", gift.getString("giftUrl"), "nickName", from.nickname,
                        "profilePath", from.profilePath, "ssId", from.ssId));
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        };
        s.route("works/get/work/gift/items/%s/jform", gifts);
        s.route("works/get/work/gift/history/%s/jform", gifts);
        // who liked a moment (the app's PraiseListDomain)
        s.route("works/get/praise/list/jform", r -> {
            BackendState.Moment m = moment(st, r);
            List<Object> out = new ArrayList<>();
            for (long id : m.likes) {
                BackendState.User u = st.users.get(id);
                out.add(BackendState.obj("nickName", u.nickname, "profilePath", u.profilePath, "sex", u.sex,
                        "ssId", u.ssId, "workId", String.valueOf(m.workId)));
            }
            return page(out, r.l("offset", 0), r.l("count", out.size()));
        });

        // topics (the app's DynamicTopicDomain): all of them, the most used first, one by its name ({} if none)
        s.route("topic/get/dynamic/topic/list/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return topics(st, false);
        });
        s.route("topic/get/hot/topic/list/jform", r -> {
            signedIn(st, r.p("loginKey"));
            return topics(st, true);
        });
        s.route("topic/search/topic/jform", r -> {
            signedIn(st, r.p("loginKey"));
            for (Object t : topics(st, false)) {
                if (((JSONObject) t).getString("topic").equalsIgnoreCase(r.p("name").trim())) {
                    return t;
                }
            }
            return new JSONObject();
        });
        // the topic tab: each used topic with its moments' first photos (the app's GraphicWorkDomain)
        s.route("topic/get/topic/works/jform", r -> {
            signedIn(st, r.p("loginKey"));
            JSONArray out = new JSONArray();
            for (Object o : topics(st, true)) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("times") == 0) {
                    continue;
                }
                JSONArray works = new JSONArray();
                for (BackendState.Moment m : newestFirst(st)) {
                    if (m.topicIds.contains(t.getLong("id")) && !m.workUrl.isEmpty()) {
                        works.add(BackendState.obj("workId", m.workId, "workUrl", m.workUrl.split(",")[0]));
                    }
                }
                out.add(BackendState.obj("topic", t.getString("topic"), "times", t.getIntValue("times"),
                        "topicId", t.getLong("id"), "rt", works));
            }
            return out;
        });

        // posting: photos or a video (INSERT_PHOTO), a voice take (INSERT_PHOTO_WORK). The new moment's id;
        // -11 while the author's last video is under review, -12 with more than ten topics
        BackendServer.Handler post = r -> {
            BackendState.User me = signedIn(st, r.p("loginKey"));
            boolean voice = r.p("visibility").equals("2");
            List<Long> topicIds = new ArrayList<>();
            for (String id : r.p("topicIds").split(",")) {
                long t = Routes.parse(id.trim());
                if (st.topics.containsKey(t) && !topicIds.contains(t)) {
                    topicIds.add(t);
                }
            }
            List<String> names = new ArrayList<>();
            for (String name : r.p("topic").split(",")) {
                if (!name.trim().isEmpty() && !names.contains(name.trim())) {
                    names.add(name.trim());
                }
            }
            if (topicIds.size() + names.size() > MAX_TOPICS) {
                return -12L;
            }
            boolean video = !voice && !r.p("workVideo").isEmpty();
            long now = System.currentTimeMillis();
            if (video) {
                for (BackendState.Moment m : st.moments) {
                    if (m.author == me && m.reviewUntil > now) {
                        return -11L;
                    }
                }
            }
            for (String name : names) {
                Long id = topicId(st, name);
                if (id == null) {
                    id = st.nextTopicId++;
                    st.topics.put(id, name);
                }
                if (!topicIds.contains(id)) {
                    topicIds.add(id);
                }
            }
            BackendState.Moment m = st.addMoment(me, r.p("workDes"), r.p("workUrl"), r.p("workVideo"), voice ? 2 : 0,
                    r.l("videoDuration", 0));
            m.topicIds.addAll(topicIds);
            for (String id : r.p("uids").split(",")) {
                if (st.users.containsKey(Routes.parse(id.trim()))) {
                    m.mentions.add(Routes.parse(id.trim()));
                }
            }
            if (video) {
                m.reviewUntil = now + REVIEW_MS;
            }
            return m.workId;
        };
        s.route("graphic/save/graphic/work/v2/jform", post);
        s.route("graphic/save/graphic/work/jform", post);
    }

    private static List<BackendState.Moment> newestFirst(BackendState st) {
        List<BackendState.Moment> out = new ArrayList<>(st.moments);
        java.util.Collections.reverse(out);
        return out;
    }

    private static JSONArray list(BackendState st, BackendState.User me, Predicate<BackendState.Moment> which,
                                  BackendServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (BackendState.Moment m : newestFirst(st)) {
            if (which.test(m)) {
                out.add(json(st, me, m));
            }
        }
        return page(out, r.l("offset", 0), r.l("count", out.size()));
    }

    static BackendState.Moment find(BackendState st, long workId) {
        for (BackendState.Moment m : st.moments) {
            if (m.workId == workId) {
                return m;
            }
        }
        return null;
    }

    /** The moment the request names, or the refusal a deleted one gets. */
    private static BackendState.Moment moment(BackendState st, BackendServer.Req r) throws BackendServer.Refusal {
        BackendState.Moment m = find(st, r.l("workId", -1));
        if (m == null) {
            throw new BackendServer.Refusal(404, "moment not found");
        }
        return m;
    }

    private static JSONObject comment(BackendState.Moment m, long commentId) {
        for (JSONObject c : m.comments) {
            if (c.getLongValue("commentId") == commentId) {
                return c;
            }
        }
        return null;
    }

    private static Long topicId(BackendState st, String name) {
        for (java.util.Map.Entry<Long, String> t : st.topics.entrySet()) {
            if (t.getValue().equalsIgnoreCase(name)) {
                return t.getKey();
            }
        }
        return null;
    }

    /** The topics with the number of moments under each (times), by id or the most used first. */
    private static JSONArray topics(BackendState st, boolean mostUsedFirst) {
        List<JSONObject> out = new ArrayList<>();
        for (java.util.Map.Entry<Long, String> t : st.topics.entrySet()) {
            long times = 0;
            for (BackendState.Moment m : st.moments) {
                times += m.topicIds.contains(t.getKey()) ? 1 : 0;
            }
            out.add(BackendState.obj("id", t.getKey(), "topic", t.getValue(), "times", times));
        }
        if (mostUsedFirst) {
            out.sort((a, b) -> Long.compare(b.getLongValue("times"), a.getLongValue("times")));
        }
        return BackendServer.list(out);
    }

    /** The moment as the signed-in user sees it (the app's DynamicListDomain). */
    static JSONObject json(BackendState st, BackendState.User me, BackendState.Moment m) {
        BackendState.User a = m.author;
        JSONObject o = new JSONObject(true);
        o.put("workId", m.workId);
        o.put("ssId", a.ssId);
        o.put("nickName", a.nickname);
        o.put("profilePath", a.profilePath);
        o.put("sex", a.sex);
        o.put("info", a.info);
        o.put("rechargeVip", st.vip(a));
        o.put("nationalAbbreviation", a.countryCode);
        o.put("workDes", m.workDes);
        o.put("workUrl", m.workUrl);
        o.put("workVideo", m.workVideo);
        o.put("videoIcon", m.videoIcon);
        o.put("workType", m.workType);
        o.put("workDuration", m.workDuration);
        o.put("addDate", m.addDate);
        o.put("pointNum", m.likes.size());
        o.put("praiseFlag", m.likes.contains(me.ssId) ? "1" : "0");
        o.put("commentNum", m.comments.size());
        o.put("followFlag", me.follows.contains(a.ssId) ? 1 : 0);
        long giftNum = 0;
        for (long[] g : m.gifts) {
            giftNum += g[2];
        }
        o.put("workGiftNum", giftNum);
        JSONArray rt = new JSONArray();
        for (long id : m.topicIds) {
            rt.add(BackendState.obj("topicId", id, "topic", st.topics.get(id)));
        }
        o.put("rt", rt);
        return o;
    }
}
