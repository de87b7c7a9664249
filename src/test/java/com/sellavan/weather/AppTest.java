package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import forecastserver.ForecastServer;

/**
 * Runs the app against the forecast server's stand-in on a free loopback port, started once and
 * named to the app through the weather.server setting before the app's classes read it.
 */
public abstract class AppTest {
    private static int port;
    static ForecastServer server;

    static {
        // The device's zone: the server's days are UTC days
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // LauncherRun names its own server
        if (System.getProperty("weather.server") == null) {
            // Port 0 lets the server take any free port. The port is kept so serverUp can start
            // again on the same one.
            server = start(0);
            port = server.port();
            System.setProperty("weather.server", "http://127.0.0.1:" + port);
        }
    }

    private static ForecastServer start(int port) {
        try {
            return new ForecastServer(port);
        } catch (Exception e) {
            // A server that cannot start fails the class setup at once, not some later request.
            throw new AssertionError(e);
        }
    }

    /** Takes the server away: the app's next requests get no answer. */
    static void serverDown() {
        // The reference is cleared so that serverUp knows to start a new server on the same port.
        // That keeps weather.server valid for the tests that follow.
        server.stop();
        server = null;
    }

    @Before
    public void freshApp() {
        // The app keeps its state in static fields, which outlive a test in Robolectric
        Stations.list.clear();
        Stations.currentStation = null;
        Stations.unit = null;
        Stations.time = "UTC";
        Stations.calenderGregorian = true;
        Stations.currentlySelectedIndex = 0;
        // The range runs from three days back to four days ahead, eight calendar days. 4 × 24 ×
        // 3600 × 1000 = 345,600,000 still fits an int.
        Stations.from = Utility.Time.convertTime(System.currentTimeMillis() - 3 * 24 * 3600 * 1000);
        Stations.to = Utility.Time.convertTime(System.currentTimeMillis() + 4 * 24 * 3600 * 1000);
        NetworkSpecs.authorization = null;
    }

    @After
    public void serverUp() {
        if (server == null)
            server = start(port);
    }

    /** Runs the main looper until the condition holds, as the app's requests come back. */
    static void await(BooleanSupplier condition) {
        // Each pass idles the main looper so the app's callbacks run, then sleeps so the server's
        // answer can arrive. The wait fails after 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the queue of started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the home screen's fragment of that type, a page's own fragments included. */
    static View page(HomeActivity home, Class<? extends Fragment> type) {
        View view = find(home.getSupportFragmentManager(), type);
        if (view == null)
            throw new AssertionError("no " + type.getSimpleName());
        return view;
    }

    private static View find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // The search is depth first. A matching fragment without a view gives null, and the
            // search moves on to the next fragment without entering its children.
            View view = type.isInstance(fragment) ? fragment.getView() : find(fragment.getChildFragmentManager(), type);
            if (view != null)
                return view;
        }
        return null;
    }

    static int currentPage(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Opens the menu on page 0 and picks one of its items. */
    static void menu(HomeActivity home, int item) {
        page(home, DesktopFragment.class).findViewById(R.id.menu).performClick();
        // The menu is the popup window shown last.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of the screen that HomeActivity started last back to it. */
    static void result(HomeActivity home, Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Starts the screen that HomeActivity started last for a result. */
    static <T extends Activity> T screen(HomeActivity home, Class<T> type) {
        // This only peeks, so result can still take the same request off the queue after the
        // screen finishes.
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** A registered user opens the app: the launcher, the loading chain, then the home screen. */
    static HomeActivity home() {
        // A saved registration lets LoginActivity pass straight on to WelcomeActivity without the
        // form.
        Utility.saveId(RuntimeEnvironment.getApplication(), "Sara", "Karimi", "+989121234567", "sara@example.com");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        WelcomeActivity welcome = next(login, WelcomeActivity.class);
        // WelcomeActivity finishes once its loading chain has been answered.
        await(welcome::isFinishing);
        HomeActivity home = next(welcome, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
