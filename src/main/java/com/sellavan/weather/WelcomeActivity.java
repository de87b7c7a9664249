/*
 * Startup screen that shows an animated band and then loads the data the home screen needs through
 * a fixed chain of server requests. onCreate adds the band fragment and asks Stations for the
 * station list. Each response arrives on finalizer on the main thread, is routed by its request
 * type, is stored into Stations' static fields and triggers the next request. The chain runs
 * station list, current date, current hourly, daily period and hourly period, then opens
 * HomeActivity and finishes. A status of 0, or any other status than 200, shows a toast and closes
 * the activity.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class WelcomeActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;

    /**
     * Passed to every Stations request together with finalizer; its handler adds nothing beyond
     * the base Handler behaviour.
     */
    private Handler initializer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    // Dispatches each server response by its request type (arg1)
    private Handler finalizer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The case labels come from both NetworkSpecs and Stations and must be distinct
            // compile-time constants; an arg1 matching none of them is dropped without any action.
            switch (msg.arg1) {
                case NetworkSpecs.STATION_LIST_API:
                    stationListResSelect(msg);
                    break;
                case NetworkSpecs.HOURLY_API:
                    hourlyDataResSelect(msg);
                    break;
                case NetworkSpecs.DAILY_API:
                    currentDataResSelect(msg);
                    break;
                case Stations.DAILY_PERIOD_API:
                    dailyPeriodResSelect(msg);
                    break;
                case Stations.HOURLY_PERIOD_API:
                    hourlyPeriodResSelect(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        try {
            Class.forName("Utility");
            Class.forName("NetworkSpecs");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The band is added before the first request is sent, so it animates while the chain runs.
        enter();
        Stations.requestStationList(initializer, finalizer);
    }

    // using below method we can make
    // our app full screen.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, so the layout-fullscreen, hidden-navigation and immersive
        // flags are set again whenever the window regains focus.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        super.onWindowFocusChanged(hasFocus);
    }

    private void enter() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WelcomeBandFragment fragment = new WelcomeBandFragment();
        // Enter and pop-enter use slide_in_left, exit and pop-exit use slide_out_right;
        // WelcomeBandFragment's own onCreateAnimation returns the same two slides.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.add(R.id.band, fragment, "BandFragment");
        transaction.commit();
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing takes the welcome screen out of the task, so Back from HomeActivity does not
        // return to it.
        finish();
    }

    private void stationListResSelect(Message msg) {
        // msg.what carries the status: 200 means success with the body in msg.obj, 0 means no
        // answer came, and any other value comes with an error text in msg.obj.
        switch (msg.what) {
            case 200:
                Stations.processStationListResponse((String)msg.obj);
                // retrieveStation returns false when nothing was stored. In that case the station
                // under the first key in Stations.list's iteration order becomes current, unit
                // defaults to IS only if none is set yet, and both are saved. This step needs the
                // processed list to be non-empty.
                if(!Utility.retrieveStation(this)) { // No previous station record found
                    Stations.currentStation = Stations.list.get(Stations.list.keySet().toArray()[0]);
                    if(Stations.unit == null)
                        Stations.unit = Utility.Unit.IS;
                    Utility.saveStation(this);
                }
                // A stored or default station is in place at this point, and the date request
                // follows in either branch.
                Stations.requestCurrentDate(this, initializer, finalizer);
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                // On an error response no further request is made: the chain stops here and the
                // activity closes, as when no answer comes.
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    private void currentDataResSelect(Message msg) {
        switch (msg.what) {
            case 200:
                // Only the first parsed entry is kept, as today's data.
                Stations.today = Stations.processDateResponse((String)msg.obj).get(0);
                Stations.requestCurrentHourly(this, initializer, finalizer);
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    private void hourlyDataResSelect(Message msg) {
        switch (msg.what) {
            case 200:
                Stations.hourlyToday = Stations.processHourlyResponse((String)msg.obj);
                Stations.requestPeriodDaily(this, initializer, finalizer);
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    private void dailyPeriodResSelect(Message msg) {
        switch (msg.what) {
            case 200:
                // Unlike the current-date step, the whole parsed list is kept; the wave and wind
                // charts build one point per entry of it.
                Stations.dailyPeriod = Stations.processDateResponse((String)msg.obj);
                Stations.requestPeriodHourly(this, initializer, finalizer);
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    private void hourlyPeriodResSelect(Message msg) {
        switch (msg.what) {
            case 200:
                Stations.hourlyPeriod = Stations.processHourlyResponse((String)msg.obj);
                goToHome();  // This is the final stop!
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, (String)msg.obj, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }
}
