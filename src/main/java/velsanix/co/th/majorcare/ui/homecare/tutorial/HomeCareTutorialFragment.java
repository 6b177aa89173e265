/*
 * Shows one drawable resource as the page's image. getInstance passes its id under the key
 * "drawable", onCreate reads it, and setupView sets it once the view is bound.
 */
package velsanix.co.th.majorcare.ui.homecare.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velsanix.co.th.majorcare.R;

/**
 * One page of the home care tutorial: a single full-page image.
 */
public class HomeCareTutorialFragment extends Fragment {

    /**
     * A drawable resource id. It stays 0 when the fragment has no arguments, because getInt
     * returns 0 for a missing key and nothing else sets it.
     */
    private int drawable;

    private ImageView ivTutorial;

    public HomeCareTutorialFragment() {
        // Required empty public constructor
    }

    public static HomeCareTutorialFragment getInstance(int drawable) {
        HomeCareTutorialFragment fragment = new HomeCareTutorialFragment();
        Bundle args = new Bundle();
        // onCreate reads this same literal key; renaming only one side loses the image.
        args.putInt("drawable", drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            drawable = getArguments().getInt("drawable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_care_tutorial, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        ivTutorial = view.findViewById(R.id.ivTutorial);
    }

    private void setupView() {
        // Set from the resource id directly, with no loader in between.
        ivTutorial.setImageResource(drawable);
    }
}
