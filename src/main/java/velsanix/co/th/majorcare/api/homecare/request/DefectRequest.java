/*
 * Describes one defect to be sent when creating a job, and carries it between Android components
 * as a Parcelable. Only the four annotated fields reach the JSON body, because Gson skips
 * transient fields. The transient file string and the room and job type names travel only through
 * the Parcel. The parcel constructor and writeToParcel must list all nine strings in the same
 * order.
 */
package velsanix.co.th.majorcare.api.homecare.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefectRequest implements Parcelable {

    @SerializedName("defect_roomtype_id")
    private String defectRoomTypeId;

    /**
     * The type id is a String here, while DefectTypes holds defect_type_id as an int, so a value
     * taken from there needs converting to text before it is set.
     */
    @SerializedName("defect_type_id")
    private String defectTypeId;

    @SerializedName("defect_detail")
    private String defectDetail;

    /**
     * pre_image is the only image value written to the JSON body. fileImage below is a separate
     * string that Gson never writes.
     */
    @SerializedName("pre_image")
    private String preImage;

    /**
     * Marking this field and the four name fields transient keeps them out of Gson's output.
     * writeToParcel still copies them, so they survive a Parcel round trip but never reach the
     * request body.
     */
    private transient String fileImage;

    private transient String roomTypeNameEn;
    private transient String roomTypeNameTh;
    private transient String jobTypeNameEn;
    private transient String jobTypeNameTh;

    public DefectRequest(){

    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a new field must be added at
     * the same position on both sides.
     */
    public DefectRequest(Parcel in) {
        defectRoomTypeId = in.readString();
        defectTypeId = in.readString();
        defectDetail = in.readString();
        preImage = in.readString();
        fileImage = in.readString();
        roomTypeNameEn = in.readString();
        roomTypeNameTh = in.readString();
        jobTypeNameEn = in.readString();
        jobTypeNameTh = in.readString();
    }

    public static final Creator<DefectRequest> CREATOR = new Creator<DefectRequest>() {
        @Override
        public DefectRequest createFromParcel(Parcel in) {
            return new DefectRequest(in);
        }

        @Override
        public DefectRequest[] newArray(int size) {
            return new DefectRequest[size];
        }
    };

    public String getDefectRoomTypeId() {
        return defectRoomTypeId;
    }

    public void setDefectRoomTypeId(String defectRoomTypeId) {
        this.defectRoomTypeId = defectRoomTypeId;
    }

    public String getDefectTypeId() {
        return defectTypeId;
    }

    public void setDefectTypeId(String defectTypeId) {
        this.defectTypeId = defectTypeId;
    }

    public String getDefectDetail() {
        return defectDetail;
    }

    public void setDefectDetail(String defectDetail) {
        this.defectDetail = defectDetail;
    }

    public String getPreImage() {
        return preImage;
    }

    public void setPreImage(String preImage) {
        this.preImage = preImage;
    }

    public String getFileImage() {
        return fileImage;
    }

    public void setFileImage(String fileImage) {
        this.fileImage = fileImage;
    }

    public String getRoomTypeNameEn() {
        return roomTypeNameEn;
    }

    public void setRoomTypeNameEn(String roomTypeNameEn) {
        this.roomTypeNameEn = roomTypeNameEn;
    }

    public String getRoomTypeNameTh() {
        return roomTypeNameTh;
    }

    public void setRoomTypeNameTh(String roomTypeNameTh) {
        this.roomTypeNameTh = roomTypeNameTh;
    }

    public String getJobTypeNameEn() {
        return jobTypeNameEn;
    }

    public void setJobTypeNameEn(String jobTypeNameEn) {
        this.jobTypeNameEn = jobTypeNameEn;
    }

    public String getJobTypeNameTh() {
        return jobTypeNameTh;
    }

    public void setJobTypeNameTh(String jobTypeNameTh) {
        this.jobTypeNameTh = jobTypeNameTh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(defectRoomTypeId);
        parcel.writeString(defectTypeId);
        parcel.writeString(defectDetail);
        parcel.writeString(preImage);
        parcel.writeString(fileImage);
        parcel.writeString(roomTypeNameEn);
        parcel.writeString(roomTypeNameTh);
        parcel.writeString(jobTypeNameEn);
        parcel.writeString(jobTypeNameTh);
    }
}
