package velsanix.co.th.majorcare.manager;

import android.os.Build;

/**
 * Describes the phone the app runs on.
 */
public class DeviceManager {

    /**
     * The maker and model, e.g. "Samsung SM-G960F". A model that already starts with the maker's
     * name is given alone, so the maker is not repeated.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
