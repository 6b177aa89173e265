// Stand-in for the app's server (it is not the real server): the homecare/ repair-job paths.
package majorcare.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static majorcare.server.StubServer.DATE_IN;
import static majorcare.server.StubServer.DATE_OUT;
import static majorcare.server.StubServer.absolute;
import static majorcare.server.StubServer.ok;
import static majorcare.server.StubServer.refuse;
import static majorcare.server.StubServer.str;

/** homecare/history, detail, cancel, add (JSON bodies) and GET homecare/roomtypes, jobtypes. */
final class HomeCare {

    private static final int PAGE_SIZE = 5;

    private final StubServer server;

    HomeCare(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("POST homecare/history", this::history);
        routes.put("POST homecare/detail", this::detail);
        routes.put("POST homecare/cancel", this::cancel);
        routes.put("POST homecare/add", this::add);
        routes.put("GET homecare/roomtypes", r -> table("defect_roomtypes"));
        routes.put("GET homecare/jobtypes", r -> table("defect_types"));
    }

    private JsonObject table(String key) {
        JsonArray rows = server.data().getAsJsonArray(key);
        JsonObject answer = ok(rows.size() + " type(s).", "ประเภท " + rows.size() + " รายการ");
        answer.add(key, rows.deepCopy());
        return answer;
    }

    private static JsonObject userNotFound() {
        return refuse("This user was not found.", "ไม่พบข้อมูลผู้ใช้นี้");
    }

    /** That user's jobs, newest job_createdate first, PAGE_SIZE a page, page 1 first. */
    private JsonObject history(StubServer.Request r) {
        JsonObject user = server.user(r.str("user_id"));
        if (user == null) {
            return userNotFound();
        }
        int page;
        try {
            page = r.str("page").isEmpty() ? 1 : Integer.parseInt(r.str("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            return refuse("Page " + r.str("page") + " does not exist.", "ไม่มีหน้าที่ " + r.str("page"));
        }
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("jobs")) {
            if (str(e.getAsJsonObject(), "user_id").equals(str(user, "user_id"))) {
                jobs.add(e.getAsJsonObject());
            }
        }
        jobs.sort((a, b) -> {
            int byDate = created(b).compareTo(created(a));
            return byDate != 0 ? byDate : Integer.compare(b.get("job_id").getAsInt(), a.get("job_id").getAsInt());
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(jobs.size(), page * PAGE_SIZE); i++) {
            list.add(job(r, jobs.get(i)));
        }
        JsonObject answer = list.size() == 0 && page == 1
                ? ok("You have no repair requests yet.", "ยังไม่มีรายการแจ้งซ่อม")
                : ok(list.size() + " job(s) on page " + page + ".", "หน้า " + page + " มี " + list.size() + " รายการ");
        answer.add("job_list", list);
        answer.addProperty("history_image_url", absolute(r, str(server.data(), "history_image_url")));
        return answer;
    }

    private static Date created(JsonObject job) {
        Date date = StubServer.parse(str(job, "job_createdate"), DATE_OUT);
        return date == null ? new Date(0) : date;
    }

    /** The request's job if it belongs to the request's user, else null. */
    private JsonObject ownJob(StubServer.Request r) {
        JsonObject job = server.find("jobs", "job_id", r.str("job_id"));
        return job != null && str(job, "user_id").equals(r.str("user_id")) ? job : null;
    }

    private static JsonObject jobNotFound(StubServer.Request r) {
        return refuse("Job " + r.str("job_id") + " was not found.", "ไม่พบรายการแจ้งซ่อม " + r.str("job_id"));
    }

    private JsonObject detail(StubServer.Request r) {
        JsonObject job = ownJob(r);
        if (job == null) {
            return jobNotFound(r);
        }
        JsonObject answer = ok("Job loaded.", "โหลดรายการแจ้งซ่อมเรียบร้อย");
        JsonArray list = new JsonArray();
        list.add(job(r, job));
        answer.add("job_detail", list);
        return answer;
    }

    private JsonObject cancel(StubServer.Request r) {
        JsonObject job = ownJob(r);
        if (job == null) {
            return jobNotFound(r);
        }
        String status = str(job, "job_status");
        boolean cancellable = false;
        for (JsonElement e : server.data().getAsJsonArray("cancellable_statuses")) {
            cancellable |= e.getAsString().equals(status);
        }
        if (!cancellable) {
            JsonObject title = title("job_statuses", status);
            return refuse("This job can no longer be cancelled (" + str(title, "title_en") + ").",
                    "ไม่สามารถยกเลิกรายการนี้ได้ (" + str(title, "title_th") + ")");
        }
        job.addProperty("job_status", str(server.data(), "cancelled_status"));
        job.addProperty("note", r.str("note"));
        job.addProperty("job_canceldate", StubServer.now());
        return ok("Job " + str(job, "job_id") + " has been cancelled.", "ยกเลิกรายการแจ้งซ่อม " + str(job, "job_id") + " แล้ว");
    }

    private JsonObject add(StubServer.Request r) {
        JsonObject user = server.user(r.str("user_id"));
        if (user == null) {
            return userNotFound();
        }
        JsonObject asset = null;
        for (JsonElement e : user.getAsJsonArray("assets")) {
            if (str(e.getAsJsonObject(), "asset_id").equals(r.str("job_asset_id"))) {
                asset = e.getAsJsonObject();
            }
        }
        if (asset == null) {
            return refuse("This unit is not one of yours.", "ห้องชุดนี้ไม่ได้เป็นของคุณ");
        }
        Date start = StubServer.parse(r.str("job_booking_startdate"), DATE_IN);
        Date end = StubServer.parse(r.str("job_booking_enddate"), DATE_IN);
        if (start == null || end == null) {
            return refuse("Please choose when you are available.", "กรุณาเลือกช่วงเวลาที่สะดวก");
        }
        if (end.before(start)) {
            return refuse("The available time ends before it starts.", "เวลาสิ้นสุดต้องไม่ก่อนเวลาเริ่มต้น");
        }
        JsonElement requested = r.params.get("defect_list");
        if (requested == null || !requested.isJsonArray() || requested.getAsJsonArray().size() == 0) {
            return refuse("Please add at least one defect.", "กรุณาเพิ่มรายการแจ้งซ่อมอย่างน้อยหนึ่งรายการ");
        }
        // Check every defect before keeping anything.
        List<JsonObject> defects = new ArrayList<>();
        List<byte[]> images = new ArrayList<>();
        for (JsonElement e : requested.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            JsonObject defect = new JsonObject();
            try {
                defect.addProperty("defect_roomtype_id", Integer.parseInt(str(d, "defect_roomtype_id").trim()));
                defect.addProperty("defect_type_id", Integer.parseInt(str(d, "defect_type_id").trim()));
            } catch (NumberFormatException ex) {
                defect = null;
            }
            if (defect == null || !withTitles(defect)) {
                return refuse("Please choose the room and the kind of each defect.", "กรุณาเลือกห้องและประเภทของทุกรายการ");
            }
            byte[] image = decodeImage(str(d, "pre_image"));
            if (image == null) {
                return refuse("A defect photo could not be read.", "ไม่สามารถอ่านรูปภาพของรายการแจ้งซ่อมได้");
            }
            defect.addProperty("defect_detail", str(d, "defect_detail"));
            defect.addProperty("defect_status", str(server.data(), "new_defect_status"));
            defect.addProperty("defect_post_image_url", "");
            defects.add(defect);
            images.add(image);
        }
        JsonArray jobs = server.data().getAsJsonArray("jobs");
        int jobId = 0;
        for (JsonElement e : jobs) {
            jobId = Math.max(jobId, e.getAsJsonObject().get("job_id").getAsInt());
        }
        jobId++;
        JsonArray defectList = new JsonArray();
        for (int i = 0; i < defects.size(); i++) {
            byte[] image = images.get(i);
            defects.get(i).addProperty("defect_pre_image_url",
                    image.length == 0 ? "" : server.storeUpload(image, "", str(user, "user_id")));
            defectList.add(defects.get(i));
        }
        SimpleDateFormat out = new SimpleDateFormat(DATE_OUT, Locale.US);
        JsonObject job = new JsonObject();
        job.addProperty("job_id", jobId);
        job.addProperty("user_id", str(user, "user_id"));
        job.addProperty("job_asset_id", str(asset, "asset_id"));
        job.addProperty("job_status", str(server.data(), "new_job_status"));
        job.addProperty("job_booking_startdate", out.format(start));
        job.addProperty("job_booking_enddate", out.format(end));
        job.addProperty("job_createdate", StubServer.now());
        job.add("defect_list", defectList);
        jobs.add(job);
        JsonObject answer = ok("Your repair request has been sent (job " + jobId + ").",
                "ส่งคำขอแจ้งซ่อมเรียบร้อยแล้ว (เลขที่ " + jobId + ")");
        answer.addProperty("job_id", jobId);
        return answer;
    }

    /** Bytes of a data URI or of plain base64 (line breaks allowed); empty for no image; null if bad. */
    private static byte[] decodeImage(String text) {
        if (text.startsWith("data:") && !text.contains(";base64,")) {
            return null;
        }
        String base64 = text.startsWith("data:") ? text.substring(text.indexOf(',') + 1) : text;
        try {
            return Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Fills the defect's room type and type titles from the tables; false if an id is unknown. */
    private boolean withTitles(JsonObject defect) {
        JsonObject room = server.find("defect_roomtypes", "defect_roomtype_id", str(defect, "defect_roomtype_id"));
        JsonObject type = server.find("defect_types", "defect_type_id", str(defect, "defect_type_id"));
        if (room == null || type == null) {
            return false;
        }
        defect.addProperty("defect_roomtype_th", str(room, "defect_roomtype_th"));
        defect.addProperty("defect_roomtype_en", str(room, "defect_roomtype_en"));
        defect.addProperty("defect_type_title_th", str(type, "defect_type_title_th"));
        defect.addProperty("defect_type_title_en", str(type, "defect_type_title_en"));
        return true;
    }

    private JsonObject title(String table, String code) {
        JsonElement t = server.data().getAsJsonObject(table).get(code);
        return t == null ? new JsonObject() : t.getAsJsonObject();
    }

    /** A stored job as the app reads it (JobsList): titles and project names added, URLs absolute. */
    private JsonObject job(StubServer.Request r, JsonObject stored) {
        JsonObject job = new JsonObject();
        job.addProperty("job_id", stored.get("job_id").getAsInt());
        String status = str(stored, "job_status");
        job.addProperty("job_status", status);
        job.addProperty("job_status_title_th", str(title("job_statuses", status), "title_th"));
        job.addProperty("job_status_title_en", str(title("job_statuses", status), "title_en"));
        for (String key : new String[]{"job_booking_startdate", "job_booking_enddate", "job_createdate", "job_asset_id"}) {
            job.addProperty(key, str(stored, key));
        }
        JsonObject project = null;
        JsonObject owner = server.user(str(stored, "user_id"));
        for (JsonElement e : owner == null ? new JsonArray() : owner.getAsJsonArray("assets")) {
            if (str(e.getAsJsonObject(), "asset_id").equals(str(stored, "job_asset_id"))) {
                project = server.find("projects", "project_id", str(e.getAsJsonObject(), "project_id"));
            }
        }
        job.addProperty("asset_project_name_th", str(project, "project_name_th"));
        job.addProperty("asset_project_name_en", str(project, "project_name_en"));
        JsonArray defects = new JsonArray();
        for (JsonElement e : stored.getAsJsonArray("defect_list")) {
            JsonObject defect = e.getAsJsonObject().deepCopy();
            withTitles(defect);
            // defect_status has one language only: the app shows the stored code's English title
            defect.addProperty("defect_status", str(title("defect_statuses", str(defect, "defect_status")), "title_en"));
            defect.addProperty("defect_pre_image_url", absolute(r, str(defect, "defect_pre_image_url")));
            defect.addProperty("defect_post_image_url", absolute(r, str(defect, "defect_post_image_url")));
            defects.add(defect);
        }
        job.add("defect_list", defects);
        return job;
    }
}
