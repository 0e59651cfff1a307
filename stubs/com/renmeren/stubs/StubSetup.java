package com.renmeren.stubs;

/**
 * The one setup entry point for the start and the tests (stubs/, never part of the app). It starts
 * the local replacements of the music service and the member server, points the app at them, and
 * registers the device's stand-in services and providers with Robolectric.
 */
public final class StubSetup {
    private StubSetup() {
    }

    /** Call at the start of each test, and once by the launcher, after the application exists. */
    public static void install() {
        Servers.install();
        Devices.install();
    }
}
