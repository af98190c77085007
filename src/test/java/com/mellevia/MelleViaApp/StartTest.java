/*
 * Robolectric tests of the launch path: the splash screen picks the guide pages on a first run and
 * the ad screen or main screen afterwards, driven by a stored first-install flag and the ad list
 * fetched from the server. Time is advanced with Robo.idleFor so the splash and ad countdown
 * delays pass without real waiting, and each screen is built from the intent the previous one
 * started. Activities here are built directly rather than through open(), so the base class does
 * not close them after a test. The last test drives the bottom menu badge by posting EventBus
 * messages.
 */
package com.mellevia.MelleViaApp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mellevia.MelleViaApp.activity.AdsActivity;
import com.mellevia.MelleViaApp.activity.GuidePageActivity;
import com.mellevia.MelleViaApp.activity.SplashActivity;
import com.mellevia.MelleViaApp.bean.AdsBean;
import com.mellevia.MelleViaApp.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {


    /**
     * Resolves this app's launch intent through the package manager, so the splash screen starts
     * the way a launcher would start it.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    @Test
    public void firstRunShowsTheGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof JRApplication);
        // Two seconds of idle time lets the splash delay pass; with no first-install flag stored
        // it goes to the guide and finishes itself.
        Robo.idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
        View enter = guide.findViewById(R.id.top_view);
        // The enter button stays hidden except on page index 2, so moving back to page 1 hides it
        // again.
        assertEquals(View.GONE, enter.getVisibility());
        ViewPager pages = guide.findViewById(R.id.vp_guidePage);
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pages.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        enter.performClick();
        // Entering sets the first-install flag to true, the value the later tests store up front
        // to skip the guide.
        assertTrue(SPUtils.getBooleanPreference(guide, "mellevia", "isFirstInstall", false));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Main starts with the home tab selected, and tapping the mine tab moves the selection
        // away from home.
        assertTrue(mainActivity.findViewById(R.id.tv_home).isSelected());
        mainActivity.findViewById(R.id.ll_mine).performClick();
        assertTrue(mainActivity.findViewById(R.id.tv_mine).isSelected());
        assertFalse(mainActivity.findViewById(R.id.tv_home).isSelected());
    }

    @Test
    public void laterRunFetchesTheAdAndShowsItBeforeMain() throws Exception {
        // A stored true flag marks the guide as seen, so the splash fetches the ad list instead.
        SPUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "mellevia", "isFirstInstall", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // The ad list is saved to preferences as a string; a non-empty value shows the server
        // reply arrived before the splash delay is run.
        Robo.waitFor(() -> !SPUtils.getStringPreference(splash, "MelleViaApp", "ADS_LIST", "").isEmpty());
        Robo.idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), next.getComponent().getClassName());
        // The ad reaches the ad screen as a Serializable extra with its show flag set to "1".
        AdsBean ad = (AdsBean) next.getSerializableExtra("data");
        assertEquals("1", ad.getApp_ad_is_show());

        ActivityController<AdsActivity> shown = Robolectric.buildActivity(AdsActivity.class, next).setup();
        AdsActivity ads = shown.get();
        // The countdown label starts at three seconds.
        assertEquals("3跳过", ((TextView) ads.findViewById(R.id.tvTime)).getText().toString());
        shown.pause();          // left during the countdown: no jump while away, one on return
        Robo.idleFor(3000);
        assertNull(shadowOf(ads).getNextStartedActivity());
        shown.resume();
        Robo.idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunWithAHiddenAdGoesStraightToMain() throws Exception {
        SPUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "mellevia", "isFirstInstall", true);
        // The first ad in the shared store is hidden for this test and restored in finally, so
        // later tests see it shown again even if an assertion fails.
        server.store().list("ads").get(0).addProperty("app_ad_is_show", "0");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            // Waiting for the hidden flag value in the stored list shows that this run's reply has
            // been saved, not an earlier one.
            Robo.waitFor(() -> SPUtils.getStringPreference(splash, "MelleViaApp", "ADS_LIST", "").contains("\"0\""));
            Robo.idleFor(2000);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            server.store().list("ads").get(0).addProperty("app_ad_is_show", "1");
        }
    }

    @Test
    public void unreadMessagesShowOnTheBottomMenu() {
        // Built without an intent; each assertion directly follows a post, so the badge must be
        // updated before post returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_MessageNumber);
        EventBus.getDefault().post(new MessageEvent("ISREAD", "3"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // A count of "0" hides the badge instead of showing zero, and neither event starts any
        // screen.
        EventBus.getDefault().post(new MessageEvent("ISREAD", "0"));
        assertEquals(View.GONE, badge.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
