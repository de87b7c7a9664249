package com.sellavan.weather;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as a user starts it, from its launcher, in Robolectric, against the server that the
 * weather.server setting names (README.md): a new user registers, the app loads its data, and
 * page 0's current weather is printed. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void run() {
        // Nothing is saved here, so the login form is filled and sent. The server's answer sets
        // NetworkSpecs.authorization.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.forename)).setText("Sara");
        ((EditText) login.findViewById(R.id.family_name)).setText("Karimi");
        ((EditText) login.findViewById(R.id.phone_number)).setText("+989121234567");
        ((EditText) login.findViewById(R.id.email)).setText("sara@example.com");
        login.findViewById(R.id.login).performClick();
        // LoginActivity finishes once the server has answered the registration.
        AppTest.await(login::isFinishing);
        System.out.println("Registered: " + NetworkSpecs.authorization);
        WelcomeActivity welcome = AppTest.next(login, WelcomeActivity.class);
        AppTest.await(welcome::isFinishing);
        View desktop = AppTest.page(AppTest.next(welcome, HomeActivity.class), DesktopFragment.class);
        // This prints each field's resource name next to the text it shows.
        for (int id : new int[]{R.id.station, R.id.temperature, R.id.wind_type, R.id.wind_speed, R.id.wind_speed_unit,
                R.id.wave_height, R.id.wave_height_unit, R.id.sunrise, R.id.am_pm_rise, R.id.sunset, R.id.am_pm_set})
            System.out.println(desktop.getResources().getResourceEntryName(id) + ": " + AppTest.text(desktop, id));
    }
}
