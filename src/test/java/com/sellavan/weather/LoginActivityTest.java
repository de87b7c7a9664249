package com.sellavan.weather;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void emptyForenameShowsItsError() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.family_name)).setText("Karimi");
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.forename_error_LoginActivity), ShadowToast.getTextOfLatestToast());
    }
}
