/*
 * Project search call: a form-encoded POST to the shared "major_dev/api" path, where the "action"
 * field picks the operation and the search text and coordinates travel as strings.
 */
package velsanix.co.th.majorcare.api.project;

import velsanix.co.th.majorcare.api.project.response.SearchProjectResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProjectService {

    @FormUrlEncoded
    @POST("major_dev/api")
    Call<SearchProjectResult> searchProject(
            @Field("action") String action,
            @Field("search") String projectName,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

}
