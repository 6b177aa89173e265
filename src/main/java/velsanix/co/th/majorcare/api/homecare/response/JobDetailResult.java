/*
 * Response body for the job detail call, adding to ResultResponse a list of jobs under
 * "job_detail"; with no initializer, getJobsDetail returns null when the key is absent from the
 * JSON.
 */
package velsanix.co.th.majorcare.api.homecare.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.model.JobsList;

public class JobDetailResult extends ResultResponse {

    @SerializedName("job_detail")
    private List<JobsList> jobsDetail;

    public List<JobsList> getJobsDetail() {
        return jobsDetail;
    }

    public void setJobsDetail(List<JobsList> jobsDetail) {
        this.jobsDetail = jobsDetail;
    }
}
