/*
 * Shows one defect by hosting a single DefectViewFragment. onCreate takes the DefectRequest from
 * the launching intent and passes it to the fragment, and the fragment's onBack callback closes
 * the activity.
 */
package velsanix.co.th.majorcare.ui.defect.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.manager.LocaleManager;

public class DefectViewActivity extends AppCompatActivity implements DefectViewFragment.OnFragmentInteractionListener {

    private DefectRequest defectRequest;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context goes through LocaleManager.onAttach before the activity uses it.
        super.attachBaseContext(LocaleManager.onAttach(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect);

        // The launcher must put a bundle under "defectBundle" that holds the parcelable "defect".
        // Without that bundle, getParcelable is called on null and the activity fails to start.
        Bundle bundle = getIntent().getBundleExtra("defectBundle");
        defectRequest = bundle.getParcelable("defect");

        addDefectViewFragment();
    }

    private void addDefectViewFragment() {
        DefectViewFragment defectViewFragment = DefectViewFragment.newInstance(defectRequest);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace, rather than add, keeps just one fragment in the container.
        fragmentTransaction.replace(R.id.layout_fragment_container, defectViewFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBack() {
        finish();
    }
}
