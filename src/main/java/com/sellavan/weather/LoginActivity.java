/*
 * Collects a forename, family name, phone number and email, checks them in a fixed order and sends
 * a login request through NetworkSpecs.requestLogin. The request reports back through two
 * main-thread Handlers. initializer shows the progress bar, and finalizer passes the result to
 * loginResSelect and then hides the bar. On status 200 or 202 the token is stored, the entered
 * details are saved with Utility.saveId and WelcomeActivity opens. The four String fields are
 * filled by Login and read later by loginResSelect, so the saved values come from the most recent
 * submission.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextInputEditText forename_txt;
    private TextInputEditText familyname_txt;
    private TextInputEditText phonenumber_txt;
    private TextInputEditText email_txt;
    private ProgressBar progressBar;

    private String forename ;
    private String familyname ;
    private String  phonenumber ;
    private String  email ;

    /**
     * Bound to the main Looper so handleMessage runs on the UI thread whichever thread sends the
     * message; it ignores the message contents and only reveals the progress bar.
     */
    private Handler initializer = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles the result before hiding the bar; msg.what holds the status code and msg.obj the
     * response body, as loginResSelect reads them.
     */
    private Handler finalizer = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            loginResSelect(msg);
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressBar = findViewById(R.id.pgs_login);
        forename_txt = findViewById(R.id.forename);
        familyname_txt = findViewById(R.id.family_name);
        phonenumber_txt = findViewById(R.id.phone_number);
        email_txt = findViewById(R.id.email);

        // When Utility.retrieveId returns a non-null id, the form is skipped and this activity is
        // finished so Back does not return to it.
        if (Utility.retrieveId(this)!=null){
            openWelcomeActivity();
            finish();
        }

        // Returning true consumes the editor action, so the keyboard's default action is replaced
        // by moving focus to the phone field.
        familyname_txt.setOnEditorActionListener((v, actionId, event) -> {
            phonenumber_txt.requestFocus();
            return true;
        });

        phonenumber_txt.setInputType(InputType.TYPE_CLASS_PHONE);
        // Prefill the country code when the empty field gets focus
        phonenumber_txt.setOnFocusChangeListener((v, hasFocus) -> {
            // Only an empty field is prefilled, so coming back to a number already typed does not
            // overwrite it.
            if (hasFocus && phonenumber_txt.getText().toString().isEmpty())
                phonenumber_txt.setText("+98");
        });
        phonenumber_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the red error colour that Login sets on a bad number; other
                // colours are left alone.
                if (phonenumber_txt.getCurrentTextColor()==Color.RED)
                    phonenumber_txt.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phonenumber_txt.setOnEditorActionListener((v, actionId, event) -> {
            email_txt.requestFocus();
            return true;
        });

        email_txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (email_txt.getCurrentTextColor()==Color.RED)
                    email_txt.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The action key on the last field submits the same way the login button does.
        email_txt.setOnEditorActionListener((v, actionId, event) -> {
            Login();
            return true;
        });

        findViewById(R.id.login).setOnClickListener(v -> Login());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The layout flags are set again on every window focus change, letting content draw under
        // the status bar with stable insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only the first failing check is reported; for example, an empty forename together with a bad
     * email shows just the forename toast. The request is sent only when all four checks pass.
     */
    private void Login() {

        forename = forename_txt.getText().toString().trim();
        familyname = familyname_txt.getText().toString().trim();
        phonenumber = phonenumber_txt.getText().toString().trim();
        email = email_txt.getText().toString().trim();

        if (forename.isEmpty())
            Toast.makeText(this, getString(R.string.forename_error_LoginActivity), Toast.LENGTH_LONG).show();
        else {
            if (familyname.isEmpty())
                Toast.makeText(this, getString(R.string.familyname_error_LoginActivity), Toast.LENGTH_LONG).show();
            else {
                // isGlobalPhoneNumber accepts an optional leading + followed by digits, dots or
                // dashes, so spaces or letters fail and turn the text red.
                if (!PhoneNumberUtils.isGlobalPhoneNumber(phonenumber)) {
                    Toast.makeText(this, getString(R.string.phone_error_LoginActivity), Toast.LENGTH_LONG).show();
                    phonenumber_txt.setTextColor(Color.RED);
                } else {
                    // The whole trimmed string must match Patterns.EMAIL_ADDRESS; a partial match
                    // is not enough.
                    if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(this, getString(R.string.email_error_LoginActivity), Toast.LENGTH_LONG).show();
                        email_txt.setTextColor(Color.RED);
                    } else {
                        // The values stay in the instance fields so loginResSelect can save them
                        // once the server answers.
                        NetworkSpecs.requestLogin(initializer,finalizer,forename,familyname,phonenumber,email);
                    }
                }
            }
        }
    }

    /**
     * Maps the status in msg.what to an outcome: 200 or 202 is success, 0 means no server
     * response, and any other code is shown as the server's error message.
     */
    private void loginResSelect(Message msg){
        switch (msg.what) {
            case 200:
            case 202:
                // The token is stored before the screen changes so NetworkSpecs.authorization
                // holds it from now on.
                NetworkSpecs.processLoginResponse((String) msg.obj);
                Utility.saveId(this,forename,familyname,phonenumber,email);
                openWelcomeActivity();
                finish();
                break;
            case 0:
                Toast.makeText(this, getString(R.string.welcome_no_server_response), Toast.LENGTH_LONG).show();
                break;
            default:
                try {
                    // A non-JSON body or a missing "message" key both throw JSONException, and the
                    // raw body is then shown instead.
                    JSONObject message = new JSONObject((String) msg.obj);
                    String message_msg = message.getString("message");
                    Toast.makeText(this, message_msg, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void openWelcomeActivity() {
        Intent welcome = new Intent(this, WelcomeActivity.class);
        startActivity(welcome);
    }
}
