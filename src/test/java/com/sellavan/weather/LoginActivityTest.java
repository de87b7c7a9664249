/*
 * Drives the registration screen under Robolectric against the test server that the `server` field
 * holds. `fill` opens a fresh `LoginActivity`, types the four fields and presses login. Each test
 * then checks where that led: the welcome screen with a saved customer and token, a local field
 * error, the server's refusal, or no answer. The last test calls `CallServer` directly against a
 * bare JDK HTTP server. It checks how a JSON body's values reach the query string and how an empty
 * 204 reply is reported.
 */
package com.sellavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    private LoginActivity login;

    /**
     * Each call sets up a new activity, so a test that calls it several times checks a separate
     * screen each time.
     */
    private void fill(String forename, String familyName, String phone, String email) {
        login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.forename)).setText(forename);
        ((EditText) login.findViewById(R.id.family_name)).setText(familyName);
        // The phone is typed by focusing the field and appending, so it lands after whatever text
        // the field already holds, not in place of it.
        EditText phoneField = login.findViewById(R.id.phone_number);
        phoneField.requestFocus();
        phoneField.append(phone);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void registersAndGoesOnToLoading() {
        fill("Sara", "Karimi", "9121234567", "sara@example.com");
        await(login::isFinishing);
        // A successful login finishes this screen and starts WelcomeActivity next.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NetworkSpecs.authorization.startsWith("Bearer "));
        // The token is the authorization value after its 7-character "Bearer " prefix. It keys the
        // customer the server kept, and that customer's mobile shows the app sent the ten typed
        // digits with +98 in front.
        assertEquals("+989121234567", server.customers.get(NetworkSpecs.authorization.substring(7)).optString("mobile"));
        IdsCheck saved = Utility.retrieveId(login);
        assertEquals("Sara", saved.forename);
        assertEquals("+989121234567", saved.phonenumber);
        assertEquals("sara@example.com", saved.email);
    }

    @Test
    public void checksTheFieldsInOrder() {
        // Validation stops at the first bad field. Each step fixes one more field, so the toast
        // moves from forename to family name, then phone, then email.
        fill("", "", "", "");
        assertEquals(login.getString(R.string.forename_error_LoginActivity), ShadowToast.getTextOfLatestToast());
        fill("Sara", "", "", "");
        assertEquals(login.getString(R.string.familyname_error_LoginActivity), ShadowToast.getTextOfLatestToast());
        // 12*34 is refused by the app itself, which also turns the field red.
        fill("Sara", "Karimi", "12*34", "");
        assertEquals(login.getString(R.string.phone_error_LoginActivity), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((EditText) login.findViewById(R.id.phone_number)).getCurrentTextColor());
        fill("Sara", "Karimi", "9121234567", "sara@");
        assertEquals(login.getString(R.string.email_error_LoginActivity), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, ((EditText) login.findViewById(R.id.email)).getCurrentTextColor());
        // Only the last activity that fill created is checked here; it showed the email error and
        // started nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void showsTheServersRefusal() {
        // The expected text is addCustomer's digit-count refusal, not its empty-field one. So the
        // mobile the app sends for an empty phone field is not empty but has fewer than 10 digits.
        fill("Sara", "Karimi", "", "sara@example.com");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The mobile number is not valid", ShadowToast.getTextOfLatestToast());
        // A refused registration leaves no customer saved on the device.
        assertNull(Utility.retrieveId(login));
    }

    @Test
    public void noAnswerShowsNoResponse() {
        // The server is taken down before fill, so the registration call finds nothing listening.
        serverDown();
        fill("Sara", "Karimi", "9121234567", "sara@example.com");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.welcome_no_server_response), ShadowToast.getTextOfLatestToast());
        assertNull(Utility.retrieveId(login));
    }

    @Test
    public void aCallEncodesItsValuesAndReportsAnAnswerWithNoBody() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 makes the system choose a free port, which the call's address reads back through
        // getAddress().getPort().
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // A response length of -1 tells the JDK server the reply has no body, which is the
            // case this test checks.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        List<Integer> messages = new ArrayList<>();
        // The handler only records each message's what code; it is passed twice to CallServer and
        // the test reads just the second message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                messages.add(message.what);
            }
        };
        try {
            new CallServer(1, handler, handler, "http://127.0.0.1:" + empty.getAddress().getPort(), "/", "GET", "{\"name\":\"Sara & Reza=1\"}", null).start();
            // The one call produces two messages, and the second carries the HTTP status, 204
            // here.
            await(() -> messages.size() == 2);
            assertEquals(204, (int) messages.get(1));
            // A single query pair means the & inside the value was percent-encoded instead of
            // splitting it. Decoding gives back the key and the whole value, spaces and =
            // included.
            assertEquals(1, queries.get(0).split("&").length);
            assertEquals("name=Sara & Reza=1", URLDecoder.decode(queries.get(0), "UTF-8"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the listener open.
            empty.stop(0);
        }
    }
}
