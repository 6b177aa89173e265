/*
 * Defines a self-inflating summary row for a home-care history entry. It shows project, status,
 * job id, request date and appointment date. All constructors go through setup, which inflates
 * item_home_care_history into this frame before caching the text views. The setters then only
 * format and assign text.
 */
package velsanix.co.th.majorcare.adapter.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

public class ItemHomeCareHistoryView extends FrameLayout {
    private TextView tvProject,tvStatus, tvJobId, tvRequestDate,
            tvAppointmentDate ;

    public ItemHomeCareHistoryView(@NonNull Context context) {
        super(context);
        setup(null);
    }

    public ItemHomeCareHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public ItemHomeCareHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemHomeCareHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    /**
     * The attribute set is passed in but not used; inflation has to come first so bindView can
     * find the children.
     */
    private void setup(AttributeSet attrs) {
        inflate(getContext(), R.layout.item_home_care_history, this);
        bindView();
    }

    private void bindView(){
        tvProject = findViewById(R.id.tvProject);
        tvStatus = findViewById(R.id.tvStatus);
        tvJobId = findViewById(R.id.tvJobId);
        tvRequestDate = findViewById(R.id.tvRequestDate);
        tvAppointmentDate = findViewById(R.id.tvAppointmentDate);
    }

    public void setProjectName(String projectName)
    {
        // Project and status are shown bare, with null appearing as "null".
        tvProject.setText("" + projectName);
    }

    public void setStatus(String status)
    {
        tvStatus.setText("" +status);
    }

    public void setRequestDate(String requestDate)
    {
        // The date and job-id fields get a ": " prefix so they read as values after a label; for
        // example, setRequestDate("2") shows ": 2", and null shows ": null".
        tvRequestDate.setText( ": " +requestDate);
    }

    public void setAppointmentDate(String appointmentDate)
    {
        tvAppointmentDate.setText(": " +appointmentDate);
    }

    public void setJobId(String jobId)
    {
        // Uses the same ": " prefix as the date setters; for example, "J1" is shown as ": J1".
        tvJobId.setText(": " + jobId);
    }

}
