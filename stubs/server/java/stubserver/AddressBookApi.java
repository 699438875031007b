/*
 * Replacement server (stand-in for the company directory, directory.example): the department tree
 * and the person search of the address book, answered from data/addressbook.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AddressBookApi {
    private static final String HOST = "directory.example";

    private AddressBookApi() {
    }

    public static void register(Server s) {
        // Departments whose parent is unitId's top (an empty parent), in one unit or in all when unitId is empty.
        s.route(HOST, "/wps/DirectoryWS/rs/myspace/getAllDept", r -> {
            String unit = blank(r.param("unitId"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : list(s, "departments")) {
                if (blank(str(d, "deptTopDeptid")).isEmpty() && (unit.isEmpty() || unit.equals(str(d, "deptBusinessUnitId")))) out.add(d);
            }
            return out;
        });
        s.route(HOST, "/wps/DirectoryWS/rs/myspace/getSubDeptList", r -> {
            String dept = blank(r.param("deptId"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : list(s, "departments")) {
                if (!dept.isEmpty() && dept.equals(str(d, "deptTopDeptid"))) out.add(d);
            }
            return out;
        });
        // People under the unit and departments asked for (a department matches its whole subtree),
        // whose name contains searchName (Chinese name, or pinyin for nameType EN); rows start..end, 1-based.
        s.route(HOST, "/wps/SearchWS/services/myspace/searchPerson", r -> {
            String unit = blank(r.param("searchUnitId"));
            String dept = blank(r.param("searchDeptId"));
            String sub = blank(r.param("searchTwoDeptId"));
            String name = blank(r.param("searchName")).toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : list(s, "employees")) {
                List<Map<String, Object>> path = path(s, str(e, "deptId"));
                if (!unit.isEmpty() && !unit.equals(str(path.get(0), "deptBusinessUnitId"))) continue;
                if (!dept.isEmpty() && !contains(path, dept)) continue;
                if (!sub.isEmpty() && !contains(path, sub)) continue;
                if (!name.isEmpty() && !str(e, "employeeChnName").contains(name) && !str(e, "pinyin").contains(name)) continue;
                found.add(e);
            }
            found.sort((a, b) -> str(a, "pinyin").compareTo(str(b, "pinyin")));
            int start = Math.max(1, num(r.param("start"), 1)), end = Math.min(found.size(), num(r.param("end"), found.size()));
            List<Object> root = new ArrayList<>();
            for (int i = start - 1; i < end; i++) {
                Map<String, Object> e = new LinkedHashMap<>(found.get(i));
                List<Map<String, Object>> path = path(s, str(e, "deptId"));
                e.put("employeeTopDeptid", path.get(0).get("deptId"));
                e.put("employeeTopTeptDescr", path.get(0).get("deptDescshrt"));
                e.put("employeeTwoDeptDescr", path.get(path.size() - 1).get("deptDescshrt"));
                root.add(e);
            }
            return Json.obj("totalCount", found.size(), "root", root);
        });
    }

    /** The departments from the top one down to deptId. */
    private static List<Map<String, Object>> path(Server s, String deptId) {
        List<Map<String, Object>> path = new ArrayList<>();
        for (String id = deptId; !id.isEmpty(); ) {
            Map<String, Object> found = null;
            for (Map<String, Object> d : list(s, "departments")) if (id.equals(str(d, "deptId"))) found = d;
            if (found == null) break;
            path.add(0, found);
            id = blank(str(found, "deptTopDeptid"));
        }
        return path;
    }

    private static boolean contains(List<Map<String, Object>> path, String deptId) {
        for (Map<String, Object> d : path) if (deptId.equals(str(d, "deptId"))) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Server s, String key) {
        return (List<Map<String, Object>>) ((Map<String, Object>) s.data("addressbook")).get(key);
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    /** The app sends absent values as "" or as the text "null". */
    private static String blank(String v) {
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
