/*
 * Binds a caller-owned list of Menu entries to inflated rows that show each entry's name and icon.
 * The row whose menu id equals currentMenu gets the active icon and the rest get the normal one. A
 * tap passes the row view and its Menu to the OnInteractionListener.
 */
package velsanix.co.th.majorcare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.data.Menu;

/**
 * Rows of the side menu: each shows its icon and name, the entry whose id is the current one with
 * its active icon.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private Context context;
    private List<Menu> listMenu = new ArrayList<>();
    /**
     * Compared against Menu ids, not list positions, so reordering the menu does not move the
     * highlight.
     */
    private int currentMenu;
    private OnInteractionListener mListener;

    public MenuAdapter(Context context, List<Menu> listMenu, int currentMenu) {
        this.context = context;
        this.listMenu = listMenu;
        this.currentMenu = currentMenu;
    }

    /**
     * Only stores the id; the caller must notify the adapter before the icons are redrawn.
     */
    public void setCurrentMenu(int currentMenu) {
        this.currentMenu = currentMenu;
    }

    /**
     * Called from each row's click handler without a null check, so the listener must be set
     * before a tap.
     */
    public void setOnItemClickListener(OnInteractionListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, as RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, int position) {
        final Menu menu = listMenu.get(position);
        holder.tvMenuName.setText(menu.getName());
        // With currentMenu 3, only the entry whose getId() is 3 shows getDrawableActive(); an id
        // found nowhere in the list leaves every icon normal.
        if (menu.getId() == currentMenu) {
            holder.ivMenuIcon.setImageResource(menu.getDrawableActive());
        } else {
            holder.ivMenuIcon.setImageResource(menu.getDrawableNormal());
        }
        // Set again on each bind so a recycled row reports the Menu it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Menu object is captured at bind time, so the listener gets the entry itself
                // and not a position.
                mListener.OnMenuClickListener(holder.itemView, menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMenu.size();
    }

    public interface OnInteractionListener {
        /**
         * Receives the tapped row view together with its Menu.
         */
        void OnMenuClickListener(View itemView, Menu menu);
    }

    /**
     * Looks the icon and name views up once per inflated row, so binding only sets their content.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMenuIcon;
        private TextView tvMenuName;

        MenuViewHolder(View itemView) {
            super(itemView);
            ivMenuIcon = itemView.findViewById(R.id.ivMenuIcon);
            tvMenuName = itemView.findViewById(R.id.tvMenuName);
        }
    }
}
