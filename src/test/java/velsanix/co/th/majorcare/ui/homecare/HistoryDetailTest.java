/*
 * Tests the home care job detail screen against the stub server's jobs array: the fields and
 * defects it shows, cancelling with a typed reason, refused and failed cancels, and answers that
 * arrive after the screen is gone. Screens are opened by job id and count as ready once the
 * content view shows; the cancel helper goes through the reason dialog, and job() reads the
 * server's stored record so a test can check the status and note a cancel wrote. One test starts
 * from the history list and hands the detail's result back to it, confirming the list row updates.
 */
package velsanix.co.th.majorcare.ui.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velsanix.co.th.majorcare.ui.homecare.HomeCareHistoryTest.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.ui.homecare.history.HistoryDetailActivity;
import velsanix.co.th.majorcare.ui.homecare.list_history.ListHomeCareHistoryActivity;

/** Issue 7, job 3: a job's detail and cancelling it. */
public class HistoryDetailTest extends AppTest {

    private JsonObject job(int id) {
        // Linear search of the server's jobs by job_id; returns null when no job has that id.
        for (JsonElement e : server.data().getAsJsonArray("jobs")) {
            if (e.getAsJsonObject().get("job_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> shown(Activity activity, int... ids) {
        // Reads each view's text from the window's decor view, keeping the order of the ids given.
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity.getWindow().getDecorView(), id));
        }
        return texts;
    }

    private HistoryDetailActivity open(Intent intent) throws Exception {
        final HistoryDetailActivity activity = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        // Readiness means the content view is shown, so this helper suits only loads that succeed;
        // the failing case builds its screen directly.
        waitFor(() -> activity.findViewById(R.id.contentView).isShown());
        return activity;
    }

    private HistoryDetailActivity open(int jobId) throws Exception {
        return open(new Intent().putExtra("jobId", jobId));
    }

    /** Types the reason into the text dialog and confirms it. */
    private void cancelWithReason(HistoryDetailActivity activity, String reason) {
        activity.findViewById(R.id.linearCancelRequest).performClick();
        // Running the main looper's pending work commits the dialog fragment so it can be found by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The reason dialog sits in the child fragment manager of the fragment in the container.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.layout_fragment_container)
                .getChildFragmentManager().findFragmentByTag("MyCustomEditTextDialog");
        ((EditText) dialog.getView().findViewById(R.id.edtMessage)).setText(reason);
        dialog.getView().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void detailShowsTheJobAndCancellingMarksItCancelledInTheList() throws Exception {
        signIn("1001");
        ListHomeCareHistoryActivity list = HomeCareHistoryTest.open();
        final RecyclerView rows = list.findViewById(R.id.rvHomeCareHistory);
        waitFor(() -> rows.getChildCount() > 0);
        // The third row may be off screen, so it is scrolled to and laid out before its view
        // holder is read.
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(2006, opened.getIntExtra("jobId", 0));

        final HistoryDetailActivity detail = open(opened);
        assertEquals(Arrays.asList("2006", "Awaiting inspection", "Somchai Jaidee", "Rama 9 Park", "B-1502",
                "Mar 12. 2024 (13:00)", "Mar 12. 2024 (17:00)", "Mar 10. 2024", "09:20"),
                shown(detail, R.id.tvJobId, R.id.tvStatus, R.id.tvOwner, R.id.tvRoomProject, R.id.tvRoomNumber,
                        R.id.tvForm, R.id.tvTo, R.id.tvDate, R.id.tvTime));

        RecyclerView defects = detail.findViewById(R.id.rvDefect);
        assertEquals(2, defects.getAdapter().getItemCount());
        View defect = defects.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(defect, R.id.tvPosition));
        assertEquals("Bathroom", text(defect, R.id.tvRoomArea));
        assertEquals("Floor tiles", text(defect, R.id.tvJobType));
        assertEquals("Cracked floor tile in the shower", text(defect, R.id.tvDefectDetail));
        assertTrue(defect.findViewById(R.id.containerPostPhoto).isShown());

        cancelWithReason(detail, "No longer needed");
        // A cancel the server accepts ends the screen with RESULT_OK, and the stored job then has
        // status 8 and the typed reason as its note.
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("8", job(2006).get("job_status").getAsString());
        assertEquals("No longer needed", job(2006).get("note").getAsString());

        // Delivers the detail's result to the list as if returning from it; the wait keeps
        // scrolling to the third row because its holder can be recycled, and passes once that row
        // reads Cancelled.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitFor(() -> {
            rows.scrollToPosition(2);
            return rows.findViewHolderForAdapterPosition(2) != null
                    && text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tvStatus).equals("Cancelled");
        });
    }

    @Test
    public void cancelRowHiddenForFinishedJobsAndDatesInBuddhistYearsInThai() throws Exception {
        signIn("1001");
        setLanguage("th");
        HistoryDetailActivity done = open(2001);
        assertFalse(done.findViewById(R.id.linearCancelRequest).isShown());
        assertEquals("เสร็จสิ้น", shown(done, R.id.tvStatus).get(0));
        // Thai dates use the Buddhist era, which adds 543, so a 2024 date ends in 2567.
        assertTrue(shown(done, R.id.tvDate).get(0).endsWith("2567"));
        RecyclerView defects = done.findViewById(R.id.rvDefect);
        assertEquals("ห้องน้ำ", text(defects.findViewHolderForAdapterPosition(0).itemView, R.id.tvRoomArea));
        assertTrue(open(2005).findViewById(R.id.linearCancelRequest).isShown());
    }

    @Test
    public void aRefusedCancelShowsTheErrorDialogAndKeepsTheScreen() throws Exception {
        signIn("1001");
        HistoryDetailActivity detail = open(2007);
        // Marking the stored job status 7 under the server data lock, a status the refusal below
        // names as Completed, makes the already opened screen's cancel get turned down.
        synchronized (server.data()) {
            job(2007).addProperty("job_status", "7");
        }
        cancelWithReason(detail, "Too late");
        // Unlike the reason dialog, the error dialog is looked up in the activity's own fragment
        // manager.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") != null);
        DialogFragment error = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        assertEquals("This job can no longer be cancelled (Completed).", text(error.getView(), R.id.tvMessage));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void httpErrorOnDetailOrCancelShowsItsStatus() throws Exception {
        signIn("1001");
        HistoryDetailActivity detail = open(2007);
        serverAnswersHttpError();
        cancelWithReason(detail, "Too late");
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") != null);
        DialogFragment error = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        assertEquals("HTTP 404 Not Found", text(error.getView(), R.id.tvMessage));
        assertFalse(detail.isFinishing());

        // With the HTTP error still in place, a fresh screen for the same job fails its load and
        // shows the status in the error view instead of the content.
        HistoryDetailActivity failed = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("jobId", 2007)).setup().get();
        waitFor(() -> failed.findViewById(R.id.errorView).isShown());
        assertEquals("HTTP 404 Not Found", text(failed.findViewById(R.id.errorView), R.id.tvErrorMessage));
    }

    @Test
    public void detailOrCancelAnswerLandingAfterTheScreenIsLeftChangesNothing() throws Exception {
        signIn("1001");
        // The first screen is set up and destroyed while the server data lock is held, so any
        // server code locking that object can answer its load only after the screen is gone.
        synchronized (server.data()) {
            Robolectric.buildActivity(HistoryDetailActivity.class, new Intent().putExtra("jobId", 2007))
                    .setup().pause().stop().destroy();
        }
        landAnswers();

        ActivityController<HistoryDetailActivity> screen = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("jobId", 2007)).setup();
        waitFor(() -> screen.get().findViewById(R.id.contentView).isShown());
        synchronized (server.data()) {
            // The cancel is sent and the screen destroyed under the same lock; job 2007 still ends
            // with status 8, so the request was stored even though its answer reached a destroyed
            // screen.
            cancelWithReason(screen.get(), "No longer needed");
            screen.pause().stop().destroy();
        }
        landAnswers();
        assertEquals("8", job(2007).get("job_status").getAsString());
    }
}
