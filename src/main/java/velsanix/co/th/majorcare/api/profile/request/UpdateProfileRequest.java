package velsanix.co.th.majorcare.api.profile.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile update: the signed-in user's id with the edited name, e-mail and telephone.
 * The server keeps the name as the user's full name.
 */
public class UpdateProfileRequest {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("tel")
    private String tel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
