package velsanix.co.th.majorcare.api.pushgears.request;

import com.google.gson.annotations.SerializedName;

/**
 * One tag of a registered user, such as a "project_code" the user owns an asset in.
 */
public class UserParameter {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
