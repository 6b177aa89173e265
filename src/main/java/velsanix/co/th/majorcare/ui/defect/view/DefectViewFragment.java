/*
 * Shows one defect taken from its arguments: the room and job type names in Thai or English by the
 * app's language, the description, and the image Glide loads from the defect's file image. The
 * defect must come through newInstance, which stores it as a parcelable, and onCreate reads it
 * back. onViewCreated binds the views before setupView fills them. The host activity must
 * implement OnFragmentInteractionListener, and a tap on the back row hands control back to it
 * through onBack.
 */
package velsanix.co.th.majorcare.ui.defect.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.homecare.request.DefectRequest;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Read-only view of one defect of a request being written: room, job type, description and the
 * photo kept at the defect's file path.
 */
public class DefectViewFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; if the two differ, the defect is not found.
     */
    private static final String ARG_PARAM_DEFECT = "defect";

    private LinearLayout linearBack;
    private TextView tvRoomType;
    private TextView tvJobType;
    private TextView tvDefectDetail;
    private ImageView ivPhoto;

    /**
     * Set only in onCreate. setupView reads it without a null check, so the fragment needs
     * arguments holding a defect.
     */
    private DefectRequest defectRequest;

    private OnFragmentInteractionListener mListener;

    public DefectViewFragment() {
        // Required empty public constructor
    }

    public static DefectViewFragment newInstance(DefectRequest defectRequest) {
        DefectViewFragment fragment = new DefectViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DEFECT, defectRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            defectRequest = getArguments().getParcelable(ARG_PARAM_DEFECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defect_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearBack = view.findViewById(R.id.linearBack);
        tvRoomType = view.findViewById(R.id.tvRoomType);
        tvJobType = view.findViewById(R.id.tvJobType);
        tvDefectDetail = view.findViewById(R.id.tvDefectDetail);
        ivPhoto = view.findViewById(R.id.ivPhoto);
    }

    /**
     * Runs after bindView, since every field it touches is set there.
     */
    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        // Only the exact code "th" picks the Thai names; any other language falls back to the
        // English ones.
        if (LocaleManager.getLanguage(getContext()).equals("th")) {
            tvRoomType.setText(defectRequest.getRoomTypeNameTh());
            tvJobType.setText(defectRequest.getJobTypeNameTh());
        } else {
            tvRoomType.setText(defectRequest.getRoomTypeNameEn());
            tvJobType.setText(defectRequest.getJobTypeNameEn());
        }
        tvDefectDetail.setText(defectRequest.getDefectDetail());
        // Glide ties the load to this fragment's context and puts the finished image into ivPhoto,
        // while the texts above are already set.
        GlideApp.with(getContext())
                .load(defectRequest.getFileImage())
                .into(ivPhoto);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws a RuntimeException at once when the activity lacks the interface, so
        // the back tap has a listener while the fragment is attached.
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
        // Cleared on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onBack();
    }
}
