/*
 * Holds one defect type option, an int id with Thai and English titles, decoded from JSON by Gson
 * and passed between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must keep the same order: the int id, then the Thai title, then the English title.
 */
package velsanix.co.th.majorcare.api.homecare.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefectTypes implements Parcelable {

    @SerializedName("defect_type_id")
    private int defectTypeId;

    @SerializedName("defect_type_title_th")
    private String defectTypeTitleTh;

    @SerializedName("defect_type_title_en")
    private String defectTypeTitleEn;

    public DefectTypes(){

    }

    /**
     * This readInt must match the writeInt in writeToParcel. An id missing from the JSON arrives
     * here as 0 rather than null.
     */
    protected DefectTypes(Parcel in) {
        defectTypeId = in.readInt();
        defectTypeTitleTh = in.readString();
        defectTypeTitleEn = in.readString();
    }

    public static final Creator<DefectTypes> CREATOR = new Creator<DefectTypes>() {
        @Override
        public DefectTypes createFromParcel(Parcel in) {
            return new DefectTypes(in);
        }

        @Override
        public DefectTypes[] newArray(int size) {
            return new DefectTypes[size];
        }
    };

    public int getDefectTypeId() {
        return defectTypeId;
    }

    public void setDefectTypeId(int defectTypeId) {
        this.defectTypeId = defectTypeId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored, and describeContents returns 0 because no file descriptors
     * are written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(defectTypeId);
        parcel.writeString(defectTypeTitleTh);
        parcel.writeString(defectTypeTitleEn);
    }
}
