/*
 * Hosts the signed-in main screen: a menu fragment in one frame and one content fragment at a time
 * in another, switched through the fragments' listener callbacks. CURRENT_MENU_SELECTED records
 * which MenuConfig id is showing; it is saved across recreation, read back in onCreate to rebuild
 * the same screen, and reset from back-stack entry names when back is pressed. Back first hides
 * the menu, then pops the back stack, and otherwise asks for a second press before exiting. Camera
 * and edit-profile results are routed back into ProfileFragment. Logout clears preferences and
 * registers the device with PushGearsManager behind a progress dialog, and either callback then
 * returns to LoginActivity.
 */
package velsanix.co.th.majorcare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.profile.response.ProfileResult;
import velsanix.co.th.majorcare.api.pushgears.response.PushGearsRegisterResult;
import velsanix.co.th.majorcare.data.MenuConfig;
import velsanix.co.th.majorcare.data.SocialConfig;
import velsanix.co.th.majorcare.manager.LocaleManager;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.manager.PushGearsManager;
import velsanix.co.th.majorcare.ui.authen.signin.LoginActivity;
import velsanix.co.th.majorcare.ui.dialog.MyCustomDialog;
import velsanix.co.th.majorcare.ui.dialog.MyCustomProgressDialog;
import velsanix.co.th.majorcare.ui.home.HomePageFragment;
import velsanix.co.th.majorcare.ui.homecare.HomeCareFragment;
import velsanix.co.th.majorcare.ui.homecare.list_history.ListHomeCareHistoryActivity;
import velsanix.co.th.majorcare.ui.menu.MenuFragment;
import velsanix.co.th.majorcare.ui.profile.ProfileFragment;
import velsanix.co.th.majorcare.ui.profile.edit.EditProfileActivity;
import velsanix.co.th.majorcare.ui.search.SearchProjectFragment;
import velsanix.co.th.majorcare.ui.search.SearchProjectListFragment;
import velsanix.co.th.majorcare.ui.search.SearchProjectMapFragment;
import velsanix.co.th.majorcare.ui.setting.SettingFragment;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements MenuFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener,
        HomeCareFragment.OnFragmentInteractionListener, SearchProjectFragment.OnFragmentInteractionListener,
        HomePageFragment.OnFragmentInteractionListener, SearchProjectListFragment.OnFragmentInteractionListener,
        SearchProjectMapFragment.OnFragmentInteractionListener, PushGearsManager.ResponseReturn {

    /**
     * Set by showProgressLoading and dismissed by hideProgressDialog, so showProgressLoading must
     * run before either PushGears callback arrives.
     */
    private MyCustomProgressDialog progressDialog;
    private MenuFragment menuFragment;
    /**
     * Only openProfileFragment assigns this, and onActivityResult calls into it for edit-profile
     * and camera results, which are only started from the profile screen.
     */
    private ProfileFragment profileFragment;
    private SettingFragment settingFragment;
    private HomeCareFragment homeCareFragment;
    private SearchProjectFragment searchProjectFragment;
    private HomePageFragment homePageFragment;
    /**
     * Its visibility is the menu's open state: openMenu shows it, closeMenu hides it, and
     * onBackPressed checks it first.
     */
    private FrameLayout layout_fragment_menu;

    /**
     * Distinct request codes let onActivityResult tell the edit-profile result from the camera
     * capture handed to EasyImage.
     */
    private int REQUEST_OPEN_EDIT_PROFILE = 0;
    private int REQUEST_TAKE_CAMERA_PROFILE = 1;

    /**
     * Holds one of the MenuConfig ids; onCreate, onSaveInstanceState and onBackPressed read or
     * write it to keep the shown fragment and the menu highlight in step.
     */
    private int CURRENT_MENU_SELECTED;
    private String STATE_CURRENT_MENU = "current_menu";
    /**
     * Each tag is given to its fragment when it replaces the container, and onBackPressed compares
     * back-stack entry names against the same strings.
     */
    private String TAG_PROFILE_FRAGMENT = "profile_fragment";
    private String TAG_SETTING_FRAGMENT = "setting_fragment";
    private String TAG_HOME_CARE_FRAGMENT = "home_care_fragment";
    private String TAG_SEARCH_PROJECT_FRAGMENT = "search_project_fragment";
    private String TAG_HOME_PAGE_FRAGMENT = "home_page_fragment";

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the chosen locale to resources before any view is
        // inflated, which is also why changeLocale only needs recreate().
        super.attachBaseContext(LocaleManager.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A non-null bundle means the activity is being recreated, for example after changeLocale
        // or a configuration change, so the saved menu id is reused instead of defaulting to the
        // home page.
        if (savedInstanceState!=null){
            CURRENT_MENU_SELECTED = savedInstanceState.getInt(STATE_CURRENT_MENU);
            getSupportFragmentManager().popBackStack();
        }else{
            CURRENT_MENU_SELECTED = MenuConfig.HOME_ID;
        }

        bindViews();
        // The menu fragment is added before it is hidden so it exists with the current id
        // highlighted the first time openMenu shows the frame.
        addMenuFragment();
        closeMenu();

        // Any id that matches none of the branches leaves the content frame empty.
        if (CURRENT_MENU_SELECTED == MenuConfig.PROFILE_ID){
            openProfileFragment();
        }else if (CURRENT_MENU_SELECTED == MenuConfig.SETTING_ID){
            openSettingFragment();
        }else if (CURRENT_MENU_SELECTED == MenuConfig.HOME_CARE_ID){
            openHomeCareFragment();
        }else if (CURRENT_MENU_SELECTED == MenuConfig.SEARCH_PROJECT_ID){
            openSearchProjectFragment();
        }else if (CURRENT_MENU_SELECTED == MenuConfig.HOME_ID){
            openHomePageFragment();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity reopen the same content fragment, for example after the
        // language changes.
        outState.putInt(STATE_CURRENT_MENU, CURRENT_MENU_SELECTED);
    }

    @Override
    public void onBackPressed() {
        if (layout_fragment_menu.getVisibility() == View.VISIBLE){
            closeMenu();
        }else if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            getSupportFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the count has not dropped yet; index count - 2 is
            // the entry that will be on top after the pop. With three entries, index 1 is read,
            // which is the fragment shown next.
            String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName();
            if (fragmentTag.equals(TAG_PROFILE_FRAGMENT)){
                CURRENT_MENU_SELECTED = MenuConfig.PROFILE_ID;
            }else if(fragmentTag.equals(TAG_SETTING_FRAGMENT)){
                CURRENT_MENU_SELECTED = MenuConfig.SETTING_ID;
            }else if(fragmentTag.equals(TAG_HOME_CARE_FRAGMENT)){
                CURRENT_MENU_SELECTED = MenuConfig.HOME_CARE_ID;
            }else if(fragmentTag.equals(TAG_SEARCH_PROJECT_FRAGMENT)){
                CURRENT_MENU_SELECTED = MenuConfig.SEARCH_PROJECT_ID;
            }else if(fragmentTag.equals(TAG_HOME_PAGE_FRAGMENT)){
                CURRENT_MENU_SELECTED = MenuConfig.HOME_ID;
            }
            // Runs even when no tag matched, pushing the unchanged id to the menu.
            menuFragment.updateCurrentMenu(CURRENT_MENU_SELECTED);
        }else{
            needToClose();
        }
    }

    // Exits only when back is pressed twice within two seconds
    private void needToClose(){
        // The first press sets the flag and shows a toast; a second press while it is still set
        // falls through to the default back handling, which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else{
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.back_twice, Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs there 2000 ms later and
            // no lock is needed around the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void bindViews(){
        layout_fragment_menu = findViewById(R.id.layout_fragment_menu);
    }

    private void addMenuFragment(){
        menuFragment = MenuFragment.newInstance(CURRENT_MENU_SELECTED);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add, so a recreated activity does not stack a second menu fragment
        // in the frame.
        transaction.replace(R.id.layout_fragment_menu, menuFragment);
        transaction.commit();
    }

    private void openProfileFragment(){
        profileFragment = ProfileFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each open method uses replace with a fresh instance, so the container holds one content
        // fragment and any previous one is removed.
        transaction.replace(R.id.layout_fragment_container, profileFragment, TAG_PROFILE_FRAGMENT);
        transaction.commit();
    }

    private void openSettingFragment(){
        settingFragment = SettingFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, settingFragment, TAG_SETTING_FRAGMENT);
        transaction.commit();
    }

    private void openHomeCareFragment(){
        homeCareFragment = HomeCareFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, homeCareFragment, TAG_HOME_CARE_FRAGMENT);
        transaction.commit();
    }

    private void openSearchProjectFragment(){
        searchProjectFragment = SearchProjectFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, searchProjectFragment, TAG_SEARCH_PROJECT_FRAGMENT);
        transaction.commit();
    }

    private void openHomePageFragment(){
        homePageFragment = HomePageFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_container, homePageFragment, TAG_HOME_PAGE_FRAGMENT);
        transaction.commit();
    }

    private void showErrorDialog(String errorMsg){
        String fragmentTag = "MyCustomDialog";
        MyCustomDialog fragment = new MyCustomDialog.Builder()
                .setMessage(errorMsg)
                .setTitle(getString(R.string.request_not_send))
                .setShowIcon(true)
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new dialog is shown on every call under the same tag; nothing here dismisses an
        // earlier one.
        fragment.show(fragmentTransaction,fragmentTag);
    }

    @Override
    public void openMenu() {
        layout_fragment_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeLocale() {
        // Recreation goes through onSaveInstanceState and attachBaseContext, so the screen reopens
        // on the same menu in the new locale.
        recreate();
    }

    @Override
    public void logout() {
        // initializeInstance is called before getInstance so the preferences manager has a context
        // when clear() runs.
        PreferencesManager.initializeInstance(this);
        PreferencesManager.getInstance().clear();

        showProgressLoading();
        // Completion arrives through onResponse or onFailure on this activity, and both close the
        // dialog and go to login.
        PushGearsManager.registerDevice(getApplicationContext(),this);
    }

    public void showProgressLoading() {
        progressDialog = new MyCustomProgressDialog.Builder()
                .setMessage(getResources().getString(R.string.log_out))
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        progressDialog.show(fragmentTransaction,"MyCustomProgressDialog");
    }

    public void hideProgressDialog(){
        progressDialog.dismiss();
    }

    @Override
    public void openEditProfile(ProfileResult profileResult) {
        Intent i = new Intent(this, EditProfileActivity.class);
        Bundle bundle = new Bundle();
        // The profile is nested: it sits under "profile" inside the Bundle stored as the
        // "profileBundle" extra, not as a top-level extra.
        bundle.putParcelable("profile" , profileResult);
        i.putExtra("profileBundle" , bundle);
        startActivityForResult(i,REQUEST_OPEN_EDIT_PROFILE);
    }

    @Override
    public void onTakeCamera() {
        // The photo comes back through onActivityResult, where EasyImage.handleActivityResult
        // passes it to onImagePicked.
        EasyImage.openCamera(this,REQUEST_TAKE_CAMERA_PROFILE);
    }

    @Override
    public void closeMenu() {
        layout_fragment_menu.setVisibility(View.GONE);
    }

    @Override
    public void selectHomePageMenu() {
        CURRENT_MENU_SELECTED = MenuConfig.HOME_ID;
        openHomePageFragment();
        closeMenu();
    }

    @Override
    public void selectProfileMenu() {
        // Each select method records the id before opening the fragment so a save during the
        // transaction keeps the right menu, then hides the menu frame.
        CURRENT_MENU_SELECTED = MenuConfig.PROFILE_ID;
        openProfileFragment();
        closeMenu();
    }

    @Override
    public void selectHomeCareMenu() {
        CURRENT_MENU_SELECTED = MenuConfig.HOME_CARE_ID;
        openHomeCareFragment();
        closeMenu();
    }

    @Override
    public void selectSearchProjecteMenu() {
        CURRENT_MENU_SELECTED = MenuConfig.SEARCH_PROJECT_ID;
        openSearchProjectFragment();
        closeMenu();
    }

    @Override
    public void selectSettingMenu() {
        CURRENT_MENU_SELECTED = MenuConfig.SETTING_ID;
        openSettingFragment();
        closeMenu();
    }

    @Override
    public void selectLoginMenu() {
        backToLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("!!!","onActivityResult");
        // A successful edit makes the profile fragment reload the user's profile so the screen
        // shows the saved changes.
        if (requestCode == REQUEST_OPEN_EDIT_PROFILE && resultCode == Activity.RESULT_OK){
            profileFragment.getUserProfile();
        }
        // Every result, including the edit-profile one, is also passed to EasyImage, which reports
        // through the callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                profileFragment.uploadImageProfile(imageFile);
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave an empty photo file behind, so it is looked
                // up and deleted.
                if(source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                    if(photoFile != null) photoFile.delete();
                }
            }
        });
    }

    public void backToLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish() removes this activity, so pressing back on the login screen does not return to
        // the signed-in screens.
        finish();
    }

    @Override
    public void openListHomeCareHistory() {
        Intent intent = new Intent(this, ListHomeCareHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void openUrlFacebook() {
        // ACTION_VIEW leaves the choice of app to the system, such as a browser or the matching
        // social app.
        Uri uri = Uri.parse(SocialConfig.URL_FACEBOOK);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openUrlIntragram() {
        Uri uri = Uri.parse(SocialConfig.URL_INTRAGRAM);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openUrlYoutube() {
        Uri uri = Uri.parse(SocialConfig.URL_YOUTUBE);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openUrlAfterService() {
        Uri uri = Uri.parse(SocialConfig.URL_AFTER_SERVICE);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openUrlWebsite() {
        Uri uri = Uri.parse(SocialConfig.URL_WEBSITE);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onResponse(Response<PushGearsRegisterResult> response) {
        // The registration response is not inspected; logout finishes on this path just as it does
        // in onFailure.
        hideProgressDialog();
        backToLogin();
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgressDialog();
        backToLogin();
    }
}
