package com.renmeren.stubs;

/**
 * Registers the device's stand-in services and providers with Robolectric.
 */
final class Devices {
    private Devices() {
    }

    static void install() {
    }
}
