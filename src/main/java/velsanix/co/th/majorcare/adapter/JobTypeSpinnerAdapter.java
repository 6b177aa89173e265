/*
 * Adapts a caller-owned list of DefectTypes to a Spinner, drawing both the closed field and the
 * drop-down rows through one helper. Each call picks the Thai or English title from LocaleManager,
 * and row 0 is drawn as an empty field with a hint instead of an item.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.homecare.model.DefectTypes;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Spinner over the job (defect) types, titles in the app's language. Row 0 is the caller's blank entry and
 * shows a hint instead.
 */
public class JobTypeSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<DefectTypes> jobTypesList = new ArrayList<>();

    public JobTypeSpinnerAdapter(Context context, List<DefectTypes> jobTypesList) {
        this.context = context;
        this.jobTypesList = jobTypesList;
    }

    @Override
    public int getCount() {
        // Counts the blank row 0, so a list with 5 types plus the blank entry gives 6.
        return jobTypesList.size();
    }

    @Override
    public DefectTypes getItem(int position) {
        // Returns the blank entry at position 0, so the caller must treat selection 0 as no
        // choice.
        return jobTypesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in for an id, since the types are only looked up by index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views use the platform's simple layouts, whose root is a single TextView, which the
        // cast in getTextView relies on.
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View getTextView(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused, so the text must be set on every call and never left from an
        // earlier row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView textView = (TextView) convertView;
        // Row 0's item is never read, so its fields may be empty; the text is cleared because a
        // hint shows only while the text is empty.
        if (position == 0) {
            textView.setText("");
            textView.setHint(R.string.defect_select_job_type);
        } else if (LocaleManager.getLanguage(context).equals("th")) {
            textView.setText(jobTypesList.get(position).getDefectTypeTitleTh());
        } else {
            textView.setText(jobTypesList.get(position).getDefectTypeTitleEn());
        }
        return convertView;
    }
}
