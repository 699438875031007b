/*
 * Replacement server, part "process": stands in for the HRMS back end of the HR approval flows (hr.biz.process) -
 * probation, personnel change, resignation, salary data, hiring requisition, hiring & pay (single and batch) and
 * change-with-pay - and for the staff directory search of the transfer screen (https://staff.example/portal/emp/
 * empInfoPage). The flows live in HrApi's in-memory flow list (seeded here from data/process.json), so the lists
 * (MHR0020..22), approve / reject / return / urge / withdraw (MHR0027) and transfer (MHR0028) of HrApi act on them.
 * This class adds their detail answers: MHR0025 (HrApi.DETAIL), MHR0031 (pay forms), MHR0032 (hiring requisition)
 * and MHR0033 (attachments, Base64 in LONGVALUE).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class HrProcessApi {
    private HrProcessApi() {
    }

    /** Flow id -> the list key of its detail answer (the others answer under CRC_MOB_V_A_VW). */
    static final String SALARY = "CR011010";
    /** Flow id -> the list key of its attachment answer. */
    static final Map<String, Object> FILE_KEYS = Json.obj("CR011004", "CRC_MOB_N06_F_D", "CR011010", "CRC_MOB_WF_63_4",
            "CR011013", "CRC_MOB_RM61_F", "CR011015", "CRC_MOB_RM65_F");

    public static void register(Server s) {
        Map<String, Object> data = (Map<String, Object>) s.data("process");
        for (Map.Entry<String, Object> en : ((Map<String, Object>) data.get("flowNames")).entrySet()) {
            HrApi.FLOW_NAMES.put(en.getKey(), String.valueOf(en.getValue()));
            HrApi.DETAIL.put(en.getKey(), (srv, f) -> SdkApi.ok(detail(srv, f)));
        }
        seed(s, data);
        Map<String, SdkApi.EmapHandler> h = SdkApi.EMAP;
        h.put("MHR0031", c -> HrApi.withCaller(s, c, e -> HrApi.withFlow(s, c, f -> viewable(s, e, f))));
        h.put("MHR0032", c -> HrApi.withCaller(s, c, e -> HrApi.withFlow(s, c, f -> viewable(s, e, f))));
        h.put("MHR0033", c -> HrApi.withCaller(s, c, e -> HrApi.withFlow(s, c, f -> file(s, e, f, c.param("filename")))));
        s.route("staff.example", "/portal/emp/empInfoPage", r -> staff(s, data, r));
    }

    /** The process flows of process.json, added to HrApi's flow list once. */
    static void seed(Server s, Map<String, Object> data) {
        synchronized (s.state) {
            if (s.state.putIfAbsent("process.seeded", Boolean.TRUE) != null) return;
        }
        for (Object o : (List<Object>) data.get("flows")) {
            Map<String, Object> seed = (Map<String, Object>) o;
            Map<String, Object> f = HrApi.addFlow(s, String.valueOf(seed.get("flowid")), String.valueOf(seed.get("creator")),
                    new LinkedHashMap<>((Map<String, Object>) seed.get("content")));
            Calendar created = Calendar.getInstance();
            created.add(Calendar.DAY_OF_MONTH, -((Number) seed.get("daysAgo")).intValue());
            f.put("created", HrApi.format(created.getTime(), "yyyy-MM-dd-HH.mm.ss") + ".000000");
            f.put("status", seed.get("status"));
            f.put("approver", seed.get("approver"));
            HrApi.history(s, f, String.valueOf(seed.get("creator")), "提交", "");
            if (seed.get("history") != null)
                for (Object h : (List<Object>) seed.get("history")) {
                    List<Object> step = (List<Object>) h;
                    HrApi.history(s, f, String.valueOf(step.get(0)), String.valueOf(step.get(1)), String.valueOf(step.get(2)));
                }
        }
    }

    /** Only the creator, the current approver and those who acted on a flow may read it (else ME0001M23). */
    static boolean mayView(Map<String, Object> e, Map<String, Object> f) {
        String me = HrApi.id(e);
        return me.equals(f.get("creator")) || me.equals(f.get("approver")) || HrApi.actors(f).contains(me);
    }

    static Object viewable(Server s, Map<String, Object> e, Map<String, Object> f) {
        if (!mayView(e, f)) return HrApi.ruleError(HrApi.M23, "您无权查看该流程");
        return SdkApi.ok(detail(s, f));
    }

    /** The detail of a flow: its header, its sections (from its content), which sections to show and its history. */
    static Map<String, Object> detail(Server s, Map<String, Object> f) {
        Map<String, Object> ct = (Map<String, Object>) f.get("content");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CRC_ID", f.get("id"));
        m.put("CRC_EOAW_ID", f.get("id"));
        m.put("BUSINESS_DESCR", HrApi.FLOW_NAMES.getOrDefault(String.valueOf(f.get("flowid")), "") + "审批");
        m.put("CRC_EOAW_CREATER", HrApi.name(s, f.get("creator")));
        m.put("CRC_EOAW_CREATE_DT", f.get("created"));
        m.put("CRC_EOAW_STATUS", f.get("status"));
        String created = String.valueOf(f.get("created"));
        m.put("CRC_MOB_CT_DT", created.substring(0, 10) + " " + created.substring(11, 16).replace('.', ':'));
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Object> en : ct.entrySet()) {
            Object v = en.getValue();
            m.put(en.getKey(), v);
            if (v instanceof List && !((List<Object>) v).isEmpty())
                rows.add(Json.obj("CRC_MOB_ROW_NM", en.getKey(), "FLAG", "Y"));
        }
        m.put("CRC_MOB_ROW_DIS", rows);
        m.put("CRC_MOB_WF_DTLD", f.get("history"));
        return Json.obj(SALARY.equals(f.get("flowid")) ? "CRC_MOB_WF_63_1" : "CRC_MOB_V_A_VW", HrApi.list(m));
    }

    /** An attachment of a flow by its system file name (ATTACHSYSFILENAME or FILE_PATH), bytes Base64 in LONGVALUE. */
    static Object file(Server s, Map<String, Object> e, Map<String, Object> f, String name) {
        if (!mayView(e, f)) return HrApi.ruleError(HrApi.M23, "您无权查看该流程");
        String key = (String) FILE_KEYS.get(String.valueOf(f.get("flowid")));
        for (Object section : ((Map<String, Object>) f.get("content")).values()) {
            if (!(section instanceof List) || key == null) continue;
            for (Object row : (List<Object>) section) {
                if (!(row instanceof Map)) continue;
                Map<String, Object> att = (Map<String, Object>) row;
                if (name.equals(att.get("ATTACHSYSFILENAME")) || name.equals(att.get("FILE_PATH"))) {
                    String bytes = Base64.getEncoder().encodeToString(String.valueOf(att.get("text")).getBytes(StandardCharsets.UTF_8));
                    return SdkApi.ok(Json.obj(key, HrApi.list(Json.obj("LONGVALUE", bytes))));
                }
            }
        }
        return SdkApi.fail(HrApi.M29, "没有该附件");
    }

    /** Staff search by name (wd), rows start..end: {code, objDataBean:{rows:[{empName, empId, empDepartment, ...}]}}. */
    static Object staff(Server s, Map<String, Object> data, Server.Req r) {
        String wd = r.query.getOrDefault("wd", "").trim();
        int start = parse(r.query.get("start"), 0), end = parse(r.query.get("end"), 20);
        Map<String, Object> staff = (Map<String, Object>) data.get("staff");
        List<Object> rows = new ArrayList<>();
        if (!wd.isEmpty()) {
            for (Object o : HrApi.employees(s).values()) {
                Map<String, Object> emp = (Map<String, Object>) o;
                if (!String.valueOf(emp.get("NAME")).contains(wd)) continue;
                Map<String, Object> info = (Map<String, Object>) staff.getOrDefault(HrApi.id(emp), Json.obj());
                Map<String, Object> job = HrApi.mainJob(emp);
                rows.add(Json.obj("empName", emp.get("NAME"), "empId", HrApi.id(emp),
                        "empDepartment", info.getOrDefault("company", "") + "/" + job.get("DEPT_DESCR"),
                        "emailAddr", info.get("email"), "usrLogin", emp.get("oprid"), "deptId", info.get("deptId"),
                        "mobilePhone", info.get("mobile")));
            }
        }
        List<Object> page = rows.subList(Math.min(start, rows.size()), Math.min(Math.max(end, start), rows.size()));
        return Json.obj("code", 0, "objDataBean", Json.obj("total", rows.size(), "rows", new ArrayList<>(page)));
    }

    static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException ex) {
            return dflt;
        }
    }
}
