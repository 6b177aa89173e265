/*
 * Body for push device registration. Building one fills the app id, app secret, platform and
 * current Firebase token from field initializers, then attaches a user object whose id comes from
 * the chosen constructor. Field initializers run before each constructor body, so the token is
 * read once at construction and is not refreshed unless setDeviceToken is called. Setters let
 * callers replace any value before the request goes to PushGearsService.
 */
package velsanix.co.th.majorcare.api.pushgears.request;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.manager.PushGearsManager;

public class PushGearsRequest {

    @SerializedName("app_id")
    private String appId = "YOUR_PUSHGEARS_APP_ID";

    @SerializedName("app_secret")
    private String appSecret = "YOUR_PUSHGEARS_APP_SECRET";

    @SerializedName("platform")
    private String platform = "android";

    /**
     * FirebaseInstanceId.getToken can return null while no token has been generated yet, and this
     * field then stays null.
     */
    @SerializedName("device_token")
    private String deviceToken = FirebaseInstanceId.getInstance().getToken();

    @SerializedName("user")
    private UserRegisPushGears userRegisPushGears;

    /**
     * Takes its id from PushGearsManager.generateUserId and writes both the id and the user
     * object's JSON to the error log.
     */
    public PushGearsRequest() {
        String userId = PushGearsManager.generateUserId();
        UserRegisPushGears userRegisPushGears = new UserRegisPushGears();
        Log.e("!!!","userId" + userId);
        userRegisPushGears.setId(userId);
        this.userRegisPushGears = userRegisPushGears;
        Log.e("!!!","" + new Gson().toJson(this.userRegisPushGears));

    }

    /**
     * Uses the given id and leaves the user's parameters unset.
     */
    public PushGearsRequest(String userId) {
        UserRegisPushGears userRegisPushGears = new UserRegisPushGears();
        userRegisPushGears.setId(userId);
        this.userRegisPushGears = userRegisPushGears;

    }

    /**
     * Same as the id-only form, but also attaches the given parameter list to the user object.
     */
    public PushGearsRequest(String userId, List<UserParameter> parameters) {
        UserRegisPushGears userRegisPushGears = new UserRegisPushGears();
        userRegisPushGears.setId(userId);
        userRegisPushGears.setParameters(parameters);
        this.userRegisPushGears = userRegisPushGears;

    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public UserRegisPushGears getUserRegisPushGears() {
        return userRegisPushGears;
    }

    public void setUserRegisPushGears(UserRegisPushGears userRegisPushGears) {
        this.userRegisPushGears = userRegisPushGears;
    }
}
