/*
 * Gson-mapped result of a PushGears device registration, adding to the inherited ResultResponse
 * fields the nested "application" object and a top-level "id" string, both filled by
 * deserialization through the field annotations rather than the setters.
 */
package velsanix.co.th.majorcare.api.pushgears.response;

import com.google.gson.annotations.SerializedName;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.pushgears.Model.PushGearsApplication;

public class PushGearsRegisterResult extends ResultResponse {

    @SerializedName("application")
    private PushGearsApplication pushGearsApplication;

    public PushGearsApplication getPushGearsApplication() {
        return pushGearsApplication;
    }

    public void setPushGearsApplication(PushGearsApplication pushGearsApplication) {
        this.pushGearsApplication = pushGearsApplication;
    }

    /**
     * Read from the key "id" at the same level as "application"; Gson leaves it null when the key
     * is missing.
     */
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
