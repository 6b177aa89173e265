/*
 * Holds one room type option, decoded from JSON through the @SerializedName keys and passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the three strings in the same order: id, then the Thai name, then the English name.
 */
package velsanix.co.th.majorcare.api.homecare.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefectRoomTypes implements Parcelable {

    /**
     * The id is held as a String here, while DefectList maps the same defect_roomtype_id key to an
     * int.
     */
    @SerializedName("defect_roomtype_id")
    private String defectRoomTypeId;

    @SerializedName("defect_roomtype_th")
    private String defectRoomTypeTh;

    @SerializedName("defect_roomtype_en")
    private String defectRoomTypeEn;

    public DefectRoomTypes(){

    }

    /**
     * Reads values back in the exact order writeToParcel writes them, so reordering only one side
     * would put values into the wrong fields.
     */
    protected DefectRoomTypes(Parcel in) {
        defectRoomTypeId = in.readString();
        defectRoomTypeTh = in.readString();
        defectRoomTypeEn = in.readString();
    }

    public static final Creator<DefectRoomTypes> CREATOR = new Creator<DefectRoomTypes>() {
        @Override
        public DefectRoomTypes createFromParcel(Parcel in) {
            return new DefectRoomTypes(in);
        }

        @Override
        public DefectRoomTypes[] newArray(int size) {
            return new DefectRoomTypes[size];
        }
    };

    public String getDefectRoomTypeId() {
        return defectRoomTypeId;
    }

    public void setDefectRoomTypeId(String defectRoomTypeId) {
        this.defectRoomTypeId = defectRoomTypeId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is unused, and a null string survives the round trip because
     * writeString and readString both carry null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(defectRoomTypeId);
        parcel.writeString(defectRoomTypeTh);
        parcel.writeString(defectRoomTypeEn);
    }
}
