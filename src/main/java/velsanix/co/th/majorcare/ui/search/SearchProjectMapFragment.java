/*
 * Keeps the latest project list and the map handle in fields and redraws every marker whenever
 * either one arrives, so it makes no difference whether the asynchronous map load or
 * setProjectList comes first. onViewCreated asks the child map fragment for its map. onMapReady
 * stores the map and draws, and setProjectList replaces the list and draws too. onAttach fails
 * unless the host implements the listener interface.
 */
package velsanix.co.th.majorcare.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.project.model.Project;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * The project search results on a map: one marker per project at its coordinates, titled with its
 * name in the app's language. SearchProjectFragment hands it the results through setProjectList;
 * the markers are drawn once both the map and the results are there.
 */
public class SearchProjectMapFragment extends Fragment implements OnMapReadyCallback {

    private OnFragmentInteractionListener mListener;

    private GoogleMap googleMap;
    /**
     * Starts empty rather than null, so a map that becomes ready before any results draws nothing
     * instead of failing. setProjectList refills this same list.
     */
    private List<Project> projectList = new ArrayList<>();

    public SearchProjectMapFragment() {
        // Required empty public constructor
    }

    public static SearchProjectMapFragment newInstance() {
        SearchProjectMapFragment fragment = new SearchProjectMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_project_map, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is a child fragment in this fragment's layout, so it is found through the child
        // manager once the view exists. getMapAsync later calls onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Results may already be waiting in projectList if they came before the map, so they are
        // drawn now.
        this.googleMap = googleMap;
        showMarkers();
    }

    public void setProjectList(List<Project> projects) {
        // The elements are copied into projectList, so later changes to the caller's list do not
        // reach the markers until the next call.
        projectList.clear();
        projectList.addAll(projects);
        showMarkers();
    }

    private void showMarkers() {
        // Until onMapReady has stored the map there is nothing to draw on. The list is kept and
        // drawn when the map arrives.
        if (googleMap == null) {
            return;
        }
        // Clearing first makes each call show exactly the current list: two calls with the same
        // three projects leave three markers, not six.
        googleMap.clear();
        // Any stored language other than "th" falls back to the English project name.
        boolean thai = LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th");
        for (Project project : projectList) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(project.getLatitude(), project.getLongitude()))
                    .title(thai ? project.getProjectNameTh() : project.getProjectNameEn()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw, so the fragment
        // cannot run without one.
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
     * Implemented by the host activity; the map asks nothing of it yet.
     */
    public interface OnFragmentInteractionListener {
    }
}
