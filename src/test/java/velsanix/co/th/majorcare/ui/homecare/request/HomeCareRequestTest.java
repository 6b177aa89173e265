/*
 * Tests the home-care request form end to end under Robolectric with native graphics against the
 * test server. The form loads its projects and room and job types from the server. The user picks
 * a project and four date and time fields through the material picker dialogs, adds defects on
 * DefectActivity with a photo from a faked gallery, and submits. Helpers share the current form,
 * the intent that started the last defect screen, a photo counter and the last ActivityController,
 * so a test must open the form before adding defects, and save must follow defectScreen because it
 * answers the stored intent. Every activity is started through launch, which copies its intent
 * through a Parcel first.
 */
package velsanix.co.th.majorcare.ui.homecare.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.imageio.ImageIO;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.ui.defect.DefectActivity;
import velsanix.co.th.majorcare.ui.defect.view.DefectViewActivity;
import velsanix.co.th.majorcare.ui.homecare.history.HistoryDetailActivity;
import velsanix.co.th.majorcare.ui.homecare.list_history.ListHomeCareHistoryActivity;
import velsanix.co.th.majorcare.ui.term.TermConditionActivity;

/** Issue 8: a new home-care request, adding, editing and viewing its defects. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCareRequestTest extends AppTest {

    /**
     * The request form under test; set by openForm or launch and replaced by the new instance
     * after a recreate.
     */
    private HomeCareRequestActivity form;
    /**
     * The intent that started the current defect screen; save delivers the defect's result to the
     * form against it.
     */
    private Intent started;
    /**
     * Counts chosen photos so that each one gets its own content URI; a stream registered for an
     * earlier URI has already been read.
     */
    private int photos;
    /** The screen that launch started last. */
    private ActivityController<?> last;

    @Test
    public void requestFromHistoryIsSentAndTheHistoryShowsItFirstWithItsPhoto() throws Exception {
        signIn("1001");
        ListHomeCareHistoryActivity list = Robolectric.buildActivity(ListHomeCareHistoryActivity.class).setup().get();
        RecyclerView jobs = list.findViewById(R.id.rvHomeCareHistory);
        waitFor(() -> jobs.getChildCount() > 0);
        // Leaving the terms by Back starts nothing; accepting them starts the form, and the test
        // opens the form with that intent.
        assertNull(terms(list, R.id.linearBack));
        Intent opened = terms(list, R.id.btnAccept);
        openForm(opened);
        fillForm(1);
        addDefect(3, 2, "Leak under the basin");
        form.findViewById(R.id.linearSubmit).performClick();
        // A successful submit shows the thanks dialog, and closing it finishes the form.
        DialogFragment done = dialog(form.getSupportFragmentManager());
        assertEquals(form.getString(R.string.we_will_contact_you), text(done.getView(), R.id.tvMessage));
        done.getView().findViewById(R.id.btnClose).performClick();
        assertTrue(form.isFinishing());

        // The new job is the last entry of the server's jobs array; asset 5001 is the unit behind
        // project row 1, and the booking times are the ones fillForm picked, in day/month/year
        // form.
        JsonArray all = server.data().getAsJsonArray("jobs");
        JsonObject job = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("5001", job.get("job_asset_id").getAsString());
        assertTrue(job.get("job_booking_startdate").getAsString().startsWith("15/01/2030 14:30"));
        assertTrue(job.get("job_booking_enddate").getAsString().startsWith("16/01/2030 17:05"));
        String upload = server.data().getAsJsonArray("uploads").get(0).getAsJsonObject().get("path").getAsString();
        // The 3000x2000 photo from choosePhoto reaches the server scaled down to 1024 pixels wide.
        assertEquals(1024, ImageIO.read(new URL(server.getBaseUrl() + upload)).getWidth());

        // Handing the form's result back to the list makes it reload, and the new job must then be
        // its first row.
        shadowOf(list).receiveResult(opened, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        String first = ": " + job.get("job_id").getAsString();
        waitFor(() -> jobs.getChildCount() > 0 && text(jobs.getChildAt(0), R.id.tvJobId).equals(first));
        jobs.getChildAt(0).performClick();
        HistoryDetailActivity detail = launch(HistoryDetailActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView defects = detail.findViewById(R.id.rvDefect);
        waitFor(() -> defects.getChildCount() == 1);
        assertEquals("Leak under the basin", text(defects.getChildAt(0), R.id.tvDefectDetail));
        // The detail screen shows the defect's text, and its photo's red centre pixel shows the
        // uploaded picture was loaded.
        waitFor(() -> isRed(defects.getChildAt(0).findViewById(R.id.ivPreImage)));
    }

    @Test
    public void addedDefectShowsInTheFormInTheAppLanguageWithThaiDates() throws Exception {
        // With Thai as the app language the project name is Thai and the year is in the Buddhist
        // era, 2030 + 543 = 2573, while the month name and AM/PM stay in English.
        setLanguage("th");
        openForm(new Intent());
        fillForm(1);
        assertEquals("สุขุมวิท เรสซิเดนซ์ A-0805",
                ((TextView) spinner(form, R.id.spinnerProject).getSelectedView()).getText().toString());
        assertEquals("Jan 15, 2573", text(form, R.id.edtDateFrom));
        assertEquals("02:30 PM", text(form, R.id.edtTimeFrom));

        // Before any choice the room spinner's selected view shows the select-room-type hint, so
        // position 0 is a prompt, not a room.
        DefectActivity defect = defectScreen(form.findViewById(R.id.btnAddNewDefect));
        assertEquals(defect.getString(R.string.defect_select_room_type),
                ((TextView) spinner(defect, R.id.spinnerRoomType).getSelectedView()).getHint().toString());
        fillDefect(defect, 3, 2, "น้ำรั่ว");
        choosePhoto(defect);
        save(defect);
        // The row numbers defects from 1 and shows the Thai names of room 3 and job type 2.
        assertEquals("1", text(row(0), R.id.tvPosition));
        assertEquals("ห้องน้ำ", text(row(0), R.id.tvRoomArea));
        assertEquals("น้ำรั่วซึม", text(row(0), R.id.tvJobType));
        assertEquals("น้ำรั่ว", text(row(0), R.id.tvDefectDetail));
    }

    @Test
    public void arrowOpensTheDefectFilledInAndSavingReplacesTheRow() throws Exception {
        openForm(new Intent());
        addDefect(1, 1, "Crack by the window");
        // The arrow reopens the saved defect with both spinners, the text and the photo restored.
        DefectActivity defect = defectScreen(row(0).findViewById(R.id.ivArrow));
        assertEquals(1, spinner(defect, R.id.spinnerRoomType).getSelectedItemPosition());
        assertEquals(1, spinner(defect, R.id.spinnerJobType).getSelectedItemPosition());
        assertEquals("Crack by the window", text(defect, R.id.edtDesc));
        waitFor(() -> isRed(defect.findViewById(R.id.ivPhoto)));

        fillDefect(defect, 1, 3, "Socket sparks");
        // Saving the reopened defect replaces row 0 instead of adding a second row; job type 3
        // shows as Electrical.
        save(defect);
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rvDefect)).getAdapter().getItemCount());
        assertEquals("Electrical", text(row(0), R.id.tvJobType));
        assertEquals("Socket sparks", text(row(0), R.id.tvDefectDetail));
    }

    @Test
    public void tappingARowShowsTheDefectAndBackReturns() throws Exception {
        openForm(new Intent());
        addDefect(2, 4, "Door does not close");
        // Tapping the row itself, not its arrow, starts the read-only DefectViewActivity.
        row(0).performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(DefectViewActivity.class.getName(), view.getComponent().getClassName());
        DefectViewActivity shown = launch(DefectViewActivity.class, view);
        assertEquals("Bedroom", text(shown, R.id.tvRoomType));
        assertEquals("Door and window", text(shown, R.id.tvJobType));
        assertEquals("Door does not close", text(shown, R.id.tvDefectDetail));
        waitFor(() -> isRed(shown.findViewById(R.id.ivPhoto)));
        shown.findViewById(R.id.linearBack).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void eachMissingDefectFieldIsRefusedAndNothingIsAdded() throws Exception {
        openForm(new Intent());
        DefectActivity defect = defectScreen(form.findViewById(R.id.btnAddNewDefect));
        // First attempt: every field filled but no photo chosen.
        fillDefect(defect, 1, 1, "Crack");
        assertRefused(defect);
        choosePhoto(defect);
        // With the photo in place, each later attempt leaves out one field: room 0 and job 0 are
        // the unchosen prompts, then an empty description.
        fillDefect(defect, 0, 1, "Crack");
        assertRefused(defect);
        fillDefect(defect, 1, 0, "Crack");
        assertRefused(defect);
        fillDefect(defect, 1, 1, "");
        assertRefused(defect);
    }

    @Test
    public void submitShowsOnlyWithAProjectAllFourFieldsAndADefectAndARefusalKeepsTheForm() throws Exception {
        openForm(new Intent());
        // The second asset is removed after the form has loaded, so the spinner still offers it at
        // row 2 but the server now rejects it.
        synchronized (server.data()) {
            // the second unit is no longer the user's
            server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("assets").remove(1);
        }
        View submit = form.findViewById(R.id.linearSubmit);
        spinner(form, R.id.spinnerProject).setSelection(2);
        pick(R.id.edtDateFrom, 2030, 0, 15);
        pick(R.id.edtTimeFrom, 9, 0);
        pick(R.id.edtDateTo, 2030, 0, 15);
        // Submit stays hidden with only three of the four fields set, and after the fourth until a
        // defect is added.
        assertFalse(submit.isShown());
        pick(R.id.edtTimeTo, 12, 0);
        assertFalse(submit.isShown());
        addDefect(1, 1, "Crack");
        assertTrue(submit.isShown());
        // Going back to row 0, the unchosen prompt, hides submit again, and choosing row 2 shows
        // it once more.
        spinner(form, R.id.spinnerProject).setSelection(0);
        waitFor(() -> !submit.isShown());
        spinner(form, R.id.spinnerProject).setSelection(2);
        waitFor(submit::isShown);

        // The rejection shows the server's message in an error dialog; closing it keeps the form
        // open and submit still shown.
        submit.performClick();
        DialogFragment error = dialog(form.getSupportFragmentManager());
        assertEquals(form.getString(R.string.request_not_send), text(error.getView(), R.id.tvTitle));
        assertEquals("This unit is not one of yours.", text(error.getView(), R.id.tvMessage));
        error.getView().findViewById(R.id.btnClose).performClick();
        assertFalse(form.isFinishing());
        assertTrue(submit.isShown());
        // The progress dialog lives in the child fragment manager of the form's first fragment,
        // and it must close after the failed submit.
        FragmentManager child = form.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        waitFor(() -> child.findFragmentByTag("MyCustomProgressDialog") == null);
    }

    @Test
    public void unreachableServerShowsTheErrorViewAndTryAgainLoadsTheForm() throws Exception {
        signIn("1001");
        // The socket takes a free port and is closed before the form starts, so the form's
        // requests go to a port this test no longer listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ApiManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        form = launch(HomeCareRequestActivity.class, new Intent());
        waitFor(() -> form.findViewById(R.id.errorView).isShown());
        // Only a non-empty text is required, since the wording of a connection failure is not
        // fixed here.
        assertFalse(text(form, R.id.tvErrorMessage).isEmpty());
        // Pointing the URL back at the test server before Try again lets the reload fill the
        // project spinner, with 3 entries.
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        form.findViewById(R.id.linearTryAgain).performClick();
        waitFor(() -> form.findViewById(R.id.container).isShown());
        assertEquals(3, spinner(form, R.id.spinnerProject).getAdapter().getCount());
    }

    @Test
    public void recreatedScreensKeepTheDefectsTheTimesAndTheDefectsFieldsAndPhoto() throws Exception {
        openForm(new Intent());
        // Kept so the form itself can be recreated later, after the defect screens have replaced
        // last.
        ActivityController<?> formScreen = last;
        fillForm(1);
        addDefect(1, 1, "Crack by the window");

        DefectActivity defect = defectScreen(form.findViewById(R.id.btnAddNewDefect));
        int rooms = spinner(defect, R.id.spinnerRoomType).getAdapter().getCount();
        fillDefect(defect, 3, 2, "Leak under the basin");
        choosePhoto(defect);
        // Recreating the defect screen before saving must keep the room entries, the room
        // selection, the text and the photo.
        DefectActivity recreated = (DefectActivity) last.recreate().get();
        assertEquals(rooms, spinner(recreated, R.id.spinnerRoomType).getAdapter().getCount());
        assertEquals(3, spinner(recreated, R.id.spinnerRoomType).getSelectedItemPosition());
        assertEquals("Leak under the basin", text(recreated, R.id.edtDesc));
        waitFor(() -> isRed(recreated.findViewById(R.id.ivPhoto)));
        save(recreated);

        // The arrow on row 0 opens the first defect, room 1, and a recreate keeps that selection
        // too.
        defectScreen(row(0).findViewById(R.id.ivArrow));
        assertEquals(1, spinner((DefectActivity) last.recreate().get(), R.id.spinnerRoomType).getSelectedItemPosition());

        // The recreated form must still hold both defects and the times; only the project is
        // chosen again before submitting.
        form = (HomeCareRequestActivity) formScreen.recreate().get();
        waitFor(() -> form.findViewById(R.id.container).isShown());
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.rvDefect)).getAdapter().getItemCount());
        spinner(form, R.id.spinnerProject).setSelection(1);
        waitFor(form.findViewById(R.id.linearSubmit)::isShown);
        form.findViewById(R.id.linearSubmit).performClick();
        dialog(form.getSupportFragmentManager());
        JsonArray all = server.data().getAsJsonArray("jobs");
        JsonObject job = all.get(all.size() - 1).getAsJsonObject();
        assertTrue(job.get("job_booking_startdate").getAsString().startsWith("15/01/2030 14:30"));
        // Both defects reach the server in the job's defect_list.
        assertEquals(2, job.getAsJsonArray("defect_list").size());
    }

    @Test
    public void httpErrorOnRoomOrJobTypesShowsItsStatusInTheErrorView() throws Exception {
        signIn("1001");
        serverAnswersHttpError();
        form = launch(HomeCareRequestActivity.class, new Intent());
        waitFor(() -> form.findViewById(R.id.errorView).isShown());
        // The first room-type request fails, and the error view shows the HTTP status line.
        assertEquals("HTTP 404 Not Found", text(form, R.id.tvErrorMessage));

        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        ((TextView) form.findViewById(R.id.tvErrorMessage)).setText("");
        form.findViewById(R.id.linearTryAgain).performClick();
        // Waiting for the answers before arming the error again lets the room-type request
        // succeed, so only the job-type request meets the error.
        awaitAnswers();
        serverAnswersHttpError(); // for the job types, asked once the room types are in
        waitFor(() -> text(form, R.id.tvErrorMessage).equals("HTTP 404 Not Found"));
        assertTrue(form.findViewById(R.id.errorView).isShown());
    }

    @Test
    public void submitAnswerLandingAfterTheFormIsLeftChangesNothing() throws Exception {
        openForm(new Intent());
        ActivityController<?> formScreen = last;
        fillForm(1);
        addDefect(3, 2, "Leak under the basin");
        // Submit and destroy happen while the lock on server.data() is held; landAnswers then lets
        // the submit answer reach a destroyed form, and the test passes if nothing throws.
        synchronized (server.data()) {
            form.findViewById(R.id.linearSubmit).performClick();
            formScreen.pause().stop().destroy();
        }
        landAnswers();
    }

    // ---- helpers ----

    /** Starts an activity with its intent handed over through a Parcel, as Android does. */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Writing the intent to a Parcel and reading it back copies it the way a real start does,
        // so every extra must survive parcelling.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup runs create, start, resume and makes the activity visible; last is set so tests
        // can recreate or destroy the screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, copy).setup();
        last = screen;
        return screen.get();
    }

    /** "Add request" on the history, then the terms' control; returns what the history starts next. */
    private Intent terms(ListHomeCareHistoryActivity list, int control) {
        // The Accept button must be shown; the chosen control's result goes to the list, and
        // whatever the list starts in reply, the form or nothing, is returned.
        list.findViewById(R.id.linearAddRequest).performClick();
        Intent terms = shadowOf(list).getNextStartedActivity();
        TermConditionActivity term = launch(TermConditionActivity.class, terms);
        assertTrue(term.findViewById(R.id.btnAccept).isShown());
        term.findViewById(control).performClick();
        shadowOf(list).receiveResult(terms, shadowOf(term).getResultCode(), shadowOf(term).getResultIntent());
        return shadowOf(list).getNextStartedActivity();
    }

    private void openForm(Intent intent) throws Exception {
        signIn("1001");
        form = launch(HomeCareRequestActivity.class, intent);
        // The container shows once the form's lists have loaded; on a load error the error view
        // shows instead.
        waitFor(() -> form.findViewById(R.id.container).isShown());
    }

    /** Project row, from Jan 15 2030 2:30 PM to Jan 16 2030 5:05 PM. */
    private void fillForm(int project) throws Exception {
        spinner(form, R.id.spinnerProject).setSelection(project);
        // Months are zero-based as in Calendar, so 0 is January.
        pick(R.id.edtDateFrom, 2030, 0, 15);
        pick(R.id.edtTimeFrom, 14, 30);
        pick(R.id.edtDateTo, 2030, 0, 16);
        pick(R.id.edtTimeTo, 17, 5);
    }

    /** Opens a field's date (y, m, d) or time (h, min) picker, found by tag, and makes the choice. */
    private void pick(int field, int... value) throws Exception {
        // Three values mean a date and two a time; the tag finds the picker in the platform
        // fragment manager, where these dialogs are added.
        String tag = value.length == 3 ? "Datepickerdialog" : "Timepickerdialog";
        android.app.FragmentManager fm = form.getFragmentManager();
        // Waits until any earlier picker of the same kind has gone, so the lookup after the click
        // finds the new one.
        waitFor(() -> fm.findFragmentByTag(tag) == null);
        form.findViewById(field).performClick();
        waitFor(() -> fm.findFragmentByTag(tag) != null);
        android.app.DialogFragment dialog = (android.app.DialogFragment) fm.findFragmentByTag(tag);
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).getOnDateSetListener().onDateSet((DatePickerDialog) dialog, value[0], value[1], value[2]);
        } else {
            ((TimePickerDialog) dialog).getOnTimeSetListener().onTimeSet((TimePickerDialog) dialog, value[0], value[1], 0);
        }
        // The listener has already been called with the chosen values, seconds 0, so only the
        // dialog is left to dismiss.
        dialog.dismiss();
    }

    private DefectActivity defectScreen(View control) {
        control.performClick();
        // Stored for save, which delivers the defect's result against this intent.
        started = shadowOf(form).getNextStartedActivity();
        return launch(DefectActivity.class, started);
    }

    /**
     * Position 0 of each spinner is the unchosen prompt, which the refusal test uses to leave a
     * field out.
     */
    private static void fillDefect(DefectActivity defect, int room, int job, String text) {
        spinner(defect, R.id.spinnerRoomType).setSelection(room);
        spinner(defect, R.id.spinnerJobType).setSelection(job);
        ((EditText) defect.findViewById(R.id.edtDesc)).setText(text);
    }

    /** Picks a red 3000x2000 photo in the gallery through the photo sheet. */
    private void choosePhoto(DefectActivity defect) throws Exception {
        // Storage is granted first so that the library option goes straight to the picker instead
        // of asking for permission.
        shadowOf(defect.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        defect.findViewById(R.id.containerPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_photo_library).performClick();
        waitFor(() -> shadowOf(defect).peekNextStartedActivity() != null);
        Intent pick = shadowOf(defect).getNextStartedActivity();
        // Each call increments photos, which gives a URI whose stream has not been read yet.
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + (++photos));
        // A solid red 3000x2000 JPEG is registered under that URI, so reading it through the
        // content resolver yields this picture.
        BufferedImage image = new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 3000, 2000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        shadowOf(defect.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(defect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Waits for the red photo in the preview, then for the progress dialog shown while it is
        // handled to close.
        waitFor(() -> isRed(defect.findViewById(R.id.ivPhoto)));
        FragmentManager child = defect.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        waitFor(() -> child.findFragmentByTag("MyCustomProgressDialog") == null);
    }

    /** Saves the defect screen and hands its result back to the form. */
    private void save(DefectActivity defect) throws Exception {
        // Submitting must finish the defect screen; its result then goes to the form, and the wait
        // lasts until every adapter item has a laid-out row for row() to read.
        defect.findViewById(R.id.linearSubmit).performClick();
        assertTrue(defect.isFinishing());
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(defect).getResultIntent());
        RecyclerView rv = form.findViewById(R.id.rvDefect);
        waitFor(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
    }

    private void addDefect(int room, int job, String text) throws Exception {
        DefectActivity defect = defectScreen(form.findViewById(R.id.btnAddNewDefect));
        fillDefect(defect, room, job, text);
        choosePhoto(defect);
        save(defect);
    }

    private void assertRefused(DefectActivity defect) throws Exception {
        // The refusal dialog lives in the child manager of the fragment in
        // layout_fragment_container.
        defect.findViewById(R.id.linearSubmit).performClick();
        FragmentManager fm = defect.getSupportFragmentManager()
                .findFragmentById(R.id.layout_fragment_container).getChildFragmentManager();
        DialogFragment dialog = dialog(fm);
        assertEquals(defect.getString(R.string.please_input_all_field), text(dialog.getView(), R.id.tvMessage));
        assertFalse(defect.isFinishing());
        // Dismissing it and waiting until it is gone makes the next attempt's dialog a new one.
        dialog.dismiss();
        waitFor(() -> fm.findFragmentByTag("MyCustomDialog") == null);
    }

    private DialogFragment dialog(FragmentManager fm) throws Exception {
        // Waits for the view as well, because the dialog fragment can be found by its tag before
        // its view has been created.
        waitFor(() -> fm.findFragmentByTag("MyCustomDialog") != null
                && fm.findFragmentByTag("MyCustomDialog").getView() != null);
        return (DialogFragment) fm.findFragmentByTag("MyCustomDialog");
    }

    private View row(int position) {
        // Throws a NullPointerException if the row is not laid out; save waits for all rows first.
        return ((RecyclerView) form.findViewById(R.id.rvDefect)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views inside fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The image's centre is the red of the picked photo. */
    private static boolean isRed(ImageView view) {
        // A missing bitmap reads as pixel 0, which is black, so the check answers false instead of
        // throwing; thresholds are used because JPEG shifts the red a little.
        Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        int pixel = bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }
}
