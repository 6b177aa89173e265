/*
 * One page of the detail image pager. It reads an image URL and its page position from arguments
 * and sets the image height from the screen size. It then loads the URL with Glide and reports
 * taps, with the page position, to an optional listener. getInstance must create the page, because
 * onCreate reads the arguments without a null check. The listener is supplied through setListener
 * rather than at attach, and taps are ignored while it is unset.
 */
package velsanix.co.th.majorcare.ui.home.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.ScreenManager;

public class SlideImageHomeDetailFragment extends Fragment {

    private String urlPath;
    private OnFragmentInteractionListener mListener;

    ImageView ivHighlight;
    private int position;

    public SlideImageHomeDetailFragment() {
    }

    /**
     * The values travel in arguments, so they are still there when the system re-creates the page.
     */
    public static SlideImageHomeDetailFragment getInstance(String urlPath, int position) {
        SlideImageHomeDetailFragment f = new SlideImageHomeDetailFragment();
        Bundle args = new Bundle();
        args.putString("urlPath", urlPath);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlPath = getArguments().getString("urlPath");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_slide_image_home_detail, container, false);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivHighlight = view.findViewById(R.id.ivHighlight);
        ScreenManager screenManager = new ScreenManager(getActivity());
        ViewGroup.LayoutParams layoutParams = ivHighlight.getLayoutParams();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // The cast applies to getHeight() before the integer division, so 1000 gives 333. The
        // result is scaled by density as a dp value: 1920 gives 640, and at density 2.0 the image
        // becomes 1280 pixels tall.
        int heightDp = (int) screenManager.getHeight() / 3;
        int heightPx = (int) (heightDp * density);
        layoutParams.height = heightPx;
        ivHighlight.setLayoutParams(layoutParams);
        // Glide loads the URL asynchronously into the view. Loading is tied to this fragment's
        // context.
        GlideApp.with(getContext()).load(urlPath).into(ivHighlight);
        ivHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets a page without a listener ignore taps instead of failing.
                if (mListener != null) {
                    mListener.onImageClick(position);
                }
            }
        });
    }

    /**
     * Whoever creates the page sets this, and it is not kept in the arguments, so a re-created
     * page has no listener until it is set again.
     */
    public void setListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onImageClick(int position);
    }
}
