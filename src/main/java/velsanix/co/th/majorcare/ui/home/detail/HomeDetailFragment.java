/*
 * Shows one promotion's detail. Once the view exists, the fragment requests the detail from the
 * home service and a Switcher moves between progress, content and error views. On success, the
 * title, description and an image pager are filled in the current language. An e-mail field
 * subscribes to the loaded promotion, through either a tap on its trailing drawable or the
 * keyboard's send action; validation errors and server results appear as child dialogs. The host
 * must implement OnFragmentInteractionListener, and the back button calls its back(). The fragment
 * also lowers the notification badge when opened from a notification.
 */
package velsanix.co.th.majorcare.ui.home.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.adapter.SlideImageHomeDetailAdapter;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.api.ResultResponse;
import velsanix.co.th.majorcare.api.home.model.MdePromotion;
import velsanix.co.th.majorcare.api.home.response.MdePromotionDetailResult;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

import pl.aprilapps.switcher.Switcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeDetailFragment extends Fragment {
    /**
     * Argument keys, shared by newInstance when writing and onCreate when reading, so both sides
     * must use the same strings.
     */
    private static final String PROMOTION_ID = "promotionId";
    private static final String FROM_NOTI = "fromNoti";

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private int promotionId;
    private LinearLayout linearTryAgain;
    private LinearLayout contentView;
    private LinearLayout errorView;
    private ViewPager viewPagerDetail;
    private TextView tvErrorMessage;
    private Switcher mSwitcher;
    private RelativeLayout progressView;
    private LinearLayout linearBack;
    private SlideImageHomeDetailAdapter slideImageHomeDetailAdapter;
    private TextView tvTitle;
    private TextView tvDescription;
    private EditText edtRegister;
    private ScrollView svContent;
    private MyCustomProgressDialog progressDialog;
    /**
     * Filled by a successful detail load. subscribePromotion reads its id, so subscribing depends
     * on that load having succeeded.
     */
    private MdePromotion promotion;

    public HomeDetailFragment() {
    }

    /**
     * Passes the values through arguments rather than fields, so they survive when the system
     * re-creates the fragment.
     */
    public static HomeDetailFragment newInstance(int promotionId, boolean fromNoti) {
        HomeDetailFragment fragment = new HomeDetailFragment();
        Bundle args = new Bundle();
        args.putInt(PROMOTION_ID, promotionId);
        args.putBoolean(FROM_NOTI, fromNoti);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any PreferencesManager.getInstance() call below.
        PreferencesManager.initializeInstance(getContext());
        if (getArguments() != null) {
            promotionId = getArguments().getInt(PROMOTION_ID);
            boolean fromNoti = getArguments().getBoolean(FROM_NOTI, false);
            // Opening a promotion from a notification lowers the launcher badge and the stored
            // count by one, keeping both equal. For example, a stored 3 makes both 2. A re-created
            // fragment has counted already.
            if (fromNoti && savedInstanceState == null) {
                int badgeCount = PreferencesManager.getInstance().getNumberNoti();
                badgeCount--;
                ShortcutBadger.applyCount(getContext(), badgeCount);
                PreferencesManager.getInstance().setNumberNoti(badgeCount);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_detail, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setupView uses the bound fields and the Switcher built
        // in bindView.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearTryAgain = view.findViewById(R.id.linearTryAgain);
        contentView = view.findViewById(R.id.contentView);
        errorView = view.findViewById(R.id.errorView);
        progressView = view.findViewById(R.id.progressView);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        linearBack = view.findViewById(R.id.linearBack);
        viewPagerDetail = view.findViewById(R.id.viewPagerDetail);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        edtRegister = view.findViewById(R.id.edtRegister);
        svContent = view.findViewById(R.id.svContent);
        // The Switcher shows one of the content, error and progress views at a time, and writes
        // error messages into tvErrorMessage.
        mSwitcher = new Switcher.Builder(getContext())
                .addContentView(contentView)
                .addErrorView(errorView)
                .addProgressView(progressView)
                .setErrorLabel(tvErrorMessage)
                .build();
    }

    private void setupView() {
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.back();
            }
        });
        edtRegister.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the trailing drawable submits the e-mail
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getTotalPaddingRight includes the width of the right compound drawable. With
                    // a width of 600 and a total right padding of 80, a release at x of 520 or
                    // more counts as a tap on the drawable.
                    if (event.getX() >= (edtRegister.getWidth() - edtRegister.getTotalPaddingRight())) {
                        hideKeyboard(v);
                        // An empty field and a malformed address get different messages, and only
                        // a well-formed address reaches the server.
                        if (edtRegister.getText().toString().length() > 0) {
                            boolean validTypeEmail = isValidEmail(edtRegister.getText().toString());
                            if (!validTypeEmail) {
                                showErrorDialog(getString(R.string.invalid_email));
                            } else {
                                subscribePromotion();
                            }
                        } else {
                            showErrorDialog(getString(R.string.required_email_2));
                        }
                        // Consumes the release so the drawable tap does not also move the cursor.
                        return true;
                    }
                }
                // Other touches go on to the EditText's own handling, such as focus and cursor
                // placement.
                return false;
            }
        });
        edtRegister.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits, with the same checks as the drawable tap. Other
                // editor actions keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideKeyboard(v);
                    if (edtRegister.getText().toString().length() > 0) {
                        boolean validTypeEmail = isValidEmail(edtRegister.getText().toString());
                        if (!validTypeEmail) {
                            showErrorDialog(getString(R.string.invalid_email));
                        } else {
                            subscribePromotion();
                        }
                    } else {
                        showErrorDialog(getString(R.string.required_email_2));
                    }
                    return true;
                }
                return false;
            }
        });

        svContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the scroll to the top happen once,
                // not after every later layout pass.
                svContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                svContent.fullScroll(View.FOCUS_UP);
            }
        });

        linearTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry control on the error view repeats the same request.
                callPromotionDetail();
            }
        });
        callPromotionDetail();
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Loads the detail. On success the first element of data becomes `promotion`, which
     * subscribePromotion later reads. A false result shows the server message in the current
     * language. A transport failure or an HTTP error status shows the exception message.
     */
    private void callPromotionDetail() {
        // Each call starts in the progress view, including a retry from the error view.
        mSwitcher.showProgressView();
        Call<MdePromotionDetailResult> service = ApiManager.getHomeService().getMdePromotionDetail("get_content_detail", promotionId);
        service.enqueue(new Callback<MdePromotionDetailResult>() {
            @Override
            public void onResponse(Call<MdePromotionDetailResult> call, Response<MdePromotionDetailResult> response) {
                // An answer that lands after the screen has been left changes nothing.
                if (!isAdded()) {
                    return;
                }
                MdePromotionDetailResult mdeResult = response.body();
                // An HTTP error status brings no body, so it fails as a network error does.
                if (mdeResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (mdeResult.getResult()) {
                    // Only the first element of data is used.
                    promotion = mdeResult.getData().get(0);
                    mSwitcher.showContentView();
                    // The current language is read again here, so the texts follow the locale at
                    // the moment the answer arrives.
                    setupPromotionByLocale(LocaleManager.getLanguage(getActivity().getApplicationContext()));
                } else {
                    // Any language other than "th" gets the English message.
                    if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                        mSwitcher.showErrorView(mdeResult.getMessageTh());
                    } else {
                        mSwitcher.showErrorView(mdeResult.getMessageEn());
                    }
                }
            }

            @Override
            public void onFailure(Call<MdePromotionDetailResult> call, Throwable t) {
                mSwitcher.showErrorView(t.getMessage());
            }
        });
    }

    private void hideKeyboard(View v) {
        v.clearFocus();
        // The keyboard is hidden through the window token of the view that had focus, after that
        // view gives up its focus.
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void subscribePromotion() {
        showProgress();
        // Sends the id of the loaded promotion, not the promotionId argument, together with the
        // field's raw text.
        Call<ResultResponse> service = ApiManager.getHomeService().subscribePromotion("subscribe", promotion.getPromotionId(), edtRegister.getText().toString());
        service.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (!isAdded()) {
                    return;
                }
                // The progress dialog is dismissed before any result dialog is shown.
                hideProgress();
                ResultResponse resultResponse = response.body();
                // If the body is null, the call on it throws here, and the catch shows that
                // exception's message in the error dialog.
                try {
                    if (resultResponse.getResult()) {
                        showCompleteDialog();
                    } else {
                        if (LocaleManager.getLanguage(getActivity().getApplicationContext()).equals("th")) {
                            showErrorDialog(resultResponse.getMessageTh());
                        } else {
                            showErrorDialog(resultResponse.getMessageEn());
                        }
                    }
                } catch (Exception ex) {
                    showErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // As in onResponse, nothing is touched once the fragment has left its activity.
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                showErrorDialog(t.getMessage());
            }
        });
    }

    private void showProgress() {
        // A new dialog is built for each send and kept in progressDialog so hideProgress can
        // dismiss it.
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getString(R.string.sending_request))
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        progressDialog.show(fragmentTransaction, "MyCustomProgressDialog");
    }

    private void hideProgress() {
        // Null before the first send. A dialog that is not added is left alone.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
    }

    private void showErrorDialog(String errorMsg) {
        // The error and completion dialogs share one tag, and each call adds a new dialog
        // instance.
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragment.show(fragmentTransaction, fragmentTag);
    }

    private void showCompleteDialog() {
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage("")
                .setTitle(getString(R.string.sending_successful))
                .setShowIcon(false)
                .build();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragment.show(fragmentTransaction, fragmentTag);
    }

    private void setupPromotionByLocale(String locale) {
        if (locale.equals("th")) {
            tvTitle.setText(promotion.getTitleTh());
            tvDescription.setText(promotion.getDescriptionTh());
        } else {
            tvTitle.setText(promotion.getTitleEn());
            tvDescription.setText(promotion.getDescriptionEn());
        }

        // Uses the child fragment manager because the image pages are fragments nested inside this
        // one. A new adapter replaces the old one after each successful load.
        slideImageHomeDetailAdapter = new SlideImageHomeDetailAdapter(getChildFragmentManager(), promotion.getSlideImages());
        viewPagerDetail.setAdapter(slideImageHomeDetailAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without back() is caught before any click can reach
        // mListener.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public interface OnFragmentInteractionListener {
        void back();
    }
}
