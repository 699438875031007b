/*
 * Replacement server (stand-in for the portal's sign-in on portal.example): login with account and
 * password (the password URL-encoded in the JSON body), answered for the users of data/users.json
 * (whose passwords may have been changed on the password page, see HomeApi), with a session cookie;
 * and the user's record (queryEmpByOprId).
 */
package stubserver;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class LoginApi {
    static final String PORTAL = "portal.example";

    private LoginApi() {
    }

    public static void register(Server s) {
        s.route(PORTAL, "/v/api/login", r -> {
            String account = r.param("account"), pwd = r.param("pwd");
            Map<String, Object> u = user(s, account);
            String password = pwd == null ? null : URLDecoder.decode(pwd, "UTF-8");
            if (u == null || password == null || !password.equals(u.get("password"))) {
                return Json.obj("code", 401, "message", "用户名或密码错误");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            s.state.put("login.session." + session, String.valueOf(u.get("account")));
            return new Server.Res(200, Json.write(Json.obj("code", 200, "message", "登录成功")))
                    .header("Set-Cookie", "PORTAL_SESSION=" + session + "; Path=/; HttpOnly");
        });
        s.route(PORTAL, "/portal/emp/queryEmpByOprId", r -> {
            Map<String, Object> u = user(s, r.param("oprId"));
            if (u == null) return Json.obj("code", 404, "msg", "用户不存在", "data", null);
            return Json.obj("code", 200, "msg", "success", "data", Json.obj(
                    "email", u.get("email"), "userAccount", String.valueOf(u.get("account")).toUpperCase(Locale.ROOT),
                    "mobilePhone", u.get("mobilePhone"), "companyName", u.get("companyName"), "deptCode", u.get("deptCode"),
                    "deptName", u.get("deptName"), "jobDesc", u.get("jobDesc"), "namePath", u.get("namePath"),
                    "userName", u.get("name"), "userId", u.get("emplid"), "employeetype", u.get("employeetype")));
        });
    }

    /** The user of data/users.json with this account (any case), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> user(Server s, String account) {
        if (account == null) return null;
        for (Object o : (List<Object>) ((Map<String, Object>) s.data("users")).get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (account.trim().equalsIgnoreCase(String.valueOf(u.get("account")))) return u;
        }
        return null;
    }

    /** The user whose mail address this is, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> userByEmail(Server s, String email) {
        if (email == null) return null;
        for (Object o : (List<Object>) ((Map<String, Object>) s.data("users")).get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (email.trim().equalsIgnoreCase(String.valueOf(u.get("email")))) return u;
        }
        return null;
    }
}
