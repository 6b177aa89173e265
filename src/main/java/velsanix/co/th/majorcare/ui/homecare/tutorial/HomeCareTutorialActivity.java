/*
 * Shows a swipeable run of four tutorial images with a circle indicator that tracks the current
 * page. Each page is a HomeCareTutorialFragment built by the inner adapter from one drawable id.
 * The close button and the back key both go through finishActivity, so every exit uses the same
 * fade animation.
 */
package velsanix.co.th.majorcare.ui.homecare.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;

public class HomeCareTutorialActivity extends AppCompatActivity {

    ViewPager pager;
    CirclePageIndicator indicator;
    FrameLayout btnClose;
    /**
     * The order of this array is the page order; onCreate copies each id into images, and the
     * adapter reads that list by position.
     */
    private Integer[] tutorials = {R.drawable.tutorial_01,
            R.drawable.tutorial_02,
            R.drawable.tutorial_03,
            R.drawable.tutorial_04};
    private ArrayList<Integer> images = new ArrayList<>();
    TutorialAdapter adapter;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleManager before the activity uses it, so resources
        // such as the layout resolve in the app's chosen locale.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_care_tutorial);

        for (int i = 0; i < tutorials.length; i++)
            images.add(tutorials[i]);

        adapter = new TutorialAdapter(getSupportFragmentManager(), images);

        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        btnClose = findViewById(R.id.btnClose);

        pager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter, so it can take its page
        // count (four here) from that adapter.
        indicator.setViewPager(pager);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void finishActivity(){
        finish();
        // This is called right after finish so that the fade pair replaces the default exit
        // animation for this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * As a FragmentStatePagerAdapter it can destroy off-screen page fragments and keep only their
     * saved state. It holds the list it is given, so its count follows that list.
     */
    public class TutorialAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList<Integer> images;

        public TutorialAdapter(FragmentManager fm, ArrayList<Integer> imagesList) {
            super(fm);
            images = imagesList;
        }


        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to getCount() - 1; for example, position 2 yields the fragment
            // for tutorial_03.
            return HomeCareTutorialFragment.getInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
