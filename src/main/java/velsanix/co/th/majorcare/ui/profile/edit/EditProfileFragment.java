/*
 * Edit form for name, email and phone, prefilled from the profile passed in its arguments. On
 * confirm it validates the fields and either reports the collected messages to the host or sends
 * an update request asynchronously behind a progress dialog. Outcomes go to the host through the
 * listener interface, which the host must implement or attaching fails. The user id sent with the
 * request comes from stored preferences, not from the profile.
 */
package velsanix.co.th.majorcare.ui.profile.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.profile.request.UpdateProfileRequest;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EditProfileFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the network callbacks return early when the
     * fragment is no longer added, so they do not reach it after detach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Read from the arguments; setupProfile dereferences it, so the fragment must be built through
     * newInstance with a non-null profile.
     */
    private ProfileResult profileResult;
    private String userId;

    private LinearLayout linearBack;
    private LinearLayout linearConfirm;

    private EditText edtName;
    private EditText edtEmail;
    private EditText edtContact;

    private MyCustomProgressDialog progressDialog;

    public EditProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the profile in the arguments bundle lets the framework restore it when the fragment
     * is re-created.
     */
    public static EditProfileFragment newInstance(ProfileResult profileResult) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("profile",profileResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            profileResult = getArguments().getParcelable("profile");
        }

        // Initialised before getInstance is called.
        PreferencesManager.initializeInstance(getContext());
        userId = PreferencesManager.getInstance().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must run first, because setupView uses the bound views.
        bindView(view);
        setupView();
    }

    private void bindView(View view)
    {
        linearBack = view.findViewById(R.id.linearBack);
        linearConfirm = view.findViewById(R.id.linearConfirm);

        edtName = view.findViewById(R.id.edtName);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtContact = view.findViewById(R.id.edtContact);
    }

    private void setupView()
    {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBack();
            }
        });

        linearConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });

        setupProfile();
    }

    private void setupProfile()
    {
        edtName.setText(profileResult.getFullName());
        edtEmail.setText(profileResult.getEmail());
        edtContact.setText(profileResult.getTel());
    }

    /**
     * Collects every failing rule into one newline-separated message instead of stopping at the
     * first. For example, an empty name plus empty email and phone yields two lines. An empty
     * email with a phone filled in passes, while "abc" as the email adds the format message.
     */
    private void validateForm()
    {
        String res = "";

        boolean valid = true;

        if(edtName.getText().toString().length() == 0)
        {
            res += getString(R.string.required_name)+"\n";
            valid = false;
        }

        // At least one way of contact is required; either field alone satisfies this rule.
        if(edtEmail.getText().toString().length() == 0 && edtContact.getText().toString().length() == 0)
        {
            res += getString(R.string.required_email_or_contact)+"\n";
            valid = false;
        }

        // The format is only checked when an email is given, so a blank email never adds the
        // format message.
        if(edtEmail.getText().toString().length() > 0)
        {
            boolean validTypeEmail = isValidEmail(edtEmail.getText().toString());

            if(!validTypeEmail)
            {
                res += getString(R.string.email_format)+"\n";
                valid = false;
            }
        }

        if(valid)
        {
            updateProfile();
        }
        else
        {
            mListener.updateFail(res);
        }
    }

    /**
     * Returns false for null; otherwise the whole text must match the platform's email pattern,
     * not just part of it.
     */
    public final static boolean isValidEmail(CharSequence target)
    {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void updateProfile()
    {
        showProgress();
        // The request captures the field values at the moment confirm passes validation.
        final Call<ResultResponse> service = ApiManager.getProfileService().updateProfile(getRequest());
        service.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // An answer that lands after the form has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                ResultResponse resultResponse = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (resultResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A body whose result is false carries messages in two languages. The Thai one is
                // chosen only when the stored language is "th", and any other language gets the
                // English one.
                if(resultResponse.getResult())
                {
                    mListener.updateSuccess();
                }
                else
                {
                    // getActivity is non-null here because isAdded was checked above.
                    if(LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th"))
                    {
                        mListener.updateFail(resultResponse.getMessageTh());
                    }
                    else
                    {
                        mListener.updateFail(resultResponse.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                // Transport failures and HTTP error statuses report the throwable's message as-is,
                // which can be null.
                mListener.updateFail(t.getMessage());
            }
        });
    }

    /**
     * Field texts are sent exactly as typed, with no trimming, so spaces count.
     */
    private UpdateProfileRequest getRequest()
    {
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setUserId(userId);
        request.setName(edtName.getText().toString());
        request.setEmail(edtEmail.getText().toString());
        request.setTel(edtContact.getText().toString());

        return request;
    }

    private void showProgress()
    {
        // Each call builds a new dialog and overwrites the reference, so hideProgress can only
        // dismiss the most recent one.
        progressDialog = new MyCustomProgressDialog.Builder().setMessage(getString(R.string.updating_profile)).build();
        // Shown through the child fragment manager, so the dialog is tied to this fragment rather
        // than the activity.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    private void hideProgress() {
        // The dismiss is skipped if no dialog was ever created or it is no longer added.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails immediately here rather than on the
        // first click or callback.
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
        // Dropping the reference keeps the detached fragment from holding on to the host activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onBack();
        void updateSuccess();
        void updateFail(String errorMsg);
    }
}
