/*
 * Drives the project search screen of MainActivity through its views. Each test starts the main
 * activity and selects the search menu, then types into the search field and fires the keyboard
 * search action. It reads results back from the list rows, or from the TextView labels laid out
 * under the map layout. The helpers share the activity field, which must be set before find, names
 * or labels run, because find resolves ids inside the fragment tagged "search_project_fragment".
 */
package velsanix.co.th.majorcare.ui.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import majorcare.server.StubServer;
import velsanix.co.th.majorcare.AppTest;
import velsanix.co.th.majorcare.R;
import velsanix.co.th.majorcare.api.ApiManager;
import velsanix.co.th.majorcare.ui.MainActivity;

/** The project search section: results as a list and on a map (data.json's five projects). */
@Config(qualifiers = "w360dp-h900dp")
public class SearchProjectTest extends AppTest {

    private MainActivity activity;

    @Test
    public void searchListsMatchingProjectsInTheAppLanguage() throws Exception {
        setLanguage("th");
        openSearch();
        // Before any query is typed, the list shows five rows.
        assertEquals(5, names().size());

        search("TOWER");
        // The upper-case query still matches Thonglor Tower, and with Thai set the row shows that
        // project's Thai name.
        assertEquals(asList("ทองหล่อ ทาวเวอร์"), names());

        find(R.id.linearMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_fragment_menu).getVisibility());
    }

    @Test
    public void mapShowsEachResultAsATitledMarkerAtItsCoordinates() throws Exception {
        openSearch();
        find(R.id.tvMap).performClick();
        // labels() counts only shown labels with a width above zero, so reaching five means every
        // marker label has been laid out.
        waitFor(() -> labels().size() == 5);
        assertFalse(find(R.id.layoutList).isShown());

        double[][] places = {{13.7220, 100.5660}, {13.7320, 100.5830}, {13.7570, 100.5650},
                {13.7190, 100.5130}, {13.6680, 100.6340}};
        String[] titles = {"Sukhumvit Residence", "Thonglor Tower", "Rama 9 Park", "Sathorn Riverside",
                "Bangna Garden"};
        Map<String, TextView> labels = labels();
        // Every ordered pair is compared, so a == b gives 0 on both sides and passes with delta 0.
        for (int a = 0; a < 5; a++) {
            for (int b = 0; b < 5; b++) {
                TextView la = labels.get(titles[a]);
                TextView lb = labels.get(titles[b]);
                // east is right, north is up
                assertEquals(Math.signum(places[a][1] - places[b][1]),
                        Math.signum((la.getLeft() + la.getRight()) - (lb.getLeft() + lb.getRight())), 0);
                // Operands are swapped because a larger latitude means a smaller bottom: Rama 9 at
                // 13.7570 is north of Sukhumvit at 13.7220, so the sign is negative and Rama 9's
                // label bottom must be higher.
                assertEquals(Math.signum(places[b][0] - places[a][0]),
                        Math.signum(la.getBottom() - lb.getBottom()), 0);
            }
        }

        search("garden");
        // Comparing whole key sets also fails if labels from the earlier five results are still
        // shown.
        waitFor(() -> labels().keySet().equals(new HashSet<>(asList("Bangna Garden"))));
    }

    @Test
    public void noMatchShowsTheEmptyMessageAndAFailureOffersTryAgain() throws Exception {
        openSearch();
        search("condo by the sea");
        assertTrue(find(R.id.container_empty).isShown());
        assertFalse(find(R.id.container).isShown());

        // With the server stopped, the next search cannot get an answer, which must bring up
        // errorView.
        server.stop();
        search("park");
        assertTrue(find(R.id.errorView).isShown());

        server = StubServer.start(0);
        // The restarted server's base URL goes into the property so that the retry reaches it
        // rather than the stopped server.
        System.setProperty(ApiManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        find(R.id.linearTryAgain).performClick();
        waitFor(() -> find(R.id.container).isShown());
        // Try again repeats the last query, "park", so Rama 9 Park is the only row.
        assertEquals(asList("Rama 9 Park"), names());

        serverAnswersHttpError();
        search("park");
        assertEquals("HTTP 404 Not Found", ((TextView) find(R.id.tvErrorMessage)).getText().toString());
    }

    @Test
    public void theLocationIsSentOnlyWithThePermissionAndPutsTheNearestFirst() throws Exception {
        // The last known GPS fix is placed at Bangna Garden's coordinates before the search screen
        // opens.
        activity = startMain();
        Location bangna = new Location(LocationManager.GPS_PROVIDER);
        bangna.setLatitude(13.6680);
        bangna.setLongitude(100.6340);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, bangna);

        showSearch();
        // Without the location permission, the order matches the unsorted order seen elsewhere.
        assertEquals(asList("Sukhumvit Residence", "Thonglor Tower", "Rama 9 Park", "Sathorn Riverside",
                "Bangna Garden"), names());

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An empty query after granting fine location re-sorts by distance, so Bangna Garden, at
        // the device's own position, comes first.
        search("");
        assertEquals(asList("Bangna Garden", "Thonglor Tower", "Sukhumvit Residence", "Rama 9 Park",
                "Sathorn Riverside"), names());
    }

    private void openSearch() throws Exception {
        activity = startMain();
        showSearch();
    }

    private void showSearch() throws Exception {
        activity.selectSearchProjecteMenu();
        // Both checks are needed: the fragment view must exist before find can look into it.
        waitFor(() -> searchView() != null && find(R.id.container).isShown());
    }

    private View searchView() {
        SearchProjectFragment fragment = (SearchProjectFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("search_project_fragment");
        return fragment == null ? null : fragment.getView();
    }

    private View find(int id) {
        return searchView().findViewById(id);
    }

    /** Types the text, presses the keyboard's search key and waits for the answer. */
    private void search(String text) throws Exception {
        EditText etSearch = (EditText) find(R.id.etSearch);
        etSearch.setText(text);
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hidden progress view marks that the answer has been handled.
        waitFor(() -> !find(R.id.progressView).isShown());
    }

    /** The names the list shows, top to bottom. */
    private List<String> names() {
        RecyclerView rvProject = (RecyclerView) find(R.id.rvProject);
        List<String> names = new ArrayList<>();
        // Only rows attached as children are read, so any row scrolled out of view would be
        // missing.
        for (int i = 0; i < rvProject.getChildCount(); i++) {
            names.add(((TextView) rvProject.getChildAt(i).findViewById(R.id.tvProjectName)).getText().toString());
        }
        return names;
    }

    /** The map's marker labels by title. */
    private Map<String, TextView> labels() {
        Map<String, TextView> labels = new HashMap<>();
        collectLabels((ViewGroup) find(R.id.layoutMap), labels);
        return labels;
    }

    private void collectLabels(ViewGroup group, Map<String, TextView> labels) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Labels are keyed by text, so a second label with the same title replaces the first.
            if (child instanceof TextView && child.isShown() && child.getWidth() > 0) {
                labels.put(((TextView) child).getText().toString(), (TextView) child);
            } else if (child instanceof ViewGroup) {
                collectLabels((ViewGroup) child, labels);
            }
        }
    }
}
