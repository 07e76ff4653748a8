package com.galnovik.wireless.eastlake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background requests are answered. */
public final class Idle {
    private Idle() {}

    /** Idles the main looper until the condition holds or ms have passed; returns the condition. */
    public static boolean until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
    }

    /** Idles the main looper until nothing new has been posted to it for quietMs (at most maxMs). */
    public static void settle(long quietMs, long maxMs) {
        long end = System.currentTimeMillis() + maxMs, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (ran) quietSince = System.currentTimeMillis();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }
}
