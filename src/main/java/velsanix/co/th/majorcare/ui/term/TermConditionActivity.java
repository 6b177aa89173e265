/*
 * Shows the terms-and-conditions fragment in an activity set to the app's locale. The launching
 * intent's "accept" extra decides the fragment's mode, and the fragment's callbacks close the
 * screen, either plainly or with an OK result.
 */
package velsanix.co.th.majorcare.ui.term;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;

public class TermConditionActivity extends AppCompatActivity implements TermConditionFragment.OnFragmentInteractionListener {

    private boolean showAccept=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets resources resolve in the locale chosen by
        // LocaleManager.
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);
        // Defaults to false when the caller omits the extra.
        this.showAccept=getIntent().getBooleanExtra("accept",false);
        addTermConditionFragment();
    }

    private void addTermConditionFragment()
    {
        TermConditionFragment termConditionFragment=TermConditionFragment.newInstance(this.showAccept);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Replace swaps out any fragment restored after recreation, so the container never holds
        // two copies.
        fragmentTransaction.replace(R.id.layout_fragment_container,termConditionFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBack() {
        // No result is set, so a caller waiting for a result gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onAccept() {
        // Sends back the launching intent itself, so the caller gets its own extras back.
        Intent returnIntent =getIntent();
        setResult(RESULT_OK,returnIntent);
        finish();
    }
}
