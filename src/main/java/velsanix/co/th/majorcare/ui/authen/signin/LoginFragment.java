/*
 * Runs the sign-in form and a three-step chain of calls that ends in either loginSuccess or
 * loginFail on the host. Sign-in stores the user id, then the profile call stores the name and
 * address list, then the device is registered for push messages. Only the last step reports
 * success to the host. Every failure along the way restores the login button and passes a message
 * to loginFail. A server's refusal passes the server's message in Thai or English, and a network
 * or HTTP error passes the throwable's message. The host must implement
 * OnFragmentInteractionListener; the listener is held only between onAttach and onDetach.
 */
package velsanix.co.th.majorcare.ui.authen.signin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.profile.request.ProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.api.pushgears.response.PushGearsRegisterResult;
import velsanix.co.th.majorcare.api.signin.request.SigninRequest;
import velsanix.co.th.majorcare.api.signin.response.SigninResult;
import velsanix.co.th.majorcare.manager.DeviceManager;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.manager.PushGearsManager;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginFragment extends Fragment implements PushGearsManager.ResponseReturn {

    private EditText edtUsername;
    private EditText edtPassword;
    private TextView tvForgotPassword;
    private TextView tvTermsConditions;
    private Button btnLogin;
    private LinearLayout contentSkip;
    private ImageView ivLogo;
    private RelativeLayout progressView;

    /**
     * Set in onAttach and cleared in onDetach, which is why every async callback checks isAdded
     * before using it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Swaps the login button for the progress view while a request chain is running, and swaps it
     * back on any outcome.
     */
    private Switcher mSwitcher;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments stay empty; the fragment reads no values from them.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        setupView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void bindView(View view) {
        progressView = view.findViewById(R.id.progressView);
        ivLogo = view.findViewById(R.id.ivLogo);
        edtUsername = view.findViewById(R.id.edtUsername);
        edtPassword = view.findViewById(R.id.edtPassword);
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
        tvTermsConditions = view.findViewById(R.id.tvTermsConditions);
        contentSkip = view.findViewById(R.id.contentSkip);
        btnLogin = view.findViewById(R.id.btnLogin);

        // The switcher is built from views bound just above, so it needs a fresh build each time
        // the view is created.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(btnLogin)
                .addProgressView(progressView)
                .build();
    }

    private void setupView() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These clicks only forward to the host activity, which decides the navigation.
                mListener.forgotPassword();
            }
        });

        tvTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.openTermCondition();
            }
        });

        contentSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.skipPage();
            }
        });
    }

    private void hideKeyboard(View v) {
        // Focus is cleared first so the field does not reopen the keyboard, then the keyboard is
        // hidden using the field's window token.
        v.clearFocus();
        InputMethodManager in = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void login() {
        hideKeyboard(edtUsername);
        hideKeyboard(edtPassword);

        // The button is hidden from here until a callback shows the content view again, so a
        // second tap cannot start a parallel chain.
        mSwitcher.showProgressView();

        Call<SigninResult> service = ApiManager.getSigninService().login(getRequest());
        service.enqueue(new Callback<SigninResult>() {
            @Override
            public void onResponse(Call<SigninResult> call, Response<SigninResult> response) {
                // An answer that lands after the form has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                SigninResult result = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (result == null) {
                    // This calls the anonymous callback's own onFailure, so an HTTP error follows
                    // the same path as a network failure; the HttpException message carries the
                    // status code.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (result.getResult()) {
                    // The preferences singleton is initialized here, before any getInstance call;
                    // callProfile depends on this, since it uses getInstance without initializing
                    // it.
                    PreferencesManager.initializeInstance(getContext());
                    PreferencesManager.getInstance().setUserId(result.getUserId());

                    // Start get profile
                    callProfile(result.getUserId());
                } else {
                    // A language setting of exactly "th" picks the Thai message; every other
                    // setting, English included, gets the English one.
                    mSwitcher.showContentView();
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext())
                            .equals("th")) {
                        mListener.loginFail(result.getMessageTh());
                    } else {
                        mListener.loginFail(result.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<SigninResult> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A network, conversion or HTTP failure shows the throwable's own message instead
                // of a server message.
                mSwitcher.showContentView();
                mListener.loginFail(t.getMessage());
            }
        });
    }

    private void callProfile(String userId) {
        // The user id saved from sign-in is used again here to identify the profile.
        Call<ProfileResult> profileResultCall = ApiManager.getProfileService().getProfile(new ProfileRequest(userId));
        profileResultCall.enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                if (!isAdded()) {
                    return;
                }
                ProfileResult profileResult = response.body();
                if (profileResult == null) {
                    // Like the sign-in call, a missing body is routed to this callback's
                    // onFailure.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (profileResult.getResult()) {
                    PreferencesManager.getInstance().setNameUser(profileResult.getFullName());
                    // The address list is stored as a single Gson JSON string, so it has to be
                    // parsed back with a matching type when it is read.
                    PreferencesManager.getInstance().setAddressList(new Gson().toJson(profileResult.getAddressList()));

                    // Register Gear
                    registerDevice();
                } else {
                    mSwitcher.showContentView();
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext())
                            .equals("th")) {
                        mListener.loginFail(profileResult.getMessageTh());
                    } else {
                        mListener.loginFail(profileResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                mSwitcher.showContentView();
                mListener.loginFail(t.getMessage());
            }
        });
    }

    private void registerDevice() {
        // This fragment receives the outcome through its ResponseReturn methods below.
        PushGearsManager.registerDevice(getActivity(), this);
    }

    private SigninRequest getRequest() {
        SigninRequest request = new SigninRequest();
        // The username and password are sent as typed, with no trimming or empty check; the server
        // decides whether they are valid.
        request.setUsername(edtUsername.getText().toString());
        request.setPassword(edtPassword.getText().toString());
        request.setPhoneModel(DeviceManager.getDeviceName());
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach, so later calls on mListener never need a cast check.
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

    @Override
    public void onResponse(Response<PushGearsRegisterResult> response) {
        if (!isAdded()) {
            return;
        }
        mSwitcher.showContentView();
        mListener.loginSuccess();
    }

    @Override
    public void onFailure(Throwable t) {
        if (!isAdded()) {
            return;
        }
        mSwitcher.showContentView();
        mListener.loginFail(t.getMessage());
    }

    public interface OnFragmentInteractionListener {
        void forgotPassword();
        void openTermCondition();
        void skipPage();
        void loginSuccess();
        void loginFail(String s);
    }
}
