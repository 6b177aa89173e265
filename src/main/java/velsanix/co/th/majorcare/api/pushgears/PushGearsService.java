/*
 * Retrofit declarations for device registration with the push service; the two overloads post to
 * the same path and differ only in how the request is encoded.
 */
package velsanix.co.th.majorcare.api.pushgears;

import velsanix.co.th.majorcare.api.pushgears.request.PushGearsRequest;
import velsanix.co.th.majorcare.api.pushgears.response.PushGearsRegisterResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushGearsService {


    /**
     * Form-encoded variant: every value, including user, goes out as a flat string field.
     */
    @FormUrlEncoded
    @POST("register_device")
    Call<PushGearsRegisterResult> registerDevice(
            @Field("app_id") String appId,
            @Field("app_secret") String appSecret,
            @Field("platform") String platform,
            @Field("device_token") String deviceToken,
            @Field("user") String user
    );

    /**
     * Body variant: the whole PushGearsRequest is serialized, so "user" is sent as a nested object
     * rather than a string.
     */
    @POST("register_device")
    Call<PushGearsRegisterResult> registerDevice(@Body PushGearsRequest pushGearsRequest);
}
