package com.renmeren.stubs;

/**
 * Starts the local replacements of the music service and the member server and points the app at
 * them.
 */
final class Servers {
    private Servers() {
    }

    static void install() {
    }
}
