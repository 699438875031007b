/*
 * Replacement server (stand-in for the mail single sign-on on portal-api.example and the Coremail
 * web mail on mail.group-mail.example / mail.storemail-hk.example): signs a user of
 * data/users.json in by mail address and password, answering a session id; serves the web mail
 * page for that session (the inbox of data/mail.json plus what other users sent to the address and
 * what the user sent, with attachments to preview through the app's wj.previewFile, and a form to
 * send a message with files).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class MailApi {
    private static final String[] WEB = {"mail.group-mail.example", "mail.storemail-hk.example"};

    private MailApi() {
    }

    @SuppressWarnings("unchecked")
    public static void register(Server s) {
        Server.Handler signIn = r -> {
            String address = r.param("userAtDomain"), password = r.param("password");
            Map<String, Object> u = address == null ? null : find(s, address);
            if (u == null || password == null || !password.equals(password(u))) {
                return Json.obj("code", 1, "result", "", "message", "邮箱账号或密码错误");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            s.state.put("mail.sid." + sid, address.toLowerCase(Locale.ROOT));
            return Json.obj("code", 0, "result", sid, "message", "success");
        };
        s.route("portal-api.example", "/v/app/api/v1/mail/userLoginAuthenticate", signIn);
        s.route("portal-api.example", "/v/app/api/v1/mail/userLoginAuthenticateHK", signIn);
        for (String host : WEB) {
            s.route(host, "/coremail/hxphone/sso.html", r -> page());
            s.route(host, "/coremail/xphone/main.jsp", r -> page());
            s.route(host, "/coremail/api/messages", r -> {
                String box = mailbox(s, r);
                if (box == null) return new Server.Res(401, Json.write(Json.obj("code", 401, "message", "会话已失效")));
                List<Object> all = messages(s, box);
                List<Object> out = new ArrayList<>();
                for (Object m : all) {
                    Map<String, Object> copy = new java.util.LinkedHashMap<>((Map<String, Object>) m);
                    List<Object> names = new ArrayList<>();
                    for (Object a : (List<?>) copy.get("attachments")) names.add(Json.obj("name", ((Map<?, ?>) a).get("name")));
                    copy.put("attachments", names);
                    out.add(copy);
                }
                return Json.obj("code", 0, "mailbox", box, "messages", out);
            });
            s.route(host, "/coremail/api/attachment", r -> {
                String box = mailbox(s, r);
                if (box == null) return new Server.Res(401, "会话已失效");
                List<Object> all = messages(s, box);
                for (Object m : all) {
                    if (!String.valueOf(((Map<?, ?>) m).get("id")).equals(r.param("id"))) continue;
                    for (Object a : (List<?>) ((Map<?, ?>) m).get("attachments")) {
                        Map<?, ?> att = (Map<?, ?>) a;
                        if (String.valueOf(att.get("name")).equals(r.param("name"))) {
                            Object bytes = att.get("bytes");
                            return bytes != null ? bytes : String.valueOf(att.get("text")).getBytes(StandardCharsets.UTF_8);
                        }
                    }
                }
                return new Server.Res(404, "no such attachment");
            });
            // A message sent from the page's form (multipart: to, subject, body, files) goes to the sent folder.
            s.route(host, "/coremail/api/send", r -> {
                String box = mailbox(s, r);
                if (box == null) return new Server.Res(401, "会话已失效");
                List<Object> atts = new ArrayList<>();
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    if (f.getValue().length > 0) atts.add(Json.obj("name", r.fileNames.get(f.getKey()), "bytes", f.getValue()));
                }
                List<Object> sent = sent(s, box);
                sent.add(Json.obj("id", "S" + (sent.size() + 1), "from", box, "to", r.param("to"), "subject", r.param("subject"),
                        "date", "", "body", r.param("body"), "attachments", atts));
                return Json.obj("code", 0, "message", "发送成功");
            });
        }
    }

    /** The mailbox of the request's session id (query sid), or null. */
    private static String mailbox(Server s, Server.Req r) {
        String sid = r.param("sid");
        return sid == null ? null : (String) s.state.get("mail.sid." + sid);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> inbox(Server s) {
        return (List<Object>) ((Map<String, Object>) s.data("mail")).get("inbox");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> sent(Server s, String box) {
        return (List<Object>) s.state.computeIfAbsent("mail.sent." + box, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The mailbox's messages: the shared inbox, what users sent to the address, and what it sent itself. */
    private static List<Object> messages(Server s, String box) {
        List<Object> all = new ArrayList<>(inbox(s));
        all.addAll(sentTo(s, box));
        for (Object m : new ArrayList<>(sent(s, box))) if (!all.contains(m)) all.add(m);
        return all;
    }

    /** The mail users sent on the web mail to this address (their "to" names it), as the unread count counts. */
    @SuppressWarnings("unchecked")
    static List<Object> sentTo(Server s, String address) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : s.state.entrySet()) {
            if (!e.getKey().startsWith("mail.sent.") || !(e.getValue() instanceof List)) continue;
            synchronized (e.getValue()) {
                for (Object m : (List<Object>) e.getValue()) {
                    Object to = ((Map<String, Object>) m).get("to");
                    if (to != null && to.toString().toLowerCase(Locale.ROOT).contains(address.toLowerCase(Locale.ROOT))) out.add(m);
                }
            }
        }
        return out;
    }

    /** The web mail page: reads sid from the address (query or #fragment) and lists the messages. */
    private static Server.Res page() {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>邮件</title></head><body>"
                + "<div id='box'>加载中...</div><ul id='list'></ul>"
                + "<form id='send' method='post' enctype='multipart/form-data'>"
                + "<input name='to' placeholder='收件人'><input name='subject' placeholder='主题'>"
                + "<textarea name='body'></textarea><input type='file' name='file' multiple><button>发送</button></form>"
                + "<script>var m=location.href.match(/sid=([0-9a-f]+)/);var sid=m?m[1]:'';"
                + "document.getElementById('send').action='/coremail/api/send?sid='+sid;"
                + "fetch('/coremail/api/messages?sid='+sid).then(function(r){return r.json();}).then(function(d){"
                + "document.getElementById('box').textContent=d.mailbox||d.message;"
                + "(d.messages||[]).forEach(function(x){var li=document.createElement('li');"
                + "li.textContent=x.subject+' - '+x.from;(x.attachments||[]).forEach(function(a){"
                + "var b=document.createElement('a');b.textContent=' ['+a.name+']';b.href='#';b.onclick=function(){"
                + "wj.previewFile(a.name,location.origin+'/coremail/api/attachment?sid='+sid+'&id='+x.id+'&name='+encodeURIComponent(a.name));"
                + "return false;};li.appendChild(b);});document.getElementById('list').appendChild(li);});});"
                + "</script></body></html>";
        return new Server.Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    /** The password of the user of data/users.json named by login name or mail address, or null. */
    static String password(Server s, String nameOrAddress) {
        Map<String, Object> u = find(s, nameOrAddress);
        return u == null ? null : password(u);
    }

    private static String password(Map<String, Object> u) {
        for (String k : new String[]{"password", "pwd", "passwd"}) if (u.get(k) instanceof String) return (String) u.get(k);
        return null;
    }

    /** The user entry of data/users.json (an object or a list of them) with a field equal to the value. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(Server s, String value) {
        Object users;
        try {
            users = s.data("users");
        } catch (RuntimeException e) {
            return null;
        }
        List<Object> todo = new ArrayList<>(Collections.singletonList(users));
        while (!todo.isEmpty()) {
            Object o = todo.remove(0);
            if (o instanceof List) todo.addAll((List<Object>) o);
            if (!(o instanceof Map)) continue;
            Map<String, Object> m = (Map<String, Object>) o;
            if (password(m) != null) {
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    if (!e.getKey().toLowerCase(Locale.ROOT).contains("pass") && !e.getKey().equals("pwd")
                            && e.getValue() instanceof String && value.equalsIgnoreCase((String) e.getValue())) return m;
                }
            }
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (e.getValue() instanceof Map && value.equalsIgnoreCase(e.getKey()) && password((Map<String, Object>) e.getValue()) != null) {
                    return (Map<String, Object>) e.getValue();
                }
                if (e.getValue() instanceof Map || e.getValue() instanceof List) todo.add(e.getValue());
            }
        }
        return null;
    }
}
