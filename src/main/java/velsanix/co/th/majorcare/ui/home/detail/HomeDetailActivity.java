/*
 * Hosts one promotion-detail fragment, handing it the promotion id and notification flag read from
 * the launching intent. The locale from LocaleManager is applied to the base context before
 * anything is inflated. A system back press and the fragment's back callback both end in back().
 * That method finishes this screen and, for a notification launch, first starts MainActivity as a
 * fresh task.
 */
package velsanix.co.th.majorcare.ui.home.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.MainActivity;

public class HomeDetailActivity extends AppCompatActivity implements HomeDetailFragment.OnFragmentInteractionListener {
    private int promotionId;
    private boolean fromNoti;

    public HomeDetailActivity() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail);
        // A missing extra gives id 0 and is treated as an ordinary launch, not a notification.
        promotionId = getIntent().getIntExtra("promotionId", 0);
        fromNoti = getIntent().getBooleanExtra("fromNoti", false);
        // A re-created screen keeps its restored fragment, which has counted its notification.
        if (savedInstanceState == null) {
            addHomeDetailFragment();
        }
    }

    private void addHomeDetailFragment() {
        HomeDetailFragment homeDetailFragment = HomeDetailFragment.newInstance(promotionId, fromNoti);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, homeDetailFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void back() {
        if (fromNoti) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity becomes the only
            // screen. Otherwise back from a notification launch would leave nothing underneath.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }
        finish();
    }
}
