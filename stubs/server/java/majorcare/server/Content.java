// Stand-in for the app's server (it is not the real server): the form-encoded major_dev/api endpoint.
package majorcare.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static majorcare.server.StubServer.absolute;
import static majorcare.server.StubServer.ok;
import static majorcare.server.StubServer.refuse;
import static majorcare.server.StubServer.str;

/** POST major_dev/api, by field action: get_content, get_content_detail, subscribe, search_project. */
final class Content {

    private final StubServer server;

    Content(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("POST major_dev/api", this::api);
    }

    private JsonObject api(StubServer.Request r) {
        String action = r.str("action");
        switch (action) {
            case "get_content":
                return content(r);
            case "get_content_detail":
                return detail(r);
            case "subscribe":
                return subscribe(r);
            case "search_project":
                return searchProject(r);
            default:
                return refuse("Unknown action \"" + action + "\".", "ไม่รู้จักคำสั่ง \"" + action + "\"");
        }
    }

    /**
     * Public promotions plus those tied to one of the comma-joined codes in project_code, sorted
     * into the three lists by their section. segment and content_type are read but the app always
     * sends 0 (everything), which is all the data knows.
     */
    private JsonObject content(StubServer.Request r) {
        Set<String> codes = new HashSet<>();
        for (String code : r.str("project_code").split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        JsonObject lists = new JsonObject();
        for (String section : Arrays.asList("highlight", "mde", "mdp")) {
            lists.add(section, new JsonArray());
        }
        int shown = 0;
        for (JsonElement e : server.data().getAsJsonArray("promotions")) {
            JsonObject promotion = e.getAsJsonObject();
            JsonArray projects = promotion.getAsJsonArray("project_ids");
            boolean visible = projects == null || projects.size() == 0;
            for (int i = 0; !visible && i < projects.size(); i++) {
                visible = codes.contains(projects.get(i).getAsString());
            }
            JsonArray list = lists.getAsJsonArray(str(promotion, "section"));
            if (visible && list != null) {
                list.add(promotion(r, promotion));
                shown++;
            }
        }
        JsonObject answer = ok(shown + " promotion(s).", "โปรโมชั่น " + shown + " รายการ");
        answer.add("highlight_list", lists.get("highlight"));
        answer.add("mde_content_list", lists.get("mde"));
        answer.add("mdp_content_list", lists.get("mdp"));
        return answer;
    }

    private static JsonObject promotion(StubServer.Request r, JsonObject stored) {
        JsonObject p = new JsonObject();
        p.addProperty("promotion_id", stored.get("promotion_id").getAsInt());
        p.addProperty("main_image", absolute(r, str(stored, "main_image")));
        for (String key : Arrays.asList("title_th", "title_en", "description_th", "description_en")) {
            p.addProperty(key, str(stored, key));
        }
        JsonArray slides = new JsonArray();
        for (JsonElement slide : stored.getAsJsonArray("slide_images")) {
            slides.add(absolute(r, slide.getAsString()));
        }
        p.add("slide_images", slides);
        return p;
    }

    private JsonObject findPromotion(String id) {
        return id.isEmpty() ? null : server.find("promotions", "promotion_id", id);
    }

    private static JsonObject promotionNotFound(String id) {
        return refuse("Promotion " + id + " was not found.", "ไม่พบโปรโมชั่น " + id);
    }

    private JsonObject detail(StubServer.Request r) {
        JsonObject stored = findPromotion(r.str("promotion_id"));
        if (stored == null) {
            return promotionNotFound(r.str("promotion_id"));
        }
        JsonObject answer = ok("Promotion loaded.", "โหลดข้อมูลโปรโมชั่นเรียบร้อย");
        JsonArray list = new JsonArray();
        list.add(promotion(r, stored));
        answer.add("data", list);
        return answer;
    }

    private JsonObject subscribe(StubServer.Request r) {
        String id = r.str("promotion_id");
        String email = r.str("email");
        if (findPromotion(id) == null) {
            return promotionNotFound(id);
        }
        if (email.isEmpty()) {
            return refuse("Please enter your email address.", "กรุณากรอกอีเมล");
        }
        JsonArray subscriptions = server.data().getAsJsonArray("subscriptions");
        for (JsonElement e : subscriptions) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "promotion_id").equals(id) && str(s, "email").equalsIgnoreCase(email)) {
                return refuse(email + " is already registered for this promotion.",
                        email + " ได้ลงทะเบียนรับโปรโมชั่นนี้แล้ว");
            }
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("promotion_id", Integer.parseInt(id));
        subscription.addProperty("email", email);
        subscriptions.add(subscription);
        return ok("Thank you. News of this promotion will be sent to " + email + ".",
                "ขอบคุณค่ะ เราจะส่งข่าวสารโปรโมชั่นนี้ไปที่ " + email);
    }

    /** Names containing the text in either language, any case; nearest first given a location. */
    private JsonObject searchProject(StubServer.Request r) {
        String text = r.str("search").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "project_name_th").toLowerCase(Locale.ROOT).contains(text)
                    || str(p, "project_name_en").toLowerCase(Locale.ROOT).contains(text)) {
                found.add(p);
            }
        }
        final Double lat = number(r.str("latitude"));
        final Double lon = number(r.str("longitude"));
        if (lat != null && lon != null) {
            found.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : found) {
            JsonObject project = new JsonObject();
            project.addProperty("project_id", str(p, "project_id"));
            project.addProperty("project_name_th", str(p, "project_name_th"));
            project.addProperty("project_name_en", str(p, "project_name_en"));
            project.addProperty("latitude", p.get("latitude").getAsDouble());
            project.addProperty("longitude", p.get("longitude").getAsDouble());
            project.addProperty("image_url", absolute(r, str(p, "image_url")));
            data.add(project);
        }
        JsonObject answer = found.isEmpty()
                ? ok("No project matches \"" + text + "\".", "ไม่พบโครงการที่ตรงกับ \"" + text + "\"")
                : ok(found.size() + " project(s) found.", "พบ " + found.size() + " โครงการ");
        answer.add("data", data);
        return answer;
    }

    private static Double number(String text) {
        try {
            return text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in kilometres from (lat, lon) to the project. */
    private static double distance(double lat, double lon, JsonObject project) {
        double lat2 = project.get("latitude").getAsDouble();
        double lon2 = project.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
