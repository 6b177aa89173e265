/*
 * Binds each DefectRequest of a caller-owned list to a row built in code as an ItemDefectView,
 * numbering rows from 1 and choosing Thai or English room and job-type names from LocaleManager's
 * language. Taps on a row or its arrow go to the OnActionListener with the row's adapter position
 * at tap time, and the caller looks the defect up in its own list.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.adapter.view.ItemDefectView;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Rows of the defects added to a new home-care request. A tap on a row's arrow asks to edit that
 * defect; a tap elsewhere on the row asks to view it.
 */
public class DefectAdapter extends RecyclerView.Adapter<DefectAdapter.DefectViewHolder> {

    /**
     * Used to build the row views and to read the app language on every bind.
     */
    private Context context;
    private List<DefectRequest> defectRequestList = new ArrayList<>();
    /**
     * Called from both click handlers without a null check, so setOnActionListener must have been
     * called before any row can be tapped.
     */
    private OnActionListener mOnActionListener;

    public DefectAdapter(Context context, List<DefectRequest> defectRequestList) {
        this.context = context;
        // The caller's list is kept by reference, so notifyDataSetChanged shows its changes.
        this.defectRequestList = defectRequestList;
    }

    /**
     * Both callbacks receive an adapter position, not a defect id, so the caller must index the
     * same list it passed in.
     */
    public interface OnActionListener {
        void onArrowClick(int position);

        void onItemClick(int position);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @NonNull
    @Override
    public DefectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is built in code rather than inflated, so it gets explicit layout params: full
        // width, height fitted to its content.
        ItemDefectView itemDefectView = new ItemDefectView(context);
        itemDefectView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DefectViewHolder(itemDefectView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DefectViewHolder holder, int position) {
        DefectRequest defectRequest = defectRequestList.get(position);
        // The label counts from 1 while the list index counts from 0, so index 2 shows as "3".
        holder.itemDefectView.setPosition(String.valueOf(position + 1));
        // The language is read on each bind, so rows bound after a language switch show the new
        // names.
        if (LocaleManager.getLanguage(context).equals("th")) {
            holder.itemDefectView.setRoomArea(defectRequest.getRoomTypeNameTh());
            holder.itemDefectView.setJobType(defectRequest.getJobTypeNameTh());
        } else {
            holder.itemDefectView.setRoomArea(defectRequest.getRoomTypeNameEn());
            holder.itemDefectView.setJobType(defectRequest.getJobTypeNameEn());
        }
        holder.itemDefectView.setDefectDetail(defectRequest.getDefectDetail());

        // Listeners are set again on every bind because holders are recycled and would otherwise
        // keep a handler for an earlier row.
        holder.itemDefectView.getArrowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind, so it is still
                // right after rows above it are added or removed; RecyclerView gives NO_POSITION
                // (-1) if the row is being removed.
                mOnActionListener.onArrowClick(holder.getAdapterPosition());
            }
        });
        holder.itemDefectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnActionListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list on each call, so the caller must call a notify method
        // after changing the list.
        return defectRequestList.size();
    }

    static class DefectViewHolder extends RecyclerView.ViewHolder {
        private ItemDefectView itemDefectView;

        DefectViewHolder(ItemDefectView itemView) {
            super(itemView);
            itemDefectView = itemView;
        }
    }
}
