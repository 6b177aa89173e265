/*
 * Binds a caller-owned list of profile Address entries to inflated rows showing project name, room
 * name and address. The project name is picked in Thai or English from LocaleManager's language on
 * each bind; the room and address texts have one form each.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.profile.model.Address;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Rows of the user's rooms on the profile screen: the project name in the app's language, the room
 * and its address.
 */
public class MyRoomAdapter extends RecyclerView.Adapter<MyRoomAdapter.MyRoomViewHolder> {
    private Context context;
    private List<Address> listAddress = new ArrayList<>();

    public MyRoomAdapter(Context context, List<Address> listAddress) {
        this.context = context;
        // The caller's list is kept by reference, so refilling it and notifying shows the new rows.
        this.listAddress = listAddress;
    }

    @NonNull
    @Override
    public MyRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_room, parent, false);
        return new MyRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRoomViewHolder holder, int position) {
        // The position must be below the list's size, so removing entries without notifying throws
        // here.
        Address address = listAddress.get(position);
        // The language is read per bind, so rebinding after a switch shows the other name.
        if (LocaleManager.getLanguage(context).equals("th")) {
            holder.tvProjectName.setText(address.getAssetProjectNameTh());
        } else {
            holder.tvProjectName.setText(address.getAssetProjectNameEn());
        }
        // Room name and address have no language variants and are shown as the model gives them.
        holder.tvRoomName.setText(address.getAssetRoomName());
        holder.tvAddress.setText(address.getAssetAddress());
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so the count is right only after the caller notifies.
        return listAddress.size();
    }

    /**
     * Caches the three text views of one row so they are looked up once per inflated view.
     */
    static class MyRoomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProjectName;
        private TextView tvRoomName;
        private TextView tvAddress;

        MyRoomViewHolder(View itemView) {
            super(itemView);
            tvProjectName = itemView.findViewById(R.id.tvProjectName);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
