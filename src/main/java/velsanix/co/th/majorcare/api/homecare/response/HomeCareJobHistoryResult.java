/*
 * Response body for the job history call. On top of the shared ResultResponse fields, it carries a
 * list of jobs under "job_list" and a string under "history_image_url".
 */
package velsanix.co.th.majorcare.api.homecare.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.model.JobsList;

public class HomeCareJobHistoryResult extends ResultResponse {

    /**
     * Gson builds this class through its implicit no-argument constructor, so field initializers
     * run: when a key is absent, the list stays empty and the URL stays "" instead of null.
     */
    @SerializedName("job_list")
    private List<JobsList> jobLists = new ArrayList<>();

    @SerializedName("history_image_url")
    private String historyImageUrl = "";

    public List<JobsList> getJobLists() {
        return jobLists;
    }

    public void setJobLists(List<JobsList> jobLists) {
        this.jobLists = jobLists;
    }

    public String getHistoryImageUrl() {
        return historyImageUrl;
    }

    public void setHistoryImageUrl(String historyImageUrl) {
        this.historyImageUrl = historyImageUrl;
    }
}
