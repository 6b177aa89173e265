/*
 * Shows a message beside a spinning progress bar. The message is stored by newInstance or Builder,
 * read in onCreate and set on the text view once the view exists. The dialog has no buttons and no
 * listener, and onCreate turns off cancelling, so only a dismiss call from the code holding it
 * closes it.
 */
package velsanix.co.th.majorcare.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

/**
 * A spinning progress bar with a message, shown while a request runs. The user cannot cancel it;
 * the screen that showed it dismisses it when the request ends.
 */
public class MyCustomProgressDialog extends DialogFragment {

    /**
     * Key shared by newInstance and onCreate.
     */
    private static final String ARG_MESSAGE = "message";

    private String message;

    private TextView tvMessage;

    public MyCustomProgressDialog() {
        // Required empty public constructor
    }

    public static MyCustomProgressDialog newInstance(String message) {
        MyCustomProgressDialog fragment = new MyCustomProgressDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and taps outside the window leave the dialog open.
        setCancelable(false);
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_custom_progress, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        tvMessage = view.findViewById(R.id.tvMessage);
    }

    /**
     * Runs after bindView, which sets tvMessage.
     */
    private void setupView() {
        tvMessage.setText(message);
    }

    /**
     * Chained builder; build without setMessage passes a null message.
     */
    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MyCustomProgressDialog build() {
            return MyCustomProgressDialog.newInstance(message);
        }
    }
}
