/*
 * Replacement server (stand-in for the sales report service on portal.example): new-store messages
 * (getMessageAction) and daily messages (getHistoryMessage), 19 a page (0-based), for the users of
 * data/users.json, answered from data/sales.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SalesApi {
    static final int PAGE = 19;

    private SalesApi() {
    }

    public static void register(Server s) {
        s.route(LoginApi.PORTAL, "/msc/admin/message/getMessageAction", r -> page(s, "newStore", r));
        s.route(LoginApi.PORTAL, "/msc/admin/message/getHistoryMessage", r -> page(s, "history", r));
    }

    @SuppressWarnings("unchecked")
    private static Object page(Server s, String feed, Server.Req r) {
        List<Object> out = new ArrayList<>();
        int page;
        try {
            page = Integer.parseInt(r.param("page"));
        } catch (RuntimeException e) {
            page = -1;
        }
        if (LoginApi.user(s, r.param("ldapid")) != null && page >= 0) {
            List<Object> all = (List<Object>) ((Map<String, Object>) s.data("sales")).get(feed);
            for (int k = page * PAGE; k < Math.min(all.size(), (page + 1) * PAGE); k++) out.add(all.get(k));
        }
        return Json.obj("MessageData", out);
    }
}
