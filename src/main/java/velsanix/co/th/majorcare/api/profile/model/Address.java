/*
 * Holds a project unit's address data, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. All six fields are strings. The Parcel constructor reads them in
 * exactly the order writeToParcel writes them, so adding or reordering a field means changing both
 * together; otherwise every later value shifts into the wrong field.
 */
package velsanix.co.th.majorcare.api.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    @SerializedName("asset_project_id")
    private String assetProjectId;

    @SerializedName("asset_id")
    private String assetid;

    @SerializedName("asset_room_name")
    private String assetRoomName;

    @SerializedName("asset_address")
    private String assetAddress;

    @SerializedName("asset_project_name_th")
    private String assetProjectNameTh;

    @SerializedName("asset_project_name_en")
    private String assetProjectNameEn;

    /**
     * Lets Gson and callers create an empty instance; every field then starts null until set.
     */
    public Address() {

    }


    /**
     * readString returns null wherever null was written, so null fields survive the round trip
     * unchanged.
     */
    protected Address(Parcel in) {
        assetProjectId = in.readString();
        assetid = in.readString();
        assetRoomName = in.readString();
        assetAddress = in.readString();
        assetProjectNameTh = in.readString();
        assetProjectNameEn = in.readString();
    }

    /**
     * Android finds this field by name when unparceling an Address, so it has to stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Zero, since the parcelled data holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(assetProjectId);
        parcel.writeString(assetid);
        parcel.writeString(assetRoomName);
        parcel.writeString(assetAddress);
        parcel.writeString(assetProjectNameTh);
        parcel.writeString(assetProjectNameEn);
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

    public String getAssetProjectId() {
        return assetProjectId;
    }

    public void setAssetProjectId(String assetProjectId) {
        this.assetProjectId = assetProjectId;
    }

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public String getAssetRoomName() {
        return assetRoomName;
    }

    public void setAssetRoomName(String assetRoomName) {
        this.assetRoomName = assetRoomName;
    }

    public String getAssetAddress() {
        return assetAddress;
    }

    public void setAssetAddress(String assetAddress) {
        this.assetAddress = assetAddress;
    }
}
