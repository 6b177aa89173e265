package velsanix.co.th.majorcare;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import majorcare.server.StubServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.profile.request.ProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.MainActivity;

/** Each test gets a fresh server stand-in with its seeded data, and fresh preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        Field instance = PreferencesManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        PreferencesManager.initializeInstance(context);
    }

    @After
    public void stopServer() {
        Glide.tearDown();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** From here on every request gets an HTTP error status (404) and no body. */
    protected void serverAnswersHttpError() {
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl() + "missing/");
    }

    /** Waits, without running the main looper, until no request is in flight: their answers wait there. */
    protected void awaitAnswers() throws Exception {
        Field retrofit = ApiManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() > 0) {
            assertTrue("requests still running", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the answers to the requests in flight land, e.g. after the server's lock held them back. */
    protected void landAnswers() throws Exception {
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and waits for Home to finish loading. */
    protected MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !main.findViewById(R.id.progressView).isShown());
        return main;
    }

    /** Stores a signed-in user as the sign-in chain does: id, name and addresses from the server. */
    protected void signIn(String userId) throws Exception {
        ProfileResult profile = ApiManager.getProfileService().getProfile(new ProfileRequest(userId)).execute().body();
        PreferencesManager.getInstance().setUserId(userId);
        PreferencesManager.getInstance().setNameUser(profile.getFullName());
        PreferencesManager.getInstance().setAddressList(new Gson().toJson(profile.getAddressList()));
    }

    protected void setLanguage(String language) {
        LocaleManager.setNewLocale(context, language);
    }
}
