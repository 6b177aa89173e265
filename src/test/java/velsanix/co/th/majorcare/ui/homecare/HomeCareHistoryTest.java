/*
 * Tests the paged job history screen under Robolectric against the test server that AppTest
 * provides. Helpers sign user 1001 in, build the activity and wait until the first page's rows are
 * bound. The tests then scroll to the end to ask for the next page and check the row order, the
 * stop after a short page, the error views and the empty state. Row checks read each holder's
 * tvJobId only after scrolling to it, because RecyclerView binds holders only near the laid-out
 * window. Any change the test thread makes to server.data() is made inside a synchronized block on
 * it.
 */
package velsanix.co.th.majorcare.ui.homecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.ui.homecare.list_history.ListHomeCareHistoryActivity;

/** Issue 7, job 2: the job history list, paged. */
public class HomeCareHistoryTest extends AppTest {

    /**
     * Casts the view with that id to TextView, so a row without the id or with another view type
     * throws instead of returning text.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The job id shown on every row, scrolling through them. */
    static List<String> rows(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        // getItemCount is read again on each pass, so rows appended while scrolling are also read;
        // each position is scrolled to and the looper idled first, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ids.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tvJobId));
        }
        return ids;
    }

    static ListHomeCareHistoryActivity open() {
        return Robolectric.buildActivity(ListHomeCareHistoryActivity.class).setup().get();
    }

    /** Signs somchai in, opens his history and waits for its first rows. */
    private RecyclerView firstPage() throws Exception {
        signIn("1001");
        final RecyclerView rv = open().findViewById(R.id.rvHomeCareHistory);
        // Both conditions are needed: the adapter can report items before layout has created any
        // child views, and the callers read holders straight away.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv;
    }

    private void scrollToTheEnd(final RecyclerView rv, int rows) throws Exception {
        // Scrolling to the last adapter position, which is the loading row while more pages may
        // follow, is what asks for the next page; the wait ends only at the expected total, e.g. 7
        // = five jobs of page one plus two of page two, with the loading row gone.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
    }

    @Test
    public void listsJobsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        RecyclerView rv = firstPage();
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rama 9 Park", text(first, R.id.tvProject));
        assertEquals("Cancelled", text(first, R.id.tvStatus));
        assertEquals(": 2002", text(first, R.id.tvJobId));
        assertEquals(": 25/03/2024 08:40:00", text(first, R.id.tvRequestDate));
        assertEquals(": 28/03/2024 13:00:00", text(first, R.id.tvAppointmentDate));
        assertEquals(6, rv.getAdapter().getItemCount()); // five jobs and the loading row

        List<String> inserted = new ArrayList<>();
        // Registered after the first page is in, so only the next page's insertion is recorded, as
        // "start+count".
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        scrollToTheEnd(rv, 7);
        assertEquals(Arrays.asList("5+2"), inserted); // the two jobs of page 2, where the loading row was
        // The order is the server's newest first, so job ids do not run in sequence: 2002 leads
        // page one and 2001 closes page two.
        assertEquals(Arrays.asList(": 2002", ": 2007", ": 2006", ": 2005", ": 2004", ": 2003", ": 2001"), rows(rv));
    }

    @Test
    public void httpErrorOnANextPageKeepsTheListAndOnTheFirstShowsItsStatus() throws Exception {
        RecyclerView rv = firstPage();
        // The error is armed after the first page has loaded, so only the next-page request meets
        // it.
        serverAnswersHttpError();
        // Position 5 is the loading row; scrolling there asks for page two, and landAnswers lets
        // the error arrive.
        rv.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        landAnswers();
        // Still 6: the five jobs and the loading row are kept, none removed or added.
        assertEquals(6, rv.getAdapter().getItemCount());

        // A screen opened now gets an HTTP error on its first page and shows the status line in
        // its error view instead of a list.
        ListHomeCareHistoryActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.errorView).isShown());
        assertEquals("HTTP 404 Not Found", text(activity.findViewById(R.id.errorView), R.id.tvErrorMessage));
    }

    @Test
    public void answerLandingAfterTheHistoryIsLeftChangesNothing() throws Exception {
        signIn("1002"); // no jobs: the answer would load the empty picture
        // The screen is built and destroyed while this thread holds the lock on server.data();
        // landAnswers then lets the pending answer arrive at a destroyed activity, and the test
        // passes if nothing throws.
        synchronized (server.data()) {
            Robolectric.buildActivity(ListHomeCareHistoryActivity.class).setup().pause().stop().destroy();
        }
        landAnswers();
    }

    @Test
    public void theLastShortPageStopsFurtherLoads() throws Exception {
        RecyclerView rv = firstPage();
        scrollToTheEnd(rv, 7);
        // A third request would answer an empty page and drop the last job; none is made.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollToPosition(6);
        // Ten idles 50 ms apart leave about half a second for any request to be made and answered
        // before the checks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Position 6 is still job 2001 and the count stays 7, so no loading row was added and
        // nothing replaced the last job.
        assertEquals(": 2001", rows(rv).get(6));
        assertEquals(7, rv.getAdapter().getItemCount());
    }

    @Test
    public void noJobsShowTheServersImageAndARefusalCanBeTriedAgain() throws Exception {
        signIn("1002");
        ListHomeCareHistoryActivity empty = open();
        // User 1002 has no jobs, so the empty container shows; the image comes from the server,
        // hence the separate wait for a drawable.
        waitFor(() -> empty.findViewById(R.id.container_empty).isShown());
        final ImageView image = empty.findViewById(R.id.ivEmpty);
        waitFor(() -> image.getDrawable() != null);

        signIn("1001");
        // The first users entry is user 1001's record; changing its user_id under the lock makes
        // the server refuse the next history request with the message checked below.
        JsonObject somchai = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        synchronized (server.data()) {
            somchai.addProperty("user_id", "gone");
        }
        ListHomeCareHistoryActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.errorView).isShown());
        assertEquals("This user was not found.", text(activity.findViewById(R.id.errorView), R.id.tvErrorMessage));

        synchronized (server.data()) {
            // Restoring the id before Try again lets the retry succeed, so the same activity must
            // hide its error view and show the list.
            somchai.addProperty("user_id", "1001");
        }
        activity.findViewById(R.id.linearTryAgain).performClick();
        final RecyclerView rv = activity.findViewById(R.id.rvHomeCareHistory);
        waitFor(() -> rv.isShown() && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        assertEquals(": 2002", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvJobId));
    }
}
