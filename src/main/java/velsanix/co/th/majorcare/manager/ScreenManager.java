package velsanix.co.th.majorcare.manager;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the given activity's display, in dp.
 */
public class ScreenManager {

    private final Activity activity;

    public ScreenManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The display height in dp: pixels divided by density, e.g. 1920 px at density 2.0 gives 960.
     */
    public float getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels / displayMetrics.density;
    }
}
