/*
 * Carries one job decoded by Gson from JSON. It holds the job id, the status with its Thai and
 * English titles, the booking start, booking end and creation dates as raw strings, the asset id,
 * and the project names in both languages. It also holds the nested DefectList entries read from
 * defect_list. Getters and setters only read and replace fields. The no-argument constructor is
 * the one place with behavior, giving the defect list an empty starting value.
 */
package velsanix.co.th.majorcare.api.homecare.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JobsList {
    @SerializedName("job_id")
    private int jobId;
    @SerializedName("job_status")
    private String jobStatus;
    @SerializedName("job_status_title_th")
    private String jobStatusTitleTh;
    @SerializedName("job_status_title_en")
    private String jobStatusTitleEn;
    /**
     * Dates are kept exactly as the strings received, and no parsing or format check happens here.
     */
    @SerializedName("job_booking_startdate")
    private String jobBookingStartDate;
    @SerializedName("job_booking_enddate")
    private String jobBookingEndDate;
    @SerializedName("job_createdate")
    private String jobCreateDate;
    /**
     * The asset id is a String while job_id is an int, so the two ids are not interchangeable
     * without conversion.
     */
    @SerializedName("job_asset_id")
    private String jobAssetId;
    @SerializedName("asset_project_name_th")
    private String assetProjectNameTh;
    @SerializedName("asset_project_name_en")
    private String assetProjectNameEn;
    @SerializedName("defect_list")
    private List<DefectList> defectLists;

    /**
     * Gson builds the object through this constructor, so when the JSON has no defect_list key the
     * list stays empty rather than null. For example, a job with only job_id 5 gives
     * getDefectLists().size() == 0.
     */
    public JobsList() {
        defectLists = new ArrayList<>();
    }

    public String getJobStatusTitleTh() {
        return jobStatusTitleTh;
    }

    public void setJobStatusTitleTh(String jobStatusTitleTh) {
        this.jobStatusTitleTh = jobStatusTitleTh;
    }

    public String getJobStatusTitleEn() {
        return jobStatusTitleEn;
    }

    public void setJobStatusTitleEn(String jobStatusTitleEn) {
        this.jobStatusTitleEn = jobStatusTitleEn;
    }

    public String getAssetProjectNameTh() {
        return assetProjectNameTh;
    }

    public void setAssetProjectNameTh(String assetProjectNameTh) {
        this.assetProjectNameTh = assetProjectNameTh;
    }

    public String getAssetProjectNameEn() {
        return assetProjectNameEn;
    }

    public void setAssetProjectNameEn(String assetProjectNameEn) {
        this.assetProjectNameEn = assetProjectNameEn;
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes through it alters
     * this job.
     */
    public List<DefectList> getDefectLists() {
        return defectLists;
    }

    public void setDefectLists(List<DefectList> defectLists) {
        this.defectLists = defectLists;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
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

    public String getJobCreateDate() {
        return jobCreateDate;
    }

    public void setJobCreateDate(String jobCreateDate) {
        this.jobCreateDate = jobCreateDate;
    }

    public String getJobAssetId() {
        return jobAssetId;
    }

    public void setJobAssetId(String jobAssetId) {
        this.jobAssetId = jobAssetId;
    }
}
