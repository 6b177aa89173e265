package velsanix.co.th.majorcare.api.homecare.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the job history call: whose jobs, and which page (1 is the first).
 */
public class HomeCareRequest {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("page")
    private int page;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
