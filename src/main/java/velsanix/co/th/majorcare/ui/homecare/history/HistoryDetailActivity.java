/*
 * Hosts HistoryDetailFragment for a single job, whose id comes from the launching intent's "jobId"
 * extra and is 0 when that extra is absent. The activity answers the fragment's callbacks. Back
 * finishes it. A failed cancellation shows a dialog with the request-not-sent title. A successful
 * one returns RESULT_OK, carrying the launching intent, to the caller. attachBaseContext passes
 * the base context through LocaleManager before the activity uses it.
 */
package velsanix.co.th.majorcare.ui.homecare.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;

public class HistoryDetailActivity extends AppCompatActivity implements HistoryDetailFragment.OnFragmentInteractionListener {
    private int jobId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        jobId = getIntent().getIntExtra("jobId", 0);
        addHistoryDetailFragment();
    }

    private void addHistoryDetailFragment() {
        HistoryDetailFragment historyDetailFragment = HistoryDetailFragment.newInstance(jobId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out any fragment already in the container rather than stacking a second
        // one over it.
        transaction.replace(R.id.layout_fragment_container, historyDetailFragment);
        transaction.commit();
    }

    private void showErrorDialog(String errorMsg) {
        String fragmentTag = "MyCustomDialog";

        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fixed tag names the dialog in the fragment manager.
        fragment.show(fragmentTransaction, fragmentTag);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void cancelJobFail(String errMsg) {
        showErrorDialog(errMsg);
    }

    @Override
    public void cancelJobSuccess() {
        Intent intent = getIntent();
        // The launching intent is reused as the result data, so the caller gets back the same
        // extras, including jobId.
        setResult(RESULT_OK, intent);
        finish();
    }
}
