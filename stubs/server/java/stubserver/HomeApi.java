/*
 * Replacement server (stand-in for the portal's home-screen services on portal.example and the app
 * store on appstore.example): the app-store version check and the APK download, the user's department
 * (net-safety pledge), the mail unread count (the shared inbox of data/mail.json plus the mail other
 * users sent to the address on the web mail, see MailApi), the OA to-do count (the forms of data/oa.json
 * still in the user's to-do list, see OaApi), the module authorisations (travel / net security), and the
 * password self-service page. The version answered is data/home.json's, or state "home.appVersion".
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HomeApi {
    private static final String PORTAL = LoginApi.PORTAL, STORE = "appstore.example";

    private HomeApi() {
    }

    @SuppressWarnings("unchecked")
    public static void register(Server s) {
        s.route(STORE, "/MDM_SERVICE/appInfoDetail/getAppInfo", r -> {
            Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) s.data("home")).get("app");
            if (!String.valueOf(app.get("appPackageName")).equals(r.param("appPackageName"))) {
                return Json.obj("returnCode", "FAILED", "appInfo", null);
            }
            Map<String, Object> info = new java.util.LinkedHashMap<>(app);
            Object version = s.state.get("home.appVersion");
            if (version != null) info.put("appVersion", version);
            return Json.obj("returnCode", "SUCCEED", "appInfo", info);
        });
        // The download body is a short UTF-8 text made of the requested path and the version from
        // state "home.appVersion" (empty when unset), sent with the APK content type; a real store
        // download serves the installable package archive itself.
        s.route(STORE, "/appstore/download/*", r -> new Server.Res(200,
                ("APK " + r.path + " " + s.state.getOrDefault("home.appVersion", "")).getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive"));
        s.route(PORTAL, "/v/app/api/v1/user", r -> {
            Map<String, Object> u = LoginApi.user(s, r.param("userAccount"));
            if (u == null) return Json.obj("code", "404", "message", "用户不存在", "data", null);
            return Json.obj("code", "0", "message", "success", "data", Json.obj("companyName", u.get("companyName"),
                    "deptName", u.get("deptName"), "deptCode", u.get("deptCode"), "mobilePhone", u.get("mobilePhone"),
                    "idPath", u.get("idPath"), "namePath", u.get("namePath")));
        });
        Server.Handler unread = r -> {
            String address = r.param("unreadCount");
            if (LoginApi.userByEmail(s, address) == null) return Json.obj("code", 404, "result", "mbox.user.notfound");
            int count = ((List<Object>) ((Map<String, Object>) s.data("mail")).get("inbox")).size() + MailApi.sentTo(s, address).size();
            return Json.obj("code", 0, "result", "mbox.folder.1.newmsgcnt=" + count);
        };
        s.route(PORTAL, "/v/app/api/v1/mail/unreadCount", unread);
        s.route(PORTAL, "/v/app/api/v1/mail/unreadCounHK", unread);
        s.route(PORTAL, "/v/oa/api/v1/to-do-list", r -> {
            Map<String, Object> u = LoginApi.user(s, r.param("personname"));
            if (u == null) return Json.obj("message", "FAILED", "data", null);
            String user = String.valueOf(u.get("account")).toLowerCase(Locale.ROOT);
            int total = 0;
            for (Object f : (List<Object>) ((Map<String, Object>) s.data("oa")).get("forms")) {
                if (OaApi.list(s, user, (Map<String, Object>) f) == OaApi.TODO) total++;
            }
            return Json.obj("message", "SUCCESS", "data", Json.obj("allTotal", total));
        });
        s.route(PORTAL, "/v/app/api/v1/travel/checkUserModuleVerify", r -> {
            Map<String, Object> biz;
            try {
                biz = (Map<String, Object>) Json.parse(new String(Base64.getDecoder().decode(r.param("biz")), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return Json.obj("code", "1", "message", "参数错误", "data", null);
            }
            Object userId = biz.get("userid"), module = biz.get("moduleid");
            List<Object> granted = (List<Object>) s.state.computeIfAbsent("home.author." + userId + "." + module,
                    k -> Collections.synchronizedList(new ArrayList<>()));
            if ("1".equals(biz.get("checked")) && granted.isEmpty()) {
                granted.add(Json.obj("moduleId", module, "userId", userId,
                        "updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            return Json.obj("code", "0", "message", "success", "data", granted);
        });
        s.route(PORTAL, "/v/app/password/reset", r -> passwordPage(s, r));
    }

    /**
     * The password page: forgotten (account + registered mail address) or change (account + current
     * password); the new password (6 characters or more) replaces the user's in memory.
     */
    private static Server.Res passwordPage(Server s, Server.Req r) {
        boolean forget = "forgetPsd".equals(r.param("action"));
        String message = "";
        if ("POST".equals(r.method)) {
            Map<String, Object> u = LoginApi.user(s, r.param("account"));
            String proof = r.param("proof"), next = r.param("newPassword");
            boolean known = u != null && proof != null
                    && (forget ? proof.trim().equalsIgnoreCase(String.valueOf(u.get("email"))) : proof.equals(u.get("password")));
            if (!known) message = forget ? "账号或邮箱不正确" : "账号或原密码不正确";
            else if (next == null || next.length() < 6) message = "新密码至少6位";
            else {
                synchronized (u) {
                    u.put("password", next);
                }
                message = "密码已修改，请使用新密码登录";
            }
        }
        String account = r.param("account") == null ? "" : r.param("account");
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + (forget ? "找回密码" : "修改密码") + "</title></head><body>"
                + "<p id='message'>" + esc(message) + "</p>"
                + "<form method='post' action='/v/app/password/reset?action=" + (forget ? "forgetPsd" : "reset") + "'>"
                + "<p>账号<br><input name='account' value='" + esc(account) + "'></p>"
                + "<p>" + (forget ? "注册邮箱" : "原密码") + "<br><input name='proof' type='" + (forget ? "email" : "password") + "'></p>"
                + "<p>新密码<br><input name='newPassword' type='password'></p>"
                + "<p><button type='submit'>提交</button></p></form></body></html>";
        return new Server.Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }
}
