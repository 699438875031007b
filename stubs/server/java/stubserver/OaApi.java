/*
 * Replacement server (stand-in for the OA servers: the portal's OA list and function endpoints on
 * portal.example, the flow server oa-server.example): the four lists of each user, a form's detail,
 * and the actions on it, answered from data/oa.json and from what earlier actions stored. Every call
 * must carry the app's OA Authorization header for a user of data/users.json whose password matches.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OaApi {
    private static final String PORTAL = "portal.example", FLOW = "oa-server.example";
    static final int TODO = 0, DONE = 1, TOREAD = 2, READ = 3;

    private OaApi() {
    }

    public static void register(Server s) {
        s.route(PORTAL, "/v/oa/api/v2/to-do-list", r -> {
            String user = user(s, r);
            if (user == null) return denied();
            int type = num(r.param("type"), TODO), start = Math.max(1, num(r.param("start"), 1)), size = num(r.param("docnum"), 10);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> f : forms(s)) {
                if (list(s, user, f) != type) continue;
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String k : new String[]{"flowurl", "flowunid", "draftuser", "fromuser", "curdealer", "donetime", "receivetime", "title", "urgency", "readtime"}) {
                    if (f.containsKey(k)) bean.put(k, f.get(k));
                }
                bean.put("stat", stat(s, user, f));
                items.add(bean);
            }
            List<Object> page = items.subList(Math.min(items.size(), start - 1), Math.min(items.size(), start - 1 + size));
            return Json.obj("message", "SUCCESS", "data", Json.obj("items", new ArrayList<>(page)));
        });
        s.route(FLOW, "/v/oa/api/v2/flow", r -> {
            String user = user(s, r);
            if (user == null) return denied();
            Map<String, Object> f = form(s, r.param("flowunid"));
            if (f == null) return result("404", "文档不存在");
            if (r.method.equals("GET")) return detail(s, user, f, num(r.param("type"), TODO));
            return submit(s, user, f, r);
        });
        String v1 = "/v/oa/api/v1/";
        s.route(PORTAL, v1 + "flow/unlock", r -> act(s, r, (user, f) -> result("200", "解锁成功")));
        s.route(PORTAL, v1 + "function/deny", r -> act(s, r, (user, f) -> {
            if (r.method.equals("GET")) return Json.obj("code", "200", "data", Json.obj("denyInfors", f.get("denyInfors")));
            String attitude = r.param("strAttitude"), node = r.param("node");
            if (list(s, user, f) != TODO || blank(attitude) || blank(node)) return result("500", "驳回失败");
            return move(s, user, f, DONE, "驳回至" + node, attitude);
        }));
        s.route(PORTAL, v1 + "function/communication/feedback", r -> act(s, r, (user, f) -> {
            String attitude = r.param("strAttitude");
            if (list(s, user, f) != TODO || !String.valueOf(f.get("functionbtn")).contains("沟通反馈") || blank(attitude)) return result("500", "反馈失败");
            return move(s, user, f, DONE, "沟通反馈", attitude);
        }));
        s.route(PORTAL, v1 + "function/recall", r -> act(s, r, (user, f) -> {
            int now = list(s, user, f);
            if ((now != TODO && now != DONE) || !functionBtn(s, user, f).contains("撤回")) return result("500", "该文档不能撤回");
            return move(s, user, f, now == TODO ? DONE : TODO, "撤回", "");
        }));
        s.route(PORTAL, v1 + "function/communication/stop/person", r -> act(s, r, (user, f) ->
                Json.obj("code", "200", "data", Json.obj("dealers", f.get("dealers") == null ? new ArrayList<>() : f.get("dealers")))));
        s.route(PORTAL, v1 + "function/communication/stop", r -> act(s, r, (user, f) -> {
            if (!functionBtn(s, user, f).contains("终止沟通")) return result("500", "没有进行中的沟通");
            s.state.put("oa.btn." + user + "." + f.get("flowunid"), functionBtn(s, user, f).replace("终止沟通", ""));
            return result("200", "已终止沟通");
        }));
        s.route(FLOW, "/v/oa/api/v2/file/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            @SuppressWarnings("unchecked")
            Map<String, Object> file = (Map<String, Object>) files(s).get(name);
            if (file == null) return new Server.Res(404, "no such file");
            if (file.get("text") != null) return String.valueOf(file.get("text")).getBytes(StandardCharsets.UTF_8);
            if (file.get("base64") != null) return Base64.getDecoder().decode(String.valueOf(file.get("base64")));
            return docx((List<?>) file.get("docx"));
        });
    }

    interface Action {
        Object on(String user, Map<String, Object> form) throws Exception;
    }

    /** A v1 function call: the caller must be signed in and name a form. */
    private static Object act(Server s, Server.Req r, Action a) throws Exception {
        String user = user(s, r);
        if (user == null) return denied();
        Map<String, Object> f = form(s, r.param("flowunid"));
        return f == null ? result("404", "文档不存在") : a.on(user, f);
    }

    private static Object detail(Server s, String user, Map<String, Object> f, int type) {
        // Opening a to-read document marks it read.
        if (type == TOREAD && list(s, user, f) == TOREAD) s.state.put(key(user, f), READ);
        Map<String, Object> form = new LinkedHashMap<>();
        for (String k : new String[]{"assFiles", "passFiles", "idxfiles", "ftpfiles", "formdetail"}) form.put(k, f.get(k));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("form", form);
        data.put("functionbtn", functionBtn(s, user, f));
        data.put("flow", Json.obj("spyj", spyj(s, f)));
        data.put("submitbtn", new LinkedHashMap<>());
        data.put("btnInfo", f.get("btnInfo"));
        List<Object> checks = new ArrayList<>();
        for (Object c : (List<?>) f.get("checkItems")) checks.add(new LinkedHashMap<>((Map<?, ?>) c));
        data.put("checkItems", Json.obj("checkItems", checks));
        return Json.obj("code", "200", "message", "SUCCESS", "data", data);
    }

    /** 提交: a to-do form, an enabled step, an opinion and every check item answered. */
    @SuppressWarnings("unchecked")
    private static Object submit(Server s, String user, Map<String, Object> f, Server.Req r) {
        Map<String, Object> body = (Map<String, Object>) r.json();
        if (list(s, user, f) != TODO) return result("500", "该文档已处理");
        Map<String, Object> btn = null;
        for (Object o : (List<?>) f.get("btnInfo")) {
            Map<String, Object> b = (Map<String, Object>) o;
            if (String.valueOf(b.get("type")).equals(String.valueOf(body.get("type"))) && Boolean.TRUE.equals(b.get("btnStatus"))) btn = b;
        }
        if (btn == null) return result("500", "提交环节无效");
        Map<String, Object> commit = (Map<String, Object>) body.get("commit");
        Map<String, Object> flow = commit == null ? null : (Map<String, Object>) commit.get("flow");
        String attitude = flow == null ? null : (String) flow.get("strAttitude");
        if (blank(attitude)) return result("500", "意见不能为空");
        if (!((List<?>) f.get("checkItems")).isEmpty()) {
            Map<String, Object> ci = (Map<String, Object>) body.get("checkItems");
            List<Object> answers = ci == null ? null : (List<Object>) ci.get("checkItems");
            if (answers == null || answers.size() != ((List<?>) f.get("checkItems")).size()) return result("500", "请选择所有检查项");
            for (Object a : answers) {
                Object v = ((Map<String, Object>) a).get("value");
                if (!"是".equals(v) && !"否".equals(v)) return result("500", "请选择所有检查项");
            }
        }
        return move(s, user, f, DONE, String.valueOf(btn.get("btnName")), attitude);
    }

    /** Moves the form to another of the user's lists and records the step in its approval history. */
    private static Object move(Server s, String user, Map<String, Object> f, int to, String stat, String attitude) {
        s.state.put(key(user, f), to);
        s.state.put("oa.stat." + user + "." + f.get("flowunid"), stat);
        spyj(s, f).add(Json.obj("user", user, "stat", stat, "yj", attitude,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
        return result("200", "处理成功");
    }

    /** The list (0 to-do, 1 done, 2 to-read, 3 read) a form is in for a user. */
    static int list(Server s, String user, Map<String, Object> f) {
        Object v = s.state.get(key(user, f));
        return v != null ? (Integer) v : ((Number) f.get("type")).intValue();
    }

    private static String stat(Server s, String user, Map<String, Object> f) {
        Object v = s.state.get("oa.stat." + user + "." + f.get("flowunid"));
        return v != null ? (String) v : String.valueOf(f.get("stat"));
    }

    private static String functionBtn(Server s, String user, Map<String, Object> f) {
        Object v = s.state.get("oa.btn." + user + "." + f.get("flowunid"));
        return v != null ? (String) v : String.valueOf(f.get("functionbtn"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> spyj(Server s, Map<String, Object> f) {
        return (List<Object>) s.state.computeIfAbsent("oa.spyj." + f.get("flowunid"),
                k -> java.util.Collections.synchronizedList(new ArrayList<>((List<?>) f.get("spyj"))));
    }

    private static String key(String user, Map<String, Object> f) {
        return "oa.list." + user + "." + f.get("flowunid");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> forms(Server s) {
        return (List<Map<String, Object>>) ((Map<String, Object>) s.data("oa")).get("forms");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> files(Server s) {
        return (Map<String, Object>) ((Map<String, Object>) s.data("oa")).get("files");
    }

    private static Map<String, Object> form(Server s, String unid) {
        for (Map<String, Object> f : forms(s)) if (String.valueOf(f.get("flowunid")).equals(unid)) return f;
        return null;
    }

    /**
     * The user of the OA Authorization header: Basic lower(user):UPPER(sha256("CRCLDAP+"+USER+"+"+
     * UPPER(sha256(password)))), checked against the user's password; null when absent or wrong.
     */
    static String user(Server s, Server.Req r) {
        try {
            String auth = r.header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) return null;
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            String name = pair.substring(0, pair.indexOf(':')), mv = pair.substring(pair.indexOf(':') + 1);
            String password = MailApi.password(s, name);
            if (password == null) return null;
            String upper = name.toUpperCase(Locale.ROOT);
            String expected = sha256("CRCLDAP+" + upper + "+" + sha256(password).toUpperCase(Locale.ROOT)).toUpperCase(Locale.ROOT);
            return expected.equals(mv) ? name.toLowerCase(Locale.ROOT) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A minimal Word document whose paragraphs are the given lines. */
    private static byte[] docx(List<?> lines) throws Exception {
        StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\""
                + "http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
        for (Object l : lines) doc.append("<w:p><w:r><w:t>").append(l).append("</w:t></w:r></w:p>");
        doc.append("</w:body></w:document>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument."
                    + "wordprocessingml.document.main+xml\"/></Types>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(doc.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static Server.Res denied() {
        return new Server.Res(401, Json.write(Json.obj("code", "401", "message", "未授权")));
    }

    private static Map<String, Object> result(String code, String message) {
        return Json.obj("code", code, "message", message);
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
