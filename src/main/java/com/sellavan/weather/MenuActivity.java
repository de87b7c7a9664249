/*
 * Lets the user pick a date range, prefilled from Stations.from and Stations.to, and returns it as
 * "From" and "To" extras once it passes CheckValidation. The OK handler calls CheckValidation,
 * which copies both pickers into fromTime and toTime at midnight. It returns a pair whose first
 * element is "true" or "false" and whose second is an error tag, which is mapped to a string
 * resource. Cancel closes the screen without setting a result.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {
    private Utility.Time fromTime = new Utility.Time();
    private Utility.Time toTime = new Utility.Time();
    private DatePicker from_date;
    private DatePicker to_date;

    final private int Max = 10;
    final private int Min = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);

        // DatePicker months run 0 to 11 while Utility.Time uses 1 to 12, hence the -1 here and the
        // +1 in CheckValidation; Time month 3 becomes picker month 2.
        from_date.updateDate( Stations.from.year , Stations.from.month-1, Stations.from.day);
        to_date.updateDate( Stations.to.year, Stations.to.month-1, Stations.to.day);

        findViewById(R.id.ok).setOnClickListener(v -> {
            Utility.StringPair validation = CheckValidation();
            if (validation.first.equals("false")) {
                String error_msg;
                switch (validation.second) {
                    case "type1":
                        error_msg = getString(R.string.menu_activity_type1);
                        break;
                    case "type2":
                        error_msg = getString(R.string.menu_activity_type2);
                        break;
                    case "type3":
                        error_msg = getString(R.string.menu_activity_type3);
                        break;
                    default:
                        error_msg = "";
                }
                new AlertDialog.Builder(this).setTitle( "Error" ).setMessage(error_msg)
                        .setIcon( android.R.drawable.ic_dialog_alert ).show();
            } else {
                // retrieveDate returns fromTime and toTime as filled by the CheckValidation call
                // just made in this handler.
                setResult( RESULT_OK, retrieveDate() );
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    private Intent retrieveDate() {
        Intent now = new Intent();
        now.putExtra("From", fromTime);
        now.putExtra( "To", toTime );
        return now;
    }

    /**
     * Checks run in order and the first failure wins. With from on the 10th, a to on the 11th is
     * exactly one day later and gives type1, so the dates must differ by at least two days. A to
     * on the 21st is eleven days later and gives type3, while the 20th, exactly ten days later,
     * passes.
     */
    private Utility.StringPair CheckValidation() {
        Utility.StringPair result = new Utility.StringPair();

        fromTime.year = from_date.getYear();
        fromTime.month = from_date.getMonth()+1;
        fromTime.day = from_date.getDayOfMonth();
        fromTime.hour = 0;
        fromTime.min = 0;
        fromTime.second = 0;

        toTime.year = to_date.getYear();
        toTime.month = to_date.getMonth()+1;
        toTime.day = to_date.getDayOfMonth();
        toTime.hour = 0;
        toTime.min = 0;
        toTime.second = 0;

        // now includes the current time of day, whereas from and to are both midnight, so the
        // four-day limit is counted from this moment.
        final long now = System.currentTimeMillis();
        final long from = Utility.Time.toMillis(fromTime);
        final long to = Utility.Time.toMillis(toTime);

        if (to <= from + 86400000L) {        // Range must be longer than one day
            result.first = "false";
            result.second = "type1";
        } else if (to > now + 345600000L) {  // End at most four days from now
            result.first = "false";
            result.second = "type2";
        } else if (to > from + 864000000L) { // Range at most ten days
            result.first = "false";
            result.second = "type3";
        } else {                        // All 3 valid results
            result.first = "true";
            result.second = "";
        }

        return result;
    }
}
