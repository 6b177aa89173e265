/*
 * Response for the defect type list that can also be handed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move the list through a Parcel in the same
 * typed-list layout.
 */
package velsanix.co.th.majorcare.api.homecare.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.model.DefectTypes;

public class JobTypeResult extends ResultResponse implements Parcelable {

    /**
     * Gson cannot call the Parcel-taking constructor, so it allocates the object without running
     * field initializers; an absent key then leaves this list null, not empty.
     */
    @SerializedName("defect_types")
    private List<DefectTypes> defectTypes = new ArrayList<>();

    /**
     * Reads back exactly what writeToParcel wrote, each element built by DefectTypes.CREATOR; a
     * list written as null comes back as null.
     */
    protected JobTypeResult(Parcel in) {
        defectTypes = in.createTypedArrayList(DefectTypes.CREATOR);
    }

    public static final Creator<JobTypeResult> CREATOR = new Creator<JobTypeResult>() {
        @Override
        public JobTypeResult createFromParcel(Parcel in) {
            return new JobTypeResult(in);
        }

        @Override
        public JobTypeResult[] newArray(int size) {
            return new JobTypeResult[size];
        }
    };

    public List<DefectTypes> getDefectTypes() {
        return defectTypes;
    }

    public void setDefectTypes(List<DefectTypes> defectTypes) {
        this.defectTypes = defectTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(defectTypes);
    }
}
