/*
 * Shows a caller-owned list of JobsList items in rows built in code, with one inflated loading row
 * for each null entry. The view type is chosen from the item at the position, and binding that
 * loading row asks the OnActionListener for the next page. A tap on a job row reports its job id,
 * not its position.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.view.ItemHomeCareHistoryView;
import velsanix.co.th.majorcare.api.homecare.model.JobsList;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Job history rows. The caller's list is kept by reference; a null item in it is drawn as the
 * loading row that closes the list while another page may follow.
 */
public class HomeCareHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these values, and onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private List<JobsList> jobsLists = new ArrayList<>();
    private OnActionListener mOnActionListener;

    public HomeCareHistoryAdapter(Context context, List<JobsList> jobsLists) {
        this.context = context;
        this.jobsLists = jobsLists;
    }

    public interface OnActionListener {
        void onItemClick(int jobId);

        void onLoadMore();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 jobs and a null at the end the count is 11, and position 10 gets
        // VIEW_TYPE_LOADING.
        return jobsLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // The loading row is inflated with its parent for layout params but not attached to
            // it; RecyclerView attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_care_history_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Job rows are built in code, so their layout params are set here: full width, height
        // fitted to their content.
        ItemHomeCareHistoryView view = new ItemHomeCareHistoryView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Final so the click handler below keeps the job bound to this row.
        final JobsList model = jobsLists.get(position);
        if (model == null) {
            // The loading row has come into view: the list is at its end.
            if (mOnActionListener != null) {
                // This runs again each time the loading row is rebound, for example after
                // scrolling away and back, so the caller must ignore requests while a page is
                // already loading.
                mOnActionListener.onLoadMore();
            }
            // Returns early so the cast below is never applied to a LoadingViewHolder.
            return;
        }

        // The cast holds because a non-null item always has VIEW_TYPE_ITEM and so was created as a
        // HistoryViewHolder.
        ItemHomeCareHistoryView view = ((HistoryViewHolder) holder).view;
        if (LocaleManager.getLanguage(context).equals("th")) {
            view.setProjectName(model.getAssetProjectNameTh());
            view.setStatus(model.getJobStatusTitleTh());
        } else {
            view.setProjectName(model.getAssetProjectNameEn());
            view.setStatus(model.getJobStatusTitleEn());
        }
        // The int id is turned into text by concatenation, so job 57 shows as "57".
        view.setJobId(model.getJobId() + "");
        view.setRequestDate(model.getJobCreateDate());
        view.setAppointmentDate(model.getJobBookingStartDate());

        // Replaced on every bind, so a recycled row reports the job it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    // Sends the job id, so the caller can open the detail without indexing the
                    // list.
                    mOnActionListener.onItemClick(model.getJobId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Includes the null loading entry, so the count is one more than the number of jobs while
        // it is present.
        return jobsLists.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        ItemHomeCareHistoryView view;

        HistoryViewHolder(ItemHomeCareHistoryView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
