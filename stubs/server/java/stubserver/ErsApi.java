/*
 * Replacement server (stand-in for the expense reimbursement platform, portalapp.ers.example
 * /mobileers/ReimbursePlatform/webservice/*.action): login with the MD5 of the portal password
 * (users of data/users.json that have an ERS profile in data/ers.json), tokens; the claim lists
 * (mine, to-do, handled) paged by start/end index, approval and rejection (a sheet moves along its
 * approvers, leaves the to-do list and shows in the handler's handled list), the cost / travel /
 * loan details with their approval history and attachments; travel applications (type 6): base
 * data and pickers (companies, cities, transport, standards, invoice titles, departments,
 * projects), save, upload, submit, withdraw, close, attachment delete. Envelope
 * {code, msg, token, result}: "0000" ok, "0001" no ERS profile, "0002" unknown token.
 * State lives in memory, seeded from data/ers.json.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
public final class ErsApi {
    static final String HOST = "portalapp.ers.example";
    static final String BASE = "/mobileers/ReimbursePlatform/webservice/";

    private ErsApi() {
    }

    interface UserHandler {
        Object handle(Server.Req r, String user) throws Exception;
    }

    /** The in-memory state: sheets (seeded from the data file), tokens, uploaded files. */
    static final class Store {
        final List<Map<String, Object>> sheets = new ArrayList<>();
        final Map<String, String> tokens = new LinkedHashMap<>();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        int seq = 100;
    }

    public static void register(Server s) {
        route(s, "mobileLogin.action", r -> login(s, r));
        authed(s, "getClaimToDoCount.action", (r, u) -> {
            int n = 0;
            for (Map<String, Object> sh : store(s).sheets) if (todo(sh, u)) n++;
            return ok(Json.obj("taskNum", n));
        });
        authed(s, "getMyClaimInfoList.action", (r, u) -> page(s, r, u, "mine"));
        authed(s, "getMyToDoClaimList.action", (r, u) -> page(s, r, u, "todo"));
        authed(s, "getMyToDidClaimList.action", (r, u) -> page(s, r, u, "handled"));
        authed(s, "updateApproveClaim.action", (r, u) -> approve(s, r, u));
        authed(s, "getClaimInfo.action", (r, u) -> detail(s, r, u, "14"));
        authed(s, "getClaimTravleInfo.action", (r, u) -> detail(s, r, u, "25"));
        authed(s, "getClaimLoanInfo.action", (r, u) -> detail(s, r, u, "3"));
        authed(s, "getClaimFileInfo.action", (r, u) -> files(s, r.param("sheetId")));
        route(s, "downloadFile.action", r -> download(s, r.param("attachId")));
        authed(s, "getClaimTravelApply.action", (r, u) -> {
            Map<String, Object> sh = sheet(s, "sheetId", r.param("sheetId"));
            if (sh == null || !"6".equals(sh.get("type"))) return fail("0003", "出差申请单不存在");
            return ok(applyDetail(s, sh));
        });
        authed(s, "getBaseClaim.action", (r, u) -> ok(baseClaim(s, u)));
        authed(s, "getRegionsByOuCode.action", (r, u) -> {
            Object list = ((Map<String, Object>) data(s).get("regions")).get(r.param("ouCode"));
            return list == null ? fail("0003", "未找到发票抬头") : ok(list);
        });
        authed(s, "getTransportStandard.action", (r, u) -> {
            Object st = ((Map<String, Object>) data(s).get("standards")).get(r.param("areaCode"));
            return st == null ? fail("0003", "未找到差旅标准") : ok(st);
        });
        authed(s, "queryHaveTrafficStation.action", (r, u) -> {
            Map<String, Object> from = city(s, r.param("fromCityName")), to = city(s, r.param("cityName"));
            if (from == null || to == null) return ok(Json.obj("stateCode", "404", "msg", "城市不存在", "data", null));
            return ok(Json.obj("stateCode", "200", "msg", "", "data", Json.obj(
                    "haveAirport", Boolean.TRUE.equals(from.get("airport")) && Boolean.TRUE.equals(to.get("airport")),
                    "haveTrain", Boolean.TRUE.equals(from.get("train")) && Boolean.TRUE.equals(to.get("train")))));
        });
        authed(s, "getDepts.action", (r, u) -> rows(s, "departments", r.param("erpCompany"), r.param("orgName"), "orgName", "orgName"));
        authed(s, "getProject.action", (r, u) -> rows(s, "projects", r.param("ouCode"), r.param("projectCodeOrName"), "projectCode", "projectName"));
        route(s, "saveClaiminfo.action", r -> save(s, r));
        route(s, "uploadFileForPhone.action", r -> upload(s, r));
        authed(s, "beginApproveForPhone.action", (r, u) -> move(s, r, u, new String[]{"草稿", "退回起草"}, "审批中", "提交"));
        authed(s, "cancelApproveForPhone.action", (r, u) -> move(s, r, u, new String[]{"审批中"}, "退回起草", "撤回"));
        authed(s, "closeClaimBaseforphone.action", (r, u) -> move(s, r, u, new String[]{"草稿", "退回起草"}, "作废", "关闭"));
        authed(s, "deleteFileForPhone.action", (r, u) -> {
            synchronized (store(s)) {
                for (Map<String, Object> sh : store(s).sheets) {
                    for (Object f : list(sh, "files")) {
                        if (String.valueOf(r.param("attachId")).equals(((Map<String, Object>) f).get("attachId"))) {
                            if (!u.equals(sh.get("owner"))) return fail("0003", "无权删除该附件");
                            list(sh, "files").remove(f);
                            return ok(null);
                        }
                    }
                }
            }
            return fail("0003", "附件不存在");
        });
    }

    private static void route(Server s, String action, Server.Handler h) {
        s.route(HOST, BASE + action, h);
    }

    /** An endpoint that needs a known token (param "token"); "0002" otherwise. */
    private static void authed(Server s, String action, UserHandler h) {
        route(s, action, r -> {
            String user = store(s).tokens.get(String.valueOf(r.param("token")));
            return user == null ? fail("0002", "token失效") : h.handle(r, user);
        });
    }

    static Map<String, Object> ok(Object result) {
        return Json.obj("code", "0000", "msg", "成功", "result", result);
    }

    static Map<String, Object> fail(String code, String msg) {
        return Json.obj("code", code, "msg", msg, "result", null);
    }

    static Map<String, Object> data(Server s) {
        return (Map<String, Object>) s.data("ers");
    }

    static Store store(Server s) {
        synchronized (ErsApi.class) {
            Store st = (Store) s.state.get("ers.store");
            if (st == null) {
                st = new Store();
                int n = 1;
                for (Object o : (List<Object>) Json.parse(Json.write(data(s).get("sheets")))) {
                    Map<String, Object> sh = (Map<String, Object>) o;
                    for (Object f : list(sh, "files")) ((Map<String, Object>) f).put("attachId", "AT" + n++);
                    sh.put("claimId", "CL" + sh.get("sheetId"));
                    st.sheets.add(sh);
                }
                s.state.put("ers.store", st);
            }
            return st;
        }
    }

    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            m.put(key, v);
        }
        return (List<Object>) v;
    }

    static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    static Map<String, Object> profile(Server s, String account) {
        return (Map<String, Object>) ((Map<String, Object>) data(s).get("profiles")).get(account);
    }

    static Object login(Server s, Server.Req r) throws Exception {
        Map<String, Object> u = LoginApi.user(s, r.param("userName"));
        String pwd = r.param("password");
        if (u == null || pwd == null || !pwd.equalsIgnoreCase(md5(str(u.get("password"))))) return fail("0003", "用户名或密码错误");
        String account = str(u.get("account"));
        Map<String, Object> p = profile(s, account);
        if (p == null) return fail("0001", "您暂时不在报账平台上线范围");
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (store(s)) {
            store(s).tokens.put(token, account);
        }
        return Json.obj("code", "0000", "msg", "Valid", "token", token, "result", null,
                "mobileTravelArea", Boolean.TRUE.equals(p.get("mobileTravelArea")));
    }

    /** Waiting for this user: under approval at their step, or returned to them as its drafter. */
    static boolean todo(Map<String, Object> sh, String user) {
        String status = str(sh.get("status"));
        List<Object> approvers = list(sh, "approvers");
        int step = sh.get("step") == null ? 0 : ((Number) sh.get("step")).intValue();
        return "审批中".equals(status) && step < approvers.size() && user.equals(approvers.get(step))
                || "退回起草".equals(status) && user.equals(sh.get("owner"));
    }

    static String userField(Server s, String account, String field) {
        Map<String, Object> u = LoginApi.user(s, account);
        return u == null ? account : str(u.get(field));
    }

    static Map<String, Object> item(Server s, Map<String, Object> sh) {
        String type = str(sh.get("type"));
        Map<String, Object> apply = (Map<String, Object>) sh.get("apply");
        return Json.obj("sheetId", sh.get("sheetId"), "sheetType", ((Map<String, Object>) data(s).get("sheetTypes")).get(type),
                "sheetTypeCode", type, "applyName", userField(s, str(sh.get("owner")), "name"),
                "applyType", apply != null ? apply.get("feeOrg") : userField(s, str(sh.get("owner")), "deptName"),
                "sheetStatus", sh.get("status"), "applyDate", sh.get("applyDate"), "applySum", sumOf(sh));
    }

    static Object sumOf(Map<String, Object> sh) {
        Map<String, Object> apply = (Map<String, Object>) sh.get("apply");
        if (apply == null) return sh.get("applySum") == null ? 0 : sh.get("applySum");
        double sum = 0;
        for (Object l : list(apply, "lines")) {
            try {
                sum += Double.parseDouble(str(((Map<String, Object>) l).get("hotel")));
            } catch (NumberFormatException e) {
                // an amount that is no number adds nothing
            }
        }
        return sum;
    }

    static Object page(Server s, Server.Req r, String user, String which) {
        int start, end;
        try {
            start = Integer.parseInt(r.param("startIndex"));
            end = Integer.parseInt(r.param("endIndex"));
        } catch (NumberFormatException e) {
            return fail("0003", "startIndex/endIndex有误");
        }
        List<String> wanted = new ArrayList<>();
        String filter = r.param("sheetStatus");
        if ("mine".equals(which) && filter != null && !filter.isEmpty() && !"all".equals(filter)) {
            Map<String, Object> names = (Map<String, Object>) data(s).get("statuses");
            for (String code : filter.split(",")) wanted.add(str(names.get(code.trim())));
        }
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (store(s)) {
            for (Map<String, Object> sh : store(s).sheets) {
                boolean in = "mine".equals(which) ? user.equals(sh.get("owner")) && (wanted.isEmpty() || wanted.contains(str(sh.get("status"))))
                        : "todo".equals(which) ? todo(sh, user) : list(sh, "handled").contains(user);
                if (in) found.add(sh);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("applyDate"))).thenComparing(m -> str(m.get("sheetId"))).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, start); i <= end && i < found.size(); i++) out.add(item(s, found.get(i)));
        return ok(out);
    }

    static Map<String, Object> sheet(Server s, String key, String value) {
        synchronized (store(s)) {
            for (Map<String, Object> sh : store(s).sheets) if (str(sh.get(key)).equals(value)) return sh;
        }
        return null;
    }

    static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static Object approve(Server s, Server.Req r, String user) {
        String handleName = r.param("handleName"), result = r.param("handleResult"), advice = str(r.param("handleAdvice"));
        if (!user.equals(handleName)) return fail("0003", "审批人与登录用户不一致");
        if (!"1".equals(result) && !"0".equals(result)) return fail("0003", "handleResult有误");
        long date;
        try {
            date = Long.parseLong(r.param("handleDate"));
        } catch (NumberFormatException e) {
            date = System.currentTimeMillis();
        }
        synchronized (store(s)) {
            List<Map<String, Object>> sheets = new ArrayList<>();
            for (String id : str(r.param("sheetId")).split(",")) {
                Map<String, Object> sh = sheet(s, "sheetId", id.trim());
                if (sh == null || !todo(sh, user) || !"审批中".equals(sh.get("status"))) return fail("0003", "单据" + id + "不在您的待办中");
                sheets.add(sh);
            }
            for (Map<String, Object> sh : sheets) {
                list(sh, "history").add(Json.obj("user", user, "result", "1".equals(result) ? "同意" : "驳回", "advice", advice,
                        "node", "审批", "date", now(date)));
                if (!list(sh, "handled").contains(user)) list(sh, "handled").add(user);
                int step = sh.get("step") == null ? 0 : ((Number) sh.get("step")).intValue();
                if ("1".equals(result)) {
                    sh.put("step", step + 1);
                    if (step + 1 >= list(sh, "approvers").size()) sh.put("status", "通过");
                } else {
                    sh.put("step", 0);
                    sh.put("status", "退回起草");
                }
            }
        }
        return ok(null);
    }

    static Object detail(Server s, Server.Req r, String user, String types) {
        Map<String, Object> sh = sheet(s, "sheetId", r.param("sheetId"));
        if (sh == null || !types.contains(str(sh.get("type")))) return fail("0003", "单据不存在");
        if (!user.equals(sh.get("owner")) && !list(sh, "approvers").contains(user)) return fail("0003", "无权查看该单据");
        String owner = str(sh.get("owner"));
        Map<String, Object> p = profile(s, owner);
        Map<String, Object> out = Json.obj("makeName", userField(s, owner, "name"), "makeId", p == null ? owner : p.get("userId"),
                "applyName", userField(s, owner, "name"), "applyId", p == null ? owner : p.get("userId"),
                "applyDept", userField(s, owner, "deptName"), "applyCompany", userField(s, owner, "companyName"),
                "applyDate", sh.get("applyDate"), "isDaibao", false, "isChangePayer", false, "shareCost", false,
                "companyName", userField(s, owner, "companyName"), "applySum", sumOf(sh), "remark", "");
        String[] arrays = "3".equals(types) ? new String[0] : "14".equals(types)
                ? new String[]{"costTypeSub", "costSub", "verifySum", "verifyData"}
                : new String[]{"projectName", "itemSumCost", "businessUser", "businessFromDest", "businessToDest"};
        for (String a : arrays) out.put(a, new ArrayList<>());
        if (sh.get("detail") instanceof Map) out.putAll((Map<String, Object>) sh.get("detail"));
        String[] keys = {"eSheetHandleName", "eSheetHandleResult", "eSheetHandleAdvice", "eSheetHandleNode", "eSheetHandleDate"};
        for (String k : keys) out.put(k, new ArrayList<>());
        for (Object o : list(sh, "history")) {
            Map<String, Object> h = (Map<String, Object>) o;
            ((List<Object>) out.get(keys[0])).add(userField(s, str(h.get("user")), "name"));
            ((List<Object>) out.get(keys[1])).add(h.get("result"));
            ((List<Object>) out.get(keys[2])).add(h.get("advice"));
            ((List<Object>) out.get(keys[3])).add(h.get("node"));
            ((List<Object>) out.get(keys[4])).add(h.get("date"));
        }
        return ok(out);
    }

    static Object files(Server s, String sheetId) {
        Map<String, Object> sh = sheet(s, "sheetId", sheetId);
        if (sh == null) return fail("0003", "单据不存在");
        List<Object> ids = new ArrayList<>(), names = new ArrayList<>(), types = new ArrayList<>(), urls = new ArrayList<>();
        synchronized (store(s)) {
            for (Object o : list(sh, "files")) {
                Map<String, Object> f = (Map<String, Object>) o;
                ids.add(f.get("attachId"));
                names.add(f.get("name"));
                types.add(f.get("type"));
                urls.add("https://" + HOST + BASE + "downloadFile.action?attachId=" + f.get("attachId"));
            }
        }
        return ok(Json.obj("attachId", ids, "fileName", names, "fileType", types, "fileInfo", urls));
    }

    static Object download(Server s, String attachId) throws Exception {
        byte[] up = store(s).uploads.get(attachId);
        if (up != null) return up;
        synchronized (store(s)) {
            for (Map<String, Object> sh : store(s).sheets) {
                for (Object o : list(sh, "files")) {
                    Map<String, Object> f = (Map<String, Object>) o;
                    if (!str(attachId).equals(f.get("attachId"))) continue;
                    // Seeded attachments have no stored bytes. An image type comes back as a blank
                    // 8×8 PNG, and any other type comes back as a short text naming the file and
                    // its sheet. None of this is the real attached content that the platform would
                    // send.
                    if ("1".equals(f.get("type"))) {
                        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                        javax.imageio.ImageIO.write(img, "png", png);
                        return png.toByteArray();
                    }
                    return ("附件 " + f.get("name") + "（单据 " + sh.get("sheetId") + "）").getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        return new Server.Res(404, "no such attachment");
    }

    static Map<String, Object> city(Server s, String name) {
        for (Object o : (List<Object>) data(s).get("cities")) {
            if (str(((Map<String, Object>) o).get("cityname")).equals(name)) return (Map<String, Object>) o;
        }
        return null;
    }

    static Object baseClaim(Server s, String account) {
        Map<String, Object> p = profile(s, account);
        Map<String, Object> u = LoginApi.user(s, account);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Object o : (List<Object>) data(s).get("cities")) {
            Map<String, Object> c = (Map<String, Object>) o;
            groups.computeIfAbsent(str(c.get("classify")), k -> new ArrayList<>()).add(Json.obj("cityname", c.get("cityname"),
                    "citytype", c.get("citytype"), "ishot", c.get("ishot"), "cityRegion", c.get("cityRegion")));
        }
        List<Object> allcitys = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) allcitys.add(Json.obj("classify", e.getKey(), "items", e.getValue()));
        Map<String, Object> d = data(s);
        return Json.obj("username", u.get("name"), "userId", p.get("userId"), "deptid", p.get("deptid"), "deptname", u.get("deptName"),
                "positionId", p.get("positionId"), "positionName", u.get("jobDesc"), "companyName", u.get("companyName"),
                "telphone", u.get("mobilePhone"), "email", u.get("email"), "regiontype", d.get("regiontype"), "oucode", d.get("oucode"),
                "replenish", d.get("replenish"), "transport", d.get("transport"), "allcitys", allcitys);
    }

    static Object rows(Server s, String table, String ouCode, String keyword, String f1, String f2) {
        Object all = ((Map<String, Object>) data(s).get(table)).get(ouCode);
        if (all == null) return fail("0003", "归属公司有误");
        List<Object> rows = new ArrayList<>();
        for (Object o : (List<Object>) all) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (keyword == null || keyword.isEmpty() || str(m.get(f1)).contains(keyword) || str(m.get(f2)).contains(keyword)) rows.add(m);
        }
        return ok(Json.obj("rows", rows, "total", rows.size()));
    }

    static String levelName(Server s, String transport, String level, boolean vehicle) {
        for (Object o : (List<Object>) data(s).get("transport")) {
            Map<String, Object> t = (Map<String, Object>) o;
            if (!str(t.get("key")).equals(transport)) continue;
            if (vehicle) return str(t.get("text"));
            for (Object l : (List<Object>) t.get("items")) {
                if (str(((Map<String, Object>) l).get("key")).equals(level)) return str(((Map<String, Object>) l).get("text"));
            }
        }
        return "";
    }

    /** A type-6 sheet as ApplyClaimDetailBean: header fields and one list entry per line. */
    static Map<String, Object> applyDetail(Server s, Map<String, Object> sh) {
        Map<String, Object> a = (Map<String, Object>) sh.get("apply");
        String owner = str(sh.get("owner"));
        Map<String, Object> p = profile(s, owner);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.entrySet()) if (!"lines".equals(e.getKey())) out.put(e.getKey(), e.getValue());
        String company = "";
        for (Object o : (List<Object>) data(s).get("oucode")) {
            if (str(((Map<String, Object>) o).get("key")).equals(a.get("ouCode"))) company = str(((Map<String, Object>) o).get("text"));
        }
        out.putAll(Json.obj("applyId", p == null ? owner : p.get("userId"), "applyName", userField(s, owner, "name"),
                "applyCompany", userField(s, owner, "companyName"), "applyPost", userField(s, owner, "jobDesc"),
                "applyDept", userField(s, owner, "deptName"), "applyPhone", userField(s, owner, "mobilePhone"),
                "applyEmail", userField(s, owner, "email"), "companyName", company, "venderName", userField(s, owner, "name"),
                "applyDate", sh.get("applyDate"), "claimId", sh.get("claimId"), "claimNo", sh.get("sheetId")));
        String[] keys = {"fromStation", "toStation", "travelAreas", "goTransport", "goTransportCode", "goApplyLevel", "goApplyLevelCode",
                "backTransport", "backTransportCode", "backApplyLevel", "backApplyLevelCode", "quarterStandard", "applyQuarterStandard",
                "currency", "currencyCode", "airCode", "trainCode", "highSpeedCode", "shipCode", "remark", "lineId"};
        Map<String, List<Object>> cols = new LinkedHashMap<>();
        for (String k : keys) cols.put(k, new ArrayList<>());
        int n = 0;
        for (Object o : list(a, "lines")) {
            Map<String, Object> l = (Map<String, Object>) o;
            Map<String, Object> st = (Map<String, Object>) ((Map<String, Object>) data(s).get("standards")).get(str(l.get("area")));
            if (st == null) st = new LinkedHashMap<>();
            String go = str(l.get("go")), back = str(l.get("back"));
            Object[] vals = {l.get("from"), l.get("to"), l.get("area"), levelName(s, go, null, true), go, levelName(s, go, str(l.get("goLevel")), false),
                    l.get("goLevel"), levelName(s, back, null, true), back, levelName(s, back, str(l.get("backLevel")), false), l.get("backLevel"),
                    st.get("quarterStandard"), l.get("hotel"), st.get("currency"), st.get("currencyCode"), st.get("airCode"), st.get("trainCode"),
                    st.get("highSpeedCode"), st.get("shipCode"), str(l.get("remark")), l.get("id") == null ? sh.get("sheetId") + "-" + (++n) : l.get("id")};
            if (l.get("id") == null) l.put("id", vals[vals.length - 1]);
            for (int i = 0; i < keys.length; i++) cols.get(keys[i]).add(vals[i]);
        }
        out.putAll(cols);
        return out;
    }

    static Object save(Server s, Server.Req r) {
        Map<String, Object> bean;
        try {
            bean = (Map<String, Object>) Json.parse(str(r.param("data")));
        } catch (RuntimeException e) {
            return fail("0003", "data有误");
        }
        Store st = store(s);
        String user = st.tokens.get(str(bean.get("token")));
        if (user == null) return fail("0002", "token失效");
        Map<String, Object> base = bean.get("claimBase") instanceof Map ? (Map<String, Object>) bean.get("claimBase") : new LinkedHashMap<>();
        List<Object> infos = bean.get("claimTravelInfos") instanceof List ? (List<Object>) bean.get("claimTravelInfos") : new ArrayList<>();
        if (infos.isEmpty()) return fail("0003", "请添加申请明细");
        synchronized (st) {
            Map<String, Object> sh;
            String claimId = str(base.get("claimId"));
            if (!claimId.isEmpty()) {
                sh = sheet(s, "claimId", claimId);
                if (sh == null || !user.equals(sh.get("owner"))) return fail("0003", "单据不存在");
                if (!"草稿".equals(sh.get("status")) && !"退回起草".equals(sh.get("status"))) return fail("0003", "单据当前状态不能修改");
            } else {
                String id = "CC" + new SimpleDateFormat("yyyyMM").format(new Date()) + String.format("%04d", ++st.seq);
                Map<String, Object> p = profile(s, user);
                sh = Json.obj("sheetId", id, "claimId", "CL" + id, "type", "6", "owner", user, "status", "草稿",
                        "approvers", new ArrayList<>(p == null ? new ArrayList<>() : (List<Object>) p.get("approvers")),
                        "applyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                st.sheets.add(sh);
            }
            List<Object> lines = new ArrayList<>();
            for (Object o : infos) {
                Map<String, Object> t = (Map<String, Object>) o;
                lines.add(Json.obj("id", str(t.get("id")).isEmpty() ? sh.get("sheetId") + "-L" + (++st.seq) : t.get("id"),
                        "from", t.get("detailStartCity"), "to", t.get("detailEndCity"), "area", t.get("travelArea"),
                        "go", t.get("goTransport"), "goLevel", t.get("goApplyLevel"), "back", t.get("backTransport"),
                        "backLevel", t.get("backApplyLevel"), "hotel", t.get("applyQuarterStandard"), "remark", str(t.get("remark"))));
            }
            sh.put("apply", Json.obj("regionType", base.get("extend23"), "ouCode", bean.get("ouCode"), "regionOrgName", base.get("extend81"),
                    "feeOrg", base.get("extend93"), "extend22", base.get("extend22"), "project", base.get("deductionProjectName"),
                    "projectNo", base.get("projectNo"), "replenish", base.get("extend6"), "extend91", base.get("extend91"),
                    "travelStartTime", base.get("detailStartTime"), "travelEndTime", base.get("detailEndTime"),
                    "businessReason", base.get("remark"), "travelFirstName", bean.get("travelFirstName"),
                    "travelLastName", bean.get("travelLastName"), "lines", lines));
            return ok(Json.obj("claimId", sh.get("claimId")));
        }
    }

    /** Multipart: form field "data" (JSON with token, claimId, fileName[], fileContentType[]) and the parts named "file". */
    static Object upload(Server s, Server.Req r) {
        String ct = str(r.header("Content-Type"));
        if (!ct.startsWith("multipart/form-data")) return fail("0003", "需要multipart上传");
        String boundary = ct.replaceFirst(".*boundary=", "");
        String all = new String(r.bytes, StandardCharsets.ISO_8859_1);
        Map<String, Object> meta = null;
        List<byte[]> files = new ArrayList<>();
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), body = part.substring(sep + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            if (head.contains("filename=")) files.add(body.getBytes(StandardCharsets.ISO_8859_1));
            else if (head.contains("name=\"data\"")) meta = (Map<String, Object>) Json.parse(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (meta == null) return fail("0003", "缺少data");
        Store st = store(s);
        String user = st.tokens.get(str(meta.get("token")));
        if (user == null) return fail("0002", "token失效");
        Map<String, Object> sh = sheet(s, "claimId", str(meta.get("claimId")));
        if (sh == null || !user.equals(sh.get("owner"))) return fail("0003", "单据不存在");
        List<Object> names = meta.get("fileName") instanceof List ? (List<Object>) meta.get("fileName") : new ArrayList<>();
        List<Object> types = meta.get("fileContentType") instanceof List ? (List<Object>) meta.get("fileContentType") : new ArrayList<>();
        if (files.isEmpty() || names.size() != files.size()) return fail("0003", "文件与文件名数量不一致");
        synchronized (st) {
            for (int i = 0; i < files.size(); i++) {
                String id = "AT" + (++st.seq);
                st.uploads.put(id, files.get(i));
                list(sh, "files").add(Json.obj("attachId", id, "name", names.get(i),
                        "type", i < types.size() && str(types.get(i)).startsWith("image/") ? "1" : "7"));
            }
        }
        return ok(null);
    }

    /** The applicant's own status changes: submit, withdraw, close. */
    static Object move(Server s, Server.Req r, String user, String[] from, String to, String what) {
        synchronized (store(s)) {
            Map<String, Object> sh = sheet(s, "claimId", r.param("claimId"));
            if (sh == null || !user.equals(sh.get("owner"))) return fail("0003", "单据不存在");
            if (!java.util.Arrays.asList(from).contains(str(sh.get("status")))) return fail("0003", "单据当前状态为" + sh.get("status") + "，不能" + what);
            sh.put("status", to);
            sh.put("step", 0);
            list(sh, "history").add(Json.obj("user", user, "result", what, "advice", "", "node", "起草", "date", now(System.currentTimeMillis())));
            return ok(null);
        }
    }
}
