package com.renmeren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper, no stand-in: runs the main looper until a condition holds. Answers of the local
 * servers arrive on OkHttp's threads and are posted to the main looper.
 */
public final class MainLooper {
    private MainLooper() {
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
