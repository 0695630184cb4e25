package com.f4c.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's server (the hosts NetWorkApi1 names, under /Service): a JDK HttpServer on
 * 127.0.0.1 that reads and writes the app's envelope (base64 of gzip of escapeJavaScript of JSON),
 * keeps in memory what it is sent (users, passwords, pins, profiles, portraits, settings, MACs,
 * sport, sleep, heart-rate and blood-pressure data) and answers from that. The versions and
 * firmware files it offers are given to it with offerVersion (or on the command line of main).
 * No mail is sent: the pins it issues are printed and kept for lastPin.
 */
public class ServerStandIn {

    /** The fixed registration pin of the app (SetPwdFrament.DEFALUT_PIN). */
    public static final String DEFAULT_PIN = "YOUR_DEFAULT_PIN";

    private static final String OK = "001", ERROR = "002";
    private static final String[] PROFILE = {"nickname", "sexCode", "birthday", "height", "weight", "address"};

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, byte[]> portraits = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, Map<String, TreeMap<String, JSONObject>>> data = new HashMap<>();
    private final Map<String, JSONArray> versions = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    /** Starts on 127.0.0.1 at the given port (0 = any free port) and returns the base URL for f4c.server. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Service/", this::handle);
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Offers a version of type "02" (firmware) or "03" (app) to the devices of manufCode, with its file (or null). */
    public synchronized void offerVersion(String manufCode, String type, String code, String cnMsg, String enMsg, File file) {
        JSONArray list = versions.computeIfAbsent(manufCode, k -> new JSONArray());
        list.removeIf(item -> type.equals(((JSONObject) item).getString("type")));
        JSONObject item = new JSONObject(true);
        item.put("type", type);
        item.put("code", code);
        item.put("cnMsg", cnMsg);
        item.put("enMsg", enMsg);
        if (file != null) {
            String name = manufCode + "_" + type + "_" + file.getName();
            files.put(name, file);
            item.put("url", "/Service/files/" + name);
        }
        list.add(item);
    }

    /** The last pin issued to username for gtype (1 = register, 2 = reset password), or null. */
    public synchronized String lastPin(String username, int gtype) {
        return pins.get(username + "/" + gtype);
    }

    /** The user's stored record (passwd, profile fields, sportAim, settings, macs), or null. */
    public synchronized JSONObject user(String username) {
        return users.get(username);
    }

    /** The user's stored items of one kind: sports, rtsports, sleeps, heartrates or bps. */
    public synchronized List<JSONObject> stored(String username, String kind) {
        return new ArrayList<>(table(username, kind).values());
    }

    // ---- envelope ----

    static String decode(String envelope) throws IOException {
        String rqdata = JSON.parseObject(envelope).getString("rqdata");
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(rqdata.getBytes(StandardCharsets.US_ASCII))));
        return StringEscapeUtils.unescapeJavaScript(new String(readAll(in), StandardCharsets.UTF_8));
    }

    static String encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(StringEscapeUtils.escapeJavaScript(json).getBytes(StandardCharsets.UTF_8));
        out.close();
        return new String(Base64.encodeBase64(bytes.toByteArray()), StandardCharsets.US_ASCII);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/Service/".length());
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = serveFile(path);
                send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
                return;
            }
            String envelope = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            JSONObject request = JSON.parseObject(decode(envelope));
            JSONObject sysdata = JSON.parseObject(envelope).getJSONObject("sysdata");
            String manufCode = sysdata == null ? null : sysdata.getString("manufCode");
            System.out.println("server stand-in: " + path + " " + request);
            JSONObject reply = new JSONObject(true);
            try {
                Object result;
                synchronized (this) {
                    result = answer(path, request, manufCode);
                }
                reply.put("stateCode", OK);
                reply.put("msg", "");
                reply.put("data", result);
            } catch (Refusal refusal) {
                reply.put("stateCode", ERROR);
                reply.put("msg", refusal.getMessage());
            }
            send(exchange, 200, encode(JSON.toJSONString(reply)).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // No kept-alive connections: a later stand-in may get this port, and the app's one HTTP client would reuse them.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized byte[] serveFile(String path) throws IOException {
        if (path.startsWith("portrait/")) {
            return portraits.get(URLDecoder.decode(path.substring("portrait/".length()), "UTF-8"));
        }
        if (path.startsWith("files/")) {
            File file = files.get(path.substring("files/".length()));
            return file == null ? null : Files.readAllBytes(file.toPath());
        }
        return null;
    }

    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    // ---- services ----

    private Object answer(String path, JSONObject rq, String manufCode) throws Exception {
        String username = rq.getString("username");
        if (username == null || username.trim().isEmpty()) {
            throw new Refusal("username is missing");
        }
        JSONObject user = users.get(username);
        switch (path) {
            case "userinfoDatas/register":
                if (user != null) {
                    throw new Refusal("用户已存在");
                }
                String pin = rq.getString("pin");
                if (pin != null && !DEFAULT_PIN.equals(pin) && !pin.equals(pins.get(username + "/1"))) {
                    throw new Refusal("验证码错误");
                }
                user = new JSONObject(true);
                user.put("passwd", rq.getString("passwd"));
                users.put(username, user);
                return null;
            case "userinfoDatas/getpin":
                int gtype = rq.getIntValue("gtype");
                if (gtype == 2 && user == null) {
                    throw new Refusal("用户不存在");
                }
                String issued = String.format("%06d", random.nextInt(1000000));
                pins.put(username + "/" + gtype, issued);
                System.out.println("server stand-in: pin for " + username + " (gtype " + gtype + ") is " + issued);
                return null;
            case "userinfoDatas/checkpin":
                if (rq.getString("pin") == null || !rq.getString("pin").equals(pins.get(username + "/" + rq.getIntValue("gtype")))) {
                    throw new Refusal("验证码错误");
                }
                return null;
            default:
                break;
        }
        if (user == null) {
            throw new Refusal("用户不存在");
        }
        switch (path) {
            case "userinfoDatas/loginAll":
                if (!user.getString("passwd").equals(rq.getString("passwd"))) {
                    throw new Refusal("用户名或密码错误");
                }
                return profile(username, user);
            case "userinfoDatas/modifypasswd":
                if (rq.containsKey("newPasswrod")) {
                    if (rq.getString("pin") == null || !rq.getString("pin").equals(pins.remove(username + "/2"))) {
                        throw new Refusal("验证码错误");
                    }
                    user.put("passwd", rq.getString("newPasswrod"));
                } else if (rq.getString("passwd") != null) {
                    user.put("passwd", rq.getString("passwd"));
                } else {
                    throw new Refusal("passwd is missing");
                }
                return null;
            case "userinfoDatas/info":
                for (String key : PROFILE) {
                    if (rq.containsKey(key)) {
                        user.put(key, rq.getString(key));
                    }
                }
                String image = rq.getString("portraitUrl");
                if (image != null && !image.isEmpty() && !image.startsWith("http")) {
                    portraits.put(username, Base64.decodeBase64(image));
                }
                return null;
            case "setDatas/uploadAIM":
                user.put("sportAim", rq.getString("sportAim"));
                return null;
            case "setDatas/uploadSET":
                JSONObject settings = new JSONObject(true);
                settings.putAll(rq);
                settings.remove("username");
                user.put("settings", settings);
                return null;
            case "setDatas/downloadSET":
                return user.getJSONObject("settings");
            case "setDatas/uploadMAC":
                JSONObject macs = user.containsKey("macs") ? user.getJSONObject("macs") : new JSONObject(true);
                String mac = rq.getString("mac");
                if (mac == null || mac.isEmpty()) {
                    macs.remove(manufCode);
                } else {
                    macs.put(manufCode, mac);
                }
                user.put("macs", macs);
                return null;
            case "setDatas/downloadWXURL":
                if (rq.getString("mac") == null || rq.getString("mac").isEmpty()) {
                    throw new Refusal("mac is missing");
                }
                return baseUrl() + "/wx/bind?u=" + URLEncoder.encode(username, "UTF-8") + "&mac=" + URLEncoder.encode(rq.getString("mac"), "UTF-8");
            case "othersDatas/version":
                JSONArray offered = new JSONArray();
                for (Object o : versions.getOrDefault(manufCode, new JSONArray())) {
                    JSONObject item = (JSONObject) ((JSONObject) o).clone();
                    if (item.containsKey("url")) {
                        item.put("url", baseUrl() + item.getString("url"));
                    }
                    offered.add(item);
                }
                return offered;
            case "sportsDatas/upload":
                for (JSONObject day : items(rq, "sportdata")) {
                    for (JSONObject detail : items(day, "detail")) {
                        table(username, "sports").put(detail.getString("startTime"), detail);
                    }
                }
                return new JSONArray();
            case "sportsDatas/uploadRTSport":
                for (JSONObject day : items(rq, "rtsportdata")) {
                    for (JSONObject detail : items(day, "detail")) {
                        table(username, "rtsports").put(detail.getString("startTime") + detail.getString("endTime"), detail);
                    }
                }
                return null;
            case "sleepDatas/uploadSleep":
                for (JSONObject sleep : items(rq, "sleep")) {
                    JSONObject kept = new JSONObject(true);
                    kept.putAll(sleep);
                    kept.put("wakeupTime", kept.remove("wakeupTIme"));
                    kept.put("sleepState", items(sleep, "sleepState"));
                    if (!kept.containsKey("heartRates")) {
                        kept.put("heartRates", new JSONArray());
                    }
                    table(username, "sleeps").put(sleep.getString("sleepTime"), kept);
                }
                return null;
            case "othersDatas/uploadDayHeartrates":
                for (JSONObject day : items(rq, "dayHeartrates")) {
                    for (JSONObject heart : items(day, "heartrates")) {
                        table(username, "heartrates").put(heart.getString("gt") + "/" + heart.getString("type"), heart);
                    }
                }
                return null;
            case "othersDatas/uploadDayBloodPressure":
                for (JSONObject bp : items(rq, "bloodPressure")) {
                    table(username, "bps").put(bp.getString("gt"), bp);
                }
                return null;
            case "othersDatas/downloadAll":
                return downloadAll(username, rq.getString("startDate"), rq.getString("endDate"));
            default:
                throw new Refusal("unknown service");
        }
    }

    private JSONObject profile(String username, JSONObject user) throws IOException {
        JSONObject profile = new JSONObject(true);
        profile.put("username", username);
        for (String key : PROFILE) {
            profile.put(key, user.getString(key));
        }
        profile.put("portraitUrl", portraits.containsKey(username)
                ? baseUrl() + "/Service/portrait/" + URLEncoder.encode(username, "UTF-8") : "");
        return profile;
    }

    private static List<JSONObject> items(JSONObject owner, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = owner.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    private TreeMap<String, JSONObject> table(String username, String kind) {
        return data.computeIfAbsent(username, k -> new HashMap<>()).computeIfAbsent(kind, k -> new TreeMap<>());
    }

    private JSONObject downloadAll(String username, String startDate, String endDate) {
        String from = pad(startDate), to = pad(endDate);
        JSONObject all = new JSONObject(true);
        all.put("sports", within(table(username, "sports").values(), "startTime", from, to));
        all.put("rtsports", within(table(username, "rtsports").values(), "startTime", from, to));
        TreeMap<String, JSONArray> days = new TreeMap<>();
        for (JSONObject heart : within(table(username, "heartrates").values(), "gt", from, to)) {
            days.computeIfAbsent(heart.getString("gt").substring(0, 8), k -> new JSONArray()).add(heart);
        }
        JSONArray dayHeartrates = new JSONArray();
        for (JSONArray hearts : days.values()) {
            JSONObject day = new JSONObject(true);
            day.put("heartrates", hearts);
            dayHeartrates.add(day);
        }
        all.put("dayHeartrates", dayHeartrates);
        all.put("sleeps", within(table(username, "sleeps").values(), "sleepTime", from, to));
        JSONArray bpLD = new JSONArray();
        List<JSONObject> bps = within(table(username, "bps").values(), "gt", from, to);
        if (!bps.isEmpty()) {
            JSONObject bp = new JSONObject(true);
            bp.put("bloodPressure", bps);
            bpLD.add(bp);
        }
        all.put("bpLD", bpLD);
        return all;
    }

    private static List<JSONObject> within(Iterable<JSONObject> items, String timeKey, String from, String to) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            String time = pad(item.getString(timeKey));
            if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                list.add(item);
            }
        }
        return list;
    }

    private static String pad(String time) {
        StringBuilder padded = new StringBuilder(time == null ? "" : time);
        while (padded.length() < 14) {
            padded.append('0');
        }
        return padded.toString();
    }

    /**
     * Runs the stand-in alone: {@code ServerStandIn [port] [manufCode:type:code:file ...]}, for example
     * {@code ServerStandIn 18080 016:02:7:/tmp/fw.zip 001:03:2:-} (file "-" = none).
     */
    public static void main(String[] args) throws IOException {
        ServerStandIn stand = new ServerStandIn();
        for (int i = 1; i < args.length; i++) {
            String[] v = args[i].split(":", 4);
            stand.offerVersion(v[0], v[1], v[2], "新版本 " + v[2], "New version " + v[2], "-".equals(v[3]) ? null : new File(v[3]));
        }
        String url = stand.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("server stand-in at " + url + " (run the app with -Df4c.server=" + url + ")");
    }
}
