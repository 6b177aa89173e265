/*
 * Shows the menu button and a Thai or English radio pair, and passes both actions to the host
 * activity through its listener. onViewCreated binds the views first, and setupView then wires the
 * menu click. setupView next checks the radio that matches the stored language, and only
 * afterwards attaches the change listener. onAttach refuses any host that does not implement the
 * listener, so mListener is set before the view can be tapped.
 */
package velsanix.co.th.majorcare.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.LocaleManager;

/**
 * Settings section: the menu button and the choice of Thai or English. A choice is saved through
 * LocaleManager and the host is asked to apply it.
 */
public class SettingFragment extends Fragment {
    private LinearLayout linearMenu;
    private RadioGroup rgLanguage;
    private RadioButton rbThai;
    private RadioButton rbEnglish;

    private OnFragmentInteractionListener mListener;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first, because setupView dereferences the four fields it fills.
        bindView(view);
        setupView();
    }

    private void bindView(View view) {
        linearMenu = view.findViewById(R.id.linearMenu);
        rgLanguage = view.findViewById(R.id.rgLanguage);
        rbThai = view.findViewById(R.id.rbThai);
        rbEnglish = view.findViewById(R.id.rbEnglish);
    }

    private void setupView() {
        linearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is set in onAttach, which runs before the view is created, so it is in
                // place for any click.
                mListener.openMenu();
            }
        });

        // The current choice is checked before the listener is set, so showing it changes nothing.
        if (LocaleManager.getLanguage(getContext()).equals("th")) {
            rbThai.setChecked(true);
        } else {
            // Any stored language other than "th", including none set, shows English as checked.
            rbEnglish.setChecked(true);
        }

        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rbThai maps to "th". Any other checked id saves "en".
                if (checkedId == R.id.rbThai) {
                    LocaleManager.setNewLocale(getContext(), "th");
                } else {
                    LocaleManager.setNewLocale(getContext(), "en");
                }
                // Runs after the new locale has been saved, so the host reads the new choice when
                // it applies it.
                mListener.changeLocale();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast when the host does not implement the listener, since both the menu click
            // and the language change call it.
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
     * openMenu comes from the menu button. changeLocale comes after a language change has been
     * saved.
     */
    public interface OnFragmentInteractionListener {
        void openMenu();

        void changeLocale();
    }
}
