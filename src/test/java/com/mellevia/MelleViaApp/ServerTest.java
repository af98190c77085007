package com.mellevia.MelleViaApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StubServer;

/**
 * Base of the test classes that run the app against the stand-in server, started before the Application is created.
 */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Robo.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
