package com.mellevia.MelleViaApp;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on a free port, and waiting for replies that come back on OkHttp threads.
 */
public final class Robo {

    private Robo() {
    }

    /** Starts the stand-in server and points the app's hosts at it (before the Application is created). */
    public static StubServer startServer() throws Exception {
        // Retrofit runs callbacks on the main looper only on "Dalvik", as on a device; elsewhere on OkHttp threads.
        System.setProperty("java.vm.name", "Dalvik");
        StubServer server = new StubServer().start(0);
        System.setProperty("mellevia.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper, without moving its clock, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
