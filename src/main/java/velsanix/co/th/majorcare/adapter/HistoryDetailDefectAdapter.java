/*
 * Fills rows built in code as ItemHistoryDetailDefectView from DefectList models: number, status,
 * room area, job type, detail text and the before and after image URLs. The rows have no click
 * handling, and nothing here changes the list.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.adapter.view.ItemHistoryDetailDefectView;
import velsanix.co.th.majorcare.api.homecare.model.DefectList;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Defect rows of a job's detail. The caller's list is kept by reference, so the caller refills it
 * and notifies. Room and job type follow the app language.
 */
public class HistoryDetailDefectAdapter extends RecyclerView.Adapter<HistoryDetailDefectAdapter.ViewHolder> {

    private Context context;
    private List<DefectList> defectLists = new ArrayList<>();

    public HistoryDetailDefectAdapter(Context context, List<DefectList> defectLists) {
        this.context = context;
        this.defectLists = defectLists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code, so it needs RecyclerView layout params set by hand: full
        // width, height fitted to its content.
        ItemHistoryDetailDefectView view = new ItemHistoryDetailDefectView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Throws if the caller shrinks the list without notifying, since the position comes from
        // the old count.
        DefectList model = defectLists.get(position);
        ItemHistoryDetailDefectView view = holder.view;

        // Positions are shown from 1.
        view.setPosition((position + 1) + "");
        // The status is passed to the view as the model gives it, without a language choice.
        view.setStatus(model.getDefectStatus());
        // The language is read again for each row, so no language state is cached in the adapter.
        if (LocaleManager.getLanguage(context).equals("th")) {
            view.setRoomArea(model.getDefectRoomTypeTh());
            view.setJobType(model.getDefectTypeTitleTh());
        } else {
            view.setRoomArea(model.getDefectRoomTypeEn());
            view.setJobType(model.getDefectTypeTitleEn());
        }
        view.setDefectDetail(model.getDefectDetail());
        // The pre and post image URLs go to the view together, so it can lay out both images of a
        // defect.
        view.setImage(model.getDefectPreImageUrl(), model.getDefectPostImageUrl());
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so the row count follows whatever the caller last
        // put there.
        return defectLists.size();
    }

    /**
     * Holds the row view once, so binding needs no findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ItemHistoryDetailDefectView view;

        ViewHolder(ItemHistoryDetailDefectView itemView) {
            super(itemView);
            view = itemView;
        }
    }
}
