package com.renmeren.stubs;

import com.renmeren.rosetidal.common.RoseApp;

/**
 * The app's RoseApp as Robolectric runs it for the tests and the start (robolectric.properties):
 * when Robolectric ends a test and terminates the application, it first lets the answers to the
 * app's open requests arrive, so that none reaches the next test's application.
 */
public class TestRoseApp extends RoseApp {
    @Override
    public void onTerminate() {
        Servers.settle();
        super.onTerminate();
    }
}
