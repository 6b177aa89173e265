/*
 * Shows an e-mail form with a back link and a send button, checks the text and posts it through
 * ApiManager's sign-in service. The host activity must implement OnFragmentInteractionListener,
 * since onAttach throws otherwise, and gets back as well as the send result. A progress dialog
 * runs as a child fragment during the call, and both callbacks return early once the fragment is
 * no longer added.
 */
package velsanix.co.th.majorcare.ui.authen.forgot_password;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.signin.request.ForgotPasswordRequest;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Asks the server to send a password reset to an e-mail. An empty or malformed e-mail is refused
 * here and never sent; the outcome of a send goes to the host through sendComplete or sendError.
 */
public class ForgotPasswordFragment extends Fragment {

    private LinearLayout linearBack;
    private EditText edtEmail;
    private Button btnSend;

    private MyCustomProgressDialog progressDialog;

    private OnFragmentInteractionListener mListener;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        // The bundle stays empty; nothing here reads arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupView, which dereferences them to add the listeners.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearBack = view.findViewById(R.id.linearBack);
        edtEmail = view.findViewById(R.id.edtEmail);
        btnSend = view.findViewById(R.id.btnSend);
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.back();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, for refusals and sends alike.
                hideKeyboard(edtEmail);
                String email = edtEmail.getText().toString();
                // Empty text gets its own message; only non-empty text is matched, so a lone space
                // fails as invalid, not as missing.
                if (email.length() == 0) {
                    mListener.sendError(getString(R.string.required_email_2));
                } else if (!isValidEmail(email)) {
                    mListener.sendError(getString(R.string.invalid_email));
                } else {
                    sendForgotPassword(email);
                }
            }
        });
    }

    private void sendForgotPassword(String email) {
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setEmail(email);

        // Shown before enqueue, so the dialog exists before any callback tries to hide it.
        showProgress();
        Call<ResultResponse> service = ApiManager.getSigninService().forgotPassword(request);
        service.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // An answer that lands after the form has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                ResultResponse result = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (result == null) {
                    // Routed through onFailure, so the host gets sendError with the exception's
                    // message, which for HttpException names the HTTP status code.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (result.getResult()) {
                    mListener.sendComplete();
                } else if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                    mListener.sendError(result.getMessageTh());
                } else {
                    mListener.sendError(result.getMessageEn());
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // Network failures and HTTP errors both end here, and the host gets whatever text
                // the exception carries.
                mListener.sendError(t.getMessage());
            }
        });
    }

    private void showProgress() {
        // A new dialog replaces the field on each send, so hideProgress only dismisses the latest
        // one.
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getString(R.string.sending_request))
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    private void hideProgress() {
        // A null or not-added dialog is skipped, so hideProgress does nothing when no dialog is
        // showing.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    private void hideKeyboard(View v) {
        v.clearFocus();
        InputMethodManager in = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token names the window whose soft keyboard is closed.
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach makes a host without the interface crash at once rather than on
            // the first click.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no activity reference outlives attachment; the isAdded checks in the
        // callbacks keep late answers from reaching this null field.
        mListener = null;
    }

    /**
     * Retrofit on Android and click handlers both run on the main thread, so each method is called
     * there.
     */
    public interface OnFragmentInteractionListener {
        void back();
        void sendComplete();
        void sendError(String errorMsg);
    }
}
