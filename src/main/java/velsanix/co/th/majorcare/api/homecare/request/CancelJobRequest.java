/*
 * Gson body of the cancel call; the three fields go out under the JSON keys user_id, job_id and
 * note.
 */
package velsanix.co.th.majorcare.api.homecare.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the cancel call; note is the reason the user typed.
 */
public class CancelJobRequest {

    /**
     * The user id travels as a string, unlike the job id, and is written under "user_id".
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * An unset id is sent as 0, since int defaults to 0.
     */
    @SerializedName("job_id")
    private int jobId;

    @SerializedName("note")
    private String note;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
