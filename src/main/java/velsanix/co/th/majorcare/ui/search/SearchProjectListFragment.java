/*
 * Shows the project results in a vertical RecyclerView with dividers, one row per project with its
 * image loaded by Glide and its Thai or English name. setProjectList copies the given projects
 * into projectList, which the adapter reads by reference, then has the adapter redraw and scrolls
 * to the top. Calls may come before the view exists; the projects then wait in projectList and
 * appear when setupView builds the adapter over that same list.
 */
package velsanix.co.th.majorcare.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.project.model.Project;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * The project search results as a list: each project's image and its name in the app's language.
 * SearchProjectFragment hands it the results through setProjectList.
 */
public class SearchProjectListFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the list makes no calls on it.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView rvProject;
    private ProjectAdapter projectAdapter;
    /**
     * The adapter holds this list by reference; it is only cleared and refilled.
     */
    private List<Project> projectList = new ArrayList<>();

    public SearchProjectListFragment() {
        // Required empty public constructor
    }

    public static SearchProjectListFragment newInstance() {
        SearchProjectListFragment fragment = new SearchProjectListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_project_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        rvProject = view.findViewById(R.id.rvProject);
    }

    private void setupView() {
        rvProject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvProject.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Built over projectList itself, so projects stored before the view existed appear in the
        // first layout.
        projectAdapter = new ProjectAdapter(getContext(), projectList);
        rvProject.setAdapter(projectAdapter);
    }

    /**
     * Clears and then copies, so the argument must not be projectList itself, or it would be
     * emptied first; SearchProjectFragment passes a new list each time. With five projects shown,
     * passing three leaves exactly those three.
     */
    public void setProjectList(List<Project> projects) {
        projectList.clear();
        projectList.addAll(projects);
        // Before setupView there is no adapter, so only the data changes. Afterwards every row is
        // redrawn, since the whole list may differ, and the view returns to the first result.
        if (projectAdapter != null) {
            projectAdapter.notifyDataSetChanged();
            rvProject.scrollToPosition(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the empty interface, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity; the list asks nothing of it yet.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Static, so it holds no link to the fragment; it gets the context and the shared list through
     * its constructor.
     */
    private static class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {

        private Context context;
        private List<Project> projects;

        ProjectAdapter(Context context, List<Project> projects) {
            this.context = context;
            this.projects = projects;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_project, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The name's language is checked on every bind, so a language change shows the next
            // time a row is bound.
            Project project = projects.get(position);
            if (LocaleManager.getLanguage(context.getApplicationContext()).equals("th")) {
                holder.tvProjectName.setText(project.getProjectNameTh());
            } else {
                holder.tvProjectName.setText(project.getProjectNameEn());
            }
            // Glide replaces any earlier request on the same image view, so a recycled row shows
            // this project's image and not the previous one.
            GlideApp.with(context)
                    .load(project.getImageUrl())
                    .into(holder.ivProject);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows setProjectList once the adapter is
            // notified.
            return projects.size();
        }

        /**
         * Finds the two views once per row, so binding does not search the layout again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivProject;
            TextView tvProjectName;

            ViewHolder(View view) {
                super(view);
                ivProject = view.findViewById(R.id.ivProject);
                tvProjectName = view.findViewById(R.id.tvProjectName);
            }
        }
    }
}
