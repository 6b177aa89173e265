/*
 * Displays the terms text with a back control and an optional accept button, and forwards both
 * taps to the host activity. The showAccept flag travels in the arguments bundle that newInstance
 * builds. onCreate reads the flag, and setupView sets the button's visibility from it once the
 * views are bound. The fragment acts on neither tap itself; the host decides what back and accept
 * mean.
 */
package velsanix.co.th.majorcare.ui.term;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

/**
 * Shows the terms and conditions. The accept button shows only when the host asks for it, that
 * is when the terms must be accepted before going on.
 */
public class TermConditionFragment extends Fragment {

    /**
     * Key under which newInstance stores the flag and onCreate reads it back.
     */
    private static final String ARG_SHOW_ACCEPT = "showAccept";

    /**
     * Stays false unless the arguments say otherwise, so a fragment created without newInstance
     * hides the accept button.
     */
    private boolean showAccept;

    private LinearLayout linearBack;
    private TextView tvTermCondition;
    private Button btnAccept;

    private OnFragmentInteractionListener mListener;

    public TermConditionFragment() {
        // Required empty public constructor
    }

    public static TermConditionFragment newInstance(boolean showAccept) {
        TermConditionFragment fragment = new TermConditionFragment();
        Bundle args = new Bundle();
        // Arguments are restored when the system recreates the fragment, so the flag survives
        // that, which a plain field would not.
        args.putBoolean(ARG_SHOW_ACCEPT, showAccept);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean gives false when the key is absent.
            showAccept = getArguments().getBoolean(ARG_SHOW_ACCEPT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_condition, container, false);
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
        tvTermCondition = view.findViewById(R.id.tvTermCondition);
        btnAccept = view.findViewById(R.id.btnAccept);
    }

    private void setupView() {
        tvTermCondition.setText(R.string.term_condition_text);
        // GONE rather than INVISIBLE, so the hidden button also takes no space in the layout.
        btnAccept.setVisibility(showAccept ? View.VISIBLE : View.GONE);

        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAccept();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast when the host does not implement the listener, since both taps call it.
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
     * onBack comes from the back control. onAccept comes from the accept button, which only shows
     * when showAccept is true.
     */
    public interface OnFragmentInteractionListener {
        void onBack();
        void onAccept();
    }
}
