// Stand-in for the app's server (it is not the real server): sign-in, profile and push registration.
package majorcare.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static majorcare.server.StubServer.absolute;
import static majorcare.server.StubServer.ok;
import static majorcare.server.StubServer.refuse;
import static majorcare.server.StubServer.str;

/** login, login/forgotpassword, user/profile(/update, /upload) and register_device. */
final class Accounts {

    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("POST login", this::login);
        routes.put("POST login/forgotpassword", this::forgotPassword);
        routes.put("POST user/profile", this::profile);
        routes.put("POST user/profile/update", this::updateProfile);
        routes.put("POST user/profile/upload", this::upload);
        routes.put("POST register_device", this::registerDevice);
    }

    private JsonObject login(StubServer.Request r) {
        String username = r.str("username");
        String password = str(r.params, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return refuse("Please enter your username and password.", "กรุณากรอกชื่อผู้ใช้และรหัสผ่าน");
        }
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "username").equalsIgnoreCase(username) && str(user, "password").equals(password)) {
                user.addProperty("last_phone_model", r.str("phone_model"));
                JsonObject answer = ok("Welcome, " + str(user, "full_name") + ".",
                        "ยินดีต้อนรับ คุณ" + str(user, "full_name"));
                answer.addProperty("user_id", str(user, "user_id"));
                return answer;
            }
        }
        return refuse("The username or password is incorrect.", "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
    }

    private JsonObject forgotPassword(StubServer.Request r) {
        String email = r.str("email");
        if (email.isEmpty()) {
            return refuse("Please enter your email address.", "กรุณากรอกอีเมล");
        }
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                server.data().getAsJsonArray("password_resets").add(email);
                return ok("We have sent a link to reset your password to " + email + ".",
                        "ระบบได้ส่งลิงก์สำหรับตั้งรหัสผ่านใหม่ไปที่ " + email + " แล้ว");
            }
        }
        return refuse("No account uses the email " + email + ".", "ไม่พบบัญชีที่ใช้อีเมล " + email);
    }

    private static JsonObject userNotFound() {
        return refuse("This user was not found.", "ไม่พบข้อมูลผู้ใช้นี้");
    }

    private JsonObject profile(StubServer.Request r) {
        JsonObject user = server.user(r.str("user_id"));
        if (user == null) {
            return userNotFound();
        }
        JsonObject answer = ok("Profile loaded.", "โหลดข้อมูลส่วนตัวเรียบร้อย");
        answer.addProperty("full_name", str(user, "full_name"));
        answer.addProperty("email", str(user, "email"));
        answer.addProperty("tel", str(user, "tel"));
        answer.addProperty("image_url", absolute(r, str(user, "image_url")));
        JsonArray addresses = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("assets")) {
            JsonObject asset = e.getAsJsonObject();
            JsonObject project = server.find("projects", "project_id", str(asset, "project_id"));
            JsonObject address = new JsonObject();
            address.addProperty("asset_project_id", str(asset, "project_id"));
            address.addProperty("asset_id", str(asset, "asset_id"));
            address.addProperty("asset_room_name", str(asset, "room_name"));
            address.addProperty("asset_address", str(asset, "address"));
            address.addProperty("asset_project_name_th", str(project, "project_name_th"));
            address.addProperty("asset_project_name_en", str(project, "project_name_en"));
            addresses.add(address);
        }
        answer.add("address_list", addresses);
        return answer;
    }

    private JsonObject updateProfile(StubServer.Request r) {
        JsonObject user = server.user(r.str("user_id"));
        if (user == null) {
            return userNotFound();
        }
        String name = r.str("name");
        String email = r.str("email");
        if (name.isEmpty()) {
            return refuse("Please enter your name.", "กรุณากรอกชื่อ");
        }
        if (email.isEmpty() && r.str("tel").isEmpty()) {
            return refuse("Please enter your email address or contact number.", "กรุณากรอกอีเมลหรือเบอร์ติดต่อ");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refuse("Please enter a valid email address.", "กรุณากรอกอีเมลให้ถูกต้อง");
        }
        user.addProperty("full_name", name);
        user.addProperty("email", email);
        user.addProperty("tel", r.str("tel"));
        return ok("Your profile has been updated.", "บันทึกข้อมูลส่วนตัวเรียบร้อยแล้ว");
    }

    private JsonObject upload(StubServer.Request r) {
        JsonObject user = server.user(r.str("user_id"));
        if (user == null) {
            return userNotFound();
        }
        Object[] image = r.files.get("image");
        if (image == null || ((byte[]) image[1]).length == 0) {
            return refuse("No picture was received.", "ไม่ได้รับไฟล์รูปภาพ");
        }
        String path = server.storeUpload((byte[]) image[1], (String) image[0], str(user, "user_id"));
        user.addProperty("image_url", path);
        JsonObject answer = ok("Your profile picture has been changed.", "เปลี่ยนรูปโปรไฟล์เรียบร้อยแล้ว");
        answer.addProperty("image_url", absolute(r, path));
        return answer;
    }

    /** Form fields (user as a JSON string) or a JSON body (user as an object): both are accepted. */
    private JsonObject registerDevice(StubServer.Request r) {
        String appId = r.str("app_id");
        JsonObject app = server.find("applications", "app_id", appId);
        if (app == null || !str(app, "app_secret").equals(r.str("app_secret"))) {
            return refuse("Unknown application id or secret.", "รหัสแอปพลิเคชันหรือรหัสลับไม่ถูกต้อง");
        }
        JsonElement user = r.params.get("user");
        if (user != null && user.isJsonPrimitive()) {
            JsonElement parsed = StubServer.parseJson(user.getAsString());
            user = parsed != null && parsed.isJsonObject() ? parsed : user;
        }
        JsonArray devices = server.data().getAsJsonArray("devices");
        JsonObject device = new JsonObject();
        device.addProperty("id", String.valueOf(devices.size() + 1));
        device.addProperty("app_id", appId);
        device.addProperty("platform", r.str("platform").toLowerCase(Locale.ROOT));
        device.add("device_token", r.params.has("device_token") ? r.params.get("device_token") : JsonNull.INSTANCE);
        device.add("user", user == null ? JsonNull.INSTANCE : user);
        devices.add(device);

        Set<String> users = new HashSet<>();
        Set<String> android = new HashSet<>();
        Set<String> ios = new HashSet<>();
        for (JsonElement e : devices) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "app_id").equals(appId)) {
                continue;
            }
            JsonElement u = d.get("user");
            if (u != null && u.isJsonObject() && !str(u.getAsJsonObject(), "id").isEmpty()) {
                users.add(str(u.getAsJsonObject(), "id"));
            }
            String platform = str(d, "platform");
            (platform.equals("ios") ? ios : platform.equals("android") ? android : new HashSet<String>())
                    .add(str(d, "device_token"));
        }
        JsonObject application = new JsonObject();
        application.addProperty("app_id", appId);
        application.addProperty("title", str(app, "title"));
        application.addProperty("client", str(app, "client"));
        application.addProperty("user_count", String.valueOf(users.size()));
        application.addProperty("android_device_count", String.valueOf(android.size()));
        application.addProperty("ios_device_count", String.valueOf(ios.size()));
        application.addProperty("ios_sandbox", str(app, "ios_sandbox"));
        application.addProperty("app_secret", str(app, "app_secret"));
        JsonObject answer = ok("The device has been registered.", "ลงทะเบียนอุปกรณ์เรียบร้อยแล้ว");
        answer.addProperty("id", str(device, "id"));
        answer.add("application", application);
        return answer;
    }
}
