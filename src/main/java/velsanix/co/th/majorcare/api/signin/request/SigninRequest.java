/*
 * Plain holder Gson serializes under the keys username, password and phone_model, filled through
 * setters before the sign-in call.
 */
package velsanix.co.th.majorcare.api.signin.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the sign-in call: the typed username and password and the phone's model name.
 */
public class SigninRequest {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    /**
     * Any text; nothing here checks its form, and an unset value stays null, which Gson leaves out
     * of the JSON by default.
     */
    @SerializedName("phone_model")
    private String phoneModel;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
}
