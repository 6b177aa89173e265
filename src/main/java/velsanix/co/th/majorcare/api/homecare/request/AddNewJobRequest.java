/*
 * Builds the JSON body for creating a job. Gson writes each field under its @SerializedName key:
 * the user id, the booking start and end dates, the asset id, and the DefectRequest entries under
 * defect_list. The constructor starts that list empty, so a caller can add defects through
 * getDefectList() without a null check.
 */
package velsanix.co.th.majorcare.api.homecare.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddNewJobRequest {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("job_booking_startdate")
    private String jobBookingStartDate;

    @SerializedName("job_booking_enddate")
    private String jobBookingEndDate;

    @SerializedName("job_asset_id")
    private String jobAssetId;

    @SerializedName("defect_list")
    private List<DefectRequest> defectList;

    public AddNewJobRequest(){
        this.defectList = new ArrayList<>();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJobBookingStartDate() {
        return jobBookingStartDate;
    }

    public void setJobBookingStartDate(String jobBookingStartDate) {
        this.jobBookingStartDate = jobBookingStartDate;
    }

    public String getJobBookingEndDate() {
        return jobBookingEndDate;
    }

    public void setJobBookingEndDate(String jobBookingEndDate) {
        this.jobBookingEndDate = jobBookingEndDate;
    }

    public String getJobAssetId() {
        return jobAssetId;
    }

    public void setJobAssetId(String jobAssetId) {
        this.jobAssetId = jobAssetId;
    }

    /**
     * Hands out the live list, so adding to it changes what gets serialized. setDefectList
     * replaces the list outright and accepts null.
     */
    public List<DefectRequest> getDefectList() {
        return defectList;
    }

    public void setDefectList(List<DefectRequest> defectList) {
        this.defectList = defectList;
    }
}
