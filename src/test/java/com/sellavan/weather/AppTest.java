package com.sellavan.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import forecastserver.ForecastServer;

/**
 * Runs the app against the forecast server's stand-in on a free loopback port, started once and
 * named to the app through the weather.server setting before the app's classes read it.
 */
public abstract class AppTest {
    private static final int port;
    static ForecastServer server;

    static {
        server = start(0);
        port = server.port();
        System.setProperty("weather.server", "http://127.0.0.1:" + port);
    }

    private static ForecastServer start(int port) {
        try {
            return new ForecastServer(port);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the server away: the app's next requests get no answer. */
    static void serverDown() {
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A registered user opens the app: the launcher, the loading chain, then the home screen. */
    static HomeActivity home() {
        Utility.saveId(RuntimeEnvironment.getApplication(), "Sara", "Karimi", "+989121234567", "sara@example.com");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        WelcomeActivity welcome = next(login, WelcomeActivity.class);
        await(welcome::isFinishing);
        HomeActivity home = next(welcome, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
