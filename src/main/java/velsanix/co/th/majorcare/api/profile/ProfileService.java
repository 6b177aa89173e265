/*
 * Retrofit declarations for the user profile endpoints, resolved against the base URL of whichever
 * Retrofit instance creates them. Each method returns a Call that sends nothing until it is
 * executed or enqueued.
 */
package velsanix.co.th.majorcare.api.profile;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.profile.request.ProfileRequest;
import velsanix.co.th.majorcare.api.profile.request.UpdateProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.api.profile.response.UploadImageResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ProfileService {

    /**
     * The request object is serialized as the POST body by the converter configured on the
     * Retrofit instance.
     */
    @POST("user/profile")
    Call<ProfileResult> getProfile(@Body ProfileRequest profileRequest);

    @POST("user/profile/update")
    Call<ResultResponse> updateProfile(@Body UpdateProfileRequest profileRequest);

    @Multipart
    @POST("user/profile/upload")
    Call<UploadImageResult> uploadImageProfile(
            @Part("user_id") RequestBody userId,
            @Part MultipartBody.Part file);
}
