/*
 * Registers this device with the PushGears push service and builds user ids. registerDevice reads
 * the stored user id and address list from PreferencesManager. It builds an anonymous request when
 * no user is stored, or otherwise a user request tagged with each address's project code. It then
 * sends the request asynchronously through ApiManager and passes the outcome to the caller's
 * ResponseReturn. generateUserId joins a zero-padded time stamp, formatted by formatTwoChar, to a
 * random seven-digit suffix.
 */
package velsanix.co.th.majorcare.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.api.pushgears.request.PushGearsRequest;
import velsanix.co.th.majorcare.api.pushgears.request.UserParameter;
import velsanix.co.th.majorcare.api.pushgears.response.PushGearsRegisterResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushGearsManager {

    /**
     * Callback given to registerDevice and invoked from Retrofit's enqueue callbacks.
     */
    public interface ResponseReturn {
        void onResponse(Response<PushGearsRegisterResult> response);
        void onFailure(Throwable t);
    }

    public static void registerDevice(Context context, final ResponseReturn mListener) {
        // Initializing here lets registration run before other code has set up PreferencesManager;
        // an existing instance is kept.
        PreferencesManager.initializeInstance(context);
        String userId = PreferencesManager.getInstance().getUserId();
        // Gson returns null for the empty default string, so a missing list reaches the null check
        // below instead of throwing.
        List<Address> addressList = new Gson().fromJson(PreferencesManager.getInstance().getAddressList(), new TypeToken<List<Address>>(){}.getType());
        PushGearsRequest request = null;
        // An empty stored id marks a signed-out user, who is registered with the no-argument
        // request.
        if (userId.equals(null) || userId.equals("")) {
            request = new PushGearsRequest();
        } else {
            // One "project_code" parameter of type "atom" per stored address, e.g. two addresses
            // give two parameters carrying their asset project ids; no addresses give an empty
            // list.
            List<UserParameter> userParameterList = new ArrayList<>();
            if (addressList != null) {
                for (int i = 0;i<addressList.size();i++) {
                    UserParameter userParameter = new UserParameter();
                    userParameter.setName("project_code");
                    userParameter.setValue(addressList.get(i).getAssetProjectId());
                    userParameter.setType("atom");
                    userParameterList.add(userParameter);
                }
            }
            request = new PushGearsRequest(userId, userParameterList);
        }

        // The user part is serialized to a JSON string and passed as a single argument instead of
        // as separate fields.
        Call<PushGearsRegisterResult> call = ApiManager.getPushGearsService().registerDevice(request.getAppId(), request.getAppSecret(), request.getPlatform(), request.getDeviceToken(), new Gson().toJson(request.getUserRegisPushGears()));
        // enqueue returns at once and the result comes later through the listener, so callers
        // cannot read it on return.
        call.enqueue(new Callback<PushGearsRegisterResult>() {

            @Override
            public void onResponse(Call<PushGearsRegisterResult> call, Response<PushGearsRegisterResult> response) {
                // Under Retrofit, HTTP error replies also arrive here, so the listener has to
                // check response.isSuccessful(); onFailure covers only transport and conversion
                // errors.
                mListener.onResponse(response);
            }

            @Override
            public void onFailure(Call<PushGearsRegisterResult> call, Throwable t) {
                mListener.onFailure(t);
            }
        });
    }

    /**
     * Layout is day, month, four-digit year, hour, minute, second, then seven random digits, 21
     * characters in all; the random part is below 9999999 and zero-padded, e.g. 42 becomes
     * 0000042.
     */
    public static String generateUserId() {
        Calendar calendar = Calendar.getInstance();
        int  numberRandom = new Random().nextInt(9999999);
        String date = formatTwoChar(calendar.get(Calendar.DAY_OF_MONTH));
        String month =  formatTwoChar(calendar.get(Calendar.MONTH) + 1);
        String year =  String.valueOf(calendar.get(Calendar.YEAR));
        String hour =  formatTwoChar(calendar.get(Calendar.HOUR_OF_DAY));
        String minute =  formatTwoChar(calendar.get(Calendar.MINUTE));
        String second =  formatTwoChar(calendar.get(Calendar.SECOND));

        return date+month+year+hour+minute+second + String.format("%07d", numberRandom);
    }

    /**
     * Pads 0–9 with a leading zero, e.g. 7 → "07"; 10 and above pass through unchanged.
     */
    public static String formatTwoChar(int number) {
        String result = "";
        if (number < 10) {
            result = "0"+number;
        } else {
            result = String.valueOf(number);
        }

        return result;
    }
}
