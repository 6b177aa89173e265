/*
 * Carries one defect record decoded by Gson from JSON, where each @SerializedName key fills the
 * field below it. The getters and setters only read and replace those fields. Three int ids
 * identify the room type, defect type and detail type. The remaining fields are strings: two image
 * URLs, a status, and a Thai (Th) and English (En) title for each id. Instances arrive nested in
 * JobsList's defect_list, and the class holds no logic or shared state.
 */
package velsanix.co.th.majorcare.api.homecare.model;

import com.google.gson.annotations.SerializedName;

public class DefectList {
    /**
     * When the JSON lacks the key for an int field such as this one, Gson leaves it at Java's
     * default of 0, so a real id of 0 cannot be told apart from a missing one.
     */
    @SerializedName("defect_roomtype_id")
    private int defectRoomTypeId;
    @SerializedName("defect_type_id")
    private int defectTypeId;
    @SerializedName("defect_detailtype_id")
    private int defectDetailTypeId;
    @SerializedName("defect_detail")
    private String defectDetail;
    /**
     * The pre and post image URLs are kept as separate strings, and either stays null when its key
     * is absent from the JSON.
     */
    @SerializedName("defect_pre_image_url")
    private String defectPreImageUrl;
    @SerializedName("defect_post_image_url")
    private String defectPostImageUrl;
    /**
     * The status is kept as the raw string received, and nothing here checks it against a fixed
     * set of values.
     */
    @SerializedName("defect_status")
    private String defectStatus;
    /**
     * Each label comes from two separate keys, one Thai and one English, so a caller chooses by
     * language and must allow for either being null.
     */
    @SerializedName("defect_type_title_th")
    private String defectTypeTitleTh;
    @SerializedName("defect_type_title_en")
    private String defectTypeTitleEn;
    @SerializedName("defect_detailtype_title_th")
    private String defectDetailTypeTitleTh;
    @SerializedName("defect_detailtype_title_en")
    private String defectDetailTypeTitleEn;
    @SerializedName("defect_roomtype_th")
    private String defectRoomTypeTh;
    @SerializedName("defect_roomtype_en")
    private String defectRoomTypeEn;

    public int getDefectRoomTypeId() {
        return defectRoomTypeId;
    }

    public void setDefectRoomTypeId(int defectRoomTypeId) {
        this.defectRoomTypeId = defectRoomTypeId;
    }

    public int getDefectTypeId() {
        return defectTypeId;
    }

    public void setDefectTypeId(int defectTypeId) {
        this.defectTypeId = defectTypeId;
    }

    public int getDefectDetailTypeId() {
        return defectDetailTypeId;
    }

    public void setDefectDetailTypeId(int defectDetailTypeId) {
        this.defectDetailTypeId = defectDetailTypeId;
    }

    public String getDefectDetail() {
        return defectDetail;
    }

    public void setDefectDetail(String defectDetail) {
        this.defectDetail = defectDetail;
    }

    public String getDefectPreImageUrl() {
        return defectPreImageUrl;
    }

    public void setDefectPreImageUrl(String defectPreImageUrl) {
        this.defectPreImageUrl = defectPreImageUrl;
    }

    public String getDefectPostImageUrl() {
        return defectPostImageUrl;
    }

    public void setDefectPostImageUrl(String defectPostImageUrl) {
        this.defectPostImageUrl = defectPostImageUrl;
    }

    public String getDefectStatus() {
        return defectStatus;
    }

    public void setDefectStatus(String defectStatus) {
        this.defectStatus = defectStatus;
    }

    public String getDefectTypeTitleTh() {
        return defectTypeTitleTh;
    }

    public void setDefectTypeTitleTh(String defectTypeTitleTh) {
        this.defectTypeTitleTh = defectTypeTitleTh;
    }

    public String getDefectTypeTitleEn() {
        return defectTypeTitleEn;
    }

    public void setDefectTypeTitleEn(String defectTypeTitleEn) {
        this.defectTypeTitleEn = defectTypeTitleEn;
    }

    public String getDefectDetailTypeTitleTh() {
        return defectDetailTypeTitleTh;
    }

    public void setDefectDetailTypeTitleTh(String defectDetailTypeTitleTh) {
        this.defectDetailTypeTitleTh = defectDetailTypeTitleTh;
    }

    public String getDefectDetailTypeTitleEn() {
        return defectDetailTypeTitleEn;
    }

    public void setDefectDetailTypeTitleEn(String defectDetailTypeTitleEn) {
        this.defectDetailTypeTitleEn = defectDetailTypeTitleEn;
    }

    public String getDefectRoomTypeTh() {
        return defectRoomTypeTh;
    }

    public void setDefectRoomTypeTh(String defectRoomTypeTh) {
        this.defectRoomTypeTh = defectRoomTypeTh;
    }

    public String getDefectRoomTypeEn() {
        return defectRoomTypeEn;
    }

    public void setDefectRoomTypeEn(String defectRoomTypeEn) {
        this.defectRoomTypeEn = defectRoomTypeEn;
    }
}
