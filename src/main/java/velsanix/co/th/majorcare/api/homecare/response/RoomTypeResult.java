/*
 * Response for the room type list that doubles as a Parcelable, so it can be passed in an Intent
 * or Bundle after being parsed from JSON.
 */
package velsanix.co.th.majorcare.api.homecare.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.model.DefectRoomTypes;

public class RoomTypeResult extends ResultResponse implements Parcelable {

    /**
     * Since the only constructor takes a Parcel, Gson creates instances without running
     * initializers, and a missing "defect_roomtypes" key yields null rather than this empty list.
     */
    @SerializedName("defect_roomtypes")
    private List<DefectRoomTypes> defectRoomTypes = new ArrayList<>();

    /**
     * Must read in the same layout writeToParcel uses; each element is rebuilt through
     * DefectRoomTypes.CREATOR.
     */
    protected RoomTypeResult(Parcel in) {
        defectRoomTypes = in.createTypedArrayList(DefectRoomTypes.CREATOR);
    }

    public static final Creator<RoomTypeResult> CREATOR = new Creator<RoomTypeResult>() {
        @Override
        public RoomTypeResult createFromParcel(Parcel in) {
            return new RoomTypeResult(in);
        }

        @Override
        public RoomTypeResult[] newArray(int size) {
            return new RoomTypeResult[size];
        }
    };

    public List<DefectRoomTypes> getDefectRoomTypes() {
        return defectRoomTypes;
    }

    public void setDefectRoomTypes(List<DefectRoomTypes> defectRoomTypes) {
        this.defectRoomTypes = defectRoomTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only this list goes into the parcel; fields inherited from ResultResponse are neither
        // written here nor read back in the constructor.
        parcel.writeTypedList(defectRoomTypes);
    }
}
