/*
 * Adapts a caller-owned list of Address entries to a Spinner, drawing the closed field and the
 * drop-down rows through one helper. An entry is shown as the project name in the app's language
 * followed by the room name; an entry with a null asset id shows as empty text.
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

import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Spinner over the signed-in user's stored addresses: the project name in the app's language and
 * the room. The blank Address the caller puts at position 0 shows as an empty row.
 */
public class RoomProjectHomeCareAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addressList = new ArrayList<>();

    public RoomProjectHomeCareAdapter(Context context, List<Address> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        // Includes the blank entry, so 3 stored addresses plus the blank give 4.
        return addressList.size();
    }

    @Override
    public Address getItem(int position) {
        // The blank entry is returned too, so the caller must check its asset id before using a
        // selection.
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, since entries are only looked up by index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layouts used here have a TextView as their root, which the cast in
        // getTextView relies on.
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTextView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View getTextView(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused, so its text is set on every path below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView textView = (TextView) convertView;
        Address address = addressList.get(position);
        // The blank row is found by its null asset id, not by position, so it can stand anywhere
        // in the list.
        if (address.getAssetid() == null) {
            textView.setText("");
        } else if (LocaleManager.getLanguage(context).equals("th")) {
            // Joined with one space, so project "P" and room "1203" show as "P 1203"; a null part
            // shows as the text null, as Java string concatenation does.
            textView.setText(address.getAssetProjectNameTh() + " " + address.getAssetRoomName());
        } else {
            textView.setText(address.getAssetProjectNameEn() + " " + address.getAssetRoomName());
        }
        return convertView;
    }
}
