/*
 * Retrofit interface for the home care calls: job history, detail, cancel and add post a request
 * object that Gson turns into JSON, and the room and job type lists are fetched without a body.
 * Paths are relative, so each is joined to the base URL from ApiManager.
 */
package velsanix.co.th.majorcare.api.homecare;

import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.homecare.request.AddNewJobRequest;
import velsanix.co.th.majorcare.api.homecare.request.CancelJobRequest;
import velsanix.co.th.majorcare.api.homecare.request.HomeCareRequest;
import velsanix.co.th.majorcare.api.homecare.request.JobDetailRequest;
import velsanix.co.th.majorcare.api.homecare.response.HomeCareJobHistoryResult;
import velsanix.co.th.majorcare.api.homecare.response.JobDetailResult;
import velsanix.co.th.majorcare.api.homecare.response.JobTypeResult;
import velsanix.co.th.majorcare.api.homecare.response.RoomTypeResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Home care endpoints. Job calls send JSON bodies; the two type lists are plain GETs.
 */
public interface HomeCareService {

    @POST("homecare/history")
    Call<HomeCareJobHistoryResult> getJobHistory(@Body HomeCareRequest body);

    @POST("homecare/detail")
    Call<JobDetailResult> getJobDetail(@Body JobDetailRequest body);

    /**
     * Answers with the bare result fields only, so success is read from getResult.
     */
    @POST("homecare/cancel")
    Call<ResultResponse> cancelJob(@Body CancelJobRequest body);

    /**
     * Like cancel, returns only the result and messages, with no job id for the new job.
     */
    @POST("homecare/add")
    Call<ResultResponse> addNewJob(@Body AddNewJobRequest body);

    /**
     * Takes no arguments; the same list is asked for each time the spinner is filled.
     */
    @GET("homecare/roomtypes")
    Call<RoomTypeResult> getRoomType();

    @GET("homecare/jobtypes")
    Call<JobTypeResult> getJobType();
}
