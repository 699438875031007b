/*
 * Replacement server, part "hr": stands in for the HRMS back end that the HR screens (hr.net.HrRequestApi) reach
 * through the EMAP gateway (SdkApi.EMAP, API codes MHR0001..MHR0030; biz JSON with oprid, emplid and the call's
 * fields). Answers are the envelope {returnCode, returnDesc, returnData = Base64(JSON)} with the codes the screens
 * test: MS000A000 ok, ME0001M29 no data, ME0001M12 unknown user, ME0001M22 wrong password (payslip),
 * ME0001M23 / ME0001M33 rule errors whose returnData is {CRC_MOB_WF_RTN:[{ERRORMSG}]}.
 * Employees (jobs, supervisor, profile views, salary, leave balances, attendance exceptions) come from
 * data/hr.json; payslips are computed from the salary items and sent 3DES-encrypted as the app decrypts them.
 * Requests (leave, overtime, revocation) are kept in memory in one flow list, shared with HrProcessApi: saved as
 * drafts, submitted to the creator's supervisor, approved / rejected / returned / transferred / withdrawn; the
 * balances and compensatory hours follow the approved ones. HrProcessApi adds its flow types through FLOW_NAMES
 * and DETAIL and may add flows with addFlow.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
public final class HrApi {
    private HrApi() {
    }

    static final String M29 = "ME0001M29", M12 = "ME0001M12", M22 = "ME0001M22", M23 = "ME0001M23", M33 = "ME0001M33";
    public static final String LEAVE = "CR011001", OVERTIME = "CR011002", REVOKE = "CR011003";
    public static final String PENDING = "待审批", DONE = "已完成", REJECTED = "已拒绝", RETURNED = "已退回",
            WITHDRAWN = "已撤回", DRAFT = "草稿", REVOKED = "已撤销";
    /** Flow id -> name (the process part adds its flow types). */
    public static final Map<String, String> FLOW_NAMES = new ConcurrentHashMap<>();
    /** Flow id -> builder of the detail answer (MHR0025) of a flow; the process part adds its flow types. */
    public static final Map<String, BiFunction<Server, Map<String, Object>, Object>> DETAIL = new ConcurrentHashMap<>();

    static {
        FLOW_NAMES.put(LEAVE, "请假");
        FLOW_NAMES.put(OVERTIME, "加班");
        FLOW_NAMES.put(REVOKE, "销假");
    }

    public static void register(Server s) {
        Map<String, SdkApi.EmapHandler> h = SdkApi.EMAP;
        h.put("MHR0001", c -> withCaller(s, c, e -> SdkApi.ok(Json.obj("CRC_MOB_JOBS_VW", jobs(e)))));
        h.put("MHR0002", c -> withCaller(s, c, e -> SdkApi.ok(Json.obj("CRC_MOB_JOB_OTH",
                list(Json.obj("EMPLID", id(e), "CRC_EMP_IS_FUN", e.get("FS")))))));
        h.put("MHR0003", c -> withCaller(s, c, e -> profile(e, c.param("view"))));
        h.put("MHR0004", c -> withCaller(s, c, e -> payslip(s, c, e)));
        h.put("MHR0005", c -> withCaller(s, c, e -> SdkApi.ok(Json.obj("CRC_MOB_JOBS_VW", jobs(e)))));
        h.put("MHR0006", c -> withCaller(s, c, e -> team(s, e, c.param("suplrcd"))));
        h.put("MHR0007", c -> withCaller(s, c, e -> SdkApi.ok(Json.obj("CRC_MOB_ANN_BAL", list(annual(s, e))))));
        h.put("MHR0008", c -> withCaller(s, c, e -> restHours(s, e)));
        h.put("MHR0009", c -> withCaller(s, c, e -> exceptions(s, e, c.param("period"), c.param("type"))));
        h.put("MHR0010", c -> withCaller(s, c, e -> confirm(s, e, c)));
        h.put("MHR0011", c -> withCaller(s, c, e -> SdkApi.ok(Json.obj("CRC_MOB_VOC_VW", data(s).get("leaveTypes")))));
        h.put("MHR0012", c -> withCaller(s, c, e -> schedule(s, e, c.param("begindt"), c.param("enddt"))));
        h.put("MHR0020", c -> withCaller(s, c, e -> entities(s, f -> PENDING.equals(f.get("status")) && id(e).equals(f.get("approver")))));
        h.put("MHR0021", c -> withCaller(s, c, e -> entities(s, f -> actors(f).contains(id(e)) && !id(e).equals(f.get("creator")))));
        h.put("MHR0022", c -> withCaller(s, c, e -> {
            List<String> ids = Arrays.asList(c.param("flowids").split(","));
            return entities(s, f -> id(e).equals(f.get("creator")) && ids.contains(f.get("flowid")) && !DRAFT.equals(f.get("status")) && !WITHDRAWN.equals(f.get("status")));
        }));
        h.put("MHR0023", c -> withCaller(s, c, e -> save(s, e, c)));
        h.put("MHR0024", c -> withCaller(s, c, e -> withFlow(s, c, f -> SdkApi.ok(next(s, f)))));
        h.put("MHR0025", c -> withCaller(s, c, e -> withFlow(s, c, f -> {
            BiFunction<Server, Map<String, Object>, Object> b = DETAIL.get(String.valueOf(f.get("flowid")));
            return b != null ? b.apply(s, f) : SdkApi.ok(detail(s, f));
        })));
        h.put("MHR0026", c -> withCaller(s, c, e -> withFlow(s, c, f -> commit(s, e, f))));
        h.put("MHR0027", c -> withCaller(s, c, e -> withFlow(s, c, f -> act(s, e, f, c.param("action"), c.param("notes")))));
        h.put("MHR0028", c -> withCaller(s, c, e -> withFlow(s, c, f -> transfer(s, e, f, c.param("agent"), c.param("notes")))));
        h.put("MHR0029", c -> withCaller(s, c, e -> revokeSave(s, e, c)));
        h.put("MHR0030", c -> withCaller(s, c, e -> withFlow(s, c, f -> commit(s, e, f))));
    }

    interface Fn {
        Object apply(Map<String, Object> m) throws Exception;
    }

    interface Test {
        boolean test(Map<String, Object> m);
    }

    // ---------------------------------------------------------------- employees

    static Map<String, Object> data(Server s) {
        return (Map<String, Object>) s.data("hr");
    }

    static Map<String, Object> employees(Server s) {
        Map<String, Object> emps = (Map<String, Object>) data(s).get("employees");
        for (Map.Entry<String, Object> en : emps.entrySet()) ((Map<String, Object>) en.getValue()).putIfAbsent("EMPLID", en.getKey());
        return emps;
    }

    /** The employee of an emplid or a login name (oprid); null when unknown. */
    public static Map<String, Object> employee(Server s, String key) {
        if (key == null || key.isEmpty()) return null;
        Map<String, Object> emps = employees(s);
        if (emps.containsKey(key)) return (Map<String, Object>) emps.get(key);
        for (Object o : emps.values()) if (key.equalsIgnoreCase(String.valueOf(((Map<String, Object>) o).get("oprid")))) return (Map<String, Object>) o;
        return null;
    }

    static String id(Map<String, Object> e) {
        return String.valueOf(e.get("EMPLID"));
    }

    static String name(Server s, Object emplid) {
        Map<String, Object> e = emplid == null ? null : employee(s, String.valueOf(emplid));
        return e == null ? "" : String.valueOf(e.get("NAME"));
    }

    /** The employee the call is about (biz emplid, else oprid); ME0001M12 when unknown. */
    static Object withCaller(Server s, SdkApi.EmapCall c, Fn fn) throws Exception {
        Map<String, Object> e = employee(s, c.param("emplid"));
        if (e == null) e = employee(s, c.param("oprid"));
        if (e == null) return SdkApi.fail(M12, "用户不存在或者被禁用");
        return fn.apply(e);
    }

    static Map<String, Object> mainJob(Map<String, Object> e) {
        return (Map<String, Object>) ((List<Object>) e.get("jobs")).get(0);
    }

    static List<Object> jobs(Map<String, Object> e) {
        List<Object> out = new ArrayList<>();
        for (Object j : (List<Object>) e.get("jobs")) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) j);
            m.put("EMPLID", id(e));
            out.add(m);
        }
        return out;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Object profile(Map<String, Object> e, String view) {
        Map<String, Object> p = (Map<String, Object>) e.get("profile");
        Object rows = p.get(view);
        if (rows == null && (view.equals("CRC_MOB_PHO_VW") || view.equals("CRC_MOB_MAIL_VW"))) {
            List<Object> pers = (List<Object>) p.get("CRC_MOB_PERS_VW");
            rows = pers == null || pers.isEmpty() ? null : ((Map<String, Object>) pers.get(0)).get(view);
        }
        if (!(rows instanceof List) || ((List<?>) rows).isEmpty()) return SdkApi.fail(M29, "没有数据");
        return SdkApi.ok(Json.obj(view, rows));
    }

    static Object team(Server s, Map<String, Object> e, String rcd) {
        List<Object> out = new ArrayList<>();
        for (Object o : employees(s).values()) {
            Map<String, Object> m = (Map<String, Object>) o;
            List<Object> sup = (List<Object>) m.get("supervisor");
            if (sup != null && id(e).equals(sup.get(0)) && rcd.equals(sup.get(1))) {
                Map<String, Object> job = mainJob(m);
                out.add(Json.obj("NAME", m.get("NAME"), "EMPLID", id(m), "EMPL_RCD", job.get("EMPL_RCD"),
                        "COUNTER1", String.valueOf(subordinates(s, id(m))), "JOBCODE_DESCR", job.get("JOBCODE_DESCR"),
                        "DEPT_DESCR", job.get("DEPT_DESCR")));
            }
        }
        if (out.isEmpty()) return SdkApi.fail(M29, "该员工无下属");
        return SdkApi.ok(Json.obj("CRC_MOB_SUP_VW", out));
    }

    static int subordinates(Server s, String emplid) {
        int n = 0;
        for (Object o : employees(s).values()) {
            List<Object> sup = (List<Object>) ((Map<String, Object>) o).get("supervisor");
            if (sup != null && emplid.equals(sup.get(0))) n++;
        }
        return n;
    }

    static String supervisor(Map<String, Object> e) {
        List<Object> sup = (List<Object>) e.get("supervisor");
        return sup == null ? null : String.valueOf(sup.get(0));
    }

    // ---------------------------------------------------------------- payslip

    static Object payslip(Server s, SdkApi.EmapCall c, Map<String, Object> e) throws Exception {
        String pwd = SdkApi.password(s, String.valueOf(e.get("oprid")));
        if (pwd == null) return SdkApi.fail(M12, "用户不存在或者被禁用");
        if (!pwd.equals(c.param("password"))) return SdkApi.fail(M22, "用户密码错误");
        Date month = parse(c.param("period"), "yyyy-MM");
        Date hire = parse(String.valueOf(e.get("hireDate")).substring(0, 7), "yyyy-MM");
        Date current = parse(format(new Date(), "yyyy-MM"), "yyyy-MM");
        if (month == null || month.before(hire) || !month.before(current)) return SdkApi.fail(M29, "该月工资单未生成");
        Map<String, Object> cfg = (Map<String, Object>) data(s).get("payslip");
        Map<String, Object> sal = (Map<String, Object>) e.get("salary");
        double income = 0, deduct = 0;
        List<Object> er = rows((List<Object>) sal.get("income")), dd = rows((List<Object>) sal.get("deductions")),
                hs = rows((List<Object>) sal.get("housing"));
        for (Object r : (List<Object>) sal.get("income")) income += ((Number) ((List<Object>) r).get(1)).doubleValue();
        for (String k : new String[]{"deductions", "housing"})
            for (Object r : (List<Object>) sal.get(k)) deduct += ((Number) ((List<Object>) r).get(1)).doubleValue();
        double taxable = Math.max(0, income - deduct - ((Number) cfg.get("taxFree")).doubleValue());
        double tax = Math.round(taxable * ((Number) cfg.get("taxRate")).doubleValue() * 100) / 100.0;
        Map<String, Object> sum = Json.obj("CRC_RCD_DESCR", mainJob(e).get("JOBCODE_DESCR"), "CRC_AMT001", money(income),
                "CRC_AMT002", money(deduct), "CRC_AMT004", money(income - deduct), "CRC_AMT005", money(tax),
                "CRC_AMT003", money(income - deduct - tax), "CRC_MOB_PAY_ER", er, "CRC_MOB_PAY_DD", dd, "CRC_MOB_PAY_HS", hs,
                "CRC_MOB_PAY_SP", list(Json.obj("CRC_PIN_DESCR", "应纳税所得额", "AMT1", money(taxable))));
        String plain = Json.write(Json.obj("CRC_MOB_PAY_SUM", list(sum)));
        return SdkApi.envelope(SdkApi.OK, "成功", des3(plain, String.valueOf(cfg.get("key")), String.valueOf(cfg.get("iv"))));
    }

    static List<Object> rows(List<Object> items) {
        List<Object> out = new ArrayList<>();
        for (Object r : items) out.add(Json.obj("CRC_PIN_DESCR", ((List<Object>) r).get(0), "AMT1", money(((Number) ((List<Object>) r).get(1)).doubleValue())));
        return out;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** 3DES-CBC with PKCS5 (= PKCS7 on 8-byte blocks); key and IV: their UTF-8 bytes cut or zero-padded to 24 and 8. */
    static String des3(String plain, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8)));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- attendance

    /** Annual leave of this year: entitlements from hr.json, taken = the base plus approved annual leave. */
    static Map<String, Object> annual(Server s, Map<String, Object> e) {
        Map<String, Object> a = (Map<String, Object>) e.get("annualLeave");
        double[] n = annualDays(s, e);
        return Json.obj("EMPLID", id(e), "NAME", e.get("NAME"), "DESCR", "年假", "YEAR", format(new Date(), "yyyy"),
                "CRC_ANN_LEG_ENT", dec(num(a, "CRC_ANN_LEG_ENT")), "CRC_ANN_LEV_ENT", dec(num(a, "CRC_ANN_LEV_ENT")),
                "CRC_ANN_LEG_ADJ", dec(num(a, "CRC_ANN_LEG_ADJ")), "CRC_ANN_LEV_ADJ", dec(num(a, "CRC_ANN_LEV_ADJ")),
                "CRC_ANN_LEG_TAKEN", dec(n[1]), "CRC_ANN_LEV_TAKEN", dec(n[3]), "CRC_ANN_LEG_BAL", dec(n[0] - n[1]));
    }

    /** {statutory days (with adjustment), statutory taken, welfare days, welfare taken}: approved annual leave of
     *  this year uses the statutory days first. */
    static double[] annualDays(Server s, Map<String, Object> e) {
        Map<String, Object> a = (Map<String, Object>) e.get("annualLeave");
        double legEnt = num(a, "CRC_ANN_LEG_ENT") + num(a, "CRC_ANN_LEG_ADJ");
        double legTaken = num(a, "takenLegal"), levTaken = num(a, "takenWelfare");
        String year = format(new Date(), "yyyy");
        for (Map<String, Object> f : flowsOf(s, id(e), LEAVE)) {
            Map<String, Object> ct = (Map<String, Object>) f.get("content");
            if (DONE.equals(f.get("status")) && "250014".equals(ct.get("leaveltype")) && String.valueOf(ct.get("begindt")).startsWith(year)) {
                double d = leaveLength(s, ct);
                double toLegal = Math.min(d, Math.max(0, legEnt - legTaken));
                legTaken += toLegal;
                levTaken += d - toLegal;
            }
        }
        return new double[]{legEnt, legTaken, num(a, "CRC_ANN_LEV_ENT") + num(a, "CRC_ANN_LEV_ADJ"), levTaken};
    }

    static double annualBalance(Server s, Map<String, Object> e) {
        double[] n = annualDays(s, e);
        return n[0] - n[1] + n[2] - n[3];
    }

    /** Compensatory hours by month: hr.json records plus approved overtime to be taken as time off, less the
     *  approved compensatory leave (oldest month first); months older than six are expired. */
    static List<Map<String, Object>> restMonths(Server s, Map<String, Object> e) {
        Map<String, Map<String, Object>> byMonth = new java.util.TreeMap<>();
        for (Object o : (List<Object>) e.get("compLeave")) {
            Map<String, Object> r = (Map<String, Object>) o;
            Map<String, Object> m = month(byMonth, monthsAgo(((Number) r.get("monthsAgo")).intValue()));
            m.put("hours", (Double) m.get("hours") + num(r, "hours"));
            m.put("used", (Double) m.get("used") + num(r, "used"));
        }
        double taken = 0;
        for (Map<String, Object> f : flowsOf(s, id(e), null)) {
            if (!DONE.equals(f.get("status"))) continue;
            Map<String, Object> ct = (Map<String, Object>) f.get("content");
            if (OVERTIME.equals(f.get("flowid"))) {
                for (Object row : (List<Object>) ct.get("rows")) {
                    Map<String, Object> r = (Map<String, Object>) row;
                    if ("20".equals(r.get("handmethod"))) continue;
                    Map<String, Object> m = month(byMonth, String.valueOf(r.get("begindt")).substring(0, 7).replace('-', '/'));
                    m.put("hours", (Double) m.get("hours") + (Double) r.get("hours"));
                }
            } else if (LEAVE.equals(f.get("flowid")) && "252064".equals(ct.get("leaveltype"))) {
                taken += leaveLength(s, ct);
            }
        }
        String oldest = monthsAgo(6);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> en : byMonth.entrySet()) {
            Map<String, Object> m = en.getValue();
            double left = (Double) m.get("hours") - (Double) m.get("used");
            double use = Math.min(left, taken);
            taken -= use;
            m.put("used", (Double) m.get("used") + use);
            if (en.getKey().compareTo(oldest) < 0 || (Double) m.get("hours") <= (Double) m.get("used")) continue;
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> month(Map<String, Map<String, Object>> byMonth, String period) {
        return byMonth.computeIfAbsent(period, p -> Json.obj("period", p, "hours", 0.0, "used", 0.0));
    }

    static String monthsAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -n);
        return format(c.getTime(), "yyyy/MM");
    }

    static double restAvailable(Server s, Map<String, Object> e) {
        double sum = 0;
        for (Map<String, Object> m : restMonths(s, e)) sum += (Double) m.get("hours") - (Double) m.get("used");
        return sum;
    }

    static Object restHours(Server s, Map<String, Object> e) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : restMonths(s, e)) {
            double hours = (Double) m.get("hours"), used = (Double) m.get("used");
            Calendar due = Calendar.getInstance();
            due.setTime(parse((String) m.get("period"), "yyyy/MM"));
            due.add(Calendar.MONTH, 7);
            due.add(Calendar.DAY_OF_MONTH, -1);
            out.add(Json.obj("EMPLID", id(e), "NAME", e.get("NAME"), "DESCR", "调休", "CAL_PRD_ID", m.get("period"),
                    "CRC_OVTM_COMP_HOUR", dec(hours), "CRC_OVTM_COMP_USED", dec(used), "CRC_OVTM_COMP_PAID", "0",
                    "CRC_OVTM_COMP_AVAI", dec(hours - used), "CRC_OVTM_COMP_LAST", dec(hours - used),
                    "DATE_DUE", format(due.getTime(), "yyyy-MM-dd")));
        }
        if (out.isEmpty()) return SdkApi.fail(M29, "没有调休数据");
        return SdkApi.ok(Json.obj("CRC_MOB_OVTM_VW", out));
    }

    static Map<String, Object> confirmed(Server s) {
        return (Map<String, Object>) s.state.computeIfAbsent("hr.confirmed", k -> new ConcurrentHashMap<String, Object>());
    }

    /** The exceptions of an employee in a month ("yyyy-MM"), type "01" shifts or "02" overtime, not yet confirmed. */
    static List<Map<String, Object>> exceptionRows(Server s, Map<String, Object> e, String period, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean ot = "02".equals(type);
        int seq = 0;
        for (Object o : (List<Object>) e.get(ot ? "overtimeExceptions" : "exceptions")) {
            Map<String, Object> r = (Map<String, Object>) o;
            seq++;
            String day = monthsAgo(((Number) r.get("monthsAgo")).intValue()).replace('/', '-') + String.format("-%02d", ((Number) r.get("day")).intValue());
            if (!day.startsWith(period)) continue;
            Map<String, Object> m = new LinkedHashMap<>(r);
            m.remove("monthsAgo");
            m.remove("day");
            m.put("EMPLID", id(e));
            m.put("NAME", e.get("NAME"));
            m.put("DESCR50", ot ? "加班异常" : "正常班次异常");
            m.put("CRC_PLAN_DT", day);
            m.put("CRC_REAL_DT", "".equals(r.get("CRC_REAL_TM")) ? "" : day);
            m.put("CRC_EMP_CFRM", "未确认");
            if (ot) {
                m.put("SEQNO", String.valueOf(seq));
                m.put("CRC_OVERTIME_DT", day);
            } else {
                m.put("CRC_SHIFT_DATE", day);
            }
            if (!confirmed(s).containsKey(key(m, type))) out.add(m);
        }
        return out;
    }

    static String key(Map<String, Object> m, String type) {
        return m.get("EMPLID") + "|" + type + "|" + ("02".equals(type) ? m.get("SEQNO") + "|" + m.get("CRC_OVERTIME_DT")
                : m.get("CRC_SHIFT_DATE") + "|" + m.get("CRC_PUNCH_TYPE"));
    }

    static Object exceptions(Server s, Map<String, Object> e, String period, String type) {
        List<Map<String, Object>> rows = exceptionRows(s, e, period, type);
        if (rows.isEmpty()) return SdkApi.fail(M29, "本月没有考勤异常");
        return SdkApi.ok(Json.obj("02".equals(type) ? "CRC_MOB_OT_ABS" : "CRC_MOB_NM_ABS", rows));
    }

    /** Confirms one exception with the employee's comment; it then leaves the month's list. */
    static Object confirm(Server s, Map<String, Object> e, SdkApi.EmapCall c) {
        String type = c.param("type");
        boolean ot = "02".equals(type);
        for (String period : new String[]{monthsAgo(0), monthsAgo(1), monthsAgo(2)}) {
            for (Map<String, Object> m : exceptionRows(s, e, period.replace('/', '-'), type)) {
                boolean match = ot ? c.param("seqno").equals(m.get("SEQNO"))
                        : c.param("shiftdate").equals(m.get("CRC_SHIFT_DATE")) && c.param("punchtype").equals(m.get("CRC_PUNCH_TYPE"));
                if (!match) continue;
                m.put("CRC_EMP_CFRM", "已确认");
                m.put("comment", c.param("comment"));
                confirmed(s).put(key(m, type), m);
                return SdkApi.ok(Json.obj(ot ? "CRC_MOB_OT_ABS" : "CRC_MOB_NM_ABS", list(m)));
            }
        }
        return SdkApi.fail(M29, "没有该考勤异常");
    }

    /** The shift of each day of a range: workdays the day shift, weekends off. */
    static Object schedule(Server s, Map<String, Object> e, String begin, String end) throws Exception {
        Date b = parse(begin, "yyyy-MM-dd"), en = parse(end, "yyyy-MM-dd");
        if (b == null || en == null || en.before(b)) return SdkApi.fail(M29, "没有班次数据");
        Map<String, Object> shifts = (Map<String, Object>) data(s).get("shifts");
        List<Object> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(b);
        while (!c.getTime().after(en) && out.size() < 62) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            boolean weekend = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
            out.add(Json.obj("EMPLID", id(e), "CRC_SHIFT_DATE", format(c.getTime(), "yyyy-MM-dd"),
                    "CRC_SHIFT_ID", shifts.get(weekend ? "weekend" : "workday")));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return SdkApi.ok(Json.obj("CRC_MOB_ATT_VW", out));
    }

    // ---------------------------------------------------------------- flows

    /** The flows (leave, overtime, revocation and the process part's types), seeded from hr.json. */
    public static List<Map<String, Object>> flows(Server s) {
        synchronized (s.state) {
            List<Map<String, Object>> flows = (List<Map<String, Object>>) s.state.get("hr.flows");
            if (flows != null) return flows;
            flows = Collections.synchronizedList(new ArrayList<>());
            s.state.put("hr.flows", flows);
            for (Object o : (List<Object>) data(s).get("flows")) {
                Map<String, Object> seed = (Map<String, Object>) o;
                Map<String, Object> ct = new LinkedHashMap<>((Map<String, Object>) seed.get("content"));
                for (String k : new String[]{"begindt", "enddt"}) ct.put(k, daysFromNow(String.valueOf(ct.get(k))));
                Map<String, Object> f = addFlow(s, String.valueOf(seed.get("flowid")), String.valueOf(seed.get("creator")), ct);
                Calendar created = Calendar.getInstance();
                created.add(Calendar.DAY_OF_MONTH, -((Number) seed.get("daysAgo")).intValue());
                f.put("created", format(created.getTime(), "yyyy-MM-dd-HH.mm.ss") + ".000000");
                f.put("status", seed.get("status"));
                f.put("approver", seed.get("approver"));
                history(s, f, String.valueOf(seed.get("creator")), "提交", "");
            }
            return flows;
        }
    }

    static String daysFromNow(String v) {
        if (!v.startsWith("+") && !v.startsWith("-")) return v;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(v.replace("+", "")));
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /** A new draft flow of a type by a creator with its content; returns it (already in the list). */
    public static Map<String, Object> addFlow(Server s, String flowid, String creator, Map<String, Object> content) {
        AtomicInteger seq = (AtomicInteger) s.state.computeIfAbsent("hr.seq", k -> new AtomicInteger(100000));
        Map<String, Object> f = Json.obj("id", String.valueOf(seq.incrementAndGet()), "flowid", flowid, "creator", creator,
                "created", format(new Date(), "yyyy-MM-dd-HH.mm.ss") + ".000000", "status", DRAFT, "approver", null,
                "content", content, "history", Collections.synchronizedList(new ArrayList<>()));
        List<Map<String, Object>> flows = (List<Map<String, Object>>) s.state.get("hr.flows");
        (flows != null ? flows : flows(s)).add(f);
        return f;
    }

    static List<Map<String, Object>> flowsOf(Server s, String creator, String flowid) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (flows(s)) {
            for (Map<String, Object> f : flows(s))
                if (creator.equals(f.get("creator")) && (flowid == null || flowid.equals(f.get("flowid")))) out.add(f);
        }
        return out;
    }

    public static Map<String, Object> flow(Server s, String eoawid) {
        synchronized (flows(s)) {
            for (Map<String, Object> f : flows(s)) if (f.get("id").equals(eoawid)) return f;
        }
        return null;
    }

    static Object withFlow(Server s, SdkApi.EmapCall c, Fn fn) throws Exception {
        Map<String, Object> f = flow(s, c.param("eoawid"));
        if (f == null) return SdkApi.fail(M29, "没有该流程");
        return fn.apply(f);
    }

    static void history(Server s, Map<String, Object> f, String emplid, String act, String note) {
        ((List<Object>) f.get("history")).add(Json.obj("EMPLID", emplid, "NAME", name(s, emplid), "CRC_APPR_ACT", act,
                "CRC_APPR_NOTE", note == null ? "" : note, "APPROVEDTTM", format(new Date(), "yyyy-MM-dd-HH.mm.ss") + ".000000"));
    }

    static List<String> actors(Map<String, Object> f) {
        List<String> out = new ArrayList<>();
        for (Object h : (List<Object>) f.get("history")) out.add(String.valueOf(((Map<String, Object>) h).get("EMPLID")));
        return out;
    }

    /** A flow as a list row (ExaminationAndApprovalModel.Entity). */
    public static Map<String, Object> entity(Server s, Map<String, Object> f) {
        String type = FLOW_NAMES.getOrDefault(String.valueOf(f.get("flowid")), "流程");
        String creator = name(s, f.get("creator"));
        return Json.obj("CRC_EOAW_ID", f.get("id"), "CRC_FLOWID", f.get("flowid"), "CRC_EOAW_CURR_OPR", name(s, f.get("approver")),
                "CRC_EOAW_CREATER", creator, "CRC_EOAW_TITLE", type + "," + creator + "的" + type + "申请",
                "CRC_EOAW_CREATE_DT", f.get("created"), "CRC_EOAW_STATUS", f.get("status"));
    }

    static Object entities(Server s, Test t) {
        List<Object> out = new ArrayList<>();
        synchronized (flows(s)) {
            for (Map<String, Object> f : flows(s)) if (t.test(f)) out.add(entity(s, f));
        }
        if (out.isEmpty()) return SdkApi.fail(M29, "没有数据");
        return SdkApi.ok(Json.obj("CRC_MOB_WF_HIS", out));
    }

    /** The workflow result {CRC_MOB_WF_RTN:[{CRC_EOAW_ID, COMPLETE, ERRORCODE, ERRORMSG}]}. */
    public static Map<String, Object> wfRtn(Object eoawid, boolean complete, String msg) {
        return SdkApi.ok(Json.obj("CRC_MOB_WF_RTN", list(Json.obj("CRC_EOAW_ID", eoawid, "COMPLETE", complete ? "Y" : "N",
                "ERRORCODE", complete ? "" : "E01", "ERRORMSG", msg))));
    }

    /** A rule error: the code with {CRC_MOB_WF_RTN:[{ERRORMSG}]} as returnData. */
    static Map<String, Object> ruleError(String code, String msg) {
        return SdkApi.envelope(code, msg, SdkApi.b64(Json.write(Json.obj("CRC_MOB_WF_RTN",
                list(Json.obj("COMPLETE", "N", "ERRORCODE", code, "ERRORMSG", msg))))));
    }

    /** Saves a leave (inftype CR011001) or overtime request as a draft: new ("NEW") or the creator's draft or
     *  returned one again. */
    static Object save(Server s, Map<String, Object> e, SdkApi.EmapCall c) throws Exception {
        String flowid = c.param("inftype");
        String eoawid = c.param("eoawid");
        Map<String, Object> old = "NEW".equals(eoawid) ? null : flow(s, eoawid);
        if (!"NEW".equals(eoawid) && (old == null || !id(e).equals(old.get("creator"))
                || !(DRAFT.equals(old.get("status")) || RETURNED.equals(old.get("status")))))
            return ruleError(M23, "该单据不能修改");
        List<Object> rows = c.biz.get("content") instanceof List ? (List<Object>) c.biz.get("content") : new ArrayList<>();
        Map<String, Object> content;
        if (LEAVE.equals(flowid)) {
            if (rows.isEmpty()) return ruleError(M33, "请填写请假信息");
            content = new LinkedHashMap<>((Map<String, Object>) rows.get(0));
            String err = checkLeave(s, e, content, old);
            if (err != null) return ruleError(M33, err);
        } else if (OVERTIME.equals(flowid)) {
            if (rows.isEmpty()) return ruleError(M23, "请填写加班明细");
            List<Object> ot = new ArrayList<>();
            for (Object r : rows) {
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) r);
                Date b = parse(String.valueOf(m.get("begindt")), "yyyy-MM-dd HH:mm"), en = parse(String.valueOf(m.get("enddt")), "yyyy-MM-dd HH:mm");
                if (b == null || en == null) return ruleError(M23, "请填写加班开始和结束时间");
                if (!en.after(b)) return ruleError(M23, "加班结束时间须晚于开始时间");
                m.put("hours", halfHours((en.getTime() - b.getTime()) / 3600000.0));
                ot.add(m);
            }
            content = Json.obj("rows", ot);
        } else {
            return ruleError(M23, "不支持的流程类型");
        }
        Map<String, Object> f = old;
        if (f == null) {
            f = addFlow(s, flowid, id(e), content);
        } else {
            f.put("content", content);
            f.put("status", DRAFT);
        }
        return wfRtn(f.get("id"), true, "");
    }

    /** Whole and half hours, as the overtime screen counts them. */
    static double halfHours(double h) {
        return h <= 0.5 ? 0 : Math.floor(h * 2) / 2;
    }

    /** The rule errors of a leave request, or null. */
    static String checkLeave(Server s, Map<String, Object> e, Map<String, Object> ct, Map<String, Object> self) {
        Map<String, Object> type = leaveType(s, ct.get("leaveltype"));
        if (type == null) return "请假类型不存在";
        Date b = parse(String.valueOf(ct.get("begindt")), "yyyy-MM-dd"), en = parse(String.valueOf(ct.get("enddt")), "yyyy-MM-dd");
        if (b == null || en == null) return "请填写请假开始和结束时间";
        double len = leaveLength(s, ct);
        if (en.before(b) || len <= 0) return "请假结束时间不能早于开始时间";
        if ("252775".equals(ct.get("leaveltype")) && String.valueOf(ct.getOrDefault("location", "")).trim().isEmpty())
            return "请填写出差地点";
        for (Map<String, Object> f : flowsOf(s, id(e), LEAVE)) {
            if (f == self || !Arrays.asList(PENDING, DONE).contains(f.get("status"))) continue;
            Map<String, Object> o = (Map<String, Object>) f.get("content");
            Date ob = parse(String.valueOf(o.get("begindt")), "yyyy-MM-dd"), oe = parse(String.valueOf(o.get("enddt")), "yyyy-MM-dd");
            if (!ob.after(en) && !oe.before(b)) return "该时间段已有请假申请（流程编号" + f.get("id") + "）";
        }
        if ("250014".equals(ct.get("leaveltype")) && len > annualBalance(s, e))
            return "年假余额不足，剩余" + dec(annualBalance(s, e)) + "天";
        if ("252064".equals(ct.get("leaveltype")) && len > restAvailable(s, e))
            return "调休余额不足，剩余" + dec(restAvailable(s, e)) + "小时";
        return null;
    }

    static Map<String, Object> leaveType(Server s, Object pin) {
        for (Object t : (List<Object>) data(s).get("leaveTypes"))
            if (String.valueOf(pin).equals(((Map<String, Object>) t).get("PIN_NUM"))) return (Map<String, Object>) t;
        return null;
    }

    static boolean hourly(Server s, Map<String, Object> ct) {
        Map<String, Object> t = leaveType(s, ct.get("leaveltype"));
        return t != null && String.valueOf(t.get("CRC_LEV_UNIT")).startsWith("H");
    }

    /** Days (half days from halftype1 "2" afternoon start / halftype2 "1" morning end), or hours for hourly types. */
    static double leaveLength(Server s, Map<String, Object> ct) {
        Date b = parse(String.valueOf(ct.get("begindt")), "yyyy-MM-dd"), en = parse(String.valueOf(ct.get("enddt")), "yyyy-MM-dd");
        if (b == null || en == null) return 0;
        long days = Math.round((en.getTime() - b.getTime()) / 86400000.0);
        if (hourly(s, ct)) {
            return days * 24 + minutes(ct.get("endtime")) / 60.0 - minutes(ct.get("starttime")) / 60.0;
        }
        double d = days + 1;
        if ("2".equals(ct.get("halftype1"))) d -= 0.5;
        if ("1".equals(ct.get("halftype2"))) d -= 0.5;
        return d;
    }

    static int minutes(Object hm) {
        String[] p = String.valueOf(hm).split(":");
        try {
            return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String half(Object t) {
        return "1".equals(t) ? "上午/上半天" : "2".equals(t) ? "下午/下半天" : "";
    }

    /** The fields of the leave / overtime answers about a flow. */
    static Map<String, Object> head(Server s, Map<String, Object> f) {
        Map<String, Object> creator = employee(s, String.valueOf(f.get("creator")));
        Map<String, Object> job = mainJob(creator);
        return Json.obj("CRC_EOAW_ID", f.get("id"), "CRC_EOAW_STATUS", f.get("status"), "HRS_ROW_ADD_DTTM", f.get("created"),
                "HRS_ROW_ADD_OPRID", creator.get("oprid"), "EMPLID", f.get("creator"), "NAME", creator.get("NAME"),
                "JOBCODE_DESCR", job.get("JOBCODE_DESCR"), "DEPT_DESCR", job.get("DEPT_DESCR"), "BUSINESS_DESCR",
                FLOW_NAMES.getOrDefault(String.valueOf(f.get("flowid")), "") + "审批");
    }

    static void leaveFields(Server s, Map<String, Object> f, Map<String, Object> m) {
        Map<String, Object> ct = (Map<String, Object>) f.get("content");
        Map<String, Object> type = leaveType(s, ct.get("leaveltype"));
        double len = leaveLength(s, ct);
        m.put("DESCR", type == null ? "" : type.get("DESCR"));
        m.put("CRC_LEV_UNIT", type == null ? "" : type.get("CRC_LEV_UNIT"));
        m.put("CRC_LEV_LEN_CALC", dec(len));
        m.put("EVT_CONFIG2_DEC", dec(len));
        m.put("EVT_CONFIG3_DEC", dec(len));
        m.put("DESCR1", ct.get("handover"));
        m.put("BEGIN_DT", ct.get("begindt"));
        m.put("END_DT", ct.get("enddt"));
        m.put("START_TIME", ct.getOrDefault("starttime", ""));
        m.put("END_TIME", ct.getOrDefault("endtime", ""));
        m.put("CRC_ABS_HALF", half(ct.get("halftype1")));
        m.put("CRC_ABS_HALF2", half(ct.get("halftype2")));
        m.put("CRC_DESCR100_1", ct.getOrDefault("location", ""));
        m.put("CRC_DESCR100_2", ct.getOrDefault("reason", ""));
        m.put("CRC_DESCR100_10", ct.getOrDefault("tripcause", ""));
        m.put("CRC_BUS_TRIP", ct.getOrDefault("triprang", ""));
    }

    static List<Object> otRows(Map<String, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) ((Map<String, Object>) f.get("content")).get("rows")) {
            Map<String, Object> r = (Map<String, Object>) o;
            String b = String.valueOf(r.get("begindt")), en = String.valueOf(r.get("enddt"));
            Calendar c = Calendar.getInstance();
            c.setTime(parse(b, "yyyy-MM-dd HH:mm"));
            int dow = c.get(Calendar.DAY_OF_WEEK);
            out.add(Json.obj("CRC_OVT_BGN_DT", b.substring(0, 10), "CRC_OVT_BGN_TM", b.substring(11).replace(':', '.') + ".00.000000",
                    "CRC_OVT_END_DT", en.substring(0, 10), "CRC_OVT_END_TM", en.substring(11).replace(':', '.') + ".00.000000",
                    "CRC_OVERTIME_CLASS", dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? "休息日加班" : "工作日加班",
                    "CRC_OT_LOCATION", r.get("location"), "CRC_OT_REASON", r.get("reason"),
                    "CRC_OVERTIME_HOUR", dec((Double) r.get("hours")), "CRC_HANDLE_METHOD", r.get("handmethod")));
        }
        return out;
    }

    static String totalHours(Map<String, Object> f) {
        double sum = 0;
        for (Object o : (List<Object>) ((Map<String, Object>) f.get("content")).get("rows")) sum += (Double) ((Map<String, Object>) o).get("hours");
        return dec(sum);
    }

    /** The approval chain of a saved request: the creator's supervisor. */
    static List<Object> steps(Server s, Map<String, Object> f) {
        String sup = f.get("approver") != null ? String.valueOf(f.get("approver")) : supervisor(employee(s, String.valueOf(f.get("creator"))));
        if (sup == null) return new ArrayList<>();
        return list(Json.obj("CRC_SEC_NO", "1", "SEQ_NO", "1", "EMPLID", sup, "NAME", name(s, sup), "DESCR", "直接上级",
                "CRC_APPR_NOTE", PENDING.equals(f.get("status")) ? "审批中" : DRAFT.equals(f.get("status")) ? "待提交" : String.valueOf(f.get("status"))));
    }

    static Object next(Server s, Map<String, Object> f) {
        Map<String, Object> m = head(s, f);
        if (LEAVE.equals(f.get("flowid"))) {
            leaveFields(s, f, m);
            m.put("CRC_MOB_STP_VW", steps(s, f));
            return Json.obj("CRC_MOB_WF_LEV", list(m));
        }
        m.put("CRC_TOTAL_HOURS", totalHours(f));
        m.put("CRC_MOB_WF_OTDT", otRows(f));
        m.put("CRC_MOB_STP_VW", steps(s, f));
        return Json.obj("CRC_MOB_WF_OT", list(m));
    }

    static Object detail(Server s, Map<String, Object> f) {
        Map<String, Object> m = head(s, f);
        m.put("CRC_MOB_WF_DTLD", f.get("history"));
        if (OVERTIME.equals(f.get("flowid"))) {
            m.put("CRC_TOTAL_HOURS", totalHours(f));
            m.put("CRC_MOB_WF_OTDT", otRows(f));
            return Json.obj("CRC_MOB_WF_OT", list(m));
        }
        if (REVOKE.equals(f.get("flowid"))) {
            Map<String, Object> ct = (Map<String, Object>) f.get("content");
            Map<String, Object> orig = flow(s, String.valueOf(ct.get("original")));
            if (orig != null) leaveFields(s, orig, m);
            m.put("DESCR50", m.get("BEGIN_DT") + "~" + m.get("END_DT"));
            m.put("CRC_DESCR100_2", ct.get("reason"));
            m.put("CRC_VG_ABS_CACL", m.get("EVT_CONFIG2_DEC"));
            return Json.obj("CRC_MOB_WF_DTL", list(m), "CRC_MOB_WF_CAN", list(m));
        }
        leaveFields(s, f, m);
        return Json.obj("CRC_MOB_WF_DTL", list(m));
    }

    /** Submits a draft to the creator's supervisor. */
    static Object commit(Server s, Map<String, Object> e, Map<String, Object> f) {
        if (!id(e).equals(f.get("creator"))) return wfRtn(f.get("id"), false, "只能提交自己的单据");
        if (!DRAFT.equals(f.get("status"))) return wfRtn(f.get("id"), false, "单据已提交");
        String sup = supervisor(e);
        if (sup == null) return wfRtn(f.get("id"), false, "没有审批人");
        f.put("status", PENDING);
        f.put("approver", sup);
        history(s, f, id(e), "提交", "");
        return wfRtn(f.get("id"), true, "");
    }

    /** 01 agree, 03 return, 04 reject (the current approver); 08 withdraw, 11 urge (the creator, while pending). */
    static Object act(Server s, Map<String, Object> e, Map<String, Object> f, String action, String notes) {
        boolean approver = id(e).equals(f.get("approver")), creator = id(e).equals(f.get("creator"));
        if (!PENDING.equals(f.get("status"))) return wfRtn(f.get("id"), false, "该流程当前状态为" + f.get("status") + "，不能操作");
        switch (action) {
            case "01":
            case "03":
            case "04":
                if (!approver) return wfRtn(f.get("id"), false, "您不是该流程的当前审批人");
                String act = action.equals("01") ? "通过" : action.equals("03") ? "退回" : "拒绝";
                history(s, f, id(e), act, notes);
                f.put("status", action.equals("01") ? DONE : action.equals("03") ? RETURNED : REJECTED);
                f.put("approver", null);
                if (action.equals("01") && REVOKE.equals(f.get("flowid"))) {
                    Map<String, Object> orig = flow(s, String.valueOf(((Map<String, Object>) f.get("content")).get("original")));
                    if (orig != null) orig.put("status", REVOKED);
                }
                return wfRtn(f.get("id"), true, "");
            case "08":
                if (!creator) return wfRtn(f.get("id"), false, "只能撤回自己的单据");
                history(s, f, id(e), "撤回", notes);
                f.put("status", WITHDRAWN);
                f.put("approver", null);
                return wfRtn(f.get("id"), true, "");
            case "11":
                if (!creator) return wfRtn(f.get("id"), false, "只能催办自己的单据");
                history(s, f, id(e), "催办", "已提醒" + name(s, f.get("approver")) + "审批");
                return wfRtn(f.get("id"), true, "");
            default:
                return wfRtn(f.get("id"), false, "请选择转办人");
        }
    }

    /** The current approver hands the flow to another employee. */
    static Object transfer(Server s, Map<String, Object> e, Map<String, Object> f, String agent, String notes) {
        if (!PENDING.equals(f.get("status")) || !id(e).equals(f.get("approver")))
            return wfRtn(f.get("id"), false, "您不是该流程的当前审批人");
        Map<String, Object> to = employee(s, agent);
        if (to == null) return wfRtn(f.get("id"), false, "转办人不存在");
        history(s, f, id(e), "转办", "转给" + to.get("NAME") + (notes == null || notes.isEmpty() ? "" : "：" + notes));
        f.put("approver", id(to));
        return wfRtn(f.get("id"), true, "");
    }

    /** Revocation: "01" saves a revocation of the creator's completed leave (a new draft CR011003 flow, its id
     *  answered); "02" submits the creator's latest revocation draft. */
    static Object revokeSave(Server s, Map<String, Object> e, SdkApi.EmapCall c) {
        if ("02".equals(c.param("type"))) {
            List<Map<String, Object>> drafts = flowsOf(s, id(e), REVOKE);
            for (int i = drafts.size() - 1; i >= 0; i--)
                if (DRAFT.equals(drafts.get(i).get("status"))) return commit(s, e, drafts.get(i));
            return SdkApi.fail(M29, "没有待提交的撤销申请");
        }
        Map<String, Object> orig = flow(s, c.param("eoawid"));
        if (orig == null) return SdkApi.fail(M29, "没有该流程");
        if (!LEAVE.equals(orig.get("flowid"))) return wfRtn(orig.get("id"), false, "此流程不是请假流程不可撤销");
        if (!id(e).equals(orig.get("creator")) || !DONE.equals(orig.get("status")))
            return wfRtn(orig.get("id"), false, "只能撤销自己已完成的请假");
        if (c.param("reason").trim().isEmpty()) return wfRtn(orig.get("id"), false, "请填写撤销原因");
        Map<String, Object> f = addFlow(s, REVOKE, id(e), Json.obj("original", orig.get("id"), "reason", c.param("reason")));
        return wfRtn(f.get("id"), true, "");
    }

    // ---------------------------------------------------------------- small helpers

    static double num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(String.valueOf(v));
    }

    /** A number as the HR views write it: "2", "2.5". */
    static String dec(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
            f.setLenient(false);
            return text == null ? null : f.parse(text);
        } catch (ParseException ex) {
            return null;
        }
    }

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(d);
    }
}
