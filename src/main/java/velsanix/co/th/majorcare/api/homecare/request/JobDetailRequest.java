/*
 * Plain holder Gson serializes under the keys user_id and job_id, filled through setters.
 */
package velsanix.co.th.majorcare.api.homecare.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the job detail call.
 */
public class JobDetailRequest {

    @SerializedName("user_id")
    private String userId;

    /**
     * A primitive, so an unset job id is sent as 0, not left out.
     */
    @SerializedName("job_id")
    private int jobId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}
