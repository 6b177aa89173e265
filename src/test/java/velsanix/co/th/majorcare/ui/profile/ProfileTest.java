/*
 * Tests the profile fragment that MainActivity shows from its side menu, its picture change
 * through a bottom sheet, and EditProfileActivity, under Robolectric with native graphics, a
 * 360x800dp screen and the test server. Helpers sign user 1001 in, tap the Profile row in the menu
 * list and reach the fragment by its tag. Colour checks sample the avatar's centre pixel against
 * the three ARGB constants. Shared fields keep the current main activity and the edit screen's
 * start intent and controller, so openEditProfile must run before a result is handed back or the
 * edit screen is recreated.
 */
package velsanix.co.th.majorcare.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.manager.PreferencesManager;
import velsanix.co.th.majorcare.ui.MainActivity;
import velsanix.co.th.majorcare.ui.profile.edit.EditProfileActivity;

/** Issue 6: profile, profile picture and edit profile, from the side menu's Profile entry. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ProfileTest extends AppTest {

    private static final int TEAL = 0xFF009688;     // the server's avatar.png
    private static final int GREY = 0xFF9E9E9E;     // placeholder profile_avatar_img
    private static final int RED = 0xFFFF0000;      // the pictures the tests pick

    /**
     * Tag under which message dialogs are found in a fragment manager, both the profile fragment's
     * child manager and the edit screen's.
     */
    private static final String DIALOG = "MyCustomDialog";

    /**
     * The main activity of the current test; set by openMenuProfile and by the refusal test.
     */
    private MainActivity main;
    /**
     * The intent that started the edit screen; kept so its result can be delivered back to main.
     */
    private Intent editRequest;
    private ActivityController<EditProfileActivity> editScreen;

    @Test
    public void profileShowsServerDataRoomsAndRoundedPicture() throws Exception {
        openProfile();
        assertEquals("Somchai/Jaidee/somchai@example.com/0812345678",
                texts(profile().getView(), R.id.tvFirstName, R.id.tvLastName, R.id.tvEmail, R.id.tvContact));
        assertRooms("Sukhumvit Residence/A-0805/88/15 Sukhumvit 24, Khlong Tan, Bangkok 10110", "Rama 9 Park/B-1502");
        // Loading the profile also stores the full name and the address list in
        // PreferencesManager.
        assertEquals("Somchai Jaidee", PreferencesManager.getInstance().getNameUser());
        assertTrue(PreferencesManager.getInstance().getAddressList().contains("B-1502"));
        // CenterCrop then rounded corners: the picture's white corner turns transparent
        waitFor(() -> avatarIs(TEAL));
        // Shifting right by 24 keeps the corner pixel's alpha byte, and 0 means fully transparent.
        assertEquals(0, avatar().getPixel(0, 0) >>> 24);
    }

    @Test
    public void refusedProfileShowsErrorInThaiAndTryAgainReloads() throws Exception {
        setLanguage("th");
        signIn("1001");
        JsonArray users = server.data().getAsJsonArray("users");
        JsonObject somchai;
        synchronized (server.data()) {
            // Removing the user's record under the lock makes the server no longer find user 1001,
            // and the error text comes in Thai.
            somchai = users.remove(0).getAsJsonObject();
        }
        openMenuProfile();
        waitFor(() -> view(R.id.errorView).getVisibility() == View.VISIBLE);
        assertEquals("ไม่พบข้อมูลผู้ใช้นี้", texts(profile().getView(), R.id.tvErrorMessage));

        // back, with a picture that cannot be loaded: the placeholder stays
        somchai.addProperty("image_url", "images/missing.png");
        synchronized (server.data()) {
            // The record is added back at the end of the array, now with the image path that fails
            // to load.
            users.add(somchai);
        }
        view(R.id.linearTryAgain).performClick();
        waitFor(() -> view(R.id.contentView).getVisibility() == View.VISIBLE);
        // The rooms come back with their Thai project names, and the grey placeholder stays as the
        // avatar.
        assertRooms("สุขุมวิท เรสซิเดนซ์/A-0805", "พระราม 9 พาร์ค/B-1502");
        waitFor(() -> avatarIs(GREY));
    }

    @Test
    public void galleryPictureIsResizedUploadedAndShownAndARefusedOneChangesNothing() throws Exception {
        openProfile();
        waitFor(() -> avatarIs(TEAL));
        // Granted so that the library option starts the picker directly, not the permission flow
        // tested below.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an empty picture: the server refuses it, the screen stays as it was
        pickFromGallery(new byte[0]);
        // There is no event to wait for, so the test waits a fixed 1.5 seconds before checking
        // that no upload was stored and the avatar is unchanged.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, server.data().getAsJsonArray("uploads").size());
        assertTrue(avatarIs(TEAL));

        pickFromGallery(jpeg(3000, 2000));
        BufferedImage sent = ImageIO.read(new URL(server.getBaseUrl() + waitForUpload().get("path").getAsString()));
        // The ratio is kept when scaling to 1024 wide: 2000 x 1024 / 3000 = 682.67, which comes
        // out as 683.
        assertEquals("1024x683", sent.getWidth() + "x" + sent.getHeight());
        waitFor(() -> avatarIs(RED));
    }

    @Test
    public void cameraPhotoIsUploadedAndCancelledCaptureLeavesNoFile() throws Exception {
        openProfile();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent capture = chooseInSheet(R.id.menu_bottom_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output file exists before the camera has run; a cancelled result must
        // delete it.
        File cancelled = cameraFile(capture);
        assertTrue(cancelled.exists());
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());

        capture = chooseInSheet(R.id.menu_bottom_take_photo);
        // A JPEG is written to the capture's output file before RESULT_OK arrives with no data
        // intent, so the picture can only come from that file.
        try (FileOutputStream camera = new FileOutputStream(cameraFile(capture))) {
            camera.write(jpeg(800, 600));
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        waitForUpload();
        waitFor(() -> avatarIs(RED));
    }

    @Test
    public void refusedPermissionShowsPermissionDialog() throws Exception {
        openProfile();
        // Without the permissions granted, the take-photo option starts Dexter's activity instead
        // of the camera.
        Intent ask = chooseInSheet(R.id.menu_bottom_take_photo);
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Denying both requested permissions makes the fragment show one dialog with a line for
        // each refused permission, camera then storage.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        FragmentManager fm = profile().getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag(DIALOG) != null);
        assertEquals(main.getString(R.string.permission_camera) + "\n" + main.getString(R.string.permission_storage),
                dialogMessage(fm));
    }

    @Test
    public void editProfileSavesPhoneOnlyAndProfileReloadsWithoutTakingTheResultForAPicture() throws Exception {
        EditProfileActivity edit = openEditProfile();
        assertEquals("Somchai Jaidee/somchai@example.com/0812345678",
                texts(edit.getWindow().getDecorView(), R.id.edtName, R.id.edtEmail, R.id.edtContact));
        // An empty email is accepted because a contact number is given; the new full name shows
        // split into first and last name.
        fill(edit, "Somsak Rakdee", "", "0899999999");
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // main gets RESULT_OK for the edit request; the profile must reload the new values and
        // make no upload, since this is not a picture result.
        shadowOf(main).receiveResult(editRequest, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> texts(profile().getView(), R.id.tvFirstName, R.id.tvLastName, R.id.tvEmail, R.id.tvContact)
                .equals("Somsak/Rakdee//0899999999"));
        assertEquals(0, server.data().getAsJsonArray("uploads").size());
    }

    @Test
    public void invalidFormListsEachProblemInOneDialog() throws Exception {
        EditProfileActivity edit = openEditProfile();
        FragmentManager fm = edit.getSupportFragmentManager();
        fill(edit, "", "", "");
        waitFor(() -> fm.findFragmentByTag(DIALOG) != null);
        // All fields empty gives two problems, each message followed by a newline.
        assertEquals(edit.getString(R.string.required_name) + "\n"
                + edit.getString(R.string.required_email_or_contact) + "\n", dialogMessage(fm));
        ((DialogFragment) fm.findFragmentByTag(DIALOG)).dismiss();

        // A malformed email with no contact number yields only the email-format line.
        fill(edit, "Somchai", "somchai@", "");
        waitFor(() -> dialogMessage(fm).equals(edit.getString(R.string.email_format) + "\n"));
        assertFalse(edit.isFinishing());
        // The server still has the old name, so the invalid form sent nothing.
        assertEquals("Somchai Jaidee", server.data().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("full_name").getAsString());
    }

    @Test
    public void httpErrorOnUploadRestoresTheAvatarAndOnTheProfileShowsItsStatus() throws Exception {
        openProfile();
        waitFor(() -> avatarIs(TEAL));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serverAnswersHttpError();
        pickFromGallery(jpeg(800, 600));
        // The upload meets an HTTP error; once the avatar view shows again it must hold the
        // server's picture, not the picked one.
        waitFor(() -> view(R.id.ivUserProfile).isShown());
        assertTrue(avatarIs(TEAL));

        openMenuProfile();
        waitFor(() -> view(R.id.errorView).getVisibility() == View.VISIBLE);
        // A new main screen's profile request also gets the error, and the error view shows the
        // status line.
        assertEquals("HTTP 404 Not Found", texts(profile().getView(), R.id.tvErrorMessage));
    }

    @Test
    public void refusalLandingAfterProfileIsLeftChangesNothing() throws Exception {
        // User 1009 is the one whose refusal this test lets land late; the menu tap and the
        // destroy happen while holding the lock on server.data(), and landAnswers then delivers
        // the answer to a screen that is gone.
        PreferencesManager.getInstance().setUserId("1009");
        synchronized (server.data()) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            main = screen.get();
            tapProfile();
            screen.pause().stop().destroy();
        }
        landAnswers();
    }

    @Test
    public void recreatedEditFormKeepsItsEditsAndAnHttpErrorIsReported() throws Exception {
        openEditProfile();
        ((EditText) editScreen.get().findViewById(R.id.edtName)).setText("Somsak Rakdee");
        // Text typed into the edit screen must survive a recreate of its activity.
        EditProfileActivity edit = editScreen.recreate().get();
        assertEquals("Somsak Rakdee", texts(edit.getWindow().getDecorView(), R.id.edtName));

        serverAnswersHttpError();
        // The update meets an HTTP error, which the screen reports in a dialog with its status,
        // staying open.
        fill(edit, "Somsak Rakdee", "", "0899999999");
        FragmentManager fm = edit.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag(DIALOG) != null);
        assertEquals("HTTP 404 Not Found", dialogMessage(fm));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void updateAnswerLandingAfterEditIsLeftChangesNothing() throws Exception {
        EditProfileActivity edit = openEditProfile();
        synchronized (server.data()) {
            // The update is sent and the screen destroyed under the lock; once the answer lands
            // the server holds the new name, so leaving early neither loses the update nor throws.
            fill(edit, "Somsak Rakdee", "", "0899999999");
            editScreen.pause().stop().destroy();
        }
        landAnswers();
        assertEquals("Somsak Rakdee", server.data().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("full_name").getAsString());
    }

    // ---- helpers ----

    /** Signs somchai in, starts the main screen, opens the side menu and taps Profile. */
    private void openProfile() throws Exception {
        signIn("1001");
        openMenuProfile();
        // A first name on screen means the profile data has loaded.
        waitFor(() -> !texts(profile().getView(), R.id.tvFirstName).isEmpty());
    }

    private void openMenuProfile() throws Exception {
        main = startMain();
        tapProfile();
    }

    private void tapProfile() throws Exception {
        main.findViewById(R.id.linearMenu).performClick();
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        waitFor(() -> menu.getChildCount() > 0);
        // Clicks the laid-out menu row whose text matches Profile in the current language; the
        // wait after it covers the fragment and its view being created.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i), R.id.tvMenuName).equals(main.getString(R.string.text_menu_profile))) {
                menu.getChildAt(i).performClick();
            }
        }
        waitFor(() -> profile() != null && profile().getView() != null);
    }

    private EditProfileActivity openEditProfile() throws Exception {
        openProfile();
        view(R.id.btnEditProfile).performClick();
        // Edit must start EditProfileActivity; its intent is kept for delivering the result later.
        editRequest = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), editRequest.getComponent().getClassName());
        editScreen = Robolectric.buildActivity(EditProfileActivity.class, editRequest).setup();
        EditProfileActivity edit = editScreen.get();
        waitFor(() -> edit.findViewById(R.id.edtName) != null);
        return edit;
    }

    /** Fills the edit form and taps confirm. */
    private static void fill(Activity edit, String name, String email, String contact) {
        ((EditText) edit.findViewById(R.id.edtName)).setText(name);
        ((EditText) edit.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) edit.findViewById(R.id.edtContact)).setText(contact);
        edit.findViewById(R.id.linearConfirm).performClick();
    }

    private Intent chooseInSheet(int option) {
        // Tapping the avatar opens the bottom sheet; the intent that the chosen option starts is
        // returned, or null if it starts none.
        view(R.id.ivUserProfile).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(option).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Plays a gallery app handing back a picture of its own. */
    private void pickFromGallery(byte[] picture) {
        Intent pick = chooseInSheet(R.id.menu_bottom_photo_library);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // The URI ends in the picture's length, so the empty and the real pictures get different
        // URIs.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + picture.length);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The file behind the camera's output uri (file_paths.xml: cache-path "." named "cache"). */
    private File cameraFile(Intent capture) {
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the "/cache/" prefix of the uri path and resolves the rest against the cache dir.
        return new File(main.getCacheDir(), uri.getPath().substring("/cache/".length()));
    }

    private JsonObject waitForUpload() throws Exception {
        JsonArray uploads = server.data().getAsJsonArray("uploads");
        // Exactly one upload must be stored, and its record must name user 1001 and a JPEG content
        // type.
        waitFor(() -> uploads.size() == 1);
        JsonObject upload = uploads.get(0).getAsJsonObject();
        assertEquals("1001 image/jpeg", upload.get("user_id").getAsString() + " " + upload.get("content_type").getAsString());
        return upload;
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        // A solid RED picture of the given size; JPEG keeps the colour close enough for avatarIs's
        // tolerance.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(RED));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Each room row as "project/room/address", compared by prefix. */
    private void assertRooms(String... rows) throws Exception {
        RecyclerView rooms = (RecyclerView) view(R.id.rvMyRoom);
        // Waits for exactly as many rows as expected, then compares by prefix, so a row may show
        // more than the given text.
        waitFor(() -> rooms.getChildCount() == rows.length);
        for (int i = 0; i < rows.length; i++) {
            String shown = texts(rooms.getChildAt(i), R.id.tvProjectName, R.id.tvRoomName, R.id.tvAddress);
            assertTrue(shown, shown.startsWith(rows[i]));
        }
    }

    private ProfileFragment profile() {
        // Null until the menu has shown the profile fragment under this tag.
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("profile_fragment");
    }

    private View view(int id) {
        return profile().getView().findViewById(id);
    }

    /** The texts of the views with these ids under root, joined with "/". */
    private static String texts(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // A slash goes only between texts, so an empty text still keeps its place:
            // "Somsak/Rakdee//0899999999" has an empty email.
            joined.append(joined.length() > 0 ? "/" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return joined.toString();
    }

    private static String dialogMessage(FragmentManager fm) {
        return texts(((DialogFragment) fm.findFragmentByTag(DIALOG)).getView(), R.id.tvMessage);
    }

    private Bitmap avatar() {
        Drawable drawable = ((ImageView) view(R.id.ivUserProfile)).getDrawable();
        // Null while the image holds no bitmap drawable, e.g. before any picture is set.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Whether the avatar's centre shows about that colour (JPEG and scaling shift it a little). */
    private boolean avatarIs(int colour) {
        Bitmap bitmap = avatar();
        int pixel = bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Checks the four bytes, blue, green, red and alpha for shifts 0 to 24, each within 16;
        // e.g. 0xFFF40A08 passes for RED, while with no bitmap the pixel is 0 and fails, since
        // each constant has alpha 0xFF.
        for (int shift = 0; shift <= 24; shift += 8) {
            if (Math.abs(((colour >>> shift) & 0xFF) - ((pixel >>> shift) & 0xFF)) > 16) {
                return false;
            }
        }
        return true;
    }
}
