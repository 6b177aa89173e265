/*
 * Plain Gson model with getters and setters: the id and image URL are text, and the position is
 * two doubles.
 */
package velsanix.co.th.majorcare.api.project.model;

import com.google.gson.annotations.SerializedName;

/**
 * One project found by the project search: its names in both languages, where it is and its image.
 */
public class Project {

    /**
     * Kept as text, unlike the int job id of the job detail request.
     */
    @SerializedName("project_id")
    private String projectId;

    @SerializedName("project_name_th")
    private String projectNameTh;

    @SerializedName("project_name_en")
    private String projectNameEn;

    /**
     * A primitive double, so a project sent without coordinates reads as 0.0, not null, and cannot
     * be told apart from a real position at 0,0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("image_url")
    private String imageUrl;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectNameTh() {
        return projectNameTh;
    }

    public void setProjectNameTh(String projectNameTh) {
        this.projectNameTh = projectNameTh;
    }

    public String getProjectNameEn() {
        return projectNameEn;
    }

    public void setProjectNameEn(String projectNameEn) {
        this.projectNameEn = projectNameEn;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
