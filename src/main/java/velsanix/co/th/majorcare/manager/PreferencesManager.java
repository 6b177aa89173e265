/*
 * Process-wide store for the signed-in user's id, name, serialized address list, notification
 * count and a home-care first-run flag, all in one private SharedPreferences file. It is a lazily
 * created singleton: initializeInstance must run with a Context before getInstance, which
 * otherwise throws IllegalStateException. Repeated initialize calls keep the first instance. Every
 * write uses commit, so storing is synchronous and blocks the caller until it finishes.
 */
package velsanix.co.th.majorcare.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
private static  final String PREF_NAME = "user_prefs";
    private static  final String KEY_NAME_USER = "name_user";
    private static  final String KEY_ID_USER = "user_id";
    private static  final String KEY_ADDRESS_LIST = "address_list";
    private static  final String KEY_NUM_NOTI = "num_noti";
    private static final String KEY_FIRST_TIME_HOME_CARE = "first_time_home_care";
    private final SharedPreferences mPref;

    /**
     * Built from whichever Context first reaches initializeInstance.
     */
    private static PreferencesManager sInstance;

    private PreferencesManager(Context context) {
        this.mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized together with getInstance so that two threads cannot both create an instance.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void setUserId(String value) {
        mPref.edit().putString(KEY_ID_USER, value).commit();
    }
    public String getUserId() {
         // Empty string when no user is stored, which PushGearsManager reads as signed out.
         return mPref.getString(KEY_ID_USER, "");
    }

    public void setNameUser(String value) {
        mPref.edit().putString(KEY_NAME_USER, value).commit();
    }

    public String getNameUser() {
        return mPref.getString(KEY_NAME_USER, "");
    }

    public void setAddressList(String value) {
        mPref.edit().putString(KEY_ADDRESS_LIST, value).commit();
    }

    /**
     * PushGearsManager parses this text with Gson as a List of Address.
     */
    public String getAddressList() {
        return mPref.getString(KEY_ADDRESS_LIST, "");
    }

    /**
     * Negative counts are clamped, e.g. decrementing 0 to -1 stores 0.
     */
    public void setNumberNoti(int value) {
        if (value < 0) {
            value = 0;
        }
        mPref.edit().putInt(KEY_NUM_NOTI, value).commit();
    }

    public int getNumberNoti() {
        return mPref.getInt(KEY_NUM_NOTI, 0);
    }

    public void setFirstTimeHomeCare(boolean value) {
        mPref.edit().putBoolean(KEY_FIRST_TIME_HOME_CARE, value).commit();
    }

    public boolean getFirstTimeHomeCare() {
        // Defaults to true, so a fresh install or cleared store reads as the first time.
        return mPref.getBoolean(KEY_FIRST_TIME_HOME_CARE, true);
    }

    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

    /**
     * Removes the user keys one by one, then clears every key in the file, which also resets the
     * notification count and first-run flag; returns the result of that final commit.
     */
    public boolean clear() {
        remove(PREF_NAME);
        remove(KEY_ID_USER);
        remove(KEY_NAME_USER);
        remove(KEY_ADDRESS_LIST);
        return mPref.edit().clear().commit();
    }
}
