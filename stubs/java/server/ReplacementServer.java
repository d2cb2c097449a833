// Stand-in for the app's server (its JSON services, web pages and images), run on this machine for runs and tests.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own ticket server (which cannot be had): a small HTTPS server on this
 * machine (127.0.0.1) that speaks the protocol the app's code uses. Its certificate, self-signed for
 * 127.0.0.1 and localhost, is the keystore that the setting server.keystore names (made by
 * android/prepare.sh in the build directory).
 *
 * Services: POST <any prefix>/<API>_.aspx?txno=..., routed by the last path segment. The form
 * values are URL-encoded Base64 of AES/CBC/PKCS5 ciphertext, decrypted with the key and IV of the
 * run's settings (environment AES_KEY / AES_IV, the same the ndkutil stand-in hands the
 * app). Answers are JSON with status and message. Every call but U0110N must carry auth
 * (yyyyMMddHHmmss, Asia/Taipei) and cs (the app's modulo check code of its first 12 digits); the
 * pair is checked against this server's clock within AUTH_TOLERANCE. Ticket calls must carry the
 * account and an interface_token_id that a login issued (or the seed pre-issued).
 * Web pages (any path with /application/ or /_MOB/ or /APP/) answer a small HTML page; /images/NAME.png
 * answers a small generated PNG. State lives in memory, loaded from the seed file at start.
 */
public class ReplacementServer {

    public static final String DEFAULT_SEED = "stubs/server-seed.json";
    public static final String DEFAULT_KEYSTORE = "target/server.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    public static final String NO_DATA = "查無符合資料";
    static final Duration AUTH_TOLERANCE = Duration.ofMinutes(10);
    static final ZoneId ZONE = ZoneId.of("Asia/Taipei");
    private static final DateTimeFormatter SYSTEM_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter AUTH_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final int[] CS_WEIGHTS = {2, 6, 9, 6, 1, 2, 3, 4, 3, 1, 3, 1};

    /** Keys of a seed ticket that are server bookkeeping, not ticket fields. */
    private static final String[] INTERNAL = {"performance_no", "owner", "list", "transfer_to", "transfer_msg"};

    private static class Account {
        String account, password, name, phone, email, fbId, url, loginStatus;
        boolean enabled;
    }

    private static class Ticket {
        Map<String, String> fields = new LinkedHashMap<>();
        String performanceNo, owner, list;
        String transferTo;   // receiver's account while a transfer waits for the receiver
        String transferMsg = "";
    }

    private final HttpsServer http;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> performances = new LinkedHashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private volatile boolean haveAd;
    private volatile long clockOffsetMillis;
    private volatile String clockAfterApi;
    private volatile long clockAfterSeconds;

    // ---------------------------------------------------------------- start / stop / settings

    /** Starts on 127.0.0.1:port (0 = any free port) with the given seed file. */
    public static ReplacementServer start(int port, File seed) throws IOException {
        return new ReplacementServer(port, seed);
    }

    private ReplacementServer(int port, File seed) throws IOException {
        loadSeed(seed);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    /** TLS with the certificate of the keystore that the setting server.keystore names. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore", DEFAULT_KEYSTORE)))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The ad answer (HaveAD "Y"/"N") of DI0701. */
    public void setHaveAd(boolean haveAd) {
        this.haveAd = haveAd;
    }

    /** Moves this server's clock (U0110N's SystemTime and the auth check) by the given seconds. */
    public void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000;
    }

    /** After its next answer to the given API (e.g. "U0201N"), moves this server's clock by the given seconds. */
    public void advanceClockAfter(String api, long seconds) {
        clockAfterSeconds = seconds;
        clockAfterApi = api.toUpperCase() + "_.ASPX";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        if (System.getenv("AES_KEY") == null || System.getenv("AES_IV") == null) {
            System.err.println("warning: AES_KEY / AES_IV are not set; no request can be decrypted");
        }
        ReplacementServer server = start(port, seed);
        System.out.println("replacement server on " + server.baseUrl() + " (seed " + seed + ")");
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(File seed) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        haveAd = "Y".equalsIgnoreCase(str(root, "have_ad"));
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.account = str(o, "account");
            a.password = str(o, "password");
            a.name = str(o, "name");
            a.phone = str(o, "phone");
            a.email = str(o, "email");
            a.fbId = str(o, "fb_id");
            a.url = str(o, "url");
            a.loginStatus = str(o, "login_status");
            a.enabled = !o.has("enabled") || o.get("enabled").getAsBoolean();
            accounts.put(a.account, a);
            if (!str(o, "token").isEmpty()) tokens.put(str(o, "token"), a.account);
        }
        for (JsonElement e : root.getAsJsonArray("performances")) {
            Map<String, String> p = strings(e.getAsJsonObject());
            performances.put(p.get("performance_no"), p);
        }
        for (JsonElement e : root.getAsJsonArray("tickets")) {
            JsonObject o = e.getAsJsonObject();
            Ticket t = new Ticket();
            t.fields = strings(o);
            for (String k : INTERNAL) t.fields.remove(k);
            t.performanceNo = str(o, "performance_no");
            t.owner = str(o, "owner");
            t.list = str(o, "list");
            t.transferTo = str(o, "transfer_to").isEmpty() ? null : str(o, "transfer_to");
            t.transferMsg = str(o, "transfer_msg");
            tickets.add(t);
        }
        for (JsonElement e : root.getAsJsonArray("orders")) {
            orders.add(strings(e.getAsJsonObject()));
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        }
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String lower = path.toLowerCase();
            if (lower.startsWith("/images/") && lower.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (lower.contains("/application/") || lower.contains("/_mob/") || lower.contains("/app/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                String api = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
                Map<String, String> form = decryptForm(new String(body, StandardCharsets.UTF_8));
                JsonObject answer = service(api, form);
                if (api.equals(clockAfterApi)) {
                    clockAfterApi = null;
                    advanceClock(clockAfterSeconds);
                }
                int code = answer == null ? 404 : 200;
                if (answer == null) answer = reply("E001", "Unknown service " + api);
                send(ex, code, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    new Gson().toJson(reply("E001", "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Form body k=v&...; each v is URL-encoded Base64 of AES ciphertext. Undecryptable values become "". */
    private static Map<String, String> decryptForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            form.put(key, decrypt(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
        }
        return form;
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(setting("AES_KEY"), "AES"),
                    new IvParameterSpec(setting("AES_IV")));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] setting(String name) {
        String v = System.getenv(name);
        return (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- services

    private JsonObject service(String api, Map<String, String> f) {
        if (api.equals("U0110N_.ASPX")) {
            JsonObject o = reply("S000", "OK");
            o.addProperty("SystemTime", SYSTEM_TIME.format(now().atZone(ZONE)));
            return o;
        }
        if (!known(api)) return null;
        String authError = checkAuth(f.get("auth"), f.get("cs"));
        if (authError != null) return reply("E001", authError);
        switch (api) {
            case "DI0101N_.ASPX": return login(f);
            case "DI0104N_.ASPX": return fbLogin(f);
            case "DI0701_.ASPX": {
                JsonObject o = reply("S000", "OK");
                o.addProperty("HaveAD", haveAd ? "Y" : "N");
                return o;
            }
        }
        String account = f.getOrDefault("account", "");
        if (account.isEmpty() || !account.equals(tokens.get(f.getOrDefault("interface_token_id", "")))) {
            return reply("E001", "登入資訊已失效，請重新登入");
        }
        String ticketId = f.getOrDefault("ticket_id", "");
        switch (api) {
            case "U0201N_.ASPX": return takenList(account);
            case "U0202N_.ASPX": return untakenList(account);
            case "U0303N_.ASPX": return receive(account, ticketId);
            case "U0304N_.ASPX": return decline(account, ticketId);
            case "DI0301N_.ASPX":
            case "U0301N_.ASPX":
                return transfer(account, ticketId, f.getOrDefault("transferPhone", ""),
                        f.getOrDefault("transferEmail", ""), f.getOrDefault("transferRemark", ""));
            case "U0302N_.ASPX": return takeBack(account, ticketId);
            default: return history(account, f.getOrDefault("order_sdate", ""), f.getOrDefault("order_edate", ""));
        }
    }

    private static boolean known(String api) {
        switch (api) {
            case "DI0101N_.ASPX": case "DI0104N_.ASPX": case "DI0701_.ASPX":
            case "U0201N_.ASPX": case "U0202N_.ASPX": case "U0303N_.ASPX": case "U0304N_.ASPX":
            case "DI0301N_.ASPX": case "U0301N_.ASPX": case "U0302N_.ASPX": case "DI0204N_.ASPX":
                return true;
            default:
                return false;
        }
    }

    private Instant now() {
        return Instant.now().plusMillis(clockOffsetMillis);
    }

    /** The app's check code: product of weight*digit (non-zero ones) over the first 12 digits, mod 1000. */
    static String checkCode(String digits) {
        int r = 1;
        for (int i = 0; i < 12; i++) {
            int p = CS_WEIGHTS[i] * (digits.charAt(i) - '0');
            if (p != 0) r = (r * p) % 1000;
        }
        return String.format("%03d", r);
    }

    /** null when auth/cs are valid and fresh, else the refusal message. */
    private String checkAuth(String auth, String cs) {
        if (auth == null || !auth.matches("\\d{14}") || !checkCode(auth).equals(cs)) {
            return "驗證失敗 (auth/cs)";
        }
        Instant at;
        try {
            at = LocalDateTime.parse(auth, AUTH_TIME).atZone(ZONE).toInstant();
        } catch (Exception e) {
            return "驗證失敗 (auth/cs)";
        }
        if (Duration.between(at, now()).abs().compareTo(AUTH_TOLERANCE) > 0) {
            return "驗證逾時，請重新操作";
        }
        return null;
    }

    private JsonObject login(Map<String, String> f) {
        Account a = accounts.get(f.getOrDefault("account", ""));
        if (a == null || a.password.isEmpty() || !a.password.equals(f.get("password"))) {
            return reply("E001", "帳號或密碼錯誤");
        }
        if (!a.enabled) return reply("E003", "該帳號尚未啟用，請先完成 Email 認證");
        if (a.loginStatus.equals("L05")) {
            JsonObject o = reply("L05", "請至網頁完成確認");
            o.addProperty("url", baseUrl() + a.url);
            return o;
        }
        if (a.loginStatus.equals("BU1")) {
            JsonObject o = reply("BU1", "請更新會員資料");
            o.addProperty("url", baseUrl() + a.url);
            return o;
        }
        return loggedIn(a, "");
    }

    private JsonObject fbLogin(Map<String, String> f) {
        String openId = f.getOrDefault("openid", "");
        Account a = null;
        for (Account c : accounts.values()) {
            if (!openId.isEmpty() && openId.equals(c.fbId)) a = c;
        }
        if (a == null) {
            JsonObject o = reply("E006", "此 Facebook 帳號尚未註冊");
            o.addProperty("url", baseUrl() + "/application/UTK13/UTK1301_.aspx");
            o.addProperty("openid_auth_status", "N");
            return o;
        }
        if (!a.enabled) return reply("E003", "該帳號尚未啟用，請先完成 Email 認證");
        if (a.loginStatus.equals("BU1")) {
            JsonObject o = reply("BU1", "請更新會員資料");
            o.addProperty("url", baseUrl() + a.url);
            o.addProperty("openid_auth_status", "Y");
            return o;
        }
        return loggedIn(a, "Y");
    }

    private JsonObject loggedIn(Account a, String openidAuthStatus) {
        String token = "tok-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.account);
        JsonObject o = reply("S000", "登入成功");
        o.addProperty("name", a.name);
        o.addProperty("account", a.account);
        o.addProperty("interface_token_id", token);
        o.addProperty("url", baseUrl() + a.url);
        o.addProperty("openid_auth_status", openidAuthStatus);
        return o;
    }

    private String nameOf(String account) {
        Account a = accounts.get(account);
        return a == null ? "" : a.name;
    }

    /** A performance's fields with relative image paths made absolute. */
    private JsonObject performanceJson(String performanceNo) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : performances.get(performanceNo).entrySet()) {
            String v = e.getValue();
            o.addProperty(e.getKey(), v.startsWith("/") ? baseUrl() + v : v);
        }
        o.add("ticket", new JsonArray());
        return o;
    }

    /** Groups ticket JSON objects by performance, in seed order of the performances. */
    private JsonObject ticketAnswer(Map<String, List<JsonObject>> byPerformance) {
        JsonArray list = new JsonArray();
        for (String no : performances.keySet()) {
            List<JsonObject> ts = byPerformance.get(no);
            if (ts == null) continue;
            JsonObject p = performanceJson(no);
            for (JsonObject t : ts) p.getAsJsonArray("ticket").add(t);
            list.add(p);
        }
        JsonObject o = reply("S000", "查詢成功");
        o.add("performance", list);
        return o;
    }

    private JsonObject takenList(String account) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (Ticket t : tickets) {
            if (!t.owner.equals(account) || !t.list.equals("taken")) continue;
            JsonObject o = fieldsJson(t);
            o.addProperty("transfer_flag", t.transferTo != null ? "Y" : "N");
            o.addProperty("receiver_name", t.transferTo != null ? nameOf(t.transferTo) : "");
            if (t.transferTo != null) {
                // a transferred ticket carries its transfer: who sent it and the message
                o.addProperty("send_name", nameOf(t.owner));
                o.addProperty("send_msg", t.transferMsg);
            }
            groups.computeIfAbsent(t.performanceNo, k -> new ArrayList<>()).add(o);
        }
        return ticketAnswer(groups);
    }

    private JsonObject untakenList(String account) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (Ticket t : tickets) {
            JsonObject o;
            if (t.owner.equals(account) && t.list.equals("untaken")) {
                o = fieldsJson(t);
            } else if (account.equals(t.transferTo)) {
                o = fieldsJson(t);
                o.addProperty("send_name", nameOf(t.owner));
                o.addProperty("send_msg", t.transferMsg);
            } else {
                continue;
            }
            groups.computeIfAbsent(t.performanceNo, k -> new ArrayList<>()).add(o);
        }
        return ticketAnswer(groups);
    }

    private static JsonObject fieldsJson(Ticket t) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : t.fields.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /** An untaken ticket of the account: its own untaken one or one transferred to it. */
    private Ticket untakenOf(String account, String ticketId) {
        for (Ticket t : tickets) {
            if (!t.fields.getOrDefault("ticket_id", "").equals(ticketId)) continue;
            if ((t.owner.equals(account) && t.list.equals("untaken")) || account.equals(t.transferTo)) return t;
        }
        return null;
    }

    private Ticket takenOf(String account, String ticketId) {
        for (Ticket t : tickets) {
            if (t.fields.getOrDefault("ticket_id", "").equals(ticketId) && t.owner.equals(account)
                    && t.list.equals("taken")) return t;
        }
        return null;
    }

    private JsonObject receive(String account, String ticketId) {
        Ticket t = untakenOf(account, ticketId);
        if (t == null) return reply("E001", "查無此待領取票券");
        if (account.equals(t.transferTo)) {
            t.fields.put("send_name", nameOf(t.owner));
            t.fields.put("send_msg", t.transferMsg);
            t.fields.put("buybyself", "N");
            t.owner = account;
            t.transferTo = null;
            t.transferMsg = "";
        }
        t.list = "taken";
        return reply("S000", "領取成功");
    }

    private JsonObject decline(String account, String ticketId) {
        Ticket t = untakenOf(account, ticketId);
        if (t == null) return reply("E001", "查無此待領取票券");
        if (account.equals(t.transferTo)) {
            t.transferTo = null;   // the ticket stays with its sender
            t.transferMsg = "";
        } else {
            tickets.remove(t);
        }
        return reply("S000", "已退回票券");
    }

    private JsonObject transfer(String account, String ticketId, String phone, String email, String remark) {
        Ticket t = takenOf(account, ticketId);
        if (t == null) return reply("E001", "查無此票券");
        if (t.transferTo != null) return reply("E001", "此票券已轉贈");
        if ("1".equals(t.fields.get("admission_status"))) return reply("E001", "此票券已使用，無法轉贈");
        if (!"E".equals(t.fields.get("ticket_type"))) return reply("E001", "僅電子票券可以轉贈");
        Account receiver = null;
        for (Account a : accounts.values()) {
            if ((!phone.isEmpty() && phone.equals(a.phone)) || (!email.isEmpty() && email.equalsIgnoreCase(a.email))) {
                receiver = a;
                break;
            }
        }
        if (receiver == null) return reply("E001", "查無受贈會員");
        if (receiver.account.equals(account)) return reply("E001", "無法轉贈給自己");
        t.transferTo = receiver.account;
        t.transferMsg = remark;
        return reply("S000", "轉贈成功，已通知 " + receiver.name);
    }

    private JsonObject takeBack(String account, String ticketId) {
        Ticket t = takenOf(account, ticketId);
        if (t == null || t.transferTo == null) return reply("E001", "此票券未轉贈或已被領取");
        t.transferTo = null;
        t.transferMsg = "";
        return reply("S000", "已取回票券");
    }

    private JsonObject history(String account, String from, String to) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (Map<String, String> order : orders) {
            String day = order.getOrDefault("order_time", "").replace("/", "");
            day = day.length() >= 8 ? day.substring(0, 8) : day;
            if (!order.get("account").equals(account) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : order.entrySet()) {
                if (!e.getKey().equals("account") && !e.getKey().equals("performance_no")) {
                    o.addProperty(e.getKey(), e.getValue());
                }
            }
            groups.computeIfAbsent(order.get("performance_no"), k -> new ArrayList<>()).add(o);
        }
        if (groups.isEmpty()) return reply("E001", NO_DATA);
        JsonObject answer = ticketAnswer(groups);
        for (JsonElement p : answer.getAsJsonArray("performance")) {
            Iterator<Map.Entry<String, JsonElement>> it = p.getAsJsonObject().entrySet().iterator();
            while (it.hasNext()) {   // history performances carry only these fields and their tickets
                String k = it.next().getKey();
                if (!k.matches("categories_name|product_name|performance_name|start_time|place_name|ticket")) it.remove();
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- pages and images

    private static String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + path + "</p></body></html>";
    }

    /** A 32x32 PNG of one colour derived from the path. */
    static byte[] png(String path) throws IOException {
        int rgb = path.hashCode() & 0xFFFFFF;
        int w = 32, h = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
