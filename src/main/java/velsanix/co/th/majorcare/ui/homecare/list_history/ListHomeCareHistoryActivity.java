/*
 * Hosts the home care history list and sends its actions on to other screens. The fragment reports
 * back, create and detail events through its listener interface. Creating a request first opens
 * the terms screen, and the request form opens only when that screen returns RESULT_OK. When the
 * request form or a history detail returns RESULT_OK, the list is fetched again from its first
 * page.
 */
package velsanix.co.th.majorcare.ui.homecare.list_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.homecare.history.HistoryDetailActivity;
import velsanix.co.th.majorcare.ui.homecare.request.HomeCareRequestActivity;
import velsanix.co.th.majorcare.ui.term.TermConditionActivity;

public class ListHomeCareHistoryActivity extends AppCompatActivity implements ListHomeCareHistoryFragment.OnFragmentInteractionListener {

    private ListHomeCareHistoryFragment listHomeCareHistoryFragment;

    /**
     * The three request codes differ, so onActivityResult can tell which launched screen has
     * returned.
     */
    private int REQUEST_CREATE_HOME_CARE = 1;
    private int REQUEST_OPEN_HISTORY_DETAIL = 2;
    private int REQUEST_OPEN_TERMS_CONDITION = 3;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleManager before the activity or anything it
        // creates receives it.
        super.attachBaseContext(LocaleManager.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_homecare_history);
        addListHomeCareHistoryFragment();
    }

    private void addListHomeCareHistoryFragment() {
        // The fragment is kept in a field so onActivityResult can ask this same instance to
        // reload.
        listHomeCareHistoryFragment = ListHomeCareHistoryFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction  = manager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, listHomeCareHistoryFragment);
        transaction.commit();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void createHomeCareRequest() {
        Intent i = new Intent(this, TermConditionActivity.class);
        // The terms screen is opened with accept set to true, and only its RESULT_OK leads on to
        // openHomeCareRequest.
        i.putExtra("accept", true);
        startActivityForResult(i, REQUEST_OPEN_TERMS_CONDITION);
    }

    private void openHomeCareRequest() {
        Intent i = new Intent(this, HomeCareRequestActivity.class);
        startActivityForResult(i, REQUEST_CREATE_HOME_CARE);
    }

    @Override
    public void openHistoryDetail(int jobId) {
        Intent i = new Intent(this, HistoryDetailActivity.class);
        i.putExtra("jobId", jobId);
        startActivityForResult(i, REQUEST_OPEN_HISTORY_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CREATE_HOME_CARE){
            if(resultCode == RESULT_OK){
                // The request form finished with RESULT_OK, so the list is fetched again from page
                // one.
                listHomeCareHistoryFragment.getJobHistoryFirst();
            }
        }else if(requestCode == REQUEST_OPEN_HISTORY_DETAIL){
            if(resultCode == RESULT_OK){
                // A RESULT_OK from the detail screen reloads the list from page one as well.
                listHomeCareHistoryFragment.getJobHistoryFirst();
            }
        }else if(requestCode == REQUEST_OPEN_TERMS_CONDITION){
            if(resultCode == RESULT_OK){
                // The terms were accepted, so the request form is launched; any other result
                // leaves the user on the list.
                openHomeCareRequest();
            }
        }
    }
}
