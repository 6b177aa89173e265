/*
 * Runs a project search and shows the outcome through a Switcher that picks among the content,
 * empty, error and progress views. onViewCreated binds the views and builds the Switcher.
 * setupView then adds or recovers the list and map child fragments, wires the menu, tab, search
 * and retry actions, selects the list tab and starts a first search. Each search shows progress
 * and sends the typed text with the last GPS location when permitted. On success it hands one
 * fresh list to both children before showing content or the empty view; a failed call or a false
 * result shows the error view with a message.
 */
package velsanix.co.th.majorcare.ui.search;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.project.model.Project;
import velsanix.co.th.majorcare.api.project.response.SearchProjectResult;
import velsanix.co.th.majorcare.manager.LocaleManager;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Project search section: a search field and the results, shown either as a list
 * (SearchProjectListFragment) or on a map (SearchProjectMapFragment). Both children get every
 * result; the tabs only choose which one is visible. The device's last known location is sent
 * with the search when the location permission is granted, so the nearest projects come first.
 */
public class SearchProjectFragment extends Fragment {

    /**
     * The host activity, set in onAttach; used only for the menu tap.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Sent as the first argument of every search call.
     */
    private String ACTION_PARAM = "search_project";
    /**
     * Tags under which the child fragment manager keeps the two children, so setupView can find
     * them again after a recreation.
     */
    private String TAG_LIST_FRAGMENT = "search_project_list_fragment";
    private String TAG_MAP_FRAGMENT = "search_project_map_fragment";

    private LinearLayout linearMenu;
    private EditText etSearch;
    private TextView tvList;
    private TextView tvMap;
    private FrameLayout layoutList;
    private FrameLayout layoutMap;

    /**
     * The views the Switcher toggles among: the results area, the empty notice, the error panel
     * with its retry row and label, and the progress spinner.
     */
    private LinearLayout container;
    private LinearLayout container_empty;
    private LinearLayout errorView;
    private RelativeLayout progressView;
    private LinearLayout linearTryAgain;
    private TextView tvErrorMessage;

    /**
     * Built in bindView, so searchProject must not run before bindView.
     */
    private Switcher mSwitcher;

    private SearchProjectListFragment searchProjectListFragment;
    private SearchProjectMapFragment searchProjectMapFragment;

    public SearchProjectFragment() {
        // Required empty public constructor
    }

    public static SearchProjectFragment newInstance() {
        SearchProjectFragment fragment = new SearchProjectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_project, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearMenu = view.findViewById(R.id.linearMenu);
        etSearch = view.findViewById(R.id.etSearch);
        tvList = view.findViewById(R.id.tvList);
        tvMap = view.findViewById(R.id.tvMap);
        layoutList = view.findViewById(R.id.layoutList);
        layoutMap = view.findViewById(R.id.layoutMap);

        container = view.findViewById(R.id.container);
        container_empty = view.findViewById(R.id.container_empty);
        errorView = view.findViewById(R.id.errorView);
        progressView = view.findViewById(R.id.progressView);
        linearTryAgain = view.findViewById(R.id.linearTryAgain);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);

        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(container)
                .addErrorView(errorView)
                .addEmptyView(container_empty)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();
    }

    private void setupView() {
        // After a recreation the child fragments are restored by the child fragment manager.
        FragmentManager fragmentManager = getChildFragmentManager();
        searchProjectListFragment = (SearchProjectListFragment) fragmentManager.findFragmentByTag(TAG_LIST_FRAGMENT);
        searchProjectMapFragment = (SearchProjectMapFragment) fragmentManager.findFragmentByTag(TAG_MAP_FRAGMENT);
        // If either child is missing, both are made anew and replace puts each in its frame,
        // dropping whatever was there. The commit is not immediate, so results may reach the
        // children before their views exist; the list child keeps such results until its adapter
        // is made.
        if (searchProjectListFragment == null || searchProjectMapFragment == null) {
            searchProjectListFragment = SearchProjectListFragment.newInstance();
            searchProjectMapFragment = SearchProjectMapFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.layoutList, searchProjectListFragment, TAG_LIST_FRAGMENT)
                    .replace(R.id.layoutMap, searchProjectMapFragment, TAG_MAP_FRAGMENT)
                    .commit();
        }

        // Menu taps go to the host activity, which onAttach has required to implement the
        // listener.
        linearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openMenu();
            }
        });

        tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList(true);
            }
        });

        tvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList(false);
            }
        });

        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to the default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchProject();
                    return true;
                }
                return false;
            }
        });

        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchProject();
            }
        });

        // The list tab is selected first, so the map frame starts hidden.
        showList(true);
        // The section opens with every project, the nearest first when the location is known.
        searchProject();
    }

    /**
     * Shows one frame, hides the other, and colours the chosen tab with colorPrimary and the other
     * one grey. For list true, layoutList is visible, layoutMap is gone, tvList is primary and
     * tvMap is grey; false swaps all four.
     */
    private void showList(boolean list) {
        layoutList.setVisibility(list ? View.VISIBLE : View.GONE);
        layoutMap.setVisibility(list ? View.GONE : View.VISIBLE);
        int selected = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        int normal = ContextCompat.getColor(getContext(), android.R.color.darker_gray);
        tvList.setTextColor(list ? selected : normal);
        tvMap.setTextColor(list ? normal : selected);
    }

    /**
     * The last known location, or null without the location permission or a known location.
     */
    private Location getLastLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked. It may return null when it has no fix, and the search
        // then goes without coordinates.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Each call starts a new request without cancelling earlier ones, so whichever answer arrives
     * last sets the view.
     */
    private void searchProject() {
        mSwitcher.showProgressView();
        // Null coordinates are left out of the request.
        String latitude = null;
        String longitude = null;
        Location location = getLastLocation();
        if (location != null) {
            // A fix at latitude 13.75 and longitude 100.5 becomes "13.75" and "100.5".
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        // The typed text is sent as it stands, so an empty field searches with an empty string.
        Call<SearchProjectResult> call = ApiManager.getProjectService().searchProject(ACTION_PARAM,
                etSearch.getText().toString(), latitude, longitude);
        call.enqueue(new Callback<SearchProjectResult>() {
            @Override
            public void onResponse(Call<SearchProjectResult> call, Response<SearchProjectResult> response) {
                // An answer that lands after the search has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                SearchProjectResult searchProjectResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (searchProjectResult == null) {
                    // A HttpException built from the response carries the status line, so for a
                    // 500 answer the error label reads "HTTP 500" followed by the status message.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (searchProjectResult.getResult()) {
                    // A new list is built on each answer, and a null data field counts as no
                    // projects.
                    List<Project> projects = new ArrayList<>();
                    if (searchProjectResult.getData() != null) {
                        projects.addAll(searchProjectResult.getData());
                    }
                    searchProjectListFragment.setProjectList(projects);
                    searchProjectMapFragment.setProjectList(projects);
                    // Zero projects shows the empty view rather than an empty list.
                    if (projects.size() == 0) {
                        mSwitcher.showEmptyView();
                    } else {
                        mSwitcher.showContentView();
                    }
                } else {
                    // A false result carries its own message in two languages; "th" picks the Thai
                    // one, and any other language picks the English one.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(searchProjectResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(searchProjectResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchProjectResult> call, Throwable t) {
                // Network failures and the HTTP error case above both land here. The exception's
                // message is shown as it is and may be null.
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws.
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

    public interface OnFragmentInteractionListener {
        void openMenu();
    }
}
