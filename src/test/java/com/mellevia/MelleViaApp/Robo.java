package com.mellevia.MelleViaApp;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** POSTs a JSON body to the stand-in server, with the token header when one is given, and returns its reply. */
    public static JsonObject post(StubServer server, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Logs the seed student 13800138000 in at the server: the reply's data, which the app stores as its UserBean. */
    public static JsonObject seedUser(StubServer server) throws Exception {
        return post(server, "/app/java/v1.0/student/front/login", "{\"mobile\":\"13800138000\",\"password\":\"abc123\"}", null)
                .getAsJsonObject("data");
    }
}
