/*
 * Replacement for the app's own backend, which can't be had, written for this project: HTTP on
 * 127.0.0.1 at a port chosen when it starts. It keeps users, videos, likes, plays, follows,
 * comments and replies, messages, tags, cities, places and uploaded files in memory (seeded from
 * seed.json beside this file), knows the caller by the userSecret cookie that login hands out, and
 * answers the paths of acore.tools.StringManager with JSON computed from its store.
 */
package lbsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class LbsServer {
    private static final int PAGE = 10;
    private final HttpServer http;
    private final String base;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> videos = new LinkedHashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>(), follows = new HashMap<>(), hidden = new HashMap<>();
    final List<JSONObject> comments = new ArrayList<>(), messages = new ArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JSONObject seed;
    private int nextId = 1000;

    /** The SMS codes sent, by "zone phone"; the SMS stand-in's table, when the app runs beside. */
    public static Supplier<Map<String, String>> smsCodes = () -> readSmsCodes();

    public LbsServer() throws Exception {
        this(0);
    }

    /** On this port of this machine; 0 takes a free one. */
    public LbsServer(int port) throws Exception {
        seed = new JSONObject(resource("seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        load();
        http.createContext("/", this::handle);
        // requests are answered side by side, so that a slow reader of a file holds up no other
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "lbsserver");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public LbsServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's debug setting points at, ending with "/". */
    public String baseUrl() {
        return base;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = LbsServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> readSmsCodes() {
        try {
            return (Map<String, String>) Class.forName("cn.smssdk.SMSSDK").getField("codes").get(null);
        } catch (Exception e) {
            return Collections.emptyMap();
        }
    }

    private void load() throws Exception {
        JSONArray seedUsers = seed.optJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.optJSONObject(i);
            user.put("img", fileUrl(user.optString("img")));
            users.put(user.optString("userCode"), user);
        }
        JSONArray seedVideos = seed.optJSONArray("videos");
        for (int i = 0; i < seedVideos.length(); i++) {
            JSONObject video = seedVideos.optJSONObject(i);
            video.put("imgUrl", fileUrl(video.optString("cover")));
            video.put("videoUrl", fileUrl(video.optString("video")));
            videos.put(video.optString("code"), video);
        }
        JSONArray seedFiles = seed.optJSONArray("files");
        for (int i = 0; i < seedFiles.length(); i++) {
            String name = seedFiles.optString(i);
            try (InputStream in = LbsServer.class.getResourceAsStream("files/" + name)) {
                files.put(name, in.readAllBytes());
            }
        }
    }

    private String fileUrl(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "files/" + name;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("files/")) {
                byte[] data = files.get(path.substring("files/".length()));
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            if (path.equals("upload")) {
                String name = System.currentTimeMillis() + "_" + params.getOrDefault("name", "file");
                files.put(name, body);
                json(exchange, new JSONObject().put("url", base + "files/" + name).put("type", params.get("type")));
                return;
            }
            if (path.equals("static/privacy.html")) {
                send(exchange, 200, "<html><body><h1>服务与隐私协议</h1><p>本应用只在您同意后使用您的位置与内容。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            parse(new String(body, StandardCharsets.UTF_8), params);
            JSONObject me = caller(exchange);
            JSONObject answer;
            synchronized (this) {
                answer = route(path, params, me);
            }
            if (answer == null) send(exchange, 404, new byte[0], "text/plain");
            else json(exchange, answer);
        } catch (Refused e) {
            send(exchange, 403, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
    }

    private JSONObject caller(HttpExchange exchange) throws Exception {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";\\s*")) {
            if (part.startsWith("userSecret=")) {
                String secret = URLDecoder.decode(part.substring("userSecret=".length()), StandardCharsets.UTF_8);
                for (JSONObject user : users.values())
                    if (!secret.isEmpty() && secret.equals(user.optString("userSecret"))) return user;
            }
        }
        return null;
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static JSONObject need(JSONObject me) throws Exception {
        if (me == null) throw new Refused("not logged in");
        return me;
    }

    // ---- routes

    private JSONObject route(String path, Map<String, String> p, JSONObject me) throws Exception {
        switch (path) {
            case "user/checkPhone":
                return new JSONObject().put("isPhoneReg", byTel(p.get("tel")) != null ? "2" : "1");
            case "user/login/pw": {
                JSONObject user = byTel(p.get("tel"));
                return user != null && user.optString("password").equals(p.get("password")) ? login(user) : new JSONObject();
            }
            case "user/login/code": {
                JSONObject user = byTel(p.get("tel"));
                return user != null && codeOk(p) ? login(user) : new JSONObject();
            }
            case "user/register": {
                if (byTel(p.get("tel")) != null || !codeOk(p) || p.getOrDefault("password", "").isEmpty()) return new JSONObject();
                JSONObject user = new JSONObject().put("userCode", String.valueOf(nextId++)).put("tel", p.get("tel"))
                        .put("password", p.get("password")).put("nickName", "").put("img", "").put("sex", "");
                users.put(user.optString("userCode"), user);
                return login(user);
            }
            case "user/resetPw": {
                JSONObject user = byTel(p.get("tel"));
                if (user == null || !codeOk(p) || p.getOrDefault("password", "").isEmpty()) return new JSONObject();
                user.put("password", p.get("password"));
                return login(user);
            }
            case "user/logout":
                need(me).put("userSecret", "");
                return new JSONObject().put("state", "2");
            case "user/setInfo":
            case "user/edit": {
                need(me);
                for (String key : new String[]{"nickname", "sex", "birthday", "degre", "info", "provinceId", "cityId"})
                    if (p.containsKey(key)) me.put(key.equals("nickname") ? "nickName" : key, p.get(key));
                if (p.containsKey("url") && !p.get("url").isEmpty()) me.put("img", p.get("url"));
                if (p.containsKey("cityId")) me.put("location", regionName(me.optString("provinceId"), me.optString("cityId"), me.optString("location")));
                return new JSONObject().put("state", "2").put("userInfo", userInfo(me, true));
            }
            case "user/follow":
                return follow(need(me), p.get("userCode"));
            case "user/fans":
                return fans(p, me);
            case "user/page":
                return new JSONObject().put("page", new JSONArray().put(new JSONObject().put("data", new JSONObject()
                        .put("componentsName", "UserComponents_1").put("uri", "user/header").put("requestType", "1")
                        .put("params", new JSONObject().put("userCode", p.getOrDefault("userCode", me == null ? "" : me.optString("userCode")))))));
            case "user/header":
                return header(p.get("userCode"), me);
            case "user/nav":
                return new JSONObject().put("list", new JSONArray()
                        .put(nav("4", "作品", "V1/User/works")).put(nav("5", "喜欢", "V1/User/likes")));
            case "msg/count":
                return count(me);
            case "msg/list":
                return messageList(need(me), p.get("lastId"));
            case "home/ids":
                return homeIds(p, me);
            case "home/details":
            case "video/details":
                return details(p.get("svCode"), me);
            case "V1/Content/getFocusList":
                return feed(v -> me != null && follows.getOrDefault(me.optString("userCode"), Set.of()).contains(v.optString("userCode")), p, me);
            case "V1/Search/getCityVideoList":
                return feed(v -> v.optString("cityCode").equals(p.get("cityCode")), p, me);
            case "V1/Search/getAddressVideoList":
                return feed(v -> v.optJSONObject("poi") != null && v.optJSONObject("poi").optString("addressId").equals(p.get("addressId")), p, me);
            case "V1/User/works":
                return feed(v -> v.optString("userCode").equals(p.get("userCode")), p, me);
            case "V1/User/likes":
                return feed(v -> likes.getOrDefault(v.optString("code"), Set.of()).contains(p.get("userCode")), p, me);
            case "video/like":
                return like(need(me), p.get("typeCode"));
            case "video/play":
                video(p.get("typeCode")).put("plays", video(p.get("typeCode")).optInt("plays") + 1);
                return new JSONObject();
            case "video/dislike":
                hidden.computeIfAbsent(need(me).optString("userCode"), k -> new LinkedHashSet<>()).add(p.get("typeCode"));
                return new JSONObject();
            case "video/delete": {
                JSONObject video = video(p.get("typeCode"));
                if (!video.optString("userCode").equals(need(me).optString("userCode"))) throw new Refused("not yours");
                videos.remove(video.optString("code"));
                return new JSONObject().put("state", "2");
            }
            case "video/publish":
                return publish(need(me), p);
            case "tag/list":
                return new JSONObject().put("list", seed.optJSONArray("tags"));
            case "comment/list":
                return commentList(p, me);
            case "comment/replies":
                return replies(p.get("commentId"), p.getOrDefault("replayId", ""), me);
            case "comment/current":
                return current(p.get("typeId"), me);
            case "comment/add":
            case "comment/reply":
                return addComment(need(me), p, path.equals("comment/reply"));
            case "comment/del":
            case "comment/delReply":
                return deleteComment(need(me), p, path.equals("comment/delReply"));
            case "share/data":
                return share(p);
            case "share/done": {
                JSONObject shared = videos.get(p.getOrDefault("typeCode", ""));
                if (shared != null) shared.put("shares", shared.optInt("shares") + 1);
                return new JSONObject();
            }
            case "city/list":
                return new JSONObject().put("timeVersion", "1").put("cityList", seed.optJSONObject("cityList"));
            case "city/byAdCode":
                return cityByAdCode(p.get("adCode"));
            case "address/search":
                return addressSearch(p.getOrDefault("keyword", ""), Math.max(1, parseInt(p.get("page"))));
            case "app/report":
                return new JSONObject();
            case "app/config":
                return new JSONObject().put("data", new JSONObject());
            default:
                return null;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONObject byTel(String tel) throws Exception {
        for (JSONObject user : users.values())
            if (user.optString("tel").equals(tel)) return user;
        return null;
    }

    private boolean codeOk(Map<String, String> p) {
        String code = smsCodes.get().get("86 " + p.get("tel"));
        return code != null && code.equals(p.get("verifyCode"));
    }

    private JSONObject login(JSONObject user) throws Exception {
        user.put("userSecret", UUID.randomUUID().toString());
        return new JSONObject().put("userInfo", userInfo(user, true));
    }

    private JSONObject userInfo(JSONObject user, boolean mine) throws Exception {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"userCode", "nickName", "img", "sex", "birthday", "info", "location", "degre", "provinceId", "cityId"})
            info.put(key, user.optString(key));
        info.put("constellation", constellation(user.optString("birthday")));
        info.put("clickUrl", "friendHome.app?userCode=" + user.optString("userCode"));
        if (mine) info.put("tel", user.optString("tel")).put("userSecret", user.optString("userSecret")).put("phoneState", "2");
        return info;
    }

    /** The sign of a "yyyy-M-d" birthday, or "" without one. */
    private static String constellation(String birthday) {
        if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return "";
        String[] ymd = birthday.split("-");
        int month = Integer.parseInt(ymd[1]), day = Integer.parseInt(ymd[2]);
        // the day of each month on which its second sign begins
        int[] change = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        return signs[day < change[month - 1] ? month - 1 : month];
    }

    private JSONObject user(String userCode) throws Exception {
        JSONObject user = users.get(userCode);
        if (user == null) throw new Refused("no user " + userCode);
        return user;
    }

    private JSONObject video(String code) throws Exception {
        JSONObject video = videos.get(code);
        if (video == null) throw new Refused("no video " + code);
        return video;
    }

    private boolean following(JSONObject me, String userCode) {
        return me != null && follows.getOrDefault(me.optString("userCode"), Set.of()).contains(userCode);
    }

    // ---- people

    private JSONObject follow(JSONObject me, String userCode) throws Exception {
        user(userCode);
        Set<String> mine = follows.computeIfAbsent(me.optString("userCode"), k -> new LinkedHashSet<>());
        boolean now = !mine.remove(userCode);
        if (now) {
            mine.add(userCode);
            message(userCode, me, "500", "关注了你", "", "friendHome.app?userCode=" + me.optString("userCode"), null);
        }
        return new JSONObject().put("state", "2").put("isFollow", now ? "2" : "1");
    }

    private JSONObject fans(Map<String, String> p, JSONObject me) throws Exception {
        String userCode = p.get("userCode");
        List<String> codes = new ArrayList<>();
        if ("fans".equals(p.get("type"))) {
            for (Map.Entry<String, Set<String>> entry : follows.entrySet())
                if (entry.getValue().contains(userCode)) codes.add(entry.getKey());
        } else {
            codes.addAll(follows.getOrDefault(userCode, Set.of()));
        }
        int from = codes.indexOf(p.getOrDefault("lastId", "")) + 1;
        JSONArray list = new JSONArray();
        for (int i = from; i < codes.size() && list.length() < PAGE; i++) {
            JSONObject info = userInfo(user(codes.get(i)), false).put("lastId", codes.get(i));
            list.put(new JSONObject().put("userInfo", info)
                    .put("userOther", new JSONObject().put("followState", following(me, codes.get(i)) ? "2" : "1")));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject header(String userCode, JSONObject me) throws Exception {
        JSONObject user = user(userCode);
        int fans = 0, praise = 0;
        for (Set<String> set : follows.values()) if (set.contains(userCode)) fans++;
        for (JSONObject video : videos.values())
            if (video.optString("userCode").equals(userCode)) praise += likes.getOrDefault(video.optString("code"), Set.of()).size();
        return new JSONObject().put("userInfo", userInfo(user, me != null && me == user)).put("userOther", new JSONObject()
                .put("funNum", String.valueOf(fans)).put("followNum", String.valueOf(follows.getOrDefault(userCode, Set.of()).size()))
                .put("praiseNum", String.valueOf(praise)).put("followState", following(me, userCode) ? "2" : "1"));
    }

    private static JSONObject nav(String id, String title, String uri) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("desc", "").put("userIsView", "1").put("defaultType", "1")
                .put("uri", uri).put("url", "").put("requestType", "1").put("params", "").put("listType", "1");
    }

    // ---- messages

    /** A message to user to from user from; one about a video (null for none) carries its cover. */
    private void message(String to, JSONObject from, String type, String title, String content, String clickUrl, JSONObject video) throws Exception {
        if (to.equals(from.optString("userCode"))) return;
        messages.add(new JSONObject().put("lastId", String.valueOf(nextId++)).put("to", to).put("type", type)
                .put("userInfo", userInfo(from, false)).put("data", new JSONObject().put("type", type).put("title", title)
                        .put("content", content).put("time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date())).put("state", "1")
                        .put("clickUrl", clickUrl).put("img", video == null ? "" : video.optString("imgUrl")).put("icons", new JSONArray())));
    }

    /** "province city" from the region table, or the old location for ids it doesn't hold. */
    private static String regionName(String provinceId, String cityId, String old) throws Exception {
        JSONObject regions = new JSONObject(resource("Address.json"));
        JSONArray provinces = regions.getJSONArray("province"), cities = regions.getJSONObject("city").optJSONArray(provinceId);
        for (int i = 0; cities != null && i < provinces.length(); i++)
            if (provinces.getJSONObject(i).optString("id").equals(provinceId))
                for (int j = 0; j < cities.length(); j++)
                    if (cities.getJSONObject(j).optString("id").equals(cityId))
                        return provinces.getJSONObject(i).optString("name") + " " + cities.getJSONObject(j).optString("name");
        return old;
    }

    private JSONObject count(JSONObject me) throws Exception {
        int[] counts = new int[4];
        String[] types = {"200", "300", "400", "500"};
        for (JSONObject m : messages)
            if (me != null && m.optString("to").equals(me.optString("userCode")) && !"3".equals(m.optJSONObject("data").optString("state")))
                counts[List.of(types).indexOf(m.optString("type"))]++;
        return new JSONObject().put("like", counts[0]).put("comment", counts[1]).put("reply", counts[2]).put("attention", counts[3]);
    }

    private JSONObject messageList(JSONObject me, String lastId) throws Exception {
        JSONArray list = new JSONArray();
        boolean started = lastId == null || lastId.isEmpty() || "0".equals(lastId);
        for (int i = messages.size() - 1; i >= 0 && list.length() < PAGE; i--) {
            JSONObject m = messages.get(i);
            if (!m.optString("to").equals(me.optString("userCode"))) continue;
            if (started) {
                list.put(new JSONObject(m.toString()));
                m.optJSONObject("data").put("state", "3");
            } else if (m.optString("lastId").equals(lastId)) started = true;
        }
        return new JSONObject().put("list", list);
    }

    // ---- videos

    private JSONObject item(JSONObject video, JSONObject me) throws Exception {
        String code = video.optString("code");
        Set<String> liked = likes.getOrDefault(code, Set.of());
        int commentNum = 0;
        for (JSONObject c : comments) if (c.optString("typeCode").equals(code)) commentNum++;
        JSONObject item = new JSONObject().put("code", code).put("type", "100").put("desc", video.optString("desc"))
                .put("imgUrl", video.optString("imgUrl")).put("video", new JSONObject().put("defaultUrl", video.optString("videoUrl")))
                .put("userInfo", userInfo(user(video.optString("userCode")), false))
                .put("connectInfo", new JSONObject().put("followState", following(me, video.optString("userCode")) ? "2" : "1")
                        .put("collectState", me != null && liked.contains(me.optString("userCode")) ? "2" : "1")
                        .put("collectNum", String.valueOf(liked.size())).put("commentNum", String.valueOf(commentNum))
                        .put("shareNum", String.valueOf(video.optInt("shares"))).put("clickNum", String.valueOf(video.optInt("plays"))))
                .put("icon", new JSONArray());
        if (video.optJSONObject("poi") != null) item.put("poi", video.optJSONObject("poi"));
        JSONArray tags = video.optJSONArray("tags") == null ? new JSONArray() : video.optJSONArray("tags");
        for (int i = 0; i < tags.length(); i++)
            item.optJSONArray("icon").put(new JSONObject().put("iconText", "#" + tags.optString(i)).put("bgColor", "#55000000").put("iconUrl", "").put("clickUrl", ""));
        return item;
    }

    private List<JSONObject> visible(JSONObject me) throws Exception {
        Set<String> hide = me == null ? Set.of() : hidden.getOrDefault(me.optString("userCode"), Set.of());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject video : videos.values()) if (!hide.contains(video.optString("code"))) list.add(video);
        Collections.reverse(list);
        return list;
    }

    /** The recommended feed: ids a page at a time from dayIndex (0 on a refresh); a refresh has the first three in full. */
    private JSONObject homeIds(Map<String, String> p, JSONObject me) throws Exception {
        int from = "2".equals(p.get("isFresh")) ? 0 : parseInt(p.get("dayIndex"));
        List<JSONObject> all = visible(me);
        JSONArray ids = new JSONArray(), first = new JSONArray();
        for (int i = from; i < all.size() && ids.length() < PAGE; i++) {
            ids.put(all.get(i).optString("code"));
            if (from == 0 && first.length() < 3) first.put(item(all.get(i), me).put("viewFlag", new JSONObject().put("dayIndex", "0").put("viewDay", "0")));
        }
        return new JSONObject().put("svCode", ids).put("firstPage", first).put("lastDayIndex", String.valueOf(from + ids.length()));
    }

    private JSONObject feed(java.util.function.Predicate<JSONObject> filter, Map<String, String> p, JSONObject me) throws Exception {
        List<String> codes = new ArrayList<>();
        for (JSONObject video : visible(me)) if (filter.test(video)) codes.add(video.optString("code"));
        int from = codes.indexOf(p.getOrDefault("lastCode", "")) + 1;
        JSONArray ids = new JSONArray(), first = new JSONArray();
        for (int i = from; i < codes.size() && ids.length() < PAGE; i++) {
            ids.put(codes.get(i));
            if (first.length() < 3) first.put(item(videos.get(codes.get(i)), me));
        }
        return new JSONObject().put("svCode", ids).put("firstPage", first);
    }

    private JSONObject details(String svCode, JSONObject me) throws Exception {
        JSONArray list = new JSONArray();
        for (String code : (svCode == null ? "" : svCode).split(","))
            if (videos.containsKey(code)) list.put(item(videos.get(code), me));
        return new JSONObject().put("list", list);
    }

    private JSONObject like(JSONObject me, String code) throws Exception {
        JSONObject video = video(code);
        Set<String> liked = likes.computeIfAbsent(code, k -> new LinkedHashSet<>());
        boolean now = !liked.remove(me.optString("userCode"));
        if (now) {
            liked.add(me.optString("userCode"));
            message(video.optString("userCode"), me, "200", "赞了你的作品", video.optString("desc"), "detail.app?svCode=" + code, video);
        }
        return new JSONObject().put("state", "2").put("isLike", now ? "2" : "1").put("likeNum", String.valueOf(liked.size()));
    }

    private JSONObject publish(JSONObject me, Map<String, String> p) throws Exception {
        if (p.getOrDefault("videoUrl", "").isEmpty() || p.getOrDefault("imgUrl", "").isEmpty()) throw new Refused("no video");
        String code = "v" + nextId++;
        JSONObject video = new JSONObject().put("code", code).put("userCode", me.optString("userCode")).put("desc", p.getOrDefault("content", ""))
                .put("imgUrl", p.get("imgUrl")).put("videoUrl", p.get("videoUrl")).put("tags", new JSONArray());
        String place = p.getOrDefault("address", "");
        JSONObject address = new JSONObject(place.isEmpty() ? "{}" : place);
        if (address.has("latitude")) {
            JSONObject detail = address.optJSONObject("detail") == null ? new JSONObject() : address.optJSONObject("detail");
            video.put("cityCode", cityByAdCode(detail.optString("adCode")).optJSONObject("info").optString("id"));
            video.put("poi", new JSONObject().put("text1", address.optString("address")).put("text2", address.optString("addressDetail"))
                    .put("latitude", String.valueOf(address.opt("latitude"))).put("longitude", String.valueOf(address.opt("longitude")))
                    .put("addressId", address.optString("address")));
        }
        JSONArray allTags = seed.optJSONArray("tags");
        for (String id : p.getOrDefault("tags", "").split(","))
            for (int i = 0; i < allTags.length(); i++)
                if (allTags.optJSONObject(i).optString("id").equals(id)) video.optJSONArray("tags").put(allTags.optJSONObject(i).optString("name"));
        videos.put(code, video);
        return new JSONObject().put("state", "2").put("type", "100").put("typeCode", code);
    }

    // ---- comments

    private JSONObject row(JSONObject c, JSONObject me) throws Exception {
        JSONObject row = new JSONObject(c.toString());
        row.put("customer", new JSONObject().put("userInfo", userInfo(user(c.optString("userCode")), false)).put("tags", new JSONArray()));
        if (c.has("replayUserCode") && !c.optString("replayUserCode").isEmpty())
            row.put("replayCustomer", new JSONObject().put("userInfo", userInfo(user(c.optString("replayUserCode")), false)).put("tags", new JSONArray()));
        if ("1".equals(c.optString("type"))) {
            int replies = 0;
            for (JSONObject r : comments) if ("2".equals(r.optString("type")) && r.optString("commentId").equals(c.optString("commentId"))) replies++;
            row.put("styleType", "1").put("replayCount", String.valueOf(replies));
        }
        return row;
    }

    private JSONObject commentList(Map<String, String> p, JSONObject me) throws Exception {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject c : comments)
            if ("1".equals(c.optString("type")) && c.optString("typeCode").equals(p.get("typeCode"))) top.add(c);
        Collections.reverse(top);
        int from = 0;
        for (int i = 0; i < top.size(); i++) if (top.get(i).optString("commentId").equals(p.get("commentId"))) from = i + 1;
        JSONArray list = new JSONArray();
        for (int i = from; i < top.size() && i < from + PAGE; i++) {
            list.put(row(top.get(i), me));
            // Each comment brings its first two replies; the client offers the rest as "N replies".
            JSONArray first = replies(top.get(i).optString("commentId"), "", me).getJSONArray("list");
            for (int r = 0; r < first.length() && r < 2; r++) list.put(first.get(r));
        }
        return new JSONObject().put("info", new JSONObject().put("commentNum", String.valueOf(top.size()))).put("list", list);
    }

    private JSONObject replies(String commentId, String afterReplay, JSONObject me) throws Exception {
        JSONArray list = new JSONArray();
        boolean started = afterReplay.isEmpty();
        for (JSONObject r : comments) {
            if (!"2".equals(r.optString("type")) || !r.optString("commentId").equals(commentId)) continue;
            if (started && list.length() < PAGE) list.put(row(r, me));
            else if (r.optString("replayId").equals(afterReplay)) started = true;
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject current(String typeId, JSONObject me) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : comments)
            if (typeId != null && (typeId.equals(c.optString("replayId")) || ("1".equals(c.optString("type")) && typeId.equals(c.optString("commentId")))))
                list.put(row(c, me));
        return new JSONObject().put("list", list);
    }

    private JSONObject addComment(JSONObject me, Map<String, String> p, boolean reply) throws Exception {
        String content = p.getOrDefault("content", "");
        if (content.isEmpty()) throw new Refused("empty");
        JSONObject video = video(p.get("typeCode"));
        String id = String.valueOf(nextId++);
        JSONObject c = new JSONObject().put("type", reply ? "2" : "1").put("typeCode", video.optString("code")).put("content", content)
                .put("createTime", "刚刚").put("userCode", me.optString("userCode"))
                .put("commentId", reply ? p.get("commentId") : id).put("replayId", reply ? id : "")
                .put("replayUserCode", reply ? p.getOrDefault("replayUserCode", "") : "");
        comments.add(c);
        if (reply && !p.getOrDefault("replayUserCode", "").isEmpty())
            message(p.get("replayUserCode"), me, "400", "回复了你", content, "detail.app?svCode=" + video.optString("code"), video);
        else
            message(video.optString("userCode"), me, "300", "评论了你的作品", content, "detail.app?svCode=" + video.optString("code"), video);
        return new JSONObject().put("state", "2").put(reply ? "replayId" : "commentId", id);
    }

    private JSONObject deleteComment(JSONObject me, Map<String, String> p, boolean reply) throws Exception {
        String id = reply ? p.get("replayId") : p.get("commentId");
        for (JSONObject c : new ArrayList<>(comments)) {
            if (!(reply ? id.equals(c.optString("replayId")) : ("1".equals(c.optString("type")) && id.equals(c.optString("commentId"))))) continue;
            String mine = me.optString("userCode");
            if (!c.optString("userCode").equals(mine) && !video(c.optString("typeCode")).optString("userCode").equals(mine)) throw new Refused("not yours");
            comments.removeIf(r -> r == c || (!reply && "2".equals(r.optString("type")) && r.optString("commentId").equals(id)));
            return new JSONObject().put("state", "2");
        }
        throw new Refused("no comment " + id);
    }

    // ---- share, places

    private JSONObject share(Map<String, String> p) throws Exception {
        String code = p.getOrDefault("typeCode", "");
        JSONObject page = new JSONObject().put("title", "LBS Video").put("desc", "身边的短视频").put("img", "").put("url", base + "share/" + code);
        if (videos.containsKey(code))
            page.put("desc", videos.get(code).optString("desc")).put("img", videos.get(code).optString("imgUrl"));
        return new JSONObject().put("share", new JSONObject().put("wxUrl", page).put("webUrl", page));
    }

    private JSONObject cityByAdCode(String adCode) throws Exception {
        JSONArray adCodes = seed.optJSONArray("adCodes");
        for (int i = 0; i < adCodes.length(); i++) {
            JSONObject city = adCodes.optJSONObject(i);
            if (adCode != null && adCode.startsWith(city.optString("prefix")))
                return new JSONObject().put("info", new JSONObject().put("id", city.optString("id")).put("name", city.optString("name")));
        }
        return new JSONObject().put("info", new JSONObject());
    }

    private JSONObject addressSearch(String keyword, int page) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject video : videos.values()) {
            JSONObject poi = video.optJSONObject("poi");
            if (poi != null && !keyword.isEmpty() && (poi.optString("text1").contains(keyword) || poi.optString("text2").contains(keyword))
                    && seen.add(poi.optString("addressId")))
                found.add(new JSONObject().put("address", poi.optString("text1")).put("addressDetail", poi.optString("text2"))
                        .put("clickUrl", "detail.app?svCode=" + video.optString("code")));
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < found.size() && list.length() < PAGE; i++) list.put(found.get(i));
        return new JSONObject().put("list", list);
    }
}
