/*
 * Builds a message dialog from three arguments: title, message and whether to show the icon.
 * newInstance or Builder stores them, and onCreate reads them back. onViewCreated binds the four
 * views, and setupView then hides the icon unless asked and hides the title or message when it is
 * null or empty. The close button dismisses the dialog and then calls onCloseDialog on the
 * listener found in onAttach, if there is one.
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
import android.widget.ImageView;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

/**
 * Message dialog: an optional icon, a title, a message and a close button. Closing it tells the
 * host through onCloseDialog: the parent fragment when shown from a child fragment manager, else
 * the activity; a host that does not implement OnDialogListener is not told.
 */
public class MyCustomDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read by onCreate.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SHOW_ICON = "showIcon";

    private String title;
    private String message;
    /**
     * False unless the arguments say otherwise, so the icon is hidden by default.
     */
    private boolean showIcon;

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnClose;

    /**
     * The parent fragment or the activity, whichever onAttach found implementing OnDialogListener.
     * It is null when neither does, and closing then only dismisses.
     */
    private OnDialogListener mListener;

    public MyCustomDialog() {
        // Required empty public constructor
    }

    public static MyCustomDialog newInstance(String title, String message, boolean showIcon) {
        MyCustomDialog fragment = new MyCustomDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_SHOW_ICON, showIcon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title, since the layout carries its own; 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            message = getArguments().getString(ARG_MESSAGE);
            showIcon = getArguments().getBoolean(ARG_SHOW_ICON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_custom, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        ivIcon = view.findViewById(R.id.ivIcon);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnClose = view.findViewById(R.id.btnClose);
    }

    private void setupView() {
        // GONE rather than INVISIBLE, so a hidden icon leaves no gap above the title.
        ivIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        // An empty title or message takes no room.
        tvTitle.setText(title);
        tvTitle.setVisibility(isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(isEmpty(message) ? View.GONE : View.VISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept before dismiss, since detaching clears mListener.
                OnDialogListener listener = mListener;
                dismiss();
                if (listener != null) {
                    listener.onCloseDialog();
                }
            }
        });
    }

    /**
     * Only null and the zero-length string count as empty, so a title of a single space is still
     * shown.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment comes before the activity. A dialog shown from a fragment's child
        // fragment manager reports to that fragment, even when the activity also implements the
        // interface.
        Object host = getParentFragment() != null ? getParentFragment() : context;
        // A host without the interface is accepted without an exception; mListener then stays
        // null.
        if (host instanceof OnDialogListener) {
            mListener = (OnDialogListener) host;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnDialogListener {
        void onCloseDialog();
    }

    /**
     * Fluent alternative to newInstance in which each setter returns the builder so calls chain.
     * Unset fields pass null, null and false, which show no title, message or icon.
     */
    public static class Builder {
        private String title;
        private String message;
        private boolean showIcon;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public MyCustomDialog build() {
            return MyCustomDialog.newInstance(title, message, showIcon);
        }
    }
}
