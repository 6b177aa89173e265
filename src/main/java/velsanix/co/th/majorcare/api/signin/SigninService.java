/*
 * Retrofit endpoint declarations for sign-in: each method returns an unexecuted Call that posts
 * its request object as the serialized body to a path relative to the client's base URL.
 */
package velsanix.co.th.majorcare.api.signin;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.signin.request.ForgotPasswordRequest;
import velsanix.co.th.majorcare.api.signin.request.SigninRequest;
import velsanix.co.th.majorcare.api.signin.response.SigninResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SigninService {

    @POST("login")
    Call<SigninResult> login(@Body SigninRequest body);

    /**
     * Answers with only the shared ResultResponse fields, so callers get no sign-in payload from
     * it.
     */
    @POST("login/forgotpassword")
    Call<ResultResponse> forgotPassword(@Body ForgotPasswordRequest body);
}
