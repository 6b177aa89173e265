package velsanix.co.th.majorcare.api.pushgears.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user a device is registered for: its id and its tags. Parameters stay null, and are left out
 * of the JSON, when none were set.
 */
public class UserRegisPushGears {

    @SerializedName("id")
    private String id;

    @SerializedName("parameters")
    private List<UserParameter> parameters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<UserParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<UserParameter> parameters) {
        this.parameters = parameters;
    }
}
