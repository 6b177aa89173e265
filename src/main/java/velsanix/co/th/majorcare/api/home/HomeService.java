package velsanix.co.th.majorcare.api.home;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.home.response.MdePromotionDetailResult;
import velsanix.co.th.majorcare.api.home.response.MdePromotionResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Promotions through the single shared endpoint, where the action field picks the operation.
 */
public interface HomeService {

    /**
     * projectCode is the comma-joined project ids of the signed-in user, or "" when signed out.
     */
    @FormUrlEncoded
    @POST("major_dev/api")
    Call<MdePromotionResult> getMdePromotion(
            @Field("action") String action,
            @Field("segment") int segment,
            @Field("content_type") int contentType,
            @Field("project_code") String projectCode);

    @FormUrlEncoded
    @POST("major_dev/api")
    Call<MdePromotionDetailResult> getMdePromotionDetail(
            @Field("action") String action,
            @Field("promotion_id") int promotionId);

    @FormUrlEncoded
    @POST("major_dev/api")
    Call<ResultResponse> subscribePromotion(
            @Field("action") String action,
            @Field("promotion_id") int promotionId,
            @Field("email") String email);
}
