package velsanix.co.th.majorcare.api.signin.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the forgot-password call: the e-mail the reset is sent to.
 */
public class ForgotPasswordRequest {

    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
