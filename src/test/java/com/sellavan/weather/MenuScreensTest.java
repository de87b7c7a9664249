/*
 * Opens each screen reachable from the home menu and follows the result back to HomeActivity.
 * Picking a station by search or by map marker must reload that station's forecasts and save it. A
 * failed reload must keep the chosen unit. The comment screen must send either general feedback or
 * a report on the current station to the test server. The helpers share one pattern: note a count
 * or state, trigger the click, then await the change, because answers from the server arrive
 * later.
 */
package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import forecastserver.ForecastServer;

/** The screens that the page 0 menu opens: search, map and comment. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTest {
    /** HomeActivity takes the picked station, reloads it and keeps it. */
    private static void reloads(HomeActivity home, String station, int code) {
        // The desktop counts as reloaded only when it names the new station and its progress bar
        // is gone; the name alone could appear before the forecasts arrive.
        View desktop = page(home, DesktopFragment.class);
        await(() -> text(desktop, R.id.station).equals(station) && desktop.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Both the period list and today's list must hold the new station's 3-hourly records, not
        // the previous station's.
        assertEquals(code, Stations.hourlyPeriod.get(0).stationCode);
        assertEquals(code, Stations.hourlyToday.get(0).stationCode);
        // Clearing the in-memory station and reading it back from storage proves the pick was
        // saved, not just shown.
        Stations.currentStation = null;
        Utility.retrieveStation(home);
        assertEquals(code, Stations.currentStation.stationCode);
    }

    @Test
    public void searchFiltersAndPicksAStation() {
        HomeActivity home = home();
        menu(home, R.id.search);
        SearchActivity search = screen(home, SearchActivity.class);
        ListView list = search.findViewById(R.id.search_list);
        // All six stations are listed before any query is typed.
        assertEquals(6, list.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.search_station)).setQuery("tork", false);
        // The filter ignores case, so "tork" leaves only BANDAR TORKAMAN.
        await(() -> list.getAdapter().getCount() == 1);
        // A null view at position 0 clicks the first row, here the only one left.
        list.performItemClick(null, 0, 0);
        result(home, search);
        reloads(home, "BANDAR TORKAMAN", 31);
    }

    @Test
    public void searchBackCancels() {
        HomeActivity home = home();
        menu(home, R.id.search);
        SearchActivity search = screen(home, SearchActivity.class);
        search.findViewById(R.id.back).performClick();
        // Back finishes the search with RESULT_CANCELED, so no station reaches home.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    @Test
    public void mapMarkerPicksAStation() {
        HomeActivity home = home();
        menu(home, R.id.mapping);
        MapsActivity map = screen(home, MapsActivity.class);
        // In the test map, the fragment's view is a scroll view whose first child holds one
        // clickable title per added marker, so markers are found by their text.
        ViewGroup markers = (ViewGroup) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        // The map adds one marker per station, six in all.
        assertEquals(6, markers.getChildCount());
        for (int i = 0; i < markers.getChildCount(); i++)
            if (((TextView) markers.getChildAt(i)).getText().toString().equals("BABOLSAR"))
                markers.getChildAt(i).performClick();
        result(home, map);
        reloads(home, "BABOLSAR", 22);
    }

    /** Picks BABOLSAR by search while the server gives no answer. */
    private static void pickWithNoAnswer(HomeActivity home) {
        // The toast count is taken first so the wait below needs a new toast, not one left from
        // earlier.
        int toasts = ShadowToast.shownToastCount();
        menu(home, R.id.search);
        SearchActivity search = screen(home, SearchActivity.class);
        ((SearchView) search.findViewById(R.id.search_station)).setQuery("babol", false);
        ListView list = search.findViewById(R.id.search_list);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        result(home, search);
        View desktop = page(home, DesktopFragment.class);
        // The wait ends only after the new toast is shown and the progress bar is hidden, so the
        // failed reload is over before the checks.
        await(() -> ShadowToast.shownToastCount() > toasts && desktop.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStationChangeWithNoAnswerKeepsTheUnitShown() {
        HomeActivity home = home();
        View desktop = page(home, DesktopFragment.class);
        // The first server is kept so its registered customers can be copied into the one started
        // later.
        ForecastServer up = server;
        serverDown();
        pickWithNoAnswer(home);
        // A failed station change leaves the unit as it was, IS on a first start.
        assertEquals(Utility.Unit.IS, Stations.unit);

        // back up, knowing the user's token, for a unit change that succeeds
        serverUp();
        server.customers.putAll(up.customers);
        // Pressing pmo needs an answer from the server, and its speeds are shown in km/h.
        desktop.findViewById(R.id.pmo).performClick();
        await(() -> text(desktop, R.id.wind_speed_unit).equals("(km/h)"));
        serverDown();
        pickWithNoAnswer(home);
        // A second failed pick keeps PMO rather than falling back to IS.
        assertEquals(Utility.Unit.PMO, Stations.unit);
        menu(home, R.id.chart);
        // The chart item moves the pager to page 1.
        assertEquals(1, currentPage(home));
        ListView days = page(home, ChartFragment.class).findViewById(R.id.point_list);
        // The chart's first day row also shows the kept unit's label.
        assertEquals("(km/h)", text(days.getAdapter().getView(0, null, days), R.id.wind_s_u));
    }

    private static CommentActivity comment(HomeActivity home) {
        menu(home, R.id.comments);
        CommentActivity comment = next(home, CommentActivity.class);
        View screen = comment.getWindow().getDecorView();
        // BANDAR ANZALI, code 16, is the station left current after home(). The comment screen
        // shows its name, coordinates and code.
        assertEquals("BANDAR ANZALI", text(screen, R.id.cstation_name));
        assertEquals("37.47", text(screen, R.id.cstation_lat));
        assertEquals("49.46", text(screen, R.id.cstation_long));
        assertEquals("16", text(screen, R.id.cstation_code));
        return comment;
    }

    private static void send(CommentActivity comment, String message) {
        // The count is taken before sending so the wait needs the toast this send causes.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) comment.findViewById(R.id.thecomment)).setText(message);
        comment.findViewById(R.id.send_comment).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void commentSendsFeedbackOrAStationReport() {
        HomeActivity home = home();
        CommentActivity comment = comment(home);
        send(comment, "Clear forecasts");
        assertEquals(comment.getString(R.string.commentSent_CommentActivity), ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());
        // The newest feedback entry the server kept is the one this send added.
        JSONObject feedback = server.feedback.get(server.feedback.size() - 1);
        assertEquals("Clear forecasts", feedback.optString("message"));
        assertEquals("sara@example.com", feedback.optString("created_by_email"));
        // Without the switch, the message goes as feedback, signed with the registered email and
        // carrying no station code.
        assertFalse(feedback.has("station_code"));

        comment = comment(home);
        // The switch makes the tray fully visible (alpha 1) and turns the next send into a report
        // on station 16, signed with the registered phone.
        comment.findViewById(R.id.sw).performClick();
        assertEquals(1f, comment.findViewById(R.id.tray).getAlpha(), 0);
        send(comment, "Waves higher than shown");
        assertTrue(comment.isFinishing());
        JSONObject report = server.reports.get(server.reports.size() - 1);
        assertEquals("Waves higher than shown", report.optString("message"));
        assertEquals("16", report.optString("station_code"));
        assertEquals("+989121234567", report.optString("created_by_telephone"));
    }

    @Test
    public void commentShowsTheServersErrorAndCloses() {
        CommentActivity comment = comment(home());
        // A blank message gets past the app and is refused by the server, whose text is shown. The
        // screen stays open until its close button is pressed.
        send(comment, " ");
        assertEquals("The message is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        comment.findViewById(R.id.close_comment).performClick();
        assertTrue(comment.isFinishing());
    }
}
