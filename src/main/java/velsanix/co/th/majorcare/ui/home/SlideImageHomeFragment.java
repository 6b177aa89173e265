/*
 * Shows one carousel page: an image loaded by Glide from a URL, sized from the screen height, that
 * reports its page position when tapped. getInstance stores the URL and position in the arguments,
 * onCreate reads them back, and taps go to a listener given through setListener.
 */
package velsanix.co.th.majorcare.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.ScreenManager;

public class SlideImageHomeFragment extends Fragment {


    private OnFragmentInteractionListener mListener;
    private int position;
    private String urlPath;

    ImageView ivHighlight;

    /**
     * The values live in the arguments, so they survive the fragment being recreated. The listener
     * is only a field, so after recreation it stays null until setListener is called again.
     */
    public static SlideImageHomeFragment getInstance(String urlPath, int position) {
        SlideImageHomeFragment f = new SlideImageHomeFragment();
        Bundle args = new Bundle();
        args.putString("urlPath", urlPath);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    public SlideImageHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through getInstance; without arguments, getArguments is null here.
        urlPath = getArguments().getString("urlPath");
        position = getArguments().getInt("position");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_slide_image_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivHighlight = view.findViewById(R.id.ivHighlight);

        ScreenManager screenManager = new ScreenManager(getActivity());

        // Image height: a third of the screen height, scaled by display density
        ViewGroup.LayoutParams layoutParams = ivHighlight.getLayoutParams();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // The cast applies before the division, so the division is on integers. Example: getHeight
        // 640 with density 2.0 gives 640 / 3 = 213, then 213 × 2.0 = 426 px.
        int heightDp = (int) screenManager.getHeight() / 3;
        int heightPx = (int) (heightDp * density);
        layoutParams.height = heightPx;
        ivHighlight.setLayoutParams(layoutParams);

        GlideApp.with(getContext()).load(urlPath).into(ivHighlight);

        ivHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check covers a page tapped before any listener has been set.
                if (mListener != null) {
                    mListener.onImageClick(position);
                }
            }
        });

    }

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Receives the page position that was passed to getInstance.
     */
    public interface OnFragmentInteractionListener {
        void onImageClick(int position);
    }

}
