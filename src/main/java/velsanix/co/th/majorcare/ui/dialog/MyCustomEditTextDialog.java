/*
 * Shows a title over one text field with OK and cancel buttons. The title travels in the arguments
 * under the key "title", written by newInstance or Builder and read in onCreate. onViewCreated
 * then binds and fills the views. OK passes the field's text to the listener found in onAttach and
 * then dismisses; cancel dismisses without calling it.
 */
package velsanix.co.th.majorcare.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

/**
 * Asks for one line of text under a title. OK hands the text to the parent fragment's
 * onConfirmDialog and closes; cancel only closes. Shown through the parent's child fragment
 * manager.
 */
public class MyCustomEditTextDialog extends DialogFragment {

    private String title;

    private TextView tvTitle;
    private EditText edtMessage;
    private Button btnOk;
    private Button btnCancel;

    private OnDialogListener mListener;

    public MyCustomEditTextDialog() {
        // Required empty public constructor
    }

    public static MyCustomEditTextDialog newInstance(String title) {
        MyCustomEditTextDialog fragment = new MyCustomEditTextDialog();
        Bundle args = new Bundle();
        // onCreate must read back this same literal key.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title; the title goes in tvTitle instead.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_custom_edit_text, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        edtMessage = view.findViewById(R.id.edtMessage);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
    }

    private void setupView() {
        tvTitle.setText(title);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, while the fragment is still attached and
                // mListener is set. The text is passed untrimmed, so a blank entry arrives as an
                // empty string.
                mListener.onConfirmDialog(edtMessage.getText().toString());
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling tells the parent nothing; only OK reaches it.
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, never the activity. Shown through an activity's
        // fragment manager, the parent is null, the check fails and attaching throws with "null
        // must implement OnDialogListener".
        if (getParentFragment() instanceof OnDialogListener) {
            mListener = (OnDialogListener) getParentFragment();
        } else {
            throw new RuntimeException(getParentFragment()
                    + " must implement OnDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnDialogListener {
        void onConfirmDialog(String msg);
    }

    /**
     * Chained setter for the title; build passes null when setTitle was never called.
     */
    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MyCustomEditTextDialog build() {
            return MyCustomEditTextDialog.newInstance(title);
        }
    }
}
