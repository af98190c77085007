package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the test classes that run the app against the stand-in server, started before the Application is created;
 * the screens a test opens are closed after it.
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

    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen that the given one started, checking its type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static android.content.pm.PackageInfo wechat() {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = "com.tencent.mm";
        p.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(wechatCertificate())};
        return p;
    }

    /** WeChat's signing certificate, as the SDK checks it (read from the SDK's own class). */
    private static String wechatCertificate() {
        try (java.io.InputStream in = com.tencent.mm.opensdk.openapi.IWXAPI.class.getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("308202eb[0-9a-f]+")
                    .matcher(new java.util.Scanner(in, "ISO-8859-1").useDelimiter("\\A").next());
            m.find();
            return m.group();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
