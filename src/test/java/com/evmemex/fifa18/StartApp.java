package com.evmemex.fifa18;

import org.junit.Test;

/**
 * The start command (see README): runs HomeActivity under Robolectric against the stand-in
 * football data server and prints what the first screen shows. Left out of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        startHome();
        System.out.println(activity.getSupportActionBar().getTitle() + " - " + activity.getSupportActionBar().getSubtitle());
        for (String row : rows()) {
            System.out.println("  " + row);
        }
    }
}
