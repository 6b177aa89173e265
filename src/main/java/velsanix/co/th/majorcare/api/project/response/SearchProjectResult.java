package velsanix.co.th.majorcare.api.project.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.project.model.Project;

/**
 * Answer of the project search: the projects whose names contain the searched text, nearest first
 * when a location was sent.
 */
public class SearchProjectResult extends ResultResponse {

    @SerializedName("data")
    private List<Project> data;

    public List<Project> getData() {
        return data;
    }

    public void setData(List<Project> data) {
        this.data = data;
    }
}
