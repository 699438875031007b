/*
 * Replacement server, safe part: stands in for the safety management platform (app.example/smp/mobile/*.action)
 * and its photo upload (portal.example/smp/mobile/upPic.action). Sign-in accepts a user of users.json whose
 * password matches and hands out a token and the rights string ("funs", per user in safe.json or the default).
 * Dictionaries, organisation, cars and plans come from data/safe.json; accidents, construction and car
 * insurance, dangerous sources and hidden dangers are kept in memory as sent, and lists, details, edits and
 * statistics are computed from them. Every answer has the envelope {isSucc, msg, obj}.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class SafeApi {
    private static final String H = "app.example", P = "/smp/mobile/";
    private final Server s;
    private final Map<String, Object> d;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Records by kind: accd, gcbx, car, wxy, yh; each a map of the fields sent plus server fields. */
    private final Map<String, List<Map<String, String>>> store = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private SafeApi(Server s) {
        this.s = s;
        this.d = (Map<String, Object>) s.data("safe");
        for (String k : new String[]{"accd", "gcbx", "car", "wxy", "yh"}) store.put(k, Collections.synchronizedList(new ArrayList<>()));
    }

    public static void register(Server s) {
        SafeApi a = new SafeApi(s);
        a.routes();
    }

    interface H2 {
        Object h(Server.Req r) throws Exception;
    }

    private void get(String name, H2 h) {
        s.route(H, P + name + ".action", r -> h.h(r));
    }

    /** Same, but only with a token from sign-in. */
    private void auth(String name, H2 h) {
        s.route(H, P + name + ".action", r -> tokens.containsKey(String.valueOf(r.param("token"))) ? h.h(r) : fail("登录已失效，请重新登录"));
    }

    static Map<String, Object> ok(Object obj) {
        return Json.obj("isSucc", true, "msg", "操作成功", "obj", obj);
    }

    static Map<String, Object> fail(String msg) {
        return Json.obj("isSucc", false, "msg", msg, "obj", null);
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static Map<String, Object> choice(String value, String name, List<?> list) {
        Map<String, Object> m = Json.obj("dictName", name, "dictValue", value, "text", name, "value", value);
        if (list != null) m.put("list", list);
        return m;
    }

    /** [[value, name], ...] of a data list as choices. */
    static List<Object> choices(Object pairs) {
        List<Object> out = new ArrayList<>();
        if (pairs != null) for (Object o : (List<Object>) pairs) {
            List<Object> p = (List<Object>) o;
            out.add(choice(String.valueOf(p.get(0)), String.valueOf(p.size() > 1 ? p.get(1) : p.get(0)), null));
        }
        return out;
    }

    /** Name of value in a [[value, name]] list; comma lists give comma-joined names. */
    static String label(Object pairs, String value) {
        if (value == null || value.isEmpty() || pairs == null) return nz(value);
        List<String> out = new ArrayList<>();
        for (String v : value.split(",")) {
            String n = v;
            for (Object o : (List<Object>) pairs) {
                List<Object> p = (List<Object>) o;
                if (String.valueOf(p.get(0)).equals(v)) n = String.valueOf(p.get(1));
            }
            out.add(n);
        }
        return String.join(",", out);
    }

    private Map<String, Object> m(String key) {
        return (Map<String, Object>) d.get(key);
    }

    private List<Object> bus() {
        return (List<Object>) d.get("bus");
    }

    private Map<String, Object> bu(String id) {
        for (Object b : bus()) if (((Map<String, Object>) b).get("id").equals(id)) return (Map<String, Object>) b;
        return null;
    }

    private Map<String, Object> city(String id) {
        for (Object b : bus())
            for (Object c : (List<Object>) ((Map<String, Object>) b).get("cities"))
                if (((Map<String, Object>) c).get("id").equals(id)) return (Map<String, Object>) c;
        return null;
    }

    private Map<String, Object> storeOf(String id) {
        for (Object b : bus())
            for (Object c : (List<Object>) ((Map<String, Object>) b).get("cities"))
                for (Object st : (List<Object>) ((Map<String, Object>) c).get("stores"))
                    if (((Map<String, Object>) st).get("id").equals(id)) return (Map<String, Object>) st;
        return null;
    }

    private String name(Map<String, Object> o) {
        return o == null ? "" : String.valueOf(o.get("name"));
    }

    /** "a-b-c" path of a tree [[v, n, [children]]] as "na-nb-nc". */
    static String pathLabel(Object tree, String path) {
        if (path == null || path.isEmpty()) return "";
        List<String> names = new ArrayList<>();
        List<Object> level = (List<Object>) tree;
        for (String v : path.split("-")) {
            List<Object> next = null;
            String n = v;
            if (level != null) for (Object o : level) {
                List<Object> p = (List<Object>) o;
                if (String.valueOf(p.get(0)).equals(v)) {
                    n = String.valueOf(p.get(1));
                    next = p.size() > 2 ? (List<Object>) p.get(2) : null;
                }
            }
            names.add(n);
            level = next;
        }
        return String.join("-", names);
    }

    static List<Object> treeChoices(Object tree) {
        List<Object> out = new ArrayList<>();
        if (tree != null) for (Object o : (List<Object>) tree) {
            List<Object> p = (List<Object>) o;
            out.add(choice(String.valueOf(p.get(0)), String.valueOf(p.get(1)), p.size() > 2 ? treeChoices(p.get(2)) : new ArrayList<>()));
        }
        return out;
    }

    private Map<String, String> user(String login) {
        Object u = s.data("users");
        List<Object> list = new ArrayList<>();
        if (u instanceof Map) {
            Map<String, Object> um = (Map<String, Object>) u;
            if (um.get("users") instanceof List) list.addAll((List<Object>) um.get("users"));
            else for (Map.Entry<String, Object> e : um.entrySet())
                if (e.getValue() instanceof Map) {
                    Map<String, Object> rec = new LinkedHashMap<>((Map<String, Object>) e.getValue());
                    rec.putIfAbsent("userName", e.getKey());
                    list.add(rec);
                }
        } else if (u instanceof List) list.addAll((List<Object>) u);
        for (Object o : list) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> rec = (Map<String, Object>) o;
            for (String k : new String[]{"userName", "username", "loginName", "login", "account", "id"})
                if (login != null && login.equals(String.valueOf(rec.get(k)))) {
                    Map<String, String> out = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> e : rec.entrySet()) out.put(e.getKey(), String.valueOf(e.getValue()));
                    out.put("login", login);
                    return out;
                }
        }
        return null;
    }

    private String who(Server.Req r) {
        String t = tokens.get(String.valueOf(r.param("token")));
        Map<String, String> u = user(t);
        if (u == null) return nz(t);
        for (String k : new String[]{"name", "userRealName", "realName", "displayName"}) if (u.get(k) != null) return u.get(k);
        return t;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double num(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** All fields of the request (query, form, JSON body). */
    static Map<String, String> fields(Server.Req r) {
        Map<String, String> f = new LinkedHashMap<>();
        Object j = null;
        try {
            j = r.json();
        } catch (RuntimeException e) {
            // form only
        }
        if (j instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) j).entrySet())
            f.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        f.putAll(r.form);
        f.putAll(r.query);
        f.remove("token");
        return f;
    }

    private Map<String, String> find(String kind, String key, String id) {
        if (id == null) return null;
        synchronized (store.get(kind)) {
            for (Map<String, String> rec : store.get(kind)) if (id.equals(rec.get(key))) return rec;
        }
        return null;
    }

    /** Records newest first, filtered, as one page (page from 1). */
    private List<Map<String, String>> page(String kind, Server.Req r, java.util.function.Predicate<Map<String, String>> keep) {
        List<Map<String, String>> all = new ArrayList<>();
        synchronized (store.get(kind)) {
            for (Map<String, String> rec : store.get(kind)) if (keep.test(rec)) all.add(rec);
        }
        Collections.reverse(all);
        int page = (int) Math.max(1, num(r.param("page"))), rows = (int) Math.max(1, num(r.param("rows")) == 0 ? 10 : num(r.param("rows")));
        int from = Math.min(all.size(), (page - 1) * rows);
        return all.subList(from, Math.min(all.size(), from + rows));
    }

    /** True when the filter is empty or one of its comma-joined values equals the record's value. */
    static boolean in(String filter, String value) {
        if (filter == null || filter.isEmpty()) return true;
        return Arrays.asList(filter.split(",")).contains(nz(value));
    }

    static boolean contains(String filter, String text) {
        return filter == null || filter.isEmpty() || nz(text).contains(filter);
    }

    // ---------------------------------------------------------------- detail items

    /** An item {id, name, text, value, type, canEdit}. */
    static Map<String, Object> item(String id, String name, String text, String value, String type, boolean edit) {
        return Json.obj("id", id, "name", name, "text", nz(text), "value", nz(value), "type", type, "canEdit", edit);
    }

    /**
     * Items of a section from specs "id|name|type|ref": ref tells how the shown text is made from the value
     * (d:cate accident dict, b:cate danger base data, bu/city/store, cs/ys trees, car, money; none = the value).
     */
    private List<Object> items(Map<String, String> rec, Function<String, Boolean> edit, String... specs) {
        List<Object> out = new ArrayList<>();
        for (String spec : specs) {
            String[] p = spec.split("\\|", -1);
            String id = p[0], v = nz(rec.get(id));
            out.add(item(id, p[1], text(p.length > 3 ? p[3] : "", v), v, p[2], edit.apply(id)));
        }
        return out;
    }

    private String text(String ref, String v) {
        if (ref.startsWith("d:")) return label(m("dict").get(ref.substring(2)), v);
        if (ref.startsWith("b:")) return label(m("base").get(ref.substring(2)), v);
        if (ref.startsWith("t:")) return label(m("thirdBe").get(ref.substring(2)), v);
        if (ref.startsWith("c:")) return label(m("carDict").get(ref.substring(2)), v);
        switch (ref) {
            case "bu": return name(bu(v));
            case "city": return name(city(v));
            case "store": return name(storeOf(v));
            case "cs": return pathLabel(places(v), v);
            case "ys": return pathLabel(d.get("factors"), v);
            case "company": return companyName(v);
            case "team": return teamName(v);
            case "plan": return planName(v);
            case "handle": return "4".equals(v) ? "投保" : "6".equals(v) ? "退保" : v;
            case "glass": return "1".equals(v) ? "进口" : "2".equals(v) ? "国产" : v;
            case "jccyh": return "1".equals(v) ? "有" : "0".equals(v) ? "无" : v;
            default: return v;
        }
    }

    /** The place tree that holds this path (the normal one, or the apartments' one). */
    private Object places(String path) {
        String first = path == null ? "" : path.split("-")[0];
        for (Object o : (List<Object>) m("places").get("88"))
            if (String.valueOf(((List<Object>) o).get(0)).equals(first)) return m("places").get("88");
        return m("places").get("0");
    }

    private String companyName(String id) {
        for (Object l : m("companies").values())
            for (Object o : (List<Object>) l) if (((List<Object>) o).get(0).equals(id)) return String.valueOf(((List<Object>) o).get(1));
        return nz(id);
    }

    private String teamName(String id) {
        for (Object l : m("teams").values())
            for (Object o : (List<Object>) l) if (((List<Object>) o).get(0).equals(id)) return String.valueOf(((List<Object>) o).get(1));
        return nz(id);
    }

    private String planName(String id) {
        for (Object o : (List<Object>) d.get("plans"))
            if (((Map<String, Object>) o).get("yaId").equals(id)) return String.valueOf(((Map<String, Object>) o).get("yaName"));
        return nz(id);
    }

    private Map<String, Object> car(String carId) {
        for (Object l : m("cars").values())
            for (Object o : (List<Object>) l) if (((Map<String, Object>) o).get("carId").equals(carId)) return (Map<String, Object>) o;
        return null;
    }

    static Map<String, Object> section(String cate, Object list) {
        return Json.obj("cateName", cate, "list", list);
    }

    /** Files kept as comma lists fileName/fileUrl; fileUrl values are file names or full URLs. */
    private List<Object> fileList(String names, String urls) {
        List<Object> out = new ArrayList<>();
        if (urls == null || urls.isEmpty()) return out;
        String[] n = nz(names).split(","), u = urls.split(",");
        for (int i = 0; i < u.length; i++) {
            String stored = u[i].contains("fileFileName=") ? u[i].substring(u[i].indexOf("fileFileName=") + 13) : u[i];
            out.add(Json.obj("fileName", i < n.length && !n[i].isEmpty() ? n[i] : stored,
                    "fileUrl", "https://portal.example/smp/mobile/downFile.action?fileFileName=" + stored, "fileType", "img"));
        }
        return out;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // ---- sign-in and rights
        get("isSafeSysAuth", r -> user(r.param("username")) != null ? ok(null) : fail("您没有安全平台的权限"));
        get("mobileLogin", r -> {
            Map<String, String> u = user(r.param("username"));
            String pwd = u == null ? null : u.containsKey("password") ? u.get("password") : u.get("pwd");
            if (u == null || pwd == null || !pwd.equals(r.param("password"))) return fail("用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, r.param("username"));
            Map<String, Object> rights = m("rights");
            Object funs = rights.containsKey(r.param("username")) ? rights.get(r.param("username")) : rights.get("default");
            return ok(Json.obj("token", token, "funs", funs));
        });

        // ---- photos
        s.route("portal.example", P + "upPic.action", r -> {
            if (r.files.isEmpty()) return Json.obj("isSucc", false, "msg", "没有文件", "obj", null);
            String key = r.files.keySet().iterator().next();
            String orig = nz(r.fileNames.get(key));
            String stored = ids.incrementAndGet() + "_" + orig.replaceAll("[^A-Za-z0-9._]", "");
            files.put(stored, r.files.get(key));
            return Json.obj("isSucc", true, "msg", "上传成功", "obj", Json.obj("fileName", orig.isEmpty() ? stored : orig,
                    "fileUrl", stored, "fileType", "img"));
        });
        s.route("portal.example", P + "downFile.action", r -> {
            byte[] b = files.get(nz(r.param("fileFileName")));
            return b == null ? new Server.Res(404, "no such file") : new Server.Res(200, b, "image/jpeg");
        });

        // ---- organisation and dictionaries
        H2 buList = r -> {
            List<Object> out = new ArrayList<>();
            for (Object b : bus()) out.add(choice(String.valueOf(((Map<String, Object>) b).get("id")), name((Map<String, Object>) b), null));
            return ok(out);
        };
        H2 cityList = r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> b = bu(r.param("buId"));
            if (b != null) for (Object c : (List<Object>) b.get("cities"))
                out.add(choice(String.valueOf(((Map<String, Object>) c).get("id")), name((Map<String, Object>) c), null));
            return ok(out);
        };
        H2 storeList = r -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object> c = city(r.param("cityId"));
            if (c != null) for (Object o : (List<Object>) c.get("stores")) {
                Map<String, Object> st = (Map<String, Object>) o;
                Map<String, Object> ch = choice(String.valueOf(st.get("id")), name(st), null);
                ch.put("dropValue", st.get("area"));
                out.add(ch);
            }
            return ok(out);
        };
        auth("getAccdBuList", buList);
        auth("getAccdCityList", cityList);
        auth("getAccdStoreList", storeList);
        auth("getMobileDangerBuList", buList);
        auth("getMobileDangerCityList", cityList);
        auth("getMobileDangerPropertyList", storeList);
        auth("getMobileSafeBuList", buList);
        auth("getMobileSafeCarBuList", buList);
        auth("queryMobilePropertyYtlx", r -> {
            Map<String, Object> st = storeOf(r.param("propertyId"));
            return st == null ? fail("未找到物业") : ok(st.get("type"));
        });
        auth("getDictInfo", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : m("dict").entrySet()) out.add(section(e.getKey(), choices(e.getValue())));
            return ok(out);
        });
        auth("getDictReason", r -> ok(choices(m("dict").get("accd_reason"))));
        auth("getMobileAccdDataRel", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> rel : m("tree").entrySet()) {
                String child = rel.getKey().split("-")[1];
                Object dict = m("dict").get(child);
                for (Map.Entry<String, Object> e : ((Map<String, Object>) rel.getValue()).entrySet()) {
                    List<Object> kids = new ArrayList<>();
                    for (Object v : (List<Object>) e.getValue()) kids.add(choice(String.valueOf(v), label(dict, String.valueOf(v)), null));
                    Map<String, Object> row = choice(e.getKey(), "", kids);
                    row.put("dictName", rel.getKey());
                    out.add(row);
                }
            }
            return ok(out);
        });
        auth("getMobileDangerCsList", r -> ok(treeChoices(m("places").get("88".equals(r.param("type")) ? "88" : "0"))));
        auth("getMobileDangerYsList", r -> ok(treeChoices(d.get("factors"))));
        auth("getMobileDangerBaseData", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : m("base").entrySet())
                if (r.param("dataId") == null || r.param("dataId").isEmpty() || r.param("dataId").equals(e.getKey()))
                    out.add(section(e.getKey(), choices(e.getValue())));
            return ok(out);
        });
        auth("getMobileYhBaseDataList", r -> {
            String key = nz(r.param("keyId"));
            if ("DangerCheckName".equals(r.param("table"))) {
                List<Object> names = new ArrayList<>();
                Object l = m("checkNames").get(key);
                if (l != null) for (Object o : (List<Object>) l) {
                    String n = String.valueOf(((List<Object>) o).get(0));
                    names.add(choice(n, n, null));
                }
                return ok(Collections.singletonList(section("jcmc", names)));
            }
            Map<String, Object> unit = (Map<String, Object>) m("checkUnits").get(key);
            if (unit == null) return ok(new ArrayList<>());
            return ok(Arrays.asList(section("jcbm", choices(unit.get("jcbm"))), section("cklb", choices(unit.get("cklb")))));
        });
        auth("queryMobileSelYjyaList", r -> {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) d.get("plans")) {
                Map<String, Object> p = (Map<String, Object>) o;
                if (in(r.param("yaType"), String.valueOf(p.get("yaType")))) {
                    Map<String, Object> row = new LinkedHashMap<>(p);
                    row.put("yaType", label(m("base").get("yalx"), String.valueOf(p.get("yaType"))));
                    out.add(row);
                }
            }
            return ok(out);
        });
        auth("getMobileYearList", r -> {
            List<Object> out = new ArrayList<>();
            for (Object y : (List<Object>) d.get("years")) out.add(choice(String.valueOf(y), String.valueOf(y), null));
            return ok(out);
        });
        accidents();
        construction();
        cars();
        dangers();
        hazards();
    }

    // ---------------------------------------------------------------- accidents

    private static final String[] ACCD_BASE = {"objectId|事故编号|hidden|", "accdCategory|事故类别|hidden|d:accd_category",
            "buId|业务单元|ddSelect|bu", "cityId|城市公司|ddSelect|city", "storeId|物业|ddSelect|store", "buArea|营运面积|string|",
            "accdType1|事故类型一|select|d:accd_type1", "accdType2|事故类型二|select|d:accd_type2", "accdReason|事故原因|select|d:accd_reason",
            "accdSubject|损失标的|select|d:accd_subject", "accdSubjectCount|损失金额|string|", "lossMoney|事故费用总额|number|",
            "hurtExtent|伤亡程度|hidden|d:hurt_extent", "hurtExtentCount|伤亡人数|string|", "accdLev|事故级别|select|d:accd_lev",
            "accdLev2|事故二级级别|select|d:accd_lev2", "accdTime|发生时间|date|", "accdAddress|事故场所|select|cs", "qitaCs|其他场所|string|",
            "isOnBusiness|事故性质|select|d:is_on_business", "contactPerson|联系人|string|", "contactPhone|联系电话|string|",
            "mateSubmitTime|上报时间|date|", "accdStatus|管理状态|select|d:accd_status"};
    private static final String[] ACCD_PAY = {"accdBxType|保险类型|select|d:accd_bxType", "redeemOne|保险赔付|number|",
            "redeemTwo|责任方赔付|number|", "redeemThree|公司承担|number|", "expendDetail|支出明细|string|", "getRepayTime|获赔时间|date|"};
    private static final String[] ACCD_HQ = {"isDuty|是否有责|select|d:is_duty", "caseFeedback|结案反馈|string|"};

    private void accidents() {
        auth("saveAccdInfo", r -> {
            Map<String, String> f = fields(r);
            String id = nz(f.get("objectId"));
            Map<String, String> rec = id.isEmpty() ? null : find("accd", "objectId", id);
            if (!id.isEmpty() && rec == null) return fail("事故不存在");
            if (nz(f.get("buId")).isEmpty() || nz(f.get("storeId")).isEmpty() || nz(f.get("accdType1")).isEmpty())
                return fail("所属门店和事故类型不能为空");
            if (rec == null) {
                rec = new ConcurrentHashMap<>();
                rec.put("objectId", String.valueOf(ids.incrementAndGet()));
                rec.put("reporter", who(r));
                rec.put("accdStatus", "1");
                store.get("accd").add(rec);
            }
            for (Map.Entry<String, String> e : f.entrySet()) if (!e.getKey().equals("objectId")) rec.put(e.getKey(), e.getValue());
            if (nz(rec.get("mateSubmitTime")).isEmpty()) rec.put("mateSubmitTime", today());
            return Json.obj("isSucc", true, "msg", "提交成功", "obj", rec.get("objectId"));
        });
        auth("getMobileCanHandle", r -> {
            Map<String, String> rec = find("accd", "objectId", r.param("objectId"));
            if (rec == null) return fail("事故不存在");
            return "2".equals(rec.get("accdStatus")) ? fail("该事故已结案，不能修改") : ok(null);
        });
        auth("getQueryParamList", r -> {
            Map<String, Object> dict = m("dict");
            List<Object> out = new ArrayList<>();
            for (String c : new String[]{"accd_category", "accd_type1", "accd_type2", "hurt_extent", "accd_subject", "accd_bxType"})
                out.add(section(c, choices(dict.get(c))));
            List<Object> bl = new ArrayList<>();
            for (Object b : bus()) bl.add(choice(String.valueOf(((Map<String, Object>) b).get("id")), name((Map<String, Object>) b), null));
            out.add(section("bu", bl));
            return ok(out);
        });
        auth("getMobileAccdInfoList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> rec : page("accd", r, x -> accdMatches(x, r)))
                out.add(Json.obj("objectId", rec.get("objectId"), "buName", name(bu(rec.get("buId"))), "storeName", name(storeOf(rec.get("storeId"))),
                        "lossMoney", nz(rec.get("lossMoney")), "accdType", label(m("dict").get("accd_type1"), rec.get("accdType1")),
                        "accdCategory", label(m("dict").get("accd_category"), rec.get("accdCategory")), "accdTime", nz(rec.get("accdTime"))));
            return ok(out);
        });
        auth("getAccdInfoById", r -> {
            Map<String, String> rec = find("accd", "objectId", r.param("objectId"));
            if (rec == null) return fail("事故不存在");
            Map<String, String> view = new LinkedHashMap<>(rec);
            view.put("hurtExtentCount", nz(rec.get("hurtExtentCount")));
            List<Object> out = new ArrayList<>();
            List<Object> base = items(view, id -> true, ACCD_BASE);
            for (Object o : base) {
                Map<String, Object> it = (Map<String, Object>) o;
                if ("objectId".equals(it.get("id"))) it.put("text", it.get("value"));
                if ("hurtExtentCount".equals(it.get("id"))) it.put("text", label(m("dict").get("hurt_extent"), rec.get("hurtExtent")));
                if ("accdSubjectCount".equals(it.get("id"))) it.put("text", label(m("dict").get("accd_subject"), rec.get("accdSubject")));
            }
            out.add(section("基本描述", base));
            out.add(section("2".equals(rec.get("accdCategory")) ? "赔付/员工信息" : "赔付信息", items(rec, id -> true, ACCD_PAY)));
            out.add(section("总部填写", items(rec, id -> true, ACCD_HQ)));
            out.add(section("事故描述", items(rec, id -> true, "accdDesc|事故描述|string|")));
            List<Object> persons = new ArrayList<>();
            String[] names = nz(rec.get("fullName")).split(";", -1), g = nz(rec.get("gender")).split(";", -1),
                    cards = nz(rec.get("idCard")).split(";", -1), work = nz(rec.get("workType")).split(";", -1);
            if (!nz(rec.get("fullName")).isEmpty()) for (int i = 0; i < names.length; i++)
                persons.add(Arrays.asList(item("fullName", "姓名", names[i], names[i], "string", true),
                        item("gender", "性别", label(m("dict").get("gender"), at(g, i)), at(g, i), "select", true),
                        item("idCard", "身份证号", at(cards, i), at(cards, i), "string", true),
                        item("workType", "工种", label(m("dict").get("work_type"), at(work, i)), at(work, i), "select", true)));
            out.add(section("伤者信息", persons));
            out.add(section("附件", fileList(rec.get("fileName"), rec.get("fileUrl"))));
            return ok(out);
        });
        auth("getMobileAccdTx", r -> {
            String type = nz(r.param("statisticType"));
            List<Map<String, String>> recs = new ArrayList<>();
            synchronized (store.get("accd")) {
                for (Map<String, String> x : store.get("accd")) if (accdMatches(x, r)) recs.add(x);
            }
            Map<String, Object> dict = m("dict");
            Function<Map<String, String>, List<String>> key;
            String head;
            switch (type) {
                case "sgyy": head = "事故原因"; key = x -> one(label(dict.get("accd_reason"), x.get("accdReason"))); break;
                case "sglx": head = "事故类型"; key = x -> one(label(dict.get("accd_type1"), x.get("accdType1"))); break;
                case "bd": head = "损失标的"; key = x -> Arrays.asList(label(dict.get("accd_subject"), x.get("accdSubject")).split(",")); break;
                case "sgjb": head = "事故级别"; key = x -> one("1".equals(x.get("isSg")) || !nz(x.get("accdLev")).isEmpty()
                        ? label(dict.get("accd_lev"), x.get("accdLev")) : "未达事故级别"); break;
                case "cs": head = "事故场所"; key = x -> one(pathLabel(places(x.get("accdAddress")), nz(x.get("accdAddress")).split("-")[0])); break;
                case "sswhtj": head = "伤亡程度"; key = x -> Arrays.asList(label(dict.get("hurt_extent"), hurtKinds(x)).split(",")); break;
                default: head = "业务单元"; key = x -> one(name(bu(x.get("buId"))));
            }
            Map<String, double[]> rows = new LinkedHashMap<>();
            for (Map<String, String> x : recs) {
                double[] hurt = hurt(x);
                for (String k : key.apply(x)) {
                    if (k.isEmpty()) continue;
                    double[] row = rows.computeIfAbsent(k, z -> new double[5]);
                    row[0]++;
                    row[1] += num(x.get("lossMoney"));
                    for (int i = 0; i < 3; i++) row[2 + i] += hurt[i];
                }
            }
            List<Object> out = new ArrayList<>();
            out.add(Arrays.asList(head, "事故数", "损失金额", "死亡人数", "重伤人数", "轻伤人数"));
            double[] total = new double[5];
            for (Map.Entry<String, double[]> e : rows.entrySet()) {
                double[] v = e.getValue();
                for (int i = 0; i < 5; i++) total[i] += v[i];
                out.add(Arrays.asList(e.getKey(), String.valueOf((long) v[0]), money(v[1]), String.valueOf((long) v[2]),
                        String.valueOf((long) v[3]), String.valueOf((long) v[4])));
            }
            out.add(Arrays.asList("合计", String.valueOf((long) total[0]), money(total[1]), String.valueOf((long) total[2]),
                    String.valueOf((long) total[3]), String.valueOf((long) total[4])));
            return ok(out);
        });
    }

    static String at(String[] a, int i) {
        return i < a.length ? a[i] : "";
    }

    static List<String> one(String s) {
        return Collections.singletonList(s);
    }

    /** Deaths, serious and minor injuries from hurtExtent/hurtExtentCount. */
    static double[] hurt(Map<String, String> x) {
        double[] out = new double[3];
        String[] k = nz(x.get("hurtExtent")).split(","), c = nz(x.get("hurtExtentCount")).split(",");
        for (int i = 0; i < k.length && i < c.length; i++) {
            if (k[i].equals("1")) out[0] += num(c[i]);
            else if (k[i].equals("2")) out[1] += num(c[i]);
            else if (k[i].equals("3") || k[i].equals("6")) out[2] += num(c[i]);
        }
        return out;
    }

    /** The hurt extents of an accident that have someone in them (the report lists every kind, with its count). */
    static String hurtKinds(Map<String, String> x) {
        String[] k = nz(x.get("hurtExtent")).split(","), c = nz(x.get("hurtExtentCount")).split(",");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < k.length && i < c.length; i++) if (num(c[i]) > 0) out.add(k[i]);
        return String.join(",", out);
    }

    private boolean accdMatches(Map<String, String> x, Server.Req r) {
        String time = nz(x.get("accdTime")), sub = nz(x.get("mateSubmitTime"));
        if (!contains(r.param("storeName"), name(storeOf(x.get("storeId"))))) return false;
        for (String[] f : new String[][]{{"accdCategory", "accdCategory"}, {"accdType1", "accdType1"}, {"accdType2", "accdType2"},
                {"buId", "buId"}, {"cityId", "cityId"}, {"storeId", "storeId"}, {"accd_reason", "accdReason"}, {"accd_lev", "accdLev"},
                {"isDuty", "isDuty"}, {"isOnBusiness", "isOnBusiness"}})
            if (!in(r.param(f[0]), x.get(f[1]))) return false;
        for (String[] f : new String[][]{{"accdSubject", "accdSubject"}, {"accd_subject", "accdSubject"}, {"hurtLevel", "hurtKinds"},
                {"accdBxType", "accdBxType"}, {"accd_bxType", "accdBxType"}})
            if (!anyIn(r.param(f[0]), f[1].equals("hurtKinds") ? hurtKinds(x) : x.get(f[1]))) return false;
        String addr = nz(x.get("accdAddress"));
        String[] a = addr.split("-");
        if (!in(r.param("accdAddress"), a[0]) || !in(r.param("accdAddress1"), a.length > 1 ? a[1] : "")
                || !in(r.param("accdAddress2"), a.length > 2 ? a[2] : "")) return false;
        return between(time, r.param("accdTimeStart"), r.param("accdTimeEnd"))
                && between(sub, r.param("submitTimeStart"), r.param("submitTimeEnd"));
    }

    /** A comma list filter that matches when any of its values is among the record's comma list. */
    static boolean anyIn(String filter, String values) {
        if (filter == null || filter.isEmpty()) return true;
        List<String> have = Arrays.asList(nz(values).split(","));
        for (String f : filter.split(",")) if (have.contains(f)) return true;
        return false;
    }

    static boolean between(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        if (from != null && !from.isEmpty() && day.compareTo(from.replace(':', '-')) < 0) return false;
        return to == null || to.isEmpty() || day.compareTo(to.replace(':', '-')) <= 0;
    }

    // ---------------------------------------------------------------- construction-period insurance

    private static final String[] GC_BASE = {"objectId|编号|hidden|", "handleType|投保类型|select|handle", "buId|业务单元|select|bu",
            "companyId|法人公司|select|company", "orgCode|组织机构代码|string|", "project_name|项目名称|string|", "contractor|承包商|string|",
            "project_addr|项目地址|string|", "startdate|开始日期|date|", "enddate|结束日期|date|", "days|保险天数|number|",
            "project_region|项目区域|string|", "project_property|项目性质|string|", "constructor_count|施工人数|number|",
            "thirdBe|第三者责任限额|select|t:thirdBe", "qitaBe|其他金额|number|", "qitaBe1|其他金额|hidden|"};
    private static final String[] GC_FEE = {"project_area|项目面积|number|", "project_cost|项目造价|number|", "amount_construct|建安工程保额|number|",
            "amount_accident|意外险保额|number|", "premium_construct|建安工程保费|number|", "premium_accident|意外险保费|number|",
            "commission1|手续费一|number|", "commission2|手续费二|number|", "superPremium|超额保费|number|", "premium_total|保费合计|number|"};
    private static final String[] GC_INVOICE = {"invoice_recv|发票收件人|string|", "invoice_recvtel|收件人电话|string|",
            "invoice_recvmobi|收件人手机|string|", "invoice_recvaddr|收件地址|string|", "memo|备注|string|"};

    private void construction() {
        auth("getMobileSafeCompanyList", r -> ok(choices(m("companies").get(nz(r.param("buId"))))));
        auth("getOrgCodeByCompanyId", r -> {
            for (Object l : m("companies").values())
                for (Object o : (List<Object>) l)
                    if (((List<Object>) o).get(0).equals(r.param("companyId"))) return ok(((List<Object>) o).get(2));
            return fail("未找到公司");
        });
        auth("getMobileSafeDataList", r -> ok(choices(m("thirdBe").get("hk_thirdBe".equals(r.param("typeId")) ? "hk_thirdBe" : "thirdBe"))));
        auth("getMobileSpRateByType", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : m("rates").entrySet()) {
                List<Object> v = (List<Object>) e.getValue();
                out.add(Json.obj("buid", e.getKey(), "rate0", v.get(0), "rate1", v.get(1), "rate2", v.get(2), "rate3", v.get(3),
                        "rate4", v.get(4), "rate5", v.get(5), "rate8", v.get(6)));
            }
            return ok(out);
        });
        auth("saveMobileSafeGcbx", r -> {
            Map<String, String> f = fields(r);
            if (nz(f.get("buId")).isEmpty() || nz(f.get("companyId")).isEmpty() || nz(f.get("project_name")).isEmpty())
                return fail("业务单元、法人公司和项目名称不能为空");
            if (!nz(f.get("startdate")).isEmpty() && nz(f.get("enddate")).compareTo(f.get("startdate")) < 0)
                return fail("结束日期不能早于开始日期");
            Map<String, String> rec = find("gcbx", "objectId", f.get("objectId"));
            if (rec == null) {
                rec = new ConcurrentHashMap<>();
                rec.put("objectId", String.valueOf(ids.incrementAndGet()));
                store.get("gcbx").add(rec);
            }
            for (Map.Entry<String, String> e : f.entrySet()) if (!e.getKey().equals("objectId")) rec.put(e.getKey(), e.getValue());
            for (Object l : m("companies").values())        // the org code follows the company
                for (Object o : (List<Object>) l) if (((List<Object>) o).get(0).equals(rec.get("companyId"))) rec.put("orgCode", String.valueOf(((List<Object>) o).get(2)));
            rec.put("premium_total", money(num(rec.get("premium_construct")) + num(rec.get("premium_accident"))));
            return Json.obj("isSucc", true, "msg", "保存成功", "obj", rec.get("objectId"));
        });
        auth("getMobileSafeGcbxList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> x : page("gcbx", r, x -> in(r.param("buId"), x.get("buId")) && in(r.param("companyId"), x.get("companyId"))
                    && in(r.param("handleType"), x.get("handleType")) && contains(r.param("proName"), x.get("project_name"))))
                out.add(Json.obj("objectId", x.get("objectId"), "buName", name(bu(x.get("buId"))), "companyName", companyName(x.get("companyId")),
                        "proName", nz(x.get("project_name")), "handleType", text("handle", x.get("handleType")), "bfTotal", x.get("premium_total")));
            return ok(out);
        });
        auth("getMobileSafeGcbxById", r -> {
            Map<String, String> x = find("gcbx", "objectId", r.param("id"));
            if (x == null) return fail("保险不存在");
            // the org code, the days and the total follow from other fields: shown, not edited
            Function<String, Boolean> edit = id -> !Arrays.asList("orgCode", "days", "premium_total").contains(id);
            return ok(Arrays.asList(section("基本描述", items(x, edit, GC_BASE)), section("项目费用相关", items(x, edit, GC_FEE)),
                    section("发票信息", items(x, edit, GC_INVOICE))));
        });
    }

    // ---------------------------------------------------------------- car insurance

    private static final String[] CAR_BASE = {"insuId|编号|hidden|", "handleType|投保类型|select|handle", "buId|业务单元|select|bu",
            "teamId|车队|select|team", "carNumber|车牌号码|select|", "insuCompany|承保单位|string|", "carProperty|车辆性质|string|",
            "engineId|发动机号|string|", "frameId|车辆识别代码|string|", "carType|车辆类型|string|", "fristUseDate|注册日期|string|",
            "carUser|行驶证车主|string|", "sits|核定载人数|string|", "dunWei|核定载重|string|"};
    private static final String[] CAR_MUST = {"mustInsuId|交强险保单号|string|", "mustStartDate|交强险开始日期|date|",
            "mustEndDate|交强险结束日期|date|", "mustDays|交强险天数|number|", "mustPremium|交强险保费|number|", "carBoatPremium|车船税|number|"};
    private static final String[] CAR_BUSINESS = {"businessInsuId|商业险保单号|string|", "businessStartDate|商业险开始日期|date|",
            "businessEndDate|商业险结束日期|date|", "businessDays|商业险天数|number|", "carAmount|车损险保额|number|", "carPremium|车损险保费|number|",
            "thirdAmount|第三者责任限额|select|c:1", "thirdPremium|第三者责任保费|number|", "driverAmount|司机责任限额|select|c:2",
            "driverPremium|司机责任保费|number|", "passengerAmount|乘客责任限额|select|c:3", "passengerPremium|乘客责任保费|number|",
            "robberyAmount|盗抢险保额|number|", "robberyPremium|盗抢险保费|number|", "glassType|玻璃类型|select|glass",
            "glassPremium|玻璃险保费|number|", "oilAmount|自燃险保额|number|", "oilPremium|自燃险保费|number|", "natureAmount|自然灾害保额|number|",
            "naturePremium|自然灾害保费|number|", "waterPremium|涉水险保费|number|", "abatement|不计免赔|number|",
            "businessPremium|商业险保费合计|number|", "premiumAmount|保费合计|number|", "allPremium|总保费|number|"};
    private static final String[] CAR_INVOICE = {"invoiceHead|发票抬头|string|", "invoiceRecv|收件人|string|", "invoiceTel|收件人电话|string|",
            "invoicePhone|收件人手机|string|", "invoiceAddr|收件地址|string|", "memo|备注|string|"};

    private void cars() {
        auth("getMobileSafeCarTeamList", r -> ok(choices(m("teams").get(nz(r.param("buId"))))));
        auth("getMobileCarNumberList", r -> {
            List<Object> out = new ArrayList<>();
            Object l = m("cars").get(nz(r.param("teamId")));
            if (l != null) for (Object o : (List<Object>) l) {
                Map<String, Object> c = (Map<String, Object>) o;
                out.add(choice(String.valueOf(c.get("carId")), String.valueOf(c.get("carNumber")), null));
            }
            return ok(out);
        });
        auth("getCarInfoByCarField", r -> {
            for (Object l : m("cars").values())
                for (Object o : (List<Object>) l) {
                    Map<String, Object> c = (Map<String, Object>) o;
                    if (String.valueOf(c.get(nz(r.param("fieldName")))).equals(r.param("fieldValue"))) return ok(c);
                }
            return fail("未找到车辆信息");
        });
        auth("getCarDictInfo", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : m("carDict").entrySet()) out.add(section(e.getKey(), choices(e.getValue())));
            return ok(out);
        });
        auth("saveMobileSafeCar", r -> {
            Map<String, String> f = fields(r);
            Map<String, String> rec = find("car", "insuId", f.get("insuId"));
            if (rec != null && "2".equals(rec.get("flag"))) return fail("已提交的车险不能修改");
            if (rec == null && (nz(f.get("carId")).isEmpty() || nz(f.get("buId")).isEmpty())) return fail("请选择车辆");
            for (String k : new String[]{"mustStartDate", "mustEndDate", "businessStartDate", "businessEndDate"})
                if (nz(f.containsKey(k) || rec == null ? f.get(k) : rec.get(k)).isEmpty()) return fail("请选择交强险和商业险的起止日期");
            if (rec == null) {
                rec = new ConcurrentHashMap<>();
                rec.put("insuId", String.valueOf(ids.incrementAndGet()));
                store.get("car").add(rec);
            }
            for (Map.Entry<String, String> e : f.entrySet()) if (!e.getKey().equals("insuId")) rec.put(e.getKey(), e.getValue());
            Map<String, Object> c = car(rec.get("carId"));
            if (c != null) for (Map.Entry<String, Object> e : c.entrySet()) rec.put(e.getKey(), String.valueOf(e.getValue()));
            if (!"2".equals(rec.get("flag"))) rec.put("flag", "2".equals(f.get("flag")) ? "2" : "1");
            return Json.obj("isSucc", true, "msg", "2".equals(rec.get("flag")) ? "提交成功" : "保存成功", "obj", rec.get("insuId"));
        });
        auth("getMobileSafeCarList", r -> {
            String flag = "1".equals(r.param("isDraft")) ? "1" : "2";
            List<Object> out = new ArrayList<>();
            for (Map<String, String> x : page("car", r, x -> flag.equals(x.get("flag")) && in(r.param("handleType"), x.get("handleType"))
                    && in(r.param("buId"), x.get("buId")) && in(r.param("teamId"), x.get("teamId")) && contains(r.param("carNumber"), x.get("carNumber"))
                    && in(r.param("mustYear"), year(x.get("mustStartDate"))) && in(r.param("businessYear"), year(x.get("businessStartDate")))))
                out.add(Json.obj("insuId", x.get("insuId"), "buName", name(bu(x.get("buId"))), "teamName", teamName(x.get("teamId")),
                        "carNumber", nz(x.get("carNumber")), "handleType", text("handle", x.get("handleType")),
                        "bfTotal", money(num(x.get("allPremium"))), "yearStr", year(x.get("mustStartDate"))));
            return ok(out);
        });
        auth("submitMobileSafeCar", r -> {
            String[] sel = nz(r.param("ids")).split(",");
            int n = 0;
            for (String id : sel) {
                Map<String, String> rec = find("car", "insuId", id);
                if (rec != null && "1".equals(rec.get("flag"))) {
                    rec.put("flag", "2");
                    n++;
                }
            }
            return n == 0 ? fail("请选择要提交的草稿") : Json.obj("isSucc", true, "msg", "提交成功" + n + "条", "obj", n);
        });
        auth("getMobileCarBxById", r -> {
            Map<String, String> x = find("car", "insuId", r.param("insuId"));
            if (x == null) return fail("车险不存在");
            Function<String, Boolean> edit = id -> "1".equals(x.get("flag"));
            return ok(Arrays.asList(section("基本描述", items(x, edit, CAR_BASE)), section("交强险信息", items(x, edit, CAR_MUST)),
                    section("商业险信息", items(x, edit, CAR_BUSINESS)), section("发票信息", items(x, edit, CAR_INVOICE))));
        });
    }

    static String year(String date) {
        return date != null && date.length() >= 4 ? date.substring(0, 4) : "";
    }

    // ---------------------------------------------------------------- risk (dangerous sources and hidden dangers)

    private static final String[] RISK_RESULT = {"ryshcdjfwPj|人员伤害程度及范围|select|b:ryshcdjfw", "yyshgsdssPj|营运损害及公司损失|select|b:yyshgsdss",
            "hjwrPj|环境污染|select|b:hjwr", "fgjgzzdfhzkPj|法规及规章制度符合状况|select|b:fgjgzzdfhqk",
            "gsxxsscdhfwPj|公司形象受损程度和范围|select|b:gsxxsscdhfw", "pjfzPj|后果分值|string|"};
    private static final String[] RISK_KNX = {"fsdknxKnx|发生的可能性|select|b:fsdknx", "glcsKnx|管理措施|select|b:glcs",
            "ygsrcdKnx|员工熟悉程度|select|b:ygsrcd", "sbssxzKnx|设备设施现状|select|b:sbssxz",
            "jckzbjlsbjcsKnx|监测控制报警|select|b:jzkzbjlsbjcs", "knxfzKnx|可能性分值|string|"};
    private static final String[] RISK_VALUE = {"fxz|风险值|string|", "fxdj|风险等级|string|", "kzcl|控制策略|string|"};
    private static final String[] CONTROL = {"kzcslbCs|控制措施类别|select|b:kzcslb", "dutyDep|责任部门|string|", "zgwcDate|整改完成日期|date|",
            "zgPerson|整改责任人|string|", "zgFee|预算费用|number|", "xykzcsCs|控制措施|string|", "yjyaId|对应预案|select|plan", "memo|备注|string|"};

    /** Risk level 1..5 from the risk value, as the app grades it. */
    static String level(String fxz) {
        double v = num(fxz);
        return v >= 30 ? "5" : v >= 18 ? "4" : v >= 9 ? "3" : v >= 3 ? "2" : v >= 1 ? "1" : "";
    }

    /** Puts the risk value and grade computed from the picks (each scores its value, 1..6). */
    static void rate(Map<String, String> rec) {
        int pj = 0, knx = 0;
        for (String k : new String[]{"ryshcdjfwPj", "yyshgsdssPj", "hjwrPj", "fgjgzzdfhzkPj", "gsxxsscdhfwPj"}) pj = Math.max(pj, (int) num(rec.get(k)));
        for (String k : new String[]{"fsdknxKnx", "glcsKnx", "ygsrcdKnx", "sbssxzKnx", "jckzbjlsbjcsKnx"}) knx = Math.max(knx, (int) num(rec.get(k)));
        if (pj > 0 && knx > 0) {
            rec.put("pjfzPj", String.valueOf(pj));
            rec.put("knxfzKnx", String.valueOf(knx));
            rec.put("fxz", String.valueOf(pj * knx));
        }
    }

    private boolean overdue(Map<String, String> x) {
        String due = nz(x.get("zgwcDate"));
        return !due.isEmpty() && due.compareTo(today()) < 0 && !"1".equals(x.get("fcResult"));
    }

    /** Saves a record of kind wxy or yh for flags "" (new draft), update (draft submitted), qdUpdate, delay. */
    private Object saveRisk(String kind, Server.Req r) {
        Map<String, String> f = fields(r);
        String flag = nz(f.remove("flag"));
        Map<String, String> rec = find(kind, "id", f.get("id"));
        if (flag.isEmpty()) {
            if (nz(f.get("buId")).isEmpty() || nz(f.get("propertyId")).isEmpty()) return fail("所属门店不能为空");
            rec = new ConcurrentHashMap<>();
            rec.put("id", String.valueOf(ids.incrementAndGet()));
            rec.put("batchId", "P" + today().replace("-", "").substring(0, 6));
            rec.put("createPerson", who(r));
            rec.put("createTime", today());
            rec.put("state", "draft");
            store.get(kind).add(rec);
        } else if (rec == null) {
            return fail("记录不存在");
        } else if ("update".equals(flag) && !"draft".equals(rec.get("state"))) {
            return fail("已提交的记录只能修改进度");
        } else if (("qdUpdate".equals(flag) || "delay".equals(flag)) && !"list".equals(rec.get("state"))) {
            return fail("草稿不能复查或延期");
        } else if ("delay".equals(flag) && nz(rec.get("delayCount")).length() > 0) {
            return fail("已延期过一次，不能再延期");
        } else if ("delay".equals(flag) && nz(f.get("zgwcDate")).compareTo(nz(rec.get("zgwcDate"))) <= 0) {
            return fail("延期后的整改日期须晚于原日期");
        }
        f.remove("id");
        f.remove("batchId");
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (e.getKey().equals("fileName") || e.getKey().equals("fileUrl")) continue;
            rec.put(e.getKey(), e.getValue());
        }
        if (f.containsKey("fileUrl")) {
            rec.put("fileName", nz(f.get("fileName")));
            rec.put("fileUrl", nz(f.get("fileUrl")));
        }
        if ("update".equals(flag)) rec.put("state", "list");
        if ("delay".equals(flag)) rec.put("delayCount", "1");
        rate(rec);
        return Json.obj("isSucc", true, "msg", "保存成功", "obj", rec.get("id"));
    }

    private List<Map<String, String>> riskList(String kind, Server.Req r, java.util.function.Predicate<Map<String, String>> more) {
        String state = "0".equals(r.param("isDraft")) ? "draft" : "list";
        String me = who(r);
        return page(kind, r, x -> state.equals(x.get("state")) && ("list".equals(state) || me.equals(x.get("createPerson")))
                && in(r.param("buId"), x.get("buId")) && in(r.param("wxyLevel"), level(x.get("fxz"))) && more.test(x));
    }

    private Map<String, Object> riskRow(Map<String, String> x) {
        return Json.obj("objectId", x.get("id"), "buName", name(bu(x.get("buId"))), "propertyName", name(storeOf(x.get("propertyId"))),
                "wxyLevel", label(m("base").get("wxyLevel"), level(x.get("fxz"))), "wxycs", pathLabel(places(x.get("wxycsBs")), x.get("wxycsBs")),
                "wxys", pathLabel(d.get("factors"), x.get("wxysBs")), "fxz", nz(x.get("fxz")), "isGxYq", overdue(x) ? "是" : "否",
                "isZgYq", x.containsKey("delayCount") ? "是" : "否");
    }

    /** Statistics of risk records: a table by the dimension flag, counted by risk level. */
    private List<Object> riskTable(String kind, Server.Req r) {
        String flag = nz(r.param("flag"));
        String status = nz(r.param("status"));
        List<Map<String, String>> recs = new ArrayList<>();
        synchronized (store.get(kind)) {
            for (Map<String, String> x : store.get(kind)) {
                String[] cs = nz(x.get("wxycsBs")).split("-"), ys = nz(x.get("wxysBs")).split("-");
                if (!"list".equals(x.get("state"))) continue;
                if (!in(r.param("buId"), x.get("buId")) || !in(r.param("cityId"), x.get("cityId")) || !in(r.param("propertyId"), x.get("propertyId"))
                        || !in(r.param("wxyLevel"), level(x.get("fxz"))) || !in(r.param("knzcdsglxBs"), x.get("knzcdsglxBs"))
                        || !in(r.param("wxycsBs"), cs[0]) || !in(r.param("wxycsBs1"), cs.length > 1 ? cs[1] : "")
                        || !in(r.param("wxycsBs2"), cs.length > 2 ? cs[2] : "") || !in(r.param("wxysBs"), ys[0])
                        || !in(r.param("wxysBs1"), ys.length > 1 ? ys[1] : "") || !in(r.param("checkUnit"), x.get("checkUnit"))
                        || !in(r.param("checkPerson"), x.get("checkPerson")) || !in(r.param("checkType"), x.get("checkType"))
                        || !contains(r.param("checkName"), x.get("checkName"))) continue;
                if (kind.equals("wxy") && !status.isEmpty() && !in(status, "0".equals(x.get("status")) ? "36" : x.get("status"))) continue;
                String date = nz(x.get(kind.equals("yh") ? "checkDate" : "createTime"));
                if (!nz(r.param("yearInt")).isEmpty() && !year(date).equals(r.param("yearInt"))) continue;
                if (!nz(r.param("monthInt")).isEmpty() && (date.length() < 7 || Integer.parseInt(date.substring(5, 7)) != (int) num(r.param("monthInt")))) continue;
                recs.add(x);
            }
        }
        List<Object> out = new ArrayList<>();
        if (flag.equals("yql") || flag.equals("hgl") || flag.equals("tbl")) {
            String[] head = flag.equals("yql") ? new String[]{"业务单元", "整改数", "逾期数", "逾期率"}
                    : flag.equals("hgl") ? new String[]{"业务单元", "复查数", "合格数", "合格率"} : new String[]{"业务单元", "门店数", "已填报门店数", "填报率"};
            out.add(Arrays.asList(head));
            for (Object b : bus()) {
                String buId = String.valueOf(((Map<String, Object>) b).get("id"));
                if (!in(r.param("buId"), buId)) continue;
                int all = 0, hit = 0;
                if (flag.equals("tbl")) {
                    for (Object c : (List<Object>) ((Map<String, Object>) b).get("cities"))
                        for (Object st : (List<Object>) ((Map<String, Object>) c).get("stores")) {
                            all++;
                            for (Map<String, String> x : recs)
                                if (x.get("propertyId").equals(((Map<String, Object>) st).get("id"))) {
                                    hit++;
                                    break;
                                }
                        }
                } else for (Map<String, String> x : recs) {
                    if (!buId.equals(x.get("buId"))) continue;
                    if (flag.equals("yql") && !nz(x.get("zgwcDate")).isEmpty()) {
                        all++;
                        if (overdue(x)) hit++;
                    } else if (flag.equals("hgl") && !nz(x.get("fcResult")).isEmpty()) {
                        all++;
                        if ("1".equals(x.get("fcResult"))) hit++;
                    }
                }
                out.add(Arrays.asList(name((Map<String, Object>) b), String.valueOf(all), String.valueOf(hit),
                        all == 0 ? "0.00" : money(100.0 * hit / all)));
            }
            return out;
        }
        Function<Map<String, String>, String> key;
        String head;
        switch (flag) {
            case "cs": head = "危险源场所"; key = x -> pathLabel(places(x.get("wxycsBs")), nz(x.get("wxycsBs")).split("-")[0]); break;
            case "ys": head = "危险源因素"; key = x -> pathLabel(d.get("factors"), nz(x.get("wxysBs")).split("-")[0]); break;
            case "ytlx": head = "用途类型"; key = x -> {
                Map<String, Object> st = storeOf(x.get("propertyId"));
                return st == null ? "" : "407".equals(st.get("type")) ? "公寓" : "商业";
            }; break;
            case "sglx": head = "可能导致的事故类型"; key = x -> label(m("base").get("klzcdsglx"), x.get("knzcdsglxBs")); break;
            case "fqdw": head = "发起单位"; key = x -> label(m("base").get("fqdw"), x.get("checkUnit")); break;
            case "jcbm": head = "检查部门"; key = x -> unitLabel("jcbm", x.get("checkUnit"), x.get("checkPerson")); break;
            case "jclx": head = "检查类别"; key = x -> unitLabel("cklb", x.get("checkUnit"), x.get("checkType")); break;
            case "jcmc": head = "检查名称"; key = x -> nz(x.get("checkName")); break;
            default: head = "业务单元"; key = x -> name(bu(x.get("buId")));
        }
        List<String> h = new ArrayList<>();
        h.add(head);
        for (Object o : (List<Object>) m("base").get("wxyLevel")) h.add(String.valueOf(((List<Object>) o).get(1)));
        h.add("合计");
        out.add(h);
        Map<String, int[]> rows = new LinkedHashMap<>();
        int[] total = new int[7];
        for (Map<String, String> x : recs) {
            String k = key.apply(x);
            if (k.isEmpty()) continue;
            int[] row = rows.computeIfAbsent(k, z -> new int[7]);
            int lv = (int) num(level(x.get("fxz")));
            if (lv > 0) {
                row[lv]++;
                total[lv]++;
            }
            row[6]++;
            total[6]++;
        }
        rows.put("合计", total);
        for (Map.Entry<String, int[]> e : rows.entrySet()) {
            List<String> row = new ArrayList<>();
            row.add(e.getKey());
            for (int i = 1; i <= 6; i++) row.add(String.valueOf(e.getValue()[i]));
            out.add(row);
        }
        return out;
    }

    private String unitLabel(String cate, String unit, String value) {
        Map<String, Object> u = (Map<String, Object>) m("checkUnits").get(nz(unit));
        return u == null ? nz(value) : label(u.get(cate), value);
    }

    // ---------------------------------------------------------------- dangerous sources

    private void dangers() {
        auth("saveMobileDangerWxy", r -> saveRisk("wxy", r));
        auth("queryMobileDangerWxyList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> x : riskList("wxy", r, x -> contains(r.param("propertyId"), name(storeOf(x.get("propertyId"))))
                    && contains(r.param("batchId"), x.get("batchId"))))
                out.add(riskRow(x));
            return ok(out);
        });
        auth("getMobileDangerWxyById", r -> {
            Map<String, String> x = find("wxy", "id", r.param("id"));
            if (x == null) return fail("危险源不存在");
            boolean draft = "draft".equals(x.get("state"));
            Function<String, Boolean> all = id -> draft && !Arrays.asList("pjfzPj", "knxfzKnx", "fxz", "fxdj", "kzcl", "status").contains(id);
            Function<String, Boolean> control = id -> !"memo".equals(id) || draft;
            List<Object> area = new ArrayList<>(items(x, all, "id|编号|hidden|", "batchId|批次号|hidden|", "buId|业务单元|ddSelect|bu",
                    "cityId|城市公司|ddSelect|city", "propertyId|物业|ddSelect|store"));
            return ok(Arrays.asList(section("所属地区", area),
                    section("危险源辨识", items(x, all, "wxycsBs|危险源场所|select|cs", "qitaCs|其他场所|string|", "wxyDetailBs|危险源描述|string|",
                            "wxysBs|危险源因素|select|ys", "knzcdsglxBs|可能导致的事故类型|select|b:klzcdsglx", "status|时序状态|select|b:sxzt")),
                    section("风险评估-后果", items(x, all, RISK_RESULT)), section("风险评估-发生的可能性", items(x, all, RISK_KNX)),
                    section("风险评估-风险值", items(x, all, RISK_VALUE)), section("控制措施", items(x, control, CONTROL)),
                    section("附件", fileList(x.get("fileName"), x.get("fileUrl")))));
        });
        auth("getMobileDangerWxyTj", r -> ok(riskTable("wxy", r)));
    }

    // ---------------------------------------------------------------- hidden dangers

    private void hazards() {
        auth("saveMobileDangerYh", r -> saveRisk("yh", r));
        auth("queryMobileDangerYhList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> x : riskList("yh", r, x -> contains(r.param("propertyName"), name(storeOf(x.get("propertyId"))))
                    && contains(r.param("checkName"), x.get("checkName")) && in(r.param("fcResult"), x.get("fcResult")))) {
                Map<String, Object> row = riskRow(x);
                boolean open = "1".equals(x.get("isCheck")) && !"1".equals(x.get("fcResult"));
                row.put("checkTime", nz(x.get("checkDate")));
                row.put("createPerson", nz(x.get("createPerson")));
                row.put("checkName", nz(x.get("checkName")));
                row.put("isCheck", nz(x.get("isCheck")));
                row.put("fcFlag", open);
                row.put("yqFlag", open && !x.containsKey("delayCount") && !nz(x.get("zgwcDate")).isEmpty());
                out.add(row);
            }
            return ok(out);
        });
        auth("getMobileDangerYhById", r -> {
            Map<String, String> x = find("yh", "id", r.param("id"));
            if (x == null) return fail("隐患不存在");
            String flag = nz(r.param("flag"));
            boolean draft = "draft".equals(x.get("state"));
            List<String> computed = Arrays.asList("pjfzPj", "knxfzKnx", "fxz", "fxdj", "kzcl");
            Function<String, Boolean> base = id -> flag.equals("0") && draft && !computed.contains(id) && !"isCheck".equals(id);
            Function<String, Boolean> control = id -> (flag.equals("0") && draft && !computed.contains(id))
                    || (flag.equals("2") && !"memo".equals(id)) || (flag.equals("1") && "yjyaId".equals(id));
            Function<String, Boolean> recheck = id -> flag.equals("1");
            Map<String, String> view = new LinkedHashMap<>(x);
            view.put("isCheck", nz(x.get("isCheck")));
            List<Object> out = new ArrayList<>(Arrays.asList(
                    section("隐患检查", items(view, base, "id|编号|hidden|", "batchId|批次号|hidden|", "buId|业务单元|ddSelect|bu",
                            "cityId|城市公司|ddSelect|city", "propertyId|物业|ddSelect|store", "checkDate|检查时间|date|",
                            "checkUnit|发起单位|select|b:fqdw", "checkPerson|检查部门|select|", "checkType|检查类别|select|",
                            "checkName|检查名称|string|", "isCheck|是否检查出隐患|select|jccyh")),
                    section("隐患填报", items(x, base, "wxycsBs|隐患场所|select|cs", "qitaCs|其他场所|string|", "yhDescript|隐患描述|string|",
                            "wxysBs|隐患因素|select|ys", "knzcdsglxBs|可能导致的事故类型|select|b:klzcdsglx")),
                    section("风险评估-后果", items(x, base, RISK_RESULT)), section("风险评估-发生的可能性", items(x, base, RISK_KNX)),
                    section("风险评估-风险值", items(x, base, RISK_VALUE)), section("整改措施", items(x, control, CONTROL)),
                    section("附件", fileList(x.get("fileName"), x.get("fileUrl"))),
                    section("隐患复查", items(x, recheck, "fcPerson|复查人|string|", "fcDate|复查日期|date|", "fcDes|复查情况|string|",
                            "fcResult|复查结论|select|b:fcjl")),
                    section("复查附件", fileList(x.get("fileNameFc"), x.get("fileUrlFc")))));
            for (Object o : (List<Object>) ((Map<String, Object>) out.get(0)).get("list")) {
                Map<String, Object> it = (Map<String, Object>) o;
                if ("checkPerson".equals(it.get("id"))) it.put("text", unitLabel("jcbm", x.get("checkUnit"), x.get("checkPerson")));
                if ("checkType".equals(it.get("id"))) it.put("text", unitLabel("cklb", x.get("checkUnit"), x.get("checkType")));
            }
            return ok(out);
        });
        auth("getMobileDangerYhTj", r -> ok(riskTable("yh", r)));
    }
}
