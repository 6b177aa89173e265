package velsanix.co.th.majorcare.api.signin.response;

import com.google.gson.annotations.SerializedName;

import velsanix.co.th.majorcare.api.ResultResponse;

/**
 * Answer to sign-in: on success, the id of the user who signed in.
 */
public class SigninResult extends ResultResponse {

    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
