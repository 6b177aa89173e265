/*
 * Gson mapping of an application record returned by the push service, with a getter and setter for
 * each field. No constructor is declared, so Gson uses the implicit one, and any key missing from
 * the JSON leaves its field null.
 */
package velsanix.co.th.majorcare.api.pushgears.Model;

import com.google.gson.annotations.SerializedName;

public class PushGearsApplication {

    /**
     * Counts arrive as strings, so callers that need numbers must parse them and handle null or
     * non-numeric text.
     */
    @SerializedName("user_count")
    private String userCount;

    @SerializedName("title")
    private String title;

    @SerializedName("app_secret")
    private String appSecret;

    @SerializedName("ios_device_count")
    private String iosDeviceCount;

    @SerializedName("app_id")
    private String appId;

    /**
     * Kept as text rather than a boolean, so its meaning depends on the string value the service
     * sends.
     */
    @SerializedName("ios_sandbox")
    private String iosSandBox;

    @SerializedName("client")
    private String client;

    /**
     * Same string typing as the other counts; nothing here converts or checks the value.
     */
    @SerializedName("android_device_count")
    private String androidDeviceCount;


    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getIosDeviceCount() {
        return iosDeviceCount;
    }

    public void setIosDeviceCount(String iosDeviceCount) {
        this.iosDeviceCount = iosDeviceCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIosSandBox() {
        return iosSandBox;
    }

    public void setIosSandBox(String iosSandBox) {
        this.iosSandBox = iosSandBox;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getAndroidDeviceCount() {
        return androidDeviceCount;
    }

    public void setAndroidDeviceCount(String androidDeviceCount) {
        this.androidDeviceCount = androidDeviceCount;
    }
}
