/*
 * Keeps one Retrofit instance for the base URL read from a system property, with Gson conversion
 * and callbacks posted to the main thread. Each service getter goes through getRetrofit and
 * returns a new service proxy, so a changed property takes effect on the next getter call.
 */
package velsanix.co.th.majorcare.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import velsanix.co.th.majorcare.api.home.HomeService;
import velsanix.co.th.majorcare.api.homecare.HomeCareService;
import velsanix.co.th.majorcare.api.profile.ProfileService;
import velsanix.co.th.majorcare.api.project.ProjectService;
import velsanix.co.th.majorcare.api.pushgears.PushGearsService;
import velsanix.co.th.majorcare.api.signin.SigninService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services against the one server address. The address is the system property
 * "majorcare.server.url", by default this machine's loopback at the server stand-in's port.
 */
public class ApiManager {

    /**
     * Read on every getRetrofit call, so it can be set at any time before a service is fetched.
     */
    public static final String SERVER_URL_PROPERTY = "majorcare.server.url";
    /**
     * Retrofit requires a base URL ending in "/", so an overriding value must end with one too.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * Shared by all getters and replaced only when the base URL changes; access goes through the
     * synchronized getRetrofit.
     */
    private static Retrofit retrofit;

    /** Delivers callbacks on the main thread, as Retrofit's Android platform does on a device. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per callback; each posts its command to the main looper's
            // queue, so callbacks run in order after the current main-thread work.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Synchronized so two threads cannot both find the field stale and build separate instances.
     */
    private static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        // Compares against the URL Retrofit normalized, so a property that HttpUrl writes
        // differently, for example with an upper-case host, never matches and a new instance is
        // built on each call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }

    public static SigninService getSigninService() {
        // Every getter returns a fresh proxy from the current instance, so a caller should fetch
        // the service again rather than keep one across a base URL change.
        return getRetrofit().create(SigninService.class);
    }

    public static ProfileService getProfileService() {
        return getRetrofit().create(ProfileService.class);
    }

    public static PushGearsService getPushGearsService() {
        return getRetrofit().create(PushGearsService.class);
    }

    public static HomeService getHomeService() {
        return getRetrofit().create(HomeService.class);
    }

    public static HomeCareService getHomeCareService() {
        return getRetrofit().create(HomeCareService.class);
    }

    public static ProjectService getProjectService() {
        return getRetrofit().create(ProjectService.class);
    }
}
