package velsanix.co.th.majorcare.api.profile.response;

import com.google.gson.annotations.SerializedName;

import velsanix.co.th.majorcare.api.ResultResponse;

/**
 * Answer to the profile picture upload: on success, the URL the server serves the new picture at.
 */
public class UploadImageResult extends ResultResponse {

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
