package velsanix.co.th.majorcare.api.profile.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile fetch: the id of the user whose profile is asked for.
 */
public class ProfileRequest {

    @SerializedName("user_id")
    private String userId;

    public ProfileRequest() {

    }

    public ProfileRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
