/*
 * Replacement server, part "sdk": stands in for
 *  - the EMAP gateway of the bundled cn.com.britevel.emap SDK (POST https://{prod|uat}.gateway.example[:8443]/emap/gateway,
 *    body "xmas-json=" + URL-encoded {"sys":{appcode, apicode, apiversion, token, isencrypt, base64, ext1..3},
 *    "biz":..., "biz1":..., "biz2":...}, biz* Base64 JSON when sys.base64 is "true"), answering every API code in the
 *    envelope {returnCode, returnDesc, returnData = Base64(JSON)}; success is MS000A000;
 *  - the SSDP token gateway of com.britevel.ssdp (POST .../ssdp/app/rs/?ssdp=Base64(Api_ID=..&App_Sub_ID=..&Api_Version=..)
 *    and .../openapi/?model=app&ssdp=..., body {"REQUEST":{"REQUEST_DATA":..., "API_ATTRS":{...,"Sign"}}}), a plain
 *    sign-in stand-in: it issues app and user tokens, refreshes them, checks the MD5 sign and the tokens of every
 *    request and answers {"RESPONSE":{RETURN_CODE, RETURN_DESC, RETURN_DATA}}.
 * Accounts and passwords come from users.json (the home part's), the gateway's settings from sdk.json. All state is in memory.
 *
 * Other parts add EMAP API codes: in their register(Server), put a handler into SdkApi.EMAP (API code -> handler).
 * A handler gets an EmapCall (sys fields, decoded biz JSON, the user its token belongs to) and returns
 * SdkApi.ok(data) / SdkApi.fail(code, desc) / SdkApi.envelope(code, desc, rawReturnData), or any other object,
 * which is sent as success data.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class SdkApi {
    private SdkApi() {
    }

    public static final String OK = "MS000A000";
    public static final String HOSTS[] = {"prod.gateway.example", "uat.gateway.example"};
    public static final String EMAP_PATH = "/emap/gateway";

    /** A handler of one EMAP API code. */
    public interface EmapHandler {
        Object handle(EmapCall c) throws Exception;
    }

    /** EMAP API code -> handler. Other parts (HrApi, ...) add theirs here in their register(Server). */
    public static final Map<String, EmapHandler> EMAP = new ConcurrentHashMap<>();

    /** One EMAP request as the gateway sees it. */
    public static final class EmapCall {
        public final Server server;
        public final Server.Req req;
        /** sys fields: appcode, apicode, apiversion, token, isencrypt, base64, ext1 (user id), ext2, ext3. */
        public final Map<String, Object> sys;
        /** The business JSON objects (empty maps when not sent or not JSON); bizText is the decoded biz text. */
        public final Map<String, Object> biz, biz1, biz2;
        public final String bizText;
        /** The login name the sys token was issued to by the LDAP check (null: an app token or none). */
        public final String user;

        EmapCall(Server server, Server.Req req, Map<String, Object> sys, String bizText, String biz1Text, String biz2Text, String user) {
            this.server = server;
            this.req = req;
            this.sys = sys;
            this.bizText = bizText;
            this.biz = asMap(bizText);
            this.biz1 = asMap(biz1Text);
            this.biz2 = asMap(biz2Text);
            this.user = user;
        }

        /** A biz field as text ("" when absent). */
        public String param(String key) {
            Object v = biz.get(key);
            return v == null ? "" : String.valueOf(v);
        }

        /** The user id the request carries (ext1: the user of the last LDAP check). */
        public String userId() {
            Object v = sys.get("ext1");
            return v == null ? "" : String.valueOf(v).trim();
        }
    }

    /** Success envelope with returnData = Base64 of data's JSON (or of the text itself). */
    public static Map<String, Object> ok(Object data) {
        String text = data instanceof String ? (String) data : Json.write(data);
        return envelope(OK, "成功", b64(text));
    }

    public static Map<String, Object> fail(String code, String desc) {
        return envelope(code, desc, "");
    }

    public static Map<String, Object> envelope(String code, String desc, String returnData) {
        return Json.obj("returnCode", code, "returnDesc", desc, "returnData", returnData);
    }

    // ---------------------------------------------------------------- users and settings

    @SuppressWarnings("unchecked")
    static Map<String, Object> settings(Server s) {
        return (Map<String, Object>) s.data("sdk");
    }

    /** The password of an account of users.json ({"users":[{account, password, ...}]}); null for an unknown user. */
    @SuppressWarnings("unchecked")
    public static String password(Server s, String account) {
        for (Object o : (List<Object>) ((Map<String, Object>) s.data("users")).get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (account != null && account.equalsIgnoreCase(String.valueOf(u.get("account")))) return String.valueOf(u.get("password"));
        }
        return null;
    }

    static boolean disabled(Server s, String name) {
        Object d = settings(s).get("disabledUsers");
        return d instanceof List && ((List<?>) d).contains(name);
    }

    // ---------------------------------------------------------------- EMAP gateway state

    /** Issued LDAP user tokens: token -> {user, expires (ms)}. */
    static final Map<String, Object[]> USER_TOKENS = new ConcurrentHashMap<>();
    /** Uploads kept per API code (device info, feedback, exceptions). */
    static final Map<String, List<Map<String, Object>>> UPLOADS = new ConcurrentHashMap<>();
    /** Push registrations: deviceToken -> userId. */
    static final Map<String, String> PUSH = new ConcurrentHashMap<>();

    /** The user an unexpired LDAP token was issued to, or null. */
    public static String userOfToken(String token) {
        Object[] t = token == null ? null : USER_TOKENS.get(token);
        return t != null && (Long) t[1] > System.currentTimeMillis() ? (String) t[0] : null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> app(Server s, Object appcode) {
        Object apps = settings(s).get("apps");
        return apps instanceof Map ? (Map<String, Object>) ((Map<?, ?>) apps).get(String.valueOf(appcode)) : null;
    }

    public static void register(Server s) {
        for (String host : HOSTS) {
            s.route(host, EMAP_PATH, r -> emap(s, r));
            s.route(host, "/ssdp/app/rs/", r -> ssdp(s, r));
            s.route(host, "/openapi/", r -> ssdp(s, r));
        }
        EMAP.put("M0029000002", c -> ldap(s, c));
        EMAP.put("M0029000001", c -> upload(c, "device", Json.obj("deviceModel", c.param("deviceModel"),
                "deviceVersion", c.param("deviceVersion"), "appVersion", c.param("appVersion"))));
        EMAP.put("M0029000005", c -> appInfo(s, c));
        EMAP.put("M0029000007", c -> upload(c, "exception", Json.obj("errorType", c.param("errorType"), "createTime", c.param("createTime"))));
        EMAP.put("M0029000008", c -> upload(c, "feedback", Json.obj("feedbackType", c.param("feedbackType"),
                "title", new String(Base64.getDecoder().decode(c.param("title")), StandardCharsets.UTF_8))));
        EMAP.put("M0029000003", c -> push(c, true));
        EMAP.put("M0029000004", c -> push(c, false));
    }

    @SuppressWarnings("unchecked")
    static Object emap(Server s, Server.Req r) throws Exception {
        String body = r.body.trim();
        if (!body.startsWith("xmas-json=")) return fail("ME000A000", "缺少xmas-json参数");
        String text = body.substring("xmas-json=".length());
        if (!text.startsWith("{")) text = URLDecoder.decode(text, "UTF-8");
        Map<String, Object> json = (Map<String, Object>) Json.parse(text);
        Map<String, Object> sys = json.get("sys") instanceof Map ? (Map<String, Object>) json.get("sys") : new LinkedHashMap<>();
        boolean base64 = "true".equals(String.valueOf(sys.get("base64")));
        String code = String.valueOf(sys.get("apicode"));
        EmapHandler h = EMAP.get(code);
        if (h == null) return fail("ME000A404", "接口不存在:" + code);
        Map<String, Object> app = app(s, sys.get("appcode"));
        if (app == null) return fail("ME000A001", "应用编码不存在");
        String token = sys.get("token") == null ? "" : String.valueOf(sys.get("token"));
        String user = userOfToken(token);
        if (user == null && !token.equals(app.get("token"))) return fail("ME000A002", "token无效或已过期");
        Object out = h.handle(new EmapCall(s, r, sys, text(json.get("biz"), base64), text(json.get("biz1"), base64),
                text(json.get("biz2"), base64), user));
        return out instanceof Map && ((Map<?, ?>) out).containsKey("returnCode") ? out : ok(out);
    }

    private static String text(Object v, boolean base64) {
        if (v == null) return null;
        String t = String.valueOf(v);
        return base64 ? new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8) : t;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(String text) {
        if (text == null || !text.trim().startsWith("{")) return new LinkedHashMap<>();
        try {
            return (Map<String, Object>) Json.parse(text);
        } catch (IllegalArgumentException e) {
            return new LinkedHashMap<>();
        }
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** LDAP identify: a known user whose password matches gets a user token valid for sdk.json userTokenSeconds. */
    static Object ldap(Server s, EmapCall c) {
        String name = c.param("userName");
        String pwd = password(s, name);
        if (pwd == null || !pwd.equals(c.param("userPass"))) return fail("ME000FB01", "用户名或密码错误");
        if (disabled(s, name)) return fail("ME000FB02", "用户被禁用");
        long seconds = ((Number) settings(s).getOrDefault("userTokenSeconds", 1800L)).longValue();
        long expires = System.currentTimeMillis() + seconds * 1000;
        String token = UUID.randomUUID().toString().replace("-", "");
        USER_TOKENS.put(token, new Object[]{name, expires});
        return ok(Json.obj("userName", name, "target", c.param("target"), "userToken", token,
                "validTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires))));
    }

    /** App details of a package, from sdk.json "apps" (appType "a" is Android). */
    @SuppressWarnings("unchecked")
    static Object appInfo(Server s, EmapCall c) {
        for (Object a : ((Map<String, Object>) settings(s).get("apps")).values()) {
            Map<String, Object> app = (Map<String, Object>) a;
            if (c.param("packageName").equals(app.get("packageName")) && c.param("appType").equals(app.get("appType"))) {
                Map<String, Object> out = new LinkedHashMap<>(app);
                out.remove("token");
                return ok(out);
            }
        }
        return fail("ME000A005", "应用不存在:" + c.param("packageName"));
    }

    /** Keeps an upload (device info, crash report, feedback) and answers its number and the sender's count. */
    static Object upload(EmapCall c, String kind, Map<String, Object> summary) {
        List<Map<String, Object>> list = UPLOADS.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
        String who = c.param("username").isEmpty() ? c.userId() : c.param("username");
        Map<String, Object> rec = new LinkedHashMap<>(c.biz);
        rec.put("userId", who);
        list.add(rec);
        long mine = list.stream().filter(m -> who.equals(m.get("userId"))).count();
        summary.put("id", kind + "-" + list.size());
        summary.put("userId", who);
        summary.put("count", mine);
        return ok(summary);
    }

    /** Push register / unregister of a device token for a user. */
    static Object push(EmapCall c, boolean register) {
        String device = c.param("deviceToken");
        if (device.isEmpty()) return fail("ME000A003", "缺少deviceToken");
        if (register) {
            PUSH.put(device, c.param("userId"));
        } else if (PUSH.remove(device) == null) {
            return fail("ME000P001", "设备未注册");
        }
        long devices = PUSH.values().stream().filter(c.param("userId")::equals).count();
        return ok(Json.obj("userId", c.param("userId"), "deviceToken", device, "registered", register, "devices", devices));
    }

    // ---------------------------------------------------------------- SSDP token gateway

    public static final String SSDP_OK = "S0A00000";

    /** Issued SSDP tokens, refresh keys and SSO codes: value -> {kind: app|user|refresh|sso, of: appSubId or user,
     *  expires: ms, refreshOf: the token a refresh key renews}. */
    public static final Map<String, Map<String, Object>> SSDP_TOKENS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    static Map<String, Object> ssdpSettings(Server s) {
        return (Map<String, Object>) settings(s).get("ssdp");
    }

    static long seconds(Server s, String key, long def) {
        Object v = ssdpSettings(s).get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    static Map<String, Object> ssdpAnswer(String code, String desc, Object data) {
        return Json.obj("RESPONSE", Json.obj("RETURN_CODE", code, "RETURN_DESC", desc,
                "RETURN_DATA", data == null ? "" : data instanceof String ? data : Json.write(data)));
    }

    /** A live token of a kind: its record, or null. Expired ones answer with their record marked "expired". */
    static Map<String, Object> token(String value, String kind) {
        Map<String, Object> t = value == null ? null : SSDP_TOKENS.get(value);
        if (t == null || !kind.equals(t.get("kind"))) return null;
        return t;
    }

    static boolean expired(Map<String, Object> t) {
        return ((Number) t.get("expires")).longValue() <= System.currentTimeMillis();
    }

    static String issue(String kind, String of, long seconds, String refreshOf) {
        String v = kind.charAt(0) + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> t = Json.obj("kind", kind, "of", of, "expires", System.currentTimeMillis() + seconds * 1000);
        if (refreshOf != null) t.put("refreshOf", refreshOf);
        SSDP_TOKENS.put(v, t);
        return v;
    }

    /** The token gateway: route from the ssdp query parameter, sign and token checks, then the API. */
    @SuppressWarnings("unchecked")
    static Object ssdp(Server s, Server.Req r) throws Exception {
        String route = r.query.get("ssdp");
        if (route == null) return ssdpAnswer("E0MI0002", "缺少ssdp参数", null);
        Map<String, String> api = new LinkedHashMap<>();
        for (String kv : new String(Base64.getDecoder().decode(route.replace(' ', '+')), StandardCharsets.UTF_8).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) api.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        Map<String, Object> request = (Map<String, Object>) ((Map<String, Object>) r.json()).get("REQUEST");
        Map<String, Object> attrs = (Map<String, Object>) request.get("API_ATTRS");
        Object data = request.get("REQUEST_DATA");
        Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) ssdpSettings(s).get("apps")).get(api.get("App_Sub_ID"));
        if (app == null || !String.valueOf(app.get("partnerId")).equals(attrs.get("Partner_ID")))
            return ssdpAnswer("E0MI0001", "应用不存在", null);
        if (!api.get("Api_ID").equals(attrs.get("Api_ID")) || !api.get("Api_Version").equals(attrs.get("Api_Version"))
                || !api.get("App_Sub_ID").equals(attrs.get("App_Sub_ID")))
            return ssdpAnswer("E0MI0002", "接口参数不一致", null);
        String signed = data instanceof String ? ((String) data).replace("\\/", "/") : rawValue(r.body, "REQUEST_DATA").replace("\\/", "/");
        if (!signOk(attrs, signed, app)) return ssdpAnswer("E0MI0004", "签名错误", null);

        String apiId = api.get("Api_ID");
        Map<String, Object> req = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
        String key = String.valueOf(app.get("businessEncryptKey"));
        String plain = null;
        if (data instanceof String) {
            try {
                plain = des3(false, (String) data, key);
                req = asMap(plain);
            } catch (Exception e) {
                plain = null;
                req = asMap((String) data);
            }
        }
        if (apiId.equals("crc.ssdp.public.apptoken")) {
            if (!String.valueOf(app.get("appToken")).equals(attrs.get("App_Token")) || !String.valueOf(app.get("signToken")).equals(req.get("App_key")))
                return ssdpAnswer("E0MI0006", "应用凭证无效", null);
            return ssdpAnswer(SSDP_OK, "成功", tokens(s, "app", api.get("App_Sub_ID"), "App_Token"));
        }
        if (apiId.equals("crc.ssdp.public.refreshtoken")) {
            Map<String, Object> rk = token(String.valueOf(req.get("Refresh_key")), "refresh");
            if (rk == null || expired(rk)) return ssdpAnswer("E0MI0008", "刷新凭证无效或已过期", null);
            SSDP_TOKENS.remove(String.valueOf(req.get("Refresh_key")));
            Map<String, Object> old = SSDP_TOKENS.remove(String.valueOf(rk.get("refreshOf")));
            String kind = old == null ? "user" : String.valueOf(old.get("kind"));
            Map<String, Object> out = tokens(s, kind, String.valueOf(rk.get("of")), "New_Token");
            out.put("Remarks", "");
            return ssdpAnswer(SSDP_OK, "成功", out);
        }
        Map<String, Object> appToken = token(String.valueOf(attrs.get("App_Token")), "app");
        if (appToken == null) return ssdpAnswer("E0MI0006", "通信token无效", null);
        if (expired(appToken)) return ssdpAnswer("E0MI0003", "通信token已过期", null);
        if (apiId.equals("crc.ssdp.public.usertoken")) {
            String user = String.valueOf(req.get("User_ID"));
            String pwd = password(s, user);
            if (pwd == null || !pwd.equals(req.get("User_key"))) return ssdpAnswer("E0MI0010", "用户名或密码错误", null);
            return ssdpAnswer(SSDP_OK, "成功", tokens(s, "user", user, "User_Token"));
        }
        String userTokenValue = attrs.get("User_Token") == null ? "" : String.valueOf(attrs.get("User_Token"));
        String user = null;
        if (!userTokenValue.isEmpty()) {
            Map<String, Object> ut = token(userTokenValue, "user");
            if (ut == null) return ssdpAnswer("E0MI0007", "用户token无效", null);
            if (expired(ut)) return ssdpAnswer("E0MI0005", "用户token已过期", null);
            user = String.valueOf(ut.get("of"));
        }
        Object out;
        if (apiId.equals("crc.ssdp.public.appssotoken")) {
            if (user == null || !user.equals(req.get("User_ID"))) return ssdpAnswer("E0MI0007", "用户token无效", null);
            out = Json.obj("SSO_Token", issue("sso", user, 300, null), "App_Pub_ID", req.get("App_Pub_ID"), "Token_Expires", 300L);
        } else if (apiId.equals("crc.ssdp.public.ssotokenAuth")) {
            Map<String, Object> sso = token(String.valueOf(req.get("User_Access_Token")), "sso");
            if (sso == null || expired(sso)) return ssdpAnswer("E0MI0009", "SSO凭证无效或已过期", null);
            SSDP_TOKENS.remove(String.valueOf(req.get("User_Access_Token")));
            out = tokens(s, "user", String.valueOf(sso.get("of")), "User_Token");
        } else {
            // any other API: answers what it was sent, and for whom
            out = Json.obj("Api_ID", apiId, "Api_Version", api.get("Api_Version"), "User_ID", user,
                    "REQUEST_DATA", plain != null ? plain : data);
        }
        return ssdpAnswer(SSDP_OK, "成功", plain != null ? des3(true, Json.write(out), key) : out);
    }

    /** A new token of a kind for a subject, with its refresh key: the RETURN_DATA of the token APIs. */
    static Map<String, Object> tokens(Server s, String kind, String of, String tokenField) {
        long life = seconds(s, kind.equals("app") ? "appTokenSeconds" : "userTokenSeconds", 7200);
        long refreshLife = seconds(s, "refreshKeySeconds", 2592000);
        String token = issue(kind, of, life, null);
        String refresh = issue("refresh", of, refreshLife, token);
        return Json.obj(tokenField, token, "Token_Type", "bearer", "Token_Expires", life, "Refresh_key", refresh,
                "Refresh_Key_Expires", refreshLife, "Token_Scope", "all");
    }

    /** MD5 sign over the sorted attributes and REQUEST_DATA plus the app's sign token (RSA: that MD5 under the
     *  app's private key, checked with rsaPublicKey; no sign type: the sign token itself). */
    static boolean signOk(Map<String, Object> attrs, String requestData, Map<String, Object> app) throws Exception {
        Map<String, String> m = new TreeMap<>();
        for (String k : new String[]{"App_Sub_ID", "App_Token", "User_Token", "Api_ID", "Api_Version", "Time_Stamp",
                "Partner_ID", "App_ID", "App_Version", "Divice_ID", "Divice_Version", "OS_Version"})
            m.put(k, String.valueOf(attrs.get(k)));
        m.put("REQUEST_DATA", requestData);
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        String signToken = String.valueOf(app.get("signToken"));
        String md5 = md5Upper(b + signToken);
        Object sign = attrs.get("Sign");
        if (md5.equals(sign) || signToken.equals(sign)) return true;
        if (sign == null || app.get("rsaPublicKey") == null) return false;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(Base64.getMimeDecoder().decode(String.valueOf(app.get("rsaPublicKey"))))));
            return md5.equals(new String(c.doFinal(Base64.getDecoder().decode(String.valueOf(sign))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    /** 3DES-CBC (IV "12345678", key: the first 24 characters), Base64: the SDK's business encryption. */
    static String des3(boolean encrypt, String text, String key) throws Exception {
        byte[] k = (key.length() > 24 ? key.substring(0, 24) : key).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(k)), new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
        if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The raw JSON text of the first value named key in a JSON text, as it was sent. */
    static String rawValue(String json, String key) {
        int i = json.indexOf("\"" + key + "\"");
        if (i < 0) return "null";
        i = json.indexOf(':', i + key.length() + 2) + 1;
        while (Character.isWhitespace(json.charAt(i))) i++;
        int st = i, depth = 0;
        boolean str = false;
        for (; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (str) {
                if (ch == '\\') i++;
                else if (ch == '"') str = false;
            } else if (ch == '"') str = true;
            else if (ch == '{' || ch == '[') depth++;
            else if (ch == '}' || ch == ']') {
                if (depth == 0) break;
                if (--depth == 0) {
                    i++;
                    break;
                }
            } else if (ch == ',' && depth == 0) break;
        }
        return json.substring(st, i).trim();
    }

    static String md5Upper(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02X", x));
        return b.toString();
    }
}
