// Stand-in for the app's backend (which can't be had): a small HTTP server on 127.0.0.1 that answers the app's
// form posts from the in-memory BackendState. Answers are {"result":"ok","content":...}; refusals the screens read
// in onError come as HTTP 400 with {"result":"<code>","code":<code>,"message":"..."}; unknown paths answer 404
// {"result":"fail"} and are logged (stderr). The "checkSum" header is checked with the app's algorithm (MD5 of the
// joined values, Base64): the path's values first, then the form values in order, or, for the few endpoints whose
// callers sign in another order, the form values in that order (SIGN_ORDER); a mismatch is logged, not refused.
// Pages of the app's own site (its api.share.url) are served under web/ as HTML (a handler answers a Page).
// A handler that answers a BackendServer.Raw (an upload's answer, a stored file) has it sent as it is; a multipart
// or octet-stream body is kept in Req.body and not read into the form.
// Start: BackendServer.start(port) (port 0 = any free port) returns the running server, getBaseUrl() its
// "http://127.0.0.1:PORT/" (the app's api.base.url), stop() ends it; or from the command line
// java ... com.evmedor.raha.stub.backend.BackendServer [port], which prints the base URL as its first line.
package com.evmedor.raha.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimCore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One call: the values in the path, the form (or query) fields in order, and the checkSum header. */
    public static class Req {
        public final List<String> pathArgs = new ArrayList<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The body as sent, and its content type (a multipart upload is not read into the form). */
        public byte[] body = new byte[0];
        public String contentType = "";
        /** The Authorization header (the upload SDK's "UpToken <token>"). */
        public String authorization = "";

        public String p(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        public long l(String key, long def) {
            try {
                return Long.parseLong(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A refusal the app reads in onError: its code and message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (an upload's answer, a stored file). */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A page of the app's own site: answered as it is, as HTML, not in the JSON envelope. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Refusal;
    }

    private final BackendState state;
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    /** The form names in the order the app signs them, for the endpoints that don't sign path + form order. */
    private static final Map<String, String[]> SIGN_ORDER = new HashMap<>();
    private final Map<Pattern, String[]> signOrders = new HashMap<>();

    static {
        // IChatRoomServiceImpl.closeRoom, fetchHomeData and BadgeServiceImpl.queryBadgesPaged (its path's loginKey unsigned)
        SIGN_ORDER.put("chat/get/room/jform", new String[]{"crId", "loginKey", "language"});
        SIGN_ORDER.put("chat/get/chat/room/many/people/jform", new String[]{"loginKey", "language"});
        SIGN_ORDER.put("badge/get/badge/paged/%s/jform", new String[]{"ssId", "language", "offset", "count"});
        // the wallet's tiers (their type signed once), incomes (the path's loginKey unsigned), the seat queues (crId
        // signed once), the invites and a report (its description signed before its type)
        SIGN_ORDER.put("commoditySheet/commodity/sheet/apples/%d/jform", new String[]{"type"});
        SIGN_ORDER.put("commoditySheet/get/commodity/%d/jform", new String[]{"type"});
        SIGN_ORDER.put("profit/my/transaction/detail/%s/jform", new String[]{"loginKey", "type", "language", "offset", "count"});
        SIGN_ORDER.put("profit/my/transaction/detailb/%s/jform",
                new String[]{"loginKey", "type", "language", "times", "timee", "offset", "count"});
        SIGN_ORDER.put("chat/get/microphone/request/list/%s/json", new String[]{"crId"});
        SIGN_ORDER.put("chat/get/microphone/control/list/%d/json", new String[]{"crId"});
        SIGN_ORDER.put("message/get/invites/%s/jform", new String[]{"loginKey", "type"});
        SIGN_ORDER.put("chat/inform/jform", new String[]{"loginKey", "objectId", "description", "type"});
        // DynamicServiceImpl's moments calls with the loginKey in the path (signed once, from the form)
        SIGN_ORDER.put("works/create/work/%s/jform", new String[]{"loginKey", "workId", "addFlag"});
        SIGN_ORDER.put("works/get/topic/dynamics/%s/jform", new String[]{"loginKey", "topicId", "offset", "count"});
        SIGN_ORDER.put("works/get/work/gift/items/%s/jform", new String[]{"loginKey", "workId", "offset", "count"});
        SIGN_ORDER.put("works/get/work/gift/history/%s/jform", new String[]{"loginKey", "workId", "offset", "count"});
        SIGN_ORDER.put("works/get/skill/own/%s/jform", new String[]{"loginKey", "belongSSId", "skillId", "offset", "count"});
        SIGN_ORDER.put("works/get/skill/other/%s/jform", new String[]{"loginKey", "belongSSId", "skillId", "offset", "count"});
        // ChatRoomServiceImpl's rocket: its switch and a stage
        SIGN_ORDER.put("chat/get/gift/box/switch/jform", new String[]{"loginKey", "crId"});
        SIGN_ORDER.put("chat/submit/rocket/stage/jform", new String[]{"loginKey", "crId", "stage"});
        // AccountServiceImpl.verifyCode (binding a phone; its path's loginKey unsigned)
        SIGN_ORDER.put("account/bind/phoneV2/%s/jform", new String[]{"loginKey", "mobile", "code", "newPwd"});
        // IChatRoomServiceImpl.getVipFee (the member fee)
        SIGN_ORDER.put("room/agent/set/membership/jform", new String[]{"loginKey", "coin", "crId", "type"});
        // IChatRoomServiceImpl.favoriteRoom (the background presets: the option alone)
        SIGN_ORDER.put("chat/room/bg/options/v2/jform", new String[]{"option"});
        // FamilyServiceImpl.postNotice and getFamilyMemberValue (the family's id posted first, signed second)
        SIGN_ORDER.put("familynew/post/notice/jform", new String[]{"loginKey", "familyId", "notice"});
        SIGN_ORDER.put("familynew/family/member/value/jform", new String[]{"loginKey", "familyId", "toSsId"});
        // PKServiceImpl.joinPk and joinPkV2 (the flag signed before the seat, posted after it)
        SIGN_ORDER.put("pk/join/pk/jform", new String[]{"loginKey", "gameId", "crId", "gameType", "flag", "microphoneId"});
        SIGN_ORDER.put("pk/join/pk/v2/jform", new String[]{"loginKey", "gameId", "crId", "flag", "microphoneId"});
        // DiceRollService's Ludo calls (the game posted before the loginKey, signed after it) and
        // RouletteServiceImpl.getSuperWinnerData (its path's loginKey unsigned)
        SIGN_ORDER.put("flight/chess/game/info/jform", new String[]{"loginKey", "gameId"});
        SIGN_ORDER.put("flight/chess/move/the/chess/jform", new String[]{"loginKey", "gameId", "chessId", "moves"});
        SIGN_ORDER.put("roulette/get/super/winner/%s/jform", new String[]{"loginKey"});
        // the other badge, photo, points and leave-the-members calls of the profiles area (RoutesProfile): their
        // path's values are unsigned, and completeTask signs its form in another order
        SIGN_ORDER.put("badge/get/badge/by/type/%s/jform", new String[]{"ssId", "language", "badgeType", "offset", "count"});
        SIGN_ORDER.put("badge/get/badge/by/role/%s/jform", new String[]{"ssId", "language"});
        SIGN_ORDER.put("badge/get/badge/by/id/%s/jform", new String[]{"ssId", "language", "badgeId"});
        SIGN_ORDER.put("badge/get/badge/all/%s/jform", new String[]{"loginKey", "language"});
        SIGN_ORDER.put("badge/save/badge/ids/%s/jform", new String[]{"loginKey", "badgeIdStr"});
        SIGN_ORDER.put("photo/get/photo/list/%s/%d/%d/jform", new String[]{"ssId", "offset", "count"});
        SIGN_ORDER.put("photo/insert/photo/album/%s/jform", new String[]{"loginKey", "imagePath"});
        SIGN_ORDER.put("photo/delete/photo/%s/jform", new String[]{"loginKey", "imagePath"});
        SIGN_ORDER.put("integral/get/task/%s/jform", new String[]{"timeStamp", "loginKey"});
        SIGN_ORDER.put("integral/get/count/%s/jform", new String[]{"loginKey", "timeStamp"});
        SIGN_ORDER.put("integral/open/treasure/box/%s/jform", new String[]{"loginKey", "timeStamp"});
        SIGN_ORDER.put("integral/get/task/info/%s/jform", new String[]{"timeStamp", "loginKey", "taskType"});
        SIGN_ORDER.put("integral/complete/task/%s/jform", new String[]{"loginKey", "taskId", "timeStamp"});
        SIGN_ORDER.put("room/agent/logout/%s/jform", new String[]{"loginKey", "roomId", "toSsId"});
        // IChatRoomServiceImpl.sendRoomMessage (appointing an admin)
        SIGN_ORDER.put("chat/set/room/admin/jform", new String[]{"loginKey", "crId", "adminUserId", "type"});
    }
    private HttpServer server;
    private ExecutorService executor;
    private static volatile BackendServer last;

    public BackendServer(BackendState state) {
        this.state = state;
        Routes.install(this, state);
    }

    /**
     * What a handler answers for a call that is not its own: the call goes on to the route added after it for the same
     * path (two jobs of the app post to one URL), and is unknown when there is none.
     */
    public static final Object PASS = new Object();
    private final Map<String, Pattern> paths = new HashMap<>();

    /** Adds a route; %s and %d in the path stand for one path segment each. */
    public void route(String path, Handler handler) {
        if (paths.containsKey(path)) {
            Handler first = routes.get(paths.get(path));
            routes.put(paths.get(path), r -> {
                Object answer = first.handle(r);
                return answer == PASS ? handler.handle(r) : answer;
            });
            return;
        }
        String regex = Pattern.quote(path).replace("%s", "\\E([^/]*)\\Q").replace("%d", "\\E([^/]*)\\Q");
        Pattern p = Pattern.compile("/" + regex);
        paths.put(path, p);
        routes.put(p, handler);
        if (SIGN_ORDER.containsKey(path)) {
            signOrders.put(p, SIGN_ORDER.get(path));
        }
    }

    /** Starts a stand-in with freshly seeded state on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(new BackendState()).listen(port);
        last = s;
        // the IM service's users and chat rooms are the ones this server keeps, as the app's server registers them
        NimCore.setServer(s.state);
        return s;
    }

    /** The last SMS code the most recently started stand-in sent to this mobile (area code + number), for tests. */
    public static String lastSmsCode(String mobile) {
        return last == null ? null : last.state.smsCode(mobile);
    }

    private BackendServer listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app takes as api.base.url (ends with a slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public BackendState getState() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.form);
        req.body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        req.contentType = type == null ? "" : type;
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        req.authorization = authorization == null ? "" : authorization;
        if (!req.contentType.startsWith("multipart/") && !req.contentType.startsWith("application/octet-stream")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.form);
        }
        Handler handler = null;
        String[] signOrder = null;
        for (Map.Entry<Pattern, Handler> r : routes.entrySet()) {
            Matcher m = r.getKey().matcher(path);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    req.pathArgs.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                }
                handler = r.getValue();
                signOrder = signOrders.get(r.getKey());
                break;
            }
        }
        if (handler == null) {
            log("unknown path " + path + " " + req.form.keySet());
            reply(ex, 404, "{\"result\":\"fail\"}");
            return;
        }
        checkSum(path, req, ex.getRequestHeaders().getFirst("checkSum"), signOrder);
        try {
            JSONObject body = new JSONObject(true);
            body.put("result", "ok");
            Object content;
            synchronized (state) {
                content = handler.handle(req);
            }
            if (content == PASS) {
                log("unknown path " + path + " " + req.form.keySet());
                reply(ex, 404, "{\"result\":\"fail\"}");
                return;
            }
            if (content instanceof Raw) {
                Raw raw = (Raw) content;
                reply(ex, raw.status, raw.contentType, raw.bytes);
                return;
            }
            if (content instanceof Page) {
                reply(ex, 200, "text/html; charset=utf-8", ((Page) content).html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            body.put("content", content);
            reply(ex, 200, JSON.toJSONString(body));
        } catch (Refusal r) {
            JSONObject body = new JSONObject(true);
            body.put("result", String.valueOf(r.code));
            body.put("code", r.code);
            body.put("message", r.getMessage());
            reply(ex, 400, body.toJSONString());
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            reply(ex, 500, "{\"result\":\"fail\"}");
        }
    }

    private void checkSum(String path, Req req, String header, String[] signOrder) {
        if (header == null) {
            return;
        }
        List<Object> values = new ArrayList<>(req.pathArgs);
        values.addAll(req.form.values());
        if (signOrder != null) {
            values.clear();
            for (String key : signOrder) {
                values.add(req.form.get(key));
            }
        }
        if (!header.equals(checksum(join(values.toArray())))) {
            log("checkSum differs from the order the app signs on " + path);
        }
    }

    /** The app's CheckSumUtils.joinParams: each value as text, null as empty, no separator. */
    public static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            sb.append(v == null ? "" : String.valueOf(v));
        }
        return sb.toString();
    }

    /** The app's CheckSumUtils.getBase64Checksum: MD5 of the UTF-8 text, Base64 on one line. */
    public static String checksum(String joined) {
        return Base64.getEncoder().encodeToString(BackendState.md5(joined));
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String s) {
        System.err.println("[backend] " + s);
    }

    static JSONArray list(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.add(o);
        }
        return a;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
    }
}
