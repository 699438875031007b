/*
 * Replacement server (stand-in for the portal's news services on portal.example): the news lists by
 * channel ids with paging (getNewsList 0-based pageno, personInfo 1-based pageNum), newest first, and
 * each item's page, answered from data/news.json.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers both news-list routes from the news data. category is a comma list of ids matched
 * exactly, and the page is made 0-based by subtracting firstPage. Items sort newest first by
 * datetime, compared as text, and page p of size n takes indexes p*n up to (p+1)*n. The detail
 * route serves the last item whose id matches.
 */
public final class NewsApi {
    private NewsApi() {
    }

    public static void register(Server s) {
        s.route(LoginApi.PORTAL, "/v/app/api/v1/trs/getNewsList", r -> list(s, r.param("category"), r.param("pageno"), 0, r.param("pagesize")));
        s.route(LoginApi.PORTAL, "/v/app/api/v1/news/personInfo", r -> list(s, r.param("category"), r.param("pageNum"), 1, r.param("pageSize")));
        s.route(LoginApi.PORTAL, "/v/app/news/detail", r -> {
            Map<String, Object> item = null;
            for (Map<String, Object> i : items(s)) if (String.valueOf(i.get("id")).equals(r.param("id"))) item = i;
            if (item == null) return new Server.Res(404, "no such news");
            String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + item.get("title") + "</title></head><body>"
                    + "<h2>" + item.get("title") + "</h2><p>" + channel(s, item) + " " + item.get("datetime") + "</p>"
                    + "<p>" + item.get("body") + "</p></body></html>";
            return new Server.Res(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
    }

    private static Object list(Server s, String category, String page, int firstPage, String size) {
        int p, n;
        try {
            p = Integer.parseInt(page) - firstPage;
            n = Integer.parseInt(size);
        } catch (RuntimeException e) {
            return Json.obj("code", "1", "message", "参数错误", "data", null);
        }
        if (category == null || p < 0 || n <= 0) return Json.obj("code", "1", "message", "参数错误", "data", null);
        List<String> wanted = Arrays.asList(category.split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> i : items(s)) if (wanted.contains(String.valueOf(i.get("category")))) found.add(i);
        found.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("datetime"))).reversed());
        List<Object> out = new ArrayList<>();
        for (int k = p * n; k < Math.min(found.size(), (p + 1) * n); k++) {
            Map<String, Object> i = found.get(k);
            out.add(Json.obj("title", i.get("title"), "summary", i.get("summary"), "datetime", i.get("datetime"),
                    "channel", channel(s, i), "href", "https://portal.example/v/app/news/detail?id=" + i.get("id"),
                    "images", new ArrayList<>()));
        }
        return Json.obj("code", "0", "message", "success", "data", Json.obj("items", out));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Server s) {
        return (List<Map<String, Object>>) ((Map<String, Object>) s.data("news")).get("items");
    }

    @SuppressWarnings("unchecked")
    private static Object channel(Server s, Map<String, Object> item) {
        return ((Map<String, Object>) ((Map<String, Object>) s.data("news")).get("channels")).get(String.valueOf(item.get("category")));
    }
}
