/*
 * Holds the profile answer that Gson fills from JSON, and flattens it into a Parcel so it can
 * travel in an Intent or Bundle. writeToParcel writes the inherited result flag and both messages
 * first, then the five own fields, and the Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order. A field added to one method must go in the same place in the other,
 * or every later value is read into the wrong field.
 */
package velsanix.co.th.majorcare.api.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.profile.model.Address;

/**
 * The signed-in user's profile: name, contacts, picture and the addresses of the user's assets.
 * Passed to the edit screen as a Parcelable.
 */
public class ProfileResult extends ResultResponse implements Parcelable {

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("email")
    private String email;

    @SerializedName("tel")
    private String tel;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("address_list")
    private List<Address> addressList;

    public ProfileResult() {

    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    protected ProfileResult(Parcel in) {
        // A boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        setResult(in.readByte() != 0);
        setMessageTh(in.readString());
        setMessageEn(in.readString());
        fullName = in.readString();
        email = in.readString();
        tel = in.readString();
        imageUrl = in.readString();
        // Rebuilds each address through Address.CREATOR, matching the writeTypedList call, which
        // writes the size and then each item; a null list written there reads back as null, not as
        // an empty list.
        addressList = in.createTypedArrayList(Address.CREATOR);
    }

    /**
     * Android finds this field by reflection to rebuild instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<ProfileResult> CREATOR = new Creator<ProfileResult>() {
        @Override
        public ProfileResult createFromParcel(Parcel in) {
            return new ProfileResult(in);
        }

        @Override
        public ProfileResult[] newArray(int size) {
            return new ProfileResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (getResult() ? 1 : 0));
        parcel.writeString(getMessageTh());
        parcel.writeString(getMessageEn());
        parcel.writeString(fullName);
        parcel.writeString(email);
        parcel.writeString(tel);
        parcel.writeString(imageUrl);
        parcel.writeTypedList(addressList);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }
}
