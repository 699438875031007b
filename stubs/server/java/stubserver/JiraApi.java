/*
 * Replacement server (stand-in for the issue tracker, a Jira server behind portal.example/jira/): the REST
 * endpoints the app's jira part calls - issue search by JQL (the forms the app writes), projects, issue
 * types and statuses, an issue's detail (mobile REST, with rendered fields, names, screen and
 * permissions), comments, watchers, assignment, workflow transitions, assignable users, attachments and
 * icons. Its projects, users, workflow and issues come from data/jira.json and change in memory as the app
 * acts on them. Every REST call must carry the app's Basic header: login name and "{encrypt-AES-ECB}" +
 * the AES/ECB of the password (the app's jira AES key), checked against the password of data/users.json.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public final class JiraApi {
    static final String HOST = "portal.example", BASE = "https://portal.example/jira/";
    /** The key seed of the app's jira AESUtils. */
    private static final String AES_SEED = "YOUR_AES_KEY_SEED";

    private final Server s;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> issues = new ArrayList<>();
    /** The session id of each signed-in user (the JSESSIONID cookie Jira answers with). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> history = new ConcurrentHashMap<>();
    private final AtomicLong clock = new AtomicLong();

    private JiraApi(Server s) {
        this.s = s;
        this.data = (Map<String, Object>) s.data("jira");
        for (Object o : (List<Object>) data.get("issues")) issues.add(new LinkedHashMap<>((Map<String, Object>) o));
        Map<String, Object> g = (Map<String, Object>) data.get("generated");
        int from = num(g.get("from"), 1), count = num(g.get("count"), 0);
        for (int n = from; n < from + count; n++) {
            Map<String, Object> i = new LinkedHashMap<>(g);
            i.put("key", g.get("project") + "-" + n);
            i.put("summary", String.format((String) g.get("summary"), n));
            i.put("created", String.format((String) g.get("created"), 1 + (n % 28)));
            issues.add(i);
        }
        issues.sort(Comparator.comparing(i -> (String) i.get("created")));
        int id = 10100;
        for (Map<String, Object> i : issues) {
            i.put("id", String.valueOf(id++));
            i.put("updated", clock.incrementAndGet());
            i.put("watchers", Collections.synchronizedSet(new LinkedHashSet<String>()));
            List<Object> cs = new ArrayList<>();
            if (i.get("comments") != null) for (Object c : (List<Object>) i.get("comments")) cs.add(new LinkedHashMap<>((Map<String, Object>) c));
            i.put("comments", Collections.synchronizedList(cs));
        }
    }

    /** The tracker's current state, kept in the server's state under "jira" (removing it starts afresh). */
    private static JiraApi j(Server s) {
        return (JiraApi) s.state.computeIfAbsent("jira", k -> new JiraApi(s));
    }

    public static void register(Server s) {
        String rest = "/jira/rest/";
        s.route(HOST, rest + "api/latest/search", r -> j(s).auth(r, u -> j(s).search(u, r)));
        s.route(HOST, rest + "api/2/project", r -> j(s).auth(r, u -> j(s).list("projects", "id", "key", "name")));
        s.route(HOST, rest + "api/2/issuetype", r -> j(s).auth(r, u -> j(s).issuetypes()));
        s.route(HOST, rest + "api/2/status", r -> j(s).auth(r, u -> j(s).list("statuses", "id", "name")));
        s.route(HOST, rest + "mobile/1.0/issue/*", r -> j(s).auth(r, u -> j(s).detail(u, j(s).issue(tail(r.path, "issue/")))));
        s.route(HOST, rest + "mobile/1.0/comment/*", r -> j(s).auth(r, u -> j(s).comment(u, j(s).issue(tail(r.path, "comment/")), r)));
        s.route(HOST, rest + "mobile/1.0/assignee/*", r -> j(s).auth(r, u -> j(s).assign(j(s).issue(tail(r.path, "assignee/")), r)));
        s.route(HOST, rest + "api/2/issue/*", r -> j(s).auth(r, u -> j(s).issueAction(u, r)));
        s.route(HOST, rest + "api/latest/user/assignable/search", r -> j(s).auth(r, u -> j(s).assignable(r)));
        s.route(HOST, "/jira/secure/attachment/*", r -> j(s).attachment(r));
        s.route(HOST, "/jira/images/icons/*", r -> j(s).icon(r.path));
        s.route(HOST, "/jira/secure/useravatar", r -> j(s).avatar(r.query.get("ownerId")));
    }

    interface Call {
        Object run(String user) throws Exception;
    }

    // ---------------------------------------------------------------- sign-in

    /** Runs the call for the user of a valid Basic header (which also gets a session cookie); 401 otherwise. */
    private Object auth(Server.Req r, Call call) throws Exception {
        // Only the Basic header signs a REST call in here. A request with just the JSESSIONID
        // cookie, or with no header at all, gets 401, whereas Jira also accepts its own session
        // cookie and can allow anonymous access.
        String user = basicUser(r.header("Authorization"));
        if (user == null) {
            return new Server.Res(401, Json.write(Json.obj("errorMessages", Collections.singletonList("Unauthorized: 用户名或密码错误"))))
                    .header("X-Seraph-LoginReason", "AUTHENTICATED_FAILED");
        }
        Object out = call.run(user);
        Server.Res res = out instanceof Server.Res ? (Server.Res) out : Server.Res.of(out);
        // One session id per user is made once, kept for the server's life and sent again on every
        // answer, unlike Jira, which creates sessions per login and expires them.
        String sid = sessions.computeIfAbsent(user, k -> UUID.randomUUID().toString().replace("-", ""));
        return res.header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/jira");
    }

    private String basicUser(String header) {
        try {
            if (header == null || !header.startsWith("Basic ")) return null;
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            String name = pair.substring(0, colon), pwd = pair.substring(colon + 1);
            String prefix = "{encrypt-AES-ECB}";
            if (!pwd.startsWith(prefix) || user(name) == null) return null;
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = sha256(AES_SEED).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(pwd.substring(prefix.length()))), StandardCharsets.UTF_8);
            String expected = password(name);
            return expected != null && expected.equals(plain) ? name : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A request signed in by the Basic header or by a session cookie an earlier call got. */
    private String sessionUser(Server.Req r) {
        String user = basicUser(r.header("Authorization"));
        String cookie = r.header("Cookie");
        if (user != null || cookie == null) return user;
        Matcher m = Pattern.compile("JSESSIONID=([0-9a-f]+)").matcher(cookie);
        while (m.find()) {
            for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getValue().equals(m.group(1))) return e.getKey();
        }
        return null;
    }

    /**
     * The password of a login name: the directory's (account in data/users.json), or the tracker's own
     * where jira.json gives one (a tracker that has not taken the user's new password yet).
     */
    private String password(String name) {
        Map<String, Object> own = user(name);
        if (own != null && own.get("password") != null) return (String) own.get("password");
        Object users = s.data("users");
        if (users instanceof Map) users = ((Map<String, Object>) users).get("users");
        for (Object o : (List<Object>) users) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (name.equals(u.get("account"))) return (String) u.get("password");
        }
        return null;
    }

    // ---------------------------------------------------------------- search

    private Object search(String user, Server.Req r) {
        Map<String, Object> body = r.json() instanceof Map ? (Map<String, Object>) r.json() : new LinkedHashMap<>();
        String jql = body.get("jql") == null ? "" : ((String) body.get("jql")).trim();
        int startAt = num(body.get("startAt"), 0), max = num(body.get("maxResults"), 50);
        List<Map<String, Object>> found = new ArrayList<>();
        String order = "";
        Matcher om = Pattern.compile("(?i)\\s*order by (.*)$").matcher(jql);
        if (om.find()) {
            order = om.group(1);
            jql = jql.substring(0, om.start());
        }
        List<String> clauses = new ArrayList<>();
        // Only AND joins clauses here, unlike JQL, which also has OR, NOT and parentheses. A
        // clause holding OR is not rejected: it is read as one = clause whose value runs to the
        // end of the clause.
        for (String c : jql.split("(?i)\\s+and\\s+")) if (!c.trim().isEmpty()) clauses.add(c.trim());
        synchronized (issues) {
            for (Map<String, Object> i : issues) {
                boolean all = true;
                for (String c : clauses) {
                    Boolean ok = matches(user, i, c);
                    if (ok == null) {
                        return new Server.Res(400, Json.write(Json.obj("errorMessages",
                                Collections.singletonList("Error in the JQL Query: '" + c + "'"))));
                    }
                    all &= ok;
                }
                if (all) found.add(i);
            }
        }
        sort(user, found, order);
        List<Object> page = new ArrayList<>();
        // No upper limit is put on maxResults here, while Jira truncates a page to a
        // server-configured maximum.
        for (int k = startAt; k < found.size() && k < startAt + max; k++) page.add(searchIssue(found.get(k)));
        return Json.obj("startAt", startAt, "maxResults", max, "total", found.size(), "issues", page);
    }

    /** Whether the issue meets one JQL clause; null for a clause this server does not know. */
    private Boolean matches(String user, Map<String, Object> i, String clause) {
        Matcher m = Pattern.compile("(?i)^(\\w+)\\s+(not in|in)\\s+(.*)$").matcher(clause);
        if (m.find()) {
            String field = m.group(1).toLowerCase(Locale.ROOT), values = m.group(3).trim();
            boolean not = m.group(2).equalsIgnoreCase("not in");
            if (field.equals("issue") && values.equalsIgnoreCase("issueHistory()")) {
                return !not && history.getOrDefault(user, new LinkedHashMap<>()).containsKey((String) i.get("key"));
            }
            if (!values.startsWith("(") || !values.endsWith(")")) return null;
            Set<String> set = new LinkedHashSet<>();
            for (String v : values.substring(1, values.length() - 1).split(",")) set.add(unquote(v.trim()));
            String actual;
            switch (field) {
                case "status": actual = (String) i.get("status"); break;
                // Projects are matched by key only, in both the in and = forms, whereas JQL also
                // takes a project's name or id.
                case "project": actual = project(i); break;
                case "issuetype": actual = (String) i.get("type"); break;
                default: return null;
            }
            return set.contains(actual) != not;
        }
        m = Pattern.compile("(?i)^(\\w+)\\s*(=|~)\\s*(.*)$").matcher(clause);
        if (!m.find()) return null;
        String field = m.group(1).toLowerCase(Locale.ROOT), value = unquote(m.group(3).trim());
        if (m.group(2).equals("~")) {
            if (!field.equals("text")) return null;
            StringBuilder text = new StringBuilder(i.get("summary") + " " + i.getOrDefault("description", ""));
            for (Object c : (List<Object>) i.get("comments")) text.append(' ').append(((Map<?, ?>) c).get("body"));
            // The text ~ clause is a plain case-insensitive substring test over summary,
            // description and comments, not Jira's word-based index search.
            return text.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        }
        String who = value.equalsIgnoreCase("currentUser()") ? user : value;
        switch (field) {
            case "assignee": return who.equals(i.get("assignee"));
            case "reporter": return who.equals(i.get("reporter"));
            case "resolution": return value.equalsIgnoreCase("Unresolved") ? i.get("resolution") == null : value.equals(i.get("resolution"));
            case "statuscategory": return value.equalsIgnoreCase(category((String) i.get("status")));
            case "project": return value.equals(project(i));
            case "status": return value.equals(i.get("status"));
            default: return null;
        }
    }

    private void sort(String user, List<Map<String, Object>> found, String order) {
        Comparator<Map<String, Object>> cmp = null;
        for (String part : order.split(",")) {
            String[] f = part.trim().split("\\s+");
            if (f[0].isEmpty()) continue;
            Comparator<Map<String, Object>> c;
            switch (f[0].toLowerCase(Locale.ROOT)) {
                case "updated": c = Comparator.comparing(i -> (Long) i.get("updated")); break;
                case "createddate": case "created": c = Comparator.comparing(i -> (String) i.get("created")); break;
                case "priority": c = Comparator.comparing(i -> index("priorities", (String) i.get("priority"))); break;
                case "lastviewed":
                    Map<String, Long> h = history.getOrDefault(user, new LinkedHashMap<>());
                    c = Comparator.comparing(i -> h.getOrDefault((String) i.get("key"), 0L));
                    break;
                // An ORDER BY field this server does not know is skipped silently, where Jira
                // rejects the query with 400.
                default: continue;
            }
            if (f.length > 1 && f[1].equalsIgnoreCase("desc")) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) found.sort(cmp);
    }

    private Map<String, Object> searchIssue(Map<String, Object> i) {
        // The same few fields are returned whatever the request asks for, whereas Jira honours the
        // requested fields list.
        Map<String, Object> f = Json.obj("summary", i.get("summary"), "issuetype", type(i), "status", status(i),
                "comment", Json.obj("total", ((List<?>) i.get("comments")).size(), "startAt", 0));
        if (i.get("parent") != null) f.put("parent", Json.obj("key", i.get("parent")));
        return Json.obj("id", i.get("id"), "key", i.get("key"), "self", BASE + "rest/api/2/issue/" + i.get("id"), "fields", f);
    }

    // ---------------------------------------------------------------- an issue

    private Object detail(String user, Map<String, Object> i) {
        if (i == null) return notFound();
        LinkedHashMap<String, Long> h = history.computeIfAbsent(user, k -> new LinkedHashMap<>());
        synchronized (h) {
            h.put((String) i.get("key"), System.nanoTime());
        }
        // Votes are always 0 and not voted, and (in the answer below) every permission is granted
        // to any caller, where Jira works both out per issue and user.
        Map<String, Object> f = Json.obj("summary", i.get("summary"), "issuetype", type(i), "status", status(i),
                "priority", priority(i), "assignee", userJson((String) i.get("assignee")),
                "reporter", userJson((String) i.get("reporter")), "description", i.get("description"),
                "created", i.get("created"), "duedate", i.get("duedate"),
                "resolution", i.get("resolution") == null ? null : Json.obj("name", i.get("resolution")),
                "components", named(i.get("components")), "versions", named(i.get("versions")),
                "fixVersions", named(i.get("fixVersions")), "labels", i.get("labels"),
                "watches", Json.obj("watchCount", ((Set<?>) i.get("watchers")).size(), "isWatching", watching(user, i)),
                "votes", Json.obj("votes", 0, "hasVoted", false),
                "comment", Json.obj("total", ((List<?>) i.get("comments")).size()));
        if (i.get("sprint") != null) {
            // The sprint value has fixed id, board and sequence numbers; only its name comes from
            // the issue.
            f.put("customfield_10101", Collections.singletonList("com.atlassian.greenhopper.service.sprint.Sprint@3f2a[id=12,"
                    + "rapidViewId=3,state=ACTIVE,name=" + i.get("sprint") + ",goal=,sequence=12]"));
        }
        if (i.get("env") != null) f.put("customfield_10604", Json.obj("id", "10700", "value", i.get("env")));
        if (i.get("parent") != null) f.put("parent", linked(issue((String) i.get("parent"))));
        List<Object> subtasks = new ArrayList<>(), links = new ArrayList<>();
        synchronized (issues) {
            for (Map<String, Object> o : issues) {
                if (i.get("key").equals(o.get("parent"))) subtasks.add(linked(o));
                if (o.get("links") != null) {
                    for (Object l : (List<Object>) o.get("links")) {
                        // Link ids are the issue id with 1 or 2 appended, and no link type is
                        // sent, whereas Jira gives each link its own id and a type.
                        if (i.get("key").equals(((Map<?, ?>) l).get("outward"))) links.add(Json.obj("id", o.get("id") + "1", "inwardIssue", linked(o)));
                    }
                }
            }
        }
        if (i.get("links") != null) {
            for (Object l : (List<Object>) i.get("links")) {
                Map<String, Object> o = issue((String) ((Map<?, ?>) l).get("outward"));
                if (o != null) links.add(Json.obj("id", i.get("id") + "2", "outwardIssue", linked(o)));
            }
        }
        f.put("subtasks", subtasks);
        f.put("issuelinks", links);
        List<Object> attachments = new ArrayList<>();
        if (i.get("attachments") != null) {
            for (Object o : (List<Object>) i.get("attachments")) {
                Map<String, Object> a = (Map<String, Object>) o;
                int size = ((String) a.get("text")).getBytes(StandardCharsets.UTF_8).length;
                // Each attachment reports the issue's creation time and is served from its stored
                // text, where Jira keeps a time and content per attachment.
                attachments.add(Json.obj("id", a.get("id"), "filename", a.get("filename"), "size", size < 1024 ? size + " B" : (size / 1024) + " kB",
                        "created", i.get("created"), "content", BASE + "secure/attachment/" + a.get("id") + "/" + enc((String) a.get("filename"))));
            }
        }
        List<Object> comments = new ArrayList<>();
        for (Object c : new ArrayList<>((List<Object>) i.get("comments"))) comments.add(commentJson((Map<String, Object>) c));
        List<Object> screen = new ArrayList<>();
        for (Object id : (List<Object>) data.get("screen")) screen.add(Json.obj("id", id, "screenIndex", screen.size()));
        return Json.obj("id", i.get("id"), "key", i.get("key"), "self", BASE + "rest/api/2/issue/" + i.get("id"), "fields", f,
                "renderedFields", Json.obj("attachment", attachments, "comment", Json.obj("comments", comments, "total", comments.size())),
                "names", data.get("names"), "screen", screen,
                "permissions", Json.obj("hasActions", true, "canAssign", true, "canAddComment", true,
                        "watcherInfo", Json.obj("isWatching", watching(user, i), "canEditWatch", true), "voterInfo", Json.obj()));
    }

    private Object comment(String user, Map<String, Object> i, Server.Req r) {
        if (i == null) return notFound();
        String body = r.param("body");
        if (body == null || body.trim().isEmpty()) return bad("body", "备注不能为空");
        // The stored comment has no id, unlike a Jira comment, which always carries one.
        Map<String, Object> c = Json.obj("author", user, "body", body, "created", now());
        ((List<Object>) i.get("comments")).add(c);
        touch(i);
        Server.Res res = Server.Res.of(commentJson(c));
        res.status = 201;
        return res;
    }

    private Object assign(Map<String, Object> i, Server.Req r) {
        if (i == null) return notFound();
        String name = r.param("name");
        if (name == null || user(name) == null) return bad("assignee", "用户 '" + name + "' 不能被分配问题");
        i.put("assignee", name);
        touch(i);
        return new Server.Res(204, "");
    }

    /** rest/api/2/issue/{key}/transitions (GET, POST) and rest/api/2/issue/{key}/watchers (POST, DELETE). */
    private Object issueAction(String user, Server.Req r) {
        String[] p = tail(r.path, "api/2/issue/").split("/");
        Map<String, Object> i = issue(p[0]);
        if (i == null || p.length < 2) return notFound();
        Set<String> watchers = (Set<String>) i.get("watchers");
        if (p[1].equals("watchers")) {
            if (r.method.equals("POST")) {
                Object who = r.json();
                if (!(who instanceof String) || user((String) who) == null) return bad("username", "用户不存在");
                watchers.add((String) who);
            } else if (r.method.equals("DELETE")) {
                watchers.remove(r.query.getOrDefault("username", user));
            } else {
                return notFound();
            }
            return new Server.Res(204, "");
        }
        if (!p[1].equals("transitions")) return notFound();
        if (r.method.equals("GET")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : transitions(i)) {
                Map<String, Object> fields = new LinkedHashMap<>();
                for (Object fname : (List<Object>) t.getOrDefault("fields", Collections.emptyList())) fields.put((String) fname, fieldMeta((String) fname));
                // Field metadata comes with every transition, whereas Jira lists it only when
                // asked with expand=transitions.fields. The target status carries just its name
                // here.
                out.add(Json.obj("id", t.get("id"), "name", t.get("name"), "to", Json.obj("name", t.get("to")), "fields", fields));
            }
            return Json.obj("expand", "transitions", "transitions", out);
        }
        Map<String, Object> body = r.json() instanceof Map ? (Map<String, Object>) r.json() : new LinkedHashMap<>();
        Object tid = body.get("transition") instanceof Map ? ((Map<?, ?>) body.get("transition")).get("id") : null;
        Map<String, Object> t = null;
        for (Map<String, Object> c : transitions(i)) if (String.valueOf(c.get("id")).equals(String.valueOf(tid))) t = c;
        if (t == null) {
            return new Server.Res(400, Json.write(Json.obj("errorMessages",
                    Collections.singletonList("Transition id '" + tid + "' is not valid for this issue."), "errors", Json.obj())));
        }
        Map<String, Object> fields = body.get("fields") instanceof Map ? (Map<String, Object>) body.get("fields") : new LinkedHashMap<>();
        List<Object> allowed = (List<Object>) t.getOrDefault("fields", Collections.emptyList());
        String resolution = null;
        if (allowed.contains("resolution")) {
            Object res = fields.get("resolution");
            resolution = res instanceof Map ? (String) ((Map<?, ?>) res).get("name") : null;
            if (index("resolutions", resolution) < 0) return bad("resolution", "请选择解决结果");
        }
        String assignee = i.get("assignee") == null ? null : (String) i.get("assignee");
        if (fields.get("assignee") instanceof Map) {
            assignee = (String) ((Map<?, ?>) fields.get("assignee")).get("name");
            if (user(assignee) == null) return bad("assignee", "用户 '" + assignee + "' 不能被分配问题");
        } else if (allowed.contains("assignee")) {
            return bad("assignee", "请选择经办人");
        }
        i.put("status", t.get("to"));
        i.put("assignee", assignee);
        i.put("resolution", "done".equals(category((String) t.get("to"))) ? resolution : null);
        if (fields.get("customfield_10530") != null) i.put("opinion", fields.get("customfield_10530"));
        Object update = body.get("update") instanceof Map ? ((Map<?, ?>) body.get("update")).get("comment") : null;
        if (update instanceof List) {
            for (Object op : (List<Object>) update) {
                Object add = op instanceof Map ? ((Map<?, ?>) op).get("add") : null;
                if (add instanceof Map && ((Map<?, ?>) add).get("body") != null) {
                    ((List<Object>) i.get("comments")).add(Json.obj("author", user, "body", ((Map<?, ?>) add).get("body"), "created", now()));
                }
            }
        }
        touch(i);
        return new Server.Res(204, "");
    }

    private Object assignable(Server.Req r) {
        if (issue(r.query.get("issueKey")) == null) return notFound();
        String kw = r.query.getOrDefault("username", "").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        // Every user of jira.json whose name, display name or email holds the keyword is offered,
        // with no project permission check and no maxResults limit, unlike Jira.
        for (Object o : (List<Object>) data.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (((String) u.get("name")).toLowerCase(Locale.ROOT).contains(kw) || ((String) u.get("displayName")).toLowerCase(Locale.ROOT).contains(kw)
                    || ((String) u.get("emailAddress")).toLowerCase(Locale.ROOT).contains(kw)) {
                out.add(userJson((String) u.get("name")));
            }
        }
        return out;
    }

    private Object attachment(Server.Req r) throws Exception {
        if (sessionUser(r) == null) return new Server.Res(401, "Unauthorized");
        String[] p = tail(r.path, "attachment/").split("/");
        synchronized (issues) {
            for (Map<String, Object> i : issues) {
                if (i.get("attachments") == null) continue;
                for (Object o : (List<Object>) i.get("attachments")) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    if (a.get("id").equals(p[0])) {
                        // Every attachment is sent as UTF-8 text/plain built from its text,
                        // whatever its file name, where Jira serves the stored file with its own
                        // content type.
                        return new Server.Res(200, ((String) a.get("text")).getBytes(StandardCharsets.UTF_8), "text/plain;charset=utf-8")
                                .header("Content-Disposition", "attachment; filename*=UTF-8''" + enc((String) a.get("filename")));
                    }
                }
            }
        }
        return notFound();
    }

    /** An issue type or priority icon: a small SVG square in a colour of its own. */
    private Object icon(String path) {
        // Every path under images/icons answers 200 with a generated square, never 404. The mask
        // keeps each colour channel at or below 0xB0, and the same id always gives the same
        // colour.
        String id = path.replaceAll(".*/", "").replace(".svg", "");
        String colour = String.format("#%06x", (id.hashCode() * 2654435761L) & 0xB0B0B0);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"16\" height=\"16\" viewBox=\"0 0 16 16\">"
                + "<rect x=\"1\" y=\"1\" width=\"14\" height=\"14\" rx=\"2\" fill=\"" + colour + "\"/></svg>";
        return new Server.Res(200, svg.getBytes(StandardCharsets.UTF_8), "image/svg+xml");
    }

    private Object avatar(String owner) throws Exception {
        // A solid 48x48 PNG, coloured by the owner name or grey without one, is sent for any
        // requested size instead of a stored avatar.
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = owner == null ? 0x9E9E9E : (owner.hashCode() & 0x7F7F7F) + 0x404040;
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Server.Res(200, out.toByteArray(), "image/png");
    }

    // ---------------------------------------------------------------- helpers

    private List<Map<String, Object>> transitions(Map<String, Object> i) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) data.get("transitions")) {
            Map<String, Object> t = (Map<String, Object>) o;
            if (((List<?>) t.get("from")).contains(i.get("status"))) out.add(t);
        }
        return out;
    }

    private Map<String, Object> fieldMeta(String name) {
        switch (name) {
            case "resolution": {
                List<Object> values = new ArrayList<>();
                for (Object o : (List<Object>) data.get("resolutions")) values.add(Json.obj("id", ((Map<?, ?>) o).get("id"), "name", ((Map<?, ?>) o).get("name")));
                return Json.obj("required", true, "name", "解决结果", "allowedValues", values);
            }
            case "assignee":
                return Json.obj("required", true, "name", "经办人", "autoCompleteUrl", BASE + "rest/api/latest/user/assignable/search?username=");
            default:
                return Json.obj("required", false, "name", "审批意见");
        }
    }

    private Map<String, Object> issue(String key) {
        if (key == null) return null;
        synchronized (issues) {
            for (Map<String, Object> i : issues) if (key.equals(i.get("key"))) return i;
        }
        return null;
    }

    private Map<String, Object> linked(Map<String, Object> i) {
        return i == null ? null : Json.obj("id", i.get("id"), "key", i.get("key"),
                "fields", Json.obj("summary", i.get("summary"), "status", status(i), "issuetype", type(i)));
    }

    private Map<String, Object> commentJson(Map<String, Object> c) {
        String body = String.valueOf(c.get("body")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return Json.obj("author", userJson((String) c.get("author")), "body", "<p>" + body + "</p>", "created", c.get("created"));
    }

    private Map<String, Object> userJson(String name) {
        Map<String, Object> u = user(name);
        if (u == null) return null;
        String avatar = BASE + "secure/useravatar?ownerId=" + name;
        return Json.obj("name", name, "displayName", u.get("displayName"), "emailAddress", u.get("emailAddress"),
                "avatarUrls", Json.obj("16x16", avatar, "24x24", avatar, "32x32", avatar, "48x48", avatar));
    }

    private Map<String, Object> user(String name) {
        for (Object o : (List<Object>) data.get("users")) if (((Map<?, ?>) o).get("name").equals(name)) return (Map<String, Object>) o;
        return null;
    }

    private Map<String, Object> type(Map<String, Object> i) {
        Map<String, Object> t = find("issuetypes", (String) i.get("type"));
        return Json.obj("id", t.get("id"), "name", t.get("name"), "subtask", Boolean.TRUE.equals(t.get("subtask")),
                "iconUrl", BASE + "images/icons/issuetypes/" + t.get("id") + ".svg");
    }

    private Map<String, Object> status(Map<String, Object> i) {
        Map<String, Object> st = find("statuses", (String) i.get("status"));
        return Json.obj("id", st.get("id"), "name", st.get("name"), "statusCategory", Json.obj("key", st.get("category")));
    }

    private Map<String, Object> priority(Map<String, Object> i) {
        Map<String, Object> p = find("priorities", (String) i.get("priority"));
        return Json.obj("id", p.get("id"), "name", p.get("name"), "iconUrl", BASE + "images/icons/priorities/" + p.get("id") + ".svg");
    }

    private Map<String, Object> find(String list, String name) {
        for (Object o : (List<Object>) data.get(list)) if (((Map<?, ?>) o).get("name").equals(name)) return (Map<String, Object>) o;
        throw new IllegalStateException(list + ": " + name);
    }

    private int index(String list, String name) {
        List<Object> l = (List<Object>) data.get(list);
        for (int k = 0; k < l.size(); k++) if (((Map<?, ?>) l.get(k)).get("name").equals(name)) return k;
        return -1;
    }

    private String category(String status) {
        return (String) find("statuses", status).get("category");
    }

    private List<Object> list(String name, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) data.get(name)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) m.put(k, ((Map<?, ?>) o).get(k));
            out.add(m);
        }
        return out;
    }

    private List<Object> issuetypes() {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) data.get("issuetypes")) {
            Map<String, Object> t = (Map<String, Object>) o;
            out.add(Json.obj("id", t.get("id"), "name", t.get("name"), "iconUrl", BASE + "images/icons/issuetypes/" + t.get("id") + ".svg"));
        }
        return out;
    }

    private static List<Object> named(Object names) {
        List<Object> out = new ArrayList<>();
        // Component and version ids are derived from the hash of each name rather than stored ids,
        // so equal names always get the same id.
        if (names != null) for (Object n : (List<Object>) names) out.add(Json.obj("id", String.valueOf(Math.abs(n.hashCode())), "name", n));
        return out;
    }

    private boolean watching(String user, Map<String, Object> i) {
        return ((Set<?>) i.get("watchers")).contains(user);
    }

    private void touch(Map<String, Object> i) {
        i.put("updated", clock.incrementAndGet());
    }

    private String project(Map<String, Object> i) {
        String key = (String) i.get("key");
        return key.substring(0, key.lastIndexOf('-'));
    }

    private static String tail(String path, String after) {
        String t = path.substring(path.indexOf(after) + after.length());
        try {
            return URLDecoder.decode(t, "UTF-8");
        } catch (Exception e) {
            return t;
        }
    }

    private static String unquote(String v) {
        return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\") : v;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    private static int num(Object o, int def) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static Server.Res notFound() {
        return new Server.Res(404, Json.write(Json.obj("errorMessages", Collections.singletonList("问题不存在或者您没有浏览的权限。"))));
    }

    private static Server.Res bad(String field, String message) {
        return new Server.Res(400, Json.write(Json.obj("errorMessages", Collections.emptyList(), "errors", Json.obj(field, message))));
    }

    static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
