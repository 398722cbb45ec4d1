/*
 * Checks a cold start: MainActivity starts AuthActivity over itself, and its new-tasks badge comes
 * to show 3.
 */
package com.belredex.ezapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belredex.ezapp.ui.activity.AuthActivity;
import com.belredex.ezapp.ui.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsDashboardAndSignInOverIt() throws Exception {
        final MainActivity main = start(MainActivity.class);

        Intent next = nextStarted(main);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing description into "null", so the check stays false
                // until the count is set instead of throwing.
                return "3".equals(String.valueOf(main.findViewById(R.id.tasks_new_btn)
                        .findViewById(R.id.badge_view).getContentDescription()));
            }
        });
    }
}
